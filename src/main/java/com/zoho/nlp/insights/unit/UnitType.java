/*
 * Pairs each unit scale with a short code; getUnitType maps a code back regardless of case, and
 * any code it does not match, "A" included, yields AUTO.
 */
package com.zoho.nlp.insights.unit;

public enum UnitType {
	THOUSANDS("K"),
	LAKHS("L"),
	MILLIONS("M"),
	CRORES("C"),
	BILLIONS("B"),
	THOUSANDS_LAKHS_CRORES("KLC"),
	THOUSANDS_MILLIONS_BILLIONS("KMB"),
	AUTO("A"),
	NONE("NONE");
	
	private String code;
	
	UnitType(String code) {
		this.code = code;
	}

	public String getValue() {
		return code;
	}
	
	public static UnitType getUnitType(String code) {
		// A null code fails here with NullPointerException, and upper-casing lets "kmb" match
		// "KMB".
		String cODE = code.toUpperCase();
		switch (cODE) {
			case "K":
				return THOUSANDS;
			case "L":
				return LAKHS;
			case "M":
				return MILLIONS;
			case "C":
				return CRORES;
			case "B":
				return BILLIONS;
			case "KLC":
				return THOUSANDS_LAKHS_CRORES;
			case "KMB":
				return THOUSANDS_MILLIONS_BILLIONS;
			case "NONE":
				return NONE;
			default: 
				return AUTO;
		}
		
	}
}
