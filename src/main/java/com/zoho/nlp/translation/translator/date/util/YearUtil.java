/*
 * Expands a one- or two-digit year into a full year string using the current century from
 * DatePropertyAPI.
 */
package com.zoho.nlp.translation.translator.date.util;

import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;

import java.util.Calendar;

public class YearUtil {

	public static String getYear(String yearStr) {
		String result = new String();
		Calendar cal = DatePropertyAPI.getCalendar();
		int currYear = cal.get(Calendar.YEAR);
		int year = currYear % 100;
		int century = (currYear / 100);
		int inputYear = year;
		//Padding Zero
		yearStr = (yearStr.length() == 1 ? ("0" + yearStr) : yearStr);
		try {
			inputYear = Integer.parseInt(yearStr);
		} catch (NumberFormatException e) {
		}
		// Values below 70 take the current century; 70 and above take the previous one. If parsing
		// fails, the current two-digit year is used for this test.
		if (inputYear < 70) {
			result = "" + century + yearStr;
		} else {
			result = "" + (century - 1) + yearStr;
		}
		return result;
	}
}
