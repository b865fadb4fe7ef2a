/*
 * Asks an external extraction service for the filters found in a tokenised question and returns
 * them as a JSON object, or null. The call only happens when NLPUtil reports the feature as
 * enabled and a server URL is configured. The sentence is URL-encoded into the query string
 * together with a fixed service value, POSTed with a socket timeout, and the filters kept under
 * key "1000" are taken from the reply. The elapsed time goes to NLPTracer, and exceptions are
 * logged rather than thrown.
 */
package com.zoho.nlp.raz.conversation.action.extraction;

import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.util.NLPUtil;

import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;

/**
 * Provides SAZ Extraction API Interface
 *
 */
public class SAZExtractionAPI {
	
	private static final Logger LOGGER = Logger.getLogger(SAZExtractionAPI.class.getName());
	
	/**
	 * Calls SAZ extraction API and returns filters if enabled.
	 * 
	 * @param tokens - enquestion tokens
	 * @return SAZExtractionAPIOutput - JSON Object contains filters
	 */
	public static JSONObject getSAZExtractionAPIOutput(String[] tokens){
		
		// Stays null unless the reply holds filters."1000", so a disabled feature, a 400 status
		// and a reply without that key all give null.
		JSONObject SAZExtractionAPIOutput = null;
		
		try {
			
			if(!NLPUtil.isSAZExtractionAPIEnabled()){
				return SAZExtractionAPIOutput;
			}
			
			String inputSentence = DataModelUtil.arrayToString(tokens).trim();
			
			// Encode Sentence
			String encodedSentence = URLEncoder.encode(inputSentence, "UTF-8");
			
			// Get Server URL
			String serverURL = NLPUtil.getSAZExtractionAPIUrl();
			if(serverURL == null || serverURL.isEmpty()){
				LOGGER.log(Level.SEVERE,"SAZ extraction API URL is Empty");
				return null;
			}
			long startAPICallTime = System.currentTimeMillis();
			// Both parameters travel in the URL's query string and no request body is set, so the
			// POST body is empty.
			String requestURL = serverURL + "?";
			requestURL += "query" + "=";
			requestURL += encodedSentence;
			requestURL += "&";
			requestURL += "service" + "=";
			requestURL += "mails";
			
			PostMethod post = null;
			HttpClient client = null;
			client = new HttpClient() {
				
			};
			int serverTimeOut = NLPUtil.getPythonServerRequestTimeOutLimit();
			// The socket timeout from NLPUtil limits how long a read may block, in milliseconds,
			// so a slow service cannot stall the caller without limit.
			client.getHttpConnectionManager().getParams().setSoTimeout(serverTimeOut);
			post = new PostMethod(requestURL);
			int status = 0;
			String resp = "";
			try {
				status = client.executeMethod(post);
				// Only status 400 is handled here; any other status falls through, and a body that
				// is not JSON throws in the constructor below and is logged by the catch.
				if (status==HttpServletResponse.SC_BAD_REQUEST) {
					LOGGER.log(Level.SEVERE,"Spacy Bad Request , Request URL : {0}" ,requestURL);
					return null;
				}
				resp = post.getResponseBodyAsString();
				
				JSONObject respJSON = new JSONObject(resp);
				JSONObject outputJson = new JSONObject();
				if(respJSON.has("filters")) {
					// The cast assumes "filters" is a JSON object; any other type throws
					// ClassCastException, which the catch below logs.
					JSONObject filtersObj = (JSONObject)respJSON.get("filters");
					if(filtersObj.has("1000")) {
						outputJson = filtersObj.getJSONObject("1000");
						SAZExtractionAPIOutput = outputJson;
					}
				}
				// Measured from before the URL was built, so the logged time covers the network
				// call and the JSON parsing.
				long totalAPICallTime = (System.currentTimeMillis() - startAPICallTime);
				
				NLPTracer.updatedModuleTimeLog("SAZ Extraction API" , totalAPICallTime);			
				return SAZExtractionAPIOutput;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,"Exception occurred in fetching SAZ extraction API output",e);
			} finally {
				// Runs on every exit from the inner try, including the early return on 400, so the
				// connection goes back to the manager each time.
				post.releaseConnection();
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occurred in fetching SAZ extraction API output",e);
		}
		
		return SAZExtractionAPIOutput;
	}
}
