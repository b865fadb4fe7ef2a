/*
 * Base for engines that send one user query to a model service and keep the parsed JSON reply.
 * process checks enablement, then calls the subclass's getChatGPTResponse, which must return an
 * object whose "output" string is itself JSON. That JSON is stored in chatGPTJson unless it
 * carries "errorType". Because chatGPTJson lives on the instance, a rejected or unparsable reply
 * leaves the previous accepted reply in place, and null if there was none. getSystemVsUserChat
 * builds the role/content message array that subclasses send.
 */
package com.zoho.nlp.insights.openai;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OpenAiEngine
{
	private static final Logger LOGGER = Logger.getLogger(OpenAiEngine.class.getName());
	
	protected Boolean isOpenAIEnabled = true;
	protected Boolean isError = false;
	protected String output;
	protected String title;
	/**
	 * Last reply accepted by process, and the value process returns.
	 */
	protected JSONObject chatGPTJson;
	
	public abstract Boolean isOpenAIEnabled(Object serviceContext, Long dbId);
	public abstract InsightsOpenAiConfig getOpenAIConfig(Object serviceContext, Long dbId);
	public abstract InsightsOpenAiConfig getOpenAIConfig(int configType, Object serviceContext, Long dbId);
	public abstract JSONObject getChatGPTResponse(String query, String dataModel, Long[] tableIds, Object serviceContext, DBDetails dbDetails, Boolean needTabularOutput);

	/**
	 * Failures thrown by getChatGPTResponse are rethrown unchecked. A missing "output" key or
	 * non-JSON output is only logged, and the earlier chatGPTJson is returned.
	 */
	public JSONObject process(String sentence, String dataModel, Long[] tableIds, Language language, Object serviceContext, DBDetails dbDetails, Boolean needTabularOutput) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		isOpenAIEnabled = isOpenAIEnabled(serviceContext, (Long) dbDetails.getDbId());
		if (isOpenAIEnabled) 
		{
			JSONObject overallOutput = null;
			try
			{
				overallOutput = getChatGPTResponse(sentence, dataModel, tableIds, serviceContext, dbDetails, needTabularOutput);
				if (overallOutput != null) 
				{
					try {
						String currGptOutput = overallOutput.getString("output");
						JSONObject currGPTJson = new JSONObject(currGptOutput);
						// A reply flagged with "errorType" is traced and discarded instead of
						// replacing the stored result.
						if (!currGPTJson.has("errorType")) 
						{
							chatGPTJson = currGPTJson;
						} 
						else 
						{
							NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence", new StringTrace("Using First Output from ChatGPT")); 
						}
					} 
					catch (Exception e) 
					{
						LOGGER.log(Level.SEVERE, "Exception occurred in OpenAI Second call", e);
					}
				} 
			}
			catch (Exception e) 
			{
				throw new RuntimeException(e);
			}
		}
		return chatGPTJson;
	}
	
	/**
	 * Yields a single user message, for example "sales?" becomes
	 * [{"role":"user","content":"sales?"}]. The assistant list is always empty here, and a null
	 * query gives an empty array.
	 */
	protected JSONArray getSystemVsUserChat(String query) 
	{
		JSONArray systemVsUserChat = new JSONArray();

		String[] userInputTokensArr = new String[0];
		String[] gptOutputTokensArr = new String[0];
		
		List<String> userInputTokens = new ArrayList<>();
		List<String> gptOutputTokens = new ArrayList<>();

		if (query != null) 
		{
			userInputTokensArr = new String[]{query};
		}
		populateSystemVsUserChat(systemVsUserChat, userInputTokensArr, gptOutputTokensArr);

		return systemVsUserChat;
	}

	/**
	 * Pairs the i-th user input with the i-th assistant output when one exists. Each output string
	 * must parse as JSON, and an output carrying "errorType" is left out so only the user turn
	 * remains.
	 */
	private void populateSystemVsUserChat(JSONArray systemVsUserChat, String[] userInputTokensArr, String[] gptOutputTokensArr) 
	{
		for (int i = 0; i < userInputTokensArr.length; i++) 
		{
			JSONObject userInput = new JSONObject();
			userInput.put("role", "user");
			userInput.put("content", userInputTokensArr[i]);  

			systemVsUserChat.put(userInput);
			if (i < gptOutputTokensArr.length) 
			{
				JSONObject systemOutput = new JSONObject();
				JSONObject gptOutput = new JSONObject(gptOutputTokensArr[i]);

				if (!gptOutput.has("errorType")) 
				{
					systemOutput.put("role", "assistant");  
					systemOutput.put("content", gptOutput);  
					systemVsUserChat.put(systemOutput);
				}
			}
		}
	}
}
