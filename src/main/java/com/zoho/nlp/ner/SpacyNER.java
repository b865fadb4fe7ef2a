/*
 * Turns a tokenized sentence and its dictionary match spans into named-entity spans by calling a
 * remote Python prediction server over HTTP. getSpacyNEROutput encodes the dictionary spans as
 * per-token feature strings through inititalizeDictionaryFeaturesArr, updateFeatureMap and
 * getDictionaryStr, sends a signed POST, caches the parsed JSON reply in NLPThreadLocal, and
 * records either call time or a negative error code through NLPTracer. getNERSpans and
 * getAndLogNERSpans both unwrap an optional "output" object and turn its "ner" array into Span
 * objects. getAndLogNERSpans also appends a JSON record comparing OpenNLP and server output to a
 * file through writeToFile.
 */
package com.zoho.nlp.ner;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.PythonUtil;
import com.zoho.nlp.util.SpanUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Spacy NER.
 */
public class SpacyNER {

    private static final Logger LOGGER = Logger.getLogger(SpacyNER.class.getName());

    /**
     * Shared by every call of getAndLogNERSpans to stamp the "logTime" field of each record.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Gets the ner spans.
     *
     * @param tokensArr the tokens arr
     * @param dictSpanArr the dictionary span arr
     * @return the ner spans
     */
    public static Span[] getNERSpans(String[] tokensArr, Span[] dictSpanArr) {

        // Stays null when the server is disabled or the input is blank, so callers get null rather
        // than an empty array in those cases.
        Span[] nerSpanArr = null;
        Double timeTaken = 0d;
        try {
            // A disabled server or an all-blank sentence records a stats entry with a null value
            // and returns before any HTTP work is done.
            if (!NLPUtil.isNERPythonServerEnabled() || isEmptyString(tokensArr)) {
                NLPTracer.updateStats("SpacyNER.getNERSpans", new LongStats(null, true));
                return nerSpanArr;
            }
            // The reply may come from the thread-local cache, so a second call in the same thread
            // with the same sentence and dictionary does not reach the server again.
            JSONObject outputJson = getSpacyNEROutput(tokensArr, dictSpanArr);
            if(outputJson != null){
                JSONObject respJSON = new JSONObject();

                // The server reply may carry its fields inside an "output" object or at the top
                // level, and both shapes are accepted.
                if (outputJson.has("output")) {
                    respJSON = outputJson.getJSONObject("output");
                } else {
                    respJSON = outputJson;
                }
                // A missing "sentence", "ner" or "time_taken" key throws a JSONException, which
                // the catch below records as -7.
                String sentence = respJSON.getString("sentence").trim();
                JSONArray nerSpansJsonArr = respJSON.getJSONArray("ner");
                timeTaken = respJSON.getDouble("time_taken");

                // The logged tokens come from the sentence echoed by the server, so span indices
                // are read against the server's whitespace tokenization rather than tokensArr.
                String[] spacyTokensArr = sentence.split("\\s+");

                // Converts the server's seconds to milliseconds, for example 0.042 becomes 42.0.
                timeTaken = (timeTaken*1000);

                nerSpanArr = getNERSpans(nerSpansJsonArr);

                String loggableSentence = NLPUtil.getLoggableSentence(spacyTokensArr, nerSpanArr, NLPUtil.getPosTags(spacyTokensArr));

                LOGGER.log(Level.INFO, "Spacy loggable sentence : {0}", loggableSentence);
                LOGGER.log(Level.INFO, "Spacy NER output : {0}", Arrays.toString(nerSpanArr));

                // Start and end are recorded back to back, so the trace carries the input, the
                // output and the server-reported time rather than a duration measured here.
                NLPTracer.startMethodAction("Spacy Prediction", new StringTrace("Input Sentence : " + Arrays.toString(tokensArr) + "  Dictionary Input : " + Arrays.toString(dictSpanArr)), true);
                NLPTracer.endMethodAction("Spacy Prediction", new StringTrace("Output : " + Arrays.toString(nerSpanArr) + " and time taken : " + timeTaken + " ms"));
            }
            return nerSpanArr;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Some error occured while retriving Spacy ner spans", e);
            // -7 marks a failure while parsing the reply in this method, distinct from the codes
            // -2 to -6 that getSpacyNEROutput records.
            NLPTracer.updateStats("SpacyNER.getNERSpans", new LongStats(new Long(-7), true));
            return null;
        }

    }

