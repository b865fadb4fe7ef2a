/*
 * Runs the general interpretation engine as a conversation skill. processSkill builds a fresh
 * RAZEngine for the database, passes it the user properties and skill holder, and interprets the
 * sentence against previousQueryDetails. It then tags the result as skill type ZIA.
 * getConversationResponse renders that engine's queries through the RAZConversation, so it relies
 * on processSkill having run first. No entities are reported missing, and additional data is
 * always accepted.
 */
package com.zoho.nlp.raz.conversation.skills;

import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.skills.ConversationSkillProcessor;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.raz.engine.RAZEngine;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ZiaSkillEngine extends ConversationSkillProcessor {

    /**
     * Set anew by each processSkill call and read by getRazEngine and getConversationResponse.
     */
    protected RAZEngine nlpEngine;

    @Override
    public void processSkill(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        try {
            nlpEngine = new RAZEngine(dbDetails, Boolean.TRUE);
            nlpEngine.setUserPropertiesMap(userPropertiesMap);
            nlpEngine.setSkillInfoHolder(skillInfoHolder);
            nlpEngine.interpret(sentence, previousQueryDetails, serviceContext, language);
            nlpEngine.getQueryDetails().setSkillType("ZIA");
            // The answered query details are the ones this turn hands back as "qd".
            queryDetails = nlpEngine.getQueryDetails();
        } catch (Exception ex) {
            // Failures are logged and rethrown unchecked, so callers see an IllegalStateException
            // wrapping the original cause.
            Logger.getLogger(ZiaSkillEngine.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalStateException(ex);
        }
    }

    public RAZEngine getRazEngine() {
        return nlpEngine;
    }

    @Override
    public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object resp) throws Exception {
        return ((RAZConversation) nlpConversation).getConversationResponse(sentence, nlpEngine.getQueries(), dbDetails);
    }

    @Override
    public String[] getMissingEntities() {
        // An empty array tells the caller there is never anything to ask the user for before
        // answering.
        return new String[0];
    }

    @Override
    public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        return Boolean.TRUE;
    }

    public void setNlpConversation(NLPConversation nlpConversation) {
        this.nlpConversation = nlpConversation;
    }
}
