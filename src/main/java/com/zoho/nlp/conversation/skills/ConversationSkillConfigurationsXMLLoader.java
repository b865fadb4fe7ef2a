/*
 * Builds a static registry that maps skill names to SkillInfoHolder entries, then creates skill
 * processors from it by reflection. Up to three XML files are read in turn (base, service,
 * product), each located through LoaderPropertiesUtil for the given service and language and read
 * only when its loading is enabled. Loading must run before getSkillInstance, which only consults
 * the shared map. Each stage logs and swallows its own failure, so a broken file does not stop the
 * later ones.
 */
package com.zoho.nlp.conversation.skills;

import com.zoho.nlp.NLPExceptions;
import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.util.XMLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConversationSkillConfigurationsXMLLoader {
    private static final Logger LOGGER = Logger.getLogger(ConversationSkillConfigurationsXMLLoader.class.getName());
    /**
     * Shared by all callers and only ever added to, never cleared, so a second load merges on top
     * of the first; it is a plain HashMap with no locking.
     */
    public static HashMap<String, SkillInfoHolder> conversationSkillsHashMap = new HashMap<>();
    private static final String SKILL = "skill";
    private static final String IS_DISABLED = "disable";
    private static final String CLASS_NAME = "class-name";
    private static final String SKILL_NAME = "name";
    private static final String COMMA = ",";

    /**
     * Order matters: the first file to define a name fixes its class, so base entries take
     * precedence over service and product ones.
     */
    public static void loadConversationSkillConfigurations(String service, Language language) {
        try{
            loadConversationSkillConfigurationXML(service,language);
            loadServiceConversationSkillConfigurationXML(service,language);
            loadProductConversationSkillConfigurationXML(service, language);
        } catch (Exception e){
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in ConversationSkillXMLLoader.loadSkillConfigurationXML", e);
        }
    }

    private static void loadConversationSkillConfigurationXML(String service, Language language) {
        try {
            FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("BASE_CONVERSATION_SKILL_CONFIGURATION_FILE",
                    service, language);
            if (loaderProperties.isLoadingEnabled()) {
                loadSkillConfigurationsXML(loaderProperties.getFilePath());
            }
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE,"Unexpected exception occurred in ConversationSkillXMLLoader.loadConversationSkillConfigurationXML", e);
        }
    }

    private static void loadServiceConversationSkillConfigurationXML(String service, Language language) {
        try {
            FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("SERVICE_CONVERSATION_SKILL_CONFIGURATION_FILE",
                    service, language);
            if (loaderProperties.isLoadingEnabled()) {
                loadSkillConfigurationsXML(loaderProperties.getFilePath());
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in ConversationSkillXMLLoader.loadServiceConversationSkillConfigurationXML", e);
        }
    }

    private static void loadProductConversationSkillConfigurationXML(String service, Language language) {
        try {
            FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("product.skill.configurations.file",
                    service, language);
            if (loaderProperties.isLoadingEnabled()) {
                loadSkillConfigurationsXML(loaderProperties.getFilePath());
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occuured in ConversationSkillXMLLoader.loadProductConversationSkillConfigurationXML", e);
        }
    }

    private static void loadSkillConfigurationsXML(String filePath) {
        // A null path is skipped quietly; a file that cannot be read or parsed only logs and adds
        // nothing.
        if (filePath != null) {
            File xmlFile = new File(filePath);
            try {
                Document doc = XMLUtil.getNormalizedDocument(xmlFile);
                Element rootElement = doc.getDocumentElement();
                parseConversationSkills(rootElement);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Cannot parse conversation skill configurations xml", e);
            }
        }
    }

    private static void parseConversationSkills(Element rootElement) {
        SkillInfoHolder conversationSkill;
        Element[] skillElements = XMLUtil.getElementsFromTagName(rootElement, SKILL);
        for (Element skillElement : skillElements) {
            conversationSkill = null;
            boolean isDisabled = false;
            String skillNames[] = null, skillImplClass = null;

            if (skillElement.hasAttribute(SKILL_NAME)) {
                // For example name="FAQ, CHITCHAT" yields the keys FAQ and CHITCHAT after
                // trimming; keys are matched case-sensitively.
                skillNames = skillElement.getAttribute(SKILL_NAME).split(COMMA);
            }
            if (skillElement.hasAttribute(IS_DISABLED)) {
                // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1"
                // leaves the skill enabled.
                isDisabled = Boolean.valueOf(skillElement.getAttribute(IS_DISABLED));
            }
            if (skillElement.hasChildNodes()) {
                // getElementsByTagName searches all descendants, not only direct children; with no
                // class-name element the class stays null, and getSkillInstance for that skill
                // then fails to instantiate it.
                NodeList classNames = skillElement.getElementsByTagName(CLASS_NAME);
                // only the first class-name entry is used
                for (int i = 0; i < classNames.getLength(); i++) {
                    skillImplClass = classNames.item(i).getTextContent().trim();
                    break;
                }
            }
            for (String skillName : skillNames) {
                conversationSkill = new SkillInfoHolder(skillName.trim(), skillImplClass, isDisabled);
                // Merge rule: an existing entry keeps its class and can only go from enabled to
                // disabled. E.g. base defines FAQ enabled with class A, then product defines FAQ
                // with disable="true" and class B: FAQ keeps class A but is disabled, and no later
                // definition re-enables it.
                if (conversationSkillsHashMap.containsKey(skillName.trim())) {
                    SkillInfoHolder existingSkill = conversationSkillsHashMap.get(skillName.trim());
                    if (isDisabled) {
                        existingSkill.setIsDisabled(true);
                    }
                } else {
                    conversationSkillsHashMap.put(skillName.trim(), conversationSkill);
                }
            }
        }
    }

    /**
     * Builds a new instance on each call; a null type yields a chit-chat engine only when the
     * query has the initConv key, otherwise null.
     */
    public static ConversationSkillProcessor getSkillInstance(String inputQuery, String skillType)
            throws Exception{
        if (skillType == null) {
            return NLPConversation.hasKey(inputQuery, "initConv") ? new ChitChatSkillEngine() : null;
        }

        if (!conversationSkillsHashMap.containsKey(skillType)) {
            LOGGER.log(Level.SEVERE,"Undefined skill type: {0} ", skillType);
            throw new NLPException(NLPExceptions.UNDEFINED_CONV_SKILL_TYPE_FOUND);
        }
        try {
            SkillInfoHolder skillDetails = conversationSkillsHashMap.get(skillType);
            if (skillDetails.isDisabled()) {
                LOGGER.log(Level.SEVERE,"Requested conversation skill type {0} is not enabled.", skillType);
                throw new NLPException(NLPExceptions.CONV_SKILL_TYPE_DISABLED);
            }
            String className = skillDetails.getSkillImpl();
            // The configured class needs an accessible no-argument constructor and must implement
            // ConversationSkillProcessor; reflection or cast failures are logged and rethrown as
            // CANNOT_INIT_CONV_SKILL_TYPE.
            return (ConversationSkillProcessor) Class.forName(className).newInstance();
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE,"Error instantiating skill ", ex);
            throw new NLPException(NLPExceptions.CANNOT_INIT_CONV_SKILL_TYPE);
        }
    }
}
