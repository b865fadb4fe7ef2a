package com.zoho.nlp.scalarIdentifier.meta;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.matchfinder.DataHolder;
import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.matchfinder.data.DataMatcherUtil;
import com.zoho.nlp.scalarIdentifier.Util.ColumnInfoFinderConstants;
import com.zoho.nlp.scalarIdentifier.datamodel.ColumnBaseType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.Function;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KeywordBasedColumnTypeFinderUtil {

	private static final Logger LOGGER = Logger.getLogger(KeywordBasedColumnTypeFinderUtil.class.getName());

	/**
	 * a <Long,PredictedScalarInfo> map keeping the id of each PredictedScalarInfo
	 */
	private static BidirectionalMap<Long, PredictedScalarInfo> predictedValueKey = new BidirectionalMap<>();

	public static final String SCALAR_MODEL_KEY = "scalarModelKey";

	/**
	 * Loading keywords from an xml file to compute the scalar type
	 *
	 * @param fileName
	 *            the specified fileName
	 * @return map containing the scalar info as key and keywords as values
	 */
	private static Map<PredictedScalarInfo, List<String>> xmlToKeywordsList(String fileName) {

		Map<PredictedScalarInfo, List<String>> keywordMap = new LinkedHashMap<>();
		try {
			DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
			Document document = builder.parse(fileName);
			Element dataModelElement = document.getDocumentElement();
			if (dataModelElement != null) {
				NodeList suggestedColumnTypeNodesArr = dataModelElement.getChildNodes();
				// Only element children become entries. Each element's type, ddf and dmf
				// attributes are looked up in the constant maps, and unknown or missing values
				// keep UNIDENTIFIED or a null function.
				Integer count = suggestedColumnTypeNodesArr.getLength();
				for (int child = 0; child < count; child++) {
					Node clusterNode = suggestedColumnTypeNodesArr.item(child);
					if (clusterNode.getNodeType() == Node.ELEMENT_NODE) {
						Element clusterElement = (Element) clusterNode;

						// creating PredictedScalarValue with default values
						Datatype dataType = Datatype.UNIDENTIFIED;
						Function defaultDimensionFunction = null;
						Function defaultMeasureFunction = null;
						String datatypetemp = clusterElement.getAttribute("type");
						
						if (ColumnInfoFinderConstants.DATATYPE_HASH_MAP.containsKey(datatypetemp)) {
							dataType = ColumnInfoFinderConstants.DATATYPE_HASH_MAP.get(datatypetemp);
						}

						String ddf = clusterElement.getAttribute("ddf");
						if (ColumnInfoFinderConstants.FUNCTION_TYPE_HASH_MAP.containsKey(ddf)) {
							defaultDimensionFunction = ColumnInfoFinderConstants.FUNCTION_TYPE_HASH_MAP.get(ddf);
						}
						
						String dmf = clusterElement.getAttribute("dmf");
						if (ColumnInfoFinderConstants.FUNCTION_TYPE_HASH_MAP.containsKey(dmf)) {
							defaultMeasureFunction = ColumnInfoFinderConstants.FUNCTION_TYPE_HASH_MAP.get(dmf);
						}
						
						// A missing isprimary attribute yields an empty string, which
						// Boolean.valueOf reads as false.
						Boolean isPrimary = Boolean.valueOf(clusterElement.getAttribute("isprimary"));
						PredictedScalarInfo predictedScalarInfo = new PredictedScalarInfo(dataType,
								defaultDimensionFunction, defaultMeasureFunction, isPrimary);

						NodeList tableNodesArr = clusterNode.getChildNodes();
						List<String> keywords = new ArrayList<>();

						for (int i = 0; i < tableNodesArr.getLength(); i++) {
							Node keywordNode = tableNodesArr.item(i);
							if (keywordNode.getNodeType() == Node.ELEMENT_NODE
									&& keywordNode.getNodeName().equals("keyword")) {
								keywords.add(keywordNode.getTextContent());
							}
						}
						// If two clusters produce equal PredictedScalarInfo keys, the later
						// keyword list replaces the earlier one while keeping the first one's
						// position.
						keywordMap.put(predictedScalarInfo, keywords);
					}
				}

			}
		} catch (Exception e) {
			// A parse failure is only logged, and the entries collected so far, possibly none, are
			// returned.
			LOGGER.log(Level.SEVERE, e.toString());}
		return keywordMap;
	}

	/**
	 * @param idvsprob
	 *            takes id to probability map as input
	 * @return dataIDs corresponding to the highest probability as List<Long>
	 */
	public static List<Long> getDataIDwithHighProbability(Map<Long, Double> idvsprob) {

		List<Long> dataIDs = new ArrayList<>();
		// Starting at 0.0 means entries with a total of 0 or less are still kept when no entry is
		// positive. An empty map returns an empty list.
		double highestProb = 0.0;
		for ( Map.Entry<Long, Double> iterator:idvsprob.entrySet()) {
			if (iterator.getValue().compareTo(highestProb) > 0) {
				highestProb = iterator.getValue();
				dataIDs.clear();
				dataIDs.add(iterator.getKey());
			} else if (iterator.getValue().compareTo(highestProb) == 0) {
				dataIDs.add(iterator.getKey());
			}
		}
		return dataIDs;
	}

	/**
	 * @param matches
	 *            list of matched IDs from TRIE
	 * @param columnBaseType
	 *            basetype of the column name
	 * @return final predicted scalar information.
	 */
	public static List<PredictedScalarInfo> removeInvalidMatches(List<Long> matches, ColumnBaseType columnBaseType) {
		List<PredictedScalarInfo> finalMatches = new ArrayList<>();
		for (Long match : matches) {
			PredictedScalarInfo predictedScalarInfo = getPredictedValueByKey(match);
			// For TEXT or DATE base types, measure columns are dropped; every other base type
			// keeps all matches. An ID with no stored info yields null here, and isMeasureColumn
			// would then throw.
			if ((!columnBaseType.equals(ColumnBaseType.TEXT) && !columnBaseType.equals(ColumnBaseType.DATE))
                    || !predictedScalarInfo.isMeasureColumn()) {
				finalMatches.add(predictedScalarInfo);
			}
		}
		return finalMatches;
	}

	/**
	 * Returns the PredictedScalarValue stored for the provided id
	 *
	 * @param id
	 * @return the PredictedScalarValue corresponding to the id, or null if
	 *         not found
	 */
	public static PredictedScalarInfo getPredictedValueByKey(long id) {
		if (!predictedValueKey.containsKey(id)) {
			LOGGER.log(Level.SEVERE, "Matching id not found for particular type");
			return null;
		}
		return predictedValueKey.getVal(id);
	}
	
	/**
	 * Convert the Map data with PredictedScalarInfo->List<String> to a proper
	 * structure for searching
	 *
	 * @param map
	 *            map to be loaded
	 * @return model built from the keywords
	 */
	public static DataMatchFinderModel loadKeywordsInStructure(Map<PredictedScalarInfo, List<String>> map) {
		
		
		NLPTracer.startMethodAction("ColumnInfoFinderUtil.loadKeywordsInStructure",
                new StringTrace(""), Boolean.TRUE, LogTextColor.BLUE);
        long starttime = System.currentTimeMillis();
		List<DataHolder> dataHolderArr = new ArrayList<>();
		// New IDs start after the current size, so the first ID handed out is size + 1. With 3
		// entries already stored, the next new info gets 4.
		long i = predictedValueKey.size();
		for (Map.Entry<PredictedScalarInfo, List<String>> value : map.entrySet()) {
			long key;
			// An info that is already registered reuses its ID, so matches from different models
			// map back to the same PredictedScalarInfo.
			if (predictedValueKey.containsValue(value.getKey())) {
				key = predictedValueKey.getKey(value.getKey());
			} else {
				key = ++i;
			}
			predictedValueKey.put(key, value.getKey());
			dataHolderArr.add(loadDataHolder(key, value.getKey(), value.getValue()));
		}
		long endtime = System.currentTimeMillis();
        NLPTracer.endMethodAction("ColumnInfoFinderUtil.loadKeywordsInStructure",
                new StringTrace(""), starttime, endtime, TimeNotation.MILLI_SECOND,
                Boolean.TRUE, LogTextColor.BLUE);
		return DataMatcherUtil.getDataMatchFinderModel(dataHolderArr.toArray(new DataHolder[dataHolderArr.size()]),
				SCALAR_MODEL_KEY, Boolean.FALSE);

	}

	/**
	 * Loads the keywords from the specified xml file
	 *
	 * @return map containing the scalar info as key and keywords as values
	 */
	public static Map<PredictedScalarInfo, List<String>> loadKeywords(String fileName) {
		return xmlToKeywordsList(fileName);
	}

	/**
	 * Makes data holder structure with the provided values
	 *
	 * @param id
	 *            id to be used
	 * @param info
	 *            corresponding PredicatedScalarInfo
	 * @param keywords
	 *            keywords to the PredicatedScalarInfo
	 * @return dataHolder dataHolder made with the values
	 */
	private static DataHolder loadDataHolder(Long id, PredictedScalarInfo info, List<String> keywords) {

		// The first keyword becomes the primary term and the rest become alternates. This removes
		// that element from the caller's list, and an empty keyword list throws
		// IndexOutOfBoundsException.
		return new DataHolder<Long>(keywords.remove(0),
				keywords.toArray(new String[keywords.size()]), id);
	}

}
