/*
 * Contract for number wrappers that do arithmetic and percentage calculations against their own
 * type, and order themselves against other Numeric values.
 */
package com.zoho.nlp.genericnumber;

public interface Numeric<T extends Comparable> extends Comparable<Numeric>
{
	public T plus( T target );
	public T minus( T target );
	public int signum();
	public Double changeInPercent(T target, int decimals);
	public Double compositionPercent(T lowerlimit);
	public Numeric divide(T divisor);
	public Numeric divide(int devisor);

	public Double toDouble();
	public Long toLong();
	

}
