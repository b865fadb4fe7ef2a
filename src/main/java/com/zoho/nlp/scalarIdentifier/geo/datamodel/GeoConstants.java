/*
 * String names of the geo types; GeoMatcherUtil pairs each name with a byte code, and GeoType uses
 * the same numbers.
 */
package com.zoho.nlp.scalarIdentifier.geo.datamodel;

/**
 * Holds the constants used for geo data identification
 */
public class GeoConstants {

    public static final String GEO_CONTINENT = "continent";
    public static final String GEO_COUNTRY = "country";
    /**
     * Its byte code is 5, not 2, because codes follow GeoMatcherUtil's map rather than the order
     * of declaration here.
     */
    public static final String GEO_COUNTRY_CAPITAL = "capital";
    public static final String GEO_COUNTRY_ABB = "country_abb";
    public static final String GEO_STATE_PROVINCE = "province";
    public static final String GEO_COUNTY = "county";
    public static final String GEO_CITY_TOWN = "city_town";
}
