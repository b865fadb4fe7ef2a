/*
 * Answers a conversational question through a language-model call that subclasses supply, then
 * turns the reply into a query, a title and table metadata. processSkill sends each turn to
 * processSentence. That method appends the user's sentence to a CHATGPT_USER_INPUT entity, may
 * seed TABLE_NAME entities, calls getChatGPTResponse and parses its "output" JSON into output,
 * title and formulaType. When the reply names tables that were not searched before,
 * getQDEntityInfoArr matches them to metadata and adds them within configured limits, and a second
 * call is made. State is shared through the instance fields and this.queryDetails, so
 * getMissingEntities and getClientOutput only see results after processSentence has run.
 */
package com.zoho.nlp.raz.conversation.skills;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPRequestType;
import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.ChitChatSkillEngine;
import com.zoho.nlp.conversation.skills.ConversationSkillConfigurationsXMLLoader;
import com.zoho.nlp.conversation.skills.ConversationSkillProcessor;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.PreProcessedInfo;
import com.zoho.nlp.engine.PreprocessDoubleQuotes;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.matchfinder.Matcher;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses provide the service-specific parts: the enable flag, the config, the model call and
 * the output components. This base class runs the flow and keeps the results in instance fields.
 * Later calls on the same instance read those fields.
 */
public abstract class ChatGPTSkillEngine extends ConversationSkillProcessor {

    private static final Logger LOGGER = Logger.getLogger(ChatGPTSkillEngine.class.getName());
    /**
     * Defaults to TRUE and is overwritten at the start of each processSkill. getMissingEntities
     * reads it.
     */
    protected Boolean isOpenAIEnabled = Boolean.TRUE;
    /**
     * Set to TRUE when the model call fails or the chit chat engine takes over. While it is set,
     * getMissingEntities reports nothing missing.
     */
    protected Boolean isError = Boolean.FALSE;
    /**
     * Hold the "query" and "title" fields of the model reply that was accepted last.
     */
    protected String output, title;
    /**
     * Holds either the parsed model reply or, after a failure, an object that carries errorType
     * and possibly errorMsg.
     */
    protected JSONObject chatGPTJson;
    /**
     * Assigned only when the reply contains formula_type; otherwise it keeps its earlier value,
     * which starts as null.
     */
    protected String formulaType;
    
    public abstract Boolean isOpenAIEnabled(Object serviceContext, Long dbId);
    public abstract AskZiaOpenAIConfig getOpenAIConfig(Object serviceContext, Long dbId);
    public abstract AskZiaOpenAIConfig getOpenAIConfig(int configType,Object serviceContext, Long dbId);
    /**
     * The returned object must carry an "output" field holding a JSON string, because both callers
     * read it with getString. On a service failure, the catch in processSentence copies its
     * errorType and errorMsg. processSentence passes a null prompt; getExtactedOutputForAction
     * passes the caller's prompt.
     */
    public abstract JSONObject getChatGPTResponse(Object serviceContext, DBDetails dbDetails, String prompt);
    /**
     * Supplies the componentDetails array that getClientOutput places in its response.
     */
    public abstract JSONArray getOutputComponentJson(String[] missingEntitiesArr, Object serviceContext, DBDetails dbDetails);
    
    @Override
    public void processSkill(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        // The flag is read again on every call, and the cast requires getDbId to return a Long.
        // When the flag is false, nothing else runs and the result fields keep their earlier
        // values.
        this.isOpenAIEnabled = isOpenAIEnabled(serviceContext, (Long) dbDetails.getDbId());
        if (isOpenAIEnabled) {
            // A continued context is processed as a follow-up with input validation skipped. Table
            // initialization is therefore not done, and the INPUT entity is added whatever the
            // model says about input_present.
            if (this.previousQueryDetails.getContextType() == ContextType.CONTINUE) { // In case of continue, past query input has to be considered in the sentence
                processSentence(sentence, Boolean.TRUE, Boolean.TRUE, language, serviceContext, dbDetails, userPropertiesMap, response); // Sentence with follow up checking
            } else {
                // A fresh context counts as a follow-up only if an INPUT entity is already
                // recorded, for example after validateandProcessAdditionalData handled "INPUT" on
                // an earlier turn.
                Boolean isFollowup = Boolean.FALSE;
                if (ConvUtil.getCommonEntityByType(this.queryDetails, "INPUT") != null) {
                    isFollowup = Boolean.TRUE;
                }
                processSentence(sentence, isFollowup, Boolean.FALSE, language, serviceContext, dbDetails, userPropertiesMap, response);
            }
        }

    }

    @Override
    public String[] getMissingEntities() {
        // INPUT is requested only while the skill is enabled, no error is flagged and no INPUT
        // entity exists. An empty array tells the caller that nothing more needs to be asked.
        ArrayList<String> missingEntities = new ArrayList<>();
        if (this.isOpenAIEnabled && !this.isError && ConvUtil.getCommonEntityByType(this.queryDetails, "INPUT") == null) {
            missingEntities.add("INPUT");
        }
        return missingEntities.toArray(new String[missingEntities.size()]);
    }

