/*
 * Builds the chat reply for an export action by choosing one of three replies from the engine's
 * query details. A multiple-matches form entity gives a view listing. A null action skill match
 * collection gives a "no results" message. Otherwise the reply is an export confirmation. Both
 * export replies wrap, in the same HTML div, an escaped JSON object that
 * getViewInformationForOutput builds by mapping QDFilter token strings through the matches
 * handler's token map. The chosen interpretation goes into a ConvResponse whose input is the
 * tokenized sentence, and that response is serialized to JSON.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.NLPConversation;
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

public class ExportActionSkillEngine extends ActionSkillEngine {

	private static final Logger LOGGER = Logger.getLogger(ExportActionSkillEngine.class.getName());

	@Override
	public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext,
			DBDetails dbDetails,Map<String,Object> userPropertiesMap,Object response) throws Exception {

		// Stays empty unless serialization finishes, so any exception in the try block below
		// yields an empty object instead of a thrown error.
		JSONObject convResponseJson = new JSONObject();
		try {
			ConvResponse convResponse = new ConvResponse();
			// The response input is the sentence's tokens after tokenization, joined by
			// DataModelUtil.arrayToString, not the raw sentence parameter.
			String standardizedQuery = DataModelUtil.arrayToString(this.queryDetails.getSentence().getTokensAfterTokenization());
			convResponse.setInput(standardizedQuery);
			List<ConvInterpretation> interpretations = new ArrayList<ConvInterpretation>();
			ConvInterpretation convInterpretation = new ConvInterpretation();

			// Branch order matters: a multiple-matches entity wins even when no action skill
			// matches exist; only a null match collection reaches the no-info reply, while an
			// empty one takes the export branch.
			if (isMultipleMatchesResponse())
				convInterpretation = getMultipleMatchesOutput(dbDetails);
			else if (this.queryDetails.getActionSkillMatches() == null) {
				convInterpretation = getNoInfoPresentInterpretation();
			} else {
				String output = "<br>Exporting the view.</br>";
				JSONObject viewInformation = getViewInformationForOutput(this.queryDetails);
				
				// The view JSON goes through ActionSkillHelper.escapeHtml before it is placed
				// inside the div, so its braces and quotes appear as text in the HTML reply.
				convInterpretation = NLPConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">"
						 + output +  ActionSkillHelper.escapeHtml(viewInformation.toString()) + "</div>",true);
				JSONObject includeRespObj = new JSONObject();

				// Passes a fresh object and the EXPORT view type for the current query's view
				// component info.
				getViewComponentInfo(this.queryDetails, "EXPORT", includeRespObj);
			}

			interpretations.add(convInterpretation);

			convResponse.setConvInterpretations(interpretations);

			// ConvSerializer's mapper turns the response into JSON, and the result is cast to
			// JSONObject.
			convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse, ConvSerializer.getMapper());

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting export action skill conversation response", e);
		}

		return convResponseJson;
	}

	@Override
	public String[] getMissingEntities() {
		// Returns a fresh empty array in place of null or an empty array, so callers never receive
		// null.
		return (this.queryDetails.getMissingEntities() == null || this.queryDetails.getMissingEntities().length <= 0)
				? (new String[0])
				: this.queryDetails.getMissingEntities();
	}

	@Override
	public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language,
			Object serviceContext, DBDetails dbDetails,Map<String,Object> userPropertiesMap,Object response) {

		// Delegates with both the current and the previous query details, so the helper can draw
		// on the earlier turn.
		return ActionSkillHelper.validateAndProcessAdditionalData(sentence, missingEntity, this.queryDetails, this.previousQueryDetails, this.actionSkillMatchesHandler);
	}

	public boolean isMultipleMatchesResponse() {

		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(this.queryDetails,
				"FORM_HANDLER_MULTIPLEMATCHESINPUT");
		if (formBotEntity == null)
			return false;

		return true;
	}

	public ConvInterpretation getMultipleMatchesOutput(DBDetails dbDetails) {

		// Stays null when the entity is absent; getConversationResponse only calls this method
		// after isMultipleMatchesResponse has returned true.
		ConvInterpretation convInterpretation = null;
		
		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails,"FORM_HANDLER_MULTIPLEMATCHESINPUT");
		if (formBotEntity != null) {
			String output = "<br>Exporting the below view.</br>";
			JSONObject viewInformation = getViewInformationForOutput(this.queryDetails);
			
			convInterpretation = NLPConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">"
					 + output +  ActionSkillHelper.escapeHtml(viewInformation.toString()) + "</div>",true);
			JSONObject includeRespObj = new JSONObject();

			getViewComponentInfo(this.queryDetails, "EXPORT", includeRespObj);
		}
		return convInterpretation;

	}

	public ConvInterpretation getNoInfoPresentInterpretation() {
		String output = "<div style=\"line-height: 20px;margin: 0;\">No results found. Please enter valid query.</div>";
		return NLPConversation.getConvInterpretation(output,true);
	}

	@Override
	public JSONObject getCommonConversationResponse(String output) {

		return this.nlpConversation.getConversationResponse(output, null, false, null,false);
	}

	 public JSONObject getViewInformationForOutput(QueryDetails queryDetails)
	  { 
		 
		 BidirectionalMap<String, String> tokenVsKey = this.actionSkillMatchesHandler.getkeyVsToken(queryDetails);
	 
	 JSONObject viewInformation = new JSONObject();
	
	 // Collects distinct filter token strings first, so two filters with the same tokens give one
	 // entry; tokens "sales region" with mapped value v give {"sales region": v}. org.json's put
	 // removes a key given null, so tokens with no mapped value add nothing. An empty object comes
	 // back when the entity list is null or empty.
	 if (queryDetails.getQdEntityInfoList() != null && !queryDetails.getQdEntityInfoList().isEmpty())
	  { HashSet<String> responseKeySet = new HashSet<String>(); for (QDEntityInfo
	  qdEntityInfo : queryDetails.getQdEntityInfoList()) { if
	  (qdEntityInfo instanceof QDFilter) { QDFilter qdCriteria; qdCriteria =
	  (QDFilter) qdEntityInfo; if (qdCriteria.getTokens() != null) {
	  responseKeySet.add(DataModelUtil.arrayToString(qdCriteria.getTokens())); } } } if
	  (!responseKeySet.isEmpty()) { for (String responseInfoKey : responseKeySet) {
	  viewInformation.put(responseInfoKey, tokenVsKey.getVal(responseInfoKey)); } }
	  } return viewInformation; }
	 

	@Override
	public JSONObject getCardConversationResponse(String[] listResponse, String textResponse, String formEntity) {

		return this.nlpConversation.getConversationResponse(listResponse, textResponse, formEntity, false, null,false);
	}

}
