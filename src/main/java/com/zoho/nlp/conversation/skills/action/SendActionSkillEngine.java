/*
 * Builds the chat reply for a send action by wrapping the re-joined tokenized sentence and one
 * interpretation into a ConvResponse, then serializing it to JSON. The interpretation is a fixed
 * sending message followed by escaped JSON from getViewInformationForOutput, which maps each
 * filter's joined tokens to the value tokenVsKey holds for it. queryDetails, nlpConversation and
 * actionSkillMatchesHandler are not declared here and are dereferenced without null checks, so the
 * inherited state must be set before any of these methods runs.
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
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SendActionSkillEngine extends ActionSkillEngine {
	
	private static final Logger LOGGER = Logger.getLogger(SendActionSkillEngine.class.getName());

	

	@Override
	public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) throws Exception {
		
		// Starts empty and is replaced only after serialization succeeds, so any exception below
		// is logged and yields an empty JSON object instead of propagating.
		JSONObject convResponseJson = new JSONObject();
		
		try {
			ConvResponse convResponse = new ConvResponse();
			// The input is the post-tokenization token array joined back into a string; the
			// sentence argument is not used here.
			String standardizedQuery = DataModelUtil.arrayToString(queryDetails.getSentence().getTokensAfterTokenization());
			convResponse.setInput(standardizedQuery);
			List<ConvInterpretation> interpretations = new ArrayList<>();
			ConvInterpretation interpretation = new ConvInterpretation();
			// Both branches render the same template; getMultipleMatchesOutput is reached only
			// when the entity is present, so it cannot return null here.
			if(isMultipleMatchesResponse()) {
				interpretation = getMultipleMatchesOutput(dbDetails);
			} else {
				String output = "<br>Sending the mail.</br>";
				JSONObject viewInformation = getViewInformationForOutput(queryDetails);
				// The view JSON goes through ActionSkillHelper.escapeHtml and is appended after
				// the message inside a styled div; true is passed straight through to
				// nlpConversation.
				interpretation = nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + output + ActionSkillHelper.escapeHtml(viewInformation.toString()) + "</div>", true);
			    JSONObject includeRespObj = new JSONObject();
			    getViewComponentInfo(queryDetails, "EXPORT", includeRespObj);
			}
			interpretations.add(interpretation);
		    convResponse.setConvInterpretations(interpretations);
		    // The cast assumes SerializationUtils.toJSON returns a JSONObject when given a
		    // ConvResponse and the conversation mapper.
		    convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse, ConvSerializer.getMapper());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,  "Unexpected exception occurred in getting send action skill conversation response", e);
		}
		return convResponseJson;
	}

	@Override
	public String[] getMissingEntities() {

		// Returns a new empty array instead of null when nothing is missing, so callers can loop
		// without a null check; a non-empty result is the array held by queryDetails itself.
		return (queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0)
				? queryDetails.getMissingEntities()
				: new String[0];
	}

	@Override
	public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {

		// Validation is delegated along with both the current and previous query details, so this
		// engine keeps no validation logic of its own.
		return ActionSkillHelper.validateAndProcessAdditionalData(sentence, missingEntity, queryDetails,
				previousQueryDetails,actionSkillMatchesHandler);

	}
	
	public boolean isMultipleMatchesResponse() {
		// Only the presence of this common entity decides the branch; its value is not inspected.
		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails, "FORM_HANDLER_MULTIPLEMATCHESINPUT");
		return (formBotEntity != null) ? true : false;
	}
	
	/**
	 * Looks the entity up again and returns null when it is absent.
	 */
	public ConvInterpretation getMultipleMatchesOutput(DBDetails dbDetails) {
		ConvInterpretation interpretation;
		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails, "FORM_HANDLER_MULTIPLEMATCHESINPUT");
		if (formBotEntity != null)
	    {
			String output = "<br>Sending the mail.</br>";
			JSONObject viewInformation = getViewInformationForOutput(queryDetails);
			interpretation = nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + output + ActionSkillHelper.escapeHtml(viewInformation.toString()) + "</div>", true);
		    JSONObject includeRespObj = new JSONObject();
		    getViewComponentInfo(queryDetails, "EXPORT", includeRespObj);
			return interpretation;
	  
	    }
	    return null;
    }
    public ConvInterpretation getNoInfoPresentInterpretation() {
    	return nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + "No results found. Please enter valid query." + "</div>", true);
	}
	@Override
	public JSONObject getCommonConversationResponse(String output) {
		// Plain-text reply: output is passed on with null and false for the remaining options.
		return nlpConversation.getConversationResponse(output, null, false, null, false);
	}	
	
    public JSONObject getViewInformationForOutput(QueryDetails queryDetails) {
    	// Only QDFilter entries with non-null tokens contribute a key, built by joining the
    	// tokens, and the HashSet collapses filters that join to the same string. Two filters with
    	// identical tokens therefore give one entry, not two. org.json's put drops a key whose
    	// value is null, so tokens with no tokenVsKey value are absent. A null or empty entity
    	// list gives an empty object.
    	BidirectionalMap<String, String> tokenVsKey = actionSkillMatchesHandler.getkeyVsToken(queryDetails);
    	JSONObject viewInformation = new JSONObject();
		if (queryDetails.getQdEntityInfoList() != null && !queryDetails.getQdEntityInfoList().isEmpty()) {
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
		return viewInformation;
	}
    
    @Override
    public JSONObject getCardConversationResponse(String[] listResponse, String textResponse, String formEntity) {
		// Card reply: list, text and form entity pass through, with false and null for the
		// remaining options.
		return nlpConversation.getConversationResponse(listResponse, textResponse, formEntity, false, null, false);
	}
}
