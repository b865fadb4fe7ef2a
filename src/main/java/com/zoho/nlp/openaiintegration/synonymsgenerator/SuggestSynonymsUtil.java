/*
 * Turns a configured SuggestSynonymsOpenAI into a request body, sends it to the chat or text API,
 * and parses the reply into synonyms. The reply's first string is split on commas, each piece is
 * stripped of numbering, bullets and quotes, and duplicates are dropped. Every failure is logged
 * and yields an empty array.
 */
package com.zoho.nlp.openaiintegration.synonymsgenerator;

import com.zoho.nlp.openaiintegration.APIType;
import com.zoho.nlp.openaiintegration.OpenAIConstants;
import com.zoho.nlp.openaiintegration.OpenAIUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestSynonymsUtil {

	private static final Logger LOGGER = Logger.getLogger(SuggestSynonymsUtil.class.getName());

	public static <T> String[] fetchSynonyms(SuggestSynonymsOpenAI<T> suggestSynonymsOpenAI) {

		try {
			String word = suggestSynonymsOpenAI.getWord();
			if(word == null || word.isEmpty()) {
				LOGGER.log(Level.SEVERE, "The given word is null or empty");
			} else {
				// This must run before the getApiType check below, because it sets apiType from
				// the model name.
				JSONObject apiParams = getSynonymsAPIParamsJSON(suggestSynonymsOpenAI);
				JSONObject responseBody;
				if (suggestSynonymsOpenAI.getApiType().equals(APIType.CHAT)) {
					responseBody = OpenAIUtil.callOpenAIChatAPI(apiParams);
				} else {
					responseBody = OpenAIUtil.callOpenAITextAPI(apiParams);
				}
				// A null response falls through to the empty-array return.
				if (responseBody != null) {
					return formatSynonyms(responseBody);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while formatting the api params ", e);
			return new String[]{};
		}

		return new String[]{};
	}

	//To convert the Synonyms Params into JSONObject
	public static <T> JSONObject getSynonymsAPIParamsJSON(SuggestSynonymsOpenAI<T> suggestSynonymsOpenAI) {

		JSONObject jsonAPIBody = new JSONObject();
		JSONObject jsonChatContent = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		String model = suggestSynonymsOpenAI.getModel();

		// A model in the chat-model list gets a messages array holding one "user" entry. Any other
		// model sends the prompt as a plain string, and in both cases it goes under the "text"
		// key.
		if (Arrays.asList(OpenAIConstants.OPENAI_API_CHAT_MODELS).contains(model)) {

			suggestSynonymsOpenAI.setApiType(APIType.CHAT);

			jsonChatContent.put("role", "user");
			jsonChatContent.put("content", suggestSynonymsOpenAI.getPrompt());
			jsonArray.put(jsonChatContent);
			jsonAPIBody.put("text", jsonArray);

		} else {

			suggestSynonymsOpenAI.setApiType(APIType.TEXT);

			jsonAPIBody.put("text", suggestSynonymsOpenAI.getPrompt());

		}

		jsonAPIBody.put("model", suggestSynonymsOpenAI.getModel());
		jsonAPIBody.put("temperature", suggestSynonymsOpenAI.getTemperature());
		jsonAPIBody.put("maxTokens", suggestSynonymsOpenAI.getMaxTokens());

		return jsonAPIBody;
	}

	public static String[] formatSynonyms(JSONObject responseObject) {
		Set<String> matches = new HashSet<String>();
		String[] respValues;
		try {
			// The reply must hold a JSONArray under "response" whose first element is a String.
			// Otherwise the cast or lookup throws and an empty array is returned.
			JSONArray inputArr = (JSONArray) responseObject.get("response");
			String input = (String) inputArr.get(0);
			// The first element is trimmed and split on commas. For example, "quick, rapid" gives
			// "quick" and " rapid".
			respValues = input.trim().split(",");
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Some exception while fetching the response data. Response: {0}, Exception:{1}",
					new Object[] { responseObject, e });
			return matches.toArray(new String[matches.size()]);
		}

		for(String respValue: respValues) {
			try {
				// Each alternative is applied at the start or the end of the piece. For example,
				// "- swift" loses the leading "- ", and "\"rapid\"" loses both quotes, giving
				// "swift" and "rapid".
				String formattedString = respValue.trim().replaceAll("^\\d+(\\.)+|^[\\W\\n\\t]+\\.?\\s*|\\s*[\\n\\t]+$|\\d+(\\.)$|^['\"]+|(['\"])+$" , "");
				// The HashSet removes repeated synonyms, but the returned order does not follow
				// the reply.
				matches.add(formattedString);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Some Exception occurred while formatting using Regex for Word: {0}", respValue);
			}
		}

		return matches.toArray(new String[matches.size()]);
	}

}
