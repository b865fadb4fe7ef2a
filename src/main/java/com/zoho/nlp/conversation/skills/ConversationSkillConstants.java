/*
 * Holds string constants for the conversation skill code: skill type names, product action and
 * module names, qd-details type names, an empty placeholder query JSON, and keys for the
 * conversation response JSON.
 */
package com.zoho.nlp.conversation.skills;

public class ConversationSkillConstants {
    //skill types
    public static final String FAQ = "FAQ";
    public static final String CHITCHAT = "CHITCHAT";
    public static final String ZIA = "ZIA";
    public static final String GPTSQL = "GPTSQL";
    public static final String GPTFORMULA = "GPTFORMULA";
    /**
     * These hyphenated values are distinct strings from GPTSQL and GPTFORMULA, so an exact
     * comparison against one spelling never matches the other.
     */
    public static final String OPENAI_GPTSQL = "GPT-SQL";
    public static final String OPENAI_GPTFORMULA = "GPT-FORMULA";
    public static final String INSIGHTS = "INSIGHTS";
    public static final String ACTION = "ACTION";
    public static final String OPEN = "OPEN";
    public static final String LIST = "LIST";
    public static final String SHARE = "SHARE";
    public static final String EXPORT = "EXPORT";
    public static final String MOVE = "MOVE";
    public static final String ADD = "ADD";
    public static final String CREATE = "CREATE";
    /**
     * The constant name drops the underscore but its value keeps it, so the string to compare
     * against is FOLLOW_UP.
     */
    public static final String FOLLOWUP = "FOLLOW_UP";
    public static final String OPENAI = "OPENAI";
    public static final String SEARCH = "SEARCH";
    public static final String SAVE = "SAVE";
    public static final String CREATE_DASHBOARD = "CREATEDASHBOARD";
    public static final String CREATE_SLIDESHOW = "CREATESLIDESHOW";
    //product action types
    public static final String UNKNOWN = "UNKNOWN";
    /**
     * Unlike the upper-case type names above, this value is lower-case, so an exact comparison
     * will not match "DEFAULT".
     */
    public static final String ACTION_DEFAULT = "default";

    //product details
    public static final String MODULE_DASHBOARD = "DASHBOARD";

    //qd-details types
    public static final String QD_TYPE_SCOPED_DETAILS = "SCOPED_DETAILS";
    public static final String QD_TYPE_CLIENT_OUTPUT = "CLIENT_OUTPUT";
    public static final String QD_TYPE_CLIENT_INPUT_PAYLOAD = "CLIENT_INPUT_PAYLOAD";

    //empty dummy qd json
    public static final String QD_EMPTY_DUMMY_JSON = "{\"eq\":\"\",\"eqt\":[{\"tv\":\"\"}],\"sugaf\":\"\",\"qd\":{}}";

    //Generic keys for convResponse
    public static final String JSON_KEY_SKILL_TYPE = "skillType";
    public static final String JSON_KEY_CONV_RESPONSE = "convResponse";
    /**
     * Same text as the qd key inside QD_EMPTY_DUMMY_JSON.
     */
    public static final String JSON_KEY_QD = "qd";
}
