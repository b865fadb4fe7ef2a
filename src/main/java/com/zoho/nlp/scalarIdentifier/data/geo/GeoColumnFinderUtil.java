/*
 * Loads a geo model for each service and language into a static map, then builds a column finder
 * from the stored entry. The two-argument loadGeoModel reads the configured finder type, maps it
 * to a property key, reads the file properties and calls the three-argument overload. That
 * overload builds a GeoHolder and stores it under the model key. getGeoColumnFinderImpl reads the
 * same map, so a load for that service and language must run before it.
 */
package com.zoho.nlp.scalarIdentifier.data.geo;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.scalarIdentifier.ScalarIdentifierEngineUtil;
import com.zoho.nlp.scalarIdentifier.geo.advDataStructure.AdvDataStructureGeoColumnFinder;
import com.zoho.nlp.scalarIdentifier.geo.advDataStructure.model.GeoDataModelUtil;
import com.zoho.nlp.scalarIdentifier.geo.lucene.GeoDataLuceneUtil;
import com.zoho.nlp.scalarIdentifier.geo.lucene.LuceneGeoColumnFinder;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

public class GeoColumnFinderUtil {
    
    private static final Logger LOGGER                                              =   Logger.getLogger(GeoColumnFinderUtil.class.getName());
    
    /**
     * Keyed by the value from ScalarIdentifierEngineUtil.getModelKey. It is written only by
     * loadGeoModel, and a later load for the same key replaces the earlier holder.
     */
    private static HashMap<String, GeoHolder> serviceVsGeoHolder                    =   new HashMap<>();
    
    public static void loadGeoModel(String modelKey, String FilePath, byte geoColumnFinderType) {
        GeoHolder geoholder  =   new GeoHolder();
        geoholder.setFilePath(FilePath);
        geoholder.setGeoColumnFinderType(geoColumnFinderType);
        // A type other than 0 or 1 matches no case, so the holder is still stored with its path
        // and type but with no model.
        switch(geoColumnFinderType) {
            case GeoColumnFinderConstants.GEO_COLUMN_FINDER_TYPE_IN_MEMORY :
                DataMatchFinderModel dataMatchFinderModel   =   GeoDataModelUtil.loadGeoModel(FilePath);
                geoholder.setDataMatchFinderModel(dataMatchFinderModel);
                break;
            // For the indexer type, the searcher is loaded from the path and no model is set, so
            // the holder's model stays null.
            case GeoColumnFinderConstants.GEO_COLUMN_FINDER_TYPE_INDEXER :
                GeoDataLuceneUtil.loadSearcher(FilePath);
                GeoDataModelUtil.dropAdvDataStructureGeoModel();
                break;
        }
        serviceVsGeoHolder.put(modelKey, geoholder);
    }
    
    /**
     * Returns the name of a property key, not a file path. An unknown type gives an empty key.
     */
    private static String getGeoModelFilePath(byte geoColumnFinderType) {
        switch (geoColumnFinderType) {
            case GeoColumnFinderConstants.GEO_COLUMN_FINDER_TYPE_IN_MEMORY :
                return GeoColumnFinderConstants.GEO_COLUMN_FINDER_IN_MEMORY_FILE_PATH_KEY;
            case GeoColumnFinderConstants.GEO_COLUMN_FINDER_TYPE_INDEXER :
                return GeoColumnFinderConstants.GEO_COLUMN_FINDER_INDEXER_FILE_PATH_KEY;
            default :
                return "";
        }
    }
    
    public static GeoColumnFinderInterface getGeoColumnFinderImpl(String serviceName, Language lang) {
        String modelKey             =   ScalarIdentifierEngineUtil.getModelKey(serviceName, lang);
        GeoHolder geoHolder         =   serviceVsGeoHolder.get(modelKey);
        // The stored Byte is unboxed here, so a holder with a non-null type must exist for the
        // key. The in-memory case wraps the shared stored model in a new finder on each call, and
        // an unmatched type falls through to return null.
        switch(geoHolder.getGeoColumnFinderType()) {
            case GeoColumnFinderConstants.GEO_COLUMN_FINDER_TYPE_IN_MEMORY :
                return new AdvDataStructureGeoColumnFinder(geoHolder.getDataMatchFinderModel());
            case GeoColumnFinderConstants.GEO_COLUMN_FINDER_TYPE_INDEXER :
                return new LuceneGeoColumnFinder();
        }
        return null;
    }
    
    public static void loadGeoModel(String serviceName, Language lang) throws IOException {
        
        // Get GeoColumnFinder type
        byte geoColumnFinderType             =   ScalarIdentifierEngineUtil.getGeoModelType(serviceName, lang);
        
        // Get file path key based on GeoColumnFinder type
        String pathKey                       =   getGeoModelFilePath(geoColumnFinderType);
        
        FileLoaderProperties properties              =   ScalarIdentifierEngineUtil.getGEOModelFileProperties(pathKey, serviceName, lang);
        String modelKey                             =   ScalarIdentifierEngineUtil.getModelKey(serviceName, lang);
        
        GeoHolder geoHolder     =   serviceVsGeoHolder.get(modelKey);
        
        // Because && binds tighter than ||, the load runs only when loading is enabled and either
        // no holder exists, or the stored type is null or different and the stored path is null. A
        // holder with a non-null path is kept even after the configured type changes.
        if( properties.isLoadingEnabled() && (geoHolder == null || (geoHolder.getGeoColumnFinderType() == null || geoHolder.getGeoColumnFinderType() != geoColumnFinderType) && geoHolder.getFilePath() == null) ) {
            loadGeoModel(modelKey, properties.getFilePath(), geoColumnFinderType);
        }
    }
}
