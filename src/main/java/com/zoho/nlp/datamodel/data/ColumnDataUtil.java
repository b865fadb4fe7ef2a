/*
 * Standardizes column values for matching and builds lookups from standardized forms back to the
 * original strings. getStdData is the shared pipeline: preprocess, split on whitespace, stem each
 * token and join. The map builders key original values by their whole standardized form and by
 * each standardized token. The lookup methods standardize query text the same way before reading
 * those maps. It also maps column types to allowed criteria prepositions, builds cluster keys, and
 * converts between the DATA dictionary type and its byte code.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.string.CriteriaPreposition;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class ColumnDataUtil {
	
	private static final Logger LOGGER = Logger.getLogger(ColumnDataUtil.class.getName());
	/**
	 * Two-way map between byte codes and dictionary types. Only byte 0 to DATA is filled, so any
	 * other value has no mapping.
	 */
	private static final BidirectionalMap<Byte, DBDataDictType> METATYPE_ENUM_VALUES_MAP = new BidirectionalMap<Byte, DBDataDictType>();
	static {
		//Fill the mapper
		METATYPE_ENUM_VALUES_MAP.put((byte) 0, DBDataDictType.DATA);
	}
	
	/**
	 * Joins the database id and each cluster id with underscores in array order. For example, db 7
	 * with clusters {3, 5} gives 7_3_5, and an empty array gives just 7.
	 */
	public static String getDBClusterKey(Object dbID, Long[] clusterIDs) {
		String key = dbID+"";
		for (Long clusterID : clusterIDs) {
			key+= "_"+clusterID;
		}
		return key;
	}
	
	public static DBDataDictType getDataEnumType(byte metaValue) {
		return METATYPE_ENUM_VALUES_MAP.getVal(metaValue);
	}
	
	public static byte getDataType(DBDataDictType metaValue) {
		return METATYPE_ENUM_VALUES_MAP.getKey(metaValue);
	}
	
	/**
	 * A null type yields only FOR, and every branch includes FOR. Text-like types add BY, and GEO
	 * adds IN, AT and ON. Because a HashSet collects them, the order of the returned array is
	 * unspecified.
	 */
	public static CriteriaPreposition[] getCriteriaPrepositions(ColumnType columnType) {
		Set<CriteriaPreposition> criteriaPrepositions = new HashSet<>();
		if(columnType == null) {
			criteriaPrepositions.add(CriteriaPreposition.FOR);
		}
		else {
			switch (columnType) {
				case ENUM:
				case PLAIN:
				case EMAIL:
				case URL:
				case PERSON:
				case ORG:
					criteriaPrepositions.add(CriteriaPreposition.BY);
					criteriaPrepositions.add(CriteriaPreposition.FOR);
					break;
				case GEO:
					criteriaPrepositions.add(CriteriaPreposition.IN);
					criteriaPrepositions.add(CriteriaPreposition.AT);
					criteriaPrepositions.add(CriteriaPreposition.ON);
					criteriaPrepositions.add(CriteriaPreposition.FOR);
					break;
	
				default:
					criteriaPrepositions.add(CriteriaPreposition.FOR);
					break;
			}
		}
		return criteriaPrepositions.toArray(new CriteriaPreposition[criteriaPrepositions.size()]);
	}
	
	/**
	 * Returns standardized forms in first-seen order with duplicates removed. A null array gives
	 * an empty set, and a null element adds a null entry.
	 */
	public static LinkedHashSet<String> getPreProcessedCriteria(String[] distinctData) {
		LinkedHashSet<String> preProcessedData = new LinkedHashSet<>();
		if(distinctData != null) {
			for (String data : distinctData) {
				preProcessedData.add(getStdData(data));
			}
		}
		return preProcessedData;
	}
	
	/**
	 * Keeps the original values whose standardized form starts with the standardized partial
	 * query. The prefix test runs on the normalized form, while the returned strings keep their
	 * original spelling. A null query returns an empty set.
	 */
	public static LinkedHashSet<String> getRestictedData(String partialEnteredQuery, String[] distinctData) {
		LinkedHashSet<String> whiteListedData = new LinkedHashSet<>();
		if(partialEnteredQuery != null) {
			String stdPartialEnteredQuery = getStdData(partialEnteredQuery);
			for (String data : distinctData) {
				String stdData = getStdData(data);
				if(stdData.startsWith(stdPartialEnteredQuery)) {
					whiteListedData.add(data);
				}
			}
		}
		return whiteListedData;
	}
	
	/**
	 * adds the passed orgData to the map with stdData as key
	 * @param stdVSOrgDataMap
	 * @param stdData
	 * @param orgData
	 */
	private static void addToMap(Map<String,HashSet<String>> stdVSOrgDataMap, String stdData, String orgData) {
		// Several originals sharing one standardized key are grouped into one set, and the same
		// original added twice is stored once.
		if(stdVSOrgDataMap.containsKey(stdData)) {
			stdVSOrgDataMap.get(stdData).add(orgData);
		}
		else {
			HashSet<String> tempOrgData = new HashSet<>();
			tempOrgData.add(orgData);
			stdVSOrgDataMap.put(stdData, tempOrgData);
		}
	}
	
	/**
	 * for the passed distinctOrgData adds the std as key @ distinctOrgData as value to completeVSOrgDataMap and process partial matching std as key @ distinctOrgData as value to partialVSOrgDataMap
	 * @param completeVSOrgDataMap
	 * @param partialVSOrgDataMap
	 * @param distinctOrgData
	 */
	public static void updateCompletePartialDataVSOrgData(Map<String,HashSet<String>> completeVSOrgDataMap, Map<String,HashSet<String>> partialVSOrgDataMap, String[] distinctOrgData) {
		if(distinctOrgData != null) {
			for (String distinctOrgDatum : distinctOrgData) {
				if(distinctOrgDatum != null) {
					//get std data for it
					String stdDatum = getStdData(distinctOrgDatum);
					
					//add complete data to the complete map
					addToMap(completeVSOrgDataMap, stdDatum,distinctOrgDatum);
					
					//process complete data and add to the partial map
					String[] partialStdTokens = getStdDataTokens(stdDatum);
					for (String partialStdToken : partialStdTokens) {
						//add partial stdData to the map using partial std data key
						addToMap(partialVSOrgDataMap, partialStdToken,distinctOrgDatum);
					}
				}
			}
		}
	}
	
	/**
	 * Unlike updateCompletePartialDataVSOrgData, whole forms and tokens share one map. A lookup by
	 * a single word therefore finds both the values equal to it and the values containing it as a
	 * token.
	 */
	public static Map<String,HashSet<String>> getOrgDataMap(LinkedHashSet<String> distinctOrgData) {
		Map<String,HashSet<String>> stdVSOrgDataMap = new HashMap<>();
		if(distinctOrgData != null) {
			for (String distinctOrgDatum : distinctOrgData) {
				if(distinctOrgDatum != null) {
					//get std data for it
					String stdDatum = getStdData(distinctOrgDatum);
					
					//add complete data to the map
					addToMap(stdVSOrgDataMap, stdDatum,distinctOrgDatum);
					
					//process complete data and add its tokens to the same map
					String[] partialStdTokens = getStdDataTokens(stdDatum);
					for (String partialStdToken : partialStdTokens) {
						//add partial stdData to the map using partial std data key
						addToMap(stdVSOrgDataMap, partialStdToken,distinctOrgDatum);
					}
				}
			}
		}
		return stdVSOrgDataMap;
	}
	
	/**
	 * Null input gives null. Every map key and every lookup goes through this method, so changing
	 * any step here changes which values match.
	 */
	public static String getStdData(String criteria) {
		if(criteria != null) {
			//preProcess
			criteria = TreeUtil.preProcessValue(criteria);
			
			//tokenize
			String[] criteriaTokens = NLPUtil.splitByWhiteSpace(criteria);
			
			//stem
			String[] stemmedTokens = NLPUtil.stemTokens(criteriaTokens);
			
			//create string
			return DataModelUtil.arrayToString(stemmedTokens);
		}
		return null;
	}
	
	/**
	 * Only splits on whitespace and expects input that is already standardized, such as the output
	 * of getStdData. Null gives an empty array.
	 */
	public static String[] getStdDataTokens(String preProcessedCriteria) {
		if(preProcessedCriteria != null) {
			//tokenize
			return NLPUtil.splitByWhiteSpace(preProcessedCriteria);
		}
		return new String[0];
	}
	
	
	
	/**
	 * Lowercases with the default locale and then trims; null stays null.
	 */
	public static String getLowerCasedData(String data) {
		if (data != null) {
			return data.toLowerCase().trim();
		}
		return null;
	}
	
	/**
	 * Standardizes each requested value and unions all originals stored under that key. Values
	 * with no key add nothing.
	 */
	public static Set<String> getOrginalValueSet(List<String> orgValues, Map<String,HashSet<String>> stdDataVSOrgData){
		Set<String> orgValueSet = new HashSet<>();
		for(String orgValue :orgValues){
			String stdCriteria = getStdData(orgValue);
			if(stdDataVSOrgData.containsKey(stdCriteria)){
				orgValueSet.addAll(stdDataVSOrgData.get(stdCriteria));
			}
		}
		return orgValueSet;
	}
	
	/**
	 * Returns the first entry, in array order, whose standardized form equals the target's, or
	 * null when none does.
	 */
	public static String getMatchedData(String[] data, String targetData) {
		String preProcessedData = getStdData(targetData);
		for (String datum : data) {
			String preProcessedDatum = getStdData(datum);
			if (preProcessedDatum.equals(preProcessedData)) {
				return datum;
			}
		}
		return null;
	}
	
}
