/*
 * Holds fixed scores between 0.25 and 1.0 that rate how closely query text matched dictionary
 * entries or table and column metadata. Every exact form scores at least as high as its own
 * stemmed, unordered or synonym variants.
 */
package com.zoho.nlp.matchfinder.dbmeta;

@SuppressWarnings("javadoc")
public class DBMetaConstants {

	// Dict Probabilities
	public static final double QUERY_CATEGORY_ACTUAL = 1.0;
	/**
	 * Query-side scores drop from 1.0 for the actual text to 0.6 for stemmed and split text, and
	 * stemming and splitting each lower the score on their own.
	 */
	public static final double QUERY_CATEGORY_STEMMED = 0.8;
	public static final double QUERY_CATEGORY_ACTUAL_SPLITTED = 0.75;
	public static final double QUERY_CATEGORY_STEMMED_SPLITTED = 0.6;
	public static final double DICT_META_PROBABILITY_DIRECT_COLUMN = 1.0;
	/**
	 * Each unordered dictionary match scores 0.95, which is 0.05 below its ordered form.
	 */
	public static final double DICT_PROBABILITY_DIRECT_COLUMN_UNORDERED = 0.95;
	public static final double DICT_META_PROBABILITY_DIRECT_TABLE = 1.0;
	public static final double DICT_PROBABILITY_DIRECT_TABLE_UNORDERED = 0.95;
	public static final double DICT_META_PROBABILITY_DIRECT_TABLE_COLUMN = 1.0;
	public static final double DICT_PROBABILITY_DIRECT_TABLE_COLUMN_UNORDERED = 0.95;
	
	// Meta Probabilities
	public static final double META_PROBABILITY_DIRECT_TABLE_COLUMN = 0.99;
	public static final double META_PROBABILITY_DIRECT_COLUMN = 1.0;
	public static final double META_PROBABILITY_SYNONYM = 1.0;
	
	public static final double META_PROBABILITY_DIRECT_TABLE = 0.98;
	public static final double META_PROBABILITY_SYNONYM_TABLE = 0.98;
	
	public static final double META_PROBABILITY_STEM_TABLE_COLUMN = 0.93;
	public static final double META_PROBABILITY_STEM_COLUMN = 0.95;
	public static final double META_PROBABILITY_STEMMED_TABLE = 0.91;
	public static final double META_PROBABILITY_SYNONYM_STEMMED_TABLE = 0.91;
	/**
	 * Losing word order takes table-column from 0.99 to 0.88, a 0.11 drop, while stemming only
	 * drops it 0.06, to 0.93.
	 */
	public static final double META_PROBABILITY_DIRECT_TABLE_COLUMN_UNORDERED = 0.88;
	
	public static final double META_PROBABILITY_DIRECT_COLUMN_UNORDERED = 0.90;
	public static final double META_PROBABILITY_SYNONYM_UNORDERED = 0.90;
	public static final double META_PROBABILITY_DIRECT_TABLE_UNORDERED = 0.86;
	public static final double META_PROBABILITY_SYNONYM_TABLE_UNORDERED = 0.86;
	
	public static final double META_PROBABILITY_STEM_TABLE_COLUMN_UNORDERED = 0.83;
	public static final double META_PROBABILITY_SYNONYM_WITH_TABLE_UNORDERED = 0.83;

	/**
	 * At 0.85 this is above the 0.83 values declared before it, so the order of declaration does
	 * not follow the order of scores.
	 */
	public static final double META_PROBABILITY_STEM_COLUMN_UNORDERED = 0.85;
	public static final double META_PROBABILITY_STEMMED_TABLE_UNORDERED = 0.81;
	public static final double META_PROBABILITY_SYNONYM_STEMMED_TABLE_UNORDERED = 0.81;
	
	public static final double META_PROBABILITY_UNORDERED_COMBO = 0.7;
	public static final double META_PROBABILITY_PARTIAL_MATCH = 0.6;
	public static final double META_PROBABILITY_FUZZY_MATCH = 0.6;
	
	public static final double META_PROBABILITY_BACKUP = 0.3;
	/**
	 * Synonym with table scores 0.95, above both its 0.83 unordered form and the 0.75 stem-synonym
	 * with table.
	 */
	public static final double META_PROBABILITY_SYNONYM_WITH_TABLE = 0.95;
	
	/**
	 * Stem + Synonym probabilities
	 */
	public static final double META_PROBABILITY_STEM_SYNONYM = 0.8;
	public static final double META_PROBABILITY_STEM_SYNONYM_UNORDERED = 0.75;
	public static final double META_PROBABILITY_STEM_SYNONYM_WITH_TABLE = 0.75;
	
	// COLUMN - Ordering information
	public static final double META_PROBABILITY_ASCENDING = 1.0;
	/**
	 * Missing a few terms costs 0.1 when terms are ascending (1.0 to 0.9) and 0.15 when they are
	 * unordered (0.95 to 0.8).
	 */
	public static final double META_PROBABILITY_UNORDERED = 0.95;
	public static final double META_PROBABILITY_ASCENDING_MISSING_FEW = 0.9;
	public static final double META_PROBABILITY_UNORDERED_MISSING_FEW = 0.8;
	
	// TABLE - Default/Non-Default Information
	public static final double META_PROBABILITY_TABLE_DEFAULT = 1.0;
	public static final double META_PROBABILITY_TABLE_COLUMN = 0.9;
	public static final double META_PROBABILITY_COLUMNMATCH_PREFERENCE = 1.0;
	public static final double META_PROBABILITY_TABLEMATCH_PREFERENCE = 0.5;
	/**
	 * A non-default table scores 0.25, which is a quarter of the 1.0 default-table score.
	 */
	public static final double META_PROBABILITY_TABLE_NONDEFAULT = 0.25;
	
	/**
	 * NER for DBMeta query matching
	 */
	public static final Double DBMETA_STAGE_CONTRIBUTION = 0.5;
	/**
	 * These are boxed Double, unlike the primitive scores above, and the three contributions 0.5,
	 * 0.4 and 0.1 add to exactly 1.0.
	 */
	public static final Double DBMETA_PROBABILITY_CONTRIBUTION = 0.4;
	public static final Double DBMETA_NERTYPE_CONTRIBUTION = 0.1;
}
