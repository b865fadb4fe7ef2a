/*
 * Builds the JSON reply for one conversational turn: response text or list choices are wrapped in
 * styled HTML, packed into ConvInterpretation objects, flagged when the conversation history was
 * cleared or auto-cleared, and serialized with ConvSerializer's mapper. Subclasses supply the
 * abstract checks for chitchat, conversation queries and follow-up query details. The shared
 * per-request state is the raw nlpStr, the ConversationHistory, the service context map, the
 * language and the auto-suggest EQT array. Call setConversationHistory before any
 * getConversationResponse overload, because the cleared flags and the returned "nlpStr" are taken
 * from the history when it is set and from the raw request otherwise.
 */
package com.zoho.nlp.conversation;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.chitchat.ZiaDetails;
import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;
import com.zoho.nlp.conversation.chitchat.response.HelpSearchResBuilder;
import com.zoho.nlp.conversation.chitchat.response.uicomponent.HelpCommandsUIComponent;
import com.zoho.nlp.conversation.data.ConversationHistory;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvResponse;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.conversation.skills.action.PayloadType;
import com.zoho.nlp.data.bind.serialization.SerializationUtils;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.NLPEngine;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for a single request's conversation handling; an instance holds one request's string and
 * context, so it is not meant to be reused across turns.
 */
public abstract class NLPConversation {

    protected NLPEngine nlpEngine;

    /**
     * Raw request: either plain user text or a JSON object; isConvHistoryEmpty, hasKey and the
     * payload checks parse it only when NLPUtil recognises it as JSON.
     */
    protected String nlpStr;

    /**
     * Stays null until setConversationHistory is called; while null, responses echo nlpStr as
     * their "nlpStr" value and no cleared flags are set.
     */
    protected ConversationHistory conversation;

    /**
     * Expected to be a Map or null: isWhiteLabelCustomer and getZiaDetails cast it to Map and read
     * the "isCustomDomain" and "ziaCustomName" keys.
     */
    protected Object serviceContext;

    /**
     * Can be null, since the constructors taking only the string or the engine and string pass no
     * language through; the ongoing-chat response only forwards it when non-null.
     */
    protected Language language;

    /**
     * Set by callers instead of throwing, so the response side can decide how to present the
     * failure.
     */
    protected NLPException exception;
    
    /**
     * Three-state flag: only an explicit FALSE lets the string-response builders copy the
     * history's auto-cleared state; null and TRUE both skip it.
     */
    @Deprecated
    protected Boolean isChitChat;
    @Deprecated
    protected OngoingChat chat;
    
    /**
     * Only stored here; none of the methods in this class read it.
     */
    protected ASJSONHandlerInterface aSJSONHandler;
    
    /**
     * Merged into the history's query JSON by ConvUtil.updateEqt whenever a response with history
     * is built; every constructor starts it as an empty array.
     */
    protected JSONArray autoSuggestEQT;
    
    protected String oldConvOutput;

    private static final Logger LOGGER = Logger.getLogger(NLPConversation.class.getName());
   
    protected String[] currentQueryTokens; 

    /**
     * Chains to the four-argument constructor with a null engine, null service context and a null
     * language.
     */
    public NLPConversation(String nlpStr) {
        this(null, nlpStr);
    }
    
    public NLPConversation(String nlpStr, Language lang) {
        this(null, nlpStr, lang);
    }

    /**
     * The null third argument resolves to the Language overload, being more specific than Object,
     * so language ends up null, not ENGLISH.
     */
    public NLPConversation(NLPEngine nlpEngine, String nlpStr) {
        this(nlpEngine, nlpStr, null);
    }
    
    public NLPConversation(NLPEngine nlpEngine, String nlpStr, Language lang) {
        this(nlpEngine, nlpStr, null, lang);
    }

    /**
     * The only path that defaults the language, here to Language.ENGLISH, when the caller gives a
     * service context but no language.
     */
    public NLPConversation(NLPEngine nlpEngine, String nlpStr, Object serviceContext) {
        this(nlpEngine, nlpStr, serviceContext, Language.ENGLISH);
    }

