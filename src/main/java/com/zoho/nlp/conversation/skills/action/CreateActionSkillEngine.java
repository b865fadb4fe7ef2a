/*
 * Answers the create-action turn of a conversation and drives its form-filling follow-ups.
 * getConversationResponse either renders a table summary from TABLENAME and COLUMNNAME filters or,
 * when a save-data form flag is set, hands a closing chit-chat to nlpConversation.
 * validateandProcessAdditionalData merges each user reply into previousQueryDetails and trims the
 * pending missing-entity list through removeMissingEntity. It then makes that merged object the
 * current queryDetails, so later getMissingEntities and getFormBotResponse calls see the updated
 * list. getFormBotResponse and getCardConversationResponse build the prompt for the first pending
 * entity, adding an ordinal word when a form-handler counter is set.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.chitchat.ChitChatAPI;
import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvResponse;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.conversation.skills.ChitChatSkillEngine;
import com.zoho.nlp.conversation.skills.ConversationSkillConfigurationsXMLLoader;
import com.zoho.nlp.conversation.skills.ConversationSkillProcessor;
import com.zoho.nlp.conversation.skills.SkillAPI;
import com.zoho.nlp.data.bind.serialization.SerializationUtils;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateActionSkillEngine extends ActionSkillEngine{

	private static final Logger LOGGER = Logger.getLogger(CreateActionSkillEngine.class.getName());

	/**
	 * Any entity count other than exactly one, zero included, returns the table summary; with
	 * exactly one entity the save-data path runs, and if it does not return, the empty JSONObject
	 * made first is returned. Exceptions are logged and also give that empty object.
	 */
	@Override
	public JSONObject getConversationResponse(String sentence, Language language,  Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) throws Exception {
		JSONObject convResponseJson = new JSONObject();
		try {

			ConvResponse convResponse = new ConvResponse();
			String standardizedQuery = DataModelUtil.arrayToString(queryDetails.getSentence().getTokensAfterTokenization());
			convResponse.setInput(standardizedQuery);
			List<ConvInterpretation> interpretations = new ArrayList<>();
			ConvInterpretation interpretation = new ConvInterpretation();

			if (queryDetails.getQdEntityInfoList().size() != 1) {

				JSONObject finalViewInfo = new JSONObject();
				JSONArray colDetailsArr = new JSONArray();

				for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
					if (qdEntityInfo instanceof QDFilter) {
						QDFilter qdCriteria = (QDFilter) qdEntityInfo;
						// The filter's own tokens serve as the field label and its first
						// standardized token array as the value; an empty standardized array fails
						// here and the whole call ends in the catch.
						String criteriaKey = DataModelUtil.arrayToString(qdCriteria.getTokens());

						String criteriaValue = DataModelUtil.arrayToString(qdCriteria.getStandardizedTokens()[0]);

						// Labels match regardless of case; a repeated TABLENAME keeps the last
						// value, each COLUMNNAME adds another entry, and other labels are ignored.
						switch (criteriaKey.toUpperCase()) {
						case "TABLENAME":
							finalViewInfo.put("TABLENAME", criteriaValue);
							break;
						case "COLUMNNAME":
							JSONObject colObj = new JSONObject();
							colObj.put("COLUMNNAME", criteriaValue);
							String ColumnDataType = qdCriteria.getDataType();
							// Columns without a detected data type are reported as default, so
							// every column object carries both keys.
							if (ColumnDataType == null) {
								ColumnDataType = "default";
							}
							colObj.put("COLUMNDATATYPE", ColumnDataType);
							colDetailsArr.put(colObj);
							break;	
						default:
							break;
						}
					}
				}

				if (colDetailsArr.length() > 0) {
					finalViewInfo.put("Column Details", colDetailsArr);
				}

				String finalOutput = "<div style=\"line-height: 20px;margin: 0;\"><br> Creating the table with following information.</br>";

				// The JSON is escaped before embedding so quotes and angle brackets in user values
				// show as text; with no recognised filters only the header line is sent.
				if (finalViewInfo.length() > 0) {
					finalOutput += escapeHtml(finalViewInfo.toString());
				}
				finalOutput += "</div>";

				interpretation = NLPConversation.getConvInterpretation(finalOutput, Boolean.TRUE);
				interpretations.add(interpretation);
				convResponse.setConvInterpretations(interpretations);
				convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse,
						ConvSerializer.getMapper());
				return convResponseJson;

			}

			// The save-data path applies only when FORM_HANDLER_SAVEDATA exists with value exactly
			// 1.
			QDCommonEntity qdCommonEntity = ConvUtil.getCommonEntityByType(queryDetails, "FORM_HANDLER_SAVEDATA");
			if (qdCommonEntity != null && qdCommonEntity.getValue() == 1) {
				ConversationSkillProcessor currentSkillProcessor = ConversationSkillConfigurationsXMLLoader.getSkillInstance(sentence, classifierSkillType);

				if (currentSkillProcessor instanceof ChitChatSkillEngine) {
					ChitChatSkillEngine chitChatSkillProcessor = (ChitChatSkillEngine) currentSkillProcessor;

					// The chit-chat engine gets this engine's full state before the fixed BYE chat
					// is fetched; a chat type other than NEW_QUESTION or BYE returns nothing here
					// and the empty JSONObject falls through.
					chitChatSkillProcessor.setParams(nlpConversation, queryDetails, previousQueryDetails, dbDetails, preProcessedInfo, classifierSkillType, asInterpreter, tokenizedOrgASSpans, refinedASSpans, aSJSONHandler, skillObjectHolder, actionExtractionQueryDetails); 
					OngoingChat onGoingChat = ChitChatAPI.getChat("BYE", 1.0, language);
					String chatType = onGoingChat.getChatType();
					if (chatType != null && (chatType.equals("NEW_QUESTION") || chatType.equals("BYE")) ) {
						return nlpConversation.getConversationResponse(onGoingChat, classifierSkillType, sentence, userPropertiesMap, response);
					}
				}
			}


		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting create action skill conversation response", e);
		}	
		return convResponseJson;
	}

	/**
	 * Replaces the five HTML-special characters with entities and copies every other character;
	 * null becomes the text null via String.valueOf. For example {"a":"<b>"} becomes
	 * {&quot;a&quot;:&quot;&lt;b&gt;&quot;}.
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
	 * A null or empty list becomes a new empty array, so callers can test length without a null
	 * check.
	 */
	@Override
	public String[] getMissingEntities() {
		return (queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0) ? queryDetails.getMissingEntities() : new String[0];
	}

	/**
	 * Always returns TRUE, even after a logged exception such as a null missingEntity reaching the
	 * switch.
	 */
	@Override
	public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
		try {
			String userQuery = queryDetails.getSentence().getUserQuery();
			ConversationSkillProcessor currentSkillProcessor = ConversationSkillConfigurationsXMLLoader.getSkillInstance(sentence, classifierSkillType);
			String chatType = null;
			if (currentSkillProcessor instanceof ChitChatSkillEngine) {
				ChitChatSkillEngine chitChatSkillProcessor = (ChitChatSkillEngine) currentSkillProcessor;
				chitChatSkillProcessor.setParams(nlpConversation, queryDetails, previousQueryDetails, dbDetails, preProcessedInfo, classifierSkillType, asInterpreter, tokenizedOrgASSpans, refinedASSpans, aSJSONHandler, skillObjectHolder, actionExtractionQueryDetails); 
				OngoingChat onGoingChat = chitChatSkillProcessor.loadOngoingChat(sentence, language);
				chatType = onGoingChat.getChatType();			
			}

			// A reply read as a new question or goodbye is not merged: the current query is marked
			// as awaiting SAVEDATA and queryDetails is not swapped.
			if (chatType != null && (chatType.equalsIgnoreCase("NEW_QUESTION") || chatType.equalsIgnoreCase("BYE"))) {
				queryDetails.setMissingEntities(new String[] {"SAVEDATA"});
				return Boolean.TRUE; 
			}

			switch (missingEntity) {
			case "MODULE":
				// A MODULE answer is the whole reply uppercased, after which the first pending
				// entity is dropped.
				previousQueryDetails.setActionModule(userQuery.toUpperCase());
				removeMissingEntity(previousQueryDetails);
				break;
			default:

				// Other answers become a key/value object for the matches handler; the reply is
				// split on commas, so red,blue gives ["red","blue"], and each resulting filter is
				// appended to previousQueryDetails.
				JSONObject missingEntityObj = new JSONObject();
				missingEntityObj.put("key", missingEntity.toLowerCase());
				missingEntityObj.put("value", new JSONArray(userQuery.split(",")));
				
				QDFilter[] missingEntityCriterias = actionSkillMatchesHandler.getQDCriteriaEntity(queryDetails, missingEntityObj);
				for (QDFilter qdFilter : missingEntityCriterias) {
					previousQueryDetails.addEntityInfo(qdFilter);
				}
				removeMissingEntity(previousQueryDetails);
				break;
			}
			queryDetails = previousQueryDetails;

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred in create action skill validating form input", e);
		}
		return Boolean.TRUE;
	}
	
	/**
	 * Removes only the first pending entity and keeps the rest in order, so [MODULE, NAME] becomes
	 * [NAME]; a null or empty list becomes an empty array. The argument is changed in place.
	 */
	public void removeMissingEntity (QueryDetails queryDetails) {
		ArrayList<String> updatedMissingEntities = new ArrayList<>();

		if (queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0) 
		{
			for(int i=0; i < queryDetails.getMissingEntities().length; i++)
			{
				if(i != 0)
				{
					updatedMissingEntities.add(queryDetails.getMissingEntities()[i]);
				}
			}
		}
		queryDetails.setMissingEntities(updatedMissingEntities.toArray(new String[0]));
	}	
	

	/**
	 * Index 0 is read before any check, so an empty array throws. For multiple matches the
	 * candidate titles are the match map's values, and an empty map leaves an empty JSONObject as
	 * the answer.
	 */
	@Override
	public JSONObject getFormBotResponse(String[] missingEntitiesArr, DBDetails dbDetails) {

		String missingEntity = missingEntitiesArr[0];

		JSONObject convResp = new JSONObject(); 

		if(missingEntity.equalsIgnoreCase("multiplematchesinput")) {
			String[] multipleMatchesTitleList = queryDetails.getActionSkillMatches().values().toArray(new String[0]);
			if(multipleMatchesTitleList != null && multipleMatchesTitleList.length > 0) 
			{
				convResp = getCardConversationResponse(multipleMatchesTitleList, SkillAPI.getFormBotTextMessage(ConversationSkillXMLLoader.getSkillObjectHolder(),queryDetails.getActionType(),queryDetails.getActionModule() , missingEntity), missingEntity); 
			}
		}
		else 
		{
			// Entities with a configured option list get a card; others fall back to a plain text
			// prompt from the same skill holder, action type and module.
			String[] formBotListResponse = SkillAPI.getFormBotListMessage(ConversationSkillXMLLoader.getSkillObjectHolder(), queryDetails.getActionType(),queryDetails.getActionModule() , missingEntitiesArr[0]);
			if(formBotListResponse != null)
			{
				convResp = getCardConversationResponse(formBotListResponse, SkillAPI.getFormBotTextMessage(ConversationSkillXMLLoader.getSkillObjectHolder(),queryDetails.getActionType(),queryDetails.getActionModule() , missingEntity), missingEntity); 
			}
			else
			{
				String output = SkillAPI.getFormBotTextMessage(ConversationSkillXMLLoader.getSkillObjectHolder(),queryDetails.getActionType(),queryDetails.getActionModule(),missingEntitiesArr[0]);
				convResp = getCommonConversationResponse(output);
			}
		}

		return convResp;
	}

	@Override
	public JSONObject getCardConversationResponse(String[] listResponse, String textResponse, String formEntity) {
		
		// A positive FORM_HANDLER_<entity> counter is turned into an ordinal word for the prompt
		// text; a value of 2 supplies second.
		QDCommonEntity qdCommonEntity = ConvUtil.getCommonEntityByType(queryDetails, "FORM_HANDLER_" + formEntity);
		if (qdCommonEntity != null && qdCommonEntity.getValue() > 0) {
			textResponse = ActionSkillHelper.getUpdatedFormBotResponse(textResponse, new String[] { getNumberInTokens(qdCommonEntity.getValue()) });
		}
		
		return nlpConversation.getConversationResponse(listResponse,textResponse, formEntity, Boolean.FALSE, null, Boolean.FALSE);
	}

	@Override
	public JSONObject getCommonConversationResponse(String output) {
		return nlpConversation.getConversationResponse(output,null, Boolean.FALSE, null, false);
	}

	/**
	 * Covers 1 to 5 only; zero, negatives and values above 5 return null.
	 */
	public String getNumberInTokens(int number) {
		switch(number) {
		case 1:
			return "first";
		case 2:
			return "second";
		case 3:
			return "third";
		case 4:
			return "fourth";
		case 5:
			return "fifth";
		}
		return null;
	}
	
	/**
	 * The skill details are not read: switching is allowed exactly when a query is loaded.
	 */
	@Override
	public Boolean switchSkill(SkillDetails currentSkillType, SkillDetails previousSkillType, SkillDetails scopedSkillDetails) {
		if (queryDetails != null) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * slideshow and dashboard fall through into default, so every module shares one path; the
	 * skill-type lookup runs only when isSkillSwitched is true, otherwise null is returned. A null
	 * module throws inside the try, is logged, and also gives null.
	 */
	public ConversationSkillProcessor getModuleSkillInstance(String sentence, String module) {
		ConversationSkillProcessor skillProcessor = null;

		boolean isSkillSwitched = false;

		try {
			
			switch (module.toString().toLowerCase()) {

			case "slideshow" : 
			case "dashboard" :
			
			default:
				if (isSkillSwitched) {
					skillProcessor = ConversationSkillConfigurationsXMLLoader.getSkillInstance(sentence, queryDetails.getSkillType());
				}

			}

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Unexpected exception occurred while fetching create action skill processor", e);
		}
		return skillProcessor;

	}

}
