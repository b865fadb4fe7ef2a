package com.zoho.nlp.translation.translator.date.helper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DateTimeHolder holds the list of possible start date and end date values<br>
 * Usage:<br>
 * <code>setStartDate();<br>
 * setEndDate();<br></code> call "setStartDate/setEndDate" to add the details
 * into perticular start date and end date lists respectivaly
 * <ol>
 * <li>Example:<br>
 * <code>holder.setStartDate(SIMPLE_DATE_DAY,2);</code><br>
 * <code> holder.setStartDate(SIMPLE_DATE_DAY,3);</code><br>
 * <code>holder.setStartDate(SIMPLE_DATE_MONTH,1);</code><br>
 * <code> holder.setEndDate(SIMPLE_DATE_DAY,31);</code><br>
 * <code>For this case the startDate contains below given values.</code><br>
 * <code>{[DAY,[2,3]],[MONTH,[1]]}</code>
 * </li>
 * <li>and the endDate contains {[DAY,[31]]}</li>
 * </ol>
 */

public class DateTimeHolder {

	

	
	/**
	 * Each date part key maps to every candidate value added, in insertion order; duplicates are
	 * kept.
	 */
	private HashMap<String, ArrayList<Integer>> startDate = null, endDate = null;
	private HashMap<String, ArrayList<Object>> pluginFormat = null;



	public DateTimeHolder() {

		startDate = new HashMap<String, ArrayList<Integer>>();
		endDate = new HashMap<String, ArrayList<Integer>>();
		pluginFormat = new HashMap<String, ArrayList<Object>>();
	}

	/**
	 * To add the start date value into the list of the given type
	 */
	public void setStartDate(String type, Integer contents) {
		setDate(startDate, type, contents);
	}

	/**
	 * Set endDate with type and contents, adding the value into the list of
	 * the given type
	 */
	public void setEndDate(String type, Integer contents) {
		setDate(endDate, type, contents);
	}

	/**
	 * Appends the value to the list of the given type, creating the list if
	 * needed
	 */
	private void setDate(HashMap<String, ArrayList<Integer>> date, String type, Integer contents) {
		if (date.containsKey(type)) {
			// Appends, so setting the same type twice yields several candidates, not a
			// replacement.
			date.get(type).add(contents);
		} else {
			ArrayList<Integer> temp = new ArrayList<Integer>();
			temp.add(contents);
			date.put(type, temp);
		}

	}

	/**
	 * Returns The StartDate Details
	 */
	public HashMap<String, ArrayList<Integer>> getFullStartHashMap() {
		// Returns the live map; callers that change it change this holder.
		return startDate;
	}

	/**
	 * Returns The EndDate Details
	 */
	public HashMap<String, ArrayList<Integer>> getFullEndHashMap() {
		return endDate;
	}
	/**
	 * Returns The Plugin Details
	 */
	public HashMap<String, ArrayList<Object>> getPluginFormats() {
		return pluginFormat;
	}


}
