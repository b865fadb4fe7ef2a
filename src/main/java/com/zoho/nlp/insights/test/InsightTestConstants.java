/*
 * Holds the JSON key names that the insight test code uses when it writes each insight's test
 * result object and the narration entries inside it.
 */
package com.zoho.nlp.insights.test;

public class InsightTestConstants {

	public static final String TEST_INSIGHT_GROUP = "group";
	public static final String TEST_TEMPLATE_CATEGORY = "category";
	public static final String TEST_LANG = "lang";
	
	public static final String TEST_NARRATION_LIST = "narrationList";
	public static final String TEST_TEMPLATE_SUBCATEGORY = "subCategory";
	public static final String TEST_TEMPLATE = "template";
	/**
	 * Key for the number of placeholders matched in a template, not for the placeholders
	 * themselves.
	 */
	public static final String TEST_NO_PLACEHOLDER = "placeholders";
	public static final String TEST_RESULT = "result";
	public static final String TEST_SERVER_SIDE_EXCEPTIONS = "serverSideExceptions";
	public static final String TEST_EXCEPTION_CLASS_NAME = "class";
	
	public static final String TEST_EXCEPTION_DESC = "exception";
	
	public static final String TEST_INSIHTS_LIST = "insightsList";
}
