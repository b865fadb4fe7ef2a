package com.zoho.nlp.genericnumber;

public class GenericFloat implements Numeric<GenericFloat> {

	private Float value;

    public GenericFloat(float i) {
        this.value = i;
    }

    public static GenericFloat of(float i) {
        return new GenericFloat(i);
    }

    public GenericFloat plus(GenericFloat target) {
        return of(value + target.value);
    }

    public GenericFloat minus(GenericFloat target) {
        return of(value - target.value);
    }

    public int compareTo(Numeric o) {
        GenericFloat targetGenericFloat = (GenericFloat) o; 
        return value.compareTo(targetGenericFloat.value);
    }

    /**
     * Magnitudes under 100 print with two decimals and larger ones with none, so 2.5 prints 2.50
     * and 150.6 prints 151.
     */
    public String toString() {
    	if(this.value != null) {
    		Float modValue = Math.abs(value);
    		if(modValue < 0) {
    			return String.format("%.4f", value);
    		} else if(modValue < 100) {
    			return String.format("%.2f", value);
    		} else {
    			return String.format("%.0f", value);
    		}
    	}
    	return "";
    }

    public Double changeInPercent(GenericFloat target, int decimalPlaces)
    {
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
      else
      {
        // Subtraction, division and the times-100 step run on floats and are widened to double
        // only afterward, so the percent carries float rounding before being rounded to
        // decimalPlaces; 80 to 100 gives 25.0.
        double actualPercent = (target.value-value)/Math.abs(value)*100;
        if(Double.isInfinite(actualPercent))
        {
          return Double.POSITIVE_INFINITY;
        }
        double scale = Math.pow(10, decimalPlaces);
        return Math.round(actualPercent * scale) / scale;
      }
    }

    public Numeric divide(GenericFloat target) {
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
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Float division, so 7 divided by 2 gives 3.5 rather than 3.
	 */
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
		return this.value.doubleValue();
	}
	@Override
	public Long toLong() {
		return this.value.longValue();
	}

	@Override
	public Double compositionPercent(GenericFloat target) {
		if(target == null || target.value == null)
			return null;
    	if(target.value.equals(0)) {
    		return Double.POSITIVE_INFINITY;
    	}
    	// A zero base gives an infinity of either sign, which the check below reports as positive
    	// infinity.
    	double actualPercent = target.value / this.value * 100;
    	if(Double.isInfinite(actualPercent)) {
    		return Double.POSITIVE_INFINITY;
    	}
    	return Math.round(actualPercent * 100.0) / 100.0;
	}
}
