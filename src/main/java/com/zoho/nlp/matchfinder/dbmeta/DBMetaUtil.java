/*
 * Static helpers for database-metadata matching. updateColumnTableOccurencesMap sorts incoming
 * match details into a column map or a table map, keyed by ID holder and then by match category,
 * and relies on the two private helpers to create new entries. The three table/column pairing
 * methods check that a column match and a table match resolve to the same table, hand the scoring
 * to TreeUtil and return null otherwise. getMetaMatchSubStageVSDataModeRank wraps a scored pair
 * into a DBMetaMatchDetails, so a pairing result has to be checked for null before it is passed
 * there. The remaining methods merge spans, count span tokens and rewrite leaf categories to their
 * stemmed forms.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataLeaf;
import com.zoho.nlp.matchfinder.idholder.AbstractDBIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

public class DBMetaUtil {

	/**
	 * Both maps are filled in place and must be non-null; a null matchDetails array leaves them
	 * unchanged. Entries are merged per ID holder and per DBMetaMatchCategory, so a repeat hit of
	 * the same holder and category only records another word position on the stored MatchDetails
	 * instead of adding a new entry.
	 */
	public static void updateColumnTableOccurencesMap(MatchDetails[] matchDetails, Set<Long> allowedClusters,
			Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> columnIDOccurencesMap,
			Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> tableIDOccurencesMap, int wordPos) {
		if (matchDetails != null) {
			for (MatchDetails parentMatchDetails : matchDetails) {
				byte currMatchCategory = parentMatchDetails.getMatchCategory();
				Leaf trieLeaf = parentMatchDetails.getTrieLeaf();
				AbstractDBIDHolder idHolder = (AbstractDBIDHolder) parentMatchDetails.getID();
				QueryCategory queryCategory = parentMatchDetails.getQueryCategory();

				// A null allowedClusters accepts every cluster. Details whose leaf is neither a
				// DBMetaLeaf nor a DBDataLeaf are skipped, so the helpers below always get a leaf
				// type they can rebuild.
				if ((allowedClusters == null || allowedClusters.contains(idHolder.getClusterID()))
						&& (trieLeaf instanceof DBMetaLeaf || trieLeaf instanceof DBDataLeaf)) {
					DBMetaMatchCategory dbMetaMatchCategory = DBMetaMatchUtil.getDBMetaMatchCategory(currMatchCategory);

					// The sixteen table name and table synonym categories (plain, stemmed, fuzzy,
					// split and their combinations) route to the table map; every other category
					// routes to the column map.
					if (dbMetaMatchCategory != DBMetaMatchCategory.TABLE_NAME
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_NAME_STEMMED
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_NAME_FUZZY
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_NAME_STEMMED_FUZZY
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_SYNONYM
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_SYNONYM_STEMMED
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_SYNONYM_FUZZY
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_SYNONYM_STEMMED_FUZZY
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_NAME_SPLIT
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_NAME_SPLIT_FUZZY
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED_FUZZY
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_SYNONYM_SPLIT
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_FUZZY
							&& dbMetaMatchCategory != DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED_FUZZY

					) {
						// The holder is already known: its inner map is reused, and the code
						// either extends the existing entry for this category or adds a new one.
						if (columnIDOccurencesMap.containsKey(idHolder)) {
							Map<MatchCategory, MatchDetails> prevMetaTypeVSMetaInfoMap = columnIDOccurencesMap
									.get(idHolder);
							MatchDetails prevMatchDetails = prevMetaTypeVSMetaInfoMap.get(dbMetaMatchCategory);
							if (prevMatchDetails != null) {
								// wordPos is narrowed to a byte here, so it must stay within byte
								// range to be recorded unchanged.
								prevMatchDetails.addWordPos(parentMatchDetails.getTargetTokenPos(), (byte) wordPos);
							} else {
								putIDHolderOccurenceMap(parentMatchDetails, queryCategory, wordPos,
										prevMetaTypeVSMetaInfoMap);
							}
						} else {
							updateIDHolderOccurenceMap(parentMatchDetails, queryCategory, wordPos, idHolder,
									columnIDOccurencesMap);
						}

					} else {
						if (tableIDOccurencesMap.containsKey(idHolder)) {
							Map<MatchCategory, MatchDetails> prevMetaTypeVSMetaInfoMap = tableIDOccurencesMap
									.get(idHolder);
							MatchDetails prevMatchDetails = prevMetaTypeVSMetaInfoMap.get(dbMetaMatchCategory);
							if (prevMatchDetails != null) {
								prevMatchDetails.addWordPos(parentMatchDetails.getTargetTokenPos(), (byte) wordPos);
							} else {
								putIDHolderOccurenceMap(parentMatchDetails, queryCategory, wordPos,
										prevMetaTypeVSMetaInfoMap);
							}
						} else {
							updateIDHolderOccurenceMap(parentMatchDetails, queryCategory, wordPos, idHolder,
									tableIDOccurencesMap);
						}

					}
				}

			}
		}
	}

	/**
	 * Adds one category entry to an existing inner map. It stores a new MatchDetails around a
	 * fresh leaf of the same kind, built from the detail's fields, so later addWordPos calls go to
	 * that new object and not to the caller's detail.
	 */
	private static void putIDHolderOccurenceMap(MatchDetails parentMatchDetails, QueryCategory parentQueryCateogry,
			int wordPos, Map<MatchCategory, MatchDetails> prevMetaTypeVSMetaInfoMap) {
		Leaf tempMatchInfo = null;
		Leaf parentTrieLeaf = parentMatchDetails.getTrieLeaf();
		if (parentTrieLeaf instanceof DBDataLeaf) {
			tempMatchInfo = new DBDataLeaf(parentMatchDetails.getID(), parentMatchDetails.getActualTokensCount(),
					parentMatchDetails.getTargetTokenPos(), parentMatchDetails.getMatchCategory(),
					parentMatchDetails.getDictTypes());
		} else if (parentTrieLeaf instanceof DBMetaLeaf) {
			tempMatchInfo = new DBMetaLeaf(parentMatchDetails.getID(), parentMatchDetails.getActualTokensCount(),
					parentMatchDetails.getTargetTokenPos(), parentMatchDetails.getMatchCategory(),
					parentMatchDetails.getDictTypes());
		}
		if (tempMatchInfo != null) {
			MatchDetails matchDetails = new MatchDetails(tempMatchInfo, parentQueryCateogry);
			matchDetails.addWordPos(parentMatchDetails.getTargetTokenPos(), (byte) wordPos);
			DBMetaMatchCategory dbMetaMatchCategory = DBMetaMatchUtil
					.getDBMetaMatchCategory(parentMatchDetails.getMatchCategory());
			prevMetaTypeVSMetaInfoMap.put(dbMetaMatchCategory, matchDetails);
		}

	}

	/**
	 * Builds the entry the same way as putIDHolderOccurenceMap, but for a holder not yet in the
	 * map: it creates the holder's inner HashMap holding this single category entry and stores it
	 * under idHolder.
	 */
	private static void updateIDHolderOccurenceMap(MatchDetails parentMatchDetails, QueryCategory queryCategory,
			int wordPos, AbstractIDHolder idHolder,
			Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> idHolderOccurenceMap) {
		Leaf tempMatchInfo = null;
		Leaf parentTrieLeaf = parentMatchDetails.getTrieLeaf();
		if (parentTrieLeaf instanceof DBMetaLeaf) {
			tempMatchInfo = new DBMetaLeaf(parentMatchDetails.getID(), parentMatchDetails.getActualTokensCount(),
					parentMatchDetails.getTargetTokenPos(), parentMatchDetails.getMatchCategory(),
					parentMatchDetails.getDictTypes());
		} else if (parentTrieLeaf instanceof DBDataLeaf) {
			tempMatchInfo = new DBDataLeaf(parentMatchDetails.getID(), parentMatchDetails.getActualTokensCount(),
					parentMatchDetails.getTargetTokenPos(), parentMatchDetails.getMatchCategory(),
					parentMatchDetails.getDictTypes());
		}
		if (tempMatchInfo != null) {
			MatchDetails matchDetails = new MatchDetails(tempMatchInfo, queryCategory);
			matchDetails.addWordPos(parentMatchDetails.getTargetTokenPos(), (byte) wordPos);
			Map<MatchCategory, MatchDetails> metaTypeVSMatchInfo = new HashMap<>();
			DBMetaMatchCategory dbMetaMatchCategory = DBMetaMatchUtil
					.getDBMetaMatchCategory(parentMatchDetails.getMatchCategory());
			metaTypeVSMatchInfo.put(dbMetaMatchCategory, matchDetails);
			idHolderOccurenceMap.put(idHolder, metaTypeVSMatchInfo);
		}

	}

	/**
	 * Pairs a column match with a table match only when both resolve to the same table and the
	 * whole phrase was matched (actualTokensCount equals matchedTokensCount). The pair is scored
	 * through TreeUtil with a starting probability of 0.0; in every other case the method returns
	 * null.
	 */
	public static Pair<DBMetaMatchSubStage, DBMetaMatchRank> getExactTableColumnMetaMatches(DictInfo columMeta,
			DictInfo tableMeta, int actualTokensCount, int matchedTokensCount) {
		DBMetaIDHolder columnDBMetaIDHolder = (DBMetaIDHolder) columMeta.getIDHolder();
		DBMetaIDHolder tableBMetaIDHolder = (DBMetaIDHolder) tableMeta.getIDHolder();

		// Both holders are rebuilt from only the cluster and table ids, with the third part null,
		// so the equality test below is made between two holders that carry table-level ids only.
		IDHolder columnMetaTableIDHolder = new IDHolder(columnDBMetaIDHolder.getClusterID(),
				columnDBMetaIDHolder.getTableID(), null);
		IDHolder tableMetaTableIDHolder = new IDHolder(tableBMetaIDHolder.getClusterID(),
				tableBMetaIDHolder.getTableID(), null);
		Double parentProb = 0.0;
		if (columnMetaTableIDHolder.equals(tableMetaTableIDHolder) && actualTokensCount == matchedTokensCount) {
			return TreeUtil
					.getDirectlyMatchedDataModelRank(columMeta.getMatchDetails(), tableMeta.getMatchDetails(),
							parentProb, matchedTokensCount);
		} else {
			return null;
		}
	}

	/**
	 * Like the exact case, but here the table match is partial. It is accepted only when the
	 * table's user phrase token count equals entityTokensCount, and the column details are passed
	 * to TreeUtil first.
	 */
	public static Pair<DBMetaMatchSubStage, DBMetaMatchRank> getPartialTableExactColumnMatches(DictInfo columMeta,
			DictInfo tableMeta, int entityTokensCount) {
		DBMetaIDHolder columnDBMetaIDHolder = (DBMetaIDHolder) columMeta.getIDHolder();
		DBMetaIDHolder tableBMetaIDHolder = (DBMetaIDHolder) tableMeta.getIDHolder();
		int tableUserQueryTokensCount = tableMeta.getUserPhraseTokensCount();

		IDHolder columnMetaTableIDHolder = new IDHolder(columnDBMetaIDHolder.getClusterID(),
				columnDBMetaIDHolder.getTableID(), null);
		IDHolder tableMetaTableIDHolder = new IDHolder(tableBMetaIDHolder.getClusterID(),
				tableBMetaIDHolder.getTableID(), null);
		if (columnMetaTableIDHolder.equals(tableMetaTableIDHolder) && tableUserQueryTokensCount == entityTokensCount) {
			return TreeUtil
					.getPartiallyMatchedDataModelRank(columMeta.getMatchDetails(), tableMeta.getMatchDetails(),
							entityTokensCount);
		} else {
			return null;
		}
	}

	/**
	 * Exact table with a partial column: only the same-table check applies, with no token-count
	 * condition. The table details are passed to TreeUtil before the column details, the reverse
	 * of getPartialTableExactColumnMatches.
	 */
	public static Pair<DBMetaMatchSubStage, DBMetaMatchRank> getExactTablePartialColumnMetaMatches(
			DictInfo columMeta, DictInfo tableMeta, int entityTokensCount) {
		DBMetaIDHolder columnDBMetaIDHolder = (DBMetaIDHolder) columMeta.getIDHolder();
		DBMetaIDHolder tableBMetaIDHolder = (DBMetaIDHolder) tableMeta.getIDHolder();

		IDHolder columnMetaTableIDHolder = new IDHolder(columnDBMetaIDHolder.getClusterID(),
				columnDBMetaIDHolder.getTableID(), null);
		IDHolder tableMetaTableIDHolder = new IDHolder(tableBMetaIDHolder.getClusterID(),
				tableBMetaIDHolder.getTableID(), null);
		if (columnMetaTableIDHolder.equals(tableMetaTableIDHolder)) {
			return TreeUtil
					.getPartiallyMatchedDataModelRank(tableMeta.getMatchDetails(), columMeta.getMatchDetails(),
							entityTokensCount);
		} else {
			return null;
		}
	}

	/**
	 * Adds the lengths (end minus start) of both spans and counts a null span as zero; for
	 * example, spans 2..4 and 5..8 give 2 + 3 = 5.
	 */
	public static int getTotalTokensUsed(Span parentSpan, Span childSpan) {
		int totalTokens = 0;
		if (parentSpan != null) {
			totalTokens = totalTokens + (parentSpan.getEnd() - parentSpan.getStart());
		}
		if (childSpan != null) {
			totalTokens = totalTokens + (childSpan.getEnd() - childSpan.getStart());
		}
		return totalTokens;
	}

	/**
	 * The pair must be non-null because its first and second values are read directly. The stage
	 * and rank of the DBMetaMatchRank become the stage and the probability of a new DBMetaRank.
	 */
	public static DBMetaMatchDetails getMetaMatchSubStageVSDataModeRank(
			Pair<DBMetaMatchSubStage, DBMetaMatchRank> metaMatchStageDateModelRankPair, Span span, String query,
			byte matchIndex) {
		DBMetaMatchRank metaMatchRank = metaMatchStageDateModelRankPair.getSecond();
		DBMetaRank dataModelRank = new DBMetaRank(metaMatchRank.getMetaMatchStage(), metaMatchRank.getRank());
		return new DBMetaMatchDetails(metaMatchStageDateModelRankPair.getFirst(),
				dataModelRank, matchIndex, span, query);
	}

	/**
	 * Returns the smallest span covering both inputs, using the earlier start and the later end,
	 * so any gap between them is included. For example, column 3..5 and table 1..2 give 1..5.
	 * Returns null when either span is null.
	 */
	public static Span getTableColumnSpan(Span columnSpan, Span tableSpan, String type) {
		if (columnSpan != null && tableSpan != null) {
			Integer columnStartIndex = columnSpan.getStart();
			Integer columnEndIndex = columnSpan.getEnd();
			Integer tableSpanStartIndex = tableSpan.getStart();
			Integer tableSpanEndIndex = tableSpan.getEnd();
			Integer startIndex = null;
			Integer endIndex = null;
			if (columnStartIndex < tableSpanStartIndex) {
				startIndex = columnStartIndex;
			} else {
				startIndex = tableSpanStartIndex;
			}

			if (columnEndIndex > tableSpanEndIndex) {
				endIndex = columnEndIndex;
			} else {
				endIndex = tableSpanEndIndex;
			}
			return new Span(startIndex, endIndex, type);
		}
		return null;

	}

	/**
	 * Builds a new map with the same keys in input order. For each key it keeps only the
	 * DBMetaLeaf leaves whose category has a stemmed counterpart and drops the rest, so a key
	 * whose leaves are all dropped maps to an empty set.
	 */
	public static Map<MatchType, Set<Leaf>> convertToStemmedMatchCategory(Map<MatchType, Set<Leaf>> matchTypeVSLeaves) {
		Map<MatchType, Set<Leaf>> refinedMatchTypeVSLeaves = new LinkedHashMap<>();
		Iterator iterator = matchTypeVSLeaves.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<MatchType, Set<Leaf>> entry = (Map.Entry<MatchType, Set<Leaf>>) iterator.next();
			MatchType matchType = entry.getKey();
			Set<Leaf> leaves = entry.getValue();
			Set<Leaf> refinedLeaves = new LinkedHashSet<>();
			for (Leaf leaf : leaves) {
				if (leaf != null && leaf instanceof DBMetaLeaf) {
					DBMetaLeaf trieDBMetaLeaf = (DBMetaLeaf) leaf;
					byte matchCategory = trieDBMetaLeaf.getMatchCategory();
					DBMetaMatchCategory dbMetaMatchCategory = DBMetaMatchUtil.getDBMetaMatchCategory(matchCategory);
					DBMetaMatchCategory refinedDBMetaMatchCategory = DBMetaMatchUtil
							.getStemmedType(dbMetaMatchCategory);
					if (refinedDBMetaMatchCategory != null) {
						// The category is changed on the original leaf object, so the same leaves
						// held in the input map see the change too.
						trieDBMetaLeaf
								.setMatchCategory(DBMetaMatchUtil.getDBMetaMatchCategory(refinedDBMetaMatchCategory));
						refinedLeaves.add(leaf);
					}
				}
			}
			refinedMatchTypeVSLeaves.put(matchType, refinedLeaves);
		}
		return refinedMatchTypeVSLeaves;
	}

}
