package com.zoho.nlp.matchfinder;

/**
 * This class denotes in which category a UserQueryWord was found whether actual or stemmed, for whole or splitted user query keys
 */
public enum QueryCategory {
    /**
     * The split variants apply the same actual or stemmed distinction to user query keys that were
     * split.
     */
    ACTUAL,//Match made with original user query word
    STEMMED,//Match made with stemmed user query word
    ACTUAL_SPLITTED,//Match made with original user query word for splitted user query keys
    STEMMED_SPLITTED//Match made with stemmed user query word for splitted user query keys
}
