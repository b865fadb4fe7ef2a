/*
 * Entry point for data matching that holds one model and one tree data implementation, and hands
 * each request to a newly created DataMatcher or DataDictionary.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.matchfinder.DataMatch;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DataMatchFinder {
    private static final Logger LOGGER = Logger.getLogger(DataMatchFinder.class.getName());
    private DataMatchFinderModel dataMatchFinderModel;
    private TreeDataInterface treeDataImpl;

    public DataMatchFinder(DataMatchFinderModel dataMatchFinderModel, TreeDataInterface treeDataImpl) {
        this.dataMatchFinderModel = dataMatchFinderModel;
        this.treeDataImpl = treeDataImpl;
    }

    /**
     * Each call creates its own DataMatcher, so no matcher state is kept between calls.
     */
    public DataMatch[] getMatches(String query, Boolean queryPreProcessing) {
        DataMatcher dataMatcher = new DataMatcher();
        return dataMatcher.getDataMatches(query, queryPreProcessing, dataMatchFinderModel, treeDataImpl);
    }

    /**
     * If building the dictionary throws, the failure is logged and the empty DataDictSpan created
     * here is returned, so the result is never null.
     */
    public DataDictSpan findDict(String[] tokens, Boolean tokensStemming, int maxEdits) {
        DataDictSpan dataDictSpan = new DataDictSpan();
        try {
            DataDictionary dataDictionary = new DataDictionary(tokens, dataMatchFinderModel, treeDataImpl, tokensStemming, maxEdits);
            dataDictSpan = dataDictionary.getDictSpans();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return dataDictSpan;
    }
}
