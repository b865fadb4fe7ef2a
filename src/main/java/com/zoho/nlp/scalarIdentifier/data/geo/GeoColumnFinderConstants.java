/*
 * Constants shared by the geo column finder code: the two finder type codes that
 * GeoColumnFinderUtil switches on, and the names of the property keys that hold each type's model
 * file path.
 */
package com.zoho.nlp.scalarIdentifier.data.geo;

public class GeoColumnFinderConstants {
    public static final double THRESHOLDVALUE_FOR_GEOTYPE                   =   0.75;
    
    //Geo types.
    public static final byte GEO_COLUMN_FINDER_TYPE_IN_MEMORY               =   0;
    /**
     * Type codes are compared in switch statements, so each value must stay distinct and constant.
     */
    public static final byte GEO_COLUMN_FINDER_TYPE_INDEXER                 =   1;
    
    //#################################  Start of Geo ##########################################
    public static final String GEO_COLUMN_FINDER_IN_MEMORY_FILE_PATH_KEY    =   "GEO_COLUMN_FINDER_IN_MEMORY_FILE_PATH";
    public static final String GEO_COLUMN_FINDER_INDEXER_FILE_PATH_KEY      =   "GEO_COLUMN_FINDER_INDEXER_FILE_PATH";
    //#################################  End of Geo ##########################################
}
