/*
 * Builds the chat reply for a share action along the send engine's path, with two more cases. A
 * null match list gives a fixed no-results message, and the multiple-matches path first hands the
 * rendered matches and the module's criteria key to actionSkillMatchesHandler. Only after that
 * does it read view information. getViewInformationForOutput reads tokenVsKey either whole, when
 * action type and module are both set, or only for the query's filter tokens. Helpers trim a match
 * map, filter form entity names against a constant set and drop the first missing entity from
 * queryDetails.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvResponse;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.data.bind.serialization.SerializationUtils;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ShareActionSkillEngine extends ActionSkillEngine {
	
	private static final Logger LOGGER = Logger.getLogger(ShareActionSkillEngine.class.getName());

	

	@Override
	public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) throws Exception {
		
		// Any exception below is logged and leaves this empty object as the result.
		JSONObject convResponseJson = new JSONObject();
		
		try {
			ConvResponse convResponse = new ConvResponse();
			String standardizedQuery = DataModelUtil.arrayToString(queryDetails.getSentence().getTokensAfterTokenization());
			convResponse.setInput(standardizedQuery);
			List<ConvInterpretation> interpretations = new ArrayList<>();
			ConvInterpretation interpretation = new ConvInterpretation();
			// Order matters: the multiple-matches entity wins even when getActionSkillMatches is
			// null, and only without it does a null match list select the no-results message.
			if(isMultipleMatchesResponse()) {
				interpretation = getMultipleMatchesOutput(dbDetails);
			} else if (queryDetails.getActionSkillMatches() == null) {
				interpretation = getNoInfoPresentInterpretation();
			} else {
				// Same template as send, but the component type passed to getViewComponentInfo is
				// SHARE.
				String output = "<br>Sharing the view.</br>";
				JSONObject viewInformation = getViewInformationForOutput(queryDetails);
				interpretation = nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + output + ActionSkillHelper.escapeHtml(viewInformation.toString()) + "</div>", true);
			    JSONObject includeRespObj = new JSONObject();
			    getViewComponentInfo(queryDetails, "SHARE", includeRespObj);
			}
			interpretations.add(interpretation);
		    convResponse.setConvInterpretations(interpretations);
		    convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse, ConvSerializer.getMapper());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,  "Unexpected exception occurred in getting share action skill conversation response", e);
		}
		return convResponseJson;
	}

	@Override
	public String[] getMissingEntities() {

		// Empty array, never null, when the query has no missing entities.
		return (queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0)
				? queryDetails.getMissingEntities()
				: new String[0];
	}

	@Override
	public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {

		return ActionSkillHelper.validateAndProcessAdditionalData(sentence, missingEntity, queryDetails,
				previousQueryDetails,actionSkillMatchesHandler);

	}

	public boolean isMultipleMatchesResponse() {
		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails, "FORM_HANDLER_MULTIPLEMATCHESINPUT");
		return (formBotEntity != null) ? true : false;
	}
	
    public ConvInterpretation getMultipleMatchesOutput(DBDetails dbDetails) {
    	
    	ConvInterpretation interpretation;
		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails, "FORM_HANDLER_MULTIPLEMATCHESINPUT");
		if (formBotEntity != null)
        {
    		String output = "<br>Sharing the below view.</br>";
        	
			// The matches are rendered to a string for this action type and handed to
			// getCriteriaWithKey. That call runs before getViewInformationForOutput, which reads
			// tokenVsKey from the same handler.
			String multipleMatchesOutput = ActionSkillHelper.getMultipleMatchesOutput(queryDetails.getActionSkillMatches(), queryDetails.getActionType(), dbDetails);
			
			// getModuleNameCriteriaKey must return non-null here, since toLowerCase is called on
			// its result.
			String moduleNameCriteriaKey = ActionSkillHelper.getModuleNameCriteriaKey(queryDetails.getActionModule());
			
			actionSkillMatchesHandler.getCriteriaWithKey(queryDetails, moduleNameCriteriaKey.toLowerCase(), multipleMatchesOutput);
    
			JSONObject viewInformation = getViewInformationForOutput(queryDetails);
			
			interpretation = nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + output + ActionSkillHelper.escapeHtml(viewInformation.toString()) + "</div>", true);
		    JSONObject includeRespObj = new JSONObject();
		    getViewComponentInfo(queryDetails, "SHARE", includeRespObj);
			return interpretation;
      
        }
		
        // Null only when the entity is absent, which getConversationResponse rules out before
        // calling this.
        return null;
    }


	public ConvInterpretation getNoInfoPresentInterpretation() {
		// Fixed no-results text in the same div styling used by the other interpretations.
		return nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + "No results found. Please enter valid query." + "</div>", true);
	}
	
	/**
	 * Copies entries in the map's iteration order and stops when count reaches 4, so at most four
	 * entries are kept. For a HashMap that order is unspecified; a LinkedHashMap keeps insertion
	 * order. An empty map gives an empty result.
	 */
	public LinkedHashMap<String, String> getTopFiveMatches(Map<String, String> finalMatches){
		LinkedHashMap<String, String> topFiveMatches = new LinkedHashMap<String, String>();
		int count=0;
		for(Map.Entry<String,String>  matches : finalMatches.entrySet()) {  
			topFiveMatches.put(matches.getKey(), matches.getValue());
			count++;
			if(count==4) { 
				break; 
			} 
		   } 
		return topFiveMatches;
	}

	@Override
	public JSONObject getCommonConversationResponse(String output) {
		return nlpConversation.getConversationResponse(output, null, false,null, false);
	}
	
	/**
	 * Keeps each entity not in FILTER_FORM_ENTITIES_FOR_ZIA, preserving order and duplicates. If
	 * the loop throws, for example on a null list, the error is logged and the entries collected
	 * so far are returned.
	 */
	public ArrayList<String> filterFormBotEntitiesForZIA(ArrayList<String> formBotEntitesForSkill) {
		
		ArrayList<String> filteredFormBotEntities = new ArrayList<>();
		try {
			for (String formEntity : formBotEntitesForSkill) {
				if (!ActionSkillConstants.FILTER_FORM_ENTITIES_FOR_ZIA.contains(formEntity)) {
					filteredFormBotEntities.add(formEntity);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,  "Unexpected exception occurred in filtering form bot entities in share action skill", e);
		}
	    
		return filteredFormBotEntities;
	}
	
	// Drops the first missing entity and keeps the rest
	public void removeMissingEntity(QueryDetails queryDetails){
		// Example: [a, b, c] becomes [b, c]. A null or empty array becomes an empty array, so
		// missing entities are never null after this call. A new array replaces the old one rather
		// than editing it in place.
		ArrayList<String> updatedMissingEntities = new ArrayList<String>();
		if(queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0) {
			for(int i =0; i< queryDetails.getMissingEntities().length; i++) {
				if(i != 0) {
					updatedMissingEntities.add(queryDetails.getMissingEntities()[i]);
				}
			}
		}
		queryDetails.setMissingEntities(updatedMissingEntities.toArray(new String[0]));
	}
	
	/**
	 * Two sources exist. When both action type and action module are set, every key in
	 * tokenVsKey's key set is used as a key. Otherwise the query's filter tokens are used, as in
	 * the send engine.
	 */
	public JSONObject getViewInformationForOutput(QueryDetails queryDetails) {
		// In the first branch, org.json's put drops keys whose value is null, so the keySet loop
		// sees only non-null values, and the isEmpty check then removes empty strings. Example:
		// {a: x, b: "", c: null} yields {a: x}.
		BidirectionalMap<String, String> tokenVsKey = actionSkillMatchesHandler.getkeyVsToken(queryDetails);
		JSONObject responseInformation = new JSONObject();
		JSONObject viewInformation = new JSONObject();
		if (queryDetails.getActionType() != null && queryDetails.getActionModule() != null) {
			for (String key : tokenVsKey.getKeySet()) {
				responseInformation.put(key, tokenVsKey.getVal(key));
			}

			for (String responseInfoKey : responseInformation.keySet()) {
				if (!responseInformation.getString(responseInfoKey).isEmpty()) {
					viewInformation.put(responseInfoKey, responseInformation.getString(responseInfoKey));
				}
			}
		} else if (queryDetails.getQdEntityInfoList() != null && !queryDetails.getQdEntityInfoList().isEmpty()) {
			HashSet<String> responseKeySet = new HashSet<String>();
			for (QDEntityInfo qdEntityInfo: queryDetails.getQdEntityInfoList()) {
				if (qdEntityInfo instanceof QDFilter) {
					QDFilter qdCriteria = (QDFilter) qdEntityInfo;
					if (qdCriteria.getTokens() != null) {
						responseKeySet.add(DataModelUtil.arrayToString(qdCriteria.getTokens()));
					}
				}
			}
			if (!responseKeySet.isEmpty()) {
				for (String responseInfoKey : responseKeySet) {
					viewInformation.put(responseInfoKey, tokenVsKey.getVal(responseInfoKey));
				}
			}
		}
		// If neither branch applies, because type or module is missing and there are no entities,
		// the result is an empty object.
		return viewInformation;
	}
	
	@Override
	public JSONObject getCardConversationResponse(String[] listResponse, String textResponse, String formEntity) {
		// Card reply: list, text and form entity pass through, with false and null for the
		// remaining options.
		return nlpConversation.getConversationResponse(listResponse, textResponse, formEntity, false, null, false);
	}
}
