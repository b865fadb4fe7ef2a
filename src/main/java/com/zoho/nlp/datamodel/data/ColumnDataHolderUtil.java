/*
 * Feeds column-value synonyms into the data match tree and merges synonym keys into per-cluster
 * column data. updateSynonymsDataTree indexes each synonym under four match categories for one
 * column value. updateColumnDataMap walks a cluster-to-column synonyms map and, through the
 * getUpdatedDistinctData overloads, appends each original value that has synonyms to the matching
 * ColumnData. It creates StringColumnData and cluster holders where none exist. The result map is
 * changed in place, so callers see the changes without a return value.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.configurations.ConfigurationAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.DictType;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchFinderModel;
import com.zoho.nlp.matchfinder.idholder.dbdata.DBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitterUtil;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class ColumnDataHolderUtil {
	
	private static final Logger LOGGER = Logger.getLogger(ColumnDataUtil.class.getName());
	
	/**
	 * A null or empty synonym set does nothing. dataIndex is unboxed with shortValue, so it must
	 * be non-null whenever a synonym is present. Each synonym gets one DBDataIDHolder, and every
	 * tree entry for that synonym points back to the same column and value index.
	 */
	public static void updateSynonymsDataTree(String orgData, HashSet<String> synonymsArr, IDHolder idHolder, Short dataIndex, DBDataMatchFinderModel dbDataMatchFinderModel) {
		if (synonymsArr != null && synonymsArr.size() > 0) {
			for (String synonym : synonymsArr) {
				// Each synonym is lowercased and then preprocessed before insertion, so the tree
				// key is the normalized form rather than the raw synonym.
				String lowerCasedData = DataModelUtil.getLowerCasedValue(synonym);
				String preProcessedData = TreeUtil.preProcessValue(lowerCasedData);
				
				DBDataIDHolder dbDataIDHolder = new DBDataIDHolder(idHolder, dataIndex.shortValue());
				
				// Synonyms are tagged only with the DATA dictionary type, and getDataDictTypes
				// turns the enum array into the byte array that updateDataTree takes.
				DictType[] dictTypes = { DBDataDictType.DATA };
				byte[] dataDictTypes = ColumnDataHolder.getDataDictTypes(dictTypes);
				
				dbDataMatchFinderModel.updateDataTree(preProcessedData, dataDictTypes, DBDataMatchCategory.DATA_SYNONYM, dbDataIDHolder);
				
				// The stemmed form is derived from the preprocessed string and indexed separately
				// under DATA_SYNONYM_STEMMED, pointing to the same id holder as the whole form.
				String stemmmedData = DataModelUtil.getStemmedValue(preProcessedData);
				dbDataMatchFinderModel.updateDataTree(stemmmedData, dataDictTypes, DBDataMatchCategory.DATA_SYNONYM_STEMMED, dbDataIDHolder);
				
				// Word splitting may return null, and then only the whole and stemmed forms are
				// indexed. Either half of a split pair may be null, so each half is inserted only
				// when present.
				WordSplitHolder wordSplitHolder = WordSplitterUtil.getWordSplit(preProcessedData, Boolean.TRUE);
				
				if (wordSplitHolder != null) {
					Set<Pair<String, String>> splitWordStemmedSplitWordArr = wordSplitHolder.getSplitWordStemmedSplitWord();
					for (Pair<String, String> splitWordStemmedSplitWord : splitWordStemmedSplitWordArr) {
						String splitToken = splitWordStemmedSplitWord.getFirst();
						String stemmedToken = splitWordStemmedSplitWord.getSecond();
						
						if (splitToken != null) {
							dbDataMatchFinderModel.updateDataTree(splitToken, dataDictTypes, DBDataMatchCategory.DATA_SYNONYM_SPLIT, dbDataIDHolder);
						}
						if (stemmedToken != null) {
							dbDataMatchFinderModel.updateDataTree(stemmedToken, dataDictTypes, DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED, dbDataIDHolder);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Appends each synonym key not already in distinctData, keeping the existing order and any
	 * duplicates already in the input. Example: distinct {a, b} with keys {b, c} gives {a, b, c}.
	 * contains is a linear scan, so the cost grows with both sizes.
	 */
	public static String[] getUpdatedDistinctData(String[] distinctData, ColumnDataSynonyms synonymsData) {
		List<String> distinctDataList = new ArrayList<String>(Arrays.asList(distinctData));
		List<String> synonymKeysList = new ArrayList<String>(synonymsData.getSynonymsData().keySet());
		for (String data : synonymKeysList) {
			if (!distinctDataList.contains(data)) {
				distinctDataList.add(data);
			}
		}
		return distinctDataList.toArray(new String[distinctDataList.size()]);
	}
	
	/**
	 * Does the same merge as the ColumnDataSynonyms overload, but takes keys from a plain map of
	 * configured synonyms and ignores the set values.
	 */
	public static String[] getUpdatedDistinctData(String[] distinctData, Map<String, Set<String>> configuredDataSynonyms) {
		List<String> distinctDataList = new ArrayList<String>(Arrays.asList(distinctData));
		List<String>dataList =new ArrayList<String>(configuredDataSynonyms.keySet());
		for (String data : dataList) {
			if (!distinctDataList.contains(data)) {
				distinctDataList.add(data);
			}
		}
		return distinctDataList.toArray(new String[distinctDataList.size()]);
	}
	
	public static void updateColumnDataMap(Map<Long, ClusterLevelColumnDataHolder> clusterIdVsColumnDataMap, Map<Long, ClusterLevelColumnDataSynonymsHolder> clusterIdVsColumnDataSynonymsMap, Object dbId) {
		DBDetails dbDetails = new DBDetails(dbId);
		// The synonyms map drives the loop, so clusters or columns that have data but no synonyms
		// are left untouched.
		for (Map.Entry<Long, ClusterLevelColumnDataSynonymsHolder> entry1 : clusterIdVsColumnDataSynonymsMap.entrySet()) {
			Long clusterId = entry1.getKey();
			ClusterLevelColumnDataSynonymsHolder clusterLevelColumnDataSynonyms = entry1.getValue();
			for (Map.Entry<IDHolder, ColumnDataSynonyms> entry2 : clusterLevelColumnDataSynonyms.getIdHolderVSColumnDataSynonyms().entrySet()) {
				IDHolder idHolder = entry2.getKey();
				ColumnDataSynonyms columnDataSynonyms = entry2.getValue();
				ConfigurationAPI.getDataVsSynonyms(idHolder, dbDetails);
				// There are three cases. If the cluster and column both exist, the synonym keys
				// are merged into its distinct data. If the cluster exists but the column does
				// not, a column is added. If the cluster is absent, a new holder is created.
				if (clusterIdVsColumnDataMap.containsKey(clusterId)) {
					Set<IDHolder> idHolderSetColumnData = clusterIdVsColumnDataMap.get(clusterId).getIdHolderVSColumnData().keySet();
					Map<IDHolder, ColumnData> columnDataMap = clusterIdVsColumnDataMap.get(clusterId).getIdHolderVSColumnData();
					if (idHolderSetColumnData.contains(idHolder)) {
						ColumnData columnData = columnDataMap.get(idHolder);
						String[] distinctData = columnData.getDistinctData();
						distinctData = getUpdatedDistinctData(distinctData, columnDataSynonyms);
						columnData.setDistinctData(distinctData);
					}
					else {
						// A column known only through synonyms gets StringColumnData holding the
						// synonym keys. The HashSet removes duplicates, so their order is
						// unspecified. The column is flagged as not holding the complete distinct
						// data.
						StringColumnData newColumnData = new StringColumnData();
						HashSet<String> dataToBeAdded = new HashSet<String>();
						dataToBeAdded.addAll(columnDataSynonyms.getSynonymsData().keySet());
						newColumnData.setDistinctData(dataToBeAdded.toArray(new String[0]));
						newColumnData.setCompleteDistinctData(Boolean.FALSE);
						clusterIdVsColumnDataMap.get(clusterId).addColumnData(idHolder, newColumnData);
					}
				}
				else {
					StringColumnData newColumnData = new StringColumnData();
					HashSet<String> dataToBeAdded = new HashSet<>();
					dataToBeAdded.addAll(columnDataSynonyms.getSynonymsData().keySet());
					newColumnData.setDistinctData(dataToBeAdded.toArray(new String[0]));
					newColumnData.setCompleteDistinctData(Boolean.FALSE);
					ClusterLevelColumnDataHolder newClusterLevelColumnDataHolder = new ClusterLevelColumnDataHolder();
					newClusterLevelColumnDataHolder.addColumnData(idHolder, newColumnData);
					// Once this holder is stored, later IDHolders of the same cluster take the
					// containsKey branch and are added to it.
					clusterIdVsColumnDataMap.put(clusterId, newClusterLevelColumnDataHolder);
				}
			}
		}
	}
	
}
