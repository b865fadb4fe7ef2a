/*
 * String keys for the top/bottom group and its tags; IndvTopBotTranslator checks span types such
 * as TOP, BOTTOM, VALUE and percentage against them.
 */
package com.zoho.nlp.translation.translator.topbot;

public class TopBottomTranslatorConstants
{
	// NAMED ENTITITES
	// GROUP
	public static final String TOP_BOTTOM = "top_bot";

	// TAGS
	public static final String TOP = "top";
	public static final String BOTTOM = "bottom";
	public static final String VALUE = "value";
	public static final String TOP_BOTTOM_TYPE_PERCENTAGE = "percentage";
	public static final String TOP_BOTTOM_VALUE = "number";
}
