/*
 * Wraps a Double as a Numeric; GenericArithmeticUtil converts any float or double operand to this
 * type by parsing the operands' toString output. Arithmetic is plain double math, and an optional
 * digit count set through setFormatDigits fixes the number of decimals in the text form.
 */
package com.zoho.nlp.genericnumber;

public class GenericDouble implements Numeric<GenericDouble> {

	private Double value;
	/**
	 * When null, toString picks decimals by magnitude; a value of 3 prints three decimals.
	 */
	private Integer formatDigits;

    public GenericDouble(double i) {
        this.value = i;
    }

    public void setFormatDigits(Integer formatDigits) {
    	this.formatDigits = formatDigits;
    }

    public static GenericDouble of(double i) {
        return new GenericDouble(i);
    }

    public GenericDouble plus(GenericDouble target) {
        return GenericDouble.of(value + target.value);
    }

    public GenericDouble minus(GenericDouble target) {
        return GenericDouble.of(value - target.value);
    }

    public int compareTo(Numeric o) {
        GenericDouble targetGenericDouble = (GenericDouble) o; 
        return this.value.compareTo(targetGenericDouble.value);
    }

    public String toString() {
    	if(this.value != null) {
    		if(formatDigits != null) {
    			// Without formatDigits, magnitudes under 100 get two decimals and larger ones
    			// none, e.g. 3.14159 prints 3.14 and 1234.7 prints 1235; operands
    			// GenericArithmeticUtil rebuilds from this text carry only those digits.
    			return String.format(("%." + formatDigits + "f"), this.value);
    		} else {
    			Double modValue = Math.abs(value);
    			if(modValue < 0) {
    				return String.format("%.4f", value);
    			} else if(modValue < 100) {
    				return String.format("%.2f", value);
    			} else {
    				return String.format("%.0f", value);
    			}
    		}
    	}
    	return "";
    }

    public Double changeInPercent(GenericDouble target, int decimalPlaces)  {
    	if(target == null || target.value == null)
    		return null;
      if(value == 0 && target.value == 0)
      {
        return null;
      }
      else if(value == 0)
      {
        return Double.POSITIVE_INFINITY;
      }
      else {
        // Dividing by the absolute base keeps the sign of the change: 80 to 100 gives 25.0, and 3
        // to 4 rounded to one place gives 33.3.
        double actualPercent = (target.value-value)/Math.abs(value)*100;
        if(Double.isInfinite(actualPercent))
        {
          return Double.POSITIVE_INFINITY;
        }
        double scale = Math.pow(10, decimalPlaces);
        return Math.round(actualPercent * scale) / scale;
      }
    }

    public Numeric divide(GenericDouble target) {
    	if(target == null || value == null)
    		return null;
      if(target.value == 0)
      {
        return null;
      }
      return of(value / target.value);
    }
    
	public int signum() {
		if(this.value > 0){
			return 1;
		} else if(this.value < 0){
			return -1;
		} else {
			return 0;
		}
	}
	
	public Numeric divide(int divisor) {
		if(divisor == 0) {
			return null;
		}
        if(this.value != null) {
        	return of(this.value / divisor);
        }
        else {
        	return null;
        }
    }

	@Override
	public Double toDouble() {
		return this.value;
	}

	@Override
	public Long toLong() {
		return this.value.longValue();
	}

	@Override
	public Double compositionPercent(GenericDouble target) {
		if(target == null || target.value == null)
			return null;
    	if(target.value.equals(0)) {
    		return Double.POSITIVE_INFINITY;
    	}
    	// A zero base gives an infinity of either sign, which the check below reports as positive
    	// infinity; 0 of 0 gives NaN, which Math.round turns into 0.0.
    	double actualPercent = target.value / this.value * 100;
    	if(Double.isInfinite(actualPercent)) {
    		return Double.POSITIVE_INFINITY;
    	}
    	return Math.round(actualPercent * 100.0) / 100.0;
	}

}
