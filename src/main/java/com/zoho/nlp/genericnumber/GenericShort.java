/*
 * Wraps a short so it can be used through the generic Numeric operations. Values are widened to
 * int or double for arithmetic and percentages, then cast back to short for plus, minus and both
 * divide methods. That cast back wraps on overflow rather than failing. Zero bases give null or
 * positive infinity, and percentages are rounded with Math.round.
 */
package com.zoho.nlp.genericnumber;

public class GenericShort implements Numeric<GenericShort>
{
	private Short value;

	public GenericShort( short number )
	{
		this.value = number;
	}

	public static GenericShort of( short number )
	{
		return new GenericShort( number );
	}

	@Override
	public GenericShort plus( GenericShort target )
	{
		// Short operands are promoted to int before adding, and the cast back wraps around: 30000
		// + 10000 = 40000, which becomes -25536.
		return GenericShort.of( ( short ) ( this.value + target.value ) );
	}

	@Override
	public GenericShort minus( GenericShort target )
	{
		return GenericShort.of( ( short ) ( this.value - target.value ) );
	}

	@Override
	public String toString()
	{
		if(this.value!=null)
		{
			return this.value+"";
		}
		return "";
	}
	
	@Override
	public int compareTo(Numeric o)
	{
		// Casting means comparing against any other Numeric type throws ClassCastException.
		GenericShort targetGenericInt = (GenericShort) o;
		return this.value.compareTo(targetGenericInt.value);
	}

	@Override
	public Double changeInPercent(GenericShort target, int decimals)
	{
		
		if(target==null || target.value==null || this.value==null)
		{
			return null;
		}
		else
		{
			// Both values zero gives null, while a zero base alone gives positive infinity, the
			// same as the long version.
			if(this.value.equals((short) 0) && target.value.equals((short) 0))
			{
				return null;
			}
			else if(this.value.equals((short) 0))
			{
				return  Double.POSITIVE_INFINITY;
			}
			else
			{
				// Example: from -50 to 25 gives (25 - (-50)) / 50 * 100 = 150.0, because the
				// change is divided by the absolute base.
				double numVal=target.value.shortValue();
				double denVal= Math.abs(this.value.shortValue());
				
				double actualPercent = ((numVal - this.value.shortValue())/denVal) * 100;
			     if(Double.isInfinite(actualPercent))
				    	 	return Double.POSITIVE_INFINITY;
				     // Rounds to the requested number of decimals: 12.3456 with decimals 1 gives
				     // 12.3.
				     double scale = Math.pow(10, decimals);
				     return  Math.round(actualPercent*scale)/scale;
			}
		}
	}

	@Override
	public Numeric divide(GenericShort divisor)
	{
		
		if(divisor!=null && this.value !=null)
		{
			if(divisor.value.equals((short) 0))
			{
				return null;
			}
			// The int quotient is cast back to short, so -32768 divided by -1 gives 32768, which
			// wraps to -32768.
			return GenericShort.of((short)( this.value/divisor.value));
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public int signum() {
		if(this.value>0) {
			return 1;
		}
		else if(this.value<0) {
			return -1;
		}
		return 0;
	}

	@Override
	public Numeric divide(int divisor)
	{
		if(divisor==0)
		{
			return null;
		}
		
		if(this.value!=null)
		{
			// A large int divisor drives the quotient toward zero, and the result is always
			// narrowed back to short.
			return GenericShort.of((short)( this.value/divisor));
		}
		return null;
	}
	
	@Override
	public Double toDouble()
	{
		return this.value.doubleValue();
	}
	
	@Override
	public Long toLong() {
		return this.value.longValue();
	}

	@Override
	public Double compositionPercent(GenericShort lowerlimit) {
		if(lowerlimit==null || lowerlimit.value==null || this.value==null) {
			return null;
		}
		if(this.value.equals((short) 0)) {
			return  Double.POSITIVE_INFINITY;
		}
		double numVal=lowerlimit.value.shortValue();
		double denVal= this.value.shortValue();
		// Gives the lower limit as a percentage of this value, rounded to two decimals: 1 of 3
		// gives 33.33.
		double actualPercent = ((numVal)/denVal) * 100;
		 if(Double.isInfinite(actualPercent))
			    return Double.POSITIVE_INFINITY;
		 return Math.round(actualPercent*100)/100d;
	}
}