    /**
     * calls the python server and gets the ner spans
     * @param tokensArr
     * @param dictSpanArr
     * @return
     */
    public static JSONObject getSpacyNEROutput(String[] tokensArr, Span[] dictSpanArr) {
        try{
            if (!NLPUtil.isNERPythonServerEnabled() || isEmptyString(tokensArr)) {
                return null;
            }

            // This interval covers feature building, the cache lookup, URL lookup and signing, and
            // is logged as the ISC time.
            long startIscTime = System.currentTimeMillis();

            String iscSignature;

            // Creates one feature list per input token so that span start and end indices address
            // tokens directly.
            ArrayList<ArrayList<String>> dictFeaturesArr = inititalizeDictionaryFeaturesArr(tokensArr.length);
            // updateFeatureMap sorts dictSpanArr in place before tagging.
            updateFeatureMap(dictSpanArr, dictFeaturesArr);
            String dictionaryStr = getDictionaryStr(dictFeaturesArr).trim();

            String inputSentence = DataModelUtil.arrayToString(tokensArr).trim();

            // Both values are placed in the query string, so characters such as spaces are
            // percent- or plus-encoded here.
            String encodedSentence = URLEncoder.encode(inputSentence, "UTF-8");
            String encodedDictStr = URLEncoder.encode(dictionaryStr, "UTF-8");

            // The key is built from the unencoded sentence and dictionary string, so identical
            // input always maps to the same cached reply.
            String threadLocalKey = getSpacyNERThreadLocalKey(inputSentence, dictionaryStr);

            Object cachedNERSpans = NLPThreadLocal.getAttribute(threadLocalKey);

            // A cache hit returns before any stats update, so the timing stats count only real
            // server calls.
            if (cachedNERSpans != null && cachedNERSpans instanceof JSONObject) {
                return (JSONObject) cachedNERSpans;
            }

            String serverURL = NLPUtil.getSpacyServerURL();

            if (serverURL == null || serverURL.isEmpty()) {
                LOGGER.log(Level.SEVERE, "Spacy server URL is Empty");
                NLPTracer.updateStats("SpacyNER.getNERSpans", new LongStats(new Long(-2), true));
                return null;
            }

            // Dev mode takes the signature from PythonUtil; otherwise SecurityUtil.sign supplies
            // it.
            if (NLPUtil.isPythonDevModeEnabled()) {
                iscSignature = PythonUtil.getISCSignature();
            } else {
                iscSignature = SecurityUtil.sign();
            }

            // -3 marks a missing signature, and no request is sent.
            if (iscSignature == null || iscSignature.isEmpty()) {
                LOGGER.log(Level.SEVERE, "Spacy ISC Signature is Empty");
                NLPTracer.updateStats("SpacyNER.getNERSpans", new LongStats(new Long(-3), true));
                return null;
            }

            long totalIscTimeTaken = System.currentTimeMillis() - startIscTime;

            long startSpacyCallTime = System.currentTimeMillis();

            String requestURL = serverURL + "/" + "predict" + "?";

            // The conversation flag selects the "ner_conv" model, and every other request uses
            // "ner".
            if (NLPUtil.isConversation()) {
                requestURL = requestURL + "model=ner_conv";
            } else {
                requestURL = requestURL + "model=ner";
            }

            LOGGER.log(Level.INFO, "Spacy Base Request URL: {0}", requestURL);

            // All inputs travel as query parameters, so the POST is sent with no body.
            requestURL = requestURL + "&sentence=" + encodedSentence + "&" + "dictionary" + "=" + encodedDictStr;

            if (NLPUtil.isNERPythonPredictionEnabledForUser()) {
                LOGGER.log(Level.INFO, "Spacy Overall Request URL: {0}", requestURL);
            }

            LOGGER.log(Level.INFO, "Spacy Input Dictionary: {0}", dictionaryStr);

            // kept without the signature so it can be logged
            String loggableRequestURL = requestURL;

            // The signature is appended only after loggableRequestURL was copied, so it never
            // appears in the logged URLs.
            requestURL += "&" + "iscsignature" + "=" + iscSignature;

            Long zuid = NLPUtil.getZUID();
            Long dbId = NLPUtil.getDBID();

            // zuid and dbid are appended only when NLPUtil returns a value, so either may be
            // absent from the request.
            if (zuid != null) {
                requestURL += "&" + "zuid" + "=" + zuid.toString();
            }

            if (dbId != null) {
                requestURL += "&" + "dbid" + "=" + dbId.toString();
            }

            PostMethod post = null;

            final HttpClient client = new HttpClient();

            // The limit is applied as the socket read timeout in milliseconds, so a slow reply
            // raises an exception that the inner catch records as -5.
            int serverTimeOut = NLPUtil.getPythonServerRequestTimeOutLimit();

            client.getHttpConnectionManager().getParams().setSoTimeout(serverTimeOut);

            post = new PostMethod(requestURL);

            int status=0;

            try {

                status = client.executeMethod(post);

                // Only status 400 is handled specially; any other status goes on to parse the
                // body, and a body that is not JSON throws into the catch below.
                if (status == 400) {
                    LOGGER.log(Level.SEVERE, "Spacy Bad Request , Request URL : {0}", loggableRequestURL);
                    NLPTracer.updateStats("SpacyNER.getNERSpans", new LongStats(new Long(-4), true));
                    return null;
                }

                String resp = post.getResponseBodyAsString();

                JSONObject outputJson = new JSONObject(resp);

                // Only a reply that parsed as JSON is cached, so failed calls are retried on the
                // next call.
                NLPThreadLocal.setAttribute(threadLocalKey, outputJson);

                long totalSpacyCallTime = (System.currentTimeMillis() - startSpacyCallTime);

                // A positive stats value is the elapsed milliseconds of the HTTP call, while
                // negative values are error codes.
                NLPTracer.updateStats("SpacyNER.getNERSpans", new LongStats(totalSpacyCallTime, true));

                // The full input and output are logged only for users with prediction logging on;
                // otherwise only the dictionary string and the server's "log" field are written.
                if (NLPUtil.isNERPythonPredictionEnabledForUser()) {
                    LOGGER.log(Level.INFO, "Spacy Result: Input - Sentence : {0}, Dictionary : {1}, Output: {2}", new Object[]{inputSentence, dictionaryStr, outputJson.toString()});
                } else {
                    String outputLog = "";
                    if (outputJson.has("log")) {
                        outputLog = outputJson.getString("log");
                    }
                    LOGGER.log(Level.INFO, "Spacy Result: Input - Sentence, Dictionary : {0}, Logs: {1}", new Object[]{dictionaryStr, outputLog});
                    
                    if(outputJson.has("nlp_logs_backup")) {
                        outputLog = outputJson.getString("nlp_logs_backup");
                        LOGGER.log(Level.INFO, "Python nlp logs status {0}", new Object[]{outputLog});
                    }
                }

                LOGGER.log(Level.INFO, "Spacy Time Taken: Spacy call time : {0} , ISC time taken : {1}", new Object[]{totalSpacyCallTime, totalIscTimeTaken});
                return outputJson;

            } catch (Exception ex) {
                // The status stays 0 in this message when executeMethod itself failed.
                if (NLPUtil.isNERPythonPredictionEnabledForUser()) {
                    LOGGER.log(Level.SEVERE, "Some Error Occured in Spacy, Sentence Info : Sentence: {0} , Dictionary: {1} , status code : {2}", new Object[]{inputSentence, dictionaryStr, status});
                }
                LOGGER.log(Level.SEVERE, "Some Exception occured in the Spacy Server", ex);
                // -5 covers failures during or after the HTTP call, such as timeouts or a reply
                // that is not JSON.
                NLPTracer.updateStats("SpacyNER.getNERSpans", new LongStats(new Long(-5), true));
            }
        } catch(Exception e) {
            if (NLPUtil.isNERPythonPredictionEnabledForUser()) {
                LOGGER.log(Level.SEVERE, "Some Error Occured in Spacy, Sentence Info : Sentence: {0} , Dictionary: {1} ", new Object[]{Arrays.toString(tokensArr), Arrays.toString(dictSpanArr)});
            }
            LOGGER.log(Level.SEVERE, "Some error occured while processing Spacy request", e);
            // -6 covers failures before the request is sent, such as an encoding error or a
            // dictionary span beyond the token count.
            NLPTracer.updateStats("SpacyNER.getNERSpans", new LongStats(new Long(-6), true));
        }
        // Reached only after one of the catch blocks, so every error path yields null.
        return null;
    }

