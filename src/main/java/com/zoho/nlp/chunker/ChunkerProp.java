package com.zoho.nlp.chunker;

import com.zoho.nlp.dbdetails.DBDetails;

import java.util.Map;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.util.Span;

/**
 * This is the wrapper class to accept the property of the
 * chunker operations
 *
 **/
public class ChunkerProp {
    
    /**
     * Arrays and map are held by reference as given; callers see and share any later changes to
     * them.
     */
    private final Span nerTags[];
    private final String[] tokens;
    private final Map<Integer, ChunkerModel> chunkerModelMap;
    private final DBDetails dBDetails;
    
    /**
     * No argument is checked, so any of them may be null and is handed on unchanged to the
     * chunker.
     */
    public ChunkerProp (String[] tokens, Span[] nerTags, Map<Integer, ChunkerModel> modelMap, DBDetails details) {
        this.chunkerModelMap = modelMap;
        this.nerTags = nerTags;
        this.tokens = tokens;
        this.dBDetails = details;
    }
    
    /**
     * Returns the ChunkerModelMap.
     *
     * @return The map object of keys and their related chunker models.
     */
    public Map<Integer, ChunkerModel> getChunkerModelMap () {
        // Keyed by integer; the meaning of the key is set by whoever builds the map, here
        // ModelHandler.
        return this.chunkerModelMap;
    }
    
    public String[] getTokens () {
        return this.tokens;
    }
    
    public Span[] getNERTags () {
        return this.nerTags;
    }

    /**
     * @return the dBDetails
     */
    public DBDetails getdBDetails () {
        return dBDetails;
    }
}