    /**
     * Every other constructor ends here, which is why autoSuggestEQT is never null after
     * construction.
     */
    public NLPConversation(NLPEngine nlpEngine, String nlpStr, Object serviceContext, Language lang) {
        this.nlpStr = nlpStr;
        this.nlpEngine = nlpEngine;
        this.serviceContext = serviceContext;
        this.language = lang;
        this.autoSuggestEQT = new JSONArray();
    }
    
    /**
     * ASJSONHandlerInterface is used to manipulate auto suggest response.
     *
     * @param aSJSONHandlerInterface
     */
    public void setASJSONHandler(ASJSONHandlerInterface aSJSONHandlerInterface) {
        this.aSJSONHandler = aSJSONHandlerInterface;
    }

    /**
     * Exception object is for controlling response. we are not throwing any
     * exception.
     *
     * @param nLPException
     */
    public void setException(NLPException nLPException) {
        this.exception = nLPException;
    }

    public NLPEngine getNlpEngine() {
        return this.nlpEngine;
    }

    public Language getLanguage() {
        return this.language;
    }

    /**
     * ConversationHistory has the queries from the first request until the
     * previous turn.
     *
     * @param conversationHistory
     */
    public void setConversationHistory(ConversationHistory conversationHistory) {
        this.conversation = conversationHistory;
    }

    /**
     * Service context holds the objects needed by the service.
     *
     * @return
     */
    public Object getServiceContext() {
        return this.serviceContext;
    }

    /**
     * NLPException will have an object if something fails in the current request.
     * Instead of being thrown, the exception is set so that users can choose
     * how it should appear in the response.
     *
     * @return
     */
    public NLPException getNLPException() {
        return this.exception;
    }

    public ConversationHistory getConversationHistory() {
        return this.conversation;
    }
    
    public Boolean getIsChitChat() {
    		return this.isChitChat;
    }
    
    public void setIsChitChat(Boolean isChitChat) {
    		this.isChitChat = isChitChat;
    }

    /**
     * checks if chitchat exists for requesting phrase or not.
     *
     * @param queryLanguage
     * @return true - if chitchat exists, false- is chitchat doesn't exists
     */
    public abstract boolean isChitChat(Language queryLanguage);

    /* checks if requesting phrase from current conversation or not. */
    public abstract boolean isConversationQuery();

    /* to get json response for chitchat; modify the json as per the needs. */
    public abstract JSONObject getConversationResponse();
    
    /* to get query details for follow up query
     * At first current/new query need to be processed for getting query details then ONLY this method can be used.
     * Use NLPQueryInterface to process the current query to get query detail 
     * Important: This API does not process current query, so it should be explicitly done. */
    public abstract QueryDetails getFollowUpQueryDetails(QueryDetails currentQueryDetails, QueryDetails previousQueryDetails, DBDetails dbDetails);
    
    public String getOldConvOutput() {
        return oldConvOutput;
    }
    
    /**
     * Use this for post processing
     * @return 
     */
    public OngoingChat getOngoingChat() {
        return chat;
    }

    /* For Event triggering QueryJsonObject is updated with latest converstion details */
    public abstract JSONObject updateCurrentConversationDetails(NLPQuery[] currentQueryObj, ASJSONHandlerInterface aSJSONHandlerInterface);
    
    /**
     * Defaults: no auto-clear, no additional line, no extra parameters, and the response treated
     * as a plain sentence to be HTML-encoded.
     */
    public JSONObject getConversationResponse(String defaultResponse) {
        return getConversationResponse(defaultResponse, false);
    }

    public JSONObject getConversationResponse(String defaultResponse, Boolean autoClearAfterConversation) {
        return getConversationResponse(defaultResponse, null, autoClearAfterConversation);
    }

    public JSONObject getConversationResponse(String defaultResponse, String additionalResponse, Boolean autoClearAfterConversation) {
        return getConversationResponse(defaultResponse, additionalResponse, autoClearAfterConversation, null);
    }
    