    /**
     * Returns the server spans rendered in OpenNLP string form, "Error" when the server gave no
     * reply, and an empty string when logging is off or the input is blank.
     */
    public static String getAndLogNERSpans(String[] tokensArr, Span[] dictSpanArr, Span[] openNLPOutputSpanArr, Long openNLPTimeTaken) {
        String nerOutput = "";
        Double timeTaken = 0d;
        // This path is taken only when prediction logging is enabled for the user, and it reads
        // "sentence", "ner" and "time_taken" after the same "output" unwrapping
        // that getNERSpans does.
        if (NLPUtil.isNERPythonPredictionEnabledForUser() && !isEmptyString(tokensArr)) {
            ArrayList<ArrayList<String>> dictFeaturesArr = inititalizeDictionaryFeaturesArr(tokensArr.length);
            updateFeatureMap(dictSpanArr, dictFeaturesArr);
            String dictionaryStr = getDictionaryStr(dictFeaturesArr).trim();

            String inputSentence = DataModelUtil.arrayToString(tokensArr).trim();
            // When getNERSpans already ran for this input in the same thread, the reply comes from
            // the thread-local cache.
            JSONObject outputJson = getSpacyNEROutput(tokensArr, dictSpanArr);
           
            if(outputJson != null) {
                if (outputJson.has("output")) {
                    outputJson = outputJson.getJSONObject("output");
                }
                String sentence = outputJson.getString("sentence").trim();
                String[] spacyTokensArr = sentence.split("\\s+");
                JSONArray nerSpansJsonArr = outputJson.getJSONArray("ner");
                Span[] nerSpanArr = getNERSpans(nerSpansJsonArr);
                nerOutput = SpanUtil.convertSpanToOpennlp(spacyTokensArr, nerSpanArr);
                timeTaken = outputJson.getDouble("time_taken");
                timeTaken = (timeTaken*1000);
            } else {
                nerOutput = "Error";
            }
            
            NLPTracer.startMethodAction("Spacy Prediction", new StringTrace("Input Sentence : " + inputSentence + "  Dictionary Input : " + dictionaryStr), true);
            NLPTracer.endMethodAction("Spacy Prediction", new StringTrace("Output : " + nerOutput + " and time taken : " + timeTaken + " ms"));

            Date date = new Date();
            String currTime = format.format(date);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("logTime", currTime);
            jsonObj.put("requestType", NLPUtil.getInputRequestType().toString());
            // Both outputs are rendered in the same OpenNLP string form so the two models can be
            // compared line by line in the file.
            jsonObj.put("opennlpOutput", SpanUtil.convertSpanToOpennlp(tokensArr, openNLPOutputSpanArr).trim());
            jsonObj.put("spacyOutput", nerOutput.trim());
            jsonObj.put("opennlpTimeTaken", openNLPTimeTaken.intValue());
            jsonObj.put("spacyTimeTaken", timeTaken.intValue());
            jsonObj.put("dictFeatures", dictionaryStr);
            // Each record is one JSON object on its own line.
            writeToFile(jsonObj.toString());
        }
        return nerOutput;
    }

