package com.zoho.nlp.translation.translator.string;

public class StringCriteriaConstants {

	// Type attribute values
	public static final String STARTS_WITH = "start";
	public static final String ENDS_WITH = "end";
	public static final String CONTAINS = "contains";
	public static final String EXACT_STR_VALUE = "exactstrval";

	// Tag and attribute present in the training dictionary xml file
	public static final String XML_STRING_REGEX_PATTERNS = "stringRegexPatterns";

	public static final String XML_GROUPNO = "groupNo";
	public static final String XML_TYPE = "type";
	public static final String XML_NEGATION = "negation";
	public static final String XML_REGEX = "regex";

}