    @Override
    public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        try {
            Boolean isProcessed = Boolean.FALSE;
            // "OPENAI_VALID_INPUT" reprocesses the sentence as a follow-up but still checks
            // input_present. "INPUT" only records the entity, with no model call, so the next
            // processSkill treats the turn as a follow-up. Any other name returns FALSE.
            switch (missingEntity) {
                case "OPENAI_VALID_INPUT":
                    processSentence(sentence, Boolean.TRUE, Boolean.FALSE, language, serviceContext, dbDetails, userPropertiesMap, response);
                    isProcessed = Boolean.TRUE;
                    break;
                case "INPUT":
                    QDCommonEntity entityInfo = ConvUtil.createAndGetQDCommonEntity(this.queryDetails, "INPUT", null);
                    this.queryDetails.addEntityInfo(entityInfo);
                    isProcessed = Boolean.TRUE;
                    break;
            }
            return isProcessed;
        } catch (Exception ex) {
            Logger.getLogger(FormulaSkillEngine.class.getName()).log(Level.SEVERE, null, ex);
            return Boolean.FALSE;
        }
    }

    @Override
    public Boolean isSkillEnabled(Object serviceContext, DBDetails dBDetails) {
        // The cast requires getDbId to return a Long, and getOpenAIConfig must return a non-null
        // config.
        Long dbId = (Long) dBDetails.getDbId();
        AskZiaOpenAIConfig openAIConfig= getOpenAIConfig(serviceContext,dbId);
        // The return value follows only the config's getIsOrgAdminOrSuperAdmin flag: TRUE when it
        // is set, FALSE otherwise.
        if(openAIConfig.getIsOrgAdminOrSuperAdmin()){
            LOGGER.log(Level.WARNING, "User is not Account Admin or Super Admin, OpenAI skill is disabled for this account");
            return Boolean.TRUE;
        }
       
        return Boolean.FALSE;
    }

    @Override
    public SkillDetails getDefaultSkillIfNotEnabled() {
        return new SkillDetails(null, "ZIA", "default", "ZIA", null);
    }

    @Override
    public Boolean isFollowUpEnabled() {
        return Boolean.FALSE;
    }

    /**
     * Records the input, prepares the tables, calls the model and parses the reply into the
     * instance fields. Every failure ends in isError plus an errorType in chatGPTJson. It does not
     * throw, because the outer catch handles every exception from the model-call stage.
     */
    private void processSentence(String sentence, Boolean isFollowUpSentence, Boolean skipInputValidation, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        // The start time is paired with the end time in the finally block, so the traced duration
        // also covers the early returns.
        Long startTime = System.currentTimeMillis();
        NLPTracer.startMethodAction("ChatGPTSkillEngine.processSentence", new StringTrace(""), Boolean.TRUE);
        try {
            
            // The text sent to the model comes from the tokenized sentence of this.queryDetails.
            // The sentence parameter is used only for the chit chat check.
            String inputSentence = getInputSentence(this.queryDetails);
            
            Boolean isAutoSuggestSpansUpdated=false;
            // Items the user picked from autosuggest become DIRECT-ranked table matches through
            // getQDEntityInfoArr before any model call.
            MetaDataInfo[] autoSuggestMetaDataInfoArr = ConvUtil.getAutoSuggestSpansMetaDataInfo(this.queryDetails);
            if(autoSuggestMetaDataInfoArr.length > 0 && !isAutoSuggestSpansUpdated){
               
                    Boolean isAutoSuggestMetaUpdated=getQDEntityInfoArr(null, autoSuggestMetaDataInfoArr, language, serviceContext, dbDetails, userPropertiesMap);
                    NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence",new StringTrace("Auto Suggest Meta Updated : "+isAutoSuggestMetaUpdated.toString() ));
                    // For the GPTSQL or GPT-SQL skill types, when the utility setting allows it,
                    // the picked tables are appended to the input. For example, "sales by region"
                    // with tables Sales and Region becomes "sales by region. Use Sales, Region
                    // table".
                    if((this.queryDetails.getSkillType().equals("GPTSQL") || this.queryDetails.getSkillType().equals("GPT-SQL")) && RAZUtil.useAutoSuggestTableInfoInGPTInput(dbDetails)){
                        String updatedInputSentence = getAutoSuggestInputString(inputSentence,autoSuggestMetaDataInfoArr);
                        updateChatGPTInput(updatedInputSentence);
                        NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence",new StringTrace("Auto Suggest Input Updated Sentence : "+updatedInputSentence ));
                    }else{
                        
                        // Each processSentence appends exactly one entry to CHATGPT_USER_INPUT,
                        // whichever branch runs. getSystemVsUserChat relies on this to pair inputs
                        // with outputs by position.
                        updateChatGPTInput(inputSentence);
                    }
                
            }
            else{
                updateChatGPTInput(inputSentence);
                
            }
            // Only a first turn of an SQL-type skill gets the starting set of tables. Follow-ups
            // keep the tables they already have.
            if(!isFollowUpSentence && (this.queryDetails.getSkillType().equals("GPTSQL") || this.queryDetails.getSkillType().equals("GPT-SQL"))){
                initializeTableInfo(language, serviceContext, dbDetails, userPropertiesMap);
                NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence",new StringTrace("Initializing Tables Info Completed" ));
                LOGGER.log(Level.INFO, "Initializing Tables Info");
            }
            
            // When the classifier chose chit chat, the chit chat engine decides from its
            // ongoing-chat state whether the message belongs to this flow.
            if (this.classifierSkillType.equals("CHITCHAT")) {// When classified as chit chat, let the chit chat engine decide whether Zia should take over
                    try {
                        ConversationSkillProcessor currentSkillProcessor = ConversationSkillConfigurationsXMLLoader.getSkillInstance(sentence, this.classifierSkillType);
                        if(currentSkillProcessor instanceof ChitChatSkillEngine){
                        ChitChatSkillEngine chitChatSkillProcessor = (ChitChatSkillEngine) currentSkillProcessor;
                        // The chit chat engine is given this instance's conversation state, so
                        // loadOngoingChat works on the same queryDetails.
                        chitChatSkillProcessor.setParams(this.nlpConversation, this.queryDetails, this.previousQueryDetails, dbDetails, this.preProcessedInfo, this.classifierSkillType, this.asInterpreter, this.tokenizedOrgASSpans, this.refinedASSpans, this.aSJSONHandler, this.skillObjectHolder, this.actionExtractionQueryDetails);
                        OngoingChat onGoingChat = chitChatSkillProcessor.loadOngoingChat(sentence, language);
                        String chatType = onGoingChat.getChatType();
                        // NEW_QUESTION or BYE means the user has left this flow. The method marks
                        // a ZIA_CHITCHAT error and returns before any model call, so no entity is
                        // requested.
                        if (chatType != null && (chatType.equals("NEW_QUESTION") || chatType.equals("BYE"))) {
                            if (this.chatGPTJson == null) {
                                this.chatGPTJson = new JSONObject();
                            }
                            this.chatGPTJson.put("errorType", "ZIA_CHITCHAT");
                            this.isError = Boolean.TRUE;
                            return;
                        }}
                    } catch (Exception ex) {
                        LOGGER.log(Level.SEVERE, "Some exception occured in GPT chit chat loader", ex);
                    }
                }
            
            JSONObject overallOutput = null;
            try {
                overallOutput = this.getChatGPTResponse(serviceContext, dbDetails, null);
                NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence",new StringTrace("ChatGPT First Output : "+overallOutput.toString() ));
                LOGGER.log(Level.INFO, "ChatGPT first call");
                if (overallOutput != null) {
                    // The "output" field is itself a JSON string. If it cannot be parsed, control
                    // jumps to the catch below, which flags an invalid response.
                    String gptOutput = overallOutput.getString("output");
                    this.chatGPTJson = new JSONObject(gptOutput);
                    // When the reply has input_present, it or skipInputValidation lets INPUT be
                    // added once. If neither is true and INPUT is absent, the method returns with
                    // isError false and no output, so getMissingEntities then asks for INPUT. A
                    // reply without input_present goes straight to parsing.
                    if (this.chatGPTJson.has("input_present")) {
                        Boolean hasInputInUserQuery = this.chatGPTJson.getBoolean("input_present");
                        if ((skipInputValidation || hasInputInUserQuery) && ConvUtil.getCommonEntityByType(this.queryDetails, "INPUT") == null) {
                            QDCommonEntity entityInfo = ConvUtil.createAndGetQDCommonEntity(this.queryDetails, "INPUT", null);
                            this.queryDetails.addEntityInfo(entityInfo);
                        } else if (!skipInputValidation && ConvUtil.getCommonEntityByType(this.queryDetails, "INPUT") == null) {
                            return;
                        }
                    }
                    // A successful reply must have query, title and involved_tables. A missing key
                    // throws, and the catch below turns that into INVALID_RESPONSE_FOR_THE_PROMPT.
                    if (!this.chatGPTJson.has("errorType")) {
                         this.output = this.chatGPTJson.getString("query");
                        this.title = this.chatGPTJson.getString("title");
                        JSONArray involvedTables = this.chatGPTJson.getJSONArray("involved_tables");
                        if(this.chatGPTJson.has("formula_type")){
                            this.formulaType=this.chatGPTJson.getString("formula_type");
                        }
                        ConvUtil.getCommonEntityArrByType(this.queryDetails, "TABLE_NAME");
                        // Table names already sent for search are compared in lowercase, so each
                        // name is searched only once across rounds. For example, search keys
                        // ["Sales"] and involved ["sales","Region"] give only "Region" as new; the
                        // new name keeps its original case.
                        HashSet<String> existingTablesInfo = new HashSet<>();
                        HashSet<String> newTablesArr = new HashSet<>();
                        QDCommonEntity searchEntityInfo = ConvUtil.getCommonEntityByType(this.queryDetails, "OPENAI_SKILL_SEARCH_KEYS");
                        if (searchEntityInfo != null && searchEntityInfo.getTokens() != null) {
                            for (String eachSearchToken : searchEntityInfo.getTokens()) {
                                existingTablesInfo.add(eachSearchToken.toLowerCase());
                            }
                        }
                        
                        for(int i=0; i<involvedTables.length(); i++){
                            String tableName = involvedTables.getString(i);
                            if(!existingTablesInfo.contains(tableName.toLowerCase())){
                                newTablesArr.add(tableName);
                            }
                        }
                        NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence", new StringTrace("Existing Tables Arr : " + existingTablesInfo.toString()));
                        NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence", new StringTrace("New Tables Arr : " + newTablesArr.toString()));
                        
                        // A second model call happens only when a new name leads to at least one
                        // table being added. Otherwise the first reply stands.
                        if(newTablesArr.size() > 0){
                            Boolean isTablesMetaUpdated=getQDEntityInfoArr(newTablesArr.toArray(new String[newTablesArr.size()]),null, language, serviceContext, dbDetails, userPropertiesMap);
                            if(isTablesMetaUpdated){
                                overallOutput = this.getChatGPTResponse(serviceContext, dbDetails, null);
                                NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence",new StringTrace("ChatGPT Second Output : "+overallOutput ));
                                LOGGER.log(Level.INFO, "ChatGPT second call");
                                if(overallOutput!=null){
                                    try{
                                    String currGptOutput = overallOutput.getString("output");
                                    JSONObject currGPTJson = new JSONObject(currGptOutput);
                                    // A clean second reply replaces output, title and chatGPTJson,
                                    // and the outcome is recorded with TRUE. An error reply keeps
                                    // the values from the first reply and records FALSE.
                                    if(!currGPTJson.has("errorType")){
                                        this.output= currGPTJson.getString("query");
                                        this.title=currGPTJson.getString("title");
                                        this.chatGPTJson=currGPTJson;
                                        ConvUtil.updateChatGPTOutputInQueryDetails(this.queryDetails, "CHATGPT_SYSTEM_OUTPUT", Boolean.TRUE);
                                        return;
                                    }else{
                                        ConvUtil.updateChatGPTOutputInQueryDetails(this.queryDetails, "CHATGPT_SYSTEM_OUTPUT", Boolean.FALSE);
                                        NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence", new StringTrace("Using First Output from ChatGPT"));
                                    }
                                    }catch(Exception e){
                                        LOGGER.log(Level.SEVERE, "Exception occurred in OpenAI Second call",e);
                                        NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence", new StringTrace("Exception occurred in OpenAI second call"));
                                        this.chatGPTJson = new JSONObject(gptOutput);
                                        this.output = this.chatGPTJson.getString("query");
                                        this.title = this.chatGPTJson.getString("title");
                                    }
                                
                                }
                            }
                        }
                        // Reached when no new tables were found, none were added, or the second
                        // reply was rejected. The first reply's values stand.
                        return;
                    } else {
                        // A first reply that carries errorType is rethrown, so the catch below
                        // keeps or replaces its error fields.
                        NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence", new StringTrace("ChatGPT Json Format Exception"));
                        throw new Exception("ChatGPT Json Format Exception");
                    }

                }
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception occured in processing OpenAI Skill", ex);
                LOGGER.log(Level.SEVERE, "GPT output when exception occured : {0}", overallOutput);
                if(this.chatGPTJson==null){
                    this.chatGPTJson = new JSONObject();
                }
                 NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence", new StringTrace("Some Exception occured while processing skill" +this.chatGPTJson.toString() ));
                // A service-level error, shown by errorType and errorMsg on the raw result, takes
                // priority. Otherwise, if chatGPTJson lacks either key, errorType becomes
                // INVALID_RESPONSE_FOR_THE_PROMPT. For example, a reply of {"errorType":"X"}
                // without errorMsg is overwritten with that value.
                if (overallOutput != null && overallOutput.has("errorType") && overallOutput.has("errorMsg")) {
                    this.chatGPTJson.put("errorType", overallOutput.getString("errorType"));
                    this.chatGPTJson.put("errorMsg", overallOutput.getString("errorMsg"));
                } else if (!this.chatGPTJson.has("errorType") || !this.chatGPTJson.has("errorMsg")) {
                   this.chatGPTJson.put("errorType", "INVALID_RESPONSE_FOR_THE_PROMPT");
                }
                this.isError = Boolean.TRUE;
            }
        } finally {
            Long endTime = System.currentTimeMillis();
            NLPTracer.endMethodAction("ChatGPTSkillEngine.processSentence", new StringTrace(""), Boolean.TRUE, startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
        }
    }

    /**
     * Builds the action response from queryDetails. A null queryDetails gives an empty object. If
     * an exception occurs, the fields put in before it are returned.
     */
    @Override
    public JSONObject getClientOutput(SkillObjectHolder skillObjectHolder, QueryDetails queryDetails, String[] missingEntitiesArr, Object serviceContext, DBDetails dbDetails) {
        //action skill response format
        //{"action":"CREATE","subSkills":["<module>"],"workspaceId":"<workspaceId>","componentDetails":[...]}
        JSONObject actionSkillResponse = new JSONObject();
        try {
            if (queryDetails != null) {
                // "CREATE" is added whenever an action type exists, whatever that type is.
                if (queryDetails.getActionType() != null) {
                    actionSkillResponse.put("action", "CREATE");
                }
                // A module equal to the text "Null", in any case, is left out of subSkills.
                if(!queryDetails.getActionModule().equalsIgnoreCase("Null")){
                    JSONArray modulesArr = new JSONArray();
                    modulesArr.put(queryDetails.getActionModule());
                    actionSkillResponse.put("subSkills",modulesArr);
                }
                if (dbDetails != null && dbDetails.getDbId() != null) {
                    actionSkillResponse.put("workspaceId", dbDetails.getDbId());
                }
                JSONArray componentDetails = getOutputComponentJson(missingEntitiesArr,serviceContext,dbDetails);
                actionSkillResponse.put("componentDetails", componentDetails);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in populating conversation action create report response", e);
        }
        return actionSkillResponse;
    }
    
     /**
      * Runs one extraction with a prompt given by the caller, outside the processSentence flow. It
      * returns the parsed reply, or null when the result is missing, carries errorType, or any
      * step throws.
      */
     public JSONObject getExtactedOutputForAction(String modelPrompt,QueryDetails details, Object serviceContext, DBDetails dbDetails) {
        NLPTracer.startMethodAction("ChatGPTSkillEngine.getExtractedOutputForAction",new StringTrace("process started" ));
        try {
            // Rebinds the instance's queryDetails, so the helpers below and any later subclass
            // calls read the details passed in.
            this.queryDetails=details;
            String inputSentence = getInputSentence(this.queryDetails);
            NLPTracer.addMessageAction("ChatGPTSkillEngine.getExtractedOutputForAction", new StringTrace("Input Sentence : "+inputSentence));
            
            // Appends the sentence to CHATGPT_USER_INPUT, so the subclass's model call can build
            // its input from it.
            updateChatGPTInput(inputSentence);
        
            
            JSONObject overallOutput = null;
            overallOutput = this.getChatGPTResponse(serviceContext, dbDetails, modelPrompt);
            NLPTracer.addMessageAction("ChatGPTSkillEngine.getExtractedOutputForAction", new StringTrace("Overall output : "+overallOutput.toString()));
            if (overallOutput == null) {
                return null;
            }
            String gptOutput = overallOutput.getString("output");
            this.chatGPTJson = new JSONObject(gptOutput);
            if (this.chatGPTJson.has("errorType")) {
                NLPTracer.addMessageAction("ChatGPTSkillEngine.getExtactedOutputForAction", new StringTrace("ChatGPT Json Format Exception"));
                throw new Exception("ChatGPT Json Format Exception");
            }else{
                return this.chatGPTJson;
            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting extracted output using open AI", e);
        } finally {
             NLPTracer.endMethodAction("ChatGPTSkillEngine.getExtractedOutputForAction",new StringTrace("process ended" ));
        }
        return null;
    }
    
    
    /**
     * Adds TABLE_NAME entities until the count from getOpenAIInitialTablesCount for the skill type
     * is reached. Thread-local request attributes are set before the data-model calls. Exceptions
     * are logged, and the tables added so far stay.
     */
    private void  initializeTableInfo(Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap){
        try{
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", language);
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ".toUpperCase());
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS", new LinkedList<>());
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", userPropertiesMap);
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLP_DATABASE_SEAL_MODE", SealMode.HEAVY_WEIGHT);
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dbDetails.getDbId());
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_TYPE", NLPRequestType.ASK_ZIA);
        
        // Tables that already exist count toward the limit. If they meet it, nothing is fetched.
        Set<Long> finalTableIds = ConvUtil.getTableIdsByEntityType(this.queryDetails, "TABLE_NAME");
        int allowedTablesCount = RAZUtil.getOpenAIInitialTablesCount(this.queryDetails.getSkillType());
        int addedTablesCount = finalTableIds.size();
        if (addedTablesCount >= allowedTablesCount) {
            LOGGER.log(Level.INFO, "Second call or tables already initialized for OpenAI");
             return;
        }
        // Tables are walked with priority as the outer loop and frequency, highest first, as the
        // inner loop, so every HIGH table at any frequency comes before any MEDIUM one. For
        // example, with a limit of 2, HIGH {A} at frequency 3, HIGH {B} at frequency 1 and MEDIUM
        // {C} at frequency 5, A and B are added and C is not.
        Pair<HashMap<Integer,HashMap<TablePriority,HashSet<IDHolder>>>,Integer> tablesInfoPair=RAZDataModelAPI.getAllTablesBasedOnUsageFrequencyAndPriority(dbDetails, Boolean.TRUE);
        
        tablesInfoPair.getSecond().intValue();
        HashMap<Integer,HashMap<TablePriority,HashSet<IDHolder>>> frequencyVsPriorityVsIDHoldersMap=tablesInfoPair.getFirst();
        TablePriority[] priorityArr ={TablePriority.HIGH,TablePriority.MEDIUM,TablePriority.DEFAULT,TablePriority.LOW};
        List<Integer> frequencyKeysArr = new ArrayList<>(frequencyVsPriorityVsIDHoldersMap.keySet());
        Collections.sort(frequencyKeysArr, Collections.reverseOrder());
       
        ArrayList<String> initalizedTableNamesArr = new ArrayList<>();
        for(TablePriority priority : priorityArr){
            for(Integer frequency : frequencyKeysArr){
                // The frequency keys come from this same map, so the lookup always finds an entry.
                HashMap<TablePriority, HashSet<IDHolder>> priorityVsIdHoldersMap = frequencyVsPriorityVsIDHoldersMap.get(frequency);
                if(priorityVsIdHoldersMap.containsKey(priority)){
                    HashSet<IDHolder> idHoldersArr = priorityVsIdHoldersMap.get(priority);
                    for(IDHolder iDHolder : idHoldersArr){
                            // Holders without a table id are skipped, and so are tables already
                            // present. Each added table becomes a TABLE_NAME entity whose tokens
                            // are its name split on whitespace.
                            if(iDHolder.getTableID() != null){
                                if(!finalTableIds.contains(iDHolder.getTableID())){
                                    MetaDataInfo tableMetaData= DataModelAPI.getMetaDataInfo(dbDetails, iDHolder.getClusterID(), iDHolder.getTableID(), null);
                                    MetaDataInfo[] metaDataInfoArr= new MetaDataInfo[1];
                                    metaDataInfoArr[0] = tableMetaData;
                                       QDCommonEntity entityInfo = ConvUtil.createAndGetQDCommonEntity(this.queryDetails, "TABLE_NAME", metaDataInfoArr);
                                       entityInfo.setTokens(tableMetaData.getTableName().split("\\s+"), Boolean.TRUE);
                                       this.queryDetails.addEntityInfo(entityInfo);
                                       finalTableIds.add(iDHolder.getTableID());
                                       addedTablesCount++;
                                       initalizedTableNamesArr.add(tableMetaData.getTableName());
                                       // The method stops as soon as the limit is reached, which
                                       // can be partway through a set of holders.
                                       if (addedTablesCount >= allowedTablesCount) {
                                            NLPTracer.addMessageAction("ChatGPTSkillEngine.processSentence",new StringTrace("Intialized Tables Info " +Arrays.toString(initalizedTableNamesArr.toArray(new String[initalizedTableNamesArr.size()]))) );
                                            return;
                                        }   
                                }
                            }
                    }
                    addToTrace("Intialized Tables Info", Arrays.toString(initalizedTableNamesArr.toArray(new String[initalizedTableNamesArr.size()])));
                }
            }
        }
        
        }catch(Exception e){
            LOGGER.log(Level.SEVERE, "Exception occured in OpenAI Skill Initial Table Info", e);
            
        }
        

    }
    
    /**
     * Creates the CHATGPT_USER_INPUT entity on first use, then rewrites its token array with the
     * new input appended at the end. The entries therefore stay in turn order.
     */
    private void updateChatGPTInput(String input){
    QDCommonEntity entityInfo = ConvUtil.getCommonEntityByType(this.queryDetails, "CHATGPT_USER_INPUT");
            if (entityInfo == null) {
                entityInfo = ConvUtil.createAndGetQDCommonEntity(this.queryDetails, "CHATGPT_USER_INPUT", null);
                this.queryDetails.addEntityInfo(entityInfo);
            }
            ArrayList<String> chatGPTInputArr = entityInfo.getTokens() == null ? new ArrayList<>(): new ArrayList<>(Arrays.asList(entityInfo.getTokens()));
            chatGPTInputArr.add(input);
            NLPTracer.addMessageAction("OpenAIQueryDetailsExtractor.getOpenAIExtractionOutput", new StringTrace("ChatGPTInputArr : " +DataModelUtil.arrayToString(chatGPTInputArr.toArray(new String[chatGPTInputArr.size()]))));
            entityInfo.setTokens(chatGPTInputArr.toArray(new String[chatGPTInputArr.size()]), Boolean.TRUE);    
    
    }
    
    /**
     * Joins every recorded input, each followed by ". ". For example, ["show sales","by region"]
     * becomes "show sales. by region. ". The CHATGPT_USER_INPUT entity must already exist, so
     * updateChatGPTInput has to run first.
     */
    protected String getInputForChatGPT(){
        QDCommonEntity chatGPTEntity = ConvUtil.getCommonEntityByType(this.queryDetails, "CHATGPT_USER_INPUT");
        String[] chatGPTInputArr = chatGPTEntity.getTokens();
        String chatGPTInput = "";
        for(String eachInput : chatGPTInputArr){
            chatGPTInput += eachInput + ". ";
        }
        return chatGPTInput;
    }
    
    /**
     * Same joining for a given list. An empty list gives "".
     */
    protected String getInputForChatGPT(List<String> userInputTokens){
        String chatGPTInput = "";
        for(String eachInput : userInputTokens){
            chatGPTInput += eachInput + ". ";
        }
        return chatGPTInput;
    }
    
    /**
     * Rebuilds the stored turns as role/content messages, with inputs as "user" and error-free
     * stored outputs as "assistant". Below the limit from getOpenAIConversationLimit, messages
     * pair by position. For example, with a limit of 5, inputs [a,b] and outputs [A,B] give user
     * a, assistant A, user b, and assistant B is dropped at the end. At or above the limit, older
     * turns are grouped.
     */
    protected JSONArray getSystemVsUserChat(){
        JSONArray systemVsUserChat = new JSONArray();
        String[] userInputTokensArr = new String[] {};
        String[] gptOutputTokensArr = new String[] {};
        ArrayList<String> userInputTokensList = new ArrayList<>();
        ArrayList<String> gptOutputTokensList = new ArrayList<>();
        int openAIConversationLimit = RAZUtil.getOpenAIConversationLimit();
        
        QDCommonEntity userInputEntity = ConvUtil.getCommonEntityByType(this.queryDetails, "CHATGPT_USER_INPUT");
        if(userInputEntity != null){
            userInputTokensArr = userInputEntity.getTokens();
            userInputTokensList = new ArrayList<>(Arrays.asList(userInputTokensArr));
        }
        
        QDCommonEntity gptOutputEntity = ConvUtil.getCommonEntityByType(this.queryDetails, "CHATGPT_SYSTEM_OUTPUT");
        if(gptOutputEntity != null){
            gptOutputTokensArr = gptOutputEntity.getTokens();
            gptOutputTokensList = new ArrayList<>(Arrays.asList(gptOutputTokensArr));
        }
       
        // Each stored output is parsed as JSON, so every entry in CHATGPT_SYSTEM_OUTPUT must be a
        // JSON string.
        if(userInputTokensArr.length < openAIConversationLimit){
            populateSystemVsUserChat(systemVsUserChat, userInputTokensArr, gptOutputTokensArr);
        }else{
            List<List<String>> userInputBatches = new ArrayList<>();
            List<List<String>> gptOutputBatches = new ArrayList<>();
            int userInputLastIndex = 0;
            int gptOutputLastIndex = 0;
            String userInputSentence = null;
            
            // The latest input is held back and appended by itself at the end. Only the earlier
            // inputs are split by ConvUtil.splitList with the limit.
            if(userInputTokensList.size() > 0){
                userInputLastIndex = userInputTokensList.size() - 1;
                userInputSentence = userInputTokensList.get(userInputLastIndex);
            }
            if(userInputLastIndex > 0){
                userInputBatches = ConvUtil.splitList(userInputTokensList.subList(0, userInputLastIndex), openAIConversationLimit);
            }
            // Equal counts mean the latest input already has an output, so that output is left out
            // as well. With fewer outputs, all of them are kept.
            if(userInputTokensList.size() == gptOutputTokensList.size()){
                gptOutputLastIndex = gptOutputTokensList.size() - 1;
            }else{
                gptOutputLastIndex = gptOutputTokensList.size();
            }
            if(gptOutputLastIndex > 0){
                gptOutputBatches = ConvUtil.splitList(gptOutputTokensList.subList(0, gptOutputLastIndex), openAIConversationLimit);
            }
            
            for(int i=0; i<userInputBatches.size(); i++){
                List<String> currUserInputBatch = userInputBatches.get(i);
                List<String> currGPTOutputBatch = new ArrayList<>();
                if(i < gptOutputBatches.size()){
                    currGPTOutputBatch = gptOutputBatches.get(i);
                }
                
                // Every batch except the last becomes one combined user message. Its assistant
                // message is the latest output in the matching batch that has no errorType; if
                // none qualifies, no assistant message is added.
                if(i < userInputBatches.size() - 1){
                    String combinedUserInput = getInputForChatGPT(currUserInputBatch);
                    JSONObject userInput = new JSONObject();
                    userInput.put("role", "user");
                    userInput.put("content", combinedUserInput);
                    systemVsUserChat.put(userInput);

                    if(!currGPTOutputBatch.isEmpty()){
                        JSONObject lastGPTOutput = null;
                        for(int k=currGPTOutputBatch.size()-1; k>=0; k--){
                            JSONObject gptOutput = new JSONObject(currGPTOutputBatch.get(k));
                            if(!gptOutput.has("errorType")){
                                lastGPTOutput = gptOutput;
                                break;
                            }
                        }
                        if(lastGPTOutput != null){
                            JSONObject systemOutput = new JSONObject();
                            systemOutput.put("role", "assistant");
                            systemOutput.put("content", lastGPTOutput);
                            systemVsUserChat.put(systemOutput);
                        }
                    }
                }else{
                    populateSystemVsUserChat(systemVsUserChat, currUserInputBatch.toArray(new String[0]), currGPTOutputBatch.toArray(new String[0]));
                }
            }

            JSONObject userInput = new JSONObject();
            userInput.put("role", "user");
            userInput.put("content", userInputSentence);
            systemVsUserChat.put(userInput);
        }
        
        // The list is trimmed so that it ends with a user entry.
        validateLastEntryInConversation(systemVsUserChat);

        return systemVsUserChat;
    }
    
    /**
     * Pairs input i with output i. Outputs that carry errorType are skipped, which leaves two user
     * messages in a row. Extra outputs beyond the number of inputs are ignored.
     */
    private void populateSystemVsUserChat(JSONArray systemVsUserChat, String[] userInputTokensArr, String[] gptOutputTokensArr){
        for(int i=0; i<userInputTokensArr.length; i++){
            JSONObject userInput = new JSONObject();
            userInput.put("role", "user");
            userInput.put("content", userInputTokensArr[i]);
            systemVsUserChat.put(userInput);
                        
            if(i < gptOutputTokensArr.length){
                JSONObject systemOutput = new JSONObject();
                JSONObject gptOutput =  new JSONObject(gptOutputTokensArr[i]);
                if(!gptOutput.has("errorType")){
                    systemOutput.put("role", "assistant");
                    systemOutput.put("content", gptOutput);
                    systemVsUserChat.put(systemOutput);
                }
            }
        }
    }
    
    /**
     * Removes only one trailing assistant entry. An empty list is left as it is, and exceptions
     * are only logged.
     */
    private void validateLastEntryInConversation(JSONArray systemVsUserChat){
        try{
            if(systemVsUserChat.length() > 0){
                int lastIndex = systemVsUserChat.length() - 1;
                JSONObject lastEntry= systemVsUserChat.getJSONObject(lastIndex);
                if(lastEntry.get("role").equals("assistant")){
                    systemVsUserChat.remove(lastIndex);
                }
            }
        }catch(Exception e){
            LOGGER.log(Level.SEVERE, "Some exception occurred while validating last entry in userVsSystem chat", e);
        }
    }
    
    /**
     * Turns the sentence into "<sentence>. Use A, B table". Each table name is used once, and null
     * names are skipped. A null sentence gives "".
     */
    private String getAutoSuggestInputString(String inputSentence,MetaDataInfo[] metaDataInfoArr){
        
        StringBuilder autoSuggestInputString = new StringBuilder();
        Set<String> tableNames=new HashSet<>();
        try{
        if(inputSentence!=null){
            autoSuggestInputString.append(inputSentence).append(". ");
            autoSuggestInputString.append("Use ");        
            StringJoiner  tablesToBeUsed = new StringJoiner(", ");
            for(MetaDataInfo metaDataInfo: metaDataInfoArr){
                String tableName = metaDataInfo.getTableName();
                if(tableName!=null && !tableNames.contains(tableName)){
                    tablesToBeUsed.add(tableName);
                    tableNames.add(tableName);
                }
            }
            autoSuggestInputString.append(tablesToBeUsed);
            autoSuggestInputString.append(" table");       
        }
        }catch(Exception e){
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the autosuggest input", e);
        }
        return autoSuggestInputString.toString();
    }
    
    /**
     * Finds tables from two sources and adds some as TABLE_NAME entities. The sources are
     * autosuggest metadata, forced to DIRECT, and names that are split and matched through
     * dimension and measure spans. It returns TRUE only when at least one entity was added.
     * Existing tables that matched again get a fresh modified time, so they are removed last when
     * the overall limit forces removal.
     */
    private Boolean getQDEntityInfoArr(String[] inputArr,MetaDataInfo[] inputMetaDataInfoArr, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap) {
        Long startTime = System.currentTimeMillis();
        NLPTracer.startMethodAction("ChatGPTSkillEngine.getQDEntityInfoArr", new StringTrace(""), Boolean.TRUE);
        Boolean isMetaUpdated = Boolean.FALSE;
        try {
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", language);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ".toUpperCase());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS", new LinkedList<>());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", userPropertiesMap);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLP_DATABASE_SEAL_MODE", SealMode.HEAVY_WEIGHT);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dbDetails.getDbId());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_TYPE",NLPRequestType.ASK_ZIA);

            this.queryDetails.getQDEntityInfo();
            HashMap<DBMetaMatchStage,HashMap<Long,MetaDataInfo>> matchTypeVsChildAndParentTableIdVsMetaDataInfo = new HashMap<>();
            HashMap<DBMetaMatchStage,LinkedHashMap<Long,MetaDataInfo>> matchTypeVsActualMatchedTableIdVsMetaDataInfo = new HashMap<>();
            HashSet<String> matchedTableNamesArr = new HashSet();
            HashSet<String> parentAndChildMatchedTablesNamesArr = new HashSet<>();
            
            // Autosuggest items get a DIRECT rank of 1.0 and are grouped by table id. An
            // insertion-ordered map keeps them in the order they were picked.
            if( inputMetaDataInfoArr != null && inputMetaDataInfoArr.length > 0 ){
                for(MetaDataInfo eachMetaDataInfo : inputMetaDataInfoArr){
                    DBMetaRank dbMetaRank = new DBMetaRank(DBMetaMatchStage.DIRECT,1.0);
                    eachMetaDataInfo.updateRank(RankStage.DataModel, dbMetaRank, Boolean.TRUE);
                    LinkedHashMap<Long,MetaDataInfo> actualMatchedTableIdVsMetaDataInfo = null;
                    if(matchTypeVsActualMatchedTableIdVsMetaDataInfo.containsKey(DBMetaMatchStage.DIRECT)){
                        actualMatchedTableIdVsMetaDataInfo=matchTypeVsActualMatchedTableIdVsMetaDataInfo.get(DBMetaMatchStage.DIRECT);
                    }else{
                        actualMatchedTableIdVsMetaDataInfo= new LinkedHashMap();
                    }
                    actualMatchedTableIdVsMetaDataInfo.put( eachMetaDataInfo.getTableID(),eachMetaDataInfo );
                    matchedTableNamesArr.add(eachMetaDataInfo.getTableName());
                    matchTypeVsActualMatchedTableIdVsMetaDataInfo.put(DBMetaMatchStage.DIRECT, actualMatchedTableIdVsMetaDataInfo);
                }
            }
            
            if (inputArr != null && inputArr.length > 0) {
                // Every searched name is appended to OPENAI_SKILL_SEARCH_KEYS. processSentence
                // uses this list to avoid searching the same name in a later round.
                QDCommonEntity searchEntityInfo = ConvUtil.getCommonEntityByType(this.queryDetails, "OPENAI_SKILL_SEARCH_KEYS");
                if (searchEntityInfo == null) {
                    searchEntityInfo = ConvUtil.createAndGetQDCommonEntity(this.queryDetails, "OPENAI_SKILL_SEARCH_KEYS", null);
                    this.queryDetails.addEntityInfo(searchEntityInfo);
                }
                ArrayList<String> searchKeysArr = new ArrayList();
                if (searchEntityInfo.getTokens() != null) {
                    searchKeysArr.addAll(Arrays.asList(searchEntityInfo.getTokens()));
                }
                searchKeysArr.addAll(Arrays.asList(inputArr));
                searchEntityInfo.setTokens(searchKeysArr.toArray(new String[searchKeysArr.size()]), Boolean.TRUE);

                NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr", new StringTrace("QDEntityInfo Input " + Arrays.toString(inputArr)));
                for (String input : inputArr) {
                    // The spans from preprocessing index into this whitespace-split array, so the
                    // entity tokens are taken from it.
                    String[] tokensArr = input.split("\\s+");
                    PreprocessDoubleQuotes preProcessObj = new PreprocessDoubleQuotes();
                    PreProcessedInfo currentPreprocessedInfo = preProcessObj.getPreProcessedInfo(tokensArr, Boolean.TRUE, dbDetails);
                    Span[] dictSpanArr = currentPreprocessedInfo.getPreProcessedDictSpans();
                    for (Span dictSpan : dictSpanArr) {
                        // Only dimension and measure spans are matched. Any other span type is
                        // ignored.
                        if (dictSpan.getType().equals("dimension") || dictSpan.getType().equals("measure")) {
                            QDEntityInfo entityInfo = null;
                            if (dictSpan.getType().equals("dimension")) {
                                entityInfo = new QDDimension(dictSpan, 1);
                                entityInfo.setEntityType(RAZQDEntityType.DIMENSION);
                            }
                            if (dictSpan.getType().equals("measure")) {
                                entityInfo = new QDMeasure(dictSpan, 1);
                                entityInfo.setEntityType(RAZQDEntityType.MEASURE);
                            }
                            ArrayList<String> entityTokensArr = new ArrayList();
                            for (int i = dictSpan.getStart(); i < dictSpan.getEnd(); i++) {
                                entityTokensArr.add(tokensArr[i]);
                            }
                            entityInfo.setTokens(entityTokensArr.toArray(new String[entityTokensArr.size()]));

                            MetaDataInfo[] metaDataInfoArr = Matcher.getColumnsDetailsForEntity(entityInfo, dbDetails);
                            // Only DIRECT, STEMMED and PARTIAL matches are kept.
                            MetaDataInfo[] filteredMetaDataInfoArr = getFilteredMetaDataInfoArr(metaDataInfoArr);
                            for(MetaDataInfo metaDataInfo : filteredMetaDataInfoArr){
                               
                                Long currentTableId=metaDataInfo.getTableID(),currentColId=metaDataInfo.getColumnID();
                                metaDataInfo.setMatchSpan(dictSpan);
                                
                                // Only results without a column id are grouped by their match
                                // stage. Within one stage, the first result for a table wins.
                                if(currentColId == null){
                                    DBMetaRank metaRank = (DBMetaRank)metaDataInfo.getRank(RankStage.DataModel);
                                    DBMetaMatchStage matchStage  =  metaRank.getMetaMatchStage();
                                    LinkedHashMap<Long,MetaDataInfo> actualMatchedTableIdVsMetaDataInfo = null;
                                    if(matchTypeVsActualMatchedTableIdVsMetaDataInfo.containsKey(matchStage)){
                                        actualMatchedTableIdVsMetaDataInfo=matchTypeVsActualMatchedTableIdVsMetaDataInfo.get(matchStage);
                                    }else{
                                        actualMatchedTableIdVsMetaDataInfo= new LinkedHashMap();
                                    }
                                    if(!actualMatchedTableIdVsMetaDataInfo.containsKey(currentTableId)){
                                        actualMatchedTableIdVsMetaDataInfo.put(currentTableId, metaDataInfo);
                                        matchedTableNamesArr.add(metaDataInfo.getTableName());
                                    }
                                    
                                    matchTypeVsActualMatchedTableIdVsMetaDataInfo.put(matchStage,actualMatchedTableIdVsMetaDataInfo);
                                }
                            }
                        }
                    }
                }
                NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr", new StringTrace("Matched Tables Info : "+matchedTableNamesArr.toString()));
            }
            
            
            if(matchTypeVsActualMatchedTableIdVsMetaDataInfo.size() > 0 ){
                // For the SQL skill types, the allowed parent and child tables of each match are
                // gathered as well. They are grouped under the stage of the table that matched,
                // and each table id is kept once per stage.
                if(this.queryDetails.getSkillType().equals("GPTSQL") || this.queryDetails.getSkillType().equals("GPT-SQL")){
                    for(Map.Entry entry : matchTypeVsActualMatchedTableIdVsMetaDataInfo.entrySet()){
                        LinkedHashMap<Long,MetaDataInfo> actualMatchedTableIdVsMetaDataInfo = (LinkedHashMap<Long,MetaDataInfo>)entry.getValue();
                        for(Map.Entry entry1 : actualMatchedTableIdVsMetaDataInfo.entrySet()){
                            Long tableId = (Long)entry1.getKey();
                            MetaDataInfo metaDataInfo  = (MetaDataInfo)entry1.getValue();
                            HashMap<Long,MetaDataInfo> parentAndChildTableIdVsMetaDataInfo = null;
                            DBMetaRank metaRank=(DBMetaRank) metaDataInfo.getRank(RankStage.DataModel);
                            DBMetaMatchStage matchStage = metaRank.getMetaMatchStage();
                            
                            if(matchTypeVsChildAndParentTableIdVsMetaDataInfo.containsKey(matchStage)){
                                parentAndChildTableIdVsMetaDataInfo = matchTypeVsChildAndParentTableIdVsMetaDataInfo.get(matchStage);
                            }else{
                                parentAndChildTableIdVsMetaDataInfo=new HashMap<>();
                            }
                            MetaDataInfo[] parentAndChildTablesArr = DataModelAPI.getAllowedParentAndChildMetaDataInfo(dbDetails, metaDataInfo.getClusterID(), metaDataInfo.getTableID());
                            for(MetaDataInfo currentMetaDataInfo : parentAndChildTablesArr){
                                if(!parentAndChildTableIdVsMetaDataInfo.containsKey(currentMetaDataInfo.getTableID())){
                                    parentAndChildTableIdVsMetaDataInfo.put(currentMetaDataInfo.getTableID(), currentMetaDataInfo);
                                    parentAndChildMatchedTablesNamesArr.add(currentMetaDataInfo.getTableName());
                                }
                            }
                            
                            matchTypeVsChildAndParentTableIdVsMetaDataInfo.put(matchStage,parentAndChildTableIdVsMetaDataInfo);
                        }
                    }
                }
               
                NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr",new StringTrace("Overall Matched & Considered Tables Info :"+ matchedTableNamesArr.toString()) );
                NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr",new StringTrace("Parent and Child Table Info from matched Tables :"+ parentAndChildMatchedTablesNamesArr.toString()) );
                        
                
                HashMap<Long, QDCommonEntity> existingTableIdVsQDEntityInfo = ConvUtil.getTableIdVsQDEntityInfoForEntityType(this.queryDetails, "TABLE_NAME");
                LinkedHashMap<Long,MetaDataInfo> addedTableIdVsMetaDataInfo = new LinkedHashMap<>();
                HashSet<String> overallAddedTableNamesArr = new HashSet<>();
                HashSet<String> timeUpdatedTableNamesArr = new HashSet<>();
                DBMetaMatchStage[] orderOfMatch={DBMetaMatchStage.DIRECT,DBMetaMatchStage.STEMMED,DBMetaMatchStage.PARTIAL};
                // Other skill types take at most the first table of each of the three stages, so
                // no more than three tables are queued.
                if(!this.queryDetails.getSkillType().equals("GPTSQL") && !this.queryDetails.getSkillType().equals("GPT-SQL")){
                    for(DBMetaMatchStage matchType : orderOfMatch){
                        HashMap<Long,MetaDataInfo> tableIdVsMetaDataInfo = matchTypeVsActualMatchedTableIdVsMetaDataInfo.get(matchType);
                        if(tableIdVsMetaDataInfo != null && tableIdVsMetaDataInfo.size() > 0){
                            Iterator iterator = tableIdVsMetaDataInfo.entrySet().iterator();
                            if(iterator.hasNext()){
                                Map.Entry entry = (Map.Entry) iterator.next();
                                MetaDataInfo tableMetaData = (MetaDataInfo)entry.getValue();
                                updateTablesThatCanbeAdded(tableMetaData,existingTableIdVsQDEntityInfo, addedTableIdVsMetaDataInfo, overallAddedTableNamesArr, timeUpdatedTableNamesArr, Boolean.TRUE);
                                
                            }
                        }
                    }
                    
                }else{
                    // SQL skill types queue every matched table in the order DIRECT, STEMMED,
                    // PARTIAL, followed by the parent and child tables. The per-iteration cap
                    // applied later therefore cuts parent and child tables first.
                    for(DBMetaMatchStage matchType : orderOfMatch){
                        HashMap<Long,MetaDataInfo> tableIdVsMetaDataInfo = matchTypeVsActualMatchedTableIdVsMetaDataInfo.get(matchType);
                        if(tableIdVsMetaDataInfo != null && tableIdVsMetaDataInfo.size() > 0){
                            for(Map.Entry entry : tableIdVsMetaDataInfo.entrySet()){
                                MetaDataInfo tableMetaData = (MetaDataInfo)entry.getValue();
                                updateTablesThatCanbeAdded(tableMetaData,existingTableIdVsQDEntityInfo, addedTableIdVsMetaDataInfo, overallAddedTableNamesArr, timeUpdatedTableNamesArr, Boolean.TRUE);
                            }
                        }
                    }
                    
                    for(DBMetaMatchStage matchType : orderOfMatch){
                        HashMap<Long,MetaDataInfo> tableIdVsMetaDataInfo = matchTypeVsChildAndParentTableIdVsMetaDataInfo.get(matchType);
                        if(tableIdVsMetaDataInfo != null && tableIdVsMetaDataInfo.size() > 0){
                            for(Map.Entry entry : tableIdVsMetaDataInfo.entrySet()){
                                MetaDataInfo tableMetaData = (MetaDataInfo)entry.getValue();
                                // Parent and child tables that already exist do not get their
                                // modified time refreshed.
                                updateTablesThatCanbeAdded(tableMetaData,existingTableIdVsQDEntityInfo, addedTableIdVsMetaDataInfo, overallAddedTableNamesArr, timeUpdatedTableNamesArr, Boolean.FALSE);
                            }
                        }
                    }
                    
                }
                NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr",new StringTrace("Overall Considered tables to be added "+ overallAddedTableNamesArr.toString()) );
                
                NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr",new StringTrace("Time Modified Table Names "+ timeUpdatedTableNamesArr.toString()) );
                int allowedTablesForAIteration = RAZUtil.getOpenAIIterationTablesCount(this.queryDetails.getSkillType());
                int overallAllowedTablesCount = RAZUtil.getOpenAIOverallTablesCount(this.queryDetails.getSkillType());
                // The projected total counts existing tables plus whichever is smaller of the
                // queued count and the per-iteration count. For example, with 8 existing, 5
                // queued, a per-iteration count of 3 and an overall count of 10, the total is 11,
                // so one of the oldest existing tables is removed and 3 are added.
                int totalTablesCount = existingTableIdVsQDEntityInfo.size() + allowedTablesForAIteration;
                if(addedTableIdVsMetaDataInfo.size() < allowedTablesForAIteration){
                    totalTablesCount = existingTableIdVsQDEntityInfo.size() + addedTableIdVsMetaDataInfo.size();
                }
                NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr",new StringTrace("Existing Tables Count : "+existingTableIdVsQDEntityInfo.size()));
                 NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr",new StringTrace(""+totalTablesCount));
                int deletedTablesCount = 0;
                // When nothing is queued, control falls through to the final return with FALSE.
                if(addedTableIdVsMetaDataInfo.size() > 0){
                   
                    if(totalTablesCount > overallAllowedTablesCount){
                        // Drop the least recently modified tables to stay within the overall limit
                        int tablesToBeRemoved = totalTablesCount - overallAllowedTablesCount;
                        // The oldest modification times come first. Whole time groups are removed
                        // until one would reach or exceed the excess, and then only the part of
                        // that group still needed is taken. For example, with an excess of 3 and
                        // groups {t1: 2 ids, t2: 2 ids}, both t1 ids and one t2 id are removed.
                        HashMap<Long, HashSet<Integer>> timeVsQDIdsMap = ConvUtil.getModifiedTimeVsQDIdsForEntityType(this.queryDetails, "TABLE_NAME");
                        ArrayList<Long> modifiedTimeKeys = new ArrayList<>(timeVsQDIdsMap.keySet());
                        Collections.sort(modifiedTimeKeys);
                        
                        HashSet<Integer> qdIdsToremove = new HashSet<>(); 
                        for(Long eachModifiedTime : modifiedTimeKeys){
                            HashSet<Integer> currentQDIdsArr = timeVsQDIdsMap.get(eachModifiedTime);
                            if(qdIdsToremove.size() + currentQDIdsArr.size() >= tablesToBeRemoved){
                                int currTobeRemoved = tablesToBeRemoved - qdIdsToremove.size();
                                int i = 0;
                                for(Integer eachId : currentQDIdsArr){
                                    qdIdsToremove.add(eachId);
                                    if(++i == currTobeRemoved){
                                        break;
                                    }
                                }
                                deletedTablesCount += i;
                                
                                break;
                            }
                            qdIdsToremove.addAll(currentQDIdsArr);
                            deletedTablesCount += (currentQDIdsArr.size());
                        }
                        if(qdIdsToremove.size() > 0){
                            // Removal happens before the new entities are created, so tables added
                            // in this round are never the ones removed.
                            this.queryDetails.removeEntityInfo(qdIdsToremove);
                        }
                    }
                    NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr",new StringTrace("Deleted Tables Count : "+deletedTablesCount));
                    HashSet<String> actualAddedTableNamesArr = new HashSet<>();
                    int addedCount=0;
                    // Entities are created in queue order until the per-iteration count is
                    // reached. Each one carries the span it matched and its name split on
                    // whitespace.
                    for(Map.Entry entry : addedTableIdVsMetaDataInfo.entrySet()){
                        MetaDataInfo tableMetaData = (MetaDataInfo)entry.getValue();
                        Long tableId = (Long)entry.getKey();
                        MetaDataInfo[] metaDataInfoArr = new MetaDataInfo[1];
                        metaDataInfoArr[0] = tableMetaData;
                        Span matchSpan = tableMetaData.getMatchSpan();
                        QDCommonEntity entityInfo = ConvUtil.createAndGetQDCommonEntity(this.queryDetails, "TABLE_NAME", metaDataInfoArr);
                        entityInfo.setSpan(matchSpan);
                        entityInfo.setTokens(tableMetaData.getTableName().split("\\s+"), Boolean.TRUE);
                        this.queryDetails.addEntityInfo(entityInfo);
                        actualAddedTableNamesArr.add(tableMetaData.getTableName());
                        addedCount++;
                        if(addedCount >= allowedTablesForAIteration){
                            break;
                        }
                    }
                    NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr",new StringTrace("Actual Added Table Names : "+ actualAddedTableNamesArr.toString()) );
                    if(actualAddedTableNamesArr.size() > 0){
                        isMetaUpdated = Boolean.TRUE;
                    }
                    return isMetaUpdated;
                }
            } 
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Some Exception while finding the matches for OpenAI skill Input", e);
            NLPTracer.addMessageAction("ChatGPTSkillEngine.getQDEntityInfoArr", new StringTrace("Exception occured in Finding Matches OpenAI Skill"));
        } finally {
            Long endTime = System.currentTimeMillis();
            NLPTracer.endMethodAction("ChatGPTSkillEngine.getQDEntityInfoArr", new StringTrace(""), Boolean.TRUE, startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
        }
        return isMetaUpdated;
    }
    
    /**
     * A table that already exists is not queued; when updateTime is set, its modified time is
     * moved to now. A new table is queued. Queuing the same id again replaces its metadata but
     * keeps its first position, because a LinkedHashMap keeps the original insertion order when a
     * key is put again.
     */
    private static void updateTablesThatCanbeAdded(MetaDataInfo tableMetaData,HashMap<Long,QDCommonEntity> existingTableIdVsQDEntityInfo,LinkedHashMap<Long,MetaDataInfo> addedTableIdVsMetaDataInfo,HashSet<String> overallAddedTableNamesArr,HashSet<String> timeUpdatedTableNamesArr,Boolean updateTime){
        Long tableId = tableMetaData.getTableID();
        if(existingTableIdVsQDEntityInfo.containsKey(tableId)){
            if(updateTime){
                QDCommonEntity tableEntityInfo = existingTableIdVsQDEntityInfo.get(tableId);
                timeUpdatedTableNamesArr.add(tableMetaData.getTableName());
                tableEntityInfo.setModifiedTimeInMilliseconds(System.currentTimeMillis());
            }
        }else{
            addedTableIdVsMetaDataInfo.put(tableId, tableMetaData);
            overallAddedTableNamesArr.add(tableMetaData.getTableName());

        }
    }

    

    /**
     * Joins the tokens produced by tokenization with DataModelUtil.arrayToString.
     */
    private String getInputSentence(QueryDetails currQueryDetails){
        return DataModelUtil.arrayToString(getInputTokens(currQueryDetails));
    }

    private String[] getInputTokens(QueryDetails currQueryDetails){
        return  currQueryDetails.getSentence().getTokensAfterTokenization();
    }
    
     /**
      * Loads the implementation by class name through reflection, which needs a public no-argument
      * constructor. If the class is missing, cannot be created or is not a FormulaSkillEngine, the
      * failure is logged and null is returned.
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
     * Collects the table id of each TABLE_NAME entity from its first metadata entry. Entities are
     * taken in order and duplicate ids are dropped. An entity with an empty metadata array is
     * skipped.
     */
    protected Long[] getTableIdArr(){
        QDCommonEntity[] commonEntityArr = ConvUtil.getCommonEntityArrByType(this.queryDetails, "TABLE_NAME");
        Set<Long> tableIdsArr = new LinkedHashSet<>();
        for (QDCommonEntity commonEntity : commonEntityArr) {
            String commonEntityType = commonEntity.getCommonEntityType();
            if (commonEntityType.equals("TABLE_NAME")) {
                MetaDataInfo[] metaDataInfoArr = commonEntity.getMetaDataInformation();
                if(metaDataInfoArr.length > 0){
                    tableIdsArr.add(metaDataInfoArr[0].getTableID());
                }
            }
        }
        return tableIdsArr.toArray(new Long[tableIdsArr.size()]);
    }

    /**
     * Keeps only DIRECT, STEMMED and PARTIAL matches, in their original order. Each element must
     * carry a DBMetaRank at the DataModel stage, or the cast fails.
     */
    private static MetaDataInfo[] getFilteredMetaDataInfoArr(MetaDataInfo[] metaDataInfoArr) {
        ArrayList<MetaDataInfo> filteredMetaDataInfoArr = new ArrayList<>();
        for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
            DBMetaRank metaRank   =  (DBMetaRank)metaDataInfo.getRank(RankStage.DataModel);
            if( metaRank.getMetaMatchStage() == DBMetaMatchStage.DIRECT || metaRank.getMetaMatchStage() == DBMetaMatchStage.STEMMED || metaRank.getMetaMatchStage() == DBMetaMatchStage.PARTIAL){  
                filteredMetaDataInfoArr.add(metaDataInfo);
            }
        }
        return filteredMetaDataInfoArr.toArray(new MetaDataInfo[filteredMetaDataInfoArr.size()]);
    }
    
    /**
     * Returns null unless the utility setting showOpenAIInputInOutput is on. Otherwise it
     * describes the sentence and the names of the listed tables. For example, ids [1,2] with
     * tables Sales and Region give "ChatGPT input: q and Meta Info: Sales, Region Tables". A
     * single id gives "Table".
     */
    protected String getAdditionalInfo(Long[] tableIdsArr, String sentence) {
        String addtionalInfo = null;
        if (RAZUtil.showOpenAIInputInOutput()) {
            addtionalInfo = "ChatGPT input: " + sentence;
            if (tableIdsArr.length > 0) {
                Set<Long> tableIdsSet = new HashSet<>(Arrays.asList(tableIdsArr));
                QDCommonEntity[] commonEntityArr = ConvUtil.getCommonEntityArrByType(this.queryDetails, "TABLE_NAME");
                String tableNamesStr = "";
                for (int i = 0; i < commonEntityArr.length; i++) {
                    QDCommonEntity commonEntity = commonEntityArr[i];
                    MetaDataInfo[] metaDataInfoArr = commonEntity.getMetaDataInformation();
                    // Only TABLE_NAME entities whose first table id is in the given array are
                    // named. The separator is decided by the entity's position in the whole entity
                    // array.
                    if (metaDataInfoArr != null && metaDataInfoArr.length > 0 && tableIdsSet.contains(metaDataInfoArr[0].getTableID())) {
                        tableNamesStr += metaDataInfoArr[0].getTableName();
                        if (i < commonEntityArr.length - 1) {
                            tableNamesStr += ", ";
                        }
                    }
                }
                addtionalInfo += " and Meta Info: " + tableNamesStr + " Table";
                if (tableIdsArr.length > 1) {   
                    addtionalInfo += "s";
                }
            }
        }
        return addtionalInfo;
    }
}
