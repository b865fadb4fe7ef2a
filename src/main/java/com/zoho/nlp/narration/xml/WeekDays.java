/*
 * The seven week days in order, with Sunday at ordinal zero.
 */
package com.zoho.nlp.narration.xml;

public enum WeekDays {
	
	SUNDAY,
	MONDAY,
	TUESDAY,
	WEDNESDAY,
	THURSDAY,
	FRIDAY,
	SATURDAY;

}
