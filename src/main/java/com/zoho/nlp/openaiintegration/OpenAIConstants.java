/*
 * Holds constants for asking OpenAI models for synonyms of columns and tiles: property keys,
 * default parameters, prompt templates, request and response key names, known model ids, an
 * output-cleanup regex and separators. There is no state or method, and every field is static and
 * final. The prompt templates take numbered placeholders, whose order differs between templates.
 */
package com.zoho.nlp.openaiintegration;

public class OpenAIConstants {

	// SECTION: Properties
	// SECTION: Column/Tile Synonyms
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT = "RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT";
	/**
	 * Each property key's value spells its own constant name, so a field can be renamed without
	 * changing the key as long as its value stays.
	 */
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_TABLE = "RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_TABLE";
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_DOMAIN = "RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_DOMAIN";
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_LANG = "RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_LANG";
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_LANG_DOMAIN = "RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_LANG_DOMAIN";
	/**
	 * There is a separate set of model, temperature and max-token keys for the text API and for
	 * the chat API.
	 */
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_MODEL = "RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_MODEL";
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_TEMPERATURE = "RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_TEMPERATURE";
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_MAX_TOKENS = "RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_MAX_TOKENS";
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_MODEL = "RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_MODEL";
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_TEMPERATURE = "RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_TEMPERATURE";
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_MAX_TOKENS = "RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_MAX_TOKENS";
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_COUNT = "RAZ_PROPERTY_OPENAI_SYNONYMS_COUNT";
	public final static String RAZ_PROPERTY_OPENAI_SYNONYMS_FEATURE_ID = "RAZ_PROPERTY_OPENAI_SYNONYMS_FEATURE_ID";
	// SECTION: Column/Tile Synonyms End

	public final static String RAZ_PROPERTY_OPENAI_TEXT_API_PARAM_MAX_TOKENS = "RAZ_PROPERTY_OPENAI_TEXT_API_PARAM_MAX_TOKENS";
	// SECTION: Properties End

	// SECTION: Constants
	public final static String OPENAI_SYNONYMS_TEXT_API_PARAM_MODEL = "text-davinci-003";
	/**
	 * Text and chat share temperature 0.3, but the chat default allows 1500 tokens against 600 for
	 * text.
	 */
	public final static Double OPENAI_TEXT_API_PARAM_TEMPERATURE = 0.3;
	public final static Integer OPENAI_TEXT_API_PARAM_MAX_TOKENS = 600;
	/**
	 * The default chat model equals OPENAI_CHAT_API_MODEL_OPENAI_TURBO_35_1106, and the default
	 * text model equals OPENAI_TEXT_API_MODEL_DAVINCI_3; both also appear in the model arrays, so
	 * change them together.
	 */
	public final static String OPENAI_SYNONYMS_CHAT_API_PARAM_MODEL = "gpt-3.5-turbo-1106";
	public final static Double OPENAI_CHAT_API_PARAM_TEMPERATURE = 0.3;
	public final static Integer OPENAI_CHAT_API_PARAM_MAX_TOKENS = 1500;
	public final static int OPENAI_SYNONYMS_FEATURE_ID = 4;
	/**
	 * Default number of synonyms to request; in every prompt template the count goes into
	 * placeholder {0}.
	 */
	public final static Integer OPENAI_SYNONYMS_COUNT = 20;
	/**
	 * Placeholder {1} always holds the column or term. {2} holds the table, the domain or the
	 * language, depending on the template, and the language-and-domain template puts the language
	 * in {3}, so its arguments come in a different order.
	 */
	public final static String OPENAI_SYNONYMS_PROMPT = "generate {0} contextual synonyms for the column \"{1}\" as comma-separated values";
	public final static String OPENAI_SYNONYMS_PROMPT_WITH_TABLE = "generate {0} contextual synonyms for the column \"{1}\" in \"{2}\" table as comma-separated values";
	public final static String OPENAI_SYNONYMS_PROMPT_WITH_DOMAIN = "generate {0} contextual synonyms for \"{1}\" in \"{2}\" domain as comma-separated values";
	public final static String OPENAI_SYNONYMS_PROMPT_WITH_LANG = "generate {0} {2} language contextual synonyms for \"{1}\" as comma-separated values";
	public final static String OPENAI_SYNONYMS_PROMPT_WITH_LANG_DOMAIN = "generate {0} {3} language contextual synonyms for \"{1}\" in \"{2}\" domain as comma-separated values";
	public final static String OPENAI_SERVER_URL_ISCSIGNATURE_KEY = "iscsignature";
	/**
	 * Header name and value for a JSON request body.
	 */
	public final static String OPENAI_API_CONTENT_TYPE_KEY = "Content-Type";
	public final static String OPENAI_API_CONTENT_TYPE_VALUE = "application/json";

