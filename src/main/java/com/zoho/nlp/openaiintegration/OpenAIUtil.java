/*
 * Helpers for a synonym-generation feature. Two POST methods send a caller-built JSON body to a
 * server path read from NLPUtil, adding a signature query parameter, and return the parsed JSON
 * reply only on HTTP 200; every other outcome returns null. The getters read per-language "RAZ"
 * properties for the language from NLPUtil.getQueryLanguage(), and fall back to an OpenAIConstants
 * value or a literal default when the property is missing or any exception occurs.
 * getZAOpenAIAPIParams packs model, temperature and max_tokens into a map, and formatSynonyms
 * turns a comma-separated reply into cleaned, deduplicated words. No state is shared between calls
 * apart from the logger.
 */
package com.zoho.nlp.openaiintegration;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.json.JSONObject;

/**
 * Holds only static methods, and each one catches its own exceptions and returns null, false or a
 * default instead of throwing, so callers of the two API methods must check for a null result.
 */
public class OpenAIUtil {
        private static final Logger LOGGER = Logger.getLogger(OpenAIUtil.class.getName());

        /**
         * Posts apiParams to the text path and returns the reply body as JSON. It returns null
         * when a URL part or the signature is empty, when the status is not 200, or when anything
         * throws, including a reply body that is not valid JSON.
         */
        public static JSONObject callOpenAITextAPI(JSONObject apiParams) {
                HttpClient client = new HttpClient();
                try {

                        String openaiServerURL = NLPUtil.getOpenAIServerURL();
                        String apiURL = NLPUtil.getOpenAISynonymsTextAPIURL();

                        // Both the server URL and the path must be non-empty; otherwise no request
                        // is built or sent.
                        if (openaiServerURL == null || openaiServerURL.isEmpty() || apiURL == null || apiURL.isEmpty()) {
                                LOGGER.log(Level.SEVERE, "OPENAI API URL is Empty");
                                return null;
                        }
                        // The two parts are joined with a single slash, so server S and path P
                        // give "S/P?". A trailing slash on S would yield a double slash, because
                        // nothing trims it.
                        String apiEndPointURL = openaiServerURL + "/" + apiURL + "?";

                        PostMethod postMethod = new PostMethod(apiEndPointURL);
                        postMethod.setRequestHeader("Content-Type", "application/json");

                        // A new signature is fetched for every request, and a null or empty one
                        // aborts before any network call.
                        String iscSignature = SecurityUtil.sign();
                        if (iscSignature == null || iscSignature.isEmpty()) {
                                LOGGER.log(Level.SEVERE, "ISC signature is empty");
                                return null;
                        }
                        // Every double-quote character is removed from the signature, and the rest
                        // is appended as it stands after "iscsignature=".
                        postMethod.setQueryString("iscsignature=" + iscSignature.replace("\"", ""));
                        // The body is apiParams serialized as JSON text; a null apiParams throws
                        // here and ends in the catch, which returns null.
                        postMethod.setRequestEntity(new StringRequestEntity(apiParams.toString()));

                        long startOPENAITime = System.currentTimeMillis();
                        // The measured time covers only executeMethod; reading the body into a
                        // String happens after the end timestamp is taken.
                        int statusCode = client.executeMethod(postMethod);
                        long totalOPENAITimeTaken = System.currentTimeMillis() - startOPENAITime;
                        // The body is parsed before the status is checked, so an error page that
                        // is not JSON throws here and is logged by the catch rather than by the
                        // SEVERE status log below.
                        JSONObject responseBody = new JSONObject(postMethod.getResponseBodyAsString());

                        // Only exactly 200 counts as success; any other code, including other 2xx
                        // codes, logs the status and body and yields null.
                        if (statusCode == 200) {
                                LOGGER.log(Level.INFO, "Status Code: {0}, Response: {1}, Time Taken: {2}", new Object[]{statusCode, responseBody, totalOPENAITimeTaken});
                                return responseBody;
                        } else {
                                LOGGER.log(Level.SEVERE, "Status Code: {0}, Response: {1}, Time Taken: {2}", new Object[]{statusCode, responseBody, totalOPENAITimeTaken});
                                return null;
                        }

                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while calling OPENAI API.", e);
                }
                return null;
        }

