/*
 * Turns dictionary lookups of a query's tokens into scored matches against stored table names,
 * column names, synonyms and column values, each filed under a span of user tokens.
 * getMatchDetails wraps trie leaves into MatchDetails and records each ID holder's token
 * positions. updateProbableDictEntries then splits every match into runs of meta positions, builds
 * a leaf for each run and files it under its user-token spans in an exact map or a partial map.
 * The rank methods score matches from fixed constants, ordering checks and getAggProb. Fuzzy
 * helpers re-check leaves against the stored text and cache their verdicts in NLPThreadLocal,
 * while text helpers normalize and stem strings for the query language.
 */
package com.zoho.nlp.treedatastructure;

import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.data.DBDataInterface;
import com.zoho.nlp.datamodel.meta.DBMetaInterface;
import com.zoho.nlp.datamodel.permission.NLPDMPermission;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.DictInterface;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchSeq;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.matchfinder.data.DataLeaf;
import com.zoho.nlp.matchfinder.data.DataMatchUtil;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.dbdata.DBDataLeaf;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchUtil;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaLeaf;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchCategory;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchRank;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchUtil;
import com.zoho.nlp.matchfinder.fuzzystring.FuzzyStringMatcherUtil;
import com.zoho.nlp.matchfinder.idholder.AbstractDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbdata.AbstractDBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.AbstractDBMetaIDHolder;
import com.zoho.nlp.stemmer.SnowballStemmerFactory;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.treedatastructure.trie.TreeConstants;
import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.stemmer.snowball.SnowballStemmer;
import opennlp.tools.util.Span;

/**
 * Every member is static. Apart from the two stage sets filled at class load, state lives in the
 * maps the caller passes in and in the thread-local fuzzy cache.
 */
public class TreeUtil {

	private static final Logger LOGGER = Logger.getLogger(TreeUtil.class.getName());

	/**
	 * These are the meta sub-stages that isFullMatch reports as full matches: the direct, stemmed
	 * and fuzzy variants. The PARTIAL sub-stages are left out, so they always test as not full.
	 * The set is public and mutable, so anything added at run time changes isFullMatch results for
	 * every caller.
	 */
	public final static Set<DBMetaMatchSubStage> FULL_MATCH_METAMATCHSTAGES = new HashSet<>();
	/**
	 * These are the data-match stages that count as full, namely the direct, stemmed and fuzzy
	 * actual-data stages. isFullMatch(DBDataMatchStage) reads this set.
	 */
	public final static Set<DBDataMatchStage>    FULL_MATCH_DATAMATCHSTAGES = new HashSet<>();
	
	static {
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.COLUMN_FUZZY);
		FULL_MATCH_METAMATCHSTAGES.add(DBMetaMatchSubStage.TABLE_FUZZY);
		
