/*
 * Answers a delete-action turn by showing the requested module and the matched field values as
 * escaped JSON inside an HTML block. getConversationResponse picks one of three interpretations:
 * the matched-view output when a FORM_HANDLER_MULTIPLEMATCHESINPUT entity exists, a no-results
 * message when the query holds no action-skill matches, or the same deleting summary otherwise.
 * getViewInformationForOutput supplies the field map for both summary cases, and follow-up replies
 * are handed to ActionSkillHelper.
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

public class DeleteActionSkillEngine extends ActionSkillEngine {

	private static final Logger LOGGER = Logger.getLogger(DeleteActionSkillEngine.class.getName());

	/**
	 * Any exception is logged and leaves the empty JSONObject as the result, so callers never get
	 * a partial response.
	 */
	@Override
	public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) throws Exception {

		JSONObject convResponseJson = new JSONObject();
		try {

			ConvResponse convResponse = new ConvResponse();
			String standardizedQuery = DataModelUtil.arrayToString(queryDetails.getSentence().getTokensAfterTokenization());
			convResponse.setInput(standardizedQuery);
			List<ConvInterpretation> interpretations = new ArrayList<>();
			ConvInterpretation interpretation = new ConvInterpretation();

			// The form-handler check runs first, so a pending multiple-match choice is shown even
			// when the match map is null.
			if (isMultipleMatchesResponse()) {
				interpretation = getMultipleMatchesOutput(dbDetails);
			}
			else if (queryDetails.getActionSkillMatches() == null) {
				interpretation = getNoInfoPresentInterpretation();
			}
			else {
				String output = "<br>Deleting the " + escapeHtml(queryDetails.getActionModule()) + "</br>";
				JSONObject viewInformation = getViewInformationForOutput(queryDetails);
				interpretation = NLPConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + output + escapeHtml(viewInformation.toString()) + "</div>", Boolean.TRUE);
				
				JSONObject includeRespObj = new JSONObject();
				getViewComponentInfo(queryDetails, "EXPORT", includeRespObj);
			}
			interpretations.add(interpretation);
			convResponse.setConvInterpretations(interpretations);
			convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse, ConvSerializer.getMapper());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting export action skill conversation response", e);
		}	
		return convResponseJson;
	}

	/**
	 * Only the entity's presence matters; its value is not read.
	 */
	public boolean isMultipleMatchesResponse() {
		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails, "FORM_HANDLER_MULTIPLEMATCHESINPUT");
		return formBotEntity != null;
	}

	/**
	 * Repeats the presence check and returns null only when that entity is absent; the summary
	 * matches the one built in getConversationResponse.
	 */
	public ConvInterpretation getMultipleMatchesOutput(DBDetails dbDetails) {
		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails, "FORM_HANDLER_MULTIPLEMATCHESINPUT");
		if(formBotEntity != null) {

			String output = "<br>Deleting the " + escapeHtml(queryDetails.getActionModule()) + "</br>";

			JSONObject viewInformation = getViewInformationForOutput(queryDetails);

			ConvInterpretation interpretation = NLPConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + output + escapeHtml(viewInformation.toString()) + "</div>", Boolean.TRUE);

			JSONObject includeRespObj = new JSONObject();
			getViewComponentInfo(queryDetails, "EXPORT", includeRespObj);
			return interpretation;
		}
		return null;
	}

	public ConvInterpretation getNoInfoPresentInterpretation() {
		return NLPConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + "No results found. Please enter valid query." + "</div>", Boolean.TRUE);
	}

	/**
	 * Collects each distinct label from the query's filters, skipping those without tokens, and
	 * maps it to the handler's key-to-token value; the HashSet collapses duplicates, so key order
	 * follows hash order. Since org.json's put removes a key on a null value, labels with no
	 * mapped value drop out, and no filters gives {}.
	 */
	public JSONObject getViewInformationForOutput(QueryDetails queryDetails) {
		BidirectionalMap<String, String> keyVsToken = this.actionSkillMatchesHandler.getkeyVsToken(queryDetails);
		JSONObject viewInformation = new JSONObject();
		if (queryDetails.getQdEntityInfoList() != null && !queryDetails.getQdEntityInfoList().isEmpty()) {
			HashSet<String> responseKeySet = new HashSet<>();
			for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
				if (qdEntityInfo instanceof QDFilter) {
					QDFilter qdCriteria = (QDFilter) qdEntityInfo;
					if(qdCriteria.getTokens() != null) {
						responseKeySet.add(DataModelUtil.arrayToString(qdCriteria.getTokens()));
					}
				}
			}
			if(!responseKeySet.isEmpty()) {
				for(String responseInfoKey : responseKeySet) {
					viewInformation.put(responseInfoKey, keyVsToken.getVal(responseInfoKey));
				}
			}
		}
		return viewInformation;
	}

	/**
	 * Same five-character HTML escaping applied to output text; null prints as null.
	 */
	private static String escapeHtml(String text) {
		String value = String.valueOf(text);
		StringBuilder escaped = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '&':
				escaped.append("&amp;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			default:
				escaped.append(c);
				break;
			}
		}
		return escaped.toString();
	}

	/**
	 * Never returns null: a null or empty list becomes a new empty array.
	 */
	@Override
	public String[] getMissingEntities() {
		return (queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0) ? queryDetails.getMissingEntities() : new String[0];
	}

	/**
	 * Reply merging goes wholly to ActionSkillHelper with this engine's current and previous query
	 * state and its matches handler.
	 */
	@Override
	public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
		return ActionSkillHelper.validateAndProcessAdditionalData(sentence, missingEntity,queryDetails, previousQueryDetails, actionSkillMatchesHandler);
	}

	
}
