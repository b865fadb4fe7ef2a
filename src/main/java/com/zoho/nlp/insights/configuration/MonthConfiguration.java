/*
 * Wraps one MonthRepresentation value, fixed at construction, choosing between the SHORT, FULL and
 * NUMBER month forms.
 */
package com.zoho.nlp.insights.configuration;

public class MonthConfiguration 
{
	private MonthRepresentation monthRepresentation;
	
	public enum MonthRepresentation
	{
		SHORT,FULL,NUMBER;
	}
	
	public MonthConfiguration(MonthRepresentation monthRepresentation) 
	{
		this.monthRepresentation = monthRepresentation;
	}
	
	public MonthRepresentation getMonthRepresentation() 
	{
		return this.monthRepresentation;
	}
}
