/*
 * Base for engines that extract actions through a chat model, keeping the chat history in two
 * common entities on the query details. CHATGPT_USER_INPUT holds user turns, with one appended per
 * call to updateChatGPTInput. CHATGPT_SYSTEM_OUTPUT holds JSON strings of model outputs.
 * getSystemVsUserChat turns these into a JSONArray of role/content messages, pairing user turns
 * with outputs by position and skipping outputs that carry an errorType. Once the user turns reach
 * the configured conversation limit, older turns are merged into batches and the newest turn is
 * appended alone; subclasses supply the extraction, analytics and model calls.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OpenAIActionExtractionEngine {

	private static final Logger LOGGER = Logger.getLogger(OpenAIActionExtractionEngine.class.getName());
	
	public  boolean isOpenAIEnabled = false;
	
	public JSONObject chatGPTJson;
	
	public abstract JSONObject getExtactedOutputForAction(String sentence, QueryDetails queryDetails, Object serviceContext, DBDetails dbDetails);

	public abstract String processAnalyticsSide(String sentence,Long[] ids, Long currId, Object serviceContext,String output) ;
	
	public abstract JSONObject getChatGPTResponse(QueryDetails queryDetails, Object serviceContext, DBDetails dbDetails, String input);
	
	public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext,
			DBDetails dbDetails,Map<String,Object> userPropertiesMap,Object response) throws Exception {

		// Default reply is an empty object; subclasses may override it.
		return new JSONObject();
	}
	
	protected String getInputSentence(QueryDetails currQueryDetails) {
		return DataModelUtil.arrayToString(getInputTokens(currQueryDetails));
	}
	
	protected void updateChatGPTInput(String input, QueryDetails queryDetails){
		
		// The entity is created and added to the query details on first use, so later lookups by
		// the same type find it.
		QDCommonEntity entityInfo = ConvUtil.getCommonEntityByType(queryDetails, "CHATGPT_USER_INPUT");
		if (entityInfo == null) {
			entityInfo = ConvUtil.createAndGetQDCommonEntity(queryDetails, "CHATGPT_USER_INPUT",
					null);
			queryDetails.addEntityInfo(entityInfo);
		}
		
		// Tokens are copied into a new list before appending, since Arrays.asList alone is
		// fixed-size; the new array then replaces the entity's tokens.
		ArrayList<String> chatGPTInputArr = entityInfo.getTokens() == null ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(entityInfo.getTokens()));
		
		chatGPTInputArr.add(input);
		
		NLPTracer.addMessageAction("OpenAIQueryDetailsExtractor.getOpenAIExtractionOutput",
				new StringTrace("ChatGPTInputArr : "+DataModelUtil.arrayToString(chatGPTInputArr.toArray(new String[chatGPTInputArr.size()]))));
		entityInfo.setTokens(chatGPTInputArr.toArray(new String[chatGPTInputArr.size()]), true);
	}
	
	private String[] getInputTokens(QueryDetails currQueryDetails) {
		return currQueryDetails.getSentence().getTokensAfterTokenization();
	}

	protected JSONArray getSystemVsUserChat(QueryDetails queryDetails) {
		JSONArray systemVsUserChat = new JSONArray();
		String[] userInputTokensArr = new String[0];
		String[] gptOutputTokensArr = new String[0];
		List<String> userInputTokensList = new ArrayList<String>();
		List<String> gptOutputTokensList = new ArrayList<String>();
		List<List<String>> userInputBatches = new ArrayList<List<String>>();
		List<List<String>> gptOutputBatches = new ArrayList<List<String>>();
		// This limit from NLPUtil decides between pairing every turn one by one and merging older
		// turns into batches.
		int openAIConversationLimit = NLPUtil.getOpenAIConversationLimit();
		JSONObject userInput = null;
		QDCommonEntity userInputEntity = ConvUtil.getCommonEntityByType(queryDetails, "CHATGPT_USER_INPUT");
		if(userInputEntity!=null) {
			userInputTokensArr = userInputEntity.getTokens();
			userInputTokensList = new ArrayList<String>(Arrays.asList(userInputTokensArr));
		}
		
		
		QDCommonEntity gptOutputEntity = ConvUtil.getCommonEntityByType(queryDetails, "CHATGPT_SYSTEM_OUTPUT");
		if(gptOutputEntity!=null) {
			gptOutputTokensArr = gptOutputEntity.getTokens();
			gptOutputTokensList = new ArrayList<String>(Arrays.asList(gptOutputTokensArr));
		}
		
		int gptOutputLastIndex = 0;
		String userInputSentence = null;
		int userInputLastIndex = 0;
		
		// Below the limit each user turn i is followed by output i when one exists, so 2 inputs
		// and 2 outputs give u1, a1, u2, a2, and validateLastEntryInConversation later drops the
		// trailing a2.
		if(userInputTokensArr.length<openAIConversationLimit)
			populateSystemVsUserChat(systemVsUserChat, userInputTokensArr, gptOutputTokensArr);
		else {
			// Earlier turns are grouped into batches; the latest user input is appended on its own at the end
			
			if(userInputTokensList.size() > 0) {
				
				// The newest user turn is held back here and appended alone as the last message.
				userInputLastIndex = userInputTokensList.size()-1;
				userInputSentence = userInputTokensList.get(userInputLastIndex);
				
			}
				
			// With a single user turn nothing precedes the newest, so no batches are made.
			if(userInputLastIndex > 0) {
				
				userInputBatches = ConvUtil.splitList(userInputTokensList.subList(0, userInputLastIndex), openAIConversationLimit);
				
			}

			// Equal counts mean the newest output answers the newest turn, so it is left out; with
			// fewer outputs than inputs, every output is batched.
			if(userInputTokensList.size() == gptOutputTokensList.size()) {
				gptOutputLastIndex = gptOutputTokensList.size()-1;
			} else {
				gptOutputLastIndex = gptOutputTokensList.size();
			}

			if(gptOutputLastIndex > 0) {
				
				gptOutputBatches = ConvUtil.splitList(gptOutputTokensList.subList(0, gptOutputLastIndex), openAIConversationLimit);
				
			}

			List<String> currUserInputBatch = null;
			List<String> currGPTOutputBatch = null;

			String combinedUserInput;
			
			// Example with limit 3, inputs u1..u5 and outputs o1..o5: u5 is held back and o5 left
			// out. With batches [u1,u2,u3] and [u4] and output batches [o1,o2,o3] and [o4], the
			// first becomes one user message "u1. u2. u3. " plus o3 as assistant. The last is
			// paired turn by turn as u4, o4, and u5 ends the array.
			for(int i = 0; i < userInputBatches.size(); i++) {
				
				currUserInputBatch = userInputBatches.get(i);
				currGPTOutputBatch = new ArrayList<String>();
				
				// Output batches can be fewer than input batches; a missing one is treated as
				// empty and adds no assistant message.
				if(i < gptOutputBatches.size()) {
					currGPTOutputBatch = gptOutputBatches.get(i);
				}

				if(i < userInputBatches.size() - 1) {
					
					combinedUserInput = getInputForChatGPT(currUserInputBatch);
					userInput = new JSONObject();
					userInput.put("role", "user");
					userInput.put("content", combinedUserInput);
					
					systemVsUserChat.put(userInput);
					
					if(!currGPTOutputBatch.isEmpty()) {
						JSONObject lastGPTOutput = null;
						// Scans backwards, so the batch's assistant message is its latest output
						// without an errorType; if every output carries errorType, none is added.
						for(int k = currGPTOutputBatch.size() - 1; k >= 0; k--) {
							JSONObject gptOutput = new JSONObject(currGPTOutputBatch.get(k));
							if(!gptOutput.has("errorType")) {
								lastGPTOutput = gptOutput;
								break;
							}
						}
						if(lastGPTOutput != null) {
							JSONObject systemOutput = new JSONObject();
							systemOutput.put("role", "assistant");
							systemOutput.put("content", lastGPTOutput);
							systemVsUserChat.put(systemOutput);
						}
					}
				} else {
					// The final batch keeps individual turns rather than one merged message.
					populateSystemVsUserChat(systemVsUserChat, currUserInputBatch.toArray(new String[0]), currGPTOutputBatch.toArray(new String[0]));
				}
			}
			
			userInput = new JSONObject();
			userInput.put("role", "user");
			userInput.put("content", userInputSentence);
			
			systemVsUserChat.put(userInput);
			
		}
		
		// Ensures the array does not end on an assistant message, which happens below the limit
		// when every user turn has an output.
		validateLastEntryInConversation(systemVsUserChat);
		
		return systemVsUserChat;
	}
	
	private void populateSystemVsUserChat(JSONArray systemVsUserChat, String[] userInputTokensArr, String[] gptOutputTokensArr) {
		
		JSONObject userInput;
		
		for(int i=0; i<(userInputTokensArr.length); i++) {
			
			userInput = new JSONObject();
			userInput.put("role", "user");
			userInput.put("content", userInputTokensArr[i]);
			
			systemVsUserChat.put(userInput);
			
			JSONObject systemOutput;
			JSONObject gptOutput;
			// A turn beyond the output count gets no assistant reply, and an output with errorType
			// is skipped while its user turn remains.
			if(i<(gptOutputTokensArr.length)) {
				systemOutput = new JSONObject();
				// Each output string is parsed as JSON, and content holds that JSONObject itself,
				// not its text.
				gptOutput = new JSONObject(gptOutputTokensArr[i]);
				if(!gptOutput.has("errorType")) {
					systemOutput.put("role", "assistant");
					systemOutput.put("content", gptOutput);
					systemVsUserChat.put(systemOutput);
				}
			}
			
		}	}
	
	/**
	 * Joins each stored user input followed by ". ", so ["a","b"] gives "a. b. "; the
	 * CHATGPT_USER_INPUT entity must already exist.
	 */
	protected String getInputForChatGPT(QueryDetails queryDetails) {
		
		QDCommonEntity chatGPTEntity = ConvUtil.getCommonEntityByType(queryDetails, "CHATGPT_USER_INPUT");
		
		String[] chatGPTInputArr = chatGPTEntity.getTokens();
		
		String chatGPTInput = "";
		for(String eachInput : chatGPTInputArr) {
			chatGPTInput = chatGPTInput + eachInput + ". ";
		}
		
		return chatGPTInput;
	}
	
	/**
	 * Same ". " joining, applied to one batch of user turns.
	 */
	private String getInputForChatGPT(List<String> userInputTokens) {
		
		String chatGPTInput = "";
		for(String eachInput : userInputTokens) {
			chatGPTInput = chatGPTInput + eachInput + ". ";
		}
		
		return chatGPTInput;
	}
	
	/**
	 * Only the last entry is checked and at most one entry is removed; any exception is logged,
	 * not thrown.
	 */
	private void validateLastEntryInConversation(JSONArray systemVsUserChat) {
		try {
			if(systemVsUserChat.length() > 0) {
				int lastIndex = systemVsUserChat.length()-1;
				JSONObject lastEntry = systemVsUserChat.getJSONObject(lastIndex);
				if(lastEntry.get("role").equals("assistant")) {
					systemVsUserChat.remove(lastIndex);
				}
			}
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Some exception occurred while validating last entry in userVsSystem chat", e);
		}
	}
}
