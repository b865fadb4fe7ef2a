/*
 * Holds the JSON key names and role values shared by the LLM insight code.
 */
package com.zoho.nlp.insights.openai;

public class InsightsLLMConstants {

    /**
     * Matches the literal key under which each feature's getChatGPTResponse stores its result
     * string.
     */
    public static final String OPENAI_JSON_KEY_OUTPUT = "output";
    public static final String OPENAI_JSON_KEY_ROLE = "role";
    public static final String OPENAI_JSON_KEY_CONTENT = "content";
    /**
     * Role values for entries in a chat message array, used with the role and content keys above.
     */
    public static final String OPENAI_ROLE_USER = "user";
    public static final String OPENAI_ROLE_ASSISTANT = "assistant";
    public static  final String OPENAI_JSON_KEY_OPENAI_SKILL_TYPE = "openAISkill";


    public static  final String OPENAI_JSON_KEY_TITLE = "title";
    public static  final String OPENAI_JSON_KEY_TABLE_OBJ_ID = "tableObjId";
    public static  final String OPENAI_JSON_KEY_ERROR_TYPE = "errorType";
    public static  final String OPENAI_JSON_KEY_ERROR_MESSAGE = "errorMsg";
   public static final String OPENAI_JSON_KEY_FEATURE_ID = "featureId";
    public static final String DATA  = "data";
    public static final String COLUMN_TYPES  = "column_types";


}
