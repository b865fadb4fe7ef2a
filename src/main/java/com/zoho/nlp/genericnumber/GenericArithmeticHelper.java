package com.zoho.nlp.genericnumber;

/**
 * Thin generic wrapper that forwards every operation to the Numeric instance itself, so both
 * operands must already share the same concrete type T.
 */
public class GenericArithmeticHelper<T extends Numeric<T>>  {

   /**
    * Adds the given target to current
    * @param first first number to be added
    * @param second second number to be added
    * @return returns first number plus second number
    */
	
	public T add(T first, T second)   {
		return first.plus(second);
	}
	 /**
    * Subtract the given target to current
    * @param first first number to be subtracted
    * @param second second number to be subtracted 
    * @return returns the first number minus second number
    */
	
	public T subtract(T first, T second)   {
		return first.minus(second);
	}
	/**
     * Compare the target with current.
     *
     * @return  the {@code 1, 0, -1} if first number grater than second number ,first number equals to
     *          second number, first number less than second number respectively
     * @param   first  first number to compare with second number
     * @param    second   second number to compare with first number
     */
    public int compareTo(T first, T second)  {
        return first.compareTo(second);
    }
	 /**
    * return sign of current number 
    * @param target number to get a sign
    * @return the signum function of current instance
    */
    public int signum(T target) {
        return target.signum();
    }
    /**
    * Returns current / second number
    * @param first numerator
    * @param second denominator
    * @return if second != 0 then present/second returned, else returns null. 
    */
    public Numeric divide(T first, T second) {
        // Result type is the raw Numeric because each implementation may return null for a zero
        // divisor instead of a T.
        return first.divide(second);
    }
    /**
    * Returns first number / divisor
    * @param first numerator
    * @param divisor denominator
    * @return If divisor != 0 then current/divisor, else returns null.
    */
    
    public Numeric divide(T first, int divisor)  {
        return first.divide(divisor);
    }
	/**
	* return the percentage change of second when compared with first
	* @param first first number to be taken as a reference
	* @param second second number to be taken for comparison
	* @return percentage change
	*/
	public Double changeInPercent(T first, T second)  {
        return changeInPercent(first, second, 0);
    }
    /**
    * return the percentage change of second when compared with first
    * @param first first number to be taken as a reference
    * @param second second number to be taken for comparison
    * @return percentage change 
    */
	public Double changeInPercent(T first, T second, int decimalPlaces)  {
   
		// Rounding to decimalPlaces is left to the implementation; the BigDecimal and BigInteger
		// versions keep decimalPlaces + 2 digits of the ratio instead of rounding the percentage.
		return first.changeInPercent(second, decimalPlaces);
    }
	/**
    * return second as a percentage of first
    * @param first first number to be taken as the whole
    * @param second second number to be taken as the part
    * @return composition percentage 
    */

	public Double compositionPercent(T first, T second)  {
       return first.compositionPercent(second);
    }

    /**
    * converts the given numeric type to double
    * @return the double value of given number
    */
    public Double toDouble(Numeric value) {
    	// Takes any Numeric rather than T because only the value's own conversion is needed.
    	return value.toDouble();
    }
    /**
    * converts the given numeric type to long
    * @return long value of given number
    */
    
    public Long toLong(Numeric value) {
    		return value.toLong();
    }
}
