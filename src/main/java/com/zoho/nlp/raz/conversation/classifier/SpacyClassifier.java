/*
 * Asks a remote spaCy prediction server for the conversation type of the current query and reports
 * no follow-up. getSkillType picks the query's standardized tokens, or its tokenized ones when
 * those are null, and runs them through double-quote preprocessing. getConversationType then joins
 * the tokens into a sentence, builds one dictionary feature per token from the dictionary spans,
 * and POSTs both in the query string of a predict request. The parsed output is cached per thread
 * under a key made from the sentence and dictionary string. Every failure path returns null or the
 * type read so far and records a negative stats value.
 */
package com.zoho.nlp.raz.conversation.classifier;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.PreProcessedInfo;
import com.zoho.nlp.engine.PreprocessDoubleQuotes;
import com.zoho.nlp.ner.SpacyNER;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.PythonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;

public class SpacyClassifier extends com.zoho.nlp.conversation.classifier.SkillIdentifier
{

	private static final Logger LOGGER = Logger.getLogger(SpacyClassifier.class.getName());

	@Override
	public String getSkillType(String sentence)
	{
		// The sentence argument is not read; the tokens come from currentQueryDetails inherited
		// from SkillIdentifier.
		PreprocessDoubleQuotes preProcessObj = new PreprocessDoubleQuotes();

		String classifierInputTokensArr[] = currentQueryDetails.getSentence().getStandardizedTokens();

		if (classifierInputTokensArr == null)
		{
			classifierInputTokensArr = currentQueryDetails.getSentence().getTokensAfterTokenization();
		}

		PreProcessedInfo preProcessedInfo = preProcessObj.getPreProcessedInfo(classifierInputTokensArr, Boolean.FALSE, dbDetails);

		return getConversationType(preProcessedInfo.getPreProcessedTokens(), preProcessedInfo.getPreProcessedDictSpans(), dbDetails);
	}

	@Override
	public FollowupDetails getFollowupDetails(String sentence, String skillType)
	{
		// Follow-ups are never reported by this classifier, whatever the sentence or skill type.
		return new FollowupDetails(Boolean.FALSE);
	}

