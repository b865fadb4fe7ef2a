/*
 * Maps each Separator to its one-character string in a static map filled when the class loads.
 */
package com.zoho.nlp.dataholder.format;

import java.util.HashMap;
import java.util.Map;

public class SeparatorUtil {

	public static String getSeparatorStr(Separator separator) {
		return SEPERATOR_STR_MAP.get(separator);
	}
	
	public static char getSeparatorChar(Separator separator) {
		// Takes the first character of the mapped string; a separator with no map entry makes get
		// return null, which throws NullPointerException here.
		return SEPERATOR_STR_MAP.get(separator).charAt(0);
	}
	public static final Map<Separator,String> SEPERATOR_STR_MAP = new HashMap<Separator,String>();
	static {
		SEPERATOR_STR_MAP.put(Separator.DOT, ".");
		SEPERATOR_STR_MAP.put(Separator.COMMA, ",");
		SEPERATOR_STR_MAP.put(Separator.SINGLE_QUOTE, "'");
		SEPERATOR_STR_MAP.put(Separator.SPACE, " ");
	}
}