        /**
         * Follows the same steps and failure cases as callOpenAITextAPI; only the path, taken from
         * getOpenAISynonymsChatAPIURL, differs.
         */
        public static JSONObject callOpenAIChatAPI(JSONObject apiParams) {
                HttpClient client = new HttpClient();
                try {

                        String openaiServerURL = NLPUtil.getOpenAIServerURL();
                        String apiURL = NLPUtil.getOpenAISynonymsChatAPIURL();

                        if (openaiServerURL == null || openaiServerURL.isEmpty() || apiURL == null || apiURL.isEmpty()) {
                                LOGGER.log(Level.SEVERE, "OPENAI API URL is Empty");
                                return null;
                        }
                        String apiEndPointURL = openaiServerURL + "/" + apiURL + "?";

                        PostMethod postMethod = new PostMethod(apiEndPointURL);
                        postMethod.setRequestHeader("Content-Type", "application/json");

                        String iscSignature = SecurityUtil.sign();
                        if (iscSignature == null || iscSignature.isEmpty()) {
                                LOGGER.log(Level.SEVERE, "ISC signature is empty");
                                return null;
                        }
                        postMethod.setQueryString("iscsignature=" + iscSignature.replace("\"", ""));
                        postMethod.setRequestEntity(new StringRequestEntity(apiParams.toString()));

                        long startOPENAITime = System.currentTimeMillis();
                        int statusCode = client.executeMethod(postMethod);
                        long totalOPENAITimeTaken = System.currentTimeMillis() - startOPENAITime;
                        JSONObject responseBody = new JSONObject(postMethod.getResponseBodyAsString());

                        if (statusCode == 200) {
                                LOGGER.log(Level.INFO, "Status Code: {0}, Response: {1}, Time Taken: {2}", new Object[]{statusCode, responseBody, totalOPENAITimeTaken});
                                return responseBody;
                        } else {
                                LOGGER.log(Level.SEVERE, "Status Code: {0}, Response: {1}, Time Taken: {2}", new Object[]{statusCode, responseBody, totalOPENAITimeTaken});
                                return null;
                        }

                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while calling OPENAI API.", e);
                }
                return null;
        }


