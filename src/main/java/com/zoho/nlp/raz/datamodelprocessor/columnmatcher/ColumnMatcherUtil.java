/*
 * Stateless helpers for matching phrases to columns. They provide fixed sets of metadata match
 * categories, map an NER type string to a default column type or to a match relation with a
 * column's type, and collapse candidate lists so each column ID appears once. Several helpers read
 * each candidate's DataModel-stage rank and cast it to DBMetaRank, so candidates must carry that
 * rank before they are passed in.
 */
package com.zoho.nlp.raz.datamodelprocessor.columnmatcher;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnTypeNERRelation;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchCategory;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchRank;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.raz.util.RAZConstants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class ColumnMatcherUtil {
	

	/**
	 * All six categories: column name, column synonym and table name, each in plain and stemmed
	 * form.
	 */
	public static final DBMetaMatchCategory[] ALL_META_TYPES = new DBMetaMatchCategory[] {DBMetaMatchCategory.COLUMN_NAME, DBMetaMatchCategory.COLUMN_NAME_STEMMED, DBMetaMatchCategory.COLUMN_SYNONYM, DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED, DBMetaMatchCategory.TABLE_NAME, DBMetaMatchCategory.TABLE_NAME_STEMMED};
	/**
	 * Only the three stemmed categories from the list above.
	 */
	public static final DBMetaMatchCategory[] STEMMED_META_TYPES = new DBMetaMatchCategory[] {DBMetaMatchCategory.COLUMN_NAME_STEMMED, DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED, DBMetaMatchCategory.TABLE_NAME_STEMMED};
	
	/**
	 * Built once at class load; the getters below return these same mutable sets, so callers must
	 * not modify them.
	 */
	public static final Set<DBMetaMatchCategory> ALL_META_TYPES_SET = new HashSet<>(Arrays.asList(ALL_META_TYPES));
	public static final Set<DBMetaMatchCategory> STEMMED_META_TYPES_SET = new HashSet<>(Arrays.asList(STEMMED_META_TYPES));
	
	public static Set<DBMetaMatchCategory> getAllMetaTypes() {
		return ALL_META_TYPES_SET;
	}
	
	public static Set<DBMetaMatchCategory> getStemmedMetaTypes() {
		return STEMMED_META_TYPES_SET;
	}
	
	/**
	 * Maps "measure", "dimension" and "datecriteria" to their default types. Null is checked first
	 * because a switch on a null string throws, and any other string also gives null.
	 */
	public static RAZDefaultType getRequiredDefaultType(String nerType) {
		
		if (nerType == null) {
			return null;
		} else {
			switch (nerType) {
			case "measure":
				return RAZDefaultType.MEASURE;
				
			case "dimension":
				return RAZDefaultType.DIMENSION;

			case "datecriteria":
				return RAZDefaultType.DATE;

			default:
				return null;
			}
		}
	}
	
	public static ColumnTypeNERRelation getColumnTypeNERRelation(ColumnType columnType, ColumnProperty columnProperty, String nerType) {
		
		ColumnTypeNERRelation relation = null;
		if (nerType == null) {
			relation = ColumnTypeNERRelation.NOT_APPLICABLE;
		} else {
			switch (nerType) {
			case "measure":
				// A column of a measure type still mismatches when it is PRIMARY or LOOKUP. For
				// example, "measure" with a PRIMARY column whose type is in the measure set gives
				// MISMATCH.
				if (RAZConstants.MEASURE_TYPE_SET.contains(columnType) && !columnProperty.equals(ColumnProperty.PRIMARY) && !columnProperty.equals(ColumnProperty.LOOKUP)) {
					relation = ColumnTypeNERRelation.MATCH;
				} else {
					relation = ColumnTypeNERRelation.MISMATCH;
				}
				break;
				
			case "dimension":
				if (RAZConstants.DIMENSION_TYPE_SET.contains(columnType)) {
					relation = ColumnTypeNERRelation.MATCH;
				} else {
					relation = ColumnTypeNERRelation.MISMATCH;
				}
				break;

			case "datecriteria":
				if (RAZConstants.DATE_TYPE_SET.contains(columnType)) {
					relation = ColumnTypeNERRelation.MATCH;
				} else {
					relation = ColumnTypeNERRelation.MISMATCH;
				}
				break;

			// Unknown NER types, like null, are NOT_APPLICABLE rather than a mismatch.
			default:
				relation = ColumnTypeNERRelation.NOT_APPLICABLE;

			}
		} 

		return relation;
	}

	/**
	 * Renders each list as name(rank)__ entries using the DataModel rank; the trie list may be
	 * null but the regex list may not.
	 */
	public static void compareRegexTrieColDetails(List<MetaDataInfo> regexColDetails, List<MetaDataInfo> trieColDetails) throws JSONException {
		StringBuilder regexColDetailsBuilder = new StringBuilder();
		for (int i = 0; i < regexColDetails.size(); i++) {
			regexColDetailsBuilder.append(regexColDetails.get(i).getColumnName()).append("(").append(((DBMetaRank) regexColDetails.get(i).getRank(RankStage.DataModel)).getRank()).append(")").append("__");
		}
		StringBuilder trieColDetailsBuilder = new StringBuilder();
		if (trieColDetails != null) {
			for (int i = 0; i < trieColDetails.size(); i++) {
				trieColDetailsBuilder.append(trieColDetails.get(i).getColumnName()).append("(").append(((DBMetaRank) trieColDetails.get(i).getRank(RankStage.DataModel)).getRank()).append(")").append("__");
			}
		}
	}
	
	public static MetaDataInfo[] removeDuplicates(List<MetaDataInfo>  columnDetailsList) {
		
		BidirectionalMap<Long, MetaDataInfo> biMap = new BidirectionalMap();
		for (MetaDataInfo columnDetails : columnDetailsList)
		{
			Long id = columnDetails.getColumnID();
			MetaDataInfo duplicateColumnDetails;
			// Checks whether this column ID was already kept so the two candidates can be
			// compared.
			if ((duplicateColumnDetails = biMap.getVal(id)) != null) {
				
				DBMetaRank dmRank1 = (DBMetaRank) columnDetails.getRank(RankStage.DataModel);
				DBMetaRank dmRank2 = (DBMetaRank) duplicateColumnDetails.getRank(RankStage.DataModel);
				
				// The stage declared earlier in the enum wins outright; only equal stages fall
				// back to probability.
				int stageRank = dmRank1.getMetaMatchStage().compareTo(dmRank2.getMetaMatchStage());
				MetaDataInfo bestColumnDetails;
				if (stageRank < 0) {
					bestColumnDetails = columnDetails;
				} else if(stageRank > 0) {
					bestColumnDetails = duplicateColumnDetails;
				} else {
					Double prob1 = dmRank1.getProbability();
					Double prob2 = dmRank2.getProbability();
					
					// The newer candidate needs a strictly higher probability, and on a tie the
					// one already kept stays. For example, 0.8 new against 0.6 kept replaces it,
					// while 0.7 against 0.7 does not.
					bestColumnDetails = prob1.doubleValue() > prob2.doubleValue() ? columnDetails : duplicateColumnDetails;
				}
				
				biMap.put(id, bestColumnDetails);
			} else {
				biMap.put(id, columnDetails);
			}
		}
		
		// Returns one entry per distinct column ID.
		return biMap.getValSet().toArray(new MetaDataInfo[biMap.size()]);
	}
	
	/**
	 * Copies stage and rank from the match rank into a new DBMetaRank.
	 */
	public static DBMetaRank getDataModelRank(DBMetaMatchRank metaMatchRank) {
		return new DBMetaRank(metaMatchRank.getMetaMatchStage(), metaMatchRank.getRank());
	}
}
