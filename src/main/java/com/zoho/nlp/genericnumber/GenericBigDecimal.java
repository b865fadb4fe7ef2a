/*
 * Wraps a BigDecimal as a Numeric so GenericArithmeticUtil can add, subtract, compare, divide and
 * compute percentages after it converts both operands to this type. Arithmetic methods return a
 * new instance rather than changing the wrapped value. Percent methods return a Double, with null
 * or positive infinity standing for zero bases.
 */
package com.zoho.nlp.genericnumber;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class GenericBigDecimal implements Numeric<GenericBigDecimal> {

	private BigDecimal value;

	public GenericBigDecimal(BigDecimal value) {
		this.value = value;
	}

	public static GenericBigDecimal of(BigDecimal i) {
		return new GenericBigDecimal(i);
	}

	public BigDecimal getValue() {
		return this.value;
	}

	public GenericBigDecimal plus(GenericBigDecimal target) {
		return of(this.value.add(target.value));
	}

	public GenericBigDecimal minus(GenericBigDecimal target) {
		return of(this.value.subtract(target.value));
	}

	/**
	 * Dividing by the absolute base keeps the sign of the change, so -200 to -100 gives 100/200 =
	 * 0.5, hence 50.0. The quotient keeps decimalPlaces + 2 digits because multiplying by 100
	 * leaves decimalPlaces of them: 3 to 4 with one place gives 0.333, about 33.3.
	 */
	public Double changeInPercent(GenericBigDecimal target, int decimalPlaces) {
		if(target == null || target.value == null)
			return null;
		BigDecimal tempValue;
		if (this.value.compareTo(BigDecimal.ZERO) == 0 && target.value.compareTo(BigDecimal.ZERO) == 0) {
			return null;
		} else if (this.value.compareTo(BigDecimal.ZERO) == 0) {
			return Double.POSITIVE_INFINITY;
		} else {
			tempValue = (target.value.subtract(this.value)).divide(this.value.abs(), decimalPlaces + 2,
					RoundingMode.HALF_UP);
		}
		double actualPercent = tempValue.doubleValue() * 100;
		if (Double.isInfinite(actualPercent)) {
			return Double.POSITIVE_INFINITY;
		}
		return actualPercent;
	}

	public Numeric divide(GenericBigDecimal target) {
		if(target == null || target.value.compareTo(BigDecimal.ZERO) == 0) {
			return null;
		}
		// The MathContext rounds a non-terminating quotient such as 1/3 instead of throwing
		// ArithmeticException.
		return of(value.divide(target.value, MathContext.DECIMAL128));
	}

	public int compareTo(Numeric target) {
		// The cast throws ClassCastException for any other Numeric type, so both operands must
		// share this type first, as GenericArithmeticUtil's conversion arranges.
		GenericBigDecimal targetGenericBigDecimal = (GenericBigDecimal) target;
		return value.compareTo(targetGenericBigDecimal.value);
	}

	public int signum() {
		return value.signum();
	}

	/**
	 * Rounds the quotient to two decimal places HALF_UP, so 10 divided by 3 gives 3.33.
	 */
	public Numeric divide(int divisor) {
		if(this.value == null) {
			return null;
		}
		if(divisor == 0) {
			return null;
		}
		BigDecimal tempBigDecimal = new BigDecimal(divisor);
		BigDecimal tempValue = this.value.divide(tempBigDecimal, 2, RoundingMode.HALF_UP);
		return of(tempValue);
	}

	/**
	 * When the integer part has two or more characters, rounds to two more significant digits than
	 * it holds, so 123.4567 becomes 123.46; a one-character integer part such as 0.12345 is
	 * returned unrounded.
	 */
	public String toString() {
		int scale = value.scale();
		String rawBigDecStr = value.setScale(scale).toPlainString();
		String[] decVal = rawBigDecStr.split("\\.");
		if(decVal.length == 2) {
			int beforeDecCount = decVal[0].length();
			int afterDecCount = decVal[0].length();
			if(beforeDecCount <= 1) {
				return rawBigDecStr;
			}
			if(beforeDecCount > 1) {
				// keep two digits after the decimal point
				MathContext m = new MathContext(beforeDecCount + 2);
				return value.round(m).toPlainString();
				
			}
		}
		return rawBigDecStr;
	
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
	public Double compositionPercent(GenericBigDecimal target) {
		if(target == null || target.value == null)
			return null;
		if(this.value.compareTo(BigDecimal.ZERO) == 0) {
			return Double.POSITIVE_INFINITY;
		}
		// Two decimal places in the ratio give a whole-number percent: 1 of 3 gives 0.33, so 33.0.
		BigDecimal tempValue = target.value.divide(this.value, 2, RoundingMode.HALF_UP);
		double actualPercent = tempValue.doubleValue() * 100;
		if(Double.isInfinite(actualPercent)) {
			return Double.POSITIVE_INFINITY;
		}
		return Math.round(actualPercent * 100.0) / 100.0;
	}
}
