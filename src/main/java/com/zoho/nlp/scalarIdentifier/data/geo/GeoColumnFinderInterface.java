/*
 * The contract that GeoColumnFinderUtil returns for geo lookups over column values, with both the
 * in-memory finder and the Lucene-backed finder returned as this type.
 */
package com.zoho.nlp.scalarIdentifier.data.geo;

import com.zoho.nlp.scalarIdentifier.geo.advDataStructure.GeoMatch;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoType;

import java.util.Map;
import java.util.Set;

public interface GeoColumnFinderInterface {
    
    public GeoType getGeoType(String[] arrayOfValuesFromColumn);
    
    public boolean isGeoType(String[] arrayOfValuesFromColumn, GeoType type);
    
    public GeoMatch[] getGeoMatches(String IdentifedType);
    
    public Map<String, GeoMatch[]> getGeoMatches(String[] arrayOfValuesFromColumn);
    
    /**
     * Overload that takes a set of geo types to screen the values against.
     */
    public Map<String, GeoMatch[]> getGeoMatches(String[] arrayOfValuesFromColumn, Set<GeoType> screeningTypes);
    
}
