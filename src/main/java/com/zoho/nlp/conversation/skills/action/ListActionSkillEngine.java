/*
 * Builds the chat reply for a list action. When action skill matches exist, ActionSkillHelper
 * renders them as the output. For the FORMULA module, the table name is read from the matches
 * handler's token map and the helper lists formulas for that table. Otherwise a "no results" reply
 * shows the escaped filter-token view JSON and is flagged to trigger the UI. The chosen
 * interpretation goes into a ConvResponse whose input is the tokenized sentence, and that response
 * is serialized to JSON; any exception is logged and answered with an empty JSON object. A
 * separate helper trims a match map to its first five entries.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.NLPConversation;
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

public class ListActionSkillEngine extends ActionSkillEngine {

	private static final Logger LOGGER = Logger.getLogger(ListActionSkillEngine.class.getName());

	@Override
	public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext,
			DBDetails dbDetails,Map<String,Object> userPropertiesMap,Object response) throws Exception {

		// Returned unchanged when the try block throws, so the caller then sees an empty object.
		JSONObject convResponseJson = new JSONObject();
		try {
			ConvResponse convResponse = new ConvResponse();
			String standardizedQuery = DataModelUtil.arrayToString(this.queryDetails.getSentence().getTokensAfterTokenization());
			convResponse.setInput(standardizedQuery);
			List<ConvInterpretation> interpretations = new ArrayList<ConvInterpretation>();
			ConvInterpretation convInterpretation = new ConvInterpretation();

				String finalProcessedOutput;
				// An empty match collection counts as no matches here, unlike the export engine;
				// the FORMULA module is accepted even when there are no matches.
				if ((this.queryDetails.getActionSkillMatches() != null && !this.queryDetails.getActionSkillMatches().isEmpty())|| this.queryDetails.getActionModule().equals("FORMULA")){

						// Non-FORMULA modules render the matches, and the final false is passed on
						// to ActionSkillHelper.getProcessedOutput.
						if (!queryDetails.getActionModule().equals("FORMULA")) {
							finalProcessedOutput = ActionSkillHelper.getProcessedOutput(this.queryDetails.getActionSkillMatches(),
									this.queryDetails, dbDetails, false);
						} else {
							String tableName = null;
							BidirectionalMap<String, String> tokenVsKey = this.actionSkillMatchesHandler
									.getkeyVsToken(this.queryDetails);

							// The lookup uses the lowercased "TABLENAME"; when it is not found,
							// tableName stays null and getFormulaList receives null.
							if (tokenVsKey.containsValue("TABLENAME".toLowerCase()))
								tableName = tokenVsKey.getVal("TABLENAME".toLowerCase());

							finalProcessedOutput = ActionSkillHelper.getFormulaList(tableName, dbDetails);
						}
					
					// Unlike the no-results reply, the processed output is embedded without
					// escapeHtml, so it is placed into the div as HTML.
					convInterpretation = NLPConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">"
							 + finalProcessedOutput + "</div>",true);
					JSONObject includeRespObj = new JSONObject();

					getViewComponentInfo(this.queryDetails, "LIST", includeRespObj);
				} else {
					convInterpretation = getNoInfoPresentInterpretation();
				}

			interpretations.add(convInterpretation);

			convResponse.setConvInterpretations(interpretations);

			convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse, ConvSerializer.getMapper());

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting open action skill conversation response", e);
		}

		return convResponseJson;
	}

	@Override
	public String[] getMissingEntities() {
		// Normalizes null or empty to a fresh empty array, so callers never receive null.
		return (this.queryDetails.getMissingEntities() == null || this.queryDetails.getMissingEntities().length <= 0)
				? (new String[0])
				: this.queryDetails.getMissingEntities();
	}

	@Override
	public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language,
			Object serviceContext, DBDetails dbDetails,Map<String,Object> userPropertiesMap,Object response) {
		return ActionSkillHelper.validateAndProcessAdditionalData(sentence, missingEntity, this.queryDetails, this.previousQueryDetails, this.actionSkillMatchesHandler);
	}

	
	public ConvInterpretation getNoInfoPresentInterpretation() {
		
		// The reply still shows which filters were understood, because the escaped view JSON is
		// appended after the message.
		String finalProcessedOutput = "<br> No results found. </br>";
		
		JSONObject viewInformation = getViewInformationForOutput(this.queryDetails);
		
		ConvInterpretation convInterpretation = NLPConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">"
				 + finalProcessedOutput + ActionSkillHelper.escapeHtml(viewInformation.toString())  + "</div>",true);
		JSONObject includeRespObj = new JSONObject();

		 getViewComponentInfo(this.queryDetails, "LIST", includeRespObj);
		 ListViewUIComponent uiComponent;
		 uiComponent = new ListViewUIComponent(includeRespObj.toString());
		 convInterpretation.setUiComponent(null);
		 // Marks this reply to trigger the UI while its UI component is set to null.
		 convInterpretation.setTriggerUI(true);
		return convInterpretation;
	}

	@Override
	public JSONObject getCardConversationResponse(String[] listResponse, String textResponse, String formEntity) {

		return this.nlpConversation.getConversationResponse(listResponse, textResponse, formEntity, false, null,false);
	}

	@Override
	public JSONObject getCommonConversationResponse(String output) {

		return this.nlpConversation.getConversationResponse(output, null, false, null,false);
	}

	/**
	 * Copies entries in the input map's iteration order and stops after the fifth: a 7-entry map
	 * yields its first 5, a 3-entry map yields all 3, and an empty map yields an empty map. The
	 * LinkedHashMap keeps that order for the caller.
	 */
	public LinkedHashMap<String, String> getTopFiveMatches(Map<String, String> finalMatches) {

		LinkedHashMap<String, String> topFiveMatches = new LinkedHashMap<String, String>();

		int count = 0;
		for (Map.Entry<String, String> entry : finalMatches.entrySet()) {
			topFiveMatches.put(entry.getKey(), entry.getValue());
			count += 1;
			if (count == 5)
				break;
		}

		return topFiveMatches;
	}
	
	  /**
	   * Maps each distinct QDFilter token string to the handler's value for it; the HashSet drops
	   * duplicate token strings. org.json's put removes a key given null, so tokens with no mapped
	   * value add nothing. An empty object comes back when the entity list is null or empty.
	   */
	  public JSONObject getViewInformationForOutput(QueryDetails queryDetails)
	  { 
		 
	  BidirectionalMap<String, String> tokenVsKey =
	  this.actionSkillMatchesHandler.getkeyVsToken(queryDetails);
	  
	  JSONObject viewInformation = new JSONObject();
	  
	  if (queryDetails.getQdEntityInfoList() != null && !queryDetails.getQdEntityInfoList().isEmpty()) { HashSet<String> responseKeySet
	  = new HashSet<String>();
	  
	  for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
	  if (qdEntityInfo instanceof QDFilter) { QDFilter qdCriteria; qdCriteria =
	  (QDFilter) qdEntityInfo;
	  
	  if (qdCriteria.getTokens() != null) {
	  responseKeySet.add(DataModelUtil.arrayToString(qdCriteria.getTokens())); } } }
	  
	  if (!responseKeySet.isEmpty()) { for (String responseInfoKey :
	  responseKeySet) { viewInformation.put(responseInfoKey,
	  tokenVsKey.getVal(responseInfoKey)); } } }
	  
	  return viewInformation; }
	 
}