    public JSONObject getConversationResponse(String defaultResponse, String additionalResponse, Boolean autoClearAfterConversation, HashMap<String, Object> additionalParams) {
        return getConversationResponse(defaultResponse, additionalResponse, autoClearAfterConversation, additionalParams, Boolean.TRUE);   
    }

    /**
     * Builds a single-interpretation reply: the text is wrapped in a div, marked as chitchat,
     * given history-cleared flags from the current ConversationHistory, serialized, then given the
     * "nlpStr" to send back and any extra keys on its first interpretation.
     */
    public JSONObject getConversationResponse(String defaultResponse, String additionalResponse, Boolean autoClearAfterConversation, HashMap<String, Object> additionalParams, Boolean isSentence) {
        ConvResponse convObj = new ConvResponse();
        // Computed from the raw request before anything else, so a plain-text request counts as
        // having no history even when a ConversationHistory object is set.
        Boolean isQueryForNoHistory = isConvHistoryEmpty();
        String userQuery = NLPUtil.getUserQuery(nlpStr);
        ConversationHistory histObj = conversation;
        convObj.setInput(userQuery);
        List<ConvInterpretation> convIntObjArray = new ArrayList<>();
        String outputHTML = "<div style=\"line-height: 20px;margin: 0;\">";
        // With isSentence false the text is appended as it stands, so the caller must pass
        // ready-made markup; with true it is encoded, so "a < b" shows literally.
        if(isSentence)
    		outputHTML+= IAMEncoder.encodeHTML(defaultResponse); 
    	else {
    		outputHTML += defaultResponse;
    	}
        // The additional line is always encoded and rendered smaller under the main text, whatever
        // isSentence says.
        if(additionalResponse != null) {
        		outputHTML += "<br><small>"+IAMEncoder.encodeHTML(additionalResponse)+"</small>";
        }
        outputHTML += "</div>";
        // Passing true marks the interpretation as chitchat; autoClearAfterConversation TRUE also
        // sets its cleared flag up front.
        ConvInterpretation convInt = getConvInterpretation(outputHTML, true, autoClearAfterConversation);
        convIntObjArray.add(convInt);
        JSONObject queryDetailsObj = ConvUtil.getPreviousConvDetails(this, nlpStr);
        // The list always holds exactly one interpretation here, so in practice this only checks
        // that a history is set.
        if (convIntObjArray.size() > 0 && histObj != null) {
            ConvInterpretation lastConvInt = convIntObjArray.get(convIntObjArray.size() - 1);
            // A request carrying earlier query details ("qd") that the history reports as cleared
            // gets the flag on its last interpretation.
            if ((Boolean) !isQueryForNoHistory) { //if seperate stroke/GA query is given
                if (histObj.isConvHistoryCleared()) { //if conv is cleared, mark it on the last interpretation
                    lastConvInt.setIsConvHistoryCleared(Boolean.TRUE);
                }
            }
            // The auto-cleared flag is copied only when the request has history and isChitChat was
            // explicitly set to false.
            if ((Boolean) !isQueryForNoHistory && isChitChat != null && !isChitChat) {  //if seperate stroke/GA query is given and conversation query exists previously
                if (histObj.isConvHistoryAutoCleared()) { // if autoClear is enabled previously 
                    lastConvInt.setIsConvHistoryAutoCleared(Boolean.TRUE);
                }
            }
        }
        convObj.setConvInterpretations(convIntObjArray);
        convObj.setQueryDetails(queryDetailsObj.toMap());
        // Serialization goes through ConvSerializer's mapper, so the JSON key names follow that
        // mapper rather than the Java field names.
        JSONObject returnObj = (JSONObject) SerializationUtils.toJSON(convObj, ConvSerializer.getMapper());
        // With a history, the returned "nlpStr" is the history's query JSON with the auto-suggest
        // EQT entries merged in; without one, the original request string is returned unchanged.
        if (conversation != null) {
            returnObj.put("nlpStr", ConvUtil.updateEqt(new JSONObject(conversation.getQueryJSONString()), autoSuggestEQT).toString());
        } else {
            returnObj.put("nlpStr", nlpStr.toString());
        }
        // Extra parameters go only into the first interpretation; a key that already exists there
        // is overwritten, e.g. {"isChitchat": false} replaces the serialized value.
        if (additionalParams != null && additionalParams.size() > 0 && returnObj.has("interpretations")) {
            JSONArray interpretationsArr =  returnObj.getJSONArray("interpretations");
            if(interpretationsArr.length()> 0) {
                 JSONObject interpretationsObjArr = interpretationsArr.getJSONObject(0);
                for (Map.Entry<String, Object> entry : additionalParams.entrySet()) {
                    String key = entry.getKey();
                    Object value  = entry.getValue();
                    interpretationsObjArr.put(key, value);
                }
                // Writing the object back at index 0 keeps the array consistent even if
                // getJSONObject handed back a separate object.
                interpretationsArr.put(0, interpretationsObjArr);
            }
           returnObj.put("interpretations", interpretationsArr);
        }
        return returnObj;
    }
    
    
    /**
     * Returns true for plain text, for JSON without "qd", and for JSON whose "qd" prints as "{}";
     * for example {"qd":{"a":1}} gives false, {"qd":{}} gives true.
     */
    public Boolean isConvHistoryEmpty() {
        if (NLPUtil.isJSONObject(nlpStr)) {
            JSONObject obj = new JSONObject(nlpStr);
            return !obj.has("qd") || obj.get("qd").toString().equals("{}");
        } else {
            return true;
        }
    }
    
