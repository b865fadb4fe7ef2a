/*
 * Builds the serialized reply for a "save view" action from the inherited query state. When the
 * query names no action module, it answers that no view is available. Otherwise it reads every
 * entry of the handler's token map, keeps the entries with non-empty values and appends them as
 * escaped JSON after "Saving this view. ". The other methods work as in the open engine: the same
 * missing-entity rule, the same delegation for follow-up input and the same filter-token mapping.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvResponse;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.data.bind.serialization.SerializationUtils;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Builds the reply for a "save" action.
 */
public class SaveActionSkillEngine extends ActionSkillEngine{

	private static final Logger LOGGER = Logger.getLogger(SaveActionSkillEngine.class.getName());

	/**
	 * Exceptions are logged and swallowed, and the empty JSONObject created above is returned.
	 */
	@Override
	public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String,Object> userPropertiesMap,Object response) throws Exception {
		JSONObject convResponseJson = new JSONObject();
		try {
			ConvResponse convResponse = new ConvResponse();
			String standardizedQuery = DataModelUtil
					.arrayToString(queryDetails.getSentence().getTokensAfterTokenization());
			convResponse.setInput(standardizedQuery);
			List<ConvInterpretation> interpretations = new ArrayList<>();
			ConvInterpretation interpretation = new ConvInterpretation();
			
			// A null action module is the only test for the no-view reply; the match list is not
			// consulted.
			if (queryDetails.getActionModule() == null) {
				interpretation = getNoInfoPresentInterpretation();
			} else {
				BidirectionalMap<String, String> tokenVsKey = this.actionSkillMatchesHandler.getkeyVsToken(queryDetails);
				JSONObject responseInformation = new JSONObject();
				JSONObject ViewInformation = new JSONObject();
				// Iterates the key set of the map and looks each one up with getVal, so the JSON
				// keys here are the map's keys.
				for (String key : tokenVsKey.getKeySet()) {
					responseInformation.put(key, tokenVsKey.getVal(key));
				}
				// This second pass keeps only non-empty values: {a:"x", b:""} becomes {a:"x"}, so
				// the reply reads "Saving this view. " followed by the escaped {"a":"x"}.
				// getString needs string values; any other type throws and ends in the catch
				// below.
				for (String responseInfoKey : responseInformation.keySet()) {
					if (!responseInformation.getString(responseInfoKey).isEmpty()) {
						ViewInformation.put(responseInfoKey, responseInformation.getString(responseInfoKey));
					}
				}
				String finalResponse = "<div style=\"line-height: 20px;margin: 0;\">Saving this view. ";
				// When no value is non-empty, nothing is appended and the reply is just the
				// lead-in text.
				if(ViewInformation.length() != 0)
				{
					finalResponse += ActionSkillHelper.escapeHtml(ViewInformation.toString());
				}
				finalResponse += "</div>";
				interpretation = nlpConversation.getConvInterpretation(finalResponse,true);
			} 
			interpretations.add(interpretation);
			convResponse.setConvInterpretations(interpretations);
			convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse, ConvSerializer.getMapper());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occurred in save action skill engine",e);
		}
		return convResponseJson;
	}


	/**
	 * Never null: a null or empty array is replaced by a new empty one.
	 */
	@Override
	public String[] getMissingEntities() {
		return queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0 ? this.queryDetails.getMissingEntities() : new String[]{};
	}

	/**
	 * Only the sentence, the missing entity and the inherited query state and handler reach the
	 * helper.
	 */
	@Override
	public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language,Object serviceContext, DBDetails dbDetails,  Map<String,Object> userPropertiesMap,Object response) {
		return ActionSkillHelper.validateAndProcessAdditionalData(sentence, missingEntity, queryDetails, previousQueryDetails, actionSkillMatchesHandler);
	}

	/**
	 * Fixed text reply used when the query has no action module.
	 */
	public ConvInterpretation getNoInfoPresentInterpretation() {
		return nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">No view available to perform save.</div>",true);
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
	 * Same token-to-value mapping as in the open engine.
	 */
	public JSONObject getViewInformationForOutput(QueryDetails queryDetails)
	{
		// Here the keys come from QDFilter tokens, while getConversationResponse walks the whole
		// map.
		BidirectionalMap<String, String> tokenVsKey = this.actionSkillMatchesHandler.getkeyVsToken(queryDetails);
		JSONObject viewInformation = new JSONObject();
		if (queryDetails.getQdEntityInfoList() != null && !(queryDetails.getQdEntityInfoList()).isEmpty()) {
			// The set merges filters whose joined tokens are the same, and org.json's put drops
			// lookups that return null.
			HashSet<String> responseKeySet = new HashSet<String>();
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
					viewInformation.put(responseInfoKey, tokenVsKey.getVal(responseInfoKey));
				}
			}
		}

		return viewInformation;
	}


}
