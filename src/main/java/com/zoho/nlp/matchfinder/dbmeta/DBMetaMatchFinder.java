/*
 * Entry point for matching query text against database metadata. It keeps a match model, a
 * metadata source and database details, all given at construction, and on each call builds a fresh
 * DBMetaMatcher or DBMetaDictionary and passes them along with the call's arguments. Both
 * getMatches overloads log any exception at SEVERE and return null, so callers must check for
 * null. getColumnsThatStartWith instead lets its exceptions reach the caller.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.datamodel.meta.DBMetaInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.ColumnWrapper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public class DBMetaMatchFinder {

    private static final Logger LOGGER = Logger.getLogger(DBMetaMatchFinder.class.getName());

    /**
     * All three fields are set only in the constructor and are shared by every call.
     */
    private DBMetaMatchFinderModel dbMetaMatchFinderModel;
    /**
     * Holds the constructor's dbMetaImpl argument despite the field's name.
     */
    private DBMetaInterface dbDataImpl;
    private DBDetails dbDetails;

    public DBMetaMatchFinder(DBMetaMatchFinderModel dbMetaMatchFinderModel, DBMetaInterface dbMetaImpl, DBDetails dbDetails) {
        this.dbMetaMatchFinderModel = dbMetaMatchFinderModel;
        this.dbDataImpl = dbMetaImpl;
        this.dbDetails = dbDetails;
    }

    /**
     * Get match details
     *
     * @param query
     * @param nerType
     * @param restrictToColumnType
     * @param allowedClusters    Column clusters
     * @return
     */
    public MetaMatch getMatches(String query, String nerType, Set<ColumnType> restrictToColumnType, Set<Long> allowedClusters, Boolean canBePreProcessed, int editDistanceFuzzyMatch) throws JSONException {
        // A new matcher is made per call, so nothing from one query carries over to the next
        // through it.
        try {
            DBMetaMatcher columnsMatcher = new DBMetaMatcher();
            return columnsMatcher.getMatchedColumns(query, nerType, restrictToColumnType, dbMetaMatchFinderModel, allowedClusters, canBePreProcessed, dbDataImpl, editDistanceFuzzyMatch, dbDetails);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
            return null;
        }
    }

    /**
     * Get all columns that starts with the given query
     *
     * @param query     String
     * @param allowedClusters Column clusters
     * @return Map of column type and corresponding columns
     */
    public Map<ColumnType, List<ColumnWrapper>> getColumnsThatStartWith(String query, Set<Long> allowedClusters) throws Exception {
        // Unlike getMatches, this method has no catch, so any exception from the matcher
        // propagates to the caller.
        DBMetaMatcher columnMatcher = new DBMetaMatcher();
        return columnMatcher.getColumnsThatStartWith(query, dbMetaMatchFinderModel, allowedClusters, dbDataImpl, dbDetails);
    }

    /**
     * Get match details
     *
     * @param preProcessedEntity
     * @param nerType
     * @param restrictToTypes
     * @param allowedClusters    Column clusters
     * @param editDistanceFuzzyMatch Edit distance for fuzzy match
     * @return MetaMatch
     */
    public MetaMatch getMatches(String preProcessedEntity, String nerType, Set<ColumnType> restrictToTypes, Set<Long> allowedClusters, int editDistanceFuzzyMatch) {
        // This overload is for an already preprocessed entity: it has no canBePreProcessed flag
        // and calls the matcher overload without one.
        try {
            DBMetaMatcher columnMatcher = new DBMetaMatcher();
            return columnMatcher.getMatchedColumns(preProcessedEntity, nerType, restrictToTypes, dbMetaMatchFinderModel, allowedClusters, dbDataImpl, editDistanceFuzzyMatch, dbDetails);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
            return null;
        }
    }

    /**
     * Builds a dictionary over the given tokens, using the same model, source and details as the
     * other methods, and returns its span.
     */
    public DBMetaDictSpan findDict(String[] tokens, Set<Long> allowedClusters, Boolean tokensStemming, int maxEdits) {
        DBMetaDictionary dmMetaDictionary = new DBMetaDictionary(tokens, dbMetaMatchFinderModel, allowedClusters, dbDataImpl, tokensStemming, maxEdits, dbDetails);
        return dmMetaDictionary.getDictSpan();
    }
}
