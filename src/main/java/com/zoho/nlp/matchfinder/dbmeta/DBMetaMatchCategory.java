/*
 * Lists the ways a query can match database metadata: column or table, name or synonym, whole or
 * split, plain, stemmed, fuzzy or stemmed plus fuzzy, and table-column cross matches. Each
 * constant carries a fixed integer code, read through getMatchCategory. Codes run from 0 to 35 in
 * declaration order, so each code equals the constant's ordinal.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.matchfinder.MatchCategory;

import java.io.Serializable;

/**
 * Defines the match category of meta data type
 *
 */
public enum DBMetaMatchCategory implements Serializable, MatchCategory {
    /**
     * The codes fall into groups: 0-3 are column matches, 4-7 table, 8-15 stemmed, 16-17 cross,
     * 18-26 fuzzy and 27-35 stemmed fuzzy.
     */
    COLUMN_NAME(0),
    COLUMN_SYNONYM(1),
    COLUMN_NAME_SPLIT(2),
    COLUMN_SYNONYM_SPLIT(3),

    TABLE_NAME(4),
    TABLE_SYNONYM(5),
    TABLE_NAME_SPLIT(6),
    TABLE_SYNONYM_SPLIT(7),

    COLUMN_NAME_STEMMED(8),
    COLUMN_SYNONYM_STEMMED(9),
    COLUMN_NAME_SPLIT_STEMMED(10),
    COLUMN_SYNONYM_SPLIT_STEMMED(11),

    TABLE_NAME_STEMMED(12),
    TABLE_SYNONYM_STEMMED(13),
    TABLE_NAME_SPLIT_STEMMED(14),
    TABLE_SYNONYM_SPLIT_STEMMED(15),

    /*Cross between table name and column name*/
    TABLE_COLUMN_NAME(16),
    TABLE_COLUMN_NAME_STEMMED(17),

    /*Fuzzy matching in default*/
    COLUMN_NAME_FUZZY(18),
    COLUMN_SYNONYM_FUZZY(19),
    COLUMN_NAME_SPLIT_FUZZY(20),
    COLUMN_SYNONYM_SPLIT_FUZZY(21),

    TABLE_NAME_FUZZY(22),
    TABLE_SYNONYM_FUZZY(23),
    TABLE_NAME_SPLIT_FUZZY(24),
    TABLE_SYNONYM_SPLIT_FUZZY(25),

    TABLE_COLUMN_NAME_FUZZY(26),

    /*fuzzy + stemming considering..*/
    COLUMN_NAME_STEMMED_FUZZY(27),
    COLUMN_SYNONYM_STEMMED_FUZZY(28),
    COLUMN_NAME_SPLIT_STEMMED_FUZZY(29),
    COLUMN_SYNONYM_SPLIT_STEMMED_FUZZY(30),

    TABLE_NAME_STEMMED_FUZZY(31),
    TABLE_SYNONYM_STEMMED_FUZZY(32),
    TABLE_NAME_SPLIT_STEMMED_FUZZY(33),
    TABLE_SYNONYM_SPLIT_STEMMED_FUZZY(34),

    TABLE_COLUMN_NAME_STEMMED_FUZZY(35);
    /**
     * The codes stay within 0..35, which fits a signed byte, and leaves store the category as a
     * byte.
     */
    private int dbDataMatchCategory;

    DBMetaMatchCategory(int dbDataMatchCategory) {
        this.dbDataMatchCategory = dbDataMatchCategory;
    }

    @Override
    public int getMatchCategory() {
        return dbDataMatchCategory;
    }

    @Override
    public String toString() {
        // The code is printed, not the constant name, so TABLE_SYNONYM gives
        // "DBMetaMatchCategory:5".
        return "DBMetaMatchCategory:" + dbDataMatchCategory + "";
    }
}
