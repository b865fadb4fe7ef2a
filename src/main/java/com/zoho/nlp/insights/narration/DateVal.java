/*
 * Pairs a date-time string with an optional array of extra strings; the one-argument constructor
 * leaves that array null.
 */
package com.zoho.nlp.insights.narration;

public class DateVal{
	String dateTimeStr;
	String[] additionalInfo;
	
	public DateVal(String dateTimeStr) {
		this.dateTimeStr = dateTimeStr;
	}
	
	public DateVal(String dateTimeStr, String[] additionalInfo) {
		this.dateTimeStr = dateTimeStr;
		this.additionalInfo = additionalInfo;
	}
	
	public String getDateTimeStr() {
		return dateTimeStr;
	}
	
	public String[] getAdditionalInfo() {
		return additionalInfo;
	}
	
}
