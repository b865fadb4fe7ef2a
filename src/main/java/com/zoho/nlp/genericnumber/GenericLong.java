/*
 * Wraps a long so it can be used through the generic Numeric operations: adding, subtracting,
 * comparing, dividing, percent change and share of a total. Each arithmetic call returns a new
 * instance and leaves this one unchanged. Zero bases are handled by returning null or positive
 * infinity instead of throwing, and percentages are rounded with Math.round.
 */
package com.zoho.nlp.genericnumber;

public class GenericLong implements Numeric<GenericLong>
{
	private Long value;

	public GenericLong( long number )
	{
		this.value = number;
	}

	public static GenericLong of( long number )
	{
		return new GenericLong( number );
	}

	@Override
	public GenericLong plus( GenericLong target )
	{
		return GenericLong.of( this.value + target.value );
	}

	@Override
	public GenericLong minus(GenericLong target )
	{
		return GenericLong.of( this.value - target.value );
	}
	
	@Override
	public int compareTo(Numeric o)
	{
		// The cast means comparing against any other Numeric type throws ClassCastException.
		GenericLong targetGenericLong = (GenericLong) o;
		return this.value.compareTo(targetGenericLong.value);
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
	public Double changeInPercent(GenericLong target, int decimals)
	{
		if(target==null || target.value==null || this.value==null)
		{
			return null;
		}
		else
		{
			// Both values zero gives null, since there is no change to measure. A zero base alone
			// gives positive infinity.
			if(this.value.equals(0L) && target.value.equals(0L))
			{
				return null;
			}
			else if(this.value.equals(0L))
			{
				return  Double.POSITIVE_INFINITY;
			}
			else 
			{
				// Dividing by the absolute base keeps the sign tied to the direction of change:
				// from 200 to 150 gives (150 - 200) / 200 * 100 = -25.0.
				double numVal=target.value - this.value;
				double denVal= Math.abs(this.value.longValue());
				
				double actualPercent = (numVal/denVal) * 100;
			     if(Double.isInfinite(actualPercent))
			    	 	return Double.POSITIVE_INFINITY;
			     // Rounds to the requested number of decimals: 12.3456 with decimals 2 uses scale
			     // 100, so Math.round(1234.56) = 1235 and 1235 / 100 = 12.35.
			     double scale = Math.pow(10, decimals);
			     return  Math.round(actualPercent*scale)/scale;
			}
		}
	}
	

	@Override
	public Numeric divide(GenericLong divisor)
	{
		if(divisor!=null && this.value !=null)
		{
			if(divisor.value.equals(0L))
			{
				return null;
			}
			// Long division truncates toward zero, so 7 divided by 2 gives 3.
			return GenericLong.of(this.value/divisor.value);
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public int signum() {
		if(value>0L) {
			return 1;
		}
		else if(value<0L) {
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
			return GenericLong.of(this.value/divisor);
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
		return this.value;
	}

	@Override
	public Double compositionPercent(GenericLong lowerlimit) {
		if(lowerlimit==null || lowerlimit.value==null || this.value==null) {
			return null;
		}
		if(this.value.equals(0L)) {
			return  Double.POSITIVE_INFINITY;
		}
		double numVal=lowerlimit.value;
		double denVal= this.value;
		// The result is the lower limit as a share of this value, rounded to two decimals: 25 of
		// 200 gives 12.5.
		double actualPercent = (numVal/denVal) * 100;
	     if(Double.isInfinite(actualPercent)) {
	    	 	return Double.POSITIVE_INFINITY;
		}
	     return  Math.round(actualPercent*100)/100d;
	}
}
