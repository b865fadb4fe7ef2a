/*
 * Produces SQL-query replies for a conversation skill backed by an OpenAI generator.
 * getChatGPTResponse asks the subclass's processAnalyticsSide for query text and stores each
 * answer as tokens of a CHATGPT_SYSTEM_OUTPUT entity in queryDetails, appending across continued
 * turns. When the feature is on, getConversationResponse and getOutputComponentJson both bump a
 * GPT_ITERATION_COUNT entity. Each then reads the errorType in chatGPTJson to pick an error text,
 * or else uses the stored output and title. The first wraps the result into a conversation reply,
 * the second into UI components. switchSkill decides when another skill may take over.
 */
package com.zoho.nlp.raz.conversation.skills;

import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.action.UIComponents.UIComponentsUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply only processAnalyticsSide; queryDetails, previousQueryDetails, chatGPTJson,
 * output, title and isOpenAIEnabled are inherited and read here, and output is also overwritten
 * with error text by the response methods.
 */
public abstract class SQLQueryGeneratorSkillEngine extends ChatGPTSkillEngine {

    private static final Logger LOGGER = Logger.getLogger(SQLQueryGeneratorSkillEngine.class.getName());
    /**
     * Receives the serialized system/user chat, the chosen table ids and the database id, and
     * returns the generated query; getChatGPTResponse treats a null return as a failure and turns
     * it into a hint or an unsupported message.
     */
    public abstract String processAnalyticsSide(String chatGPTInput, Long[] tableIdsArr, Long dbId, Object serviceContext);

    @Override
    public JSONObject getChatGPTResponse(Object serviceContext, DBDetails dbDetails, String modelPrompt) {
        // This default survives only when the feature is enabled but getTableIdArr returns null,
        // because no branch below replaces it then.
        String gptOutput = "No Table information given for SQL Query creation";

        JSONArray chatGPTInput = getSystemVsUserChat();
        NLPTracer.startMethodAction("SQL Chatgpt Process", new StringTrace("SQL GPT Input : " + chatGPTInput.toString()), Boolean.TRUE);

        Boolean clearConversation = Boolean.FALSE;
        // The config is looked up per database id; its enabled flag gates all generation, and its
        // error message becomes the output when the flag is off.
        AskZiaOpenAIConfig openAIConfig = getOpenAIConfig(serviceContext, (Long) dbDetails.getDbId());
        Boolean isOpenAIEnabled = openAIConfig.getIsOpenAIEnabled();
        Long[] tableIdsArr = getTableIdArr();
        if (isOpenAIEnabled) {
            if (tableIdsArr != null) {
                gptOutput = processAnalyticsSide(chatGPTInput.toString(), tableIdsArr, (Long) dbDetails.getDbId(), serviceContext);
                if (gptOutput != null) {
                    // On a continued or form turn the existing entity is extended, so its tokens
                    // keep every answer in order; a first answer gives [q1], and a continued turn
                    // then gives [q1, q2].
                    if ((previousQueryDetails.getContextType() == ContextType.CONTINUE) || (previousQueryDetails.getContextType() == ContextType.FORM)) {
                        QDCommonEntity entityInfo = ConvUtil.getCommonEntityByType(queryDetails, "CHATGPT_SYSTEM_OUTPUT");
                        String[] prevOutputEntityTokensArr = entityInfo.getTokens();
                        ArrayList<String> prevOutputEntityTokensList = new ArrayList<>();
                        prevOutputEntityTokensList.addAll(Arrays.asList(prevOutputEntityTokensArr));
                        prevOutputEntityTokensList.add(gptOutput);
                        entityInfo.setTokens(prevOutputEntityTokensList.toArray(new String[prevOutputEntityTokensList.size()]), Boolean.TRUE);
                    } else {
                        // Any other context starts the history over with a new entity holding only
                        // this answer, attached to queryDetails.
                        QDCommonEntity previousOutputEntityInfo = ConvUtil.createAndGetQDCommonEntity(queryDetails, "CHATGPT_SYSTEM_OUTPUT", null);
                        String[] prevOutputEntityTokensArr = new String[1];
                        prevOutputEntityTokensArr[0] = gptOutput;
                        previousOutputEntityInfo.setTokens(prevOutputEntityTokensArr, Boolean.TRUE);
                        queryDetails.addEntityInfo(previousOutputEntityInfo);
                    }
                } else {
                    // A null result with an empty table list on a non-continued turn asks for
                    // tables; a failure with tables given, or inside a continued context, gets the
                    // unsupported message and sets clearConversation.
                    if ((tableIdsArr.length <= 0) && (queryDetails.getContextType() != ContextType.CONTINUE)) {
                        gptOutput = "Please mention the tables you want to include in the sql query for better results, if not I can suggest a generic sql query for your input";
                    } else {
                        gptOutput = "This query is not supported. If you want to create a visualisation using Zia, please exit the context by clicking<button class='za-link-button'>here</button>.";
                        clearConversation = Boolean.TRUE;
                    }
                }
            }
        } else {
            gptOutput = openAIConfig.getErrorMessage();
            clearConversation = Boolean.TRUE;
        }
        // Only the final text is returned, under the key "output".
        JSONObject convResp = new JSONObject();
        convResp.put("output", gptOutput);
        NLPTracer.endMethodAction("SQL Chatgpt Process", new StringTrace("SQL GPT Output : " + gptOutput));
        return convResp;
    }

