package com.zoho.nlp.scalarIdentifier.geo.datamodel;

import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.scalarIdentifier.geo.advDataStructure.GeoMatcher;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.logging.Logger;

/**
 * Util class to facilitate matcher requirements
 */
public class GeoMatcherUtil {

    private static final Logger LOGGER = Logger.getLogger(GeoMatcherUtil.class.getName());
    private static final BidirectionalMap<String, Byte> GEOTYPE_CONSTANTS_MAP = new BidirectionalMap<String, Byte>();
    private static final BidirectionalMap<Byte, GeoType> GEOTYPE_VALUES_MAP = new BidirectionalMap<Byte, GeoType>();

    static {
        // The byte codes here must match those in GEOTYPE_VALUES_MAP and the numbers in the
        // GeoType enum, so a string, byte and enum constant all line up.
        GEOTYPE_CONSTANTS_MAP.put(GeoConstants.GEO_CONTINENT, (byte) 0);
        GEOTYPE_CONSTANTS_MAP.put(GeoConstants.GEO_COUNTRY, (byte) 1);
        GEOTYPE_CONSTANTS_MAP.put(GeoConstants.GEO_STATE_PROVINCE, (byte) 2);
        GEOTYPE_CONSTANTS_MAP.put(GeoConstants.GEO_COUNTY, (byte) 3);
        GEOTYPE_CONSTANTS_MAP.put(GeoConstants.GEO_CITY_TOWN, (byte) 4);
        GEOTYPE_CONSTANTS_MAP.put(GeoConstants.GEO_COUNTRY_CAPITAL, (byte) 5);
        GEOTYPE_CONSTANTS_MAP.put(GeoConstants.GEO_COUNTRY_ABB, (byte) 6);

        // Both maps are bidirectional, so each byte and each GeoType must appear once; a duplicate
        // would break the reverse lookup.
        GEOTYPE_VALUES_MAP.put((byte) 0, GeoType.CONTINENT);
        GEOTYPE_VALUES_MAP.put((byte) 1, GeoType.COUNTRY);
        GEOTYPE_VALUES_MAP.put((byte) 2, GeoType.STATE_PROVINCE);
        GEOTYPE_VALUES_MAP.put((byte) 3, GeoType.COUNTY);
        GEOTYPE_VALUES_MAP.put((byte) 4, GeoType.CITY_TOWN);
        GEOTYPE_VALUES_MAP.put((byte) 5, GeoType.COUNTRY_CAPITAL);
        GEOTYPE_VALUES_MAP.put((byte) 6, GeoType.COUNTRY_ABB);
    }

    /**
     * Pre processes the string and removes the geo stop words from it
     *
     * @param value The string to be processed
     * @return The processed string
     */
    public static String preProcessValue(String value) {
        // Null input or input made only of stop words gives an empty string, not null.
        StringBuilder stringBuilder = new StringBuilder("");
        String preProcessedValue = TreeUtil.preProcessValue(value);
        if (preProcessedValue != null) {
            String[] tokens = TreeUtil.splitByWhiteSpace(preProcessedValue);
            for (String token : tokens) {
                if (!GeoMatcher.geoStopWords.contains(token)) {
                    // Kept tokens are rejoined with single spaces and the trailing space is
                    // trimmed, so "the united states" with "the" as a stop word gives "united
                    // states".
                    stringBuilder.append(token).append(" ");
                }
            }
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Gets the string version of the constant of the geo type
     *
     * @param geoTypeValue The byte value of the type constant
     * @return The string of the byte value for the type constant
     */
    public static String getGeoConstantsValue(byte geoTypeValue) {
        return GEOTYPE_CONSTANTS_MAP.getKey(geoTypeValue);
    }

    /**
     * Gets the corresponding byte value of the string of the type constant
     *
     * @param geoTypeValue The string of the type constant
     * @return The byte value of the type constant's string representation
     */
    public static byte getGeoConstantsValue(String geoTypeValue) {
        // The cast unboxes the Byte, so a string with no mapping fails here rather than returning
        // a default.
        return (byte) GEOTYPE_CONSTANTS_MAP.getVal(geoTypeValue);
    }

    /**
     * Gets the corresponding geo type of the byte value of the type constant
     *
     * @param geoTypeValue The byte value of the type constant
     * @return The corresponding geo type
     */
    public static GeoType getGeoTypeValue(byte geoTypeValue) {
        return GEOTYPE_VALUES_MAP.getVal(geoTypeValue);
    }

    /**
     * Gets the corresponding value of the geo type
     *
     * @param geoTypeValue The geo type to find the value for
     * @return The value of the geo type
     */
    public static byte getGeoTypeValue(GeoType geoTypeValue) {
        // The cast unboxes the result, so a GeoType missing from the map fails here.
        return (byte) GEOTYPE_VALUES_MAP.getKey(geoTypeValue);
    }

    /**
     * Gets the geo types of the byte value constants of geo types
     *
     * @param geoTypeValues The byte value of the geo types
     * @return The corresponding geo type
     */
    public static GeoType[] getGeoTypes(byte[] geoTypeValues) {
        // The output keeps the order and length of the input; an empty array gives an empty array.
        GeoType[] geoTypes = new GeoType[geoTypeValues.length];
        for (int i = 0; i < geoTypeValues.length; i++) {
            geoTypes[i] = GEOTYPE_VALUES_MAP.getVal(geoTypeValues[i]);
        }
        return geoTypes;
    }

    /**
     * Gets the geo type values for the given geo types
     *
     * @param getoTypes The geo types to find the values for
     * @return The byte value corresponding to the geo types
     */
    public static byte[] getGeoTypeValues(GeoType[] getoTypes) {
        byte[] geoTypes = new byte[getoTypes.length];
        for (int i = 0; i < getoTypes.length; i++) {
            geoTypes[i] = (byte) GEOTYPE_VALUES_MAP.getKey(getoTypes[i]);
        }
        return geoTypes;
    }


}
