/*
 * Turns the parsed query in the inherited queryDetails into a serialized conversation reply for
 * opening a view. getConversationResponse picks one of three interpretations: a listing of
 * candidate matches when the query carries a multiple-matches form entity, the helper's processed
 * output when action skill matches exist, or a "No results found" reply built from the query's
 * filter tokens. Every path wraps its text in the same styled div and calls getViewComponentInfo
 * with OPEN. Missing-entity and follow-up checks read the same query state through
 * ActionSkillHelper.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvResponse;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.conversation.skills.action.UIComponents.ListViewUIComponent;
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
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class OpenActionSkillEngine extends ActionSkillEngine {

	private static final Logger LOGGER = Logger.getLogger(OpenActionSkillEngine.class.getName());

    /**
     * Any exception while building or serializing the reply is logged and swallowed, so the caller
     * gets an empty JSONObject instead of a thrown error.
     */
    @Override
    public JSONObject getConversationResponse(String sentence, Language language,Object serviceContext,DBDetails dbDetails,Map<String,Object> userPropertiesMap,Object response) throws Exception {
    	JSONObject convResponseJson = new JSONObject();
    	try {
    		ConvResponse convResponse=new ConvResponse();
    		// The reply's input is the tokenized sentence joined back into one string; the
    		// sentence argument is not read.
    		String standardizedQuery = DataModelUtil.arrayToString(queryDetails.getSentence().getTokensAfterTokenization());
			convResponse.setInput(standardizedQuery);
    		List<ConvInterpretation> interpretations=new ArrayList<>();
			ConvInterpretation interpretation=new ConvInterpretation();
    		// The multiple-matches entity is checked first, so it wins even when action skill
    		// matches are also present.
    		if(isMultipleMatchesResponse()) {
    			 interpretation=getMultipleMatchesOutput(dbDetails);
    		}
			else if(queryDetails.getActionSkillMatches()!=null && queryDetails.getActionSkillMatches().size()>0) {
				// A null or empty match list falls through to the no-information reply.
				String finalProcessedOutput=ActionSkillHelper.getProcessedOutput(queryDetails.getActionSkillMatches(), queryDetails, dbDetails, false);
				interpretation=nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">"+finalProcessedOutput+"</div>", true);
				JSONObject includeRespObj = new JSONObject();
				getViewComponentInfo(queryDetails, "OPEN",includeRespObj);
			}
			else {
				interpretation=getNoInfoPresentInterpretation();
			}
			interpretations.add(interpretation);
			convResponse.setConvInterpretations(interpretations);
            convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse, ConvSerializer.getMapper());
    	}
    	catch(Exception e) {
    		LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting open action skill conversation response", e);
    	}
        return convResponseJson;
    }

    /**
     * Never returns null: a null or zero-length array from the query becomes a new empty array.
     */
    @Override
    public String[] getMissingEntities() {
        return queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0 ? this.queryDetails.getMissingEntities() : new String[]{};
    }

    /**
     * Passes the current and previous query state and the matches handler to ActionSkillHelper;
     * the language, context, database and property arguments are not passed on.
     */
    @Override
    public Boolean validateandProcessAdditionalData(String sentence,String missingEntity,Language language,Object serviceContext,DBDetails dbDetails,Map<String,Object> userPropertiesMap,Object response) {
    	return ActionSkillHelper.validateAndProcessAdditionalData(sentence, missingEntity, queryDetails, previousQueryDetails, actionSkillMatchesHandler);
    }
    
	/**
	 * Checks if there are multiple matches available for the given action skill match.
	 *
	 * @return true if multiple matches are available, false otherwise.
	 */
	public boolean isMultipleMatchesResponse() {
		// True exactly when the query holds a common entity of type
		// FORM_HANDLER_MULTIPLEMATCHESINPUT; the entity's value plays no part.
		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails,
				"FORM_HANDLER_MULTIPLEMATCHESINPUT");
		if (formBotEntity != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Repeats the entity lookup and returns null when it is absent, so getConversationResponse
	 * calls it only after isMultipleMatchesResponse has succeeded.
	 */
	public ConvInterpretation getMultipleMatchesOutput(DBDetails dbDetails) {

		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails,
				"FORM_HANDLER_MULTIPLEMATCHESINPUT");
		if (formBotEntity != null) {
			formBotEntity.getValue();
			String output="<div style=\"line-height: 20px;margin: 0;\">Opening the below view.</div>";
			// The helper lists the candidate matches for the query's action type, and that list
			// follows the fixed lead-in text inside an outer div.
			String multipleMatchesOutput=ActionSkillHelper.getMultipleMatchesOutput(queryDetails.getActionSkillMatches(), queryDetails.getActionType(), dbDetails);
			ConvInterpretation interpretation = nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">"+output+multipleMatchesOutput+"</div>",true);
			JSONObject includeRespObj = new JSONObject();
			getViewComponentInfo(queryDetails, "OPEN",includeRespObj);
			return interpretation;
		}
		return null;
	}
	
	/**
	 * Puts the filter-token JSON from getViewInformationForOutput after the no-results text, and
	 * returns an interpretation with no UI component that is flagged to trigger the UI.
	 */
	public ConvInterpretation getNoInfoPresentInterpretation() {
		String output ="<br> No results found. </br>";
		JSONObject viewInformation=getViewInformationForOutput(queryDetails);
		ConvInterpretation interpretation = nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">"+output+ActionSkillHelper.escapeHtml(viewInformation.toString())+"</div>",true);
		JSONObject includeRespObj = new JSONObject();
		getViewComponentInfo(queryDetails, "OPEN",includeRespObj);
		new ListViewUIComponent(includeRespObj.toString());
		interpretation.setUiComponent(null);
		interpretation.setTriggerUI(true);
		return interpretation;
	}

	@Override
	public JSONObject getCommonConversationResponse(String output) {
		return nlpConversation.getConversationResponse(output, null, false, null,false);
	}

	@Override
	public JSONObject getCardConversationResponse(String[] listResponse, String textResponse, String formEntity) {
		return nlpConversation.getConversationResponse(listResponse, textResponse, formEntity, false, null, false);
	}
	
	/**
	 * Maps each distinct filter token string to the value that the handler's bidirectional map
	 * gives for it.
	 */
	public JSONObject getViewInformationForOutput(QueryDetails queryDetails)
	{
		BidirectionalMap<String, String> tokenVsKey = this.actionSkillMatchesHandler.getkeyVsToken(queryDetails);
		JSONObject viewInformation = new JSONObject();
		if (queryDetails.getQdEntityInfoList() != null && !(queryDetails.getQdEntityInfoList()).isEmpty()) {
			HashSet<String> responseKeySet = new HashSet<String>();
			// Only QDFilter entries with non-null tokens count, and the HashSet keeps a single key
			// for filters whose joined tokens are the same.
			for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
				if (qdEntityInfo instanceof QDFilter) {
					QDFilter qdCriteria = (QDFilter) qdEntityInfo;
					if (qdCriteria.getTokens() != null) {
						responseKeySet.add(DataModelUtil.arrayToString(qdCriteria.getTokens()));
					}
				}
			}
			if (!responseKeySet.isEmpty()) {
				for (String responseInfoKey : responseKeySet) {
					// org.json's put removes a key whose value is null, so tokens the map cannot
					// resolve are left out; for example, filters joined as "A" and "B", with only
					// "A" mapped to "x", give {"A":"x"}.
					viewInformation.put(responseInfoKey, tokenVsKey.getVal(responseInfoKey));
				}
			}
		}

		return viewInformation;
	}
	
}