	/**
	 * Getting Conversation Type from Spacy
	 */
	public String getConversationType(String[] tokensArr, Span[] dictSpanArr, DBDetails dbDetails)
	{
		String convType = null;
		try
		{
			// Returns null without any network call when server prediction is off or when the
			// tokens join to nothing but whitespace.
			if (!(PythonUtil.isClassifierPythonServerPredictionEnabled()) || isEmptyString(tokensArr))
			{
				return convType;
			}
			// The "ISC time" logged later spans everything from here up to the signature check:
			// feature building, encoding, cache lookup and the URL lookup.
			long startIscTime = System.currentTimeMillis();

			String inputSentence = DataModelUtil.arrayToString(tokensArr).trim();

			// One feature list per token, filled from the dictionary spans, so the dictionary
			// string ends up with exactly one entry per token.
			ArrayList<ArrayList<String>> dictFeaturesArr = SpacyNER.inititalizeDictionaryFeaturesArr(tokensArr.length);

			SpacyNER.updateFeatureMap(dictSpanArr, dictFeaturesArr);

			String dictionaryStr = getDictionaryStr(dictFeaturesArr).trim();

			String encodedSentence = URLEncoder.encode(inputSentence, "UTF-8");
			String encodedDictStr = URLEncoder.encode(dictionaryStr, "UTF-8");

			// The cache key covers both the sentence and the dictionary string, so the same words
			// with different dictionary matches miss the cache.
			String threadLocalKey = getSpacyNERThreadLocalKey(inputSentence, dictionaryStr);

			Object cachedClassifierOutput = NLPThreadLocal.getAttribute(threadLocalKey);

			// The cache write below stores a JSONObject, not a String, so this check only matches Strings
			// stored under the same key by other code.
			if (cachedClassifierOutput != null && cachedClassifierOutput instanceof String)
			{
				return (String) cachedClassifierOutput;
			}

			String serverURL = NLPUtil.getSpacyServerURL();

			if (serverURL == null || serverURL.isEmpty())
			{
				LOGGER.log(Level.SEVERE, "Spacy server URL is Empty");
				// Each failure path records a different negative value under the same stats name:
				// -2 here, -3 for a missing signature, -4 for HTTP 400, -5 for a failure during
				// the call, -6 for anything else; success records the call time in milliseconds.
				NLPTracer.updateStats("SpacyClassifier.getConvType", new LongStats(Long.valueOf(-2L), Boolean.TRUE));
				return null;
			}

			String iscSignature;
			// The signature comes from PythonUtil in Python dev mode and from SecurityUtil.sign()
			// otherwise; either way an empty one stops the request.
			if (NLPUtil.isPythonDevModeEnabled())
			{
				iscSignature = PythonUtil.getISCSignature();
			}
			else
			{
				iscSignature = SecurityUtil.sign();
			}

			if (iscSignature == null || iscSignature.isEmpty())
			{
				LOGGER.log(Level.SEVERE, "Spacy ISC Signature is Empty");
				NLPTracer.updateStats("SpacyClassifier.getConvType", new LongStats(Long.valueOf(-3L), Boolean.TRUE));
				return null;
			}

			long totalIscTimeTaken = System.currentTimeMillis() - startIscTime;

			long startSpacyCallTime = System.currentTimeMillis();

			String requestURL = serverURL + "/" + "predict" + "?" + "model" + "=";

			// Identifying Model For Action Classifier
			if (NLPUtil.isPythonActionClassifierEnabled(dbDetails))
			{
				requestURL += "conv_action";
			}
			else
			{
				requestURL += "conv";
			}

			LOGGER.log(Level.INFO, "Spacy Base Request URL: {0}", requestURL);

			requestURL += "&" + "sentence" + "=" + encodedSentence + "&" + "dictionary" + "=" + encodedDictStr;

			// The signature goes in unencoded; every log line that prints the URL swaps it for
			// "****" via replace.
			requestURL += "&" + "iscsignature" + "=" + iscSignature;

			if (NLPUtil.isNERPythonPredictionEnabledForUser())
			{
				LOGGER.log(Level.INFO, "Spacy Overall Request URL: {0}", requestURL.replace(iscSignature, "****"));
			}

			Long zuid = NLPUtil.getZUID();
			Long dbId = NLPUtil.getDBID();

			if (zuid != null)
			{
				requestURL += "&" + "zuid" + "=" + zuid.toString();
			}

			if (dbId != null)
			{
				requestURL += "&" + "dbid" + "=" + dbId.toString();
			}

			PostMethod post = null;

			HttpClient client = new HttpClient()
			{

			};

			int serverTimeOut = NLPUtil.getPythonServerRequestTimeOutLimit();

			// Socket read timeout in milliseconds from configuration; a slow server surfaces as an
			// exception caught below, returning null.
			client.getHttpConnectionManager().getParams().setSoTimeout(serverTimeOut);

			post = new PostMethod(requestURL);

			int status = 0;

			String resp = "";

			try
			{
				status = client.executeMethod(post);

				// Only status 400 counts as a bad request; any other status has its body parsed as
				// JSON, and a non-JSON body throws into the catch below.
				if (status != 400)
				{
					resp = post.getResponseBodyAsString();

					JSONObject respJSON = new JSONObject(resp);

					JSONObject outputJson = new JSONObject();

					// The server may either wrap the prediction under "output" or return it at the
					// top level; both shapes are handled the same way from here.
					if (respJSON.has("output"))
					{
						outputJson = (JSONObject) respJSON.get("output");
					}
					else
					{
						outputJson = respJSON;
					}

					// The parsed output is cached whether or not it holds a "type", so a repeat of
					// the same sentence and dictionary on this thread reaches the cache check
					// above.
					NLPThreadLocal.setAttribute(threadLocalKey, outputJson);

					// A response without "type" still counts as success but yields null.
					if (outputJson.has("type"))
					{
						convType = outputJson.getString("type");
					}

					long totalSpacyCallTime = System.currentTimeMillis() - startSpacyCallTime;

					NLPTracer.updateStats("SpacyClassifier.getConvType", new LongStats(Long.valueOf(totalSpacyCallTime), Boolean.TRUE));

					// The raw sentence and full response are logged only when the per-user NER
					// prediction flag is on; otherwise only the dictionary, output and the
					// server's own "log" field are written.
					if (NLPUtil.isNERPythonPredictionEnabledForUser())
					{
						LOGGER.log(Level.INFO, "Spacy Result: Input - Sentence : {0}, Dictionary : {1}, Output: {2}", new Object[] { inputSentence, dictionaryStr, respJSON.toString() });
					}
					else
					{
						String outputLog = "";
						if (respJSON.has("log"))
						{
							outputLog = respJSON.getString("log");
						}
						LOGGER.log(Level.INFO, "Spacy Result: Input - Dictionary : {0}, Output: {1}, Logs : {2}", new Object[] { dictionaryStr, outputJson.toString(), outputLog });
					}

					// Kept in its own try so a malformed "serverDetails" block only logs an error
					// and does not turn a good prediction into the -5 failure path.
					try
					{
						String ipAddress = "", hostName = "", processID = "", errorDetails = "";
						if (respJSON.has("serverDetails"))
						{
							JSONObject serverDetailsJson = respJSON.getJSONObject("serverDetails");

							if (serverDetailsJson.has("ipAddress"))
							{
								ipAddress = serverDetailsJson.getString("ipAddress");
							}
							if (serverDetailsJson.has("hostName"))
							{
								hostName = serverDetailsJson.getString("hostName");
							}
							if (serverDetailsJson.has("pid"))
							{
								processID = serverDetailsJson.getString("pid");
							}
							if (serverDetailsJson.has("error"))
							{
								errorDetails = serverDetailsJson.getString("error");
							}
						}
						LOGGER.log(Level.INFO, "Python Server Details - IPAddress : {0} , Host Name : {1} , Process ID : {2} , Error Info : {3}", new Object[] { ipAddress, hostName, processID, errorDetails });
					}
					catch (Exception e)
					{
						LOGGER.log(Level.SEVERE, "Unable to fetch server details", e);
					}
					LOGGER.log(Level.INFO, "Spacy Time Taken: Spacy call time : {0} , ISC time taken : {1}", new Object[] { totalSpacyCallTime, totalIscTimeTaken });
					return convType;
				}
				else
				{
					LOGGER.log(Level.SEVERE, "Spacy Bad Request , Request URL : {0}", requestURL.replace(iscSignature, "****"));
					NLPTracer.updateStats("SpacyClassifier.getConvType", new LongStats(Long.valueOf(-4L), Boolean.TRUE));
					return null;
				}
			}
			catch (Exception ex)
			{
				if (NLPUtil.isNERPythonPredictionEnabledForUser())
				{
					LOGGER.log(Level.SEVERE, "Some Error Occured in Spacy, Sentence Info : Sentence: {0} , status code : {1}", new Object[] { inputSentence, Integer.valueOf(status) });
				}

				if (zuid != null)
				{
					LOGGER.log(Level.SEVERE, "Spacy classifier User ID {0}", zuid);
				}

				if (dbId != null)
				{
					LOGGER.log(Level.SEVERE, "Spacy classifier DB ID {0}", dbId);
				}

				if (requestURL != null)
				{
					LOGGER.log(Level.SEVERE, "Spacy classifier request url {0}", requestURL.replace(iscSignature, "****"));
				}

				if (resp != null)
				{
					LOGGER.log(Level.SEVERE, "Spacy classifier response {0}", resp);
				}
				LOGGER.log(Level.SEVERE, "Some Exception occured in the Spacy Server", ex);
				NLPTracer.updateStats("SpacyClassifier.getConvType", new LongStats(Long.valueOf(-5L), Boolean.TRUE));
				return convType;
			}
			finally
			{
				// Runs on every exit from the inner try, including the early returns, so the
				// connection goes back to the manager.
				post.releaseConnection();
			}

		}
		catch (Exception e)
		{
			if (NLPUtil.isNERPythonPredictionEnabledForUser())
			{
				LOGGER.log(Level.SEVERE, "Some Error Occured in Spacy, Sentence Info : Sentence: {0} , Dictionary: {1} ", new Object[] { Arrays.toString(tokensArr) });
			}
			LOGGER.log(Level.SEVERE, "Some error occured while processing Spacy request", e);
			NLPTracer.updateStats("SpacyClassifier.getConvType", new LongStats(Long.valueOf(-6L), Boolean.TRUE));
			return convType;
		}
	}

