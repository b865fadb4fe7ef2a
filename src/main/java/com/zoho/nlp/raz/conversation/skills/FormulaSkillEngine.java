/*
 * Produces spreadsheet formulas from a chat turn by picking the newest table from TABLE_NAME
 * entities on the shared query details and passing the chat history to the subclass's
 * processAnalyticsSide. getChatGPTResponse stores each model result in a CHATGPT_SYSTEM_OUTPUT
 * entity on those query details. getConversationResponse and getOutputComponentJson later turn the
 * inherited output, title, formulaType and chatGPTJson fields into a conversation reply or a list
 * of UI components. Both of them bump a GPT_ITERATION_COUNT entity and check error types in the
 * same order. Subclasses supply the model call and the table object lookup, and
 * getGPTFormulaSuggestorImpl loads one by reflection.
 */
package com.zoho.nlp.raz.conversation.skills;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.action.UIComponents.UIComponentsUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FormulaSkillEngine extends ChatGPTSkillEngine {
    private static final Logger LOGGER =Logger.getLogger(FormulaSkillEngine.class.getName());
 
/**
 * Runs the model for the given prompt and table ids. Both callers here pass Boolean.FALSE for
 * isFirstCall. getChatGPTResponse treats a null return as a failed generation and picks a fallback
 * message instead.
 */
public abstract String processAnalyticsSide(String input, Boolean isFirstCall, Long[] tableIdsArr, Long dbId, Object serviceContext, String modelPrompt);

 /**
  * Resolves the table ids to a single object id. A null result leaves tableObjId unset (null) in
  * the response params and in the formula component.
  */
 public abstract Long getTableObjId(Long dbId, Long[] formulaTableIds, Object serviceContext);  
  
    public FormulaSkillEngine() {
    }   

    @Override
    public JSONObject getChatGPTResponse(Object serviceContext, DBDetails dbDetails, String modelPrompt) {
        // The start time is kept so the end trace can report the elapsed milliseconds.
        Long startTime = System.currentTimeMillis();
        NLPTracer.startMethodAction("FormulaSkillEngine.getChatGPTResponse", new StringTrace("") , Boolean.TRUE);
        String gptOutput = null; 
        JSONArray chatGPTInput = getSystemVsUserChat();
        NLPTracer.addMessageAction("FormulaSkillEngine.getChatGPTResponse", new StringTrace("ChatGPT Input: "+chatGPTInput.toString()));
        // The enable flag is read from a config fetched here for the database, not from the
        // inherited isOpenAIEnabled field that the other response methods check.
        AskZiaOpenAIConfig openAIConfig = getOpenAIConfig(serviceContext, (Long) dbDetails.getDbId());
        Boolean isOpenAIEnabled = openAIConfig.getIsOpenAIEnabled();
        // Holds at most one id, because getFormulaSkillTableIds stops after the first table it
        // finds.
        Long[] tableIdsArr = getFormulaSkillTableIds();
            
            if(isOpenAIEnabled) {
                gptOutput = processAnalyticsSide(chatGPTInput.toString(), Boolean.FALSE, tableIdsArr, (Long)dbDetails.getDbId(), serviceContext, modelPrompt); 
                if(gptOutput != null){
                    // On CONTINUE or FORM the output is appended to the existing
                    // CHATGPT_SYSTEM_OUTPUT tokens, so earlier outputs stay in order ahead of the
                    // new one. This branch is taken only when the entity already exists from an
                    // earlier turn.
                    if((previousQueryDetails.getContextType() == ContextType.CONTINUE || previousQueryDetails.getContextType() == ContextType.FORM)
                            && ConvUtil.getCommonEntityByType(queryDetails, "CHATGPT_SYSTEM_OUTPUT") != null) {
                        QDCommonEntity entityInfo = ConvUtil.getCommonEntityByType(queryDetails, "CHATGPT_SYSTEM_OUTPUT");
                        String[] prevOutputEntityTokensArr = entityInfo.getTokens();
                        ArrayList<String> prevOutputEntityTokensList = new ArrayList<>();
                        prevOutputEntityTokensList.addAll(Arrays.asList(prevOutputEntityTokensArr));
                        prevOutputEntityTokensList.add(gptOutput);
                        entityInfo.setTokens(prevOutputEntityTokensList.toArray(new String[prevOutputEntityTokensList.size()]), Boolean.TRUE);
                    }else {
                        // Any other context, or a missing output entity, starts a fresh output
                        // history holding only this result.
                        QDCommonEntity previousOutputEntityInfo = ConvUtil.createAndGetQDCommonEntity(queryDetails, "CHATGPT_SYSTEM_OUTPUT", null); 
                        String[] prevOutputEntityTokensArr = new String[1];
                        prevOutputEntityTokensArr[0] = gptOutput;
                        previousOutputEntityInfo.setTokens(prevOutputEntityTokensArr, Boolean.TRUE);
                        queryDetails.addEntityInfo(previousOutputEntityInfo);
                    }
                }else if(tableIdsArr.length <= 0 && queryDetails.getContextType() != ContextType.CONTINUE) {
                    gptOutput = "Please mention the tables you want to include in the formula "
                            + "creation for better results, if not I can suggest a generic formula for your input";
                }else {
                    gptOutput = "Unable to generate formula";
                }
            }else {
                // When the feature is disabled, the config's error message becomes the reply and
                // no output entity is written.
                gptOutput = openAIConfig.getErrorMessage();
            }
        // Every branch leaves a non-null message or model output here, so the response always
        // carries an "output" key.
        JSONObject convResp = new JSONObject();
        convResp.put("output", gptOutput);
        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("FormulaSkillEngine.getChatGPTResponse", new StringTrace("Processing Ended"), Boolean.TRUE, startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
        return convResp;
    }

    /**
     * Gets the table ids of the most recently modified TABLE_NAME entities in the query details
     * @return Long[] - containing table ids
     */
    private Long[] getFormulaSkillTableIds(){
        NLPTracer.startMethodAction("FormulaSkillEngine.getFormulaSkillTableIds",new StringTrace(""));
        HashMap<Long,ArrayList<QDCommonEntity>> timeVsQDInfoMap = ConvUtil.getModifiedTimeVsQDInfoForEntityType(queryDetails, "TABLE_NAME"); 
        ArrayList<Long> modifiedTimeKeys = new ArrayList<> (timeVsQDInfoMap.keySet());
        // Sorting the modification times in descending order makes the most recently touched
        // TABLE_NAME entities come first.
        Collections.sort(modifiedTimeKeys,Collections.reverseOrder()); 
        ArrayList<Long> tableIdsArr=new ArrayList<>();
        ArrayList<String> tableNamesArr=new ArrayList<>();
        // With a limit of 1, the first entity whose first MetaDataInfo has a table id ends the
        // search. For example, tables modified at times 200 and 100 yield only the table from time
        // 200.
        int formulaColumnTablesLimit = 1;
        try {
            for (Long modifiedTime : modifiedTimeKeys) {
                ArrayList<QDCommonEntity> commonEntityArr = timeVsQDInfoMap.get(modifiedTime);
                if(commonEntityArr != null && commonEntityArr.size() > 0){
                    for(QDCommonEntity commonEntity : commonEntityArr){
                        if(commonEntity != null && commonEntity.getMetaDataInformation() != null){
                            MetaDataInfo[] metaDataInfoArr = commonEntity.getMetaDataInformation();
                            // Only the first MetaDataInfo of each entity is read. Entities with no
                            // metadata or a null table id are skipped, not counted.
                            if(metaDataInfoArr != null && metaDataInfoArr.length > 0 && metaDataInfoArr[0] != null && metaDataInfoArr[0].getTableID() != null){
                                tableIdsArr.add(metaDataInfoArr[0].getTableID());
                                tableNamesArr.add(metaDataInfoArr[0].getTableName());
                                if(tableIdsArr.size() >= formulaColumnTablesLimit){
                                    return tableIdsArr.toArray(new Long[tableIdsArr.size()]);
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting formula skill table Ids ", e);
        }
        finally {
            // Runs on the early return as well, so the considered table names are traced in every
            // case.
            NLPTracer.addMessageAction("FormulaSkillEngine.getFormulaSkillTableIds", new StringTrace("Considered Table structures for Formula "+tableNamesArr.toString()));
        }
        NLPTracer.endMethodAction("FormulaSkillEngine.getFormulaSkillTableIds", new StringTrace(""));
        // Because any found id returns early, reaching this line means no usable table id was
        // found, and the array is empty.
        return tableIdsArr.toArray(new Long[tableIdsArr.size()]);
    }

   @Override
    public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext,
            DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) throws Exception {
        NLPTracer.startMethodAction("FormulaSkillEngine.getConversationResponse", new StringTrace(""));
        RAZConversation conversation = (RAZConversation) nlpConversation;
        Boolean clearConversation = Boolean.FALSE;
        String additionalInfo = null;
        HashMap<String, Object> outputAdditionalParams = new HashMap<>();
        // Defaults to 2. formulaType "custom_formula" keeps 2, "aggregate_formula" sets 3, and
        // null or any other value stays at 2.
        int openAISkillType = 2;
        Boolean encodeOutput = Boolean.TRUE;
        if(formulaType != null){
            if(formulaType.equals("custom_formula")){
                openAISkillType = 2;
            }
            else if(formulaType.equals("aggregate_formula")){
                openAISkillType = 3;
            }
        }
        outputAdditionalParams.put("openAISkill",openAISkillType);
        try{
            // Uses the inherited flag. When it is off, the else branch reports the config error
            // for feature id 1 and sends it unencoded.
            if(isOpenAIEnabled){
                QDCommonEntity iterationEntityInfo = null;
                // The counter entity lives on the query details, so it starts at 1 on the first
                // call and grows by one on each later call to this method or to
                // getOutputComponentJson.
                if (ConvUtil.getCommonEntityByType(queryDetails, "GPT_ITERATION_COUNT") == null) {
                    iterationEntityInfo = ConvUtil.createAndGetQDCommonEntity(queryDetails, "GPT_ITERATION_COUNT", null);
                    iterationEntityInfo.setValue(1);
                    queryDetails.addEntityInfo(iterationEntityInfo);
                }
                else {
                    iterationEntityInfo = ConvUtil.getCommonEntityByType(queryDetails, "GPT_ITERATION_COUNT");
                    iterationEntityInfo.setValue(iterationEntityInfo.getValue() + 1);
                }
                Long[] tableIdsArr = getFormulaSkillTableIds();
                JSONArray chatGPTInput = getSystemVsUserChat();
                outputAdditionalParams.put("output", output);
                outputAdditionalParams.put("title", title);
                Long tableObjId = getTableObjId((Long)dbDetails.getDbId(), tableIdsArr, serviceContext);
                String tableObjIdStr = null;
                if(tableObjId != null){
                    tableObjIdStr = tableObjId.toString();
                }
                outputAdditionalParams.put("tableObjId", tableObjIdStr);
                // Computed before the error checks, because some of those branches clear
                // additionalInfo again.
                additionalInfo = getAdditionalInfo(tableIdsArr, chatGPTInput.toString());
                // Error types are checked in a fixed order. For example, on iteration 1 with no
                // table and errorType INVALID_RESPONSE_FOR_THE_PROMPT, the table prompt wins and
                // openAISkill is reset to 0, because that check comes first. Without an errorType
                // key, the model output in the inherited output field is used unchanged.
                if(chatGPTJson.has("errorType")) {
                    String errorType = chatGPTJson.getString("errorType");
                    if(errorType.equals("OPENAI_INVALID_APIKEY") || errorType.equals("OPENAI_TOKEN_LIMIT_EXCEEDED")) {
                        outputAdditionalParams.put("errorType", "SERVER_ERROR");
                        if(chatGPTJson.has("errorMsg"))
                            output = chatGPTJson.getString("errorMsg");
                        else
                            output = "Issue in OpenAI key. Kindly update it";
                        // Key or token-limit failures clear the conversation so the next turn
                        // starts fresh.
                        clearConversation = Boolean.TRUE;
                    }else if(errorType.equals("ZIA_CHITCHAT")) {
                        output = "Conversation Cleared";
                        clearConversation = Boolean.TRUE;
                        outputAdditionalParams.put("errorType", "CHITCHAT_ERROR");
                        additionalInfo = null;
                    }else if(iterationEntityInfo.getValue() <= 1 && tableIdsArr.length == 0) {
                        output = "Please provide table information to get better results";
                        outputAdditionalParams.put("openAISkill", 0);
                        additionalInfo = null;
                    }else if(errorType.equals("INVALID_RESPONSE_FOR_THE_PROMPT")){
                    	outputAdditionalParams.put("errorType", "SERVER_ERROR");
                    	output = "This query is not supported. If you want to create a visualisation using Zia, please exit the context by clicking<button class='za-link-button'>here</button>.";
                    	// The message contains HTML button markup, so encoding is turned off to
                    	// let it render.
                    	encodeOutput = Boolean.FALSE;
                    }
                }
            }
            else{
                int featureId = 1;
                AskZiaOpenAIConfig openAIConfig = getOpenAIConfig(featureId, serviceContext, (Long)dbDetails.getDbId());
                outputAdditionalParams.put("errorType", openAIConfig.getErrorKey());
                outputAdditionalParams.put("featureId", featureId);
                output = openAIConfig.getErrorMessage();
                encodeOutput = Boolean.FALSE;
            }
        }catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured in Formula SKill Conv Response", e);
            outputAdditionalParams.put("errorType", "SERVER_ERROR");
            output = "This query is not supported. If you want to create a visualisation using Zia, please exit the context by clicking<button class='za-link-button'>here</button>.";
            encodeOutput = Boolean.FALSE;
        }
        // The conversation object builds the final JSON from the message, the extra info, the
        // clear flag, the params and the encoding choice.
        JSONObject convResp = conversation.getConversationResponse(output, additionalInfo, clearConversation, outputAdditionalParams, encodeOutput);         
        NLPTracer.addMessageAction("FormulaSkillEngine.getConversationResponse", new StringTrace("Formula conversation Output : "+output));
        // The full response is traced only when the utility flag allows showing OpenAI input in
        // output.
        if(RAZUtil.showOpenAIInputInOutput()){
            NLPTracer.addMessageAction("FormulaSkillEngine.getConversationResponse", new StringTrace("Overall Formula conversation Output : "+convResp.toString()));
        }
        NLPTracer.endMethodAction("FormulaSkillEngine.getConversationResponse", new StringTrace(""));
        return convResp;      
    }

    /**
     * Loads the named implementation by reflection and casts it. A missing class, a failed
     * instantiation or a class that is not a FormulaSkillEngine is logged and gives null, so
     * callers must check for null.
     */
    public static FormulaSkillEngine getGPTFormulaSuggestorImpl() {
        try {
            return (FormulaSkillEngine) Class.forName("com.adventnet.zoho.db.nlp.FormulaSuggestorAskZia").newInstance();
        } catch (Exception ex) {
            Logger.getLogger(FormulaSkillEngine.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Builds the prompt from the first RAZ query only. Each entity in its mapper combination
     * overwrites tableId, so the last entity decides. For example, entities on tables 10 then 20
     * give 20. No model prompt is passed.
     */
    public String process(NLPConversation nlpConversation, DBDetails dbDetails, Object serviceContext) {
        RAZEngine nlpEngine = (RAZEngine) nlpConversation.getNlpEngine();
        RAZQuery[] razQueries = nlpEngine.getQueries();
        Long tableId = null;
        String sentence = null;
        if(razQueries != null && razQueries.length > 0){
            RAZQuery razQuery = razQueries[0];
            NLPDetails nlpDetails = razQuery.getNLPDetails();
            QueryDetails queryDetails = nlpDetails.getQueryDetails();
            sentence = queryDetails.getSentence().getUserQuery();
            MapperCombination mapperCombination = nlpDetails.getMapperCombination();
            EntityInfo[] entityInfoArr = mapperCombination.getEntityInfoArr();
            for(EntityInfo entityInfo : entityInfoArr){
                tableId = entityInfo.getMetaDataInformation().getTableID();
            }
        }
        // A null tableId, whether from no queries or from a last entity without a table, gives the
        // fixed message instead of a model call.
        if(tableId != null){
            Long[] tableIdsArr = new Long[1];
            tableIdsArr[0] = tableId;
            return processAnalyticsSide(sentence, Boolean.FALSE, tableIdsArr, (Long)dbDetails.getDbId(), serviceContext, null); 
        }
        return "No Table information given for formula creation";
    }
    
    @Override
    public Boolean switchSkill(SkillDetails currentSkillType, SkillDetails previousSkillType, SkillDetails scopedSkillDetails){
        // Switching happens only when the utility flag is on. With a scoped skill, any
        // case-insensitive change of skill type switches. Without a scope, only a current type of
        // exactly "GPTSQL" or "GPT-SQL" switches.
        if(RAZUtil.isOpenAISwitchSkillEnabled()){
            if(scopedSkillDetails != null && !currentSkillType.getSkillType().equalsIgnoreCase(previousSkillType.getSkillType())){
                return Boolean.TRUE;
            }
            else if(scopedSkillDetails == null && (currentSkillType.getSkillType().equals("GPTSQL") || currentSkillType.getSkillType().equals("GPT-SQL"))){
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public JSONArray getOutputComponentJson(String[] missingEntitiesArr, Object serviceContext, DBDetails dbDetails) {
        JSONArray outputJsonArr = new JSONArray();
        try{
            String tableObjIdStr = null;
            // The disabled check comes first, reporting the config error for feature id 3 as an
            // HTML component.
            if(!isOpenAIEnabled) {
                int featureId = 3;
                AskZiaOpenAIConfig openAIConfig = getOpenAIConfig(featureId, serviceContext, (Long)dbDetails.getDbId());
                outputJsonArr.put(UIComponentsUtil.getHTMLComponent(openAIConfig.getErrorMessage(), openAIConfig.getErrorKey()));
                return outputJsonArr;
            }
            // Missing entities are asked for through a form prompt before the iteration counter is
            // touched, so such turns do not count.
            if(missingEntitiesArr.length > 0){
                String formBotOutput = getFormBotStr(missingEntitiesArr, dbDetails);
                outputJsonArr.put(UIComponentsUtil.getTextComponent(formBotOutput));
                return outputJsonArr;
            }
            QDCommonEntity iterationEntityInfo = null;
            if (ConvUtil.getCommonEntityByType(queryDetails, "GPT_ITERATION_COUNT") == null) {
                iterationEntityInfo = ConvUtil.createAndGetQDCommonEntity(queryDetails, "GPT_ITERATION_COUNT", null);
                iterationEntityInfo.setValue(1);
                queryDetails.addEntityInfo(iterationEntityInfo);
            }
            else {
                iterationEntityInfo = ConvUtil.getCommonEntityByType(queryDetails, "GPT_ITERATION_COUNT");
                iterationEntityInfo.setValue(iterationEntityInfo.getValue() + 1);
            }
            Long[] tableIdsArr = getFormulaSkillTableIds();
            Long tableObjId = getTableObjId((Long)dbDetails.getDbId(), tableIdsArr, serviceContext);
            if(tableObjId != null){
                tableObjIdStr = tableObjId.toString(); 
            }
            // Mirrors the error order of getConversationResponse, but each case returns a single
            // text or HTML component instead of setting fields.
            if(chatGPTJson.has("errorType")) {
                String errorType = chatGPTJson.getString("errorType");
                if(errorType.equals("OPENAI_INVALID_APIKEY") || errorType.equals("OPENAI_TOKEN_LIMIT_EXCEEDED")){
                    String currentMessage = null;
                    if(chatGPTJson.has("errorMsg")){
                        currentMessage = chatGPTJson.getString("errorMsg");
                    }else{
                        currentMessage = "Issue in OpenAI key. Kindly update it";
                    }
                    outputJsonArr.put(UIComponentsUtil.getTextComponent(currentMessage,"SERVER_ERROR"));
                    return outputJsonArr;
                }
                else if(errorType.equals("ZIA_CHITCHAT")){
                    outputJsonArr.put(UIComponentsUtil.getTextComponent("Conversation Cleared","CHITCHAT_ERROR"));
                    return outputJsonArr;
                }
                else if(iterationEntityInfo.getValue() <= 1 && tableIdsArr.length == 0){
                    outputJsonArr.put(UIComponentsUtil.getTextComponent("Please provide table information to get better results"));
                    return outputJsonArr;
                }
                else if(errorType.equals("INVALID_RESPONSE_FOR_THE_PROMPT")){
                    outputJsonArr.put(UIComponentsUtil.getHTMLComponent("This query is not supported. If you want to create a visualisation using Zia, please exit the context by clicking<button class='za-link-button'>here</button>.","SERVER_ERROR"));
                    return outputJsonArr;
                }
            }
            // With no matching error, the reply is the formula component plus a confirmation
            // component with Open and Preview buttons.
            outputJsonArr.put(UIComponentsUtil.getFormulaComponent(output, formulaType, title, tableObjIdStr));
            JSONArray buttonsObjArr = new JSONArray();
            JSONObject buttonObj1 = UIComponentsUtil.getButtonComponent("Open in Editor", "Open");
            buttonsObjArr.put(buttonObj1);
            JSONObject buttonObj2 = UIComponentsUtil.getButtonComponent("Preview", "Preview");
            buttonsObjArr.put(buttonObj2);
            outputJsonArr.put(UIComponentsUtil.getConfirmationComponent("Creating Formula", buttonsObjArr));
        }catch(Exception e){
            LOGGER.log(Level.SEVERE, "Exception occured in Formula SKill Conv Response", e);
            outputJsonArr.put(UIComponentsUtil.getHTMLComponent("This query is not supported. If you want to create a visualisation using Zia, please exit the context by clicking<button class='za-link-button'>here</button>.","SERVER_ERROR"));
        }
        return outputJsonArr;
    }

}
