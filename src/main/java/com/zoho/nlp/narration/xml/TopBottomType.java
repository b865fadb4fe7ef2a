package com.zoho.nlp.narration.xml;

/**
 * Kinds of value selection a narration can describe.
 */
public enum TopBottomType {
	
	/**
	 * Top values from the provided data
	 */
	TOP,

	/**
	 * Bottom values from the provided data
	 */
	BOTTOM,
	
	/**
	 * Highest value from the provided data
	 */
	HIGHEST,

	/**
	 * Lowest value from the provided data
	 */
	LOWEST,
	
	/**
	 * Values from the provided data
	 */
	ONLY_NUM;
	
}
