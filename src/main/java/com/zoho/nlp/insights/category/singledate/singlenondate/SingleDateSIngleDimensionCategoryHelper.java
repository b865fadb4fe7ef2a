/*
 * Holds one integer constant, MAX_CRITERIA_LIMIT, set to 5.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

public class SingleDateSIngleDimensionCategoryHelper {
	public static final Integer MAX_CRITERIA_LIMIT = 5;
	
}
