/*
 * A mutable record kept per model key by GeoColumnFinderUtil. It stores the model file path, the
 * finder type code and, for the in-memory type only, the loaded match-finder model. All three
 * fields start as null.
 */
package com.zoho.nlp.scalarIdentifier.data.geo;

import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;

public class GeoHolder {
    
    private String filePath                                                 =   null;
    /**
     * Boxed so that null can mean the type was never set, which the load check in
     * GeoColumnFinderUtil tests for.
     */
    private Byte geoColumnFinderType                                        =   null;
    private DataMatchFinderModel dataMatchFinderModel                       =   null;

    
    public GeoHolder() {
        
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public Byte getGeoColumnFinderType() {
        return geoColumnFinderType;
    }
    public void setGeoColumnFinderType(Byte geoColumnFinderType) {
        this.geoColumnFinderType = geoColumnFinderType;
    }
    
    public DataMatchFinderModel getDataMatchFinderModel() {
        return dataMatchFinderModel;
    }
    
    public void setDataMatchFinderModel(DataMatchFinderModel dataMatchFinderModel) {
        this.dataMatchFinderModel = dataMatchFinderModel;
    }

}
