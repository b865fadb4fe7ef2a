/*
 * Engine that always reports itself enabled and forwards the query as a chat array to the
 * subclass's processAnalyticsSide when the database's config allows, otherwise returning the
 * config's error message. Either text is placed under "output" for process to parse.
 */
package com.zoho.nlp.insights.openai;

import com.zoho.nlp.dbdetails.DBDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SuggestKdaColumns extends OpenAiEngine
{
	@Override
	public Boolean isOpenAIEnabled(Object serviceContext, Long dbId)
	{
		return true;
	}
	public abstract String processAnalyticsSide(String chatGptInput, String dataModel, Long[] tableIds, Long dbId, Object serviceContext);
	public abstract Long getTableObjId(Long tableId,Long[] tableIds, Object serviceContext);
	
	@Override
	public JSONObject getChatGPTResponse(String query, String dataModel, Long[] tableIds, Object serviceContext, DBDetails dbDetails, Boolean needTabularOutput) 
	{
		String gptOutput = null;
		// Here the config flag, not the always-true isOpenAIEnabled, chooses between the real
		// reply and the error message.
		InsightsOpenAiConfig openAIConfig = getOpenAIConfig(serviceContext, (Long) dbDetails.getDbId());
		Boolean isOpenAIEnabled = openAIConfig.getIsOpenAIEnabled();
		JSONArray chatGPTInput = getSystemVsUserChat(query); 

		if (isOpenAIEnabled) 
		{
			gptOutput = processAnalyticsSide(chatGPTInput.toString(), dataModel, tableIds, (Long) dbDetails.getDbId(), serviceContext);
		} 
		else 
		{
			gptOutput = openAIConfig.getErrorMessage();
		}
		JSONObject resp = new JSONObject();
		resp.put("output", gptOutput);
		Long endTime = System.currentTimeMillis();
		return resp;
	}
}
