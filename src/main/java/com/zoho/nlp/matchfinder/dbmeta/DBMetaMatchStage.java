package com.zoho.nlp.matchfinder.dbmeta;

/**
 * Match stages for meta information.
 *
 */
public enum DBMetaMatchStage {
    /**
     * Declaration order is the ordinal order; code that compares or sorts by ordinal depends on
     * it.
     */
    DIRECT, //Cluster + Table + Column synonym/Actual exists in query (In case of table-column,both had direct match)
    STEMMED, //Cluster + Table + Column synonym/Actual exists in query (In case of table-column,both had direct match) in stemmed format.
    DEFAULT, //Column synonym/Actual
    PARTIAL, //Column synonym
    FUZZY, //Column synonym/Actual with edit distance
    BACKUP, //Fuzzy + stemmed in multiple format, levenstein match. eg, actual and synonym stemmed and splits (split of primary table, split of actual, split of synonyms)
    MISC
}