    @Override
    public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) throws Exception {
        NLPTracer.addMessageAction("SQLQueryGeneratorSkillEngine.getConversationResponse", new StringTrace(""));
        // nlpConversation is used as a RAZConversation so it can assemble the final reply at the
        // end of this method.
        RAZConversation conversation = (RAZConversation) nlpConversation;

        Boolean clearConversation = Boolean.FALSE;
        String additionalInfo = null;

        HashMap<String, Object> outputAdditionalParams = new HashMap<>();
        // The openAISkill flag starts at 1 and drops to 0 only on the first turn when no tables
        // are known.
        outputAdditionalParams.put("openAISkill", 1);
        // Encoding is switched off wherever the output is the unsupported message, which carries
        // button markup, or the config error text.
        Boolean encodeOutput = Boolean.TRUE;
        try {
            if (this.isOpenAIEnabled) {
                QDCommonEntity iterationEntityInfo = null;
                // The counter is looked up and created under "GPT_ITERATION_COUNT", so later
                // turns find the entity created on the first turn.
                if (ConvUtil.getCommonEntityByType(queryDetails, "GPT_ITERATION_COUNT") == null) {
                    iterationEntityInfo = ConvUtil.createAndGetQDCommonEntity(queryDetails, "GPT_ITERATION_COUNT", null);
                    iterationEntityInfo.setValue(1);
                    queryDetails.addEntityInfo(iterationEntityInfo);
                } else {
                    iterationEntityInfo = ConvUtil.getCommonEntityByType(queryDetails, "GPT_ITERATION_COUNT");
                    // A counter of 1 after the first turn becomes 2 on the second, so the "provide
                    // table information" branch below can fire only on the first turn.
                    iterationEntityInfo.setValue(iterationEntityInfo.getValue() + 1);
                }
                JSONArray chatGPTInput = getSystemVsUserChat();

                Long[] tableIdsArr = getTableIdArr();

                outputAdditionalParams.put("output", this.output);
                outputAdditionalParams.put("title", this.title);

                // additionalInfo is computed before errors are inspected; the chitchat and
                // missing-table branches reset it to null so nothing extra is shown.
                additionalInfo = getAdditionalInfo(tableIdsArr, chatGPTInput.toString());

                // Branch order matters: key or token-limit errors and chitchat come first, and the
                // first-turn table check precedes INVALID_RESPONSE_FOR_THE_PROMPT. A first-turn
                // invalid response with no tables therefore gets the table hint. Any other
                // errorType leaves output as it was.
                if (this.chatGPTJson.has("errorType")) {
                    String errorType = this.chatGPTJson.getString("errorType");
                    if (errorType.equals("OPENAI_INVALID_APIKEY") || errorType.equals("OPENAI_TOKEN_LIMIT_EXCEEDED")) {
                        outputAdditionalParams.put("errorType", "SERVER_ERROR");
                        if (this.chatGPTJson.has("errorMsg")) {
                            this.output = this.chatGPTJson.getString("errorMsg");
                        } else {
                            this.output = "Issue in OpenAI key. Kindly update it";
                        }
                        clearConversation = Boolean.TRUE;
                    } else if (errorType.equals("ZIA_CHITCHAT")) {
                        this.output = "Conversation Cleared";
                        clearConversation = Boolean.TRUE;
                        outputAdditionalParams.put("errorType", "CHITCHAT_ERROR");
                        additionalInfo = null;
                    } else if (iterationEntityInfo.getValue() <= 1 && tableIdsArr.length == 0) {
                        this.output = "Please provide table information to get better results";
                        outputAdditionalParams.put("openAISkill", 0);
                        additionalInfo = null;
                    } else if (errorType.equals("INVALID_RESPONSE_FOR_THE_PROMPT")) {
                        outputAdditionalParams.put("errorType", "SERVER_ERROR");
                        this.output = "This query is not supported. If you want to create a visualisation using Zia, please exit the context by clicking<button class='za-link-button'>here</button>.";
                        encodeOutput = Boolean.FALSE;
                    }
                }
            } else {
                // Feature id 3 is passed to the config lookup here, unlike the two-argument lookup
                // in getChatGPTResponse; the config's error key and the id go into the params for
                // the client.
                int featureId = 3;
                AskZiaOpenAIConfig openAIConfig = getOpenAIConfig(featureId, serviceContext, (Long) dbDetails.getDbId());
                outputAdditionalParams.put("errorType", openAIConfig.getErrorKey());
                outputAdditionalParams.put("featureId", featureId);
                this.output = openAIConfig.getErrorMessage();
                encodeOutput = Boolean.FALSE;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured in Formula SKill Conv Response", e);
            outputAdditionalParams.put("errorType", "SERVER_ERROR");
            this.output = "This query is not supported. If you want to create a visualisation using Zia, please exit the context by clicking<button class='za-link-button'>here</button>.";
            encodeOutput = Boolean.FALSE;
        }
        // Output, extra info, clear flag, params and encoding choice are handed together to the
        // conversation to form the response JSON.
        JSONObject convResp = conversation.getConversationResponse(this.output, additionalInfo, clearConversation, outputAdditionalParams, encodeOutput);
        NLPTracer.addMessageAction("SQLQueryGeneratorSkillEngine.getConversationResponse", new StringTrace("SQL conversation Output : " + this.output));
        // The full response JSON is traced only when RAZUtil enables showing OpenAI input in
        // output.
        if (RAZUtil.showOpenAIInputInOutput()) {
            NLPTracer.addMessageAction("SQLQueryGeneratorSkillEngine.getConversationResponse", new StringTrace("Overall SQL conversation Output : " + convResp.toString()));
        }
        NLPTracer.endMethodAction("SQLQueryGeneratorSkillEngine.getConversationResponse", new StringTrace(""));

        return convResp;
    }

    /**
     * Allows leaving this skill only when the switch feature is on. With a scoped skill, that
     * happens whenever the current and previous skill types differ, ignoring case. Without a
     * scope, it happens only when the current type is exactly GPTFORMULA or GPT-FORMULA.
     */
    @Override
    public Boolean switchSkill(SkillDetails currentSkillType, SkillDetails previousSkillType, SkillDetails scopedSkillDetails) {
        if (RAZUtil.isOpenAISwitchSkillEnabled()) {
            if ((scopedSkillDetails != null && !currentSkillType.getSkillType().equalsIgnoreCase(previousSkillType.getSkillType()))) {
                return Boolean.TRUE;
            } else if ((scopedSkillDetails == null && ((currentSkillType.getSkillType().equals("GPTFORMULA")) || (currentSkillType.getSkillType().equals("GPT-FORMULA"))))) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Follows the same decision order as getConversationResponse but returns early with components
     * for each case. When the feature is off, the config error comes first, then a form prompt for
     * missing entities, both before the iteration counter is touched.
     */
    @Override
    public JSONArray getOutputComponentJson(String[] missingEntitiesArr, Object serviceContext, DBDetails dbDetails) {
        JSONArray outputJsonArr = new JSONArray();
        try {
            if (!this.isOpenAIEnabled) {
                int featureId = 3;
                AskZiaOpenAIConfig openAIConfig = getOpenAIConfig(featureId, serviceContext, (Long) dbDetails.getDbId());
                outputJsonArr.put(UIComponentsUtil.getHTMLComponent(openAIConfig.getErrorMessage(), openAIConfig.getErrorKey()));
                return outputJsonArr;
            }
            // Because this check precedes the counter update, a turn spent asking for missing
            // entities is not counted as an iteration.
            if (missingEntitiesArr.length > 0) {
                String formBotOutput = getFormBotStr(missingEntitiesArr, dbDetails);
                outputJsonArr.put(UIComponentsUtil.getTextComponent(formBotOutput));
                return outputJsonArr;
            }
            QDCommonEntity iterationEntityInfo = null;
            if (ConvUtil.getCommonEntityByType(queryDetails, "GPT_ITERATION_COUNT") == null) {
                iterationEntityInfo = ConvUtil.createAndGetQDCommonEntity(queryDetails, "GPT_ITERATION_COUNT", null);
                iterationEntityInfo.setValue(1);
                queryDetails.addEntityInfo(iterationEntityInfo);
            } else {
                iterationEntityInfo = ConvUtil.getCommonEntityByType(queryDetails, "GPT_ITERATION_COUNT");
                iterationEntityInfo.setValue(iterationEntityInfo.getValue() + 1);
            }
            // The returned chat array is discarded here; only the table ids fetched next feed the
            // checks below.
            getSystemVsUserChat();
            Long[] tableIdsArr = getTableIdArr();
            if (this.chatGPTJson.has("errorType")) {
                String errorType = this.chatGPTJson.getString("errorType");
                if (errorType.equals("OPENAI_INVALID_APIKEY") || errorType.equals("OPENAI_TOKEN_LIMIT_EXCEEDED")) {
                    String currentMessage = null;
                    if (this.chatGPTJson.has("errorMsg")) {
                        currentMessage = this.chatGPTJson.getString("errorMsg");
                    } else {
                        currentMessage = "Issue in OpenAI key. Kindly update it";
                    }
                    outputJsonArr.put(UIComponentsUtil.getTextComponent(currentMessage, "SERVER_ERROR"));
                    return outputJsonArr;
                } else if (errorType.equals("ZIA_CHITCHAT")) {
                    outputJsonArr.put(UIComponentsUtil.getTextComponent("Conversation Cleared", "CHITCHAT_ERROR"));
                    return outputJsonArr;
                } else if (iterationEntityInfo.getValue() <= 1 && tableIdsArr.length == 0) {
                    outputJsonArr.put(UIComponentsUtil.getTextComponent("Please provide table information to get better results"));
                    return outputJsonArr;
                } else if (errorType.equals("INVALID_RESPONSE_FOR_THE_PROMPT")) {
                    outputJsonArr.put(UIComponentsUtil.getHTMLComponent("This query is not supported. If you want to create a visualisation using Zia, please exit the context by clicking<button class='za-link-button'>here</button>.", "SERVER_ERROR"));
                    return outputJsonArr;
                }
            }
            // With no recognised error, the query and title are shown as a query table, followed
            // by a confirmation with "Open in Editor" and "Preview" buttons.
            outputJsonArr.put(UIComponentsUtil.getQueryTableComponent(this.output, this.title));
            JSONArray buttonsObjArr = new JSONArray();
            JSONObject buttonObj1 = UIComponentsUtil.getButtonComponent("Open in Editor", "Open");
            buttonsObjArr.put(buttonObj1);
            JSONObject buttonObj2 = UIComponentsUtil.getButtonComponent("Preview", "Preview");
            buttonsObjArr.put(buttonObj2);
            outputJsonArr.put(UIComponentsUtil.getConfirmationComponent("Creating SQL Query", buttonsObjArr));
            return outputJsonArr;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured in Formula SKill Conv Response", e);
            outputJsonArr.put(UIComponentsUtil.getHTMLComponent("This query is not supported. If you want to create a visualisation using Zia, please exit the context by clicking<button class='za-link-button'>here</button>.", "SERVER_ERROR"));
            return outputJsonArr;
        }
    }
}
