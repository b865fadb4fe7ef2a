/*
 * Shared constants: the JSON keys read when pulling performance entries out of the trace, plus
 * plain-text and HTML tab and line-break strings, with the line break taken from the platform.
 */
package com.zoho.nlp.trace;

public class TracerConstants {
	public static final String NLP_TRACER_JSON_METHOD_ID= "Method ID";
	public static final String NLP_TRACER_JSON_TOTAL_TIME= "Total Time";
	public static final String NLP_TRACER_JSON_IS_INCLUDE_FOR_PERFORMANCE_STATS = "isIncludeForPerformanceStats";
	
	public static final String TAB = "\t";
	public static final String HTML_TAB_SPACE = "&emsp;";
	public static final String NEW_LINE = System.getProperty("line.separator");
	public static final String HTML_NEW_LINE = "<br/>";
}
