/*
 * Handles a structured payload request instead of free text. processSkill parses the sentence as
 * JSON and copies its "output" values and client input into the inherited queryDetails through
 * ActionSkillHelper. It then runs the action skill with the previous query details, the skill
 * objects and the matches handler. getConversationResponse ignores its inputs and serializes a
 * fixed response with empty input and a single chitchat interpretation. Follow-up entity and
 * additional-data checks both always return true.
 */
package com.zoho.nlp.conversation.skills;

import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvResponse;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.conversation.skills.action.ActionSkillHelper;
import com.zoho.nlp.data.bind.serialization.SerializationUtils;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class PayloadProcessor extends ConversationSkillProcessor {

    private static final Logger LOGGER = Logger.getLogger(PayloadProcessor.class.getName());

    @Override
    public void processSkill(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        // The sentence must be JSON object text with an "output" object; otherwise org.json throws
        // a JSONException out of this method.
        JSONObject queryObj = new JSONObject(sentence);
        JSONObject outputObj = queryObj.getJSONObject("output");
        // Each update runs only when its key is present; when both keys exist, the values are
        // applied before the client input.
        if(outputObj.has("values")) {
            ActionSkillHelper.updatePayloadValuesIntoQueryDetails(queryDetails, actionSkillMatchesHandler, outputObj, dbDetails);
        }
        if(outputObj.has("clientInput")) {
            ActionSkillHelper.updatePayloadClientInputIntoQueryDetails(queryDetails, actionSkillMatchesHandler, outputObj, dbDetails);
        }

        // Runs whether or not either key was found, so the skill may proceed with unchanged query
        // details.
        ActionSkillHelper.processSkill(queryDetails, previousQueryDetails, skillObjectHolder, actionSkillMatchesHandler, serviceContext, dbDetails);
    }

    @Override
    public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) throws Exception {
        // Starts as an empty object, so a serialization failure still returns {} after being
        // logged.
        JSONObject convResponseJson = new JSONObject();
        try {
            ConvResponse convResponse = new ConvResponse();
            convResponse.setInput("");

            List<ConvInterpretation> interpretations = new ArrayList<>();
            ConvInterpretation interpretation = new ConvInterpretation();
            // Marks the only interpretation as chitchat, so the response carries no skill-specific
            // interpretation.
            interpretation.setIsChitchat(Boolean.TRUE);
            interpretations.add(interpretation);
            convResponse.setConvInterpretations(interpretations);

            convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse, ConvSerializer.getMapper());
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in processing payload request.", e);
        }
        return convResponseJson;
    }

    @Override
    public String[] getMissingEntities() {
        return new String[0];
    }

    @Override
    public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        return true;
    }

    @Override
    public Boolean processFollowupEntity(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        return true;
    }

    @Override
    public Boolean isQDCopyNeeded() {
        return Boolean.FALSE;
    }
}
