/*
 * Wraps a BigInteger as a Numeric; GenericArithmeticUtil converts long and BigInteger operands to
 * this type. Sums, differences and quotients stay whole numbers, while the percent methods widen
 * to BigDecimal so the ratio keeps its fraction before it is returned as a Double.
 */
package com.zoho.nlp.genericnumber;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class GenericBigInteger implements Numeric<GenericBigInteger>  {

	private BigInteger value;

    public GenericBigInteger(BigInteger value) {
        this.value = value;
    }

    public static GenericBigInteger of(BigInteger i) {
        return new GenericBigInteger(i);
    }

    public GenericBigInteger plus(GenericBigInteger target) {
        return of(this.value.add(target.value));
    }

    public GenericBigInteger minus(GenericBigInteger target) {
        return of(this.value.subtract(target.value));
    }
    
    /**
     * Converts both values to BigDecimal so the ratio is not truncated, then divides by the
     * absolute base keeping decimalPlaces + 2 digits: 200 to 250 with no places gives 0.25, which
     * is 25.0.
     */
    public Double changeInPercent (GenericBigInteger target, int decimalPlaces) {
        if(target == null || target.value == null)
            return null;
        else {
            BigDecimal bigDecTargetVal = new BigDecimal(target.value);
            BigDecimal bigDecThisVal = new BigDecimal(this.value);
            BigDecimal firstValue = bigDecTargetVal.subtract(bigDecThisVal);
            if (bigDecThisVal.compareTo(BigDecimal.ZERO) == 0 && bigDecTargetVal.compareTo(BigDecimal.ZERO) == 0)
            {
                return null;
            }
            else if (bigDecThisVal.compareTo(BigDecimal.ZERO) == 0)
            {
                return Double.POSITIVE_INFINITY;
            }
            double actualPercent = firstValue.divide(bigDecThisVal.abs(), decimalPlaces + 2, RoundingMode.HALF_UP).doubleValue() * 100;
            if (Double.isInfinite(actualPercent)) {
                return Double.POSITIVE_INFINITY;
            }
            return actualPercent;
        }
    }

    /**
     * BigInteger division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3.
     */
    public Numeric divide(GenericBigInteger target) {
        if(target.value.compareTo(BigInteger.ZERO) == 0) {
            return null;
        }
        return of(value.divide(target.value));
    }
    
    public int compareTo(Numeric target) 
	{
		GenericBigInteger genericBigInteger = (GenericBigInteger) target; 
		return value.compareTo(genericBigInteger.value);
	}
    
    public int signum() 
	{
		return value.signum();
	}
    
    /**
     * Truncates the same way, so 10 divided by 3 gives 3.
     */
    public Numeric divide(int divisor) {
    	if(divisor == 0) {
    		return null;
    	}
        if(this.value != null) {
        	BigInteger tempBigInteger = BigInteger.valueOf(divisor);
        	BigInteger tempValue = this.value.divide(tempBigInteger);
        	return of(tempValue);
        }
        else {
        	return null;
        }
    }

	/**
	 * GenericArithmeticUtil rebuilds operands by parsing this text, so the empty string for a null
	 * value makes that parse throw; the util logs the exception and its operation yields null.
	 */
	public String toString() {
		if(this.value != null) {
			return this.value.toString();
		}
		return "";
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
	public Double compositionPercent(GenericBigInteger target) {
		if(target == null || target.value == null) {
			return null;
		}
		if(this.value.compareTo(BigInteger.ZERO) == 0) {
			return Double.POSITIVE_INFINITY;
		}
		BigDecimal bigDecTargetVal = new BigDecimal(target.value);
		BigDecimal bigDecThisVal = new BigDecimal(this.value);
		// Two decimal places in the ratio give a whole-number percent: 2 of 3 gives 0.67, which
		// the final rounding returns as 67.0.
		double actualPercent = bigDecTargetVal.divide(bigDecThisVal, 2, RoundingMode.HALF_UP).doubleValue() * 100;
		if (Double.isInfinite(actualPercent)) {
			return Double.POSITIVE_INFINITY;
		}
		return Math.round(actualPercent * 100.0) / 100.0;
	}
}
