package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.matchfinder.MatchStage;

/**
 * Constants carry no explicit values, so adding or moving one shifts the ordinal of every later
 * entry.
 */
public enum DBMetaMatchSubStage implements MatchStage {
    /*Direct*/
    COLUMN_ACTUAL_DIRECT,
    COLUMN_SYNONYM_DIRECT,

    /*Stemmed*/
    COLUMN_ACTUAL_STEMMED,
    COLUMN_SYNONYM_STEMMED,

    /*Partial*/
    COLUMN_ACTUAL_PARTIAL,
    /**
     * The SYNOYM spelling is part of the constant name; renaming it breaks every reference and any
     * stored name.
     */
    COLUMN_SYNOYM_PARTIAL,

    /*Table substages*/
    /*Direct*/
    TABLE_ACTUAL_DIRECT,
    TABLE_SYNONYM_DIRECT,

    /*Stemmed*/
    TABLE_ACTUAL_STEMMED,
    TABLE_SYNONYM_STEMMED,

    /*Partial*/
    TABLE_ACTUAL_PARTIAL,
    TABLE_SYNOYM_PARTIAL,

    /*Cross b/w table and column (most specifically quoted condition)*/
    /*Direct*/
    TABLE_COLUMN_ACTUAL_DIRECT,
    TABLE_COLUMN_SYNONYM_DIRECT,

    /*Stemmed*/
    TABLE_COLUMN_ACTUAL_STEMMED,
    TABLE_COLUMN_SYNONYM_STEMMED,

    /*Partial*/
    TABLE_COLUMN_ACTUAL_PARTIAL,
    TABLE_COLUMN_SYNOYM_PARTIAL,

    /*Fuzzy matching*/
    COLUMN_FUZZY,
    TABLE_FUZZY
}