    /**
     * Instance shortcut that produces a non-chitchat interpretation with no auto-clear.
     */
    public ConvInterpretation getConvInterpretation(String response) {
        return getConvInterpretation(response, false);
    }
    
    public static ConvInterpretation getConvInterpretation(String response, Boolean isChitchat) {
        return getConvInterpretation(response, isChitchat, false);
    }
    
    /**
     * autoClearAfterConversation is unboxed, so a null Boolean throws NullPointerException; false
     * leaves the cleared flag unset rather than writing false.
     */
    public static ConvInterpretation getConvInterpretation(String response, Boolean isChitchat, Boolean autoClearAfterConversation) {
        ConvInterpretation convInt = new ConvInterpretation();
        convInt.setDefaultResponse(response);
        convInt.setIsChitchat(isChitchat);
        if (autoClearAfterConversation) {
            convInt.setIsConvHistoryCleared(autoClearAfterConversation);
        }
        return convInt;
    }
    
    /**
     * Overloads default the event name to null and the custom context and metadata to null.
     */
    public JSONObject getConversationResponse(OngoingChat ongoingChat, String Query) {
        return getConversationResponse(ongoingChat, null, Query);
    }

    public JSONObject getConversationResponse(OngoingChat ongoingChat, String Query, Map<String, Object> serviceContext, Object metadata) {
        return getConversationResponse(ongoingChat, null, Query, serviceContext, metadata);
    }

    public JSONObject getConversationResponse(OngoingChat ongoingChat, String eventName, String Query) {
        return getConversationResponse(ongoingChat, eventName, Query, null, null);
    }

