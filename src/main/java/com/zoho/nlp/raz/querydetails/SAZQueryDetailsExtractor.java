/*
 * Turns a sentence's standardized tokens into query-detail entities by passing them to
 * SAZExtractionAPI and mapping the JSON it returns. extract hands off to getEntityInfoList, which
 * times the API call. getQdEntitiesList then builds one common entity from "action" and "module",
 * followed by one criteria entity for each usable "filters" element. Each stage catches its own
 * exceptions, logs them and returns null, so callers must handle null as well as an empty list.
 */
package com.zoho.nlp.raz.querydetails;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.conversation.action.extraction.SAZExtractionAPI;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SAZQueryDetailsExtractor {

	/**
	 * An anonymous subclass is named after the enclosing class with a "$1" suffix, and both the
	 * logger and the log messages use that name.
	 */
	private static final String CLASSNAME = new Object() {
	}.getClass().getName();

	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

	/**
	 * Returns null when the query or its sentence is missing or when any step throws.
	 */
	public List<QDEntityInfo> extract(QueryDetails queryDetails) {

		return getEntityInfoList(queryDetails);
	}

	/**
	 * To get entity info list from query details
	 * 
	 * @param queryDetails
	 * @return
	 */
	public List<QDEntityInfo> getEntityInfoList(QueryDetails queryDetails) {

		try {
			if (queryDetails == null || queryDetails.getSentence() == null) {
				return null;
			}
			// If the API gives back null, this empty list is returned instead of null.
			List<QDEntityInfo> qdEntityInfoList = new ArrayList<QDEntityInfo>();

			Long startTime = System.nanoTime();
			JSONObject SAZextractionAPIOutput = getSAZExtractionAPIOutput(queryDetails.getSentence());

			// The elapsed time is passed in nanoseconds.
			NLPTracer.updatedModuleTimeLog("Extraction engine using SAZ ended", System.nanoTime() - startTime);

			if (SAZextractionAPIOutput != null) {
				qdEntityInfoList = getQdEntitiesList(SAZextractionAPIOutput);
			}
			return qdEntityInfoList;

		} catch (Exception e) {

			LOGGER.log(Level.INFO, "Unexpected exception in " + CLASSNAME, e);
		}

		return null;
	}

	/**
	 * To get SAZ extraction API Output
	 * 
	 * @param sentence
	 * @return
	 */
	public JSONObject getSAZExtractionAPIOutput(Sentence sentence) {

		try {

			if (sentence == null || sentence.getStandardizedTokens() == null) {
				return null;
			}

			return SAZExtractionAPI.getSAZExtractionAPIOutput(sentence.getStandardizedTokens());

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting spaCy dependency parser output", e);
		}
		return null;
	}

	/**
	 * To get QD Entities list
	 * 
	 * @param sazAPIOutput
	 * @return
	 */
	public List<QDEntityInfo> getQdEntitiesList(JSONObject sazAPIOutput) {
		try {

			List<QDEntityInfo> qdEntityInfoList = new ArrayList<QDEntityInfo>();

			// An empty JSON object yields null, not a list holding only a common entity.
			if (sazAPIOutput == null || sazAPIOutput.length() == 0) {
				return null;
			}

			String action = null, module = null;
			JSONArray criterias = null;

			if (sazAPIOutput.has("action")) {
				action = sazAPIOutput.getString("action").trim();
			}

			if (sazAPIOutput.has("module")) {
				module = sazAPIOutput.getString("module").trim();
			}

			if (sazAPIOutput.has("filters")) {
				criterias = sazAPIOutput.getJSONArray("filters");
			}

			// Missing keys become the literal "Null". Because getQDCommonEntity uppercases the
			// action, a missing action is stored as "NULL" while the module stays "Null".
			if (action == null) {
				action = "Null";
			}

			if (module == null) {
				module = "Null";
			}

			// The common entity always sits at index 0, and criteria follow in "filters" order. A
			// non-object element makes getJSONObject throw, and the catch then discards the whole
			// list.
			QDCommonEntity qdCommonEntity = getQDCommonEntity(action, module);
			qdEntityInfoList.add(qdCommonEntity);

			if (criterias != null) {
				for (int i = 0; i < criterias.length(); i++) {
					JSONObject keyValuesObj = criterias.getJSONObject(i);
					QDCriteria qdCriteria = getQDCriteriaEntity(keyValuesObj);

					if (qdCriteria != null) {
						qdEntityInfoList.add(qdCriteria);
					}

				}
			}

			return qdEntityInfoList;

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,
					"Unexpected exception occurred in getting QD Entity info list from Spacy Dependency Parser output",
					e);
		}
		return null;
	}

	/**
	 * To get QD Common Entity
	 * 
	 * @param action
	 * @param module
	 * @return
	 */
	public QDCommonEntity getQDCommonEntity(String action, String module) {

		JSONObject entityInformation = new JSONObject();
		// Only the action is uppercased. For example, " create " and "report" become
		// {"action":"CREATE","module":"report"}, stored as a string.
		entityInformation.put("action", action.toUpperCase());
		entityInformation.put("module", module);

		QDCommonEntity qdCommonEntity = new QDCommonEntity();
		qdCommonEntity.setCommonEntityType(entityInformation.toString());

		return qdCommonEntity;
	}

	/**
	 * To get QD Criteria Entity
	 * 
	 * @param keyValuesObj
	 * @return
	 */
	public QDCriteria getQDCriteriaEntity(JSONObject keyValuesObj) {

		String columnToken = null;
		JSONArray criteriaValues = null;

		if (keyValuesObj != null && keyValuesObj.has("name")) {
			columnToken = keyValuesObj.getString("name");
		}

		// A criteria is built only when "value" is present, so an element with only "name" gives
		// null and is skipped. "value" must be a JSON array of strings, otherwise the exception
		// reaches the caller's catch.
		if (keyValuesObj != null && keyValuesObj.has("value")) {
			criteriaValues = keyValuesObj.getJSONArray("value");

			String[] criteriaTokens = new String[criteriaValues.length()];

			for (int i = 0; i < criteriaValues.length(); i++) {
				criteriaTokens[i] = criteriaValues.getString(i);
			}

			QDCriteria qdCriteria = new QDCriteria();
			qdCriteria.setMetaDataInformation(new MetaDataInfo[] {});
			qdCriteria.setId(NLPUtil.getUniqueID());
			QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder();
			qdCriteriaSubHolder.setStandardizedTokens(criteriaTokens);
			List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<QDCriteriaSubHolder>();
			qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
			qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);

			// A "search_term" name, in any case, leaves the tokens unset. For example,
			// {"name":"status","value":["open"]} gives tokens ["status"] and standardized tokens
			// ["open"].
			if (columnToken != null && !columnToken.equalsIgnoreCase("search_term")) {
				qdCriteria.setTokens(new String[] { columnToken });
			}

			return qdCriteria;
		}

		return null;
	}

}