	private static String getSpacyNERThreadLocalKey(String sentence, String dictStr)
	{
		// Plain concatenation with fixed labels between the parts; no separator escaping is done.
		return "classifier_spacy model" + "sentence" + sentence + "dictionary" + dictStr;
	}

	private static Boolean isEmptyString(String[] tokensArr)
	{
		// Any whitespace-only join, such as all tokens being spaces, counts as empty.
		String inputSentence = DataModelUtil.arrayToString(tokensArr).trim();
		if (inputSentence.trim().equals(""))
		{
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Builds a space separated string with one dictionary feature per token,
	 * preferring measure or dimension features when a token has several.
	 */
	public static String getDictionaryStr(ArrayList<ArrayList<String>> dictFeaturesArr)
	{
		String dictFeatureStr = "";

		for (ArrayList<String> dictFeat : dictFeaturesArr)
		{
			// Example: feature lists [], ["DICT_x", "DICT_measure_y"], ["DICT_a"] give "None
			// DICT_measure_y DICT_a"; the first measure or dimension feature wins, else the first
			// feature.
			boolean isMeasureOrDimensionFound = false;
			String currentFeat = "None";

			if (dictFeat.size() > 1)
			{
				for (String feature : dictFeat)
				{
					if (feature.startsWith("DICT_measure") || feature.startsWith("DICT_dimension"))
					{
						currentFeat = feature;
						isMeasureOrDimensionFound = true;
						break;
					}
				}
				if (!isMeasureOrDimensionFound)
				{
					currentFeat = (dictFeat.size() > 0) ? dictFeat.get(0) : "None";
				}
			}
			else
			{
				if (dictFeat.size() > 0)
				{
					currentFeat = dictFeat.get(0);
				}
			}
			// Each entry is followed by a space and the final trim removes the last one, so the
			// token count is preserved in the word count.
			dictFeatureStr += currentFeat + " ";
		}
		return dictFeatureStr.trim();
	}

}
