package com.zoho.nlp.scalarIdentifier.geo.datamodel;

import java.util.Map;

/**
 * Holds a geo data element with its geo types and synonyms
 */
public class GeoData {

    private String geoOrgData;
    /**
     * Each byte is a type code as mapped in GeoMatcherUtil, 0 for continent through 6 for country
     * abbreviation.
     */
    private byte[] geoOrgDataTypes;
    private Map<String, byte[]> geoDataSynonymsPair;
    private long dataID;

    /**
     * The byte array and map are stored as given, not copied, so later changes by the caller show
     * through the getters.
     */
    public GeoData(String geoOrgData, byte[] geoOrgDataTypes, Map<String, byte[]> geoDataSynonymsMap, long dataID) {
        this.geoOrgData = geoOrgData;
        this.geoOrgDataTypes = geoOrgDataTypes;
        this.geoDataSynonymsPair = geoDataSynonymsMap;
        this.dataID = dataID;
    }

    /**
     * @return the data element
     */
    public String getGeoData() {
        return this.geoOrgData;
    }

    /**
     * @return the corresponding geo types
     */
    public byte[] getGeoDataTypes() {
        return this.geoOrgDataTypes;
    }

    /**
     * @return the map of synonyms for the data element in this object
     */
    public Map<String, byte[]> getGeoDataSynonyms() {
        return this.geoDataSynonymsPair;
    }

    /**
     * @return the id of the object
     */
    public long getDataID() {
        return this.dataID;
    }
}
