/*
 * Wraps an Integer as a Numeric with int arithmetic; GenericArithmeticUtil uses this type when
 * neither operand is a decimal, float, long or BigInteger type and one is an int. Sums and
 * differences wrap on overflow and quotients truncate, while the percent methods compute in
 * double.
 */
package com.zoho.nlp.genericnumber;

public class GenericInt implements Numeric<GenericInt> {

	private Integer value;

    public GenericInt(int i) {
        this.value = i;
    }

    public static GenericInt of(int i) {
        return new GenericInt(i);
    }

    /**
     * int addition wraps around, so Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
     */
    public GenericInt plus(GenericInt target) {
        return of(value + target.value);
    }

    public GenericInt minus(GenericInt target) {
        return of(value - target.value);
    }

    public String toString() {
    	if(this.value != null) {
    		return value+"";
    	}
    	return "";
    }

    public int compareTo(Numeric o) {
        GenericInt targetGenericInt = (GenericInt) o; 
        return this.value.compareTo(targetGenericInt.value);
    }

    public Double changeInPercent(GenericInt target, int decimalPlaces)  {
    	if(target == null || target.value == null)
    		return null;
      if(value==0 && target.value==0)
      {
        return null;
      }
      else if(value==0)
      {
        return Double.POSITIVE_INFINITY;
      }
      else
      {
        // Widening to double before subtracting keeps the difference from overflowing int: 200 to
        // 250 gives 50 / 200 * 100 = 25.0, then rounded to decimalPlaces.
        double firstVal = target.value;
        double secondVal = value;
        double actualPercent = (firstVal-secondVal)/Math.abs(secondVal)*100;
        if(Double.isInfinite(actualPercent))
        {
          return Double.POSITIVE_INFINITY;
        }
        double scale = Math.pow(10, decimalPlaces);
        return Math.round(actualPercent * scale) / scale;
      }
    }

    public Numeric divide(GenericInt target) {
    	if(target == null || value == null)
    		return null;
      if(target.value.equals(0))
      {
        return null;
      }
      // Integer division truncates toward zero, so 7 / 2 gives 3.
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
	public Double compositionPercent(GenericInt target) {
		if(target == null || target.value == null)
			return null;
    	if(value == 0) {
    		return Double.POSITIVE_INFINITY;
    	}
    	double firstVal = target.value;
    	double secondVal = value;
    	// 1 of 3 gives 33.333..., which the rounding below cuts to 33.33.
    	double actualPercent = firstVal / secondVal * 100;
    	if(Double.isInfinite(actualPercent)) {
    		return Double.POSITIVE_INFINITY;
    	}
    	return Math.round(actualPercent * 100.0) / 100.0;
	}
}
