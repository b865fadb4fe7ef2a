/*
 * Base class for a conversation skill that turns one analysed user turn into the JSON reply sent
 * back. A caller first loads the turn's state through one of the setParams overloads, because
 * later methods read queryDetails, nlpConversation and the other fields it stores.
 * getOutputResponse then either asks for a missing entity through a form-bot prompt or hands off
 * to the subclass's getConversationResponse. It stamps the context type and missing entities on
 * queryDetails, serializes queryDetails and may merge in autosuggestion output.
 * processFollowupEntity keeps a per-entity ask counter in queryDetails that decides which entities
 * may still be prompted, and addToTrace collects debug lines for an HTML trace.
 */
package com.zoho.nlp.conversation.skills;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.ConversationCoreAPI;
import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.data.ConversationHistory;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.data.bind.serialization.SerializationUtils;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.ASEngine;
import com.zoho.nlp.engine.PreProcessedInfo;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ConversationSkillProcessor {

    protected NLPConversation nlpConversation;
    protected QueryDetails queryDetails;
    protected QueryDetails previousQueryDetails;
    protected PreProcessedInfo preProcessedInfo;
    protected String classifierSkillType;
    protected ASInterpreter asInterpreter;
    protected ASSpan[] tokenizedOrgASSpans;
    protected ASSpan[] refinedASSpans;
    protected ASJSONHandlerInterface aSJSONHandler;
    protected SkillDetails skillInfoHolder;
    protected ActionSkillMatchesHandler actionSkillMatchesHandler;
    protected SkillObjectHolder skillObjectHolder;
    /**
     * Debug lines collected by addToTrace; the list stays null until the first call, and
     * getTraceHTML treats null as an empty trace.
     */
    private ArrayList<String> traceArr;
    protected QueryDetails actionExtractionQueryDetails;
    protected JSONObject clientInformation;
    protected SkillDetails scopedSkillDetailsFromClient;
    /**
     * Prefix of the common-entity type that counts prompts per entity: for an entity named date
     * the counter type is FORM_HANDLER_date.
     */
    private static final String FORM_HANDLER_KEYWORD = "FORM_HANDLER";

    private static final Logger LOGGER = Logger.getLogger(ConversationSkillProcessor.class.getName());

    public abstract void processSkill(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> conversationProperties, Object asResp);

    public abstract JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> conversationProperties, Object asResp) throws Exception;

    public abstract String[] getMissingEntities();

    public abstract Boolean validateandProcessAdditionalData(String sentence, String entityKey, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> conversationProperties, Object asResp);

    /**
     * Lets the subclass validate the follow-up value, then bumps that entity's counter in
     * queryDetails whether validation passed or not. The counter is created at 1 on first use, and
     * getFormBotMissingEntities compares it with the form-bot limit, so repeated answers
     * eventually stop the entity from being asked again. The subclass's status is returned
     * unchanged.
     */
    public Boolean processFollowupEntity(String sentence, String entityKey, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> conversationProperties, Object asResp) {
        Boolean status = validateandProcessAdditionalData(sentence, entityKey, language, serviceContext, dbDetails, conversationProperties, asResp);
        String formBotMissingEntityKey = FORM_HANDLER_KEYWORD + "_" + entityKey;
        QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails, formBotMissingEntityKey);
        if (formBotEntity != null) {
            formBotEntity.setValue(formBotEntity.getValue() + 1);
        } else {
            formBotEntity = ConvUtil.createAndGetQDCommonEntity(queryDetails, formBotMissingEntityKey, null);
            formBotEntity.setValue(1);
        }
        return status;
    }

    //To filter form bot missing entities using query details based on limit count
    private String[] getFormBotMissingEntities() {
        // Keeps the subclass's missing entities in their original order, dropping any whose
        // counter has reached the limit that SkillAPI gives for this action type and module; an
        // entity with no counter yet is always kept. Example with a limit of 2: a counter of 1
        // keeps the entity, a counter of 2 drops it.
        String[] missingEntities = getMissingEntities();
        ArrayList<String> consideredMissingEntitiesArr = new ArrayList<>();
        for (String missingEntity : missingEntities) {
            String formBotMissingEntityKey = FORM_HANDLER_KEYWORD + "_" + missingEntity;
            QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(queryDetails, formBotMissingEntityKey);
            if (formBotEntity != null) {
                int limit = SkillAPI.getFormBotLimit(queryDetails.getActionType(), queryDetails.getActionModule(), missingEntity);
                if (formBotEntity.getValue() >= limit) {
                    continue;
                }
            }
            consideredMissingEntitiesArr.add(missingEntity);
        }
        return consideredMissingEntitiesArr.toArray(new String[consideredMissingEntitiesArr.size()]);
    }

    /**
     * Builds the reply for the current turn from the state set by setParams. The missing-entity
     * check runs first, so getConversationResponse is consulted only once every remaining entity
     * is either filled or past its limit.
     */
    public JSONObject getOutputResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> conversationProperties, Object asResp)
            throws Exception {
        Long startTime = System.currentTimeMillis();
        NLPTracer.startMethodAction("ConversationSkillProcessor.getOutputResponse", new StringTrace("Input sentence : " + sentence), Boolean.TRUE);
        JSONObject outputData = new JSONObject();

        String[] userQueryTokens = queryDetails.getSentence().getTokensAfterTokenization();
        String[] missingEntitiesArr = getFormBotMissingEntities();
        JSONObject convRes = null;
        // A non-empty list turns this reply into a form prompt for the first missing entity, and
        // queryDetails records FORM context together with the list of entities still wanted.
        if (missingEntitiesArr.length > 0) {
            NLPTracer.startMethodAction("getFormBotResponse", new StringTrace("Missing entities : " + Arrays.toString(missingEntitiesArr)), Boolean.TRUE);
            convRes = getFormBotResponse(missingEntitiesArr, dbDetails);
            queryDetails.setContextType(ContextType.FORM);
            queryDetails.setMissingEntities(missingEntitiesArr);
            NLPTracer.endMethodAction("getFormBotResponse", new StringTrace("Process ended"));
        } else {
            convRes = getConversationResponse(sentence, language, serviceContext, dbDetails, conversationProperties, asResp);
            if (convRes.has("convResponse")) {
                JSONObject currentConvResp = convRes.getJSONObject("convResponse");
                if (currentConvResp.has("skillType")) {
                    String currentConvTypeStr = currentConvResp.getString("skillType");

                    //Use the response directly, if the response given is ZIA
                    if (currentConvTypeStr != null && currentConvTypeStr.equals("ZIA")) {
                        return convRes;
                    }
                }

            }
            // Skills that disable follow-up mark the turn CONTINUE and the rest mark it NORMAL; in
            // both cases the missing-entity list stored next is empty.
            if (!this.isFollowUpEnabled()) {
                queryDetails.setContextType(ContextType.CONTINUE);
            } else {
                queryDetails.setContextType(ContextType.NORMAL);
            }
            queryDetails.setMissingEntities(missingEntitiesArr);
        }

        // The default getClientOutput returns null, in which case no CLIENT_OUTPUT entity is
        // added.
        JSONObject clientOutput = getClientOutput(skillObjectHolder, queryDetails, missingEntitiesArr, serviceContext, dbDetails);
        if (clientOutput != null) {
            ConvUtil.addCommonEntityToQD(queryDetails, "CLIENT_OUTPUT", clientOutput.toString());
        }

        String skillType = getSkillType(queryDetails);
        if (skillType != null) {
            convRes.put("skillType", skillType);
        }
        // Runs before queryDetailsToJson so that the client payload is part of the serialized qd.
        NLPUtil.addClientPayloadToQD(queryDetails);   //payload from client will be added to queryDetails
        JSONObject qd = queryDetailsToJson(queryDetails, dbDetails, sentence);
        convRes.put("qd", qd);
        // With org.json, putting a null value removes the key, so when there is no client output
        // the reply has no output field.
        convRes.put("output", clientOutput);
        outputData.put("convResponse", convRes);
        outputData.put("tokens", DataModelUtil.arrayToString(userQueryTokens).trim());
        outputData.accumulate("reports", new JSONArray());
        outputData.accumulate("apiInput", new JSONArray());

        JSONArray eqtJSONArray = queryDetails.getEnteredQueryJSONArr();
        // When suggestions are requested, every top-level key of the autosuggestion JSON is copied
        // into the reply, replacing any same-named key already set, such as tokens. The eqt array
        // is added only when this branch is not taken.
        if (NLPUtil.doAutoSuggestCallAfterCreateReport()) {
            Long suggestionsStartTime = System.currentTimeMillis();
            NLPTracer.startMethodAction("getSuggestions", new StringTrace("Input sentence : " + sentence), Boolean.TRUE);
            // The core implementation from the factory is cast to ConversationCoreAPI to get an
            // engine bound to this dbDetails, and that engine receives the conversation properties
            // before the call.
            ConversationCoreAPI coreAPI = (ConversationCoreAPI) NLPCoreFactory.getNLPCoreImpl();
            ASEngine asEngine = coreAPI.getASEngineImpl(dbDetails);
            asEngine.setUserPropertiesMap(conversationProperties);
            String suggestionJSON = asEngine.getSuggestions(sentence, serviceContext, true, language, classifierSkillType);
            JSONObject suggJSON = new JSONObject(suggestionJSON);
            for (Iterator<String> keys = suggJSON.keys(); keys.hasNext(); ) {
                String key = keys.next();
                outputData.put(key, suggJSON.get(key));
            }
            Long suggestionsEndTime = System.currentTimeMillis();
            NLPTracer.endMethodAction("getSuggestions", new StringTrace("getSuggestions output length : " + suggJSON.length()), suggestionsStartTime, suggestionsEndTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
        } else if (eqtJSONArray != null) {
            outputData.put("eqt", eqtJSONArray);
        }

        outputData.put("timelog", new String[]{});
        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("ConversationSkillProcessor.getOutputResponse", new StringTrace("Process ended"), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);

        return outputData;
    }

    /**
     * Serializes queryDetails with the conversation mapper while a ConversationHistory for this
     * query is held in ConversationThreadLocal. The finally block clears the thread local even
     * when serialization throws, so no history is left on the thread.
     */
    public static JSONObject queryDetailsToJson(QueryDetails queryDetails, DBDetails dbDetails, String sentence) {
        JSONObject qd = null;
        try {
            ConversationHistory history = new ConversationHistory(queryDetails, dbDetails, sentence);
            ConversationThreadLocal.init(history);
            qd = (JSONObject) SerializationUtils.toJSON(queryDetails, ConvSerializer.getMapper());
        } finally {
            ConversationThreadLocal.cleanAll();
        }
        return qd;
    }

    /**
     * Hook for subclasses; the default reads the skill type stored on queryDetails, which
     * getOutputResponse copies into the reply when it is non-null.
     */
    public String getSkillType(QueryDetails queryDetails) {
        return queryDetails.getSkillType();
    }

    /**
     * Default hooks: every skill counts as enabled, never asks to switch skills, wants
     * queryDetails copied and names no fallback skill.
     */
    public Boolean isSkillEnabled(Object serviceContext, DBDetails dBDetails) {
        return Boolean.TRUE;
    }

    public Boolean switchSkill(SkillDetails currentSkillType, SkillDetails previousSkillType, SkillDetails scopedSkillDetails) {
        return Boolean.FALSE;
    }

    public Boolean isQDCopyNeeded() {
        return Boolean.TRUE;
    }

    public SkillDetails getDefaultSkillIfNotEnabled() {
        return null;
    }

    //override this method and return false if follow up is not needed for the skill
    public Boolean isFollowUpEnabled() {
        return Boolean.TRUE;
    }

    /**
     * Overload without a database context; it passes a null dbDetails through to getFormBotStr.
     */
    public JSONObject getFormBotResponse(String[] missingEntitiesArr) {
        return getFormBotResponse(missingEntitiesArr, null);
    }

    public JSONObject getFormBotResponse(String[] missingEntitiesArr, DBDetails dbDetails) {
        String output = getFormBotStr(missingEntitiesArr, dbDetails);
        return getCommonConversationResponse(output);
    }

    /**
     * Builds the prompt text for only the first missing entity, using the skill holder loaded by
     * ConversationSkillXMLLoader rather than the skillObjectHolder field. The array must be
     * non-empty; getOutputResponse guarantees this by calling here only when its list has entries.
     */
    public String getFormBotStr(String[] missingEntitiesArr, DBDetails dbDetails) {
        return SkillAPI.getFormBotTextMessage(ConversationSkillXMLLoader.getSkillObjectHolder(), queryDetails.getActionType(), queryDetails.getActionModule(), missingEntitiesArr[0]);
    }

    public JSONObject getClientOutput(SkillObjectHolder skillObjectHolder, QueryDetails queryDetails, String[] missingEntitiesArr, Object serviceContext, DBDetails dbDetails) {
        return null;
    }

    /**
     * Wraps plain text in the standard conversation response with the openAISkill flag set to 0.
     */
    public JSONObject getCommonConversationResponse(String output) {
        HashMap<String, Object> outputAdditionalParams = new HashMap<>();
        outputAdditionalParams.put("openAISkill", 0);
        return nlpConversation.getConversationResponse(output, null, Boolean.FALSE, outputAdditionalParams);
    }

    /**
     * Shorter form of setParams: it leaves skillInfoHolder, actionSkillMatchesHandler,
     * clientInformation and scopedSkillDetailsFromClient with whatever values they held before.
     * Like the full form, it does not keep dbDetails.
     */
    public void setParams(NLPConversation nlpConversation, QueryDetails queryDetails, QueryDetails previousQueryDetails, DBDetails dbDetails, PreProcessedInfo preProcessedInfo, String classifierSkillType, ASInterpreter asInterpreter, ASSpan[] tokenizedOrgASSpans, ASSpan[] refinedASSpans, ASJSONHandlerInterface aSJSONHandler, SkillObjectHolder skillObjectHolder, QueryDetails extractionQueryDetails) {
        this.nlpConversation = nlpConversation;
        this.queryDetails = queryDetails;
        this.previousQueryDetails = previousQueryDetails;
        this.preProcessedInfo = preProcessedInfo;
        this.classifierSkillType = classifierSkillType;
        this.asInterpreter = asInterpreter;
        this.aSJSONHandler = aSJSONHandler;
        this.tokenizedOrgASSpans = tokenizedOrgASSpans;
        this.refinedASSpans = refinedASSpans;
        this.skillObjectHolder = skillObjectHolder;
        this.actionExtractionQueryDetails = extractionQueryDetails;
    }

    /**
     * Full per-turn setup. It must run before getOutputResponse or processFollowupEntity, which
     * read queryDetails and nlpConversation from these fields.
     */
    public void setParams(NLPConversation nlpConversation, QueryDetails queryDetails, QueryDetails previousQueryDetails, DBDetails dbDetails, PreProcessedInfo preProcessedInfo, String classifierSkillType, ASInterpreter asInterpreter, ASSpan[] tokenizedOrgASSpans, ASSpan[] refinedASSpans, ASJSONHandlerInterface aSJSONHandler, SkillDetails skillInfoHolder, ActionSkillMatchesHandler actionSkillMatchesHandler, SkillObjectHolder skillObjectHolder, QueryDetails extractionQueryDetails, JSONObject clientInformation, SkillDetails scopedSkillDetailsFromClient) {
        this.nlpConversation = nlpConversation;
        this.queryDetails = queryDetails;
        this.previousQueryDetails = previousQueryDetails;
        this.preProcessedInfo = preProcessedInfo;
        this.classifierSkillType = classifierSkillType;
        this.asInterpreter = asInterpreter;
        this.aSJSONHandler = aSJSONHandler;
        this.tokenizedOrgASSpans = tokenizedOrgASSpans;
        this.refinedASSpans = refinedASSpans;
        this.skillInfoHolder = skillInfoHolder;
        this.actionSkillMatchesHandler = actionSkillMatchesHandler;
        this.skillObjectHolder = skillObjectHolder;
        this.actionExtractionQueryDetails = extractionQueryDetails;
        this.clientInformation = clientInformation;
        this.scopedSkillDetailsFromClient = scopedSkillDetailsFromClient;
    }

    /**
     * Records a label with an empty value, which gives an entry such as step : followed by a
     * trailing comma.
     */
    public void addToTrace(String traceStr) {
        addToTrace(traceStr, "");
    }

    /**
     * Appends one entry: a non-null obj gives the label, a colon, the value and then a comma and
     * space, so addToTrace(count, 3) gives count : 3, while a null obj gives label : null. Any
     * exception is logged rather than thrown, so tracing does not interrupt the skill.
     */
    public void addToTrace(String traceStr, Object obj) {
        try {
            if (traceArr == null) {
                traceArr = new ArrayList<>();
            }

            String overallTraceStr = "";
            if (obj != null) {
                overallTraceStr += traceStr + " : " + obj.toString() + ", ";
            } else {
                overallTraceStr += traceStr + " : null";
            }

            traceArr.add(overallTraceStr);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred for tracer String : {0}", traceStr);
            LOGGER.log(Level.SEVERE, "Exception occurred while adding to tracer", e);
        }
    }

    /**
     * Renders the trace as one div, HTML-encoding each entry and separating entries with two line
     * breaks; on any exception it logs the error and returns an empty string.
     */
    private String getTraceHTML() {
        try {
            String htmlOutput = "<div>";
            if (traceArr != null) {
                for (String eachTrace : traceArr) {
                    htmlOutput += IAMEncoder.encodeHTML(eachTrace);
                    htmlOutput += "<br><br>";
                }
            }

            htmlOutput += "</div>";

            return htmlOutput;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while generating html tracer", e);
            return "";
        }
    }
}