    /**
     * Builds a reply from an ongoing chat: picks a response builder (a named class or the
     * default), feeds it history, context and language, falls back to help-search results for an
     * empty CHITCHAT reply, encodes and flags the interpretations, and serializes them; any
     * exception yields whatever JSON was built so far.
     */
    public JSONObject getConversationResponse(OngoingChat ongoingChat, String eventName, String Query, Map<String, Object> customServiceContext, Object metadata) {
        //when no response builder is set, fall back to ChitchatReponseBuilder
        String responseBuilderClass = null;
        JSONObject interpretation = new JSONObject();
        try {
            // A null chat gives an empty JSON object rather than an error.
            if (ongoingChat == null) {
                return interpretation;
            }
            responseBuilderClass = ongoingChat.getResponseBuilder();
            ChitchatReponseBuilder responseBuilder = new ChitchatReponseBuilder();
            boolean preventFAQ = false;
            // A FAQ event or FAQ chat type for a white-label customer keeps the default
            // ChitchatReponseBuilder, ignoring any builder class named by the chat.
            if (((eventName != null && eventName.equals("FAQ")) || (ongoingChat.getChatType() != null && ongoingChat.getChatType().equals("FAQ"))) && isWhiteLabelCustomer()) {
                preventFAQ = true;
            }
            if (!preventFAQ) {
                // The named class is loaded by reflection and must be a ChitchatReponseBuilder
                // subclass with a public no-argument constructor; otherwise the exception is
                // caught below and an empty object is returned.
                responseBuilder = responseBuilderClass != null && !responseBuilderClass.isEmpty() ? (ChitchatReponseBuilder) Class.forName(responseBuilderClass).newInstance() : responseBuilder;
            }
            responseBuilder.setOngoingChat(ongoingChat);
            if (conversation != null) {
                responseBuilder.setConversationHistory(conversation);
            }
            // Zia details are only attached when the instance's own service context is present,
            // since getZiaDetails reads the same map.
            if (serviceContext != null) {
                responseBuilder.setServiceContext(serviceContext);
                responseBuilder.setZiaDetails(getZiaDetails());
            }
            if (language != null) {
                responseBuilder.setQueryLanguage(language);
            }
            List<ConvInterpretation> convIntObjArray = responseBuilder.getInterpretations();
            // Help-search results replace the builder's output only for a CHITCHAT event whose
            // chat reports an error type, whose chat type is not FAQ (case-insensitive), and only
            // for customers without a custom domain.
            if (eventName != null && eventName.equals("CHITCHAT") && isChitChatResponseEmpty(ongoingChat)
                    && !ongoingChat.getChatType().equalsIgnoreCase("FAQ") && !isWhiteLabelCustomer()) {
                LOGGER.log(Level.INFO, "RAZConversation.getConversationResponse(), Help Search Response Builder Triggered");
                HelpSearchResBuilder helpSearchResBuilder = new HelpSearchResBuilder();
                convIntObjArray = helpSearchResBuilder.getInterpretations();
            }
            if (convIntObjArray != null && !convIntObjArray.isEmpty()) {
                // As in the string-response path, history flags depend on whether the raw request
                // carried "qd" details.
                Boolean isQueryForNoHistory = isConvHistoryEmpty();
                ConversationHistory histObj = conversation;
                if (convIntObjArray.size() <= 0) {
                    this.getConversationResponse(ongoingChat, eventName, Query);
                }
                LOGGER.log(Level.INFO, "RAZConversation.getConversationResponse(), Interpretations size : {0}", convIntObjArray.size());
                // Every interpretation's default response is HTML-encoded and wrapped in the same
                // styled div used by the string-based builders.
                convIntObjArray.forEach(i -> {
                    i.setDefaultResponse("<div style=\"line-height: 20px;margin: 0;\">" +IAMEncoder.encodeHTML(i.getDefaultResponse()) + "</div>");
                });
                if (convIntObjArray.size() > 0 && histObj != null) {
                    ConvInterpretation lastConvInt = convIntObjArray.get(convIntObjArray.size() - 1);
                    // A chat asking to reset history marks the shared ConversationHistory itself
                    // as cleared, so the following check can pass that on to the last
                    // interpretation.
                    if (ongoingChat.getResetHistory() != null && ongoingChat.getResetHistory()) {
                        histObj.setIsConvHistoryCleared(Boolean.TRUE);
                    }
                    if ((Boolean) !isQueryForNoHistory && histObj.isConvHistoryCleared()) { //if seperate stroke/GA query is given
                        lastConvInt.setIsConvHistoryCleared(Boolean.TRUE);
                    }
                    if ((Boolean) !isQueryForNoHistory && histObj.isConvHistoryAutoCleared()) {  //if seperate stroke query is given and conversation query exists previously
                        lastConvInt.setIsConvHistoryAutoCleared(Boolean.TRUE);
                    }
                }
                ConvResponse convObj = new ConvResponse();
                // The input shown in the reply is taken from the Query argument, not from nlpStr.
                convObj.setInput(NLPUtil.getUserQuery(Query));
                convObj.setConvInterpretations(convIntObjArray);
                interpretation = (JSONObject) SerializationUtils.toJSON(convObj, ConvSerializer.getMapper());
                //Update NlpStr With EQT Details
                if (histObj != null) {
                    interpretation.put("nlpStr", ConvUtil.updateEqt(new JSONObject(histObj.getQueryJSONString()), autoSuggestEQT).toString());
                } else {
                    interpretation.put("nlpStr", Query);
                }
                return interpretation;
            } else {
                // An empty or null interpretation list yields an empty JSON object.
                return interpretation;
            }
        } catch (Exception exp) {
            // After logging, the method returns the current interpretation, which may be empty or
            // may already be serialized without its "nlpStr" key.
            LOGGER.log(Level.SEVERE, "Exception occurred in getting conversation response using ongoingchat", exp);
        }
        return interpretation;
    }
    
