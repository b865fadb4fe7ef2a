/*
 * One-method contract that turns an array of names and a target string into a string array.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.string.geo;

public interface GeoDataModel {

	public String[] getEntity(String[] from, String to);

}
