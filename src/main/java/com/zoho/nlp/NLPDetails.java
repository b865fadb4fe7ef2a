/*
 * Bundles the result of processing one query: its query details, a map from integer id to entity
 * info, the mapper combination and any trashed entity details. The first three are fixed at
 * construction, and only the trashed details can be replaced later.
 */
package com.zoho.nlp;

import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;

import java.util.Map;
import java.util.logging.Logger;

/**
 * This class holds the NLP details
 */
public class NLPDetails {
    
    private final QueryDetails queryDetails;
    private final Map<Integer, QDEntityInfo> idVSQDEntityInfoMap;
    private final MapperCombination mapperCombination;
    private TrashedEntityDetails[] thrashedEntityDetails;
    private static final Logger LOGGER = Logger.getLogger(NLPDetails.class.getName());
    
    public NLPDetails(QueryDetails queryDetails, Map<Integer, QDEntityInfo> idVSQDEntityInfoMap, MapperCombination mapperCombinations){
        this.queryDetails = queryDetails;
        this.idVSQDEntityInfoMap = idVSQDEntityInfoMap;
        this.mapperCombination = mapperCombinations;
        // Starts as an empty array, so the getter returns an array even if the setter is never
        // called.
        this.thrashedEntityDetails = new TrashedEntityDetails[0];
    }
    
    public void setThrashedEntityDetails(TrashedEntityDetails[] thrashedEntityDetails) {
        this.thrashedEntityDetails = thrashedEntityDetails;
    }
    
    public QueryDetails getQueryDetails() {
        return queryDetails;
    }
    
    /**
     * Returns the map passed to the constructor, not a copy.
     */
    public Map<Integer, QDEntityInfo> getIDVSQDEntityInfoMap() {
        return idVSQDEntityInfoMap;
    }

    public MapperCombination getMapperCombination() {
        return mapperCombination;
    }

    public TrashedEntityDetails[] getThrashedEntityDetails() {
        return thrashedEntityDetails;
    }
}