    /**
     * To check the chit chat ongoing chat to response will be empty that means response is only description
     * Only description means: text and video responses are empty or not, that will be mentioned with ErrorType.
     * @param ongoingchat
     * @return boolean
     */
    public boolean isChitChatResponseEmpty(OngoingChat ongoingchat) {
        // Reports the chat's error type, which marks a chitchat reply that carries only a
        // description without text or video content; a null chat or a failing lookup gives false.
        boolean errorType = false;
        try {
            if(ongoingchat == null){
                return errorType;
            }
            if(ongoingchat.getErrorType()){
                errorType = true;
            }
        } catch(Exception exception){
           LOGGER.log(Level.SEVERE, "Exception occurred in checking empty chit chat response", exception);
        }
        return errorType;
    }

    public String[] getCurrentQueryTokens(){
        return this.currentQueryTokens;
    }

    /**
     * Reads "isCustomDomain" from the service context map; a missing key or null context gives
     * false, while a key mapped to null fails on unboxing.
     */
    protected boolean isWhiteLabelCustomer() {
        Map<String, Object> objMap = (Map<String, Object>)serviceContext;
        if(objMap != null && objMap.containsKey("isCustomDomain")) {
            return (Boolean) objMap.get("isCustomDomain");
        }
        return false;
    }

    /**
     * Returns ZiaDetails only when the context map holds a non-null "ziaCustomName"; otherwise
     * null, so callers pass null on to the builder.
     */
    protected ZiaDetails getZiaDetails() {
        Map<String, Object> objMap = (Map<String, Object>)serviceContext;
        String ziaCustomName = null;
        if(objMap != null && objMap.containsKey("ziaCustomName")) {
            ziaCustomName = (String) objMap.get("ziaCustomName");
        }
        if(ziaCustomName != null) {
            return new ZiaDetails(ziaCustomName);
        }
        return null;
    }

    /**
     * checks if nlpStr is a JSON object that has the key.
     *
     * @param key
     */
    public static boolean hasKey(String nlpStr, String key) {
        // Static, so it inspects the given string, not the instance's nlpStr; non-JSON input gives
        // false.
        if(NLPUtil.isJSONObject(nlpStr)) {
            JSONObject obj = new JSONObject(nlpStr);
            return obj.has(key);
        }
        return false;
    }
    
    /**
     * True only when the JSON has an "output" object whose "type" maps to USER_SELECT; missing
     * keys give false, and parse or type errors are logged and give false.
     */
    public static boolean hasUserSelectPayload(String nlpStr, String key){
        if(NLPUtil.isJSONObject(nlpStr)) {
            try {
                JSONObject queryObj = new JSONObject(nlpStr);
                if(!queryObj.has("output")) {
                    return false;
                }
                JSONObject outputObj = queryObj.getJSONObject("output");
                if(!outputObj.has("type")) {
                    return false;
                }
                PayloadType payloadType = NLPUtil.getPayloadType(outputObj.getString("type"));
                if(payloadType != PayloadType.USER_SELECT) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occurred in identifying payload",e);
            }
        }
        return false;
    }
    