	/**
	 * Known model ids; the two arrays below group them by API kind.
	 */
	public final static String OPENAI_TEXT_API_MODEL_DAVINCI_3 = "text-davinci-003";
	public final static String OPENAI_TEXT_API_MODEL_DAVINCI_2 = "text-davinci-002";
	public final static String OPENAI_TEXT_API_MODEL_CURIE_1 = "text-curie-001";
	public final static String OPENAI_TEXT_API_MODEL_BABBAGE_1 = "text-babbage-001";
	public final static String OPENAI_TEXT_API_MODEL_ADA_1 = "text-ada-001";
	public final static String OPENAI_CHAT_API_MODEL_OPENAI_TURBO_35 = "gpt-3.5-turbo";
	public final static String OPENAI_CHAT_API_MODEL_OPENAI_TURBO_35_1106 = "gpt-3.5-turbo-1106";

	/**
	 * Five text models and two chat models; a new model id needs both a constant and an entry in
	 * the matching array.
	 */
	public final static String[] OPENAI_API_TEXT_MODELS = { OPENAI_TEXT_API_MODEL_DAVINCI_3,
			OPENAI_TEXT_API_MODEL_DAVINCI_2,
			OPENAI_TEXT_API_MODEL_CURIE_1, OPENAI_TEXT_API_MODEL_BABBAGE_1, OPENAI_TEXT_API_MODEL_ADA_1 };
	public final static String[] OPENAI_API_CHAT_MODELS = { OPENAI_CHAT_API_MODEL_OPENAI_TURBO_35,
			OPENAI_CHAT_API_MODEL_OPENAI_TURBO_35_1106 };

	// OpenAI APIType Params START
	public final static String OPENAI_API_PARAM_KEY_API_KEY = "apiKey";
	/**
	 * Request keys are camelCase, while ZA_OPENAI_API_PARAM_KEY_MAX_TOKENS holds the snake_case
	 * spelling max_tokens, so the two max-token keys are not interchangeable.
	 */
	public final static String OPENAI_API_PARAM_KEY_TEXT = "text";
	public final static String OPENAI_API_PARAM_KEY_MODEL = "model";
	public final static String OPENAI_API_PARAM_KEY_TEMPERATURE = "temperature";
	public final static String OPENAI_API_PARAM_KEY_MAX_TOKENS = "maxTokens";
	public final static String ZA_OPENAI_API_PARAM_KEY_MAX_TOKENS = "max_tokens";
	public final static String OPENAI_API_RESPONSE_KEY = "response";
	// Chat Params
	public static final String OPENAI_API_PARAM_KEY_ROLE = "role";
	/**
	 * A chat message pairs the role key with the fixed value user, and pairs the content key with
	 * the message text.
	 */
	public static final String OPENAI_API_PARAM_VALUE_ROLE = "user";
	public static final String OPENAI_API_PARAM_KEY_CONTENT = "content";

	public final static String OPENAI_API_RESPONSE_KEY_SYNONYMS = "synonyms";
	public final static String OPENAI_API_SUCCESS_RESPONSE_SUMMARY_MSG_SYNONYMS = "OpenAI generated synonyms";
	/**
	 * The alternatives strip leading list numbering, leading runs of non-word characters with an
	 * optional dot and spaces, trailing newlines or tabs, trailing digits with a dot, and
	 * surrounding quotes. E.g. removing every match from a quoted Sales leaves Sales, and from 2.
	 * Profit leaves Profit with its leading space.
	 */
	public final static String FORMAT_SYNONYMS_REGEX = "^\\d+(\\.)+|^[\\W\\n\\t]+\\.?\\s*|\\s*[\\n\\t]+$|\\d+(\\.)$|^['\"]+|(['\"])+$";
	// OpenAI APIType Params END

	// Separators
	public final static String COMMA = ",";
	/**
	 * Single-character separators kept as strings.
	 */
	public final static String SLASH = "/";
	public final static String AMPERSAND = "&";
	public final static String EQUALS = "=";
	public final static String QUESTION = "?";

	// SECTION: Constants End

}