        /**
         * Reads the number of synonyms to request for the current query language. A missing value
         * gives OpenAIConstants.OPENAI_SYNONYMS_COUNT, and a non-numeric or empty value makes
         * Integer.valueOf throw, which also ends in that constant.
         */
        public static Integer getOpenAISynonymsGenerateCount() {
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String value = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_COUNT", "RAZ", language);
                        if (value != null) return Integer.valueOf(value);
                        return OpenAIConstants.OPENAI_SYNONYMS_COUNT;
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching the generate synonyms count", e);
                }
                return OpenAIConstants.OPENAI_SYNONYMS_COUNT;
        }

        /**
         * Returns true only for ENGLISH and false for every other language. A null language makes
         * the switch throw NullPointerException, which is caught, so null also yields false.
         */
        public static Boolean isOpenAIAPIEnabled(Language language) {
                try {
                        switch (language) {
                                case ENGLISH:
                                        return true;
                                default:
                                        break;
                        }
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while finding the isOpenAI Api Enabled", e);
                }
                return false;
        }

        /**
         * Returns the prompt template for the current query language, with surrounding whitespace
         * removed. It falls back to the built-in template when the property is null, blank or the
         * lookup throws. The placeholders {0} for the count and {1} for the column are left for
         * the caller to fill.
         */
        public static String getOpenAISynonymsPrompt(){
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String propValue = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT", "RAZ",language);
                        // Unlike the model getters, a value made only of spaces counts as missing
                        // here, so a blank property still yields a usable prompt.
                        if (propValue == null || propValue.trim().equals("")) return "generate {0} contextual synonyms for the column \"{1}\" as comma-separated values";
                        return propValue.trim();
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching OPENAI synonyms prompt", e);
                }
                return "generate {0} contextual synonyms for the column \"{1}\" as comma-separated values";
        }

        /**
         * Same lookup and fallback as getOpenAISynonymsPrompt; the default adds the table name at
         * {2}.
         */
        public static String getOpenAISynonymsPromptWithTable(){
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String propValue = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_TABLE", "RAZ",language);
                        if (propValue == null || propValue.trim().equals("")) return "generate {0} contextual synonyms for the column \"{1}\" in \"{2}\" table as comma-separated values";
                        return propValue.trim();
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching OPENAI synonyms prompt with table name", e);
                }
                return "generate {0} contextual synonyms for the column \"{1}\" in \"{2}\" table as comma-separated values";
        }

        /**
         * Same lookup and fallback as getOpenAISynonymsPrompt; in this default {1} is the term and
         * {2} the domain.
         */
        public static String getOpenAISynonymsPromptWithDomain(){
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String propValue = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_DOMAIN", "RAZ",language);
                        if (propValue == null || propValue.trim().equals("")) return "generate {0} contextual synonyms for \"{1}\" in \"{2}\" domain as comma-separated values";
                        return propValue.trim();
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching OPENAI synonyms prompt with domain", e);
                }
                return "generate {0} contextual synonyms for \"{1}\" in \"{2}\" domain as comma-separated values";
        }

        /**
         * Same lookup and fallback as getOpenAISynonymsPrompt; in this default {2} holds the
         * language, written before the word "language".
         */
        public static String getOpenAISynonymsPromptWithLanguage(){
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String propValue = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_LANG", "RAZ",language);
                        if (propValue == null || propValue.trim().equals("")) return "generate {0} {2} language contextual synonyms for \"{1}\" as comma-separated values";
                        return propValue.trim();
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching OPENAI synonyms prompt with language", e);
                }
                return "generate {0} {2} language contextual synonyms for \"{1}\" as comma-separated values";
        }

        /**
         * Same lookup and fallback; this default puts the domain at {2} and the language at {3},
         * unlike getOpenAISynonymsPromptWithLanguage, where the language sits at {2}.
         */
        public static String getOpenAISynonymsPromptWithLanguageDomain(){
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String propValue = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT_WITH_LANG_DOMAIN", "RAZ",language);
                        if (propValue == null || propValue.trim().equals("")) return "generate {0} {3} language contextual synonyms for \"{1}\" in \"{2}\" domain as comma-separated values";
                        return propValue.trim();
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching OPENAI synonyms prompt with language and domain", e);
                }
                return "generate {0} {3} language contextual synonyms for \"{1}\" in \"{2}\" domain as comma-separated values";
        }


        /**
         * Falls back to the literal default only when the property is null or the lookup throws.
         * An empty string is returned unchanged, with no trimming or blank check.
         */
        public static String getOpenAISynonymsTextAPIParamModel() {
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String value = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_MODEL", "RAZ", language);
                        if (value == null) return "text-davinci-003";
                        return value;
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching Model param value", e);
                }
                return "text-davinci-003";
        }

        /**
         * Same rules as getOpenAISynonymsTextAPIParamModel, with its own property key and literal
         * default.
         */
        public static String getOpenAISynonymsChatAPIParamModel() {
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String value = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_MODEL", "RAZ", language);
                        if (value == null) return "gpt-3.5-turbo-1106";
                        return value;
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching Model param value", e);
                }
                return "gpt-3.5-turbo-1106";
        }


        /**
         * Parses the property with Double.valueOf, so "0.7" gives 0.7. A missing value, or one
         * that fails to parse such as "" or "warm", gives
         * OpenAIConstants.OPENAI_TEXT_API_PARAM_TEMPERATURE.
         */
        public static Double getOpenAISynonymsTextAPIParamTemperature() {
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String value = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_TEMPERATURE", "RAZ", language);
                        if (value != null) return Double.valueOf(value);
                        return OpenAIConstants.OPENAI_TEXT_API_PARAM_TEMPERATURE;
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching temperature param value", e);
                }
                return OpenAIConstants.OPENAI_TEXT_API_PARAM_TEMPERATURE;
        }

        /**
         * Same parsing and fallback as the text temperature, but the default is
         * OpenAIConstants.OPENAI_CHAT_API_PARAM_TEMPERATURE.
         */
        public static Double getOpenAISynonymsChatAPIParamTemperature() {
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String value = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_TEMPERATURE", "RAZ", language);
                        if (value != null) return Double.valueOf(value);
                        return OpenAIConstants.OPENAI_CHAT_API_PARAM_TEMPERATURE;
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching temperature param value", e);
                }
                return OpenAIConstants.OPENAI_CHAT_API_PARAM_TEMPERATURE;
        }


        /**
         * Integer.valueOf rejects decimals and blanks, so "256" gives 256, while "256.0" or ""
         * throw and give OpenAIConstants.OPENAI_TEXT_API_PARAM_MAX_TOKENS.
         */
        public static Integer getOpenAISynonymsTextAPIParamMaxTokens() {
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String value = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_MAX_TOKENS", "RAZ", language);
                        if (value != null) return Integer.valueOf(value);
                        return OpenAIConstants.OPENAI_TEXT_API_PARAM_MAX_TOKENS;
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching maxTokens param value", e);
                }
                return OpenAIConstants.OPENAI_TEXT_API_PARAM_MAX_TOKENS;
        }

        /**
         * Same parsing and fallback as the text max-tokens getter, but the default is
         * OpenAIConstants.OPENAI_CHAT_API_PARAM_MAX_TOKENS.
         */
        public static Integer getOpenAISynonymsChatAPIParamMaxTokens() {
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String value = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_MAX_TOKENS", "RAZ", language);
                        if (value != null) return Integer.valueOf(value);
                        return OpenAIConstants.OPENAI_CHAT_API_PARAM_MAX_TOKENS;
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching maxTokens param value", e);
                }
                return OpenAIConstants.OPENAI_CHAT_API_PARAM_MAX_TOKENS;
        }

        /**
         * Builds the common request fields under the keys model, temperature and max_tokens. With
         * org.json, putting a null value removes the key, so any null argument is simply absent
         * from the returned map rather than mapped to null.
         */
        public static HashMap<String, Object> getZAOpenAIAPIParams(String model, Integer maxTokens, Double temperature) {
                JSONObject jsonAPIBody = new JSONObject();
                jsonAPIBody.put("model", model);
                jsonAPIBody.put("temperature", temperature);
                jsonAPIBody.put("max_tokens", maxTokens);
                // The cast relies on JSONObject.toMap returning a HashMap; any other Map
                // implementation would throw ClassCastException at this line.
                return (HashMap<String, Object>) jsonAPIBody.toMap();
        }

        /**
         * Splits a comma-separated reply into cleaned words and returns them as an array.
         * Duplicates are dropped and the order is not kept because a HashSet collects them. A null
         * reply gives an empty array.
         */
        public static String[] formatSynonyms(String responseData) {
                Set<String> formattedSynonyms = new HashSet<>();
                String[] respValues;
                try {
                        // The reply is trimmed once as a whole and split on commas; String.split
                        // drops trailing empty pieces, so "a,b," gives two items, but "a,,b" keeps
                        // an empty middle item.
                        respValues = responseData.trim().split(",");
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Some exception while fetching the response data. Response: {0}, Exception:{1}", new Object[]{responseData, e});
                        // Reached when responseData is null; the set is still empty, so this
                        // returns a zero-length array.
                        return formattedSynonyms.toArray(new String[formattedSynonyms.size()]);
                }

                for (String respValue : respValues) {
                        try {
                                // strips list numbering, leading symbols, trailing newlines/tabs and surrounding quotes
                                String formattedString = respValue.trim().replaceAll("^\\d+(\\.)+|^[\\W\\n\\t]+\\.?\\s*|\\s*[\\n\\t]+$|\\d+(\\.)$|^['\"]+|(['\"])+$", "");
                                // The cleanup applies per item; for example "- Profit" loses its
                                // leading "- " and "'Income'" loses both quotes, giving "Profit"
                                // and "Income". An item that is empty after cleanup is still added
                                // once as "".
                                formattedSynonyms.add(formattedString);
                        } catch (Exception e) {
                                // A failure on one item is logged and skipped, so the remaining
                                // items are still collected.
                                LOGGER.log(Level.SEVERE, "Some Exception occurred while formatting using Regex for Word: {0}", respValue);
                        }
                }
                return formattedSynonyms.toArray(new String[formattedSynonyms.size()]);
        }

        /**
         * Returns a primitive int, so it never returns null. A missing property gives 4, and a
         * value that Integer.parseInt rejects throws and also gives 4.
         */
        public static int getOpenAIFeatureIdForSynonyms(){
                try {
                        Language language = NLPUtil.getQueryLanguage();
                        String value = NLPUtil.getPropertyValue("RAZ_PROPERTY_OPENAI_SYNONYMS_FEATURE_ID", "RAZ", language);
                        if (value == null) return 4;
                        return Integer.parseInt(value);
                } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occurred while fetching OpenAI featureId for synonyms", e);
                }
                return 4;
        }
}
