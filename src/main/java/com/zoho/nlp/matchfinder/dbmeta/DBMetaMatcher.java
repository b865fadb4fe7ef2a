/*
 * Matches a user phrase against database metadata (table names, column names and column synonyms)
 * held in a token tree, in two flows. getColumnsThatStartWith collects column leaves per query
 * position, counts them against the number of query tokens, and returns display strings that
 * complete the query, grouped by column type. getMatchedColumns searches the tree token by token
 * (original, stemmed and word-split forms) and turns the hits into spans of fully or partially
 * matched columns and tables. getMatches pairs column spans with table spans and ranks each
 * candidate. Every ranked candidate goes into the idHolderVSMetaDataInfo field, which keeps the
 * best rank per holder and becomes a MetaMatch sorted by descending rank.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.meta.DBMetaInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.ColumnWrapper;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchFinderUtil;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.matchfinder.TreeMatcher;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.matchfinder.ranking.FinderRankStage;
import com.zoho.nlp.matchfinder.ranking.dbmeta.DBMetaMatchRankHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitter;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONException;

/**
 * Holds one ranking map per instance, so every getMatchedColumns or getMatches call on the same
 * object adds to the candidates of earlier calls; no method here empties it.
 */
public class DBMetaMatcher extends TreeMatcher {

	private static final Logger LOGGER = Logger.getLogger(DBMetaMatcher.class.getName());

	/**
	 * Best match found so far for each metadata holder, keyed by the full DBMetaIDHolder (index
	 * included), in first-insertion order; updateMetaMatches replaces an entry only with a
	 * strictly higher rank, and the private getMatches reads it to build the result.
	 */
	private Map<DBMetaIDHolder, DBMetaMatchDetails> idHolderVSMetaDataInfo = new LinkedHashMap<DBMetaIDHolder, DBMetaMatchDetails>();

