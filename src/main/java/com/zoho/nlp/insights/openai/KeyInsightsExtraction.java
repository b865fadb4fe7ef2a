/*
 * Base for ranking top insights, following the same flow as the other feature bases. It looks up
 * the config by database id, builds the chat array from the query, and then returns either the
 * subclass's processAnalyticsSide result or the configured error message, wrapped under output.
 */
package com.zoho.nlp.insights.openai;

import com.zoho.nlp.dbdetails.DBDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class KeyInsightsExtraction extends OpenAiEngine{
    public abstract String processAnalyticsSide(String chatInput,String dataModel,Long[] tableIds, Long  dbId,Object serviceContext);

    public abstract Long getTableObjId(Long dbId,Long[] tableIds,Object serviceContext);

    /**
     * Always returns true. The branch in getChatGPTResponse reads the config flag instead, and
     * that flag throws on unboxing if it is null.
     */
    @Override
    public Boolean isOpenAIEnabled(Object serviceContext,Long dbId) {
        return true;
    }
    @Override
    public JSONObject getChatGPTResponse(String query, String dataModel, Long[] tableIds, Object serviceContext, DBDetails dbDetails,Boolean needTabularOutput) {
        String gptOutput = null;

        // dbDetails must be non-null and getDbId must return a Long for the cast to succeed.
        InsightsOpenAiConfig  openAIConfig =  getOpenAIConfig(serviceContext,(Long) dbDetails.getDbId());
        Boolean isOpenAIEnabled=openAIConfig.getIsOpenAIEnabled();

        JSONArray chatGPTInput=getSystemVsUserChat(query);

        if(isOpenAIEnabled) {
            gptOutput = processAnalyticsSide(chatGPTInput.toString(),dataModel,tableIds,(Long) dbDetails.getDbId(),serviceContext);
        }else{
            gptOutput=openAIConfig.getErrorMessage();
        }
        JSONObject resp=new JSONObject();
        resp.put("output",gptOutput);
        Long chatGenerationEndTime=System.currentTimeMillis();
        return resp;
    }



}