		FULL_MATCH_DATAMATCHSTAGES.add(DBDataMatchStage.DATA_ACTUAL_DIRECT);
		FULL_MATCH_DATAMATCHSTAGES.add(DBDataMatchStage.DATA_ACTUAL_STEMMED);
		FULL_MATCH_DATAMATCHSTAGES.add(DBDataMatchStage.DATA_ACTUAL_FUZZY);
	}
	
	/**
	 * A null stage returns FALSE instead of being looked up, so callers can pass an unset stage
	 * without a null check.
	 */
	public static Boolean isFullMatch(DBDataMatchStage dataMatchStage) {
		if(dataMatchStage!=null && FULL_MATCH_DATAMATCHSTAGES.contains(dataMatchStage)) {
			return Boolean.TRUE;
		}
		
		return Boolean.FALSE;
	}
	
	/**
	 * Same membership test as the data overload, run against the meta sub-stage set. Null gives
	 * FALSE.
	 */
	public static Boolean isFullMatch(DBMetaMatchSubStage metaMatchStage) {
		if(metaMatchStage!=null && FULL_MATCH_METAMATCHSTAGES.contains(metaMatchStage)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
	/**
	 * Scores a match spread over a table and a column by adding their meta token counts and
	 * occurrence counts before scoring. Example: a table with 1 token and 1 occurrence, plus a
	 * column with 2 tokens and 2 occurrences, against 4 user entities, gives actual 3 and
	 * occurrences 3. The missed count is then 1, the parent count is 3 + 2 = 5, and the rank is
	 * 3/5 = 0.6. The sub-stage comes from the table category first.
	 */
	public static Pair<DBMetaMatchSubStage, DBMetaMatchRank> getPartiallyMatchedDataModelRank(MatchDetails tableMatchDetails,
			MatchDetails columnMatchDetails, int entitiesCount) {

		int actualTokensCount = tableMatchDetails.getActualTokensCount() + columnMatchDetails.getActualTokensCount();
		int occurenceCount = tableMatchDetails.getOccurenceCount() + columnMatchDetails.getOccurenceCount();

		double tempScore = getPartiallyMatchedRank(actualTokensCount, occurenceCount, entitiesCount);
		return new Pair<DBMetaMatchSubStage, DBMetaMatchRank>(
				getDBMetaMatchSubStageForPartialMatch(tableMatchDetails.getMatchCategory(), columnMatchDetails.getMatchCategory()),
				new DBMetaMatchRank(DBMetaMatchStage.PARTIAL, tempScore, Boolean.FALSE));
	}

	/**
	 * Single-match variant. It passes null as the table category, so the sub-stage is chosen only
	 * from this match's category, through the column branch below.
	 */
	public static Pair<DBMetaMatchSubStage, DBMetaMatchRank> getPartiallyMatchedDataModelRank(MatchDetails matchDetails,
			int entitiesCount) {
		double tempScore = getPartiallyMatchedRank(matchDetails.getActualTokensCount(),
				matchDetails.getOccurenceCount(), entitiesCount);
		return new Pair<DBMetaMatchSubStage, DBMetaMatchRank>(
				getDBMetaMatchSubStageForPartialMatch(null, matchDetails.getMatchCategory()),
				new DBMetaMatchRank(DBMetaMatchStage.PARTIAL, tempScore, Boolean.FALSE));
	}

	/**
	 * Maps the match categories of a partial match to a sub-stage. When both categories are
	 * present only the table category is examined, and a table category outside the name and
	 * synonym groups falls to the default. A null category from the lookup makes the switch throw;
	 * that exception, like any other, is logged and COLUMN_ACTUAL_PARTIAL is returned.
	 */
	private static DBMetaMatchSubStage getDBMetaMatchSubStageForPartialMatch(Byte tableMetaMatchCategory,
			Byte columnMetaMatchCategory) {
		try {
			// With both a table and a column match, the result is always a TABLE_COLUMN partial
			// sub-stage, picked by whether the table matched by name or by synonym.
			if (tableMetaMatchCategory != null && columnMetaMatchCategory != null) {
				DBMetaMatchCategory dbTblMetaMatchCategory = DBMetaMatchUtil.getDBMetaMatchCategory(tableMetaMatchCategory.byteValue());
				if (dbTblMetaMatchCategory == DBMetaMatchCategory.TABLE_NAME
						|| dbTblMetaMatchCategory == DBMetaMatchCategory.TABLE_NAME_SPLIT
						|| dbTblMetaMatchCategory == DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED
						|| dbTblMetaMatchCategory == DBMetaMatchCategory.TABLE_NAME_STEMMED) {
					return DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_PARTIAL;
				} else if (dbTblMetaMatchCategory == DBMetaMatchCategory.TABLE_SYNONYM
						|| dbTblMetaMatchCategory == DBMetaMatchCategory.TABLE_SYNONYM_STEMMED
						|| dbTblMetaMatchCategory == DBMetaMatchCategory.TABLE_SYNONYM_SPLIT
						|| dbTblMetaMatchCategory == DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED) {
					return DBMetaMatchSubStage.TABLE_COLUMN_SYNOYM_PARTIAL;
				}
			} else if (tableMetaMatchCategory != null) {
				DBMetaMatchCategory dbTblMetaMatchCategory = DBMetaMatchUtil.getDBMetaMatchCategory(tableMetaMatchCategory.byteValue());
				switch (dbTblMetaMatchCategory) {
				case TABLE_NAME:
				case TABLE_NAME_STEMMED:
				case TABLE_NAME_SPLIT:
				case TABLE_NAME_SPLIT_STEMMED:
					return DBMetaMatchSubStage.TABLE_ACTUAL_PARTIAL;
				case TABLE_SYNONYM:
				case TABLE_SYNONYM_STEMMED:
				case TABLE_SYNONYM_SPLIT:
				case TABLE_SYNONYM_SPLIT_STEMMED:
					return DBMetaMatchSubStage.TABLE_SYNOYM_PARTIAL;
				case TABLE_COLUMN_NAME:
					return DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_PARTIAL;
				case TABLE_COLUMN_NAME_STEMMED:
					return DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_PARTIAL;
				default:
					break;
				}
			} else if (columnMetaMatchCategory != null) {
				DBMetaMatchCategory dbMetaMatchCategory = DBMetaMatchUtil.getDBMetaMatchCategory(columnMetaMatchCategory.byteValue());
				switch (dbMetaMatchCategory) {
				case TABLE_NAME:
				case TABLE_NAME_STEMMED:
				case TABLE_NAME_SPLIT:
				case TABLE_NAME_SPLIT_STEMMED:
					return DBMetaMatchSubStage.TABLE_ACTUAL_PARTIAL;
				case TABLE_SYNONYM:
				case TABLE_SYNONYM_STEMMED:
				case TABLE_SYNONYM_SPLIT:
				case TABLE_SYNONYM_SPLIT_STEMMED:
					return DBMetaMatchSubStage.TABLE_SYNOYM_PARTIAL;
				case TABLE_COLUMN_NAME:
					return DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_PARTIAL;
				case TABLE_COLUMN_NAME_STEMMED:
					return DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_PARTIAL;
				case COLUMN_NAME:
					return DBMetaMatchSubStage.COLUMN_ACTUAL_PARTIAL;
				case COLUMN_SYNONYM:
					return DBMetaMatchSubStage.COLUMN_SYNOYM_PARTIAL;
				case COLUMN_NAME_SPLIT:
					return DBMetaMatchSubStage.COLUMN_ACTUAL_PARTIAL;
				case COLUMN_SYNONYM_SPLIT:
					return DBMetaMatchSubStage.COLUMN_SYNOYM_PARTIAL;
				case COLUMN_NAME_STEMMED:
					return DBMetaMatchSubStage.COLUMN_ACTUAL_PARTIAL;
				case COLUMN_SYNONYM_STEMMED:
					return DBMetaMatchSubStage.COLUMN_SYNOYM_PARTIAL;
				case COLUMN_NAME_SPLIT_STEMMED:
					return DBMetaMatchSubStage.COLUMN_ACTUAL_PARTIAL;
				case COLUMN_SYNONYM_SPLIT_STEMMED:
					return DBMetaMatchSubStage.COLUMN_SYNOYM_PARTIAL;
				default:
					break;
				}

			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while finding the DBMetaMatchSubStage", e);
		}
		// Reached for unmapped categories, when both categories are null, or after an exception.
		return DBMetaMatchSubStage.COLUMN_ACTUAL_PARTIAL;
	}

	/**
	 * Each user entity that found no match adds 2 to the denominator, on top of the meta token
	 * count. Example: 3 meta tokens, 2 occurrences, 4 user entities gives 2 missed and a parent
	 * count of 3 + 4 = 7, so the rank is 2/7, about 0.286. When occurrences equal the parent count
	 * the rank is fixed at 0.6 instead of 1. For instance 2 tokens, 2 occurrences and 2 entities
	 * give 0.6, and so do 0 occurrences with a parent count of 0.
	 */
	public static Double getPartiallyMatchedRank(int actualMetaTokensCount, int occurences, int userEntitiesCount) {
		double misstedOutEntitiesCount = userEntitiesCount - occurences;
		double parentEntitiesCount = actualMetaTokensCount + (misstedOutEntitiesCount * 2.0);
		double partialMatchRank = 0.0;

		if (occurences == parentEntitiesCount) {
			partialMatchRank = 0.6;
		} else if (occurences < parentEntitiesCount) {
			partialMatchRank = (occurences / parentEntitiesCount);
		} else if (occurences > parentEntitiesCount) {
			// When occurrences exceed the parent count the ratio is inverted so it stays at or
			// below 1. Example: 1 meta token, 3 occurrences and 3 entities give a parent count of
			// 1, so the rank is 1/3.
			partialMatchRank = (parentEntitiesCount / occurences);
		}
		return partialMatchRank;
	}

	/**
	 * The primary details are the column match and the secondary details are the table match. The
	 * result is TRUE only when both meta position lists are contiguous and ascending and the
	 * table's first user token comes strictly before the column's first user token. Example: table
	 * user positions [0] and column user positions [1, 2] give TRUE. Either user list empty gives
	 * FALSE.
	 */
	private static Boolean isTableColumnOrdered(MatchDetails primaryMatchDetails, MatchDetails secondaryMatchDetails) {
		if (primaryMatchDetails != null && secondaryMatchDetails != null
				&& isOrdered(primaryMatchDetails.getOrgMetaTokenPosList())
				&& isOrdered(secondaryMatchDetails.getOrgMetaTokenPosList())) {
			ArrayList<Byte> columnUserTokensPosList = primaryMatchDetails.getUserTokenPosList();
			ArrayList<Byte> tableUserTokensPosList = secondaryMatchDetails.getUserTokenPosList();
			if (columnUserTokensPosList.size() > 0 && tableUserTokensPosList.size() > 0) {
				Integer firstColumnUserTokenPos = (int) columnUserTokensPosList.get(0);
				Integer firstTableUserTokenPos = (int) tableUserTokensPosList.get(0);
				if (firstTableUserTokenPos < firstColumnUserTokenPos) {
					return Boolean.TRUE;
				}
			}
		}

		return Boolean.FALSE;
	}

	/**
	 * Scores a direct, stemmed or fuzzy meta match and returns its sub-stage with a rank. Table
	 * categories get fixed scores. Column categories go through getAggProb: when
	 * secondaryMatchDetails (a table match) is given, the ordering flag is passed on; otherwise
	 * the word sequence decides. A leaf that is not a DBMetaLeaf yields a pair holding two nulls,
	 * while an unlisted category returns null itself.
	 */
	public static Pair<DBMetaMatchSubStage, DBMetaMatchRank> getDirectlyMatchedDataModelRank(
			MatchDetails primaryMatchDetails, MatchDetails secondaryMatchDetails, double parentProb,
			int entityTokensCount) {
		DBMetaMatchSubStage metaMatchStage = null;
		DBMetaMatchRank tempMetaMatchRank = null;
		double tempScore = 0.0;
		Leaf trieLeaf = primaryMatchDetails.getTrieLeaf();
		if (trieLeaf instanceof DBMetaLeaf) {
			byte matchCategoryByteValue = primaryMatchDetails.getMatchCategory();
			DBMetaMatchCategory dbMetaMatchCategory = DBMetaMatchUtil.getDBMetaMatchCategory(matchCategoryByteValue);
			// Starts as TRUE and is only overwritten by the ordering checks. The fuzzy branches
			// leave it TRUE, so their ranks always report ordered.
			Boolean isOrdered = Boolean.TRUE;
			switch (dbMetaMatchCategory) {
			case TABLE_NAME:
			case TABLE_NAME_SPLIT:
				// Ordered table-name matches score 0.98 and unordered ones 0.86. The score is used
				// as is, with no query-category factor applied.
				Double tableProb = 0.98;
				isOrdered = isOrdered(primaryMatchDetails.getOrgMetaTokenPosList());
				if (!isOrdered) {
					tableProb = 0.86;
				}
				tempMetaMatchRank = new DBMetaMatchRank(DBMetaMatchStage.DIRECT, tableProb, isOrdered);
				metaMatchStage = DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT;
				break;
			case TABLE_NAME_STEMMED:
			case TABLE_NAME_SPLIT_STEMMED:
				Double tableStemmedProb = 0.98;
				isOrdered = isOrdered(primaryMatchDetails.getOrgMetaTokenPosList());
				if (!isOrdered) {
					tableStemmedProb = 0.81;
				}
				tempMetaMatchRank = new DBMetaMatchRank(DBMetaMatchStage.STEMMED, tableStemmedProb, isOrdered);
				metaMatchStage = DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED;
				break;
			case TABLE_SYNONYM:
			case TABLE_SYNONYM_SPLIT:
				Double tableSynonymProb = 0.98;
				isOrdered = isOrdered(primaryMatchDetails.getOrgMetaTokenPosList());
				if (!isOrdered) {
					tableSynonymProb = 0.86;
				}
				tempMetaMatchRank = new DBMetaMatchRank(DBMetaMatchStage.DIRECT, tableSynonymProb, isOrdered);
				metaMatchStage = DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT;
				break;
			case TABLE_SYNONYM_STEMMED:
			case TABLE_SYNONYM_SPLIT_STEMMED:
				Double tableSynonymStemmedProb = 0.91;
				isOrdered = isOrdered(primaryMatchDetails.getOrgMetaTokenPosList());
				if (!isOrdered) {
					tableSynonymStemmedProb = 0.81;
				}
				tempMetaMatchRank = new DBMetaMatchRank(DBMetaMatchStage.DIRECT, tableSynonymStemmedProb, isOrdered);
				metaMatchStage = DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED;
				break;
			// Column-name scoring. With a table match the base is 0.99, or 0.88 when the table and
			// column are out of order. Alone the base is 1.0, or 0.9 when the column's meta
			// positions are not contiguous. getAggProb then scales the base.
			case COLUMN_NAME:
			case COLUMN_NAME_SPLIT:
				if (secondaryMatchDetails != null) {
					// The occurrence count of the column is what remains of the entity tokens
					// after the table's share is taken out. Example: 5 entity tokens and 2 table
					// occurrences leave 3 for the column's word-sequence check.
					short tableTokensOccCount = secondaryMatchDetails.getOccurenceCount();
					int colTokesOccCount = entityTokensCount - tableTokensOccCount;
					parentProb = 0.99;
					isOrdered = isTableColumnOrdered(primaryMatchDetails, secondaryMatchDetails);
					if (!isOrdered) {
						parentProb = 0.88;
					}
					// Passing a non-null flag makes getAggProb use the table/column order factor,
					// 1 or 0.95, instead of the word sequence.
					tempScore = getAggProb(primaryMatchDetails, parentProb, colTokesOccCount, isOrdered);
					metaMatchStage = DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT;

				} else {
					parentProb = 1.0;
					isOrdered = isOrdered(primaryMatchDetails.getOrgMetaTokenPosList());
					if (!isOrdered) {
						parentProb = 0.9;
					}
					// Passing null makes getAggProb judge order from the column's own word
					// sequence. Example: ascending order with a STEMMED query gives 1.0 × 1 × 0.80
					// = 0.80.
					tempScore = getAggProb(primaryMatchDetails, parentProb, entityTokensCount, null);
					metaMatchStage = DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT;

				}
				tempMetaMatchRank = new DBMetaMatchRank(DBMetaMatchStage.DIRECT, tempScore, isOrdered);
				break;
			case COLUMN_SYNONYM:
			case COLUMN_SYNONYM_SPLIT:
				if (secondaryMatchDetails != null) {
					short tableTokensOccCount = secondaryMatchDetails.getOccurenceCount();
					int colTokesOccCount = entityTokensCount - tableTokensOccCount;
					parentProb = 0.95;
					isOrdered = isTableColumnOrdered(primaryMatchDetails, secondaryMatchDetails);
					if (!isOrdered) {
						parentProb = 0.83;
					}
					tempScore = getAggProb(primaryMatchDetails, parentProb, colTokesOccCount, isOrdered);
					metaMatchStage = DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT;

				} else {
					parentProb = 1.0;
					isOrdered = isOrdered(primaryMatchDetails.getOrgMetaTokenPosList());
					if (!isOrdered) {
						parentProb = 0.9;
					}
					tempScore = getAggProb(primaryMatchDetails, parentProb, entityTokensCount, null);
					metaMatchStage = DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT;

				}
				tempMetaMatchRank = new DBMetaMatchRank(DBMetaMatchStage.DIRECT, tempScore, isOrdered);
				break;
			// Stemmed column names get lower bases: 0.93 or 0.83 with a table match, 0.95 or 0.85
			// alone. The rank is tagged with the STEMMED stage.
			case COLUMN_NAME_STEMMED:
			case COLUMN_NAME_SPLIT_STEMMED:
				if (secondaryMatchDetails != null) {
					short tableTokensOccCount = secondaryMatchDetails.getOccurenceCount();
					int colTokesOccCount = entityTokensCount - tableTokensOccCount;
					parentProb = 0.93;
					isOrdered = isTableColumnOrdered(primaryMatchDetails, secondaryMatchDetails);
					if (!isOrdered) {
						parentProb = 0.83;
					}
					tempScore = getAggProb(primaryMatchDetails, parentProb, colTokesOccCount, isOrdered);
					metaMatchStage = DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED;

				} else {
					parentProb = 0.95;
					isOrdered = isOrdered(primaryMatchDetails.getOrgMetaTokenPosList());
					if (!isOrdered) {
						parentProb = 0.85;
					}
					tempScore = getAggProb(primaryMatchDetails, parentProb, entityTokensCount, null);
					metaMatchStage = DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED;
				}
				tempMetaMatchRank = new DBMetaMatchRank(DBMetaMatchStage.STEMMED, tempScore, isOrdered);
				break;
			// Stemmed column synonyms alone drop to 0.80, or 0.75 when unordered. With a table
			// match they use the same 0.95 and 0.83 bases as unstemmed synonyms.
			case COLUMN_SYNONYM_STEMMED:
			case COLUMN_SYNONYM_SPLIT_STEMMED:
				if (secondaryMatchDetails != null) {
					short tableTokensOccCount = secondaryMatchDetails.getOccurenceCount();
					int colTokesOccCount = entityTokensCount - tableTokensOccCount;
					parentProb = 0.95;
					isOrdered = isTableColumnOrdered(primaryMatchDetails, secondaryMatchDetails);
					if (!isOrdered) {
						parentProb = 0.83;
					}
					tempScore = getAggProb(primaryMatchDetails, parentProb, colTokesOccCount, isOrdered);
					metaMatchStage = DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED;

				} else {
					parentProb = 0.80;
					isOrdered = isOrdered(primaryMatchDetails.getOrgMetaTokenPosList());
					if (!isOrdered) {
						parentProb = 0.75;
					}
					tempScore = getAggProb(primaryMatchDetails, parentProb, entityTokensCount, null);
					metaMatchStage = DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED;
				}
				tempMetaMatchRank = new DBMetaMatchRank(DBMetaMatchStage.STEMMED, tempScore, isOrdered);
				break;
			// All four column fuzzy categories share the 0.60 base and the COLUMN_FUZZY sub-stage,
			// with or without a table match. The ordering flag here is still its TRUE default.
			case COLUMN_NAME_FUZZY:
			case COLUMN_NAME_SPLIT_FUZZY:
			case COLUMN_SYNONYM_FUZZY:
			case COLUMN_SYNONYM_SPLIT_FUZZY:
				if (secondaryMatchDetails != null) {
					short tableTokensOccCount = secondaryMatchDetails.getOccurenceCount();
					int colTokesOccCount = entityTokensCount - tableTokensOccCount;
					parentProb = 0.60;
					tempScore = getAggProb(primaryMatchDetails, parentProb, colTokesOccCount, isOrdered);
					metaMatchStage = DBMetaMatchSubStage.COLUMN_FUZZY;

				} else {
					parentProb = 0.60;
					tempScore = getAggProb(primaryMatchDetails, parentProb, entityTokensCount, null);
					metaMatchStage = DBMetaMatchSubStage.COLUMN_FUZZY;
				}
				tempMetaMatchRank = new DBMetaMatchRank(DBMetaMatchStage.FUZZY, tempScore, isOrdered);
				break;
			// Table fuzzy matches get a flat 0.60 with no aggregation.
			case TABLE_NAME_FUZZY:
			case TABLE_NAME_SPLIT_FUZZY:
			case TABLE_SYNONYM_FUZZY:
			case TABLE_SYNONYM_SPLIT_FUZZY:
				Double fuzzyProb = 0.60;
				tempMetaMatchRank = new DBMetaMatchRank(DBMetaMatchStage.FUZZY, fuzzyProb, isOrdered);
				metaMatchStage = DBMetaMatchSubStage.TABLE_FUZZY;
				break;

			// Returning null here, instead of a pair, means callers must handle both a null result
			// and a pair with null members.
			default:
				return null;
			}
		}
		return new Pair<DBMetaMatchSubStage, DBMetaMatchRank>(
				metaMatchStage, tempMetaMatchRank);
	}

	/**
	 * The result is the parent probability times an order factor times a query-category factor.
	 * With a flag, the order factor is 1 when ordered and 0.95 when not; with a null flag it comes
	 * from the word sequence, and an unlisted or null sequence leaves the score at 0.0. Example:
	 * parent 0.93, flag FALSE, ACTUAL_SPLITTED gives 0.93 × 0.95 = 0.8835, then × 0.75 = 0.662625.
	 */
	public static Double getAggProb(MatchDetails matchDetails, Double parentProb, int entityTokensCount,
			Boolean tableColumnOrdered) {
		Double aggProb = 0.0;
		// The word sequence is computed on every call but only consulted when tableColumnOrdered
		// is null.
		MatchSeq matchSeq = matchDetails.getWordPosSeq(entityTokensCount);
		QueryCategory queryCategory = matchDetails.getQueryCategory();
		if (tableColumnOrdered != null) {
			if (tableColumnOrdered) {
				aggProb = parentProb * 1;
			} else {
				aggProb = parentProb * 0.95;
			}
		} else {
			if (matchSeq == MatchSeq.ASCENDING_ORDER) {
				aggProb = parentProb * 1;
			} else if (matchSeq == MatchSeq.UNORDERED) {
				aggProb = parentProb * 0.95;
			} else if (matchSeq == MatchSeq.ASCENDING_ORDER_MISSING_FEW) {
				aggProb = parentProb * 0.9;
			} else if (matchSeq == MatchSeq.UNORDERED_MISSING_FEW) {
				aggProb = parentProb * 0.8;
			}
		}
		// A null or unlisted query category leaves the order-adjusted score unchanged.
		if (queryCategory != null) {
			if (queryCategory == QueryCategory.ACTUAL) {
				aggProb = aggProb * 1;
			} else if (queryCategory == QueryCategory.STEMMED) {
				aggProb = aggProb * 0.80;
			} else if (queryCategory == QueryCategory.ACTUAL_SPLITTED) {
				aggProb = aggProb * 0.75;
			} else if (queryCategory == QueryCategory.STEMMED_SPLITTED) {
				aggProb = aggProb * 0.60;
			}
		}
		return aggProb;
	}

	/**
	 * Groups user token positions into spans of consecutive positions, each with end exclusive and
	 * the given type, in first-seen order. Example: [1, 2, 4] gives (1,3) and (4,5). The input is
	 * expected to be ascending; [2, 1] instead gives the separate spans (2,3) and (1,2). Duplicate
	 * positions such as [1, 1] give one span (1,2), because the set drops the repeat. An empty
	 * list gives an empty set.
	 */
	public static Set<Span> getSpansForParitalMatches(ArrayList<Short> userTokensPosList, String spanType) {
		Set<Span> spanSet = new LinkedHashSet<Span>();
		int startIndex = -1;
		int endIndex = -1;

		int prevIndex = -1;

		for (Short userTokenPos : userTokensPosList) {
			int userTokenPosVal = userTokenPos;
			// The first position opens the first run. Its end is set one past it, so a single
			// position already forms a span.
			if (startIndex == -1) {
				startIndex = userTokenPos;
				endIndex = startIndex + 1;
			}
			if (prevIndex != -1) {
				if (prevIndex + 1 == userTokenPosVal) {
					endIndex = userTokenPosVal + 1;
				} else {
					// After a run closes, the current position opens the next run.
					if (startIndex != -1 && endIndex != -1) {
						spanSet.add(new Span(startIndex, endIndex, spanType));
						startIndex = userTokenPosVal;
						endIndex = userTokenPosVal + 1;
					} else {
						startIndex = userTokenPosVal;
						endIndex = userTokenPosVal + 1;
					}
				}
			}

			prevIndex = userTokenPosVal;
		}
		// Flushes the run still open when the loop ends. When the input is non-empty, start and
		// end are both set, so the first branch is taken.
		if (startIndex != -1 && endIndex != -1) {
			spanSet.add(new Span(startIndex, endIndex, spanType));
		} else if(startIndex != -1) {
			spanSet.add(new Span(startIndex, startIndex+1, spanType));
		} else if(endIndex != -1) {
			spanSet.add(new Span(endIndex, endIndex+1, spanType));
		} else if(prevIndex != -1) {
			spanSet.add(new Span(prevIndex, prevIndex+1, spanType));
		}

		return spanSet;
	}

	/**
	 * Splits one match into every run of list entries that starts at index i and keeps taking
	 * entries while each refined meta position is in 0 to metaTokensCount-1 and not yet used in
	 * that run. Each run prefix is emitted as its own leaf and filed by span. Example: refined [0,
	 * 1, 0] with 2 meta tokens gives runs {0}, {0,1} from i=0, then {1}, {1,2}, then {2}. The
	 * groups hold list indices, not meta positions.
	 */
	public static void updatePartialAndFullyMatchedDictEntries(AbstractIDHolder idHolder, MatchDetails matchDetails,
			Map<Span, Set<DictInfo>> exactlyMatchedEntries, Map<Span, Set<DictInfo>> partiallyMatchedEntries,
			DictInterface trieDictImpl, int phraseTokensCount, AbstractMisc abstractMiscImpl,
			Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, String query,
			DBDetails dbDetails) {
		ArrayList<Byte> orgMetaTokensPosList = matchDetails.getOrgMetaTokenPosList();
		ArrayList<Byte> userTokensPosList = matchDetails.getUserTokenPosList();
		byte matchCategory = matchDetails.getMatchCategory();
		int metaTokensCount = matchDetails.getActualTokensCount();
		int targtetTokenIndex = matchDetails.getTargetTokenPos();
		byte[] dictTypes = matchDetails.getDictTypes();
		QueryCategory queryCategory = matchDetails.getQueryCategory();
		// Positions are re-derived first, through the misc implementation and the recorded token
		// positions, so repeated tokens in a name map to distinct positions before runs are
		// formed.
		ArrayList<Byte> refinedMetaMatchPosList = abstractMiscImpl.getRefinedMetaTokensList(matchCategory,
				orgMetaTokensPosList, idHolderVSTokenPositions, dbDetails, idHolder);
		HashSet<Integer> metaTokensIndecesSet = getIndecesSet(metaTokensCount);
		Set<List<Integer>> visitiedIndexGroup = new HashSet<List<Integer>>();
		for (int i = 0; i < refinedMetaMatchPosList.size(); i++) {
			HashSet<Integer> visitedIndeces = new HashSet<Integer>();
			// A fresh copy for each start index, so a meta position can be used once per run but
			// again by runs that start later.
			Set<Integer> clonedMetaTokensIndecesSet = (HashSet<Integer>) metaTokensIndecesSet.clone();
			ArrayList<Integer> indexGroup =  new ArrayList<Integer>();
			for (int j= i;j< refinedMetaMatchPosList.size();j++) {
				int refinedMetaMatchPos = refinedMetaMatchPosList.get(j);
				// The run stops at the first position that is out of range or already used in this
				// run, and anything after it is left to later start indices.
				if (!clonedMetaTokensIndecesSet.contains(refinedMetaMatchPos)) {
					break;
				}
				visitedIndeces.add(j);
				clonedMetaTokensIndecesSet.remove(refinedMetaMatchPos);
				indexGroup.add(j);
				if(!visitiedIndexGroup.contains(indexGroup)) {
					// Cloned before it is stored, because indexGroup keeps growing as j advances
					// and a stored reference would change with it.
					ArrayList<Integer> clonedIndexGroup = (ArrayList<Integer>) indexGroup.clone();
					visitiedIndexGroup.add(clonedIndexGroup);
					HashSet<Integer> clonedVisitedIndeces = (HashSet<Integer>) visitedIndeces.clone();
					updatePartialAndFullyMatchedDictEntries(clonedVisitedIndeces, refinedMetaMatchPosList, userTokensPosList,
							metaTokensCount, targtetTokenIndex, matchCategory, dictTypes, idHolder, exactlyMatchedEntries,
							partiallyMatchedEntries, trieDictImpl, phraseTokensCount, query, queryCategory);
				}
			}

			// Emits the longest run from this start once more, using the live visited set,
			// whatever the seen-groups check decided.
			updatePartialAndFullyMatchedDictEntries(visitedIndeces, refinedMetaMatchPosList, userTokensPosList,
					metaTokensCount, targtetTokenIndex, matchCategory, dictTypes, idHolder, exactlyMatchedEntries,
					partiallyMatchedEntries, trieDictImpl, phraseTokensCount, query, queryCategory);

		}
	}

	/**
	 * A span is filed as exact only when every meta token matched once and the span is exactly
	 * that many user tokens wide. Everything else is filed as partial. Example: 2 meta tokens with
	 * 2 occurrences over span (3,5) is exact, but the same match split across non-adjacent user
	 * tokens gives width-1 spans that go to partial. Each span keeps an insertion-ordered set of
	 * DictInfo.
	 */
	private static void addSpans(Span[] spans, DictInfo dictMeta, Map<Span, Set<DictInfo>> spanVSExactDictMetaMap,
			Map<Span, Set<DictInfo>> spanVSPartialDictMetaMap, int occurencesCount, int metaTokensCount) {
		for (Span span : spans) {
			int spanLength = span.getEnd() - span.getStart();
			if (occurencesCount == metaTokensCount && metaTokensCount == spanLength) {
				if (spanVSExactDictMetaMap.containsKey(span)) {
					spanVSExactDictMetaMap.get(span).add(dictMeta);
				} else {
					Set<DictInfo> tempDictMetaSet = new LinkedHashSet<DictInfo>();
					tempDictMetaSet.add(dictMeta);
					spanVSExactDictMetaMap.put(span, tempDictMetaSet);
				}
			} else {
				if (spanVSPartialDictMetaMap.containsKey(span)) {
					spanVSPartialDictMetaMap.get(span).add(dictMeta);
				} else {
					Set<DictInfo> tempDictMetaSet = new LinkedHashSet<DictInfo>();
					tempDictMetaSet.add(dictMeta);
					spanVSPartialDictMetaMap.put(span, tempDictMetaSet);
				}
			}

		}
	}

	/**
	 * Builds one leaf and DictInfo for a single run and files it. The meta list and the user list
	 * are indexed by the same list indices, so they must be parallel. The ID holder type checks
	 * run in order, the first matching type wins, and a holder of none of these types produces
	 * nothing.
	 */
	private static void updatePartialAndFullyMatchedDictEntries(Set<Integer> visitedIndeces,
			ArrayList<Byte> orgMetaTokensPosIndecesList, ArrayList<Byte> orgUserTokensPosIndecesList,
			int metaTokensCount, int targetTokenPos, byte matchCategory, byte[] dictTypes, AbstractIDHolder idHolder,
			Map<Span, Set<DictInfo>> exactlyMatchedEntries, Map<Span, Set<DictInfo>> partiallyMatchedEntries,
			DictInterface trieDictImpl, int phraseTokensCount, String query, QueryCategory queryCategory) {

		// The occurrence count is the number of list entries in the run, and addSpans compares it
		// with the meta token count.
		int occurencesCount = visitedIndeces.size();
		// Both lists are picked at the same visited indices, so they stay aligned. The helper's
		// name says user, but it is also used for the meta positions.
		ArrayList<Byte> refinedMetaTokensIndeces = getRefinedUserTokensPosList(visitedIndeces,
				orgMetaTokensPosIndecesList);
		ArrayList<Byte> refinedUserTokensIndeces = getRefinedUserTokensPosList(visitedIndeces,
				orgUserTokensPosIndecesList);

		Leaf trieLeaf = null;

		if (idHolder instanceof AbstractDBDataIDHolder) {
			// The counts are narrowed to byte, so values above 127 wrap to negative numbers.
			trieLeaf = new DBDataLeaf(idHolder, (byte) metaTokensCount, (byte) targetTokenPos, matchCategory,
					dictTypes);
		} else if (idHolder instanceof AbstractDBMetaIDHolder) {
			trieLeaf = new DBMetaLeaf(idHolder, (byte) metaTokensCount, (byte) targetTokenPos, matchCategory,
					dictTypes);
		} else if (idHolder instanceof AbstractDataIDHolder) {
			trieLeaf = new DataLeaf(idHolder, (byte) metaTokensCount, (byte) targetTokenPos, matchCategory, dictTypes);
		}

		if(trieLeaf != null) {
			MatchDetails matchDetails = new MatchDetails(trieLeaf, queryCategory);
			matchDetails.setUserTokenPosList(refinedUserTokensIndeces);
			matchDetails.setOrgMetaTokenPosList(refinedMetaTokensIndeces);
			matchDetails.setOccurencesCount((short) occurencesCount);
			DictInfo dictMeta = new DictInfo(idHolder, matchDetails);
			dictMeta.setUserPhraseTokensCount(phraseTokensCount);
			dictMeta.setQuery(query);
			Span[] spans = TreeUtil.getSpanFromUserTokensPos(refinedUserTokensIndeces, dictMeta.getMatchDetails().getDictTypes(), trieDictImpl);

			addSpans(spans, dictMeta, exactlyMatchedEntries, partiallyMatchedEntries, occurencesCount, metaTokensCount);
		}
	}

	/**
	 * Sorts the caller's list in place, then scans from the smallest to the largest position and
	 * cuts it into runs of consecutive positions. Each run becomes one span per dict type, with
	 * end exclusive. Example: [5, 3, 4, 7] with one dict type gives (3,6) and (7,8). An empty list
	 * gives no spans. An exception is logged, and the spans built so far are returned.
	 */
	public static Span[] getSpanFromUserTokensPos(ArrayList<Byte> userTokensIndeces, byte[] dictTypes,
			DictInterface trieDictImpl) {
		Set<Span> spanList = new LinkedHashSet<Span>();
		Collections.sort(userTokensIndeces);
		try {
			List<List<Integer>> spanIndeces = new ArrayList<List<Integer>>();
			if (userTokensIndeces.size() > 0) {
				int startIndex = userTokensIndeces.get(0);
				int endIndex = userTokensIndeces.get(userTokensIndeces.size() - 1);

				ArrayList<Integer> tempIndexSet = new ArrayList<Integer>();
				for (int i = startIndex; i <= endIndex; i++) {
					// The list holds Byte values, so the int index is cast first. contains
					// compares with equals, and an Integer never equals a Byte.
					byte value = (byte) i;
					if (userTokensIndeces.contains(value)) {
						tempIndexSet.add(Integer.valueOf(value));
					} else {
						if (tempIndexSet.size() > 0) {
							spanIndeces.add((ArrayList<Integer>) tempIndexSet.clone());
							tempIndexSet = new ArrayList<Integer>();
						}
					}
				}

				if (tempIndexSet.size() > 0) {
					spanIndeces.add((ArrayList<Integer>) tempIndexSet.clone());
				}
			}
			for (List<Integer> indvSpanIndeces : spanIndeces) {
				if (indvSpanIndeces != null && indvSpanIndeces.size() > 0) {
					int startSpanIndex = indvSpanIndeces.get(0);
					int endSpanIndex = indvSpanIndeces.get(indvSpanIndeces.size() - 1);
					for (byte dictType : dictTypes) {
						Span span = new Span(startSpanIndex, endSpanIndex + 1, trieDictImpl.getDictType(dictType));
						spanList.add(span);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while finding spans ", e);
		}
		return spanList.toArray(new Span[spanList.size()]);
	}

	/**
	 * Returns the entries of the original list at the given indices, in the set's iteration order.
	 * An index past the list throws.
	 */
	private static ArrayList<Byte> getRefinedUserTokensPosList(Set<Integer> visitedIndeces,
			ArrayList<Byte> orgIndeces) {
		ArrayList<Byte> refinedIndeces = new ArrayList<Byte>();
		for (int visitedIndex : visitedIndeces) {
			Byte tempMetaTokenIndex = orgIndeces.get(visitedIndex);
			refinedIndeces.add(tempMetaTokenIndex);
		}

		return refinedIndeces;
	}

	/**
	 * Returns {0, ..., maxCount-1}, which is empty when maxCount is zero or negative.
	 */
	private static HashSet<Integer> getIndecesSet(int maxCount) {
		HashSet<Integer> indecesCount = new HashSet<Integer>();

		for (int i = 0; i < maxCount; i++) {
			indecesCount.add(i);
		}
		return indecesCount;
	}

	/**
	 * For table and column meta categories, recomputes matched positions against the stored name
	 * after the same preprocessing and stemming used for matching, so repeated tokens map to
	 * distinct positions. Other categories, non-meta categories and null return the input list
	 * unchanged. Any exception, for example a position beyond a name's token count, is logged and
	 * also returns the input list.
	 */
	public static ArrayList<Short> getRefinedMetaTokensList(AbstractIDHolder idHolder, MatchCategory matchCategory,
			ArrayList<Short> metaTokensList, DictInterface trieMetaImpl, DBDetails dbDetails, NLPDMPermission nlpDMPermission) throws Exception {
		try {
			if (null != matchCategory && matchCategory instanceof DBMetaMatchCategory) {
				DBMetaMatchCategory dbMetaMatchCategory = (DBMetaMatchCategory) matchCategory;

				switch (dbMetaMatchCategory) {
				case TABLE_NAME:
				case TABLE_NAME_STEMMED: {
					String orgTableName = ((DBMetaInterface) trieMetaImpl).getTableName(dbDetails,
							((AbstractDBMetaIDHolder) idHolder).getClusterID(),
							((AbstractDBMetaIDHolder) idHolder).getTableID(),
							((AbstractDBMetaIDHolder) idHolder).getColumnID());

					// The preprocessing and stemming steps must be the same ones used when the
					// trie was built, or token positions would not line up.
					String preProcessedTableName = TreeUtil.preProcessValue(orgTableName);
					String stemmedPreProcessedTableName = TreeUtil.getStemmedValue(preProcessedTableName);
					String[] stemmedPreProcessedTableNameTokens = TreeUtil
							.splitByWhiteSpace(stemmedPreProcessedTableName);
					return getRefinedMetaIndeces(stemmedPreProcessedTableNameTokens, metaTokensList);
				}
				case COLUMN_NAME:
				case COLUMN_NAME_STEMMED: {
					String orgColName = ((DBMetaInterface) trieMetaImpl).getColumnName(dbDetails,
							((AbstractDBMetaIDHolder) idHolder).getClusterID(),
							((AbstractDBMetaIDHolder) idHolder).getTableID(),
							((AbstractDBMetaIDHolder) idHolder).getColumnID());
					if (orgColName != null) {
						String preProcessedColName = TreeUtil.preProcessValue(orgColName);
						String stemmedPreProcessedColName = TreeUtil.getStemmedValue(preProcessedColName);
						String[] stemmePreProcessedColNameTokens = TreeUtil
								.splitByWhiteSpace(stemmedPreProcessedColName);
						return getRefinedMetaIndeces(stemmePreProcessedColNameTokens, metaTokensList);
					}
				}
				// a column without a name falls back to its synonyms
				case COLUMN_SYNONYM:
				case COLUMN_SYNONYM_STEMMED: {
					String[] synonyms = ((DBMetaInterface) trieMetaImpl).getSynonyms(dbDetails,
							((AbstractDBMetaIDHolder) idHolder).getClusterID(),
							((AbstractDBMetaIDHolder) idHolder).getTableID(),
							((AbstractDBMetaIDHolder) idHolder).getColumnID());
					// Keeps the synonym whose refinement covers the most distinct positions, and
					// ties keep the earlier synonym. If the synonyms are null or none matches any
					// position, an empty list is returned, not the input.
					int maxMatches = 0;
					ArrayList<Short> refinedMetaIndeces = new ArrayList<Short>();
					if (synonyms != null) {
						for (int i = 0; i < synonyms.length; i++) {
							String synonym = synonyms[i];
							String preProcessedColName = TreeUtil.preProcessValue(synonym);
							String stemmedPreProcessedColName = TreeUtil.getStemmedValue(preProcessedColName);
							String[] stemmePreProcessedColNameTokens = TreeUtil
									.splitByWhiteSpace(stemmedPreProcessedColName);
							ArrayList<Short> tempRefinedMetaIndeces = getRefinedMetaIndeces(
									stemmePreProcessedColNameTokens, metaTokensList);
							// Distinct positions are counted because getRefinedMetaIndeces repeats
							// a position when a token has no unused positions left.
							int uniqueMetaMatchesCount = new HashSet<Short>(tempRefinedMetaIndeces).size();
							if (uniqueMetaMatchesCount > maxMatches) {
								refinedMetaIndeces = tempRefinedMetaIndeces;
								maxMatches = uniqueMetaMatchesCount;
							}
						}
					}
					return refinedMetaIndeces;
				}
				default:
					return metaTokensList;
				}
			} else {
				return metaTokensList;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured in Trie dictionary", e);

			return metaTokensList;
		}
	}

	/**
	 * For each matched position, marks the first still-unused position of the same token as used,
	 * and reports it. A position whose token has no unused positions left keeps its
	 * own value. Example: tokens [a, b, a] and list [2, 0] give [0, 2]. Every position in the list
	 * must be below the token count.
	 */
	public static ArrayList<Short> getRefinedMetaIndeces(String[] stemmePreProcessedColNameTokens,
			ArrayList<Short> metaTokensList) {
		// Maps each token to its positions in ascending order, so the earliest unused position of
		// a token is taken first.
		Map<String, Set<Integer>> uniqueTokenWiseIndeces = new HashMap<String, Set<Integer>>();
		for (int i = 0; i < stemmePreProcessedColNameTokens.length; i++) {
			String stemmedToken = stemmePreProcessedColNameTokens[i];
			if (uniqueTokenWiseIndeces.containsKey(stemmedToken)) {
				uniqueTokenWiseIndeces.get(stemmedToken).add(i);
			} else {
				Set<Integer> tempIndecesSet = new LinkedHashSet<Integer>();
				tempIndecesSet.add(i);
				uniqueTokenWiseIndeces.put(stemmedToken, tempIndecesSet);
			}
		}
		ArrayList<Short> refinedMetaPosList = new ArrayList<Short>();
		Set<Integer> visitedIndeces = new HashSet<Integer>();
		for (Short actualMetaIndex : metaTokensList) {
			String targetToken = stemmePreProcessedColNameTokens[actualMetaIndex];
			Set<Integer> indeces = uniqueTokenWiseIndeces.get(targetToken);
			Short refinedIndex = actualMetaIndex;
			for (int index : indeces) {
				if (!visitedIndeces.contains(index)) {
					refinedIndex = (short) index;
					visitedIndeces.add(index);
					break;
				}
			}
			refinedMetaPosList.add(refinedIndex);
		}
		return refinedMetaPosList;
	}

	/**
	 * For each DBMetaLeaf, loads the stored name or synonym, preprocesses it and takes the token
	 * at the leaf's target position. That token is compared with targetCandidate within maxEdits,
	 * and the stemmed forms are compared too when doStemmedCheck is set. A matching leaf has its
	 * category changed in place to the fuzzy variant and is collected. A non-positive maxEdits or
	 * a null set returns an empty set. An exception is logged and stops the scan, and the leaves
	 * collected so far are returned.
	 */
	public static Set<Leaf> getFuzzyMatchedDBMetaInfo(Set<Leaf> metaInfoSet, String targetCandidate, Boolean doStemmedCheck, DictInterface trieDictImpl, int maxEdits, DBDetails dbDetails) {
		Set<Leaf> bestMetaInfoSet = new LinkedHashSet<Leaf>();
		
		try {
			if (maxEdits > 0 && metaInfoSet != null) {
				for (Leaf trieLeaf : metaInfoSet) {

					if (trieLeaf != null && trieLeaf instanceof DBMetaLeaf) {
						int matchPos = trieLeaf.getTargetTokenPos();
						AbstractIDHolder idHolder = trieLeaf.getID();

						Long clusterID = ((AbstractDBMetaIDHolder) idHolder).getClusterID();
						Long tableID = ((AbstractDBMetaIDHolder) idHolder).getTableID();
						Long columnID = ((AbstractDBMetaIDHolder) idHolder).getColumnID();
						short index = (short) ((AbstractDBMetaIDHolder) idHolder).getIndex();

						String preProcessedTokens[] = new String[0];
						if (columnID != null) {
							// An index of -1 selects the column's own name; any other index
							// selects a synonym.
							if (index == -1) {
								String orgColumnName = ((DBMetaInterface) trieDictImpl).getColumnName(dbDetails, clusterID, tableID, columnID);
								if (orgColumnName != null) {
									String preProcessedColumnName = TreeUtil.preProcessValue(orgColumnName);
									preProcessedTokens = TreeUtil.splitByWhiteSpace(preProcessedColumnName);

								}
							} else {
								String[] synonyms = ((DBMetaInterface) trieDictImpl).getSynonyms(dbDetails, clusterID, tableID, columnID);
								String orgColumnName;
								// With no synonyms stored, the column name stands in. An index
								// past the synonym array throws, which ends the whole scan.
								if (synonyms != null && synonyms.length > 0) {
									orgColumnName = synonyms[index];
								} else {
									orgColumnName = ((DBMetaInterface) trieDictImpl).getColumnName(dbDetails, clusterID, tableID, columnID);
								}
								if (orgColumnName != null) {
									String preProcessedColumnName = TreeUtil.preProcessValue(orgColumnName);
									preProcessedTokens = TreeUtil.splitByWhiteSpace(preProcessedColumnName);
								}
							}
						} else {
							String orgTableName = ((DBMetaInterface) trieDictImpl).getTableName(dbDetails, clusterID, tableID, columnID);
							String preProcessedTableName = TreeUtil.preProcessValue(orgTableName);
							preProcessedTokens = TreeUtil.splitByWhiteSpace(preProcessedTableName);
						}

						// A target position past the name's token count gives null, and the leaf
						// is skipped.
						String lowerCasedCandidate = getTargetWord(preProcessedTokens, matchPos);
						if (lowerCasedCandidate != null) {
							Boolean isFuzzyMatch = null;
							// Verdicts are cached per thread under a key built from both strings,
							// so repeated candidate pairs in the same thread skip the
							// edit-distance check.
							Object fuzzyMatchSt = NLPThreadLocal.getAttribute(getFuzzyKey(targetCandidate,
									lowerCasedCandidate));
							if (fuzzyMatchSt != null && fuzzyMatchSt instanceof Boolean) {
								isFuzzyMatch = (Boolean) fuzzyMatchSt;
							}
							if (isFuzzyMatch == null) {
								isFuzzyMatch = FuzzyStringMatcherUtil.isFuzzyMatch(targetCandidate, lowerCasedCandidate,
										maxEdits);
							}
							if (isFuzzyMatch != null) {
								NLPThreadLocal.setAttribute(getFuzzyKey(targetCandidate, lowerCasedCandidate),
										isFuzzyMatch);
							}
							if (isFuzzyMatch != null && isFuzzyMatch) {
								// The byte category is turned into its enum, mapped to the fuzzy
								// match type and stored back on the shared leaf, so the change is
								// visible to every holder of that leaf.
								trieLeaf.setMatchCategory(DBMetaMatchUtil.getDBMetaMatchCategory(
										DBMetaMatchUtil.getFuzzyMatchType(DBMetaMatchUtil.getDBMetaMatchCategory(trieLeaf.getMatchCategory()))));
								bestMetaInfoSet.add(trieLeaf);
							} else if (doStemmedCheck) {
								Boolean stemmedFuzzyMatch = null;
								String lowerCasedStemmedCandidate = TreeUtil.getStemmedValue(lowerCasedCandidate);
								String lowerCasedStemmedTargetCandidate = TreeUtil.getStemmedValue(targetCandidate);
								Object fuzzyMatchStatus = NLPThreadLocal.getAttribute(
										getFuzzyKey(lowerCasedStemmedTargetCandidate, lowerCasedStemmedCandidate));
								if (fuzzyMatchStatus != null && fuzzyMatchStatus instanceof Boolean) {
									stemmedFuzzyMatch = (Boolean) fuzzyMatchStatus;
								}
								if (stemmedFuzzyMatch == null) {
									stemmedFuzzyMatch = FuzzyStringMatcherUtil.isFuzzyMatch(lowerCasedStemmedTargetCandidate,
											lowerCasedStemmedCandidate, maxEdits);
								}
								NLPThreadLocal.setAttribute(
										getFuzzyKey(
												getFuzzyKey(lowerCasedStemmedTargetCandidate, lowerCasedStemmedCandidate),
												lowerCasedCandidate),
										stemmedFuzzyMatch);
								if (stemmedFuzzyMatch != null && Objects.equals(stemmedFuzzyMatch, Boolean.TRUE)) {
									trieLeaf.setMatchCategory(DBMetaMatchUtil.getDBMetaMatchCategory(
											DBMetaMatchUtil.getFuzzyMatchType(DBMetaMatchUtil.getDBMetaMatchCategory(trieLeaf.getMatchCategory()))));
									bestMetaInfoSet.add(trieLeaf);
								}

							}
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting fuzzy matches for meta", e);
		}

		return bestMetaInfoSet;
	}

	/**
	 * Returns null when either string is null. Otherwise the key embeds both strings in a fixed
	 * order, so swapping the arguments gives a different key.
	 */
	private static String getFuzzyKey(String targetCandidate, String lowerCasedCandidate) {
		if(targetCandidate != null && lowerCasedCandidate != null) {
			return "fuzzy match targetCandidate" + targetCandidate + " lowerCasedCandidate" + lowerCasedCandidate;
		}	
		else {
			return null;
		}
		
	}

	/**
	 * Same fuzzy flow as the meta version, but the stored text is the distinct value at the leaf's
	 * data index within its column. Leaves that are not DBDataLeaf are ignored. A missing data
	 * array or an index past its end skips the leaf. There is no null check on the set and no
	 * catch, so exceptions reach the caller.
	 */
	public static Set<Leaf> getFuzzyMatchedDBDataInfo(Set<Leaf> metaInfoSet, String targetCandidate, Boolean doStemmingCheck, DictInterface trieDataImpl, int maxEdits, DBDetails dbDetails) {
		Set<Leaf> bestMetaInfoSet = new LinkedHashSet<Leaf>();
		if (maxEdits > 0) {
			for (Leaf trieLeaf : metaInfoSet) {
				if (trieLeaf instanceof DBDataLeaf) {
					DBDataLeaf trieDBDataLeaf = (DBDataLeaf) trieLeaf;
					int matchPos = trieDBDataLeaf.getTargetTokenPos();
					AbstractIDHolder idHolder = trieDBDataLeaf.getID();
					Integer targetDataIndex = ((AbstractDBDataIDHolder) idHolder).getDataIndex();

					String[] distinctData = ((DBDataInterface) trieDataImpl).getDistinctData(dbDetails,
							((AbstractDBDataIDHolder) idHolder).getClusterID(),
							((AbstractDBDataIDHolder) idHolder).getTableID(),
							((AbstractDBDataIDHolder) idHolder).getColumnID());

					String targetData = null;
					if (distinctData != null && targetDataIndex < distinctData.length) {
						targetData = distinctData[targetDataIndex];
					}
					if (targetData != null) {

						String preProcessedData = TreeUtil.preProcessValue(targetData);
						String preProcessedTokens[] = TreeUtil.splitByWhiteSpace(preProcessedData);

						String lowerCasedCandidate = getTargetWord(preProcessedTokens, matchPos);
						if (lowerCasedCandidate != null) {
							Boolean isFuzzyMatch = null;

							Object fuzzyMatchStatus = NLPThreadLocal.getAttribute(
									getFuzzyKey(getFuzzyKey(targetCandidate, lowerCasedCandidate), lowerCasedCandidate));
							if (fuzzyMatchStatus != null && fuzzyMatchStatus instanceof Boolean) {
								isFuzzyMatch = (Boolean) fuzzyMatchStatus;
							}
							if (isFuzzyMatch == null) {
								isFuzzyMatch = FuzzyStringMatcherUtil.isFuzzyMatch(targetCandidate, lowerCasedCandidate,
										maxEdits);
							}
							if (isFuzzyMatch != null) {
								NLPThreadLocal.setAttribute(getFuzzyKey(targetCandidate, lowerCasedCandidate), isFuzzyMatch);
							}
							if (isFuzzyMatch != null && isFuzzyMatch) {
								trieDBDataLeaf.setMatchCategory(DBDataMatchUtil.getDBDataMatchCategory(
										DBDataMatchUtil.getFuzzyMatchType(DBDataMatchUtil.getDBDataMatchCategory(trieLeaf.getMatchCategory()))));
								bestMetaInfoSet.add(trieDBDataLeaf);
							} else if (doStemmingCheck) {
								String lowerCasedStemmedCandidate = TreeUtil.getStemmedValue(lowerCasedCandidate);
								String lowerCasedStemmedTargetCandidate = TreeUtil.getStemmedValue(targetCandidate);
								Boolean stemmedFuzzyMatch = null;

								Object fuzzyMatchSt = NLPThreadLocal.getAttribute(
										getFuzzyKey(lowerCasedStemmedTargetCandidate, lowerCasedStemmedCandidate));
								if (fuzzyMatchSt != null && fuzzyMatchSt instanceof Boolean) {
									stemmedFuzzyMatch = (Boolean) fuzzyMatchSt;
								}
								if (stemmedFuzzyMatch == null) {
									stemmedFuzzyMatch = FuzzyStringMatcherUtil.isFuzzyMatch(lowerCasedStemmedTargetCandidate,
											lowerCasedStemmedCandidate, maxEdits);
								}
								if (stemmedFuzzyMatch != null) {
									NLPThreadLocal.setAttribute(
											getFuzzyKey(lowerCasedStemmedTargetCandidate, lowerCasedStemmedCandidate),
											stemmedFuzzyMatch);
								}
								if (stemmedFuzzyMatch != null && stemmedFuzzyMatch) {
									trieDBDataLeaf.setMatchCategory(DBDataMatchUtil.getDBDataMatchCategory(
											DBDataMatchUtil.getFuzzyMatchType(DBDataMatchUtil.getDBDataMatchCategory(trieLeaf.getMatchCategory()))));
									bestMetaInfoSet.add(trieDBDataLeaf);
								}
							}
						}
					}
				}

			}
		}
		return bestMetaInfoSet;
	}

	/**
	 * Fuzzy check for plain data leaves. Every leaf is cast to DataIDHolder, and its text is
	 * fetched by ID and synonym index. A leaf of another type throws a ClassCastException to the
	 * caller. Matches have their category switched to the data fuzzy type in place.
	 */
	public static Set<Leaf> getFuzzyMatchedDataInfo(Set<Leaf> metaInfoSet, String targetCandidate, Boolean doStemmingCheck, DictInterface trieDataImpl, int maxEdits, DBDetails dbDetails)
			throws Exception {
		Set<Leaf> bestMetaInfoSet = new LinkedHashSet<Leaf>();
		if (maxEdits > 0) {
			for (Leaf trieLeaf : metaInfoSet) {
				int matchPos = trieLeaf.getTargetTokenPos();
				DataIDHolder id = (DataIDHolder) trieLeaf.getID();
				String data = ((TreeDataInterface) trieDataImpl).getData(id.getID(), id.getDataSynonymIndex());
				if (data != null) {
					String preProcessedData = TreeUtil.preProcessValue(data);
					String preProcessedTokens[] = TreeUtil.splitByWhiteSpace(preProcessedData);

					String lowerCasedCandidate = getTargetWord(preProcessedTokens, matchPos);
					if (lowerCasedCandidate != null) {
						Boolean isFuzzyMatch = null;
						Object fuzzyMatchSt = NLPThreadLocal.getAttribute(getFuzzyKey(targetCandidate,
								lowerCasedCandidate));
						if (fuzzyMatchSt != null && fuzzyMatchSt instanceof Boolean) {
							isFuzzyMatch = (Boolean) fuzzyMatchSt;
						}
						if (isFuzzyMatch == null) {
							isFuzzyMatch = FuzzyStringMatcherUtil.isFuzzyMatch(targetCandidate, lowerCasedCandidate,
									maxEdits);
						}
						if (isFuzzyMatch != null) {
							NLPThreadLocal.setAttribute(getFuzzyKey(targetCandidate, lowerCasedCandidate),
									isFuzzyMatch);
						}
						if (isFuzzyMatch != null && isFuzzyMatch) {
							trieLeaf.setMatchCategory(DataMatchUtil.getDataMatchCategory(
									DataMatchUtil.getFuzzyMatchType(DataMatchUtil.getDataMatchCategory(trieLeaf.getMatchCategory()))));
							bestMetaInfoSet.add(trieLeaf);
						} else if (doStemmingCheck) {
							String lowerCasedStemmedCandidate = TreeUtil.getStemmedValue(lowerCasedCandidate);
							String lowerCasedStemmedTargetCandidate = TreeUtil.getStemmedValue(targetCandidate);
							Boolean stemmedFuzzyMatch = null;
							Object fuzzyMatchStatus = NLPThreadLocal.getAttribute(getFuzzyKey(
									lowerCasedStemmedTargetCandidate, lowerCasedStemmedCandidate));
							if (fuzzyMatchStatus != null && fuzzyMatchStatus instanceof Boolean) {
								stemmedFuzzyMatch = (Boolean) fuzzyMatchStatus;
							}
							if (stemmedFuzzyMatch == null) {
								stemmedFuzzyMatch = FuzzyStringMatcherUtil.isFuzzyMatch(lowerCasedStemmedTargetCandidate,
										lowerCasedStemmedCandidate, maxEdits);
							}
							if (stemmedFuzzyMatch != null) {
								NLPThreadLocal.setAttribute(
										getFuzzyKey(lowerCasedStemmedTargetCandidate, lowerCasedStemmedCandidate),
										stemmedFuzzyMatch);
							}
							if (stemmedFuzzyMatch) {
								trieLeaf.setMatchCategory(DataMatchUtil.getDataMatchCategory(
										DataMatchUtil.getFuzzyMatchType(DataMatchUtil.getDataMatchCategory(trieLeaf.getMatchCategory()))));
								bestMetaInfoSet.add(trieLeaf);
							}
						}

					}
				}

			}
		}

		return bestMetaInfoSet;
	}

	/**
	 * Expects every leaf to be a LeafWithOrgWord and compares only the first token of its original
	 * data. On a match it collects the wrapped actual leaf, not the wrapper, and it leaves
	 * categories unchanged.
	 */
	public static Set<Leaf> getFuzzyMatchedInfo(Set<Leaf> metaInfoSet, String targetCandidate, Boolean doStemmingCheck,
			int maxEdits) throws Exception {
		Set<Leaf> bestMetaInfoSet = new LinkedHashSet<Leaf>();
		if (maxEdits > 0) {
			for (Leaf trieLeaf : metaInfoSet) {
				String data = ((LeafWithOrgWord) trieLeaf).getOrgData();
				if (data != null) {
					String preProcessedData = TreeUtil.preProcessValue(data);
					String preProcessedTokens[] = TreeUtil.splitByWhiteSpace(preProcessedData);
					String lowerCasedCandidate = getTargetWord(preProcessedTokens, 0);
					if (lowerCasedCandidate != null) {
						Boolean isFuzzyMatch = null;
						Object fuzzyMatchSt = NLPThreadLocal.getAttribute(getFuzzyKey(targetCandidate,
								lowerCasedCandidate));
						if (fuzzyMatchSt != null && fuzzyMatchSt instanceof Boolean) {
							isFuzzyMatch = (Boolean) fuzzyMatchSt;
						}
						if (isFuzzyMatch == null) {
							isFuzzyMatch = FuzzyStringMatcherUtil.isFuzzyMatch(targetCandidate, lowerCasedCandidate,
									maxEdits);
						}
						if (isFuzzyMatch != null) {
							NLPThreadLocal.setAttribute(getFuzzyKey(targetCandidate, lowerCasedCandidate),
									isFuzzyMatch);
						}
						if (isFuzzyMatch != null && isFuzzyMatch) {
							bestMetaInfoSet.add(((LeafWithOrgWord) trieLeaf).getActualLeaf());
						} else if (doStemmingCheck) {
							String lowerCasedStemmedCandidate = TreeUtil.getStemmedValue(lowerCasedCandidate);
							String lowerCasedStemmedTargetCandidate = TreeUtil.getStemmedValue(targetCandidate);
							Boolean stemmedFuzzyMatch = null;
							Object fuzzyMatchStatus = NLPThreadLocal.getAttribute(getFuzzyKey(
									lowerCasedStemmedTargetCandidate, lowerCasedStemmedCandidate));
							if (fuzzyMatchStatus != null && fuzzyMatchStatus instanceof Boolean) {
								stemmedFuzzyMatch = (Boolean) fuzzyMatchStatus;
							}
							if (stemmedFuzzyMatch == null) {
								stemmedFuzzyMatch = FuzzyStringMatcherUtil.isFuzzyMatch(lowerCasedStemmedTargetCandidate,
										lowerCasedStemmedCandidate, maxEdits);
							}
							if (stemmedFuzzyMatch != null) {
								NLPThreadLocal.setAttribute(
										getFuzzyKey(lowerCasedStemmedTargetCandidate, lowerCasedStemmedCandidate),
										stemmedFuzzyMatch);
							}
							if (stemmedFuzzyMatch) {
								bestMetaInfoSet.add(((LeafWithOrgWord) trieLeaf).getActualLeaf());
							}
						}
					}

				}

			}
		}
		return bestMetaInfoSet;
	}

	/**
	 * Returns null for positions past the end, so callers can skip the leaf. A negative position
	 * throws.
	 */
	public static String getTargetWord(String[] preProcessedColumnTokens, int matchPos) {
		if (matchPos < preProcessedColumnTokens.length) {
			return preProcessedColumnTokens[matchPos];
		} else {
			return null;

		}

	}

	/**
	 * Runs the run-splitting for every ID holder and every per-category MatchDetails. The exact
	 * and partial maps accumulate across all of them, so an entry can appear under several spans.
	 */
	public static void updateProbableDictEntries(
			Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> columnIDOccurencesMap,
			Map<Span, Set<DictInfo>> exactlyMatchedEntries, Map<Span, Set<DictInfo>> partiallyMatchedEntries,
			DictInterface trieDictImpl, int phraseTokensCount, AbstractMisc abstractMiscImpl,
			Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, String query,
			DBDetails dbDetails) {
		for (Entry<AbstractIDHolder, Map<MatchCategory, MatchDetails>> entry : columnIDOccurencesMap.entrySet()) {
			AbstractIDHolder idHolder = entry.getKey();
			Map<MatchCategory, MatchDetails> metaTypeVSMatchInfo = entry.getValue();
			for (Entry<MatchCategory, MatchDetails> entry1 : metaTypeVSMatchInfo.entrySet()) {
				MatchDetails matchDetails = entry1.getValue();
				updatePartialAndFullyMatchedDictEntries(idHolder, matchDetails, exactlyMatchedEntries,
						partiallyMatchedEntries, trieDictImpl, phraseTokensCount, abstractMiscImpl,
						idHolderVSTokenPositions, query, dbDetails);
			}

		}
	}

	/**
	 * Keys spans by their start and end only, so spans that differ only in type collapse to the
	 * last one iterated. A null map gives an empty result.
	 */
	public static Map<Pair<Integer, Integer>, Span> getStartEndIndexVSTableSpanMap(
			Map<Span, Set<DictInfo>> spanVSAllTokensMatchedTableIDS) {
		Map<Pair<Integer, Integer>, Span> startEndIndexVSTableSpanMap = new HashMap<Pair<Integer, Integer>, Span>();
		if (spanVSAllTokensMatchedTableIDS != null) {
			for (Entry<Span, Set<DictInfo>> entry : spanVSAllTokensMatchedTableIDS.entrySet()) {
				Span span = entry.getKey();
				Pair<Integer, Integer> pair = new Pair<Integer, Integer>(span.getStart(), span.getEnd());
				startEndIndexVSTableSpanMap.put(pair, span);
			}
		}

		return startEndIndexVSTableSpanMap;
	}

	/**
	 * Builds candidate spans for phrase tokens outside orgSpan: every suffix that ends at
	 * orgSpan's start, and every prefix that starts at orgSpan's end. Example: phrase start 0, 6
	 * tokens and orgSpan (2,4) give (0,2), (1,2), (4,6) and (4,5). The two sides together are
	 * capped at 100 spans. Only the first dict type is used, so dictTypes must be non-empty
	 * whenever a span is made.
	 */
	public static Set<Span> getLeftOutTokensSpan(Span orgSpan, int phraseTokensCount, int phraseStartIndex,
			byte[] dictTypes, DictInterface trieDictImpl) {

		int startSpanIndex = orgSpan.getStart();
		int endSpanIndex = orgSpan.getEnd();
		int thresholdCount = 0;
		Set<Span> leftOutSpans = new LinkedHashSet<Span>();
		if (phraseStartIndex < startSpanIndex) {
			int newSpanStartIndex = phraseStartIndex;
			int newSpanEndIndex = startSpanIndex;

			for (int i = newSpanStartIndex; i < newSpanEndIndex; i++) {
				int startIndex = i;
				int endIndex = newSpanEndIndex;
				leftOutSpans.add(new Span(startIndex, endIndex, trieDictImpl.getDictType(dictTypes[0])));
				thresholdCount++;
				if (thresholdCount >= 100) {
					break;
				}
			}
		}

		// The phrase ends at phraseStartIndex + phraseTokensCount, with end exclusive.
		if (phraseTokensCount + phraseStartIndex > endSpanIndex) {
			int newSpanStartIndex = endSpanIndex;
			int newSpanEndIndex = phraseTokensCount + phraseStartIndex;
			for (int i = newSpanEndIndex; i > newSpanStartIndex; i--) {
				int startIndex = newSpanStartIndex;
				int endIndex = i;
				leftOutSpans.add(new Span(startIndex, endIndex, trieDictImpl.getDictType(dictTypes[0])));
				thresholdCount++;
				if (thresholdCount >= 100) {
					break;
				}
			}
		}

		return leftOutSpans;
	}

	/**
	 * Casts both holders to meta ID holders and compares their table IDs with equals. A failed
	 * cast or a null first table ID is logged and gives FALSE.
	 */
	public static Boolean areTableIDSEqual(AbstractIDHolder firstIDHolder, AbstractIDHolder secondIDHolder) {
		try {
			if (((AbstractDBMetaIDHolder) firstIDHolder).getTableID()
					.equals(((AbstractDBMetaIDHolder) secondIDHolder).getTableID())) {
				return Boolean.TRUE;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while comparing table ids of abstractDBIDHolder", e);
		}
		return Boolean.FALSE;
	}

	/**
	 * Returns TRUE as soon as any table entry shares a table ID with any column entry, and FALSE
	 * for empty sets. There is no catch here, so a cast failure or a null ID reaches the caller.
	 */
	public static Boolean areTableIDSPartOfColIDS(Set<DictInfo> tablesDictMeta, Set<DictInfo> columnsDictMeta) {
		for (DictInfo tableDictMeta : tablesDictMeta) {
			AbstractIDHolder tableIDHolder = tableDictMeta.getIDHolder();
			for (DictInfo colDictMeta : columnsDictMeta) {
				AbstractIDHolder colIDHolder = colDictMeta.getIDHolder();
				if (((AbstractDBMetaIDHolder) colIDHolder).getTableID()
						.equals(((AbstractDBMetaIDHolder) tableIDHolder).getTableID())) {
					return Boolean.TRUE;
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Returns the smallest start and the largest end of the two spans, so disjoint spans also
	 * cover the gap between them. Example: (1,3) and (5,6) give (1,6). The type comes from
	 * dictTypes[0].
	 */
	public static Span getBiggestSpan(Span firstSpan, Span secondSpan, byte[] dictTypes, DictInterface trieDictImpl) {
		int startSpanIndex = firstSpan.getStart();
		int endSpanIndex = firstSpan.getEnd();
		if (secondSpan.getStart() < startSpanIndex) {
			startSpanIndex = secondSpan.getStart();
		}
		if (secondSpan.getEnd() > endSpanIndex) {
			endSpanIndex = secondSpan.getEnd();
		}
		return new Span(startSpanIndex, endSpanIndex, trieDictImpl.getDictType(dictTypes[0]));
	}

	/**
	 * Stems each space-separated token and rejoins the tokens with single spaces. Null gives an
	 * empty string.
	 */
	public static String getStemmedValue(String value) {
		String[] tokens = splitByWhiteSpace(value);
		StringBuilder stringBuilder = new StringBuilder("");
		for (String token : tokens) {
			String tempValue = stem(token);
			stringBuilder.append(tempValue).append(" ");
		}
		return stringBuilder.toString().trim();
	}

	public static String stem(String token) {
		// The stemmer is picked by the current query language, so the same token can stem
		// differently when the language changes between calls.
		SnowballStemmer snowballStemmer = SnowballStemmerFactory.getInstance(NLPUtil.getQueryLanguage());
		return (String) snowballStemmer.stem(token);
	}

	/**
	 * Splits on single spaces only, so runs of spaces give empty tokens: "a  b" gives ["a", "",
	 * "b"]. preProcessValue collapses whitespace first for that reason. Null gives an empty array,
	 * but "" gives [""].
	 */
	public static String[] splitByWhiteSpace(String value) {
		if (value != null) {
			String trimmedValue = getTrimmedValue(value);
			return trimmedValue.split(" ");
		}
		return new String[0];
	}

	/**
	 * Throws on null; callers check for null first.
	 */
	public static String getTrimmedValue(String value) {
		return value.trim();
	}

	/**
	 * Joins the array with single spaces before the string preprocessing.
	 */
	public static String preProcessValue(String[] valueArr) {
		return preProcessValue(arrayToString(valueArr));
	}

	public static String preProcessValue(String value) {
		return preProcessValue(value, NLPUtil.getQueryLanguage());
	}

	/**
	 * Steps run in a fixed order: special characters, then lower case, then accent normalization,
	 * then whitespace collapse. Accents are normalized after lowercasing, and for the given
	 * language. Null gives null.
	 */
	public static String preProcessValue(String value, Language language) {
		String processedValue = null;
		if (value != null) {
			Long startTime = System.nanoTime();
			processedValue = preProcessValueWithCase(value);
			processedValue = processedValue.toLowerCase();
			processedValue = AccentNormalizerUtil.normalizeAccents(processedValue, language);
			processedValue = processedValue.replaceAll("\\s+", " ");
			Long endTime = System.nanoTime();
			return processedValue;
		}
		return null;
	}
	/**
	 * Replaces each special character that is listed in TreeConstants and also has a case below.
	 * Most become a space, and apostrophes are removed, so "don't" becomes "dont". The value is
	 * then trimmed and its whitespace collapsed. Listed characters without a case are kept.
	 * Exceptions are logged, and the value as changed so far is still processed.
	 */
	public static String preProcessValueWithCase(String value) {
		if (value != null) {
			String[] preprocessCharArr = TreeConstants.NER_PREPROCESSING_SPECIAL_CHAR;
			try {
				for (String preProcessingChar : preprocessCharArr) {
					if (value.contains(preProcessingChar)) {
						switch (preProcessingChar) {
						case "_":
						case "-":
						case "/":
						case "*":
						// These Unicode spaces become ordinary spaces here because trim only
						// strips characters up to U+0020 and would leave them.
						case "\u00A0":
						case "\u2000":
						case "\u2001":
						case "\u2002":
						case "\u2003":
						case "\u2004":
						case "\u2005":
						case "\u2006":
						case "\u2007":
						case "\u2008":
						case "\u2009":
						case "\u200A":
						case "\u202F":
						case "\u205F":
						case "\u3000":
						case "\u1680":
						case "\u180E":
						case "$":
						case "#":
						case "\u200B":
						case "\uFEFF":
							value = value.replace(preProcessingChar, " ");
							break;
						case ".":
							// The regex form needs the escaped dot; an unescaped dot would match
							// any character.
							value = value.replaceAll("\\.", " ");
							break;
						case "\\":
							// Four backslashes in Java source give a regex matching one literal
							// backslash.
							value = value.replaceAll("\\\\", " ");
						case "'":
							value = value.replaceAll("'","");
						default:
							break;

						}
					}
				}

			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception occured while preprocessing ", e);
			}
			String processedValue = value.trim();
			processedValue = processedValue.replaceAll("\\s+", " ");
			return processedValue;
		}

		return null;
	}

	/**
	 * Removes the spaces between tokens, so "new york" becomes "newyork". Null gives an empty
	 * string.
	 */
	public static String mergeWithoutSpace(String word) {
		String[] splitWords = splitByWhiteSpace(word);
		String finalWord = "";
		for (int i = 0; i < splitWords.length; i++) {
			finalWord += splitWords[i];
		}
		return finalWord;
	}

	/**
	 * Joins the values with single spaces and trims the result. Null elements appear as "null",
	 * and an empty array gives "".
	 */
	public static String arrayToString(String[] array) {
		String str = "";
		for (String val : array) {
			str = str + val + " ";
		}
		str = str.trim();
		return str;
	}

	/**
	 * Unlike splitByWhiteSpace, an empty string gives an empty array here instead of [""].
	 */
	public static String[] splitByWhilteSpace(String value) {
		if (value != null && value.length() > 0) {
			String trimmedValue = getTrimmedValue(value);
			return trimmedValue.split(" ");
		} else {
			return new String[0];
		}
	}

	/**
	 * Returns the non-empty lines; lines holding only whitespace are kept. If reading fails, the
	 * error is logged and the lines read so far are returned.
	 */
	public static String[] readFileContents(String file) {
		List<String> fileContents = new ArrayList<String>();
		try {
			File outputSingleDatePattern = new File(file);
			BufferedReader br = new BufferedReader(new FileReader(outputSingleDatePattern));
			String line;
			while ((line = br.readLine()) != null) {
				if (!line.isEmpty()) {
					fileContents.add(line);
				}
			}
			br.close();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured whlile reading contents from file",e);
		}

		return fileContents.toArray(new String[fileContents.size()]);
	}

	/**
	 * Overwrites the split array in place with each token's stemmed form.
	 */
	public static String[] getStemmedTokens(String value) {
		String[] valueTokens = splitByWhiteSpace(value);
		for (int i = 0; i < valueTokens.length; i++) {
			valueTokens[i] = getStemmedValue(valueTokens[i]);
		}
		return valueTokens;
	}

	/**
	 * Fills a new array and leaves the input untouched. A null element becomes "" through
	 * getStemmedValue.
	 */
	public static String[] getStemmedTokens(String[] tokens) {
		String[] stemmedTokens = new String[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			stemmedTokens[i] = getStemmedValue(tokens[i]);
		}
		return stemmedTokens;
	}

	/**
	 * TRUE only when both lists are non-empty, contiguous and ascending, and the table's first
	 * index is below the column's. Example: table [0,1] with column [2] gives TRUE, while table
	 * [0,2] gives FALSE because it has a gap. Exceptions are logged and give FALSE.
	 */
	public static Boolean isOrdered(ArrayList<Byte> tableTokenMatchIndeces,
			ArrayList<Byte> columnTokenMatchIndeces) {
		try {
			if (tableTokenMatchIndeces != null && columnTokenMatchIndeces != null && tableTokenMatchIndeces.size() > 0
					&& columnTokenMatchIndeces.size() > 0) {
				Boolean tableTokenMatchesOrdered = isOrdered(tableTokenMatchIndeces);
				Boolean columnTokenMatchesOrdered = isOrdered(columnTokenMatchIndeces);
				if (tableTokenMatchesOrdered && columnTokenMatchesOrdered) {
					Byte firstTableTokenMatchIndex = tableTokenMatchIndeces.get(0);
					Byte firstColumnTokenMatchIndex = columnTokenMatchIndeces.get(0);
					if (firstTableTokenMatchIndex < firstColumnTokenMatchIndex) {
						return Boolean.TRUE;
					}
				}
			}
		}catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while checking the dictionary matches are ordered", e);
		}
		return Boolean.FALSE;
	}

	/**
	 * TRUE when each index is exactly one more than the previous one, and a single element counts.
	 * Examples: [2,3,4] gives TRUE, while [2,4] and [3,2] give FALSE. An empty list gives FALSE,
	 * and a null list throws.
	 */
	public static Boolean isOrdered(ArrayList<Byte> tokenMatchIndeces) {
		if (tokenMatchIndeces.size() > 0) {
			for (int i = 0; i < tokenMatchIndeces.size() - 1; i++) {
				// The right operand is an int, so the Byte on the left is unboxed and values, not
				// references, are compared.
				if (tokenMatchIndeces.get(i + 1) != tokenMatchIndeces.get(i) + 1) {
					return Boolean.FALSE;
				}
			}
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	/**
	 * Wraps each trie leaf into MatchDetails and records, per ID holder, the target positions that
	 * each query token hit. Actual and split-actual leaves are always added. Stemmed leaves are
	 * skipped when the same holder, position and category were already seen, so the map's
	 * iteration order decides which category wins. Leaves of any other query category add no
	 * details but still record positions.
	 */
	public static Set<MatchDetails> getMatchDetails(String token,
			Map<QueryCategory, Set<Leaf>> queryCategoryTrieLeavesPair,
			Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions) {
		Set<MatchDetails> matchDetailsSet = new LinkedHashSet<MatchDetails>();
		Set<Pair<AbstractIDHolder, Pair<Byte, Byte>>> vistiedIDHolderIndexPairSet = new HashSet<Pair<AbstractIDHolder, Pair<Byte, Byte>>>();
		for (Entry<QueryCategory, Set<Leaf>> entry : queryCategoryTrieLeavesPair.entrySet()) {
			QueryCategory queryCategory = entry.getKey();
			Set<Leaf> trieLeafSet = entry.getValue();
			for (Leaf trieLeaf : trieLeafSet) {
				AbstractIDHolder idHolder = trieLeaf.getID();
				Boolean updateIDHolderVSTokenPos = Boolean.TRUE;
				MatchDetails matchDetails;
				// The dedup key is the holder plus the leaf's target position and match category.
				// A stemmed hit on a different position or category is kept.
				Pair<Byte, Byte> indexVSMatchType = new Pair<Byte, Byte>(trieLeaf.getTargetTokenPos(),
						trieLeaf.getMatchCategory());
				Pair<AbstractIDHolder, Pair<Byte, Byte>> vistiedIDHolderIndexPair = new Pair<AbstractIDHolder, Pair<Byte, Byte>>(
						trieLeaf.getID(), indexVSMatchType);
				if (queryCategory == QueryCategory.ACTUAL || queryCategory == QueryCategory.ACTUAL_SPLITTED) {
					matchDetails = new MatchDetails(trieLeaf, queryCategory);
					matchDetailsSet.add(matchDetails);
					vistiedIDHolderIndexPairSet.add(vistiedIDHolderIndexPair);
				} else if (queryCategory == QueryCategory.STEMMED || queryCategory == QueryCategory.STEMMED_SPLITTED) {
					// stemmed matches only count when the same leaf position was not already matched
					if (!vistiedIDHolderIndexPairSet.contains(vistiedIDHolderIndexPair)) {
						matchDetails = new MatchDetails(trieLeaf, queryCategory);
						matchDetailsSet.add(matchDetails);
						vistiedIDHolderIndexPairSet.add(vistiedIDHolderIndexPair);
					} else {
						updateIDHolderVSTokenPos = Boolean.FALSE;
					}

				}
				// Positions go into insertion-ordered sets keyed by the token string, so repeats
				// collapse while the first-seen order is kept. This map is shared with
				// updatePartialAndFullyMatchedDictEntries.
				if (updateIDHolderVSTokenPos) {
					if (idHolderVSTokenPositions.containsKey(idHolder)) {
						Map<String, LinkedHashSet<Byte>> tokenVSIndeces = idHolderVSTokenPositions.get(idHolder);
						if (!tokenVSIndeces.containsKey(token)) {
							LinkedHashSet<Byte> tempIndeces = new LinkedHashSet<Byte>();
							tempIndeces.add(trieLeaf.getTargetTokenPos());
							tokenVSIndeces.put(token, tempIndeces);
						} else {
							tokenVSIndeces.get(token).add(trieLeaf.getTargetTokenPos());
						}
					} else {
						Map<String, LinkedHashSet<Byte>> tempTokenVsIndecesSet = new HashMap<String, LinkedHashSet<Byte>>();
						LinkedHashSet<Byte> tempIndeces = new LinkedHashSet<Byte>();
						tempIndeces.add(trieLeaf.getTargetTokenPos());
						tempTokenVsIndecesSet.put(token, tempIndeces);
						idHolderVSTokenPositions.put(idHolder, tempTokenVsIndecesSet);
					}
				}
			}

		}
		return matchDetailsSet;
	}

}