    /**
     * Maps each entry such as {"start":0,"end":2,"type":"PERSON","prob":0.93} to Span(0, 2,
     * "PERSON", 0.93), with end exclusive as OpenNLP spans use it.
     */
    private static Span[] getNERSpans(JSONArray nerJsonArr) {
        if (nerJsonArr != null) {
            ArrayList<Span> nerSpansArr = new ArrayList();
            for (int i = 0; i < nerJsonArr.length(); i++) {
                JSONObject spanJson = nerJsonArr.getJSONObject(i);
                // Null entries are skipped, but an entry missing start, end, type or prob throws
                // and aborts the whole conversion.
                if (spanJson != null) {
                    int start = spanJson.getInt("start");
                    int end = spanJson.getInt("end");
                    String type = spanJson.getString("type");
                    Double probability = spanJson.getDouble("prob");
                    Span span = new Span(start, end, type, probability);
                    nerSpansArr.add(span);
                }
            }
            return nerSpansArr.toArray(new Span[nerSpansArr.size()]);
        }
        // A null array gives null rather than an empty array.
        return null;
    }

    /**
     * Returns true when the joined tokens are blank, for example for {" ", ""}.
     */
    private static Boolean isEmptyString(String[] tokensArr) {
        String inputSentence = DataModelUtil.arrayToString(tokensArr).trim();
        if (inputSentence.trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Concatenates the sentence and dictionary string behind fixed labels, so two calls share a
     * cache entry only when both strings match exactly.
     */
    private static String getSpacyNERThreadLocalKey(String sentence, String dictStr) {
        return "spacy model" + "sentence" + sentence + "dictionary" + dictStr;
    }

    /**
     * Tags each token in [start, end) of every span: Span(1,4,"ORG") gives token 1 DICT_ORG_START,
     * token 2 DICT_ORG_CONTINUE and token 3 DICT_ORG_END, while Span(2,3,"LOC") gives token 2
     * DICT_LOC_START_END. A span index at or beyond the list size throws
     * IndexOutOfBoundsException.
     */
    public static void updateFeatureMap(Span[] dictCombinedSpanArr, ArrayList<ArrayList<String>> dictFeaturesArr) {
        // Sorts the caller's array in place, ordered by start and then by end.
        Arrays.sort(dictCombinedSpanArr);
        for (Span span : dictCombinedSpanArr) {
            int start = span.getStart();
            int end = span.getEnd();
            String type = span.getType();
            // A one-element array, so the inner loop runs once per span with its own type.
            String[] nerTypesArr = new String[1];
            nerTypesArr[0] = type;
            for (String nerType : nerTypesArr) {
                for (int i = start; i < end; i++) {
                    // Copying through a HashSet drops duplicate tags from overlapping spans, but
                    // the order of a token's tags then follows the set's iteration order.
                    HashSet<String> currDictFeaturesArr = new HashSet<>(dictFeaturesArr.get(i));
                    if (i == start) {
                        if (i == (end - 1)) {
                            currDictFeaturesArr.add("DICT_" + nerType + "_START_END");
                        } else {
                            currDictFeaturesArr.add("DICT_" + nerType + "_START");
                        }
                    } else if (i > start && i < (end - 1)) {
                        currDictFeaturesArr.add("DICT_" + nerType + "_CONTINUE");
                    } else if (i == (end - 1)) {
                        currDictFeaturesArr.add("DICT_" + nerType + "_END");
                    }
                    dictFeaturesArr.set(i, new ArrayList<>(currDictFeaturesArr));
                }
            }
        }
    }

    /**
     * Size 0 yields an empty list, for which getDictionaryStr returns an empty string.
     */
    public static ArrayList<ArrayList<String>> inititalizeDictionaryFeaturesArr(int size) {
        ArrayList<ArrayList<String>> dictFeaturesArr = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            dictFeaturesArr.add(new ArrayList<>());
        }
        return dictFeaturesArr;
    }

    /**
     * Joins tokens with spaces and each token's tags with commas, writing "None" for untagged
     * tokens: [[], ["DICT_ORG_START"], ["A","B"]] becomes "None DICT_ORG_START A,B".
     */
    public static String getDictionaryStr(ArrayList<ArrayList<String>> dictFeaturesArr) {
        String dictFeatureStr = "";
        for (ArrayList<String> dictFeat : dictFeaturesArr) {
            String currentFeat = "None";
            if (dictFeat.size() > 1) {
                currentFeat = dictFeat.get(0);
                for (int i = 1; i < dictFeat.size(); i++) {
                    currentFeat = currentFeat + "," + dictFeat.get(i);
                }
            } else if (dictFeat.size() > 0) {
                currentFeat = dictFeat.get(0);
            }
            dictFeatureStr = dictFeatureStr + currentFeat + " ";
        }
        return dictFeatureStr.trim();
    }

    /**
     * Appends the line to the file named by NLPUtil, creating the file if needed; any failure is
     * logged and not rethrown, so logging never interrupts prediction.
     */
    public static void writeToFile(String line) {
        try {
            String filePath = NLPUtil.getPathToSpacyLogSentencesFile();

            File outputSingleDatePattern = new File(filePath);
            BufferedWriter bw = new BufferedWriter(new FileWriter(outputSingleDatePattern, true));
            bw.write(line);
            bw.newLine();
            bw.flush();
            bw.close();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while logging spacy sentences", e);
        }
    }
}
