/*
 * Declares five geographic level names, from continent down to city, and a list view of them. The
 * constructor stores the from and to names. Its convert method throws
 * UnsupportedOperationException for every input.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.string.geo;

import com.zoho.nlp.scalarIdentifier.valueconvertion.ValueConvertor;

import java.util.Arrays;
import java.util.List;

public class GeoConvertor extends ValueConvertor<String> {

	public static final String CONTINENT = "continent";
	public static final String COUNTRY = "country";
	public static final String STATE = "state";
	public static final String COUNTY = "county";
	public static final String CITY = "city";
	
	/**
	 * The array repeats the same literals as the constants above, so changing one means changing
	 * the other. Arrays.asList gives a fixed-size list that is backed by this array.
	 */
	public static final String[] GEO_TYPES = { "continent", 
			"country", "state", "county", "city" };
	public static final List<String> GEO_TYPES_LIST = Arrays.asList(GEO_TYPES);

	public GeoConvertor(String from, String to) {
		super(from, to);
	}

	@Override
	public String convert(String input) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
