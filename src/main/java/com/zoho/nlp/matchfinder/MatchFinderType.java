package com.zoho.nlp.matchfinder;

/**
 * Match Finder Type
 */
public enum MatchFinderType {
    /**
     * The comments mark the first two as the meta and column-value finders. DATA has no comment.
     */
    DB_META,//Matching columns meta 
    DB_DATA,//Matching column values
    DATA
}