    /**
     * Same checks as hasUserSelectPayload, but the "type" must map to SET_CONTEXT.
     */
    public static boolean hasSetContextPayload(String nlpStr, String key){
        if(NLPUtil.isJSONObject(nlpStr)) {
            try {
                JSONObject queryObj = new JSONObject(nlpStr);
                if(!queryObj.has("output")) {
                    return false;
                }
                JSONObject outputObj = queryObj.getJSONObject("output");
                if(!outputObj.has("type")) {
                    return false;
                }
                PayloadType payloadType = NLPUtil.getPayloadType(outputObj.getString("type"));
                if(payloadType != PayloadType.SET_CONTEXT) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occurred in identifying payload",e);
            }
        }
        return false;
    }
    
    /**
     * List-choice variant of the single-interpretation reply: userQuery is used as the trigger
     * name that selects the hint text, the interpretation comes from getInterpretations, and the
     * cleared flags, "nlpStr" and extra parameters are handled as in the string-response builder.
     */
    public JSONObject getConversationResponse(String[] listResponse, String response, String userQuery, Boolean autoClearAfterConversation, HashMap<String, Object> additionalParams, Boolean isSentence) {
        ConvResponse convObj = new ConvResponse();
        Boolean isQueryForNoHistory = isConvHistoryEmpty();
        // The reply's input comes from nlpStr, not from the userQuery argument.
        String userQuer = NLPUtil.getUserQuery(nlpStr);
        ConversationHistory histObj = conversation;
        convObj.setInput(userQuer);
        List<ConvInterpretation> convIntObjArray = new ArrayList<>();
        // getInterpretations does the HTML wrapping here, so no extra div is added in this method.
        ConvInterpretation convInt = getInterpretations(listResponse, response, userQuery);
        convIntObjArray.add(convInt);
        JSONObject queryDetailsObj = ConvUtil.getPreviousConvDetails(this, nlpStr);
        if (convIntObjArray.size() > 0 && histObj != null) {
            ConvInterpretation lastConvInt = convIntObjArray.get(convIntObjArray.size() - 1);
            if ((Boolean) !isQueryForNoHistory && histObj.isConvHistoryCleared()) { //if seperate stroke/GA query is given
                lastConvInt.setIsConvHistoryCleared(Boolean.TRUE);
            }
            if ((Boolean) !isQueryForNoHistory && isChitChat != null && !isChitChat) {  //if seperate stroke/GA query is given and conversation query exists previously
                if (histObj.isConvHistoryAutoCleared()) { // if autoClear is enabled previously 
                    lastConvInt.setIsConvHistoryAutoCleared(Boolean.TRUE);
                }
            }
        }
        convObj.setConvInterpretations(convIntObjArray);
        convObj.setQueryDetails(queryDetailsObj.toMap());
        JSONObject returnObj = (JSONObject) SerializationUtils.toJSON(convObj, ConvSerializer.getMapper());
        if (conversation != null) {
            returnObj.put("nlpStr", ConvUtil.updateEqt(new JSONObject(conversation.getQueryJSONString()), autoSuggestEQT).toString());
        } else {
            returnObj.put("nlpStr", nlpStr.toString());
        }
        if (additionalParams != null && additionalParams.size() > 0 && returnObj.has("interpretations")) {
            JSONArray interpretationsArr =  returnObj.getJSONArray("interpretations");
            if(interpretationsArr.length()> 0) {
                 JSONObject interpretationsObjArr = interpretationsArr.getJSONObject(0);
                for (Map.Entry<String, Object> entry : additionalParams.entrySet()) {
                    String key = entry.getKey();
                    Object value  = entry.getValue();
                    interpretationsObjArr.put(key, value);
                }
                interpretationsArr.put(0, interpretationsObjArr);
            }
           returnObj.put("interpretations", interpretationsArr);
        }
        return returnObj;
    }
    
