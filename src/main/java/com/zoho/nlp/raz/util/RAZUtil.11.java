package com.zoho.nlp.raz.util;

import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.classifier.SkillIdentifier;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.ConversationSkillConfigurationsXMLLoader;
import com.zoho.nlp.conversation.skills.ConversationSkillProcessor;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.RAZCoreImpl;
import com.zoho.nlp.raz.conversation.classifier.SpacyClassifier;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.PythonUtil;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class RAZUtil {

	/**
	 * class logger
	 */
	private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());

	/**
	 * Returns boolean indicating true or false whether autosuggest table info has to be sent in GPT input or not
	 * @param dbDetails DBDetails object containing domain specific keys and values
	 * @return boolean value indicating true or false whether autosuggest table info has to be sent in GPT input or not
	 */
	public static Boolean useAutoSuggestTableInfoInGPTInput(DBDetails dbDetails) {
		// Autosuggest table info is sent if any source enables it: system, workspace or user
		// property. Evaluation stops at the first true value, so later sources cannot switch it
		// off.
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_USE_AUTOSUGGEST_TABLE_INFO_AS_GPT_INPUT", Boolean.FALSE) ||
			   NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "ZA_ZIA_OPENAI_USE_AUTOSUGGEST_TABLE_INFO_AS_GPT_INPUT", dbDetails) ||
			   NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_AUTOSUGGEST_TABLE_INFO_AS_OPENAI_INPUT_ENABLED", Boolean.FALSE);
	}
	
	/**
	 * Checks and returns boolean indicating whether to use different prompt in followup query to OpenAI
	 * @return boolean indicating whether to use different prompt in followup query to OpenAI
	 */
	public static Boolean useDifferentPromptInOpenAIFollowup() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_FOLLOWUP", Boolean.FALSE);
	}
	
	/**
	 * Checks and returns boolean indicating whether to use different prompt in sql suggestor followup query to OpenAI
	 * @return boolean indicating whether to use different prompt in sql suggestor followup query to OpenAI, returns false if not configured
	 */
	public static Boolean useDifferentPromptInOpenAISQLFollowup() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_SQL_SUGGESTOR_FOLLOWUP", Boolean.FALSE);
	}
	
	/**
	 * Checks and returns boolean indicating whether to use different prompt in Formula suggestor followup query to OpenAI
	 * @return boolean indicating whether to use different prompt in Formula suggestor followup query to OpenAI, returns false if not configured
	 */
	public static Boolean useDifferentPromptInOpenAIFormulaFollowup() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_FORMULA_SUGGESTOR_FOLLOWUP", Boolean.FALSE);
	}
	
	/**
	 * Returns boolean indicating true or false whether the OpenAI input has to be included in the response
	 * @return boolean value indicating true or false whether the OpenAI input has to be included in the response, default false
	 */
	public static Boolean showOpenAIInputInOutput() {
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_OPENAI_ENABLE_INPUT_IN_RESPONSE", Boolean.FALSE);
	}
	
	/**
	 * Returns boolean indicating true or false whether instead of using skill type (action/query) use actions info in OpenAI input
	 * @return boolean value indicating true or false whether instead of using skill type (action/query) use actions info in OpenAI input, default true
	 */
	public static Boolean useActionsInfoInOpenAI() {
		// This defaults to true, so actions info is used unless the property turns it off.
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_OPENAI_USE_ACTIONS_IN_FOLLOWUP", Boolean.TRUE);
	}
	
	/**
	 * Returns derived integer property value corresponding to property key
	 * 
	 * @param propertyKey
	 *            - property key
	 * @param defaultValue
	 *            - default value to be returned when some exception occurs or null is obtained for designated property key
	 * @return derived integer property value corresponding to property key
	 */
	private static Integer getIntegerPropertyValue(String propertyKey, Integer defaultValue) {
		try {
			String propValue = NLPUtil.getPropertyValue(propertyKey, "RAZ", Language.ENGLISH);
			// A missing property yields the default without logging. Only parse or lookup failures
			// are logged.
			if(propValue == null) {
				return defaultValue;
			} else {
				// A value that is not an integer, such as "ten", throws NumberFormatException. The
				// catch logs it and returns the default. A value with surrounding spaces also
				// fails parseInt.
				Integer intPropValue = Integer.parseInt(propValue);
				return intPropValue;
			}
		} catch(Exception ex) {
			String exceptionMsg = "Exception when getting Integer prop Value for key : " + propertyKey;
			LOGGER.log(Level.SEVERE, exceptionMsg, ex);
			return defaultValue;
		}
	}
	
	/**
	 * Returns the limit of Table Details that has to be sent to GPT API initially
	 * @param convType conversation type, formula types use their own limit
	 * @return limit of initial Table Details
	 */
	public static Integer getOpenAIInitialTablesCount(String convType) {
		String propKey = "ZA_ZIA_OPENAI_INITIAL_TABLE_COUNT";
		int defaultValue = 10;
		// convType must not be null, or this throws NullPointerException. Both spellings of the
		// formula type select the formula key and default.
		if(convType.equals("GPTFORMULA") || convType.equals("GPT-FORMULA")) {
			propKey = "ZA_ZIA_OPENAI_INITIAL_TABLE_COUNT_FORMULA";
			// Formula conversations start with 1 table by default instead of 10.
			defaultValue = 1;
		}
		return getIntegerPropertyValue(propKey, defaultValue);
	}
	
	/**
	 * Returns the overall limit of Table Details that has to be sent to GPT API
	 * @param convType conversation type, formula types use their own limit
	 * @return overall limit of Table Details
	 */
	public static Integer getOpenAIOverallTablesCount(String convType) {
		String propKey = "ZA_ZIA_OPENAI_OVERALL_TABLE_COUNT";
		int defaultValue = 30;
		if(convType.equals("GPTFORMULA") || convType.equals("GPT-FORMULA")) {
			propKey = "ZA_ZIA_OPENAI_OVERALL_TABLE_COUNT_FORMULA";
			// Formula conversations cap the total at 10 tables by default instead of 30.
			defaultValue = 10;
		}
		return getIntegerPropertyValue(propKey, defaultValue);
	}
	
	/**
	 * Returns the limit of Table Details that has to be sent to GPT API per iteration
	 * @param convType conversation type, formula types use their own limit
	 * @return limit of Table Details per iteration
	 */
	public static Integer getOpenAIIterationTablesCount(String convType) {
		String propKey = "ZA_ZIA_OPENAI_OVERALL_TABLE_COUNT";
		int defaultValue = 10;
		if(convType.equals("GPTFORMULA") || convType.equals("GPT-FORMULA")) {
			propKey = "ZA_ZIA_OPENAI_OVERALL_TABLE_COUNT_FORMULA";
			// Per-iteration defaults are 10 tables, or 5 for formula types, read through the keys
			// in propKey.
			defaultValue = 5;
		}
		return getIntegerPropertyValue(propKey, defaultValue);
	}
	
	/**
	 * Checks whether the FREQUENCY TERM is enabled for fetching initial Tables in the OpenAI Input
	 * @return boolean value of whether the FREQUENCY TERM is enabled for fetching initial Tables in the OpenAI Input
	 */
	public static Boolean isFrequencyEnabledForOpenAIIntitalTables() {
		// This defaults to true, so frequency is used for picking initial tables unless turned
		// off.
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_INITIAL_TABLE_FREQUENCY_ENABLED", Boolean.TRUE);
	}
	
	/**
	 * Returns the Conversation limit(entry_id count) that has to be sent to GPT API in Follow Up calls.
	 * @return integer value of conversation limit
	 */
	public static Integer getOpenAIConversationLimit() {
		// Defaults to 10 entries when the property is missing or not an integer.
		return getIntegerPropertyValue("ZA_ZIA_OPENAI_CONVERSATION_LIMIT", 10);
	}
	
	/**
	 * Checks if the passed String is a valid JSON.
	 * @param query string to check
	 * @return boolean value indicating String is a valid JSON
	 */
	public static Boolean isJSONObject(String query) {
		try {
	        new JSONObject(query);
	    } catch (JSONException e) {
	        // Only JSONException is caught. Any input that does not parse as a JSON object, such
	        // as a JSON array "[1]" or plain text, returns false.
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Checks whether the OpenAI switch skill is enabled
	 * @return boolean value indicating whether the OpenAI switch skill is enabled, default true
	 */
	public static Boolean isOpenAISwitchSkillEnabled() {
		// This defaults to true, so the switch skill stays on unless configured off.
		return getBooleanSysPropertyValue("ZA_ZIA_OPENAI_SWITCH_SKILL_ENABLED", Boolean.TRUE);
	}

	/**
	 * Checks whether to trigger old conv DA in new flow
	 * @return boolean value indicating whether old conv flow is triggered in new flow, default true
	 */
	public static Boolean isOldConvFlowTriggerEnabledInNewFlow() {
		// This defaults to true, so the old conversation call runs in the new flow unless
		// disabled.
		return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "ZIA_IS_OLD_CONV_CALL_ENABLED_IN_NEW_FLOW");
	}

	/**
	 * Returns conversation skill instance based on input query and current skill type
	 * @param query input query string
	 * @param currentSkillType current active skill type
	 * @return instance of conversation skill
	 * @throws Exception if any exception occurs while processing 
	 */
	public static ConversationSkillProcessor getSkillProcessor(String query, String currentSkillType) throws Exception {
		// Delegates skill choice to the configuration loader and passes its exceptions to the
		// caller.
		return ConversationSkillConfigurationsXMLLoader.getSkillInstance(query, currentSkillType);
	}
	
	/**
	 * Returns class instance corresponding to implementation class of Skill Identifier
	 * @param queryDetails
	 * @param dbDetails
	 * @return class instance corresponding to implementation class of Skill Identifier
	 */
	public static SkillIdentifier getSkillIdentifierImpl(QueryDetails queryDetails, DBDetails dbDetails) {
		try {
			String propertyVal = null;
			// The copilot user flag enables the OpenAI-based path on its own, without the
			// domain-level classifier flags.
			boolean isAskZiaCopilotEnabled = NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE);
			if(isAskZiaCopilotEnabled || isOpenAIBasedClassifierEnabled(dbDetails)) {
				if(queryDetails != null && queryDetails.getSkillType() != null) {
					String scopedModule = getScopedModule(queryDetails);
					// Branch order matters because only the first match is used. A FORM context
					// with text-based client output takes the action classifier helper even when
					// the action or scoped module is slideshow or dashboard.
					if(queryDetails.getContextType() != null && queryDetails.getContextType() == ContextType.FORM && ConvUtil.isClientOutputTextBased(queryDetails)) {
						propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_ACTION_CLASSIFIER_HELPER_CLASS");
					} else if ( queryDetails.getActionModule() != null && (queryDetails.getActionModule().equalsIgnoreCase("slideshow") || (scopedModule != null && scopedModule.equalsIgnoreCase("slideshow"))) ) {
						propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_SLIDESHOW_ACTION_SKILL_IDENTIFIER_CLASS");
					} else if (queryDetails.getActionModule() != null && (queryDetails.getActionModule().equalsIgnoreCase("DASHBOARD") || (scopedModule != null && scopedModule.equalsIgnoreCase("DASHBOARD")))) {
						propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_DASHBOARD_ACTION_SKILL_IDENTIFIER_CLASS");
					} else if (queryDetails.getSkillType().equalsIgnoreCase("ACTION")) {
						propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_ACTION_SKILL_IDENTIFIER_CLASS");
					} else if(queryDetails.getSkillType().equalsIgnoreCase("ZIA") || queryDetails.getSkillType().equalsIgnoreCase("INSIGHTS") || queryDetails.getSkillType().equalsIgnoreCase("CHITCHAT") || queryDetails.getSkillType().equalsIgnoreCase("FAQ")) {
						propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_ZIA_ACTION_SKILL_IDENTIFIER_CLASS");
					}
				}
				// This also covers a null queryDetails or skill type, and a configured specific
				// key that has no value.
				if(propertyVal == null) {
					propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_SKILL_IDENTIFIER_CLASS");
				}
			} 
			// This is reached with a null value when neither the copilot flag nor the OpenAI
			// classifier flag is set, so the default is always a SpacyClassifier and never null.
			if(propertyVal != null) {
				// The class name comes from configuration and is loaded by reflection. An unknown
				// class, a missing no-arg constructor or a class that is not a SkillIdentifier all
				// throw, and the catch below turns that into a SpacyClassifier.
				return (SkillIdentifier) Class.forName(propertyVal).newInstance();
			} else {
				LOGGER.log(Level.SEVERE, "OpenAI classifier Impl prop is null");
				return new SpacyClassifier();
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred", e);
			return new SpacyClassifier();
		}
	}
	
	/**
	 * Returns the scoped module of resource that is opened
	 * @param queryDetails
	 * @return the scoped module of resource that is opened
	 */
	private static String getScopedModule(QueryDetails queryDetails) {
		String scopedModule = null;
		// A null result here is treated as no scoped module rather than as an error.
		QDCommonEntity qdScopedDetails = ConvUtil.getCommonEntityByType(queryDetails, "SCOPED_DETAILS");
		if (qdScopedDetails != null) {			
			String[] scopedTokensArr = qdScopedDetails.getTokens();
			if (scopedTokensArr != null && scopedTokensArr.length > 0) {
				// Only the first token is read. It is expected to be a JSON object string with an
				// optional MODULE field.
				String scopedJsonStr = scopedTokensArr[0];
				try {
					
					JSONObject scopedJson = new JSONObject(scopedJsonStr);
				
					// If MODULE is absent the result stays null. If the token does not parse, the
					// error is logged and null is returned.
					if(scopedJson.has("MODULE")) {
						scopedModule = scopedJson.getString("MODULE");	
					}
				} catch(Exception e) {
					LOGGER.log(Level.SEVERE, "Exception occured in getting scoped details",e);
				}
			}
		}
		return scopedModule;
	}
	
	
	/**
	 * Returns class instance corresponding to implementation class of RAZ Core
	 * @param dbDetails
	 * @param nlpStr
	 * @return class instance corresponding to implementation class of RAZ Core
	 */
	public static RAZCoreImpl getExtractionEngineImplCore(DBDetails dbDetails, String nlpStr) {
		try {
			String propertyVal = null;
			boolean isAskZiaCopilotEnabled = NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE);
			// Conversation input needs both the OpenAI conv-mode extraction flag and Python server
			// prediction, unless copilot is on. Plain Q&A input needs only the QA-mode flag.
			if(isConvQuery(nlpStr)) {
				if(isAskZiaCopilotEnabled || (NLPUtil.isOpenAIBasedQDExtractionEnabledForConvMode(dbDetails) && PythonUtil.isClassifierPythonServerPredictionEnabled())) {
					propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_QD_EXTRACTOR_CLASS");
				}
			} else {
				if(isAskZiaCopilotEnabled || NLPUtil.isOpenAIBasedQDExtractionEnabledForQAMode(dbDetails)) {
					propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_QD_EXTRACTOR_CLASS");
				} 
			}
			if(propertyVal != null) {
				return (RAZCoreImpl) Class.forName(propertyVal).newInstance();
			} else {
				// A null return means no OpenAI extractor applies or it could not be created.
				// Callers must handle null.
				return null;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred", e);
			return null;
		}
	}
	
	/**
	 * Returns class instance corresponding to implementation class of Action Skill Helper Classifier
	 * @param dbDetails
	 * @return class instance corresponding to implementation class of Action Skill Helper Classifier
	 */
	public static SkillIdentifier getActionSkillHelperClassifierImpl(DBDetails dbDetails) {
		try {
			String propertyVal = null;
			boolean isAskZiaCopilotEnabled = NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE);
			if(isAskZiaCopilotEnabled || isOpenAIBasedClassifierEnabled(dbDetails)) {
				propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_ACTION_CLASSIFIER_HELPER_CLASS");
			} else {
				// Returns null when neither copilot nor the OpenAI classifier is enabled, so
				// callers must handle null.
				return null;
			}
			if(propertyVal != null) {
				return (SkillIdentifier) Class.forName(propertyVal).newInstance();
			} else {
				return null;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred", e);
			return null;
		}
	}

	/**
	 * Returns class instance corresponding to implementation class of RAZ Core
	 * @param dbDetails
	 * @param nlpStr
	 * @return class instance corresponding to implementation class of RAZ Core
	 */
	public static RAZCoreImpl getExtractionEngineImpl(DBDetails dbDetails, String nlpStr) {
		try {
			String propertyVal = null;
			boolean isAskZiaCopilotEnabled = NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE);
			if(isConvQuery(nlpStr)) {
				if(isAskZiaCopilotEnabled || (NLPUtil.isOpenAIBasedQDExtractionEnabledForConvMode(dbDetails) && PythonUtil.isClassifierPythonServerPredictionEnabled())) {
					propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_QD_EXTRACTOR_CLASS");
				}
			} else {
				if(isAskZiaCopilotEnabled || NLPUtil.isOpenAIBasedQDExtractionEnabledForQAMode(dbDetails)) {
					propertyVal = NLPUtil.getPropertyValue("RAZ_OPENAI_QD_EXTRACTOR_CLASS");
				} 
			}
			if(propertyVal != null) {
				return (RAZCoreImpl) Class.forName(propertyVal).newInstance();
			} else {
				return null;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred", e);
			return null;
		}
	}
	
	/**
	 * Checks whether the passed string is a JSON object holding query details
	 * @param nlpStr input string
	 * @return true if the string is a JSON object with a "qd" key
	 */
	public static Boolean isConvQuery(String nlpStr) {
		if(isJSONObject(nlpStr)) {
			JSONObject obj = new JSONObject(nlpStr);
			// Only a JSON object with a top-level "qd" key counts as conversation input. For
			// example, {"qd":{}} is true, {"q":1} is false, and plain text is false.
			return obj.has("qd");
		} else {
			return false;
		}
	}
	
	/**
	 * Checks if OpenAI based classifier is enabled using domain specific keys and values
	 * @param dbDetails DBDetails object containing domain specific keys and values
	 * @return boolean value indicating true or false whether OpenAI based classifier is enabled
	 */
	public static boolean isOpenAIBasedClassifierEnabled(DBDetails dbDetails) {
		// The classifier is on if any level enables it: global, org, workspace or user. A false
		// value at one level never overrides a true value at another.
		return NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA") ||
			   NLPUtil.getBooleanOrgPropertyValue(Boolean.FALSE, "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA", dbDetails) ||
			   NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA", dbDetails) ||
			   NLPUtil.getBooleanUserPropertyValue(Boolean.FALSE, "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA", dbDetails);
	}
	
	/**
	 * Returns the limit of Table Details Ids that has to be sent to GPT API in Q&A Vector search 
	 * @return limit of vector matched table ids
	 */
	public static Integer getVectorMatchesTableIdsLimit() {
		// Defaults to 15 vector-matched tables for Q&A.
		return getIntegerPropertyValue("ZA_ZIA_OPENAI_VECTOR_MATCHES_TABLES_LIMIT_QA", 15);
	}

	/**
	 * Returns the overall limit of Table Ids used for OpenAI Q&A
	 * @return overall limit of table ids
	 */
	public static Integer getOverallTableIdsLimitForOpenAIQA() {
		// Defaults to 30 tables overall for Q&A.
		return getIntegerPropertyValue("ZA_ZIA_OPENAI_TABLES_OVERALL_LIMIT_QA", 30);
	}

}
