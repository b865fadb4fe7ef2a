/*
 * Builds action details from a remote hybrid-search service. getConversationActionDetails
 * URL-encodes the user query into a search request and obtains an access token through a
 * refresh-token POST. It then turns each search result into one action holding one module and its
 * parameter keys. Parsing a key also records its description in a static map shared by all
 * instances, which getKeyVsDescriptionActionDetails returns, so descriptions accumulate across
 * queries and cover only keys from searches already run. sendRequest carries both HTTP calls.
 */
package com.zoho.nlp.modelpromptsDetails;

import com.zoho.nlp.conversation.modules.ActionAPIDetails;
import com.zoho.nlp.conversation.modules.ActionDetails;
import com.zoho.nlp.conversation.modules.KeyDescription;
import com.zoho.nlp.conversation.modules.KeyDetails;
import com.zoho.nlp.conversation.modules.ModuleDetails;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelPromptVectorSourceDataLoader implements ModelPromptDataExtractor {
	private static final Logger LOGGER = Logger.getLogger(ModelPromptVectorSourceDataLoader.class.getName());
	/**
	 * Filled only as a side effect of getActionModuleKey. A key name seen again in a later result
	 * replaces the earlier description.
	 */
	public static HashMap<String, KeyDescription> keyVsDescriptionHashMap = new HashMap<String, KeyDescription>();
	
	@Override
	public HashMap<String, ActionDetails> getConversationActionDetails(String userQuery,
			SkillObjectHolder skillObjectHolder) {
		// getRAGMatchRestAPI returns null after any exception, and no actions are returned then.
		JSONObject response = getRAGMatchRestAPI(userQuery);
		if (response == null) {
			return new HashMap<String, ActionDetails>();
		}
		// The search body must wrap its results in a "response" object. If that key is absent,
		// getJSONObject throws here, after the null check.
		return constructConversationActionDetails(response.getJSONObject("response"));
	}
	
	@Override
	public HashMap<String, KeyDescription> getKeyVsDescriptionActionDetails(SkillObjectHolder skillObjectHolder) {
		return keyVsDescriptionHashMap;
	}
	
	/**
	 * Each search result becomes one ActionDetails with exactly one ModuleDetails. Results sharing
	 * an action_name collapse into the one latest in array order: two results named "a" leave a
	 * single entry built from the second.
	 */
	private static HashMap<String, ActionDetails>  constructConversationActionDetails(JSONObject response) {
		HashMap<String, ActionDetails> conversationActionDetails = new HashMap<String, ActionDetails>();
		JSONArray results = response.getJSONArray("results");
		for(int i = 0; i<results.length(); i++) {
			ArrayList<ModuleDetails> moduleDetails = new ArrayList<ModuleDetails>();
			ArrayList<KeyDetails> actionModuleKeys = new ArrayList<KeyDetails>();
			JSONObject details = results.getJSONObject(i);
			// "parameters" holds a JSON string, not a nested object, so it is parsed again. A
			// result without it gets a module with no keys.
			if (details.has("parameters")) {
				JSONObject restAPIParams = new JSONObject(details.getString("parameters"));
				Iterator<String> keys = restAPIParams.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Each parameter's value is likewise a JSON string parsed on its own, for
					// example one holding a type and a mandatory flag.
					JSONObject keyDetails = new JSONObject(restAPIParams.getString(key));
					KeyDetails actionModuleKey = getActionModuleKey(key, keyDetails);
					actionModuleKeys.add(actionModuleKey);
				}
			}
			ModuleDetails moduleKeyDetails = new ModuleDetails(details.getString("module_name"), actionModuleKeys.toArray(actionModuleKeys.toArray(new KeyDetails[0])));
			moduleDetails.add(moduleKeyDetails);
			// module_name, action_name, action_description, api_url and request_method are all
			// read with getString, which throws when one is missing, and nothing in this class
			// catches that.
			ActionDetails actionDetails = new ActionDetails(details.getString("action_name"), details.getString("action_description"), null, moduleDetails.toArray(moduleDetails.toArray(new ModuleDetails[0])), new ActionAPIDetails(details.getString("api_url"), details.getString("request_method")));
			conversationActionDetails.put(details.getString("action_name"), actionDetails);
		}
		return conversationActionDetails;
	}
	
	/**
	 * Absent fields fall back to null, or to false for mandatory: a key with only "mandatory":
	 * true gets a null description, type and default. The default keeps whatever JSON type it had,
	 * and is set after construction.
	 */
	private static KeyDetails getActionModuleKey(String key, JSONObject keyDetails) {
		String description = keyDetails.has("description") ? keyDetails.getString("description") : null;
		boolean mandatory = keyDetails.has("mandatory") ? keyDetails.getBoolean("mandatory") : false;
		Object defaultStr = keyDetails.has("default") ? keyDetails.get("default"): null;
		String type = keyDetails.has("type") ? keyDetails.getString("type") : null;
		// Writes to the shared static map on every parsed key, even when the same key name appears
		// in several actions.
		keyVsDescriptionHashMap.put(key, new KeyDescription(key, description));
		KeyDetails currKeyDetails = new KeyDetails(key, null, null, false, mandatory, false, type);
		currKeyDetails.setDefaultStr(defaultStr);
		return currKeyDetails;
	}
	
	/**
	 * A fresh token is requested for every search. Because sendRequest returns error bodies as
	 * text, a failed call fails here only if that text is not a JSON object. An error body that is
	 * a JSON object is returned like a normal result.
	 */
	private static JSONObject getRAGMatchRestAPI(String sentence) {
		try {
			String searchUrl = "https://search.example/restapi/beta/YOUR_APP_ID/hybridsearch?no_of_results=5&data_sources=ZAASKZIA&q=" + URLEncoder.encode(sentence, StandardCharsets.UTF_8.toString())+"&contains=true";
			return new JSONObject(sendRequest(searchUrl, "GET", null, "application/json", getVectorizerAccessToken()));
		}
		catch(Exception ex) {
			// The exception is logged with its details, and the caller receives null.
			LOGGER.log(Level.SEVERE , "Exception while triggering Vector API", ex);
		}
		return null;
	}

	/**
	 * Exchanges a refresh token for an access token with an empty POST body. If the reply has no
	 * access_token, getString throws and the search caller's catch ends the search.
	 */
	private static String getVectorizerAccessToken() throws IOException {
		String oauthUrl = "https://accounts.example/oauth/v2/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=refresh_token&refresh_token=YOUR_REFRESH_TOKEN";
		JSONObject oauthResponse = new JSONObject(sendRequest(oauthUrl, "POST", null, "application/json", null));
		return oauthResponse.getString("access_token");
	}
	
	// Returns the response body, the error body for non-2xx codes, or the exception message on failure.
	public static String sendRequest(String serviceURL, String reqMethod, String bodyData, String contentType, String oAuthToken) throws IOException {

        OutputStreamWriter osw = null;
        BufferedReader br = null;
        String resp = null;
        try {
            URL url = new URL(serviceURL);
            HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
            urlCon.setRequestMethod(reqMethod);
            urlCon.setRequestProperty("Content-Type", contentType);
            // Without a token no Authorization header is set, as in the token request.
            if (oAuthToken != null) {
                urlCon.setRequestProperty("Authorization", "Zoho-oauthtoken " + oAuthToken);
            }
            // Only POST writes a body, and a null body is sent as empty. Other methods send no
            // body even when bodyData is given.
            if (reqMethod.equals("POST")) {
                urlCon.setDoOutput(true);
                osw = new OutputStreamWriter(urlCon.getOutputStream());
                osw.write(bodyData == null ? "" : bodyData);
                osw.flush();
            }
            // The status is compared as text, so every code from 200 to 299 reads the normal
            // stream and any other code, such as 404 or 500, reads the error stream.
            String responseCode = urlCon.getResponseCode() + "";
            if (responseCode.startsWith("2")) {
                br = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
            } 
            else {
                br = new BufferedReader(new InputStreamReader(urlCon.getErrorStream()));
            }
            StringBuilder sb = new StringBuilder();
            int c;
            // Reads one char at a time with the platform default charset until the stream ends.
            while ((c = br.read()) >= 0) {
                sb.append((char) c);
            }
            resp = sb.toString();
        } catch (Exception e) {
            // A failure, including a null error stream, becomes the returned text, and that
            // message can itself be null.
            resp = e.getMessage();
        } finally {
            // Both streams are closed after success or failure. An IOException from close is the
            // only exception this method lets out.
            if (osw != null) {
                osw.close();
            }
            if (br != null) {
                br.close();
            }
        }
        return resp;
    }
}