    /**
     * Turns choice strings into a help-commands UI component with clickable cards and a
     * trigger-specific hint; a null list returns a bare interpretation with no response, and an
     * empty list still builds the component but does not set triggerUI.
     */
    public ConvInterpretation getInterpretations(String[] listResponse, String response, String triggerName){
        ConvInterpretation convInt = new ConvInterpretation();
        try{
            if(listResponse != null){
                if(listResponse.length > 0) {
                    convInt.setTriggerUI(Boolean.TRUE);
                 }
                HelpCommandsUIComponent uiComponent = new HelpCommandsUIComponent();
                uiComponent.setHelpExpl(response);
                // Each choice becomes one card through getObjectsForCard, in the same order as the
                // array.
                JSONArray cardArray = getObjectsForCard(listResponse);

                uiComponent.setQuerysuggestion(cardArray.toList());
                uiComponent.setCommands("Select any one from the above");
                JSONObject commandObj = new JSONObject();
                // An unknown trigger name leaves commandObj empty, and that empty object is still
                // added as the only sample; a null name throws in the switch, which is caught and
                // logged, returning the partly filled interpretation.
                switch (triggerName) {
                    case "MODULE" :
                        commandObj.put("key", "MODULE");
                        commandObj.put("action", "Select any module from above to perform action.");
                        break;
                    case "FORMAT" :
                        commandObj.put("key", "FORMAT");
                        commandObj.put("action", "Select any format from above to perform action.");
                        break;
                    case "MULTIPLEMATCHESINPUT" :
                        commandObj.put("key", "MULTIPLEMATCHESINPUT");
                        commandObj.put("action", "Select any one match from above to perform action.");
                        break;
                    case "COLUMNSNUMBER" :
                        commandObj.put("key", "COLUMNSNUMBER");
                        commandObj.put("action", "Select number of columns.");
                        break;
                    case "COLUMNDATATYPE" :
                        commandObj.put("key", "COLUMNDATATYPE");
                        commandObj.put("action", "Select any one data type from above to perform action.");
                        break;
                    case "SAVEDATA" :
                        commandObj.put("key", "SAVEDATA");
                        commandObj.put("action", "Choose yes to save the information.");
                        break;
                }
                uiComponent.setHelpSamples(new JSONArray().put(commandObj).toList());
                convInt.setUiComponent(uiComponent);
                // The response is wrapped in the styled div without encoding, so callers pass
                // ready-made markup or plain text.
                convInt.setDefaultResponse("<div style=\"line-height: 20px;margin: 0;\">" + response+ "</div>");
                convInt.setIsChitchat(Boolean.TRUE);
            }
        }catch(Exception ex){
            java.util.logging.Logger.getLogger(NLPConversation.class.getName()).log(Level.SEVERE, null, ex);
        }
        return convInt;
    }

    /**
     * Builds one suggestion card per string; for "Sales" it yields query "Sales", queryhtml with
     * "Sales" in a green span, and queryjson {"eqt":[],"eq":"Sales","sugaf":"Sales","qit":1}; a
     * null array throws.
     */
    public JSONArray getObjectsForCard(String[] stringArray){
        JSONArray suggestObjArray = new JSONArray();
        for(String suggestQuery: stringArray){
            JSONObject queryObject = new JSONObject();
            queryObject.put("query", suggestQuery);
            queryObject.put("queryhtml", "<span style=\"color: #34a850;\">"+suggestQuery+"</span> ");
            JSONObject queryJsonObject = new JSONObject();
            queryJsonObject.put("eqt", new JSONArray());
            queryJsonObject.put("eq",suggestQuery);
            queryJsonObject.put("sugaf",suggestQuery);
            queryJsonObject.put("qit",1);
            queryObject.put("queryjson", queryJsonObject);
            suggestObjArray.put(queryObject);
        }
        return suggestObjArray;
    }
}
