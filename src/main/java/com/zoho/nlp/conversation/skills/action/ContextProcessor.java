/*
 * Handles a JSON payload sent by the client instead of a spoken sentence. processSkill parses the
 * sentence and copies the "values" and "clientInput" parts of its "output" object into the
 * inherited queryDetails through ActionSkillHelper and the matches handler. The reply is always a
 * single chitchat interpretation with empty input. No entities are ever reported missing, and any
 * additional data is accepted as valid.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvResponse;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.conversation.skills.ConversationSkillProcessor;
import com.zoho.nlp.data.bind.serialization.SerializationUtils;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * This class deals with context skill input which are sent by client.
 * <br>This class loads values from context and update queryDetails with them.
 */
public class ContextProcessor extends ConversationSkillProcessor {
    
    private static final Logger LOGGER = Logger.getLogger(ContextProcessor.class.getName());

    @Override
    public void processSkill(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        // The sentence must be JSON object text with an "output" object; otherwise org.json
        // throws, and since nothing here catches it, the exception reaches the caller.
        JSONObject queryObj = new JSONObject(sentence);
        JSONObject outputObj = queryObj.getJSONObject("output");
        
        // Each part is applied only when its key is present, values first and then clientInput, so
        // a payload with both updates queryDetails twice in that order.
        if(outputObj.has("values")){
            ActionSkillHelper.updatePayloadValuesIntoQueryDetails(queryDetails, actionSkillMatchesHandler, outputObj, dbDetails);
        }
        if(outputObj.has("clientInput")){
            ActionSkillHelper.updatePayloadClientInputIntoQueryDetails(queryDetails, actionSkillMatchesHandler, outputObj, dbDetails);
        }

    }

    @Override
    public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) throws Exception {
        // Stays empty if building or serializing the response fails, since the exception is only
        // logged.
        JSONObject convResponseJson = new JSONObject();
        try {
            ConvResponse convResponse = new ConvResponse();
            
            // Input is empty because the request was a payload rather than user text.
            convResponse.setInput("");
            List<ConvInterpretation> interpretations = new ArrayList<>();
            ConvInterpretation interpretation = new ConvInterpretation();
            // The single interpretation carries only the chitchat flag and no output text.
            interpretation.setIsChitchat(Boolean.TRUE);
            interpretations.add(interpretation);
            convResponse.setConvInterpretations(interpretations);

            convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse, ConvSerializer.getMapper());

        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in processing payload context request.", e);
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
    public Boolean isQDCopyNeeded() {
        // Unlike engines that rely on the default, this processor reports FALSE for every request.
        return Boolean.FALSE;
    }

}
