/*
 * Builds the serialized reply for a "schedule" action from the inherited query state.
 * getConversationResponse chooses among three paths: the multiple-matches path, a no-results reply
 * when the query has no action skill match list, and a default path. The multiple-matches and
 * default paths give the same "Scheduling the mail." text, followed by escaped filter-token JSON,
 * and both call getViewComponentInfo with EXPORT. getViewInformationForOutput supplies that JSON,
 * and the missing-entity and follow-up methods follow the same rules as the open and save engines.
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

public class ScheduleActionSkillEngine extends ActionSkillEngine {

	private static final Logger LOGGER = Logger.getLogger(ScheduleActionSkillEngine.class.getName());

	/**
	 * Failures are logged, and the empty JSONObject created above is returned in their place.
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
			// The multiple-matches entity is tested first, so it takes priority over the other
			// branches.
			if (isMultipleMatchesResponse()) {
				interpretation = getMultipleMatchesOutput(dbDetails);
			} else if (queryDetails.getActionSkillMatches() == null) {
				interpretation = getNoInfoPresentInterpretation();
			} 
			else {
				String output ="<br>Scheduling the mail.</br>";
				// The view information is the filter-token map; when there are no filters, the
				// escaped text is {}.
				JSONObject viewInformation = getViewInformationForOutput(queryDetails);
				interpretation = nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + output + ActionSkillHelper.escapeHtml(viewInformation.toString()) + "</div>",true);
				JSONObject includeRespObj = new JSONObject();
				getViewComponentInfo(queryDetails, "EXPORT",includeRespObj);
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
	 * Checks if there are multiple matches available for the given action skill match.
	 *
	 * @return true if multiple matches are available, false otherwise.
	 */
	public boolean isMultipleMatchesResponse() {
		// True exactly when a FORM_HANDLER_MULTIPLEMATCHESINPUT common entity is present; its
		// value is never read.
		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails,
				"FORM_HANDLER_MULTIPLEMATCHESINPUT");
		if (formBotEntity != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when that entity is absent; getConversationResponse calls it only after
	 * isMultipleMatchesResponse has found the entity. The text it builds is the same as in the
	 * default branch.
	 */
	public ConvInterpretation getMultipleMatchesOutput(DBDetails dbDetails) {
		QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails,
				"FORM_HANDLER_MULTIPLEMATCHESINPUT");
		if (formBotEntity != null) {
			String output ="<br>Scheduling the mail.</br>";
			JSONObject viewInformation = getViewInformationForOutput(queryDetails);
			ConvInterpretation interpretation = nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + output + ActionSkillHelper.escapeHtml(viewInformation.toString()) + "</div>",true);
			JSONObject includeRespObj = new JSONObject();
			getViewComponentInfo(queryDetails, "EXPORT",includeRespObj);
			return interpretation;
		}
		return null;
	}

	/**
	 * Fixed text shown when the query has no action skill match list.
	 */
	public ConvInterpretation getNoInfoPresentInterpretation() {
		return nlpConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">"
				+ "No results found. Please enter valid query." + "</div>", true);
	}

	/**
	 * Same filter-token mapping as in the other engines: the distinct joined tokens of each
	 * QDFilter become keys, each given the handler map's lookup as its value. Tokens with no
	 * mapping are dropped by org.json's put.
	 */
	public JSONObject getViewInformationForOutput(QueryDetails queryDetails)
	{
		BidirectionalMap<String, String> tokenVsKey = this.actionSkillMatchesHandler.getkeyVsToken(queryDetails);
		JSONObject viewInformation = new JSONObject();
		if (queryDetails.getQdEntityInfoList() != null && !(queryDetails.getQdEntityInfoList()).isEmpty()) {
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

	/**
	 * Never null: a null or empty array is replaced by a new empty array.
	 */
	@Override
	public String[] getMissingEntities() {
		return queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0 ? this.queryDetails.getMissingEntities() : new String[]{};
	}

	/**
	 * The helper receives only the sentence, the missing entity, the current and previous query
	 * details and the matches handler.
	 */
	@Override
	public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language,Object serviceContext, DBDetails dbDetails, Map<String,Object> userPropertiesMap,Object response){
		return ActionSkillHelper.validateAndProcessAdditionalData(sentence, missingEntity, queryDetails, previousQueryDetails, actionSkillMatchesHandler);
	}
}
