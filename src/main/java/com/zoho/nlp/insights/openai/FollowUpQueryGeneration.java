/*
 * Serves follow-up query generation by sending a conversation through a subclass's analytics-side
 * call, or by returning the config's error message when the feature is switched off. Subclasses
 * supply processAnalyticsSide and getTableObjId. getChatGPTResponse reads the per-database config,
 * builds the chat array and wraps the resulting string under the output key.
 */
package com.zoho.nlp.insights.openai;

import com.zoho.nlp.dbdetails.DBDetails;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FollowUpQueryGeneration extends OpenAiEngine{
    private static final Logger LOGGER = Logger.getLogger(FollowUpQueryGeneration.class.getName());



    /**
     * A no-argument constructor is required because the factory creates instances with
     * Class.newInstance.
     */
    public FollowUpQueryGeneration(){

    }
    public abstract String processAnalyticsSide(String chatInput,String dataModel,Boolean needTabularOutput,Long []tableIds,Long dbId,Object serviceContext);
    public abstract Long getTableObjId(Long dbId,Long[] tableIds,Object serviceContext);

    @Override
    public Boolean isOpenAIEnabled(Object serviceContext,Long dbId){
        return true;
    }
    @Override
    public JSONObject getChatGPTResponse(String conversationContext, String dataModel, Long[] tableIds, Object serviceContext, DBDetails dbDetails,Boolean needTabularOutput) {
        String gptOutput = null;
        InsightsOpenAiConfig openAIConfig=  getOpenAIConfig(serviceContext,(Long) dbDetails.getDbId());
        Boolean isOpenAIEnabled=openAIConfig.getIsOpenAIEnabled();
        JSONArray chatGPTInput=getSystemVsUserChat(conversationContext);
        // The branch follows the config flag rather than isOpenAIEnabled, and a null flag would
        // throw on unboxing. The caller's needTabularOutput is not forwarded: processAnalyticsSide
        // always receives false.
        if(isOpenAIEnabled) {
            gptOutput = processAnalyticsSide(chatGPTInput.toString(),dataModel,false,tableIds,(Long) dbDetails.getDbId(),serviceContext);
        }else{
            gptOutput=openAIConfig.getErrorMessage();
        }

        JSONObject resp=new JSONObject();
        resp.put("output",gptOutput);
        Long chatGenerationEndTime=System.currentTimeMillis();
        return resp;
    }


}
