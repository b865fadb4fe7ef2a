/*
 * String constants naming module types, each value spelled exactly as its field name, so callers
 * can compare type strings against these fields instead of repeating literals.
 */
package com.zoho.nlp.conversation.modules;

/*
 * module type settings need to be placed here
 */
public class ConversationModuleTypeConstants {
	
	public static final String CHART = "CHART";
	public static final String TABLE = "TABLE";
	public static final String SETTINGS = "SETTINGS";
	public static final String DASHBOARD = "DASHBOARD";
	public static final String QUERYTABLE = "QUERYTABLE";
	//for user defined use
	public static final String TABLE_SYNONYM = "TABLE_SYNONYM";
	public static final String COLUMN_SYNONYM = "COLUMN_SYNONYM";
	public static final String DATA_SYNONYM = "DATA_SYNONYM";
	public static final String FORMULA = "FORMULA";
	public static final String SLIDESHOW = "SLIDESHOW";
	
}
