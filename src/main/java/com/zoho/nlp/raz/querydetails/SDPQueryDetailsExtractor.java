/*
 * Turns a sentence's standardized tokens and NER dictionary spans into query-detail entities using
 * SpacyDependencyParser output. getEntityInfoList times the parser call, and getQdEntitiesList
 * builds a common entity from "action" and "module" plus one criteria for each usable "criterias"
 * element. getCriteriaKeysForImplicitCriterias then fills in column keys for criteria that lack
 * them, using a predefined implicit-key map first and then a key derived from the module or
 * action. Failures are logged and turn into null results.
 */
package com.zoho.nlp.raz.querydetails;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.skills.action.ActionSkillConstants;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.conversation.action.extraction.SpacyDependencyParser;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDPQueryDetailsExtractor {

	/**
	 * The logger name carries the "$1" suffix of this anonymous subclass.
	 */
	private static final String CLASSNAME = new Object() {
	}.getClass().getName();

	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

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

			List<QDEntityInfo> qdEntityInfoList = new ArrayList<QDEntityInfo>();

			Long startTime = System.nanoTime();
			// The NER dictionary spans are required. If they are null, the parser output is null
			// and an empty list is returned.
			JSONObject spacyDependencyParserOutput = getSpacyDependencyParserOutput(queryDetails.getSentence(),
					queryDetails.getNERDictSpans());

			NLPTracer.updatedModuleTimeLog("Extraction engine using SDP ended", System.nanoTime() - startTime);

			if (spacyDependencyParserOutput != null) {
				qdEntityInfoList = getQdEntitiesList(spacyDependencyParserOutput);
			}
			return qdEntityInfoList;

		} catch (Exception e) {

			LOGGER.log(Level.INFO, "Unexpected exception in " + CLASSNAME, e);
		}

		return null;
	}

	/**
	 * To get Spacy Dependency Parser Output
	 * 
	 * @param sentence
	 * @param dictSpans
	 * @return
	 */
	public JSONObject getSpacyDependencyParserOutput(Sentence sentence, Span[] dictSpans) {

		try {

			if (sentence == null || sentence.getStandardizedTokens() == null || dictSpans == null) {
				return null;
			}

			return SpacyDependencyParser.getDependencyParserOutput(sentence.getStandardizedTokens(), dictSpans);

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting spaCy dependency parser output", e);
		}
		return null;
	}

	/**
	 * To get QD Entities list
	 * 
	 * @param spacyAPIOutput
	 * @return
	 */
	public List<QDEntityInfo> getQdEntitiesList(JSONObject spacyAPIOutput) {
		try {

			List<QDEntityInfo> qdEntityInfoList = new ArrayList<QDEntityInfo>();

			// An empty parser object yields null rather than a list.
			if (spacyAPIOutput == null || spacyAPIOutput.length() == 0) {
				return null;
			}

			String action = null, module = null;
			JSONArray criterias = null;

			if (spacyAPIOutput.has("action")) {
				action = spacyAPIOutput.getString("action").trim();
			}

			if (spacyAPIOutput.has("module")) {
				module = spacyAPIOutput.getString("module").trim();
			}

			// Criteria are read from "criterias", and each element's column name comes from "key".
			if (spacyAPIOutput.has("criterias")) {
				criterias = spacyAPIOutput.getJSONArray("criterias");
			}

			// A missing action or module becomes "Null". getCriteriaKeysForImplicitCriterias
			// compares the module against that literal.
			if (action == null) {
				action = "Null";
			}

			if (module == null) {
				module = "Null";
			}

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

			// This must run after every criteria has been added, because it changes the tokens of
			// the entries already in the list.
			getCriteriaKeysForImplicitCriterias(qdEntityInfoList, action, module);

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
		entityInformation.put("action", action.toUpperCase());
		entityInformation.put("module", module);

		QDCommonEntity qdCommonEntity = new QDCommonEntity();
		// The common entity gets its own unique id, as each criteria does.
		qdCommonEntity.setId(NLPUtil.getUniqueID());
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

		if (keyValuesObj != null && keyValuesObj.has("key")) {
			columnToken = keyValuesObj.getString("key");
		}

		// Only an element with "value" produces a criteria. For example,
		// {"key":"owner","value":["john"]} gives tokens ["owner"], while {"value":["sales"]}
		// leaves the tokens unset so the implicit-key step can assign one.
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

			if (columnToken != null) {
				qdCriteria.setTokens(new String[] { columnToken });
			}

			return qdCriteria;
		}

		return null;
	}

	/**
	 * To get criteria keys for criterias which are not containing keys
	 * 
	 * @param qdEntityInfoList
	 * @param action
	 * @param moduleName
	 */
	public static void getCriteriaKeysForImplicitCriterias(List<QDEntityInfo> qdEntityInfoList, String action, String moduleName) {
		// Gives keys to criteria that have null or empty tokens, in two passes over the list, and
		// changes the list's entries in place.
		try {
			for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
				if (qdEntityInfo instanceof QDCriteria) {
					QDCriteria qDCriteria = (QDCriteria) qdEntityInfo;
					if (qDCriteria.getTokens() == null || (qDCriteria.getTokens() != null && qDCriteria.getTokens().length == 0)) {
						if (qDCriteria.getStandardizedTokens() != null && qDCriteria.getStandardizedTokens().length > 0) {
							// The first standardized-token element is joined into one string,
							// uppercased and looked up in every set. The loop does not stop at a
							// match, so when several sets hold the value, the last one iterated
							// wins.
							String criteriaVal = DataModelUtil.arrayToString(qDCriteria.getStandardizedTokens()[0]);
							for (Map.Entry<String, Set<String>> entry : ActionSkillConstants.ACTION_SKILL_PREDEFINED_IMPLICIT_KEYS.entrySet()) {
								if (entry.getValue().contains(criteriaVal.toUpperCase())) {
									qDCriteria.setTokens(new String[] { entry.getKey() });
								}
							}
						}
					}
				}
			}

			String criteriaKeyToken = null;
			// The match is case-sensitive, so "Chart" leaves the key token null.
			switch (moduleName) {
			case "chart":
				criteriaKeyToken = "reportname";
				break;
			case "dashboard":
				criteriaKeyToken = "dashboardname";
				break;

			case "column":
				criteriaKeyToken = "columnname";
				break;

			case "folder":
				criteriaKeyToken = "foldername";
				break;

			case "table":
				criteriaKeyToken = "tablename";
				break;

			default:
			}

			// With no module, a SHARE action in any case maps the criteria to "username".
			if (moduleName.equalsIgnoreCase("Null")) {
				switch (action.toUpperCase()) {
				case "SHARE":
					criteriaKeyToken = "username";
					break;

				default:
				}
			}

			// Only the first criteria still without tokens receives the derived key, because of
			// the break. For example, module "chart" with two keyless values gives ["reportname"]
			// to the first one only.
			for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
				if (qdEntityInfo instanceof QDCriteria) {
					QDCriteria qDCriteria = (QDCriteria) qdEntityInfo;
					if (qDCriteria.getTokens() == null || (qDCriteria.getTokens() != null && qDCriteria.getTokens().length == 0)) {
						qDCriteria.setTokens(new String[] { criteriaKeyToken });
						break;
					}
				}
			}
		} catch (Exception e) {
			// Keys assigned before an exception are kept, and the caller still returns its list.
			LOGGER.log(Level.SEVERE, "Exception occurred in assigning criteria keys to implicit criterias of action skill", e);
		}
	}
}
