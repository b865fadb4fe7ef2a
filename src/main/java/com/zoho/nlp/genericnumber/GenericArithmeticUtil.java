package com.zoho.nlp.genericnumber;

import com.zoho.nlp.dataholder.Pair;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static entry points that accept mixed Numeric types, widen both operands to one common type and
 * then delegate to GenericArithmeticHelper.
 */
public class GenericArithmeticUtil {

	private static final Logger LOGGER = Logger.getLogger(GenericArithmeticUtil.class.getName());

	/**
	 * Adds the given target to current
	 * @param first the first number
	 * @param second the second number
	 * @return returns first plus second
	 */

	public static Numeric add(Numeric first, Numeric second) {
		GenericArithmeticHelper genericArithmeticHelper = new GenericArithmeticHelper();
		// Null means one operand was null or could not be parsed into the common type; every
		// caller then returns null, or -1 for compareTo.
		Pair<Numeric, Numeric> refinedNumeric = getRefinedNumeric(first, second);
		if(refinedNumeric != null) {
			return genericArithmeticHelper.add(refinedNumeric.getFirst(), refinedNumeric.getSecond());
		}
		return null;
	}

	/**
	 * Subtract the given target to current
	 * @param first the first number
	 * @param second the second number
	 * @return returns first minus second
	 */
	
	public static Numeric subtract(Numeric first, Numeric second) {
		GenericArithmeticHelper genericArithmeticHelper = new GenericArithmeticHelper();
		Pair<Numeric, Numeric> refinedNumeric = getRefinedNumeric(first, second);
		if(refinedNumeric != null) {
			return genericArithmeticHelper.subtract(refinedNumeric.getFirst(), refinedNumeric.getSecond());
		}
		return null;
	}

	/**
	 * Compare the target with current.
	 *
	 * @param first the first number
	 * @param second the second number
	 * @return  a negative value, zero or a positive value if {@code first} is less than, equal to
	 *          or greater than {@code second}; -1 if the numbers could not be converted
	 */

	public static int compareTo(Numeric first, Numeric second) {
		GenericArithmeticHelper genericArithmeticHelper = new GenericArithmeticHelper();
		Pair<Numeric, Numeric> refinedNumeric = getRefinedNumeric(first, second);
		if(refinedNumeric != null) {
			return genericArithmeticHelper.compareTo(refinedNumeric.getFirst(), refinedNumeric.getSecond());
		}
		// -1 is also a valid "less than" result, so callers cannot tell a failed conversion from a
		// real comparison.
		return -1;
	}

	/**
	 * return sign of current number 
	 * @param target whose sign need to find
	 * @return -1 if {@code target} mathmatically negative, 0 if {@code target} is zero, 1 if {@code target}is greater then zero
	 */
	public static int signum(Numeric target) {
		GenericArithmeticHelper genericArithmeticHelper = new GenericArithmeticHelper();
		// No widening here, so a null target reaches signum directly.
		return genericArithmeticHelper.signum(target);
	}

	/**
	 * Returns first / second
	 * 
	 * @param first the number to be divided
	 * @param second the divisor
	 * @return if second != 0 then first/second, else returns null. 
	 */
	public static Numeric divide(Numeric first, Numeric second) {
		GenericArithmeticHelper genericArithmeticHelper = new GenericArithmeticHelper();
		Pair<Numeric, Numeric> refinedNumeric = getRefinedNumeric(first, second);
		if(refinedNumeric != null) {
			return genericArithmeticHelper.divide(refinedNumeric.getFirst(), refinedNumeric.getSecond());
		}
		return null;
	}

	/**
	 * Returns first / divisor
	 * 
	 * @param first the number to be divided
	 * @param divisor the divisor
	 * @return If divisor != 0 then first/divisor, else returns null.
	 */

	public static Numeric divide(Numeric first, int divisor) {
		GenericArithmeticHelper genericArithmeticHelper = new GenericArithmeticHelper();
		// Not widened: the divisor is an int and each implementation handles it, with integer
		// types truncating, e.g. GenericInt 7 / 2 gives 3.
		return genericArithmeticHelper.divide(first, divisor);
	}

	/**
	 * return the percentage change of second when compared with first
	 * @param first the first number
	 * @param second the second number
	 * @return percentage change
	 */
	public static Double changeInPercent(Numeric first, Numeric second) {
		return changeInPercent(first, second, 0);
	}

	/**
	 * return the percentage change of second when compared with first
	 * @param first the first number
	 * @param second the second number
	 * @return percentage change
	 */
	
