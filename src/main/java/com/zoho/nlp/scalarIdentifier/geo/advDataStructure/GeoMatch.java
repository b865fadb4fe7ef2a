/*
 * Immutable result of one geo lookup, holding the geo types it belongs to, its probability and its
 * id, which the column finder sums per type when scoring.
 */
package com.zoho.nlp.scalarIdentifier.geo.advDataStructure;

import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoType;

public class GeoMatch {

    private final GeoType[] geoTypes;
    private final Double probability;
    private final Long geoID;
    

    public GeoMatch(GeoType[] geoTypes, long geoID, Double probability) {
        this.geoTypes = geoTypes;
        this.probability = probability;
        this.geoID = geoID;
    }
    
    public GeoType[] getGeoType() {
        return geoTypes;
    }
    
    public Double getProbability() {
        return probability;
    }
    
    /**
     * The id is stored boxed and unboxed on return.
     */
    public long getGeoID() {
        return geoID;
    }
    
    /**
     * Types are space-separated and then followed by two spaces. Types A and B with probability
     * 0.9 and id 42 print as "A B  0.9 42".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder= new StringBuilder("");
        for (GeoType geoType : geoTypes) {
            stringBuilder.append(geoType).append(" ");
        }
        return stringBuilder.toString()+" "+probability+" "+geoID;
    }
}