	/**
	 * Builds prefix-completion suggestions: leaves per query index come from
	 * getIndexWiseMetaInfoForStartsWith, getIDHoldersForIndex sorts them by category and by
	 * whether the table name was typed, getTargetedColumns keeps holders seen at as many indexes
	 * as the query has tokens, and getColumnDisplayValues turns those into display names bucketed
	 * by ColumnType. Returns an empty map when the query preprocesses to null.
	 */
	public Map<ColumnType, List<ColumnWrapper>> getColumnsThatStartWith(String query, DBMetaMatchFinderModel dbMetaMatchFinderModel, Set<Long> allowedClusters, DBMetaInterface dbMetaImpl, DBDetails dbDetails) throws Exception {
		Map<Integer, Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>>> indexVSIDHolders = new LinkedHashMap<Integer, Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>>>();
		Map<ColumnType, List<ColumnWrapper>> columnsThatStartsWith = new HashMap<ColumnType, List<ColumnWrapper>>();
		Map<DBMetaMatchSubStage, Set<DBMetaIDHolder>> metaMatchStageVSTargetIDS = new HashMap<DBMetaMatchSubStage, Set<DBMetaIDHolder>>();
		Map<Integer, Set<Leaf>> indexVSMetaInfoSet = getIndexWiseMetaInfoForStartsWith(query, dbMetaMatchFinderModel.getTree(), dbDetails);
		Iterator iterator = indexVSMetaInfoSet.entrySet().iterator();
		String preProcessedEntity = TreeUtil.preProcessValue(query);
		if (preProcessedEntity != null) {
			String[] preProcessedEntityTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedEntity);
			// The token count is the threshold used later: a holder is targeted only when its
			// per-index hit count (plus typed table tokens, for table+column hits) equals this
			// number exactly.
			int queryTokensCount = preProcessedEntityTokens.length;
			while (iterator.hasNext()) {
				Map.Entry<Integer, Set<Leaf>> entry = (Map.Entry<Integer, Set<Leaf>>) iterator.next();
				Integer key = entry.getKey();
				Set<Leaf> aggregateMetaInfoSet = entry.getValue();
				// The map key is the query index; each index gets its own category-to-pairs map,
				// kept in index order by the LinkedHashMap.
				Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>> indexIDHolders = getIDHoldersForIndex(aggregateMetaInfoSet, key, allowedClusters, dbMetaImpl, dbDetails);
				indexVSIDHolders.put(key, indexIDHolders);
			}
			metaMatchStageVSTargetIDS = getTargetedColumns(indexVSIDHolders, queryTokensCount);
			columnsThatStartsWith = getColumnDisplayValues(metaMatchStageVSTargetIDS, query, dbMetaImpl, dbDetails);
		}
		return columnsThatStartsWith;
	}

	/**
	 * For each targeted holder, fetches the column name or the matched synonym, skips values that
	 * already equal the query, and lets updatedMetaDataInfoList choose a display form.
	 * visitedIDHolders is shared across all stages, so a column is listed once. Stages are
	 * iterated in HashMap order, so when a column is targeted both by name and by synonym, which
	 * text is shown depends on that order.
	 */
	private Map<ColumnType, List<ColumnWrapper>> getColumnDisplayValues(Map<DBMetaMatchSubStage, Set<DBMetaIDHolder>> indexIDHolders, String query, DBMetaInterface dbMetaImpl, DBDetails dbDetails) throws Exception {
		Map<ColumnType, List<ColumnWrapper>> columnTypeVSMetaDataInfoList = new HashMap<ColumnType, List<ColumnWrapper>>();
		Set<IDHolder> visitedIDHolders = new HashSet<IDHolder>();
		Iterator iterator = indexIDHolders.entrySet().iterator();
		String lowerCasedQuery = MatchFinderUtil.getLowerCasedValue(query);
		// Reused across switch cases; each case assigns it before building its wrapper.
		ColumnType columnType = null;
		while (iterator.hasNext()) {
			Entry<DBMetaMatchSubStage, Set<DBMetaIDHolder>> entry = (Entry<DBMetaMatchSubStage, Set<DBMetaIDHolder>>) iterator.next();
			DBMetaMatchSubStage metaMatchStage = entry.getKey();
			Set<DBMetaIDHolder> idHoldersSet = entry.getValue();
			for (DBMetaIDHolder idHolder : idHoldersSet) {
				if (null != metaMatchStage) {
					switch (metaMatchStage) {
						case COLUMN_ACTUAL_DIRECT:
							String colName = dbMetaImpl.getColumnName(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
							columnType = dbMetaImpl.getColumnType(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
							ColumnWrapper colWrapper = new ColumnWrapper(idHolder, columnType);
							if (colName != null) {
								String lowerCasedColName = MatchFinderUtil.getLowerCasedValue(colName);
								String trimmedLowerCasedColName = lowerCasedColName.trim();
								String preProcessedColName = TreeUtil.preProcessValue(colName);
								// A column whose trimmed lower-cased name already equals the
								// lower-cased query has nothing left to complete and is not
								// suggested; the untrimmed form is still what gets prefix-checked
								// below.
								if (!trimmedLowerCasedColName.equals(lowerCasedQuery)) {
									updatedMetaDataInfoList(lowerCasedQuery, lowerCasedColName, preProcessedColName, colName, colWrapper, columnTypeVSMetaDataInfoList, visitedIDHolders);
								}
							}
							break;
						case COLUMN_SYNONYM_DIRECT:
							String synonyms[] = dbMetaImpl.getSynonyms(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
							columnType = dbMetaImpl.getColumnType(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
							ColumnWrapper columnWrapper = new ColumnWrapper(idHolder, columnType);
							if (synonyms != null) {
								// The holder index selects which synonym produced the hit; an
								// index outside the array yields no suggestion rather than an
								// exception.
								Integer synonymIndex = (int) idHolder.getIndex();
								if (synonymIndex >= 0 && synonymIndex < synonyms.length) {
									String synonym = synonyms[synonymIndex];
									String lowerCasedColSynonym = MatchFinderUtil.getLowerCasedValue(synonym);
									String preProcessedColName = TreeUtil.preProcessValue(synonym);
									String trimmedLowerCasedColName = lowerCasedColSynonym.trim();
									if (!trimmedLowerCasedColName.equals(lowerCasedQuery)) {
										updatedMetaDataInfoList(lowerCasedQuery, lowerCasedColSynonym, preProcessedColName, synonym, columnWrapper, columnTypeVSMetaDataInfoList, visitedIDHolders);
									}
								}
							}
							break;
						// TABLE_ACTUAL_DIRECT and TABLE_COLUMN_* stages produced by
						// getTargetedColumns fall here and add nothing to the result.
						default:
							break;
					}
				}
			}
		}
		return columnTypeVSMetaDataInfoList;
	}

	/**
	 * Suggests the "table column" text for a holder. Nothing is added when either name is missing.
	 * The wrapper is marked as not showing the table name separately, because the table is already
	 * part of the display string.
	 */
	private void handleTableColumnName(DBMetaIDHolder idHolder, String lowerCasedQuery, Map<ColumnType, List<ColumnWrapper>> columnTypeVSColumns, Set<IDHolder> visitedIDHolders, DBMetaInterface dbMetaImpl, DBDetails dbDetails) throws Exception {
		String colName = dbMetaImpl.getColumnName(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
		String tableName = dbMetaImpl.getTableName(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
		ColumnType columnType = dbMetaImpl.getColumnType(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
		ColumnWrapper columnWrapper = new ColumnWrapper(idHolder, columnType);
		if (colName != null && tableName != null) {
			String orgName = tableName + " " + colName;
			String lowerCasedDispName = MatchFinderUtil.getLowerCasedValue(orgName);
			String preProcessedDispName = TreeUtil.preProcessValue(orgName);
			columnWrapper.setTableNameInUI(Boolean.FALSE);
			updatedMetaDataInfoList(lowerCasedQuery, lowerCasedDispName, preProcessedDispName, orgName, columnWrapper, columnTypeVSColumns, visitedIDHolders);
		}
	}

	/**
	 * Builds one "table synonym" candidate from the first synonym only; an empty or missing
	 * synonym array, or a missing table name, adds nothing.
	 */
	private void handleTableColumnTopSynoym(DBMetaIDHolder dbMetaIDHolder, String lowerCasedQuery, Map<ColumnType, List<ColumnWrapper>> columnTypeVSMetaDataInfoList, Set<IDHolder> visitedIDHolders,
			DBMetaInterface dbMetaImpl, DBDetails dbDetails) throws Exception {
		String synonyms[] = dbMetaImpl.getSynonyms(dbDetails, dbMetaIDHolder.getClusterID(), dbMetaIDHolder.getTableID(), dbMetaIDHolder.getColumnID());
		String orgTableName = dbMetaImpl.getTableName(dbDetails, dbMetaIDHolder.getClusterID(), dbMetaIDHolder.getTableID(), dbMetaIDHolder.getColumnID());
		ColumnType columnType = dbMetaImpl.getColumnType(dbDetails, dbMetaIDHolder.getClusterID(), dbMetaIDHolder.getTableID(), dbMetaIDHolder.getColumnID());
		if (synonyms != null && orgTableName != null) {
			// only the top (first) synonym is used
			if (synonyms.length > 0) {
				String synonym = synonyms[0];
				String orgDispValue = orgTableName + " " + synonym;
				String lowerCasedDispValue = MatchFinderUtil.getLowerCasedValue(orgDispValue);
				String preProcessedDispValue = TreeUtil.preProcessValue(orgDispValue);
				ColumnWrapper columnWrapper = new ColumnWrapper(dbMetaIDHolder, columnType);
				columnWrapper.setTableNameInUI(Boolean.FALSE);
				updatedMetaDataInfoList(lowerCasedQuery, lowerCasedDispValue, preProcessedDispValue, orgDispValue, columnWrapper, columnTypeVSMetaDataInfoList, visitedIDHolders);
			}
		}
	}

	/**
	 * Tries every "table synonym" combination for the holder in array order.
	 * updatedMetaDataInfoList dedupes on cluster, table and column, so only the first synonym
	 * whose text prefix-matches the query is kept for that column.
	 */
	private void handleTableColumnSynoyms(DBMetaIDHolder dbMetaIDHolder, String lowerCasedQuery, Map<ColumnType, List<ColumnWrapper>> columnTypeVSColumns, Set<IDHolder> visitedIDHolders,
			DBMetaInterface dbMetaImpl, DBDetails dbDetails) throws Exception {
		String synonyms[] = dbMetaImpl.getSynonyms(dbDetails, dbMetaIDHolder.getClusterID(), dbMetaIDHolder.getTableID(), dbMetaIDHolder.getColumnID());
		String orgTableName = dbMetaImpl.getTableName(dbDetails, dbMetaIDHolder.getClusterID(), dbMetaIDHolder.getTableID(), dbMetaIDHolder.getColumnID());
		ColumnType columnType = dbMetaImpl.getColumnType(dbDetails, dbMetaIDHolder.getClusterID(), dbMetaIDHolder.getTableID(), dbMetaIDHolder.getColumnID());
		if (synonyms != null && orgTableName != null) {
			for (String synonym : synonyms) {
				String orgDispValue = orgTableName + " " + synonym;
				String lowerCasedDispValue = MatchFinderUtil.getLowerCasedValue(orgDispValue);
				String preProcessedDispValue = TreeUtil.preProcessValue(orgDispValue);
				ColumnWrapper columnWrapper = new ColumnWrapper(dbMetaIDHolder, columnType);
				columnWrapper.setTableNameInUI(Boolean.FALSE);
				updatedMetaDataInfoList(lowerCasedQuery, lowerCasedDispValue, preProcessedDispValue, orgTableName, columnWrapper, columnTypeVSColumns, visitedIDHolders);
			}
		}
	}

	/**
	 * Rebuilds a display value from a stemmed prefix match. Positions before the last query token
	 * take the original token when the query used it and the stemmed token otherwise; from the
	 * last query token onward the original tokens are copied. With original [sales, amounts,
	 * total], stems [sale, amount, total] and query [sale, amou], position 0 gives "sale" and the
	 * rest gives "amounts total", so the result is "sale amounts total".
	 */
	private String getDispValue(String[] lowerCasedTokens, String[] stemmedTokens, String[] targetTokens) {
		try {
			List<String> refinedValues = new ArrayList<String>();
			// The last query token is excluded here because it may be a partly typed word, so its
			// position and everything after it keep the column's own spelling.
			for (int i = 0; i < targetTokens.length - 1; i++) {
				String targetToken = targetTokens[i];
				String lowerCasedToken = lowerCasedTokens[i];
				String stemmedToken = stemmedTokens[i];
				if (targetToken.equals(lowerCasedToken)) {
					refinedValues.add(lowerCasedToken);
				} else {
					refinedValues.add(stemmedToken);
				}
			}
			int targetIndex = targetTokens.length - 1;
			// When the query has more tokens than the column, the index lookups above run past the
			// column arrays; the catch below then falls back to the fully stemmed text.
			for (int i = targetIndex; i < lowerCasedTokens.length; i++) {
				refinedValues.add(lowerCasedTokens[i]);
			}
			return MatchFinderUtil.mergeStringArrToString(refinedValues.toArray(new String[refinedValues.size()]));
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while finding display value", e);
			return MatchFinderUtil.mergeStringArrToString(stemmedTokens);
		}
	}

	/**
	 * Picks the display text by trying four prefix checks in order: lower-cased name (shown in
	 * original casing), preprocessed name, stemmed name (rebuilt through getDispValue), and
	 * preprocessed stemmed name. The first check that succeeds wins. A column whose display text
	 * was already recorded is skipped, so the first caller to supply a column decides its text and
	 * bucket.
	 */
	private void updatedMetaDataInfoList(String lowerCasedQuery, String lowerCasedColName, String preProcessedColName, String orgColName, ColumnWrapper columnWrapper,
			Map<ColumnType, List<ColumnWrapper>> columnTypeVSColumnWrappers, Set<IDHolder> visitedIDHolders) {
		String displayColName = null;
		if (lowerCasedColName.startsWith(lowerCasedQuery)) {
			displayColName = orgColName;
		} else if (preProcessedColName != null && preProcessedColName.startsWith(lowerCasedQuery)) {
			displayColName = preProcessedColName;
		} else {
			String[] lowerCasedStemmedColNameTokens = MatchFinderUtil.getStemmedTokens(lowerCasedColName);
			String stemmedDispName = MatchFinderUtil.mergeStringArrToString(lowerCasedStemmedColNameTokens);
			String preProcessedStemmedDispvalue = TreeUtil.preProcessValue(stemmedDispName);
			if (stemmedDispName.startsWith(lowerCasedQuery)) {
				// Only this branch needs token alignment, because the stemmed form diverges from
				// the original word by word and getDispValue restores the original where the query
				// did not use the stem.
				displayColName = getDispValue(MatchFinderUtil.splitByWhiteSpace(lowerCasedColName), lowerCasedStemmedColNameTokens, MatchFinderUtil.splitByWhiteSpace(lowerCasedQuery));
			} else if (preProcessedStemmedDispvalue != null && preProcessedStemmedDispvalue.startsWith(lowerCasedQuery)) {
				displayColName = preProcessedStemmedDispvalue;
			}
		}
		if (displayColName != null) {
			// The dedupe key leaves out the holder index, so the name and each synonym of one
			// column count as the same entry.
			IDHolder idHolder = new IDHolder(columnWrapper.getDBMetaIDHolder().getClusterID(), columnWrapper.getDBMetaIDHolder().getTableID(), columnWrapper.getDBMetaIDHolder().getColumnID());
			if (!visitedIDHolders.contains(idHolder)) {
				visitedIDHolders.add(idHolder);
				columnWrapper.setDispName(displayColName);
				ColumnType columnType = columnWrapper.getColumnType();
				// Groups suggestions by column type, creating the list on the first wrapper of
				// that type.
				if (columnTypeVSColumnWrappers.containsKey(columnType)) {
					columnTypeVSColumnWrappers.get(columnType).add(columnWrapper);
				} else {
					List<ColumnWrapper> tempColumns = new ArrayList<ColumnWrapper>();
					tempColumns.add(columnWrapper);
					columnTypeVSColumnWrappers.put(columnType, tempColumns);
				}
			}
		}
	}

	/**
	 * Counts, across query indexes, how often each holder appeared and returns the holders whose
	 * counts reach the query token count, keyed by match stage. Table hits are counted in a full
	 * first pass so that tableVSCount is complete before any column pair reads it to add the typed
	 * table tokens.
	 */
	private Map<DBMetaMatchSubStage, Set<DBMetaIDHolder>> getTargetedColumns(Map<Integer, Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>>> indexVSIDHolders, int queryTokensCount) {
		Map<DBMetaIDHolder, Integer> columnVSCount = new LinkedHashMap<DBMetaIDHolder, Integer>();
		Map<DBMetaIDHolder, Integer> columnSynonymVSCount = new LinkedHashMap<DBMetaIDHolder, Integer>();
		Map<DBMetaIDHolder, Integer> tableVSCount = new LinkedHashMap<DBMetaIDHolder, Integer>();
		Map<DBMetaIDHolder, Integer> tableColumnVSCount = new LinkedHashMap<DBMetaIDHolder, Integer>();
		Map<DBMetaMatchSubStage, Set<DBMetaIDHolder>> targetIDHolders = new HashMap<DBMetaMatchSubStage, Set<DBMetaIDHolder>>();
		Iterator tableiIterator = indexVSIDHolders.entrySet().iterator();
		while (tableiIterator.hasNext()) {
			Map.Entry<Integer, Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>>> entry = (Map.Entry<Integer, Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>>>) tableiIterator.next();
			Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>> metaTypeVSIDHolders = entry.getValue();
			if (metaTypeVSIDHolders.containsKey(DBMetaMatchCategory.TABLE_NAME)) {
				Set<Pair<Boolean, DBMetaIDHolder>> tableIDHolderPairSet = metaTypeVSIDHolders.get(DBMetaMatchCategory.TABLE_NAME);
				// tableVSCount is passed as both the counting map and the table map, so table hits
				// count themselves. Table pairs never get a table+column stage, so only their
				// direct counts can target them.
				updateIDHolderCountMap(tableVSCount, tableVSCount, tableColumnVSCount, tableIDHolderPairSet, targetIDHolders, DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT, queryTokensCount);
			}
		}
		Iterator iterator = indexVSIDHolders.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>>> entry = (Map.Entry<Integer, Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>>>) iterator.next();
			Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>> metaTypeVSIDHolders = entry.getValue();
			if (metaTypeVSIDHolders.containsKey(DBMetaMatchCategory.COLUMN_NAME)) {
				Set<Pair<Boolean, DBMetaIDHolder>> columnNameIDHolderPairSet = metaTypeVSIDHolders.get(DBMetaMatchCategory.COLUMN_NAME);
				updateIDHolderCountMap(columnVSCount, tableVSCount, tableColumnVSCount, columnNameIDHolderPairSet, targetIDHolders, DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT,
						queryTokensCount);
			}
			// Column names and synonyms share tableColumnVSCount, so table-qualified hits of one
			// holder under both categories add to the same counter.
			if (metaTypeVSIDHolders.containsKey(DBMetaMatchCategory.COLUMN_SYNONYM)) {
				Set<Pair<Boolean, DBMetaIDHolder>> columnSynonymIDHolderPairSet = metaTypeVSIDHolders.get(DBMetaMatchCategory.COLUMN_SYNONYM);
				updateIDHolderCountMap(columnSynonymVSCount, tableVSCount, tableColumnVSCount, columnSynonymIDHolderPairSet, targetIDHolders, DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT,
						queryTokensCount);
			}
		}
		return targetIDHolders;
	}

	/**
	 * Two counting paths per pair. If the column or table was typed alone (first = TRUE), its
	 * count in columnHolderCountMap rises by one, and it is targeted under metaMatchStage when the
	 * count equals queryTokensCount. Otherwise the table-qualified count rises, the typed table
	 * tokens are added, and an equal total targets it under the matching TABLE_COLUMN stage.
	 * Example: query "orders ship date" (3 tokens), table count 1, column pair seen at two
	 * indexes: 2 + 1 = 3, so it is targeted.
	 */
	private void updateIDHolderCountMap(Map<DBMetaIDHolder, Integer> columnHolderCountMap, Map<DBMetaIDHolder, Integer> tableVSCount, Map<DBMetaIDHolder, Integer> tableColumnVSCount,
			Set<Pair<Boolean, DBMetaIDHolder>> idHolderSet, Map<DBMetaMatchSubStage, Set<DBMetaIDHolder>> targetIDHolders, DBMetaMatchSubStage metaMatchStage, int queryTokensCount) {
		Integer count = 0;
		for (Pair<Boolean, DBMetaIDHolder> idHolderPair : idHolderSet) {
			Boolean userTypedJustColumnName = idHolderPair.getFirst();
			DBMetaIDHolder idHolder = idHolderPair.getSecond();
			// The flag is unboxed here; getIDHoldersForIndex stores pairs only when it has decided
			// TRUE or FALSE, so null never reaches this line from there.
			if (userTypedJustColumnName) {
				count = 1;
				if (columnHolderCountMap.containsKey(idHolder)) {
					count = columnHolderCountMap.get(idHolder) + 1;
					columnHolderCountMap.put(idHolder, count);
				} else {
					columnHolderCountMap.put(idHolder, count);
				}
				// An exact equality check adds the holder only at the moment its count hits the
				// threshold, not again on later increments; the target set also ignores repeats.
				if (queryTokensCount == count) {
					updateTargetIDHolders(targetIDHolders, metaMatchStage, idHolder);
				}
			} else {
				int typedTableTokensCount = 0;
				DBMetaMatchSubStage tableColumnMetaMatchStage = null;
				if (metaMatchStage == DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT) {
					tableColumnMetaMatchStage = DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT;
				} else if (metaMatchStage == DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED) {
					tableColumnMetaMatchStage = DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED;
				}
				// Only column stages look up the typed table count, using a holder with a null
				// column. Synonym and table stages leave typedTableTokensCount at 0 and
				// tableColumnMetaMatchStage null, so their table-qualified pairs are counted but
				// never targeted.
				if (metaMatchStage == DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT || metaMatchStage == DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED) {
					IDHolder tableIDHolder = new IDHolder(idHolder.getClusterID(), idHolder.getTableID(), null);
					if (tableVSCount.containsKey(tableIDHolder)) {
						typedTableTokensCount = tableVSCount.get(tableIDHolder);
					}
				}
				count = 1;
				if (tableColumnVSCount.containsKey(idHolder)) {
					count = tableColumnVSCount.get(idHolder) + 1;
					tableColumnVSCount.put(idHolder, count);
				} else {
					tableColumnVSCount.put(idHolder, count);
				}
				int refinedCount = count + typedTableTokensCount;
				if (queryTokensCount == refinedCount && tableColumnMetaMatchStage != null) {
					updateTargetIDHolders(targetIDHolders, tableColumnMetaMatchStage, idHolder);
				}
			}
		}
	}

	/**
	 * Adds the holder to the set for its stage, creating an insertion-ordered set on first use;
	 * repeated adds of an equal holder have no effect.
	 */
	private void updateTargetIDHolders(Map<DBMetaMatchSubStage, Set<DBMetaIDHolder>> targetIDHolders, DBMetaMatchSubStage metaMatchStage, DBMetaIDHolder idHolder) {
		if (targetIDHolders.containsKey(metaMatchStage)) {
			targetIDHolders.get(metaMatchStage).add(idHolder);
		} else {
			Set<DBMetaIDHolder> tempTargetIDHolder = new LinkedHashSet<DBMetaIDHolder>();
			tempTargetIDHolder.add(idHolder);
			targetIDHolders.put(metaMatchStage, tempTargetIDHolder);
		}
	}

	/**
	 * Classifies the leaves found at one query index. A leaf whose own token position equals the
	 * index counts as typed alone (TRUE). A column leaf whose position shifted by the table name's
	 * token count equals the index counts as typed after its table (FALSE). Stemmed categories
	 * fold into their base category, and holders outside allowedClusters are dropped. A null leaf
	 * set gives an empty map.
	 */
	private Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>> getIDHoldersForIndex(Set<Leaf> metaInfoSet, Integer targetIndex, Set<Long> allowedClusters, DBMetaInterface dbMetaImpl, DBDetails dbDetails) throws Exception {
		Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>> metaTypeVSIDHolderList = new HashMap<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>>();
		if (metaInfoSet != null) {
			for (Leaf metaInfo : metaInfoSet) {
				Integer tableORColumnPosition = (int) metaInfo.getTargetTokenPos();
				Integer tableAndColumnPosition = getTableAndColumnPosition(metaInfo, dbMetaImpl, dbDetails);
				Boolean userTypedJustColumnName = null;
				// The direct position is checked first, so a leaf matching both ways is treated as
				// typed alone. Example: table "sales order" (2 tokens) and column leaf at position
				// 0 shift to 2, so at index 2 the leaf is recorded as FALSE.
				if (tableORColumnPosition.equals(targetIndex)) {
					userTypedJustColumnName = Boolean.TRUE;
				} else if (tableAndColumnPosition.equals(targetIndex)) {
					userTypedJustColumnName = Boolean.FALSE;
				}
				if (userTypedJustColumnName != null) {
					DBMetaIDHolder idHolder = null;
					AbstractIDHolder abstractIDHolder = metaInfo.getID();
					if (abstractIDHolder != null && abstractIDHolder instanceof DBMetaIDHolder) {
						idHolder = (DBMetaIDHolder) abstractIDHolder;
					}
					// Only clusters the caller allows contribute; others are skipped before any
					// category is recorded.
					if (allowedClusters.contains(idHolder.getClusterID())) {
						MatchCategory metaType = null;
						byte matchCategory = metaInfo.getMatchCategory();
						DBMetaMatchCategory dbMetaMatchCategory = DBMetaMatchUtil.getDBMetaMatchCategory(matchCategory);
						// Categories other than the six column, synonym and table ones are ignored
						// at this step.
						switch (dbMetaMatchCategory) {
							case COLUMN_NAME:
							case COLUMN_NAME_STEMMED:
								metaType = DBMetaMatchCategory.COLUMN_NAME;
								updateMetaTypeIDGoldersMap(metaType, idHolder, userTypedJustColumnName, metaTypeVSIDHolderList);
								break;
							case COLUMN_SYNONYM:
							case COLUMN_SYNONYM_STEMMED:
								metaType = DBMetaMatchCategory.COLUMN_SYNONYM;
								updateMetaTypeIDGoldersMap(metaType, idHolder, userTypedJustColumnName, metaTypeVSIDHolderList);
								break;
							case TABLE_NAME:
							case TABLE_NAME_STEMMED:
								metaType = DBMetaMatchCategory.TABLE_NAME;
								updateMetaTypeIDGoldersMap(metaType, idHolder, userTypedJustColumnName, metaTypeVSIDHolderList);
								break;
							default:
								break;
						}
					}
				}
			}
		}
		return metaTypeVSIDHolderList;
	}

	/**
	 * Shifts column and synonym leaves by the token count of their table name, which gives the
	 * position the leaf would have if the table name were typed before it. Table leaves, and
	 * column leaves whose table token count is unknown, keep their own position. For those, the
	 * FALSE branch in getIDHoldersForIndex can never fire, because both positions are equal.
	 */
	private int getTableAndColumnPosition(Leaf metaInfo, DBMetaInterface dbMetaImpl, DBDetails dbDetails) throws Exception {
		DBMetaMatchCategory metaType = DBMetaMatchUtil.getDBMetaMatchCategory(metaInfo.getMatchCategory());
		DBMetaIDHolder idHolder = null;
		AbstractIDHolder abstractIDHolder = metaInfo.getID();
		if (abstractIDHolder != null && abstractIDHolder instanceof DBMetaIDHolder) {
			idHolder = (DBMetaIDHolder) abstractIDHolder;
		}
		if (metaType == DBMetaMatchCategory.COLUMN_NAME || metaType == DBMetaMatchCategory.COLUMN_NAME_STEMMED || metaType == DBMetaMatchCategory.COLUMN_SYNONYM || metaType == DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED) {
			Integer tableTokensCount = getTableNameTokensCount(idHolder, dbMetaImpl, dbDetails);
			if (tableTokensCount != null) {
				return tableTokensCount + metaInfo.getTargetTokenPos();
			}
		}
		return metaInfo.getTargetTokenPos();
	}

	/**
	 * Counts whitespace tokens of the preprocessed table name. Returns null when the table name is
	 * missing or any lookup or split throws, so the caller falls back to the unshifted position.
	 */
	private Integer getTableNameTokensCount(DBMetaIDHolder idHolder, DBMetaInterface dbMetaImpl, DBDetails dbDetails) throws Exception {
		try {
			String tableName = dbMetaImpl.getTableName(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
			ColumnType columnType = dbMetaImpl.getColumnType(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
			ColumnWrapper columnWrapper = new ColumnWrapper(idHolder, columnType);
			if (tableName == null) {
				return null;
			}
			String preProcessedTableName = TreeUtil.preProcessValue(tableName);
			return MatchFinderUtil.splitByWhiteSpace(preProcessedTableName).length;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Appends the (typed-alone flag, holder) pair to the set for the category, creating the set on
	 * first use; being a set, adding an equal pair again leaves it unchanged.
	 */
	private void updateMetaTypeIDGoldersMap(MatchCategory metaType, DBMetaIDHolder idHolder, Boolean userTypedJustColumnName,
			Map<MatchCategory, Set<Pair<Boolean, DBMetaIDHolder>>> metaTypeVSIDHolderList) {
		if (metaTypeVSIDHolderList.containsKey(metaType)) {
			Pair<Boolean, DBMetaIDHolder> columnTableIDHolderPair = new Pair<Boolean, DBMetaIDHolder>(userTypedJustColumnName, idHolder);
			metaTypeVSIDHolderList.get(metaType).add(columnTableIDHolderPair);
		} else {
			Set<Pair<Boolean, DBMetaIDHolder>> idHolderList = new HashSet<Pair<Boolean, DBMetaIDHolder>>();
			Pair<Boolean, DBMetaIDHolder> columnTableIDHolderPair = new Pair<Boolean, DBMetaIDHolder>(userTypedJustColumnName, idHolder);
			idHolderList.add(columnTableIDHolderPair);
			metaTypeVSIDHolderList.put(metaType, idHolderList);
		}
	}

	/**
	 * Entry point that optionally preprocesses the raw entity before delegating to the main
	 * matcher; canBePreProcessed is unboxed, so it must not be null.
	 */
	public MetaMatch getMatchedColumns(String entity, String nerType, Set<ColumnType> restrictToTypes, DBMetaMatchFinderModel dbMetaMatchFinderModel, Set<Long> allowedClusters,
			Boolean canBePreProcessed, DBMetaInterface dbMetaImpl, int editDistanceFuzzyMatch, DBDetails dbDetails) throws InterruptedException, JSONException, Exception {
		String preProcessedString = entity;
		if (canBePreProcessed) {
			preProcessedString = TreeUtil.preProcessValue(entity);
		}
		return getMatchedColumns(preProcessedString, nerType, restrictToTypes, dbMetaMatchFinderModel, allowedClusters, dbMetaImpl, editDistanceFuzzyMatch, dbDetails);
	}

	/**
	 * Chooses the leaves used for one token and stores them under queryCategory, replacing any
	 * earlier set for that category. Exact hits are always kept. Starts-with and fuzzy-filtered
	 * partial hits are added only when partial matching is enabled, starts-with is allowed, there
	 * was no exact hit, and the token has at least 3 characters. So "reve" with no exact hit can
	 * expand, while "re" cannot. Stemmed tokens are passed with useStartsWith FALSE and split-word
	 * runs with usePartialMatches FALSE, so both are limited to exact hits.
	 */
	private void updateTrieLeaves(Map<MatchType, Set<Leaf>> matchTypeVSTrieLeaves, Map<QueryCategory, Set<Leaf>> queryCategoryVSTrieLeavesMap, QueryCategory queryCategory,
			String token, DBMetaInterface trieColumnImpl, Boolean usePartialMatches, Boolean useStartsWith, int editDistanceFuzzyMatch, DBDetails dbDetails) throws Exception {
		Set<Leaf> trieLeafSet = new LinkedHashSet<Leaf>();
		if (matchTypeVSTrieLeaves.containsKey(MatchType.EXACT)) {
			trieLeafSet.addAll(matchTypeVSTrieLeaves.get(MatchType.EXACT));
		}

		if (usePartialMatches && (trieLeafSet.isEmpty() && useStartsWith && token != null && token.length() >= 3)) {
			if (matchTypeVSTrieLeaves.containsKey(MatchType.STARTS_WITH)) {
				trieLeafSet.addAll(matchTypeVSTrieLeaves.get(MatchType.STARTS_WITH));
			}
			if (matchTypeVSTrieLeaves.containsKey(MatchType.PARTIAL)) {
				Set<Leaf> probableTypoCandidates = matchTypeVSTrieLeaves.get(MatchType.PARTIAL);
				Set<Leaf> typoCandidates = new LinkedHashSet<Leaf>();
				// The NLPUtil flag selects which fuzzy routine filters the partial candidates
				// within editDistanceFuzzyMatch; only candidates that survive the filter are
				// added.
				if (NLPUtil.isNormalFlowForTrieFuzzyMatch()) {
					typoCandidates = TreeUtil.getFuzzyMatchedDBMetaInfo(probableTypoCandidates, token, Boolean.FALSE, trieColumnImpl, editDistanceFuzzyMatch, dbDetails);
				} else {
					typoCandidates = TreeUtil.getFuzzyMatchedInfo(probableTypoCandidates, token, Boolean.FALSE, editDistanceFuzzyMatch);
				}
				if (typoCandidates.size() > 0) {
					trieLeafSet.addAll(typoCandidates);
				}
			}
		}
		queryCategoryVSTrieLeavesMap.put(queryCategory, trieLeafSet);
	}

	/**
	 * Builds the key used to look up per-token search results already stored in NLPThreadLocal for
	 * the current request.
	 */
	private String getMetaMatchKey(String preProcessedEntityToken) {
		return "trieDBMetaMatcher " + preProcessedEntityToken;
	}

	/**
	 * For each token position i, takes the tree hits for the original token and its stem,
	 * preferring results already stored in NLPThreadLocal and searching the tree on a miss. It
	 * then chooses leaves through updateTrieLeaves, converts them to MatchDetails and records them
	 * in the column and table occurrence maps with position i. idHolderVSTokenPositions is shared
	 * with the caller and across all runs of one getMatchedColumns call.
	 */
	private void updateMetaMatches(String[] preProcessedEntityTokens, String[] stemmedEntityTokens, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> columnIDOccurencesMap,
			Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> tableIDOccurencesMap, Set<Long> allowedClusters, DBMetaInterface trieColumnImpl,
			DBMetaMatchFinderModel dbMetaMatchFinderModel, Boolean usePartialMatches, Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, Boolean isSplittedQuery,
			int editDistanceFuzzyMatch, DBDetails dbDetails) throws Exception {
		TreeInterface tree = dbMetaMatchFinderModel.getTree();
		for (int i = 0; i < preProcessedEntityTokens.length; i++) {
			String preProcessedEntityToken = preProcessedEntityTokens[i];
			String stemmedEntityToken = null;
			// The stem array can be shorter than the token array; trailing tokens then have no
			// stem and get only the ACTUAL category.
			if (i < stemmedEntityTokens.length) {
				stemmedEntityToken = stemmedEntityTokens[i];
			}
			String preProcessedEntityTokeMetaMatchKey = getMetaMatchKey(preProcessedEntityToken);
			String stemmedEntityTokeMetaMatchKey = null;
			if (stemmedEntityToken != null) {
				stemmedEntityTokeMetaMatchKey = getMetaMatchKey(stemmedEntityToken);
			}
			Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSetForOrgToken = null;
			Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSetForStemmedToken = null;
			try {
				Object preProcessedTokenMetaMatches = NLPThreadLocal.getAttribute(preProcessedEntityTokeMetaMatchKey);
				if (preProcessedTokenMetaMatches != null) {
					matchTypeVSMetaInfoSetForOrgToken = (Map<MatchType, Set<Leaf>>) preProcessedTokenMetaMatches;
				}
				if (stemmedEntityTokeMetaMatchKey != null) {
					Object stemmedTokenMetaMatches = NLPThreadLocal.getAttribute(stemmedEntityTokeMetaMatchKey);
					if (stemmedTokenMetaMatches != null) {
						matchTypeVSMetaInfoSetForStemmedToken = (Map<MatchType, Set<Leaf>>) stemmedTokenMetaMatches;
					}
				}
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception occured while reading the meta matches from request object", e);
			}
			if (matchTypeVSMetaInfoSetForOrgToken == null) {
				matchTypeVSMetaInfoSetForOrgToken = tree.search(preProcessedEntityToken);
			}
			if (matchTypeVSMetaInfoSetForStemmedToken == null && stemmedEntityToken != null) {
				matchTypeVSMetaInfoSetForStemmedToken = tree.search(stemmedEntityToken);
				// Fresh stemmed search results are relabelled with stemmed match categories; a map
				// taken from NLPThreadLocal is used exactly as stored.
				matchTypeVSMetaInfoSetForStemmedToken = DBMetaUtil.convertToStemmedMatchCategory(matchTypeVSMetaInfoSetForStemmedToken);
			}
			Map<QueryCategory, Set<Leaf>> queryCategoryVSTrieLeafSet = new LinkedHashMap<QueryCategory, Set<Leaf>>();
			updateTrieLeaves(matchTypeVSMetaInfoSetForOrgToken, queryCategoryVSTrieLeafSet, getQueryCategory(QueryCategory.ACTUAL, isSplittedQuery), preProcessedEntityToken, trieColumnImpl, usePartialMatches, Boolean.TRUE, editDistanceFuzzyMatch, dbDetails);
			if (stemmedEntityToken != null) {
				updateTrieLeaves(matchTypeVSMetaInfoSetForStemmedToken, queryCategoryVSTrieLeafSet, getQueryCategory(QueryCategory.STEMMED, isSplittedQuery), stemmedEntityToken, trieColumnImpl, usePartialMatches, Boolean.FALSE, editDistanceFuzzyMatch, dbDetails);
			}
			// Falls back to the original token so getMatchDetails always receives a token, even
			// when no stem exists.
			if (stemmedEntityToken == null) {
				stemmedEntityToken = preProcessedEntityToken;
			}
			Set<MatchDetails> matchDetails = TreeUtil.getMatchDetails(stemmedEntityToken, queryCategoryVSTrieLeafSet, idHolderVSTokenPositions);
			// Position i is passed so occurrences can later be turned into spans over the phrase
			// tokens.
			DBMetaUtil.updateColumnTableOccurencesMap(matchDetails.toArray(new MatchDetails[matchDetails.size()]), allowedClusters, columnIDOccurencesMap, tableIDOccurencesMap, i);
		}
	}

	/**
	 * Maps the base category to its split variant unless isSplitted is exactly FALSE; a null flag
	 * therefore counts as split. ACTUAL becomes ACTUAL_SPLITTED and any other base becomes
	 * STEMMED_SPLITTED.
	 */
	private QueryCategory getQueryCategory(QueryCategory baseQueryCategory, Boolean isSplitted) {
		if (Objects.equals(isSplitted, Boolean.FALSE)) {
			return baseQueryCategory;
		}
		if (baseQueryCategory == QueryCategory.ACTUAL) {
			return QueryCategory.ACTUAL_SPLITTED;
		}

		return QueryCategory.STEMMED_SPLITTED;
	}

	/**
	 * Main matcher. Runs the whole phrase first with partial matches on. If that finds at most
	 * three columns, it also runs each word-split alternative with exact matches only. Each run's
	 * column and table occurrences are keyed by the phrase text that produced them, and
	 * updateProbableDictEntries turns each into spans of fully or partially matched entries.
	 * getMatches then ranks those spans. A null entity or model returns an empty MetaMatch.
	 */
	public MetaMatch getMatchedColumns(String preProcessedEntity, String nerType, Set<ColumnType> restrictToTypes, DBMetaMatchFinderModel dbMetaMatchFinderModel, Set<Long> allowedClusters,
			DBMetaInterface dbMetaImpl, int editDistanceFuzzyMatch, DBDetails dbDetails) throws InterruptedException, JSONException, Exception {
		MetaMatch metaMatch = new MetaMatch();
		if (preProcessedEntity != null) {
			Long startTime = System.currentTimeMillis();
			Map<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>> columnIDOccurencesMap = new HashMap<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>>();
			Map<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>> tableIDOccurencesMap = new HashMap<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>>();
			if (dbMetaMatchFinderModel != null) {
				String[] preProcessedEntityTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedEntity);
				String[] stemmedEntityTokens = MatchFinderUtil.getStemmedTokens(preProcessedEntity);
				Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> actualColumnIDOccurencesMap = new LinkedHashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();

				Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> actualTableIDOccurencesMap = new LinkedHashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();
				Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>>();
				updateMetaMatches(preProcessedEntityTokens, stemmedEntityTokens, actualColumnIDOccurencesMap, actualTableIDOccurencesMap, allowedClusters, dbMetaImpl, dbMetaMatchFinderModel,
						Boolean.TRUE, idHolderVSTokenPositions, Boolean.FALSE, editDistanceFuzzyMatch, dbDetails);
				columnIDOccurencesMap.put(preProcessedEntity, actualColumnIDOccurencesMap);
				tableIDOccurencesMap.put(preProcessedEntity, actualTableIDOccurencesMap);
				// Word splitting is tried only when the full phrase matched few columns. Example:
				// "orderdate" with zero column hits is split and retried, while a phrase already
				// matching four columns is not.
				if (actualColumnIDOccurencesMap.size() <= 3) {
					WordSplitHolder wordSplitHolder = WordSplitter.getWordSplit(preProcessedEntity, Boolean.FALSE, dbMetaMatchFinderModel, null, dbDetails);
					Set<Pair<String, String>> splitWordStemmedSplitWordSet = wordSplitHolder.getSplitWordStemmedSplitWord();
					for (Pair<String, String> splitWordStemmedSplitWord : splitWordStemmedSplitWordSet) {
						String splitWord = splitWordStemmedSplitWord.getFirst();
						String stemmedSplitWord = splitWordStemmedSplitWord.getSecond();
						String[] splittedEntityTokens = MatchFinderUtil.splitByWhiteSpace(splitWord);
						// Defaults to no stems, so when the splitter gives no stemmed form every
						// split token gets a null stem and only its original form is searched.
						String[] splittedEntityStemmedTokens = new String[0];
						if (stemmedSplitWord != null) {
							splittedEntityStemmedTokens = MatchFinderUtil.getStemmedTokens(stemmedSplitWord);
						}
						Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> splitColumnIDOccurencesMap = new HashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();
						Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> splitTableIDOccurencesMap = new HashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();
						updateMetaMatches(splittedEntityTokens, splittedEntityStemmedTokens, splitColumnIDOccurencesMap, splitTableIDOccurencesMap, allowedClusters, dbMetaImpl,
								dbMetaMatchFinderModel, Boolean.FALSE, idHolderVSTokenPositions, Boolean.TRUE, editDistanceFuzzyMatch, dbDetails);
						columnIDOccurencesMap.put(splitWord, splitColumnIDOccurencesMap);
						tableIDOccurencesMap.put(splitWord, splitTableIDOccurencesMap);
					}
				}

				Map<Span, Set<DictInfo>> spanVSAllTokensMatchedColIDS = new HashMap<Span, Set<DictInfo>>();
				Map<Span, Set<DictInfo>> spanVSAllTokensMatchedTableIDS = new HashMap<Span, Set<DictInfo>>();
				Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedColIDs = new HashMap<Span, Set<DictInfo>>();
				Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedTableIDs = new HashMap<Span, Set<DictInfo>>();
				Iterator colIterator = columnIDOccurencesMap.entrySet().iterator();
				while (colIterator.hasNext()) {
					Entry<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>> entry = (Entry<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>>) colIterator.next();
					String preProcessedSplitColName = entry.getKey();
					Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> tempColIDOccurencesMap = entry.getValue();
					String[] preProcessedSplitColTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedSplitColName);
					// Each phrase variant supplies its own token count, so spans from a split word
					// are measured against that split word's token count, not the original phrase.
					int tempEntityTokensCount = preProcessedSplitColTokens.length;
					AbstractMisc dbMetaMiscImpl = new DBMetaMiscImpl();
					TreeUtil.updateProbableDictEntries(tempColIDOccurencesMap, spanVSAllTokensMatchedColIDS, spanVSPartialTokensMatchedColIDs, dbMetaImpl, tempEntityTokensCount, dbMetaMiscImpl,
							idHolderVSTokenPositions, preProcessedSplitColName, dbDetails);
				}
				Iterator tableIterator = tableIDOccurencesMap.entrySet().iterator();
				while (tableIterator.hasNext()) {
					Entry<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>> entry = (Entry<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>>) tableIterator.next();
					String preProcessedSplitTableName = entry.getKey();
					Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> tempTableIDOccurencesMap = entry.getValue();
					String[] preProcessedSplitTableTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedSplitTableName);
					int tempEntityTokensCount = preProcessedSplitTableTokens.length;
					AbstractMisc dbMetaMiscImpl = new DBMetaMiscImpl();
					TreeUtil.updateProbableDictEntries(tempTableIDOccurencesMap, spanVSAllTokensMatchedTableIDS, spanVSPartialTokensMatchedTableIDs, dbMetaImpl, tempEntityTokensCount, dbMetaMiscImpl,
							idHolderVSTokenPositions, preProcessedSplitTableName, dbDetails);
				}
				// Phrase start index 0: spans are measured from the first token of the phrase.
				metaMatch = getMatches(spanVSAllTokensMatchedColIDS, spanVSAllTokensMatchedTableIDS, spanVSPartialTokensMatchedColIDs, spanVSPartialTokensMatchedTableIDs, 0, dbMetaImpl,
						dbDetails);
			}
		}
		return metaMatch;
	}

	/**
	 * Ranks spans in four passes: full column, full table, partial column, partial table. An entry
	 * is exact when both its matched count and its own token count equal the phrase token count.
	 * Other column entries are also paired with a table span covering the left-out tokens. Every
	 * result goes through updateMetaMatches, which keeps the best rank per holder. An exception
	 * stops the passes but is only logged, and the result is still built from what was recorded.
	 */
	public MetaMatch getMatches(Map<Span, Set<DictInfo>> spanVSAllTokensMatchedColIDS, Map<Span, Set<DictInfo>> spanVSAllTokensMatchedTableIDS,
			Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedColIDs, Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedTableIDs, int phraseStartIndex, DBMetaInterface dbMetaImpl,
			DBDetails dbDetails) throws Exception {

		Long startTime = System.currentTimeMillis();
		// Index table spans by (start, end) so a column's left-out span can be checked directly
		// against a table span of the same boundaries.
		Map<Pair<Integer, Integer>, Span> startEndIndexVSTableSpanMap = TreeUtil.getStartEndIndexVSTableSpanMap(spanVSAllTokensMatchedTableIDS);
		Map<Pair<Integer, Integer>, Span> startEndIndexVSPartialTableSpanMap = TreeUtil.getStartEndIndexVSTableSpanMap(spanVSPartialTokensMatchedTableIDs);
		try {
			Iterator iterator = spanVSAllTokensMatchedColIDS.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) iterator.next();
				Span span = entry.getKey();
				Set<DictInfo> dictMetaSet = entry.getValue();
				for (DictInfo colDictMeta : dictMetaSet) {
					int phraseTokensCount = colDictMeta.getUserPhraseTokensCount();
					int enteredTokensMatchCount = colDictMeta.getMatchDetails().getOccurenceCount();
					int metaTokensCount = colDictMeta.getMatchDetails().getActualTokensCount();
					String query = colDictMeta.getQuery();
					// Example: phrase "ship date" (2 tokens) against column "ship date" gives
					// occurrence 2 and actual 2, an exact match. Against column "date" with phrase
					// "order date", occurrence 1 is not 2, so the left-out "order" span is tried
					// as a table.
					if (enteredTokensMatchCount == phraseTokensCount && metaTokensCount == phraseTokensCount) {
						updateExactMetaMatches(colDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH, span, query);
					} else {
						Boolean fullMatchTableFullColumnMatchFound = false;
						Set<Span> leftOutSpanSet = TreeUtil.getLeftOutTokensSpan(span, phraseTokensCount, phraseStartIndex, colDictMeta.getMatchDetails().getDictTypes(), dbMetaImpl);
						for (Span leftOutSpan : leftOutSpanSet) {
							int tempTotalTokensUsed = DBMetaUtil.getTotalTokensUsed(span, leftOutSpan);
							// A pairing is considered only when the column span and the left-out
							// span together use every phrase token.
							if (tempTotalTokensUsed == phraseTokensCount) {
								Pair tempPair = new Pair<Integer, Integer>(leftOutSpan.getStart(), leftOutSpan.getEnd());
								if (startEndIndexVSTableSpanMap.containsKey(tempPair)) {
									Span tableSpan = startEndIndexVSTableSpanMap.get(tempPair);
									Set<DictInfo> tableIDDictMetaSet = spanVSAllTokensMatchedTableIDS.get(tableSpan);
									for (DictInfo tableDictMeta : tableIDDictMetaSet) {
										Boolean status = updateExactTableColumnMetaMatches(colDictMeta, tableDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH,
												DBMetaUtil.getTableColumnSpan(span, leftOutSpan, span.getType()), span, leftOutSpan, query);
										if (Objects.equals(status, Boolean.TRUE)) {
											// The flag is set once any full-table pairing produced
											// a rank for this column.
											fullMatchTableFullColumnMatchFound = status = Boolean.TRUE;
										}
									}
								}
							}
						}
						// Partially matched tables are tried only when no fully matched table
						// pairing produced a rank.
						if (!fullMatchTableFullColumnMatchFound) {
							for (Span leftOutSpan : leftOutSpanSet) {
								int tempTotalTokensUsed = DBMetaUtil.getTotalTokensUsed(span, leftOutSpan);
								if (tempTotalTokensUsed == phraseTokensCount) {
									Pair tempPair = new Pair<Integer, Integer>(leftOutSpan.getStart(), leftOutSpan.getEnd());
									if (startEndIndexVSPartialTableSpanMap.containsKey(tempPair)) {
										Span tableSpan = startEndIndexVSPartialTableSpanMap.get(tempPair);
										Set<DictInfo> tableIDDictMetaSet = spanVSPartialTokensMatchedTableIDs.get(tableSpan);
										for (DictInfo tableDictMeta : tableIDDictMetaSet) {
											updatePartialTableExactColumnMatches(colDictMeta, tableDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH,
													DBMetaUtil.getTableColumnSpan(span, leftOutSpan, span.getType()), span, leftOutSpan, query);
										}
									}
								}
							}
						}
						// The column's partial rank is always recorded as well; updateMetaMatches
						// keeps whichever of it and any table pairing ranks strictly higher.
						updatePartialMetaMetaMatches(colDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH, span, query);
					}
				}
			}

			// Table entries are never paired; they get only an exact or partial rank of their own.
			Iterator iterator2 = spanVSAllTokensMatchedTableIDS.entrySet().iterator();
			while (iterator2.hasNext()) {
				Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) iterator2.next();
				Set<DictInfo> dictMetaSet = entry.getValue();
				Span span = entry.getKey();
				for (DictInfo tableDictMeta : dictMetaSet) {
					int phraseTokensCount = tableDictMeta.getUserPhraseTokensCount();
					int enteredTokensMatchCount = tableDictMeta.getMatchDetails().getOccurenceCount();
					int metaTokensCount = tableDictMeta.getMatchDetails().getActualTokensCount();
					String query = tableDictMeta.getQuery();
					if (enteredTokensMatchCount == phraseTokensCount && metaTokensCount == phraseTokensCount) {
						updateExactMetaMatches(tableDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH, span, query);
					} else {
						updatePartialMetaMetaMatches(tableDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH, span, query);
					}
				}
			}

			Iterator iterator3 = spanVSPartialTokensMatchedColIDs.entrySet().iterator();
			while (iterator3.hasNext()) {
				Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) iterator3.next();
				Set<DictInfo> dictMetaSet = entry.getValue();
				Span span = entry.getKey();
				for (DictInfo colDictMeta : dictMetaSet) {
					int phraseTokensCount = colDictMeta.getUserPhraseTokensCount();
					int enteredTokensMatchCount = colDictMeta.getMatchDetails().getOccurenceCount();
					int metaTokensCount = colDictMeta.getMatchDetails().getActualTokensCount();
					String query = colDictMeta.getQuery();
					if (enteredTokensMatchCount == phraseTokensCount && metaTokensCount == phraseTokensCount) {
						updateExactMetaMatches(colDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH, span, query);
					} else {
						// Partially matched columns are paired only with fully matched tables; the
						// return value of the pairing is not consulted here.
						Set<Span> leftOutSpanSet = TreeUtil.getLeftOutTokensSpan(span, phraseTokensCount, phraseStartIndex, colDictMeta.getMatchDetails().getDictTypes(), dbMetaImpl);
						for (Span leftOutSpan : leftOutSpanSet) {
							int tempTotalTokensUsed = DBMetaUtil.getTotalTokensUsed(span, leftOutSpan);
							if (tempTotalTokensUsed == phraseTokensCount) {
								Pair tempPair = new Pair<Integer, Integer>(leftOutSpan.getStart(), leftOutSpan.getEnd());
								if (startEndIndexVSTableSpanMap.containsKey(tempPair)) {
									Span tableSpan = startEndIndexVSTableSpanMap.get(tempPair);
									Set<DictInfo> tableIDDictMetaSet = spanVSAllTokensMatchedTableIDS.get(tableSpan);
									for (DictInfo tableDictMeta : tableIDDictMetaSet) {
										updateExactTablePartialColumnMetaMatches(colDictMeta, tableDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH,
												DBMetaUtil.getTableColumnSpan(span, leftOutSpan, span.getType()), span, leftOutSpan, query);
									}
								}
							}
						}
						updatePartialMetaMetaMatches(colDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH, span, query);
					}
				}
			}

			Iterator iterator4 = spanVSPartialTokensMatchedTableIDs.entrySet().iterator();
			while (iterator4.hasNext()) {
				Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) iterator4.next();
				Set<DictInfo> dictMetaSet = entry.getValue();
				Span span = entry.getKey();
				for (DictInfo tableDictMeta : dictMetaSet) {
					int phraseTokensCount = tableDictMeta.getUserPhraseTokensCount();
					int enteredTokensMatchCount = tableDictMeta.getMatchDetails().getOccurenceCount();
					int metaTokensCount = tableDictMeta.getMatchDetails().getActualTokensCount();
					String query = tableDictMeta.getQuery();
					if (enteredTokensMatchCount == phraseTokensCount && metaTokensCount == phraseTokensCount) {
						updateExactMetaMatches(tableDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH, span, query);
					} else {
						updatePartialMetaMetaMatches(tableDictMeta, phraseTokensCount, ColumnTypeNERRelation.MATCH, span, query);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured whlie finding matches using approach 2", e);
		}
		// Builds the result from every candidate accumulated in the field, including those from
		// earlier calls on this instance.
		return getMatches(dbMetaImpl, dbDetails);
	}

	/**
	 * Converts each stored candidate into a ColumnWrapper carrying both rank views, query, span
	 * and index, and skips holders whose table name is not found. Wrappers are grouped by stage
	 * and flattened in descending rank order. Equal ranks keep field insertion order, so ranks
	 * 0.9, 0.5, 0.9 for a, b, c give [a, c, b].
	 */
	private MetaMatch getMatches(DBMetaInterface dbMetaImpl, DBDetails dbDetails) throws Exception {
		MetaMatch metaMatch = new MetaMatch();
		Map<DBMetaMatchSubStage, List<ColumnWrapper>> metaMatchStageVSColumnWrappers = new HashMap<DBMetaMatchSubStage, List<ColumnWrapper>>();
		// Reverse-order keys make iteration run from highest to lowest rank.
		TreeMap<Double, LinkedList<ColumnWrapper>> sortedMetaDataInformation = new TreeMap<Double, LinkedList<ColumnWrapper>>(Collections.reverseOrder());
		Iterator iterator = idHolderVSMetaDataInfo.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<DBMetaIDHolder, DBMetaMatchDetails> entry = (Map.Entry<DBMetaIDHolder, DBMetaMatchDetails>) iterator.next();
			DBMetaIDHolder idHolder = entry.getKey();
			DBMetaMatchDetails metaMatchDetails = entry.getValue();
			DBMetaMatchSubStage metaMatchStage = metaMatchDetails.getDBMetaMatchSubStage();
			DBMetaRank dataModelRank = metaMatchDetails.getMetaRank();
			DBMetaMatchRankHolder dbMetaMatchRankHolder = new DBMetaMatchRankHolder(dataModelRank.getMetaMatchStage(), dataModelRank.getProbability());
			byte matchIndex = metaMatchDetails.getIndex();
			String query = metaMatchDetails.getQuery();
			Span span = metaMatchDetails.getMatchSpan();
			String name = dbMetaImpl.getColumnName(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
			String tableName = dbMetaImpl.getTableName(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
			ColumnType columnType = dbMetaImpl.getColumnType(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
			if (tableName != null) {
				ColumnWrapper columnWrapper = new ColumnWrapper(idHolder, columnType);
				columnWrapper.updateRank(RankStage.DataModel, dataModelRank);
				columnWrapper.updateRank(FinderRankStage.DBMETARANK, dbMetaMatchRankHolder);
				columnWrapper.setQuery(query);
				columnWrapper.setMatchSpan(span);
				columnWrapper.setMatchIndex(matchIndex);
				if (metaMatchStageVSColumnWrappers.containsKey(metaMatchStage)) {
					metaMatchStageVSColumnWrappers.get(metaMatchStage).add(columnWrapper);
				} else {
					List<ColumnWrapper> tempColumnWrapper = new ArrayList<ColumnWrapper>();
					tempColumnWrapper.add(columnWrapper);
					metaMatchStageVSColumnWrappers.put(metaMatchStage, tempColumnWrapper);
				}
				// Candidates with an equal rank share one bucket, appended in encounter order.
				if (sortedMetaDataInformation.containsKey(dataModelRank.getRank())) {
					sortedMetaDataInformation.get(dataModelRank.getRank()).add(columnWrapper);
				} else {
					LinkedList<ColumnWrapper> tempColumnWrapperList = new LinkedList<ColumnWrapper>();
					tempColumnWrapperList.add(columnWrapper);
					sortedMetaDataInformation.put(dataModelRank.getRank(), tempColumnWrapperList);
				}
			}
		}
		List<ColumnWrapper> columnWrappers = new ArrayList<ColumnWrapper>();
		Iterator metaDataInfoIterator = sortedMetaDataInformation.entrySet().iterator();
		while (metaDataInfoIterator.hasNext()) {
			Entry<Double, LinkedList<ColumnWrapper>> entry = (Entry<Double, LinkedList<ColumnWrapper>>) metaDataInfoIterator.next();
			columnWrappers.addAll(entry.getValue());
		}
		metaMatch.setMetaStageVSMetaDataInformationList(metaMatchStageVSColumnWrappers);
		metaMatch.setRankedMatches(columnWrappers.toArray(new ColumnWrapper[columnWrappers.size()]));
		return metaMatch;
	}

	/**
	 * Ranks a fully matched entry with parent probability 0.0; when no rank pair is returned,
	 * nothing is recorded.
	 */
	private void updateExactMetaMatches(DictInfo dictMeta, int entityTokensCount, ColumnTypeNERRelation relation, Span span, String query) {
		MatchDetails matchDetails = dictMeta.getMatchDetails();
		AbstractIDHolder idHolder = dictMeta.getIDHolder();
		Double parentProb = 0.0;
		Pair<DBMetaMatchSubStage, DBMetaMatchRank> metaMatchStageDateModelRankPair = TreeUtil.getDirectlyMatchedDataModelRank(matchDetails, null, parentProb, entityTokensCount);
		if (metaMatchStageDateModelRankPair != null) {
			updateMetaMatches(idHolder, metaMatchStageDateModelRankPair, span, query);
		}
	}

	/**
	 * Ranks a partially matched entry and records it under the entry's own span.
	 */
	private void updatePartialMetaMetaMatches(DictInfo colDictMeta, int entityTokensCount, ColumnTypeNERRelation relation, Span span, String query) {
		Pair<DBMetaMatchSubStage, DBMetaMatchRank> colMetaMatchStageDateModelRankPair;
		colMetaMatchStageDateModelRankPair = TreeUtil.getPartiallyMatchedDataModelRank(colDictMeta.getMatchDetails(), entityTokensCount);
		updateMetaMatches(colDictMeta.getIDHolder(), colMetaMatchStageDateModelRankPair, span, query);
	}

	/**
	 * Records the exactly-matched-table, partially-matched-column rank under the combined
	 * table+column span; returns TRUE only when a rank pair was produced.
	 */
	private Boolean updateExactTablePartialColumnMetaMatches(DictInfo columMeta, DictInfo tableMeta, int entityTokensCount, ColumnTypeNERRelation relation, Span tableColumnSpan, Span columnSpan,
			Span tableSpan, String query) {
		Pair<DBMetaMatchSubStage, DBMetaMatchRank> metaMatchStageDateModelRankPair;
		metaMatchStageDateModelRankPair = DBMetaUtil.getExactTablePartialColumnMetaMatches(columMeta, tableMeta, entityTokensCount);
		if (metaMatchStageDateModelRankPair != null) {
			updateMetaMatches(columMeta.getIDHolder(), metaMatchStageDateModelRankPair, tableColumnSpan, query);
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Records the partially-matched-table, exactly-matched-column rank under the combined span;
	 * returns TRUE only when a rank pair was produced.
	 */
	private Boolean updatePartialTableExactColumnMatches(DictInfo columMeta, DictInfo tableMeta, int entityTokensCount, ColumnTypeNERRelation relation, Span tableColumnSpan, Span columnSpan,
			Span tableSpan, String query) {
		Pair<DBMetaMatchSubStage, DBMetaMatchRank> dbMetaMatchSubStageVSDBMetaMatchRank = DBMetaUtil.getPartialTableExactColumnMatches(columMeta, tableMeta, entityTokensCount);
		if (dbMetaMatchSubStageVSDBMetaMatchRank != null) {
			updateMetaMatches(columMeta.getIDHolder(), dbMetaMatchSubStageVSDBMetaMatchRank, tableColumnSpan, query);
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Matched tokens are the column and table occurrence counts summed; for example 1 + 1 = 2
	 * against a 2-token phrase. The return value tells getMatches whether the partial-table
	 * fallback can be skipped.
	 */
	private Boolean updateExactTableColumnMetaMatches(DictInfo columMeta, DictInfo tableMeta, int actualTokensCount, ColumnTypeNERRelation relation, Span tableColumnSpan, Span columnSpan,
			Span tableSpan, String query) {
		// Occurrence counts are how many phrase tokens each side matched, as used throughout
		// getMatches.
		int matchedColumnTokensCount = columMeta.getMatchDetails().getOccurenceCount();
		int matchedTableTokensCount = tableMeta.getMatchDetails().getOccurenceCount();
		int matchedTokensCount = matchedColumnTokensCount + matchedTableTokensCount;
		Pair<DBMetaMatchSubStage, DBMetaMatchRank> metaMatchStageDateModelRankPair = DBMetaUtil.getExactTableColumnMetaMatches(columMeta, tableMeta, actualTokensCount, matchedTokensCount);
		if (metaMatchStageDateModelRankPair != null) {
			updateMetaMatches(columMeta.getIDHolder(), metaMatchStageDateModelRankPair, tableColumnSpan, query);
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Stores a candidate keyed by the full DBMetaIDHolder, replacing an existing one only when the
	 * new rank is strictly higher. With stored 0.7, a new 0.7 leaves it unchanged and a new 0.8
	 * replaces it. The cast runs before the try, so a holder of another type throws to the caller.
	 * Failures while building the details are logged and leave the map unchanged.
	 */
	private void updateMetaMatches(AbstractIDHolder abstractIDHolder, Pair<DBMetaMatchSubStage, DBMetaMatchRank> metaMatchStageDateModelRankPair, Span span, String query) {
		DBMetaIDHolder dbMetaidHolder = (DBMetaIDHolder) abstractIDHolder;
		IDHolder idHolder = new IDHolder(dbMetaidHolder.getClusterID(), dbMetaidHolder.getTableID(), dbMetaidHolder.getColumnID());
		byte index = dbMetaidHolder.getIndex();
		try {
			DBMetaMatchDetails newMetaMatchDetails = DBMetaUtil.getMetaMatchSubStageVSDataModeRank(metaMatchStageDateModelRankPair, span, query, index);
			if (idHolderVSMetaDataInfo.containsKey(dbMetaidHolder)) {
				DBMetaMatchDetails existingMetaMatchDetails = idHolderVSMetaDataInfo.get(dbMetaidHolder);
				DBMetaRank newDataModelRank = newMetaMatchDetails.getMetaRank();
				DBMetaRank exisitingDataModelRank = existingMetaMatchDetails.getMetaRank();
				// Strict comparison: on equal ranks the first recorded span and query are kept.
				if (newDataModelRank.getRank() > exisitingDataModelRank.getRank()) {
					idHolderVSMetaDataInfo.put(dbMetaidHolder, newMetaMatchDetails);
				}
			} else {
				idHolderVSMetaDataInfo.put(dbMetaidHolder, newMetaMatchDetails);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while updating the rank", e);
		}
	}
}
