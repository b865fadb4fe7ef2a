/*
 * Decides whether a sentence is a follow-up to the previous query. It sends the model a single
 * user turn that carries the previous action and module when they are known. getSkillType passes
 * that turn to the subclass's getChatGPTResponse with no data model and reads only the isFollowUp
 * flag from the reply. A follow-up inherits the previous query's skill type, and anything else
 * yields null. The result is cached in skillDetails, which getFollowupDetails reads, so
 * getSkillType must run first on the same instance.
 */
package com.zoho.nlp.raz.conversation.classifier;

import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OpenAIActionSkillHelper extends com.zoho.nlp.conversation.classifier.SkillIdentifier {

    private static final Logger LOGGER = Logger.getLogger(OpenAISkillIdentifier.class.getName());

    /**
     * Latest classification result. It is set only when a non-null response arrives, so otherwise
     * it keeps the value from an earlier call on this instance.
     */
    private SkillDetails skillDetails;

    public abstract JSONObject getChatGPTResponse(String inputJson, String dataModel, Long dbId, Object context);

    @Override
    public String getSkillType(String sentence) {
        NLPTracer.startMethodAction("OpenAIActionSkillHelper.getSkillType", new StringTrace(""), true);
        Long startTime = System.currentTimeMillis();

        String skillType = null;

        try {
            if(sentence != null && !sentence.trim().isEmpty()) {
                JSONArray inputJSONArr = getOpenAIInputArr(sentence, previousQueryDetails);
                NLPTracer.addMessageAction("OpenAIActionSkillHelper.getSkillType", new StringTrace("Action Skill Helper Classifier Input: " + inputJSONArr));

                org.json.JSONObject response = getChatGPTResponse(inputJSONArr.toString(), null, (Long) dbDetails.getDbId(), serviceContext);
                LOGGER.log(Level.INFO, "Action Skill Helper response : {0}", response);

                if(response != null) {
                    // A reply without isFollowUp counts as not a follow-up.
                    Boolean isFollowUp = response.optBoolean("isFollowUp", false);

                    FollowupDetails followupDetails = new FollowupDetails(isFollowUp);

                    skillType = getSkillType(followupDetails);
                    skillDetails = new SkillDetails(null, skillType, null, null, followupDetails);

                    NLPTracer.addMessageAction("OpenAIActionSkillHelper.getSkillType", new StringTrace("Action Skill Helper Classifier Output: " + response));
                }
            }
        }
        catch (Exception e) {
            // Any failure, including one from the model call, is logged. The method still closes
            // the trace and returns whatever skillType holds, which is null unless already
            // assigned.
            LOGGER.log(Level.SEVERE, "Exception occurred while finding skill type using OpenAI", e);
        }

        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("OpenAIActionSkillHelper.getSkillType", new StringTrace(""), startTime,
                endTime, TimeNotation.MILLI_SECOND, true);

        return skillType;
    }

    @Override
    public Boolean isExtractionNeeded(String sentence, String skillType, FollowupDetails followupDetails) {
        return false;
    }

    @Override
    public Boolean isClassifierNeeded() {
        return true;
    }

    /**
     * A follow-up reuses the previous query's skill type, which requires previousQueryDetails to
     * be set; any other case gives null.
     */
    public String getSkillType(FollowupDetails followupDetails) {
        if(followupDetails.getIsFollowup()) {
            return previousQueryDetails.getSkillType();
        }
        return null;
    }

    /**
     * Example: previous action a, module m and query q give
     * [{"role":"user","content":{"previous":{"action":a,"module":m},"query":q}}]. With neither
     * action nor module known, the content is just q.
     */
    private JSONArray getOpenAIInputArr(String userQuery, QueryDetails previousQueryDetails){
        JSONArray chat = new JSONArray();
        JSONObject inputJSON = new JSONObject();
        JSONObject prevQueryActionModule = new JSONObject();

        if(previousQueryDetails != null) {
            String action = previousQueryDetails.getActionType();
            String module = previousQueryDetails.getActionModule();
            if(action != null) {
                prevQueryActionModule.put("action",action);
            }
            if(module != null) {
                prevQueryActionModule.put("module", module);
            }
            // Only a non-empty object is attached, so missing previous context adds no "previous"
            // key.
            if (prevQueryActionModule.length() > 0) {
                inputJSON.put("previous",prevQueryActionModule);
            }
        }

        JSONObject userJSON = new JSONObject();
        userJSON.put("role", "user");

        // With previous action/module context the content is a JSON object, otherwise the plain query
        if (prevQueryActionModule.length() > 0) {
            inputJSON.put("query", userQuery);
            userJSON.put("content", inputJSON);
        } else {
            userJSON.put("content", userQuery);
        }

        chat.put(userJSON);
        return chat;
    }

    @Override
    public FollowupDetails getFollowupDetails(String sentence, String skillType) {
        // When the cached result is not a follow-up, the previous query's context type is reset to
        // NORMAL as a side effect. The stored object itself is returned, not a new one.
        if(skillDetails != null) {
            FollowupDetails followupDetails = skillDetails.getFollowupDetails();
            if(followupDetails != null && !followupDetails.getIsFollowup() && previousQueryDetails != null) {
                previousQueryDetails.setContextType(ContextType.NORMAL);
            }

            return skillDetails.getFollowupDetails();
        } else {
            // Before any successful classification, no follow-up is reported.
            return new FollowupDetails(false);
        }

    }
}
