/*
 * Gets action-extraction output for a tokenised sentence from a spaCy prediction server.
 * Dictionary spans become per-token features: SpacyNER builds one list per token and fills it from
 * the spans, and SpacyClassifier turns the lists into a string. That string, the encoded sentence,
 * a signature and the optional user and database ids are placed in the query string of a POST to
 * the server's predict endpoint. The "output" object of the JSON reply is returned, and timings
 * and results are logged at levels that depend on a per-user flag.
 */
package com.zoho.nlp.raz.conversation.action.extraction;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.ner.SpacyNER;
import com.zoho.nlp.raz.conversation.classifier.SpacyClassifier;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.PythonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

import opennlp.tools.util.Span;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;

public class SpacyDependencyParser {
	
	private static final Logger LOGGER = Logger.getLogger(SpacyDependencyParser.class.getName());
	
	/**
	 * Returns the reply's "output" object; returns null when the URL or signature is missing, on
	 * status 400 or when the reply has no "output", and logs exceptions instead of throwing them.
	 */
	public static JSONObject getDependencyParserOutput(String[] tokens, Span[] dictSpanArr) {

		JSONObject dependencyParserOutput = null;
		
		try {
			// Started before the dictionary features are built, so the reported ISC time covers
			// sentence and dictionary preparation as well as signing.
			long startIscTime = System.currentTimeMillis();
			
			String inputSentence = DataModelUtil.arrayToString(tokens).trim();
			
			// One feature list per token, so the spans must use token indices within
			// tokens.length.
			ArrayList<ArrayList<String>> dictFeaturesArr = SpacyNER.inititalizeDictionaryFeaturesArr(tokens.length);
			SpacyNER.updateFeatureMap(dictSpanArr, dictFeaturesArr);
			
			String dictionaryStr = SpacyClassifier.getDictionaryStr(dictFeaturesArr).trim();
			
			
			// Encode Sentence
			String encodedSentence = URLEncoder.encode(inputSentence, "UTF-8");
			// Both values go into the query string, so they are encoded as UTF-8 to keep spaces
			// and separators from breaking the URL.
			String encodedDictStr = URLEncoder.encode(dictionaryStr, "UTF-8");

			// Get Server URL
			String serverURL = NLPUtil.getSpacyServerURL();
			if(serverURL == null || serverURL.isEmpty()){
				LOGGER.log(Level.SEVERE,"Spacy server URL is Empty");
				return null;
			}
			
			String iscSignature;
			// In Python dev mode the signature comes from PythonUtil; otherwise SecurityUtil signs
			// it.
			if(NLPUtil.isPythonDevModeEnabled()){
				iscSignature = PythonUtil.getISCSignature();
			}else{
				iscSignature = SecurityUtil.sign();
			}
			
			if(iscSignature == null || iscSignature.isEmpty()){
				LOGGER.log(Level.SEVERE,"Spacy ISC Signature is Empty");
				return null;
			}
			
			long totalIscTimeTaken = System.currentTimeMillis() - startIscTime;
			long startSpacyCallTime = System.currentTimeMillis();

			String requestURL = serverURL + "/" + "predict" + "?";
			requestURL += "model" + "=";
			requestURL += "extract_actions";
			// Logged before the sentence, dictionary and signature are appended, so none of them
			// appear in this INFO line.
			LOGGER.log(Level.INFO, "Spacy Base Request URL: {0}", requestURL);

			requestURL += "&sentence=";
			requestURL += encodedSentence;
			requestURL += "&";
			requestURL += "dictionary" + "=";
			requestURL += encodedDictStr;
			
			requestURL += "&";
			requestURL += "iscsignature" + "=";
			// The signature is appended as it is, without URL encoding.
			requestURL += iscSignature;
			
			Long zuid = NLPUtil.getZUID();
			Long dbId = NLPUtil.getDBID();
			// The user and database ids are sent only when NLPUtil has them; null ids leave their
			// parameters out.
			if(zuid != null){
				requestURL += "&";
				requestURL += "zuid" + "=";
				requestURL += zuid.toString();
			}
			
			if(dbId != null){
				requestURL += "&";
				requestURL += "dbid" + "=";
				requestURL += dbId.toString();
			}
			
			PostMethod post = null;
			HttpClient client = null;
			client = new HttpClient() {
				
			};
			int serverTimeOut = NLPUtil.getPythonServerRequestTimeOutLimit();
			client.getHttpConnectionManager().getParams().setSoTimeout(serverTimeOut);
			post = new PostMethod(requestURL);
			int status = 0;
			String resp = "";
			try {
				status = client.executeMethod(post);
				// Only status 400 is treated as a rejection here; other statuses go on to JSON
				// parsing, which throws on a non-JSON body.
				if (status==HttpServletResponse.SC_BAD_REQUEST) {
					// The signature is masked so it does not end up in the logs
					LOGGER.log(Level.SEVERE,"Spacy Bad Request , Request URL : {0}" ,requestURL.replace(iscSignature, "****"));
					return null;
				}
				resp = post.getResponseBodyAsString();
				
				JSONObject respJSON = new JSONObject(resp);
				JSONObject outputJson = new JSONObject();
				// The cast assumes "output" is a JSON object; any other type throws
				// ClassCastException, which the catch logs.
				if(respJSON.has("output")) {
					outputJson = (JSONObject)(respJSON.get("output"));
					dependencyParserOutput = outputJson;
				}
				long totalSpacyCallTime = (System.currentTimeMillis() - startSpacyCallTime);
				// With the per-user flag on, the sentence and the whole reply are logged;
				// otherwise the sentence is left out and only the dictionary, the output and the
				// server's optional "log" text are written.
				if(NLPUtil.isNERPythonPredictionEnabledForUser()) {
					LOGGER.log(Level.INFO,"Spacy Result: Input - Sentence : {0}, Dictionary : {1}, Output: {2}",new Object[] {inputSentence, dictionaryStr, respJSON.toString()});
				} else {
					String outputLog = "";
					if(respJSON.has("log")) {
						outputLog = respJSON.getString("log");
					}
					LOGGER.log(Level.INFO,"Spacy Result: Input - Dictionary : {0}, Output: {1}, Logs : {2}",new Object[] {dictionaryStr, outputJson.toString(), outputLog});
				}
				LOGGER.log(Level.INFO,"Spacy Time Taken: Spacy call time : {0} , ISC time taken : {1}",new Object [] {totalSpacyCallTime, totalIscTimeTaken});				
				
				return dependencyParserOutput;
			} catch (Exception ex) {

				// The same per-user flag decides whether the sentence and the masked request URL
				// go into the error log.
				if(NLPUtil.isNERPythonPredictionEnabledForUser()){
					LOGGER.log(Level.SEVERE,"Some Error Occured in Spacy, Sentence Info : Sentence: {0} , status code : {1}",new Object[] {inputSentence, status});
				}

				if(zuid != null){
					LOGGER.log(Level.SEVERE, "Spacy classifier User ID {0}", zuid);
				}

				if(dbId != null){
					LOGGER.log(Level.SEVERE, "Spacy classifier DB ID {0}", dbId);
				}

				if(requestURL != null && NLPUtil.isNERPythonPredictionEnabledForUser()) {
					LOGGER.log(Level.SEVERE, "Spacy classifier request url {0}" , requestURL.replace(iscSignature, "****"));
				}

				// resp is still the empty string when the failure came before the body was read.
				if(resp != null) {
					LOGGER.log(Level.SEVERE, "Spacy classifier response {0}" , resp);
				}
				LOGGER.log(Level.SEVERE,"Some Exception occured in the Spacy Server",ex);
			}

		} catch (Exception e) {
			// Catches failures before the request is sent, such as encoding, feature building or
			// signing.
			LOGGER.log(Level.SEVERE,"Unexpected exception occurred in fetching spaCy dependency parser output",e);
		}
		return dependencyParserOutput;
	}
	

}