	public static Double changeInPercent(Numeric first, Numeric second, int decimalPlaces) {

		GenericArithmeticHelper genericArithmeticHelper = new GenericArithmeticHelper();
		Pair<Numeric, Numeric> refinedNumeric = getRefinedNumeric(first, second);
		if(refinedNumeric != null) {
			return genericArithmeticHelper.changeInPercent(refinedNumeric.getFirst(), refinedNumeric.getSecond(), decimalPlaces);
		}
		return null;
	}

	/**
	 * return second as a percentage of first
	 * @param first the first number
	 * @param second the second number
	 * @return composition percentage
	 */

	public static Double compositionPercent(Numeric first, Numeric second) {
		GenericArithmeticHelper genericArithmeticHelper = new GenericArithmeticHelper();

		Pair<Numeric, Numeric> refinedNumeric = getRefinedNumeric(first, second);
		if(refinedNumeric != null) {
			return genericArithmeticHelper.compositionPercent(refinedNumeric.getFirst(), refinedNumeric.getSecond());
		}
		return null;
	}

	/**
	 * converts the given numeric type to double
	 * @param value that is need to be converted to double
	 * @return the double value of given number
	 */
	public static Double toDouble(Numeric value) {
		GenericArithmeticHelper genericArithmeticHelper = new GenericArithmeticHelper();
		return genericArithmeticHelper.toDouble(value);
	}

	/**
	 * converts the given numeric type to long
	 * @param value that is need to be converted to longs
	 * @return long value of given number
	 */
	public static Long toLong(Numeric value) {
		GenericArithmeticHelper genericArithmeticHelper = new GenericArithmeticHelper();
		return genericArithmeticHelper.toLong(value);
	}



	// Converts both numbers to the widest of their common types
	private static Pair<Numeric, Numeric> getRefinedNumeric(Numeric first, Numeric second) {

		Pair<Numeric, Numeric> refinedNumeric = null;
		try {
			if(first != null && second != null) {
				String firstStr = first.toString();
				String secondStr = second.toString();
				// Order of checks sets precedence: BigDecimal wins over floating types, which win
				// over integral types; GenericLong is widened to BigInteger.
				if(first instanceof GenericBigDecimal || second instanceof GenericBigDecimal) {

					refinedNumeric = new Pair<Numeric, Numeric>(new GenericBigDecimal(new BigDecimal(firstStr)), new GenericBigDecimal(new BigDecimal(secondStr)));

				} else if(first instanceof GenericDouble || second instanceof GenericDouble || first instanceof GenericFloat || second instanceof GenericFloat ) {

					// GenericDouble with |value| >= 100 prints with no decimals, so 123.7 is
					// parsed back as 124.0.
					refinedNumeric = new Pair<Numeric, Numeric>(new GenericDouble(Double.valueOf(firstStr)), new GenericDouble(Double.valueOf(secondStr)));

				} else if(first instanceof GenericBigInteger || second instanceof GenericBigInteger || first instanceof GenericLong || second instanceof GenericLong) {

					// Integer strings only; a decimal string here throws NumberFormatException,
					// which is caught below.
					refinedNumeric = new Pair<Numeric, Numeric>(new GenericBigInteger(new BigInteger(firstStr)), new GenericBigInteger(new BigInteger(secondStr)));

				} else if(first instanceof GenericInt || second instanceof GenericInt) {

					refinedNumeric = new Pair<Numeric, Numeric>(new GenericInt(Integer.valueOf(firstStr)), new GenericInt(Integer.valueOf(secondStr)));
				} else if(first instanceof GenericShort || second instanceof GenericShort) {

					refinedNumeric = new Pair<Numeric, Numeric>(new GenericShort(Short.valueOf(firstStr)), new GenericShort(Short.valueOf(secondStr)));
				} else {

					// Any other Numeric implementation falls back to BigDecimal, which needs a
					// plain numeric toString.
					refinedNumeric = new Pair<Numeric, Numeric>(new GenericBigDecimal(new BigDecimal(firstStr)), new GenericBigDecimal(new BigDecimal(secondStr)));
				}
			}
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while converting the Generic Numeric", e);
		}
		return refinedNumeric;
	}

	public static String toString(Double value) {
		if(value != null) {
			 // value_df is never used; formatting is done by String.format.
			 DecimalFormat value_df = new DecimalFormat("#.##");
			 Double modValue = Math.abs(value);
				// Math.abs never returns a negative, so this branch is never taken and values
				// below 100 use two decimals.
				if(modValue < 0) {
					return String.format("%.4f", value);
				} else if(modValue < 100) {
					return String.format("%.2f", value);
				} else {
					return String.format("%.0f", value);
				}
			 } 
		return null;
	}
}
