/*
 * Bundles the objects built while one request was processed: the current, previous and extracted
 * query details, the interpreter, the two span arrays, the JSON handler, preprocessing output, the
 * conversation, the skill data and the client information. All twelve fields are set only by the
 * constructor and read through getters, so the snapshot never switches to other objects. The
 * objects themselves are shared, not copied, so a change made through any getter shows to every
 * holder of the snapshot.
 */
package com.zoho.nlp.conversation;

import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.engine.PreProcessedInfo;
import com.zoho.nlp.querydetails.QueryDetails;

import org.json.JSONObject;

/**
 * Snapshot of the state the conversation core built for one request.
 */
public class ConversationDetails {

    private QueryDetails queryDetails;
    private QueryDetails previousQueryDetails;
    private ASInterpreter asInterpreter;
    /**
     * Stored by reference, so an edit to an element of this array or of refinedASSpans reaches
     * every caller holding it.
     */
    private ASSpan[] tokenizedOrgASSpans;
    private ASSpan[] refinedASSpans;
    private ASJSONHandlerInterface aSJSONHandler;
    private PreProcessedInfo preProcessedInfo;
    private NLPConversation nlpConversation;
    private SkillDetails skillDetails;
    private SkillObjectHolder skillObjectHolder;
    private QueryDetails extractedQueryDetails;
    /**
     * This is a mutable JSONObject returned directly, so keys added by one caller are seen by the
     * others.
     */
    private JSONObject clientInformation;

    /**
     * Arguments are kept as given without null checks. The three QueryDetails parameters are the
     * same type, so their order must match the fields.
     */
    public ConversationDetails(QueryDetails queryDetails, QueryDetails previousQueryDetails, ASInterpreter asInterpreter, ASSpan[] tokenizedOrgASSpans, ASSpan[] refinedASSpans, ASJSONHandlerInterface aSJSONHandler, PreProcessedInfo preProcessedInfo, NLPConversation nlpConversation, SkillDetails skillDetails, SkillObjectHolder skillObjectHolder, QueryDetails extractedQueryDetails, JSONObject clientInformation) {
        this.queryDetails = queryDetails;
        this.previousQueryDetails = previousQueryDetails;
        this.asInterpreter = asInterpreter;
        this.tokenizedOrgASSpans = tokenizedOrgASSpans;
        this.refinedASSpans = refinedASSpans;
        this.aSJSONHandler = aSJSONHandler;
        this.preProcessedInfo = preProcessedInfo;
        this.nlpConversation = nlpConversation;
        this.skillDetails = skillDetails;
        this.skillObjectHolder = skillObjectHolder;
        this.extractedQueryDetails = extractedQueryDetails;
        this.clientInformation = clientInformation;
    }

    public QueryDetails getQueryDetails() {
        return queryDetails;
    }

    public QueryDetails getPreviousQueryDetails() {
        return previousQueryDetails;
    }

    public ASInterpreter getAsInterpreter() {
        return asInterpreter;
    }

    public ASSpan[] getTokenizedOrgASSpans() {
        return tokenizedOrgASSpans;
    }

    public ASSpan[] getRefinedASSpans() {
        return refinedASSpans;
    }

    public ASJSONHandlerInterface getaSJSONHandler() {
        return aSJSONHandler;
    }

    public PreProcessedInfo getPreProcessedInfo() {
        return preProcessedInfo;
    }

    public NLPConversation getNlpConversation() {
        return nlpConversation;
    }

    public SkillDetails getSkillDetails() {
        return skillDetails;
    }

    public SkillObjectHolder getSkillObjectHolder() {
        return skillObjectHolder;
    }

    public QueryDetails getExtractedQueryDetails() {
        return extractedQueryDetails;
    }

    public JSONObject getClientInformation() {
        return clientInformation;
    }
}
