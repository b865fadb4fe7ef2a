/*
 * Converts between the autosuggestion query JSON and its in-memory forms. It parses a query into
 * query details through a metadata holder, turns a suggestion holder into response JSON, and
 * builds an empty-result error response. It also copies chosen keys of the query JSON out to, or
 * back in from, separate server-info and sent-info strings. Further methods rewrite the
 * entered-query token array and read the target position and token array. No state is kept; each
 * method works only on its arguments.
 */
package com.zoho.nlp.raz.autosuggestion.jsonhanlder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.ASJSONConstants;
import com.zoho.nlp.autosuggestion.SuggestionHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ASJSONHandler implements ASJSONHandlerInterface {

    @Override
    public ASQueryDetails getASQueryDetails(String queryJSON, Boolean useWhiteSpace, Boolean areAlternateSuggestions, Boolean appendPartiallyEnteredQueryWithTokens, DBDetails dBDetails) throws JSONException, Exception {
        // A new metadata holder is built per call; JSONToASQueryDetails fills it from the query
        // JSON before its query details are read, so these calls must stay in this order.
        ASMetaDataHolder metaDataHolder = new ASMetaDataHolder(dBDetails);
        JSONToASQueryDetails.updatedMetaDataHolder(queryJSON, useWhiteSpace, areAlternateSuggestions, metaDataHolder, appendPartiallyEnteredQueryWithTokens);
        return metaDataHolder.getASQueryDetails();
    }

    @Override
    public String getSuggestionJSON(SuggestionHolder suggestionHolder, String requestID, DBDetails dbDetails) throws JSONException, Exception {
        // Each field the response needs is pulled from the holder and passed in this order to
        // SuggestionToJSON, with the trace start and end wrapping the whole conversion.
        NLPTracer.startMethodAction("asJSONHandler.getSuggestionJSON", new StringTrace(""));
        Map<String, Set<Suggestion>> categoryWiseSuggestions = suggestionHolder.getCategoryWiseSuggestions();
        ASSpan[] asSpans = suggestionHolder.getAsSpans();
        Map<Span, List<MetaDataInfo>> spanLocationCombinationMap = suggestionHolder.getSpanLocationCombinationMap();
        String suggestionsAfter = suggestionHolder.getSuggestionsAfter();
        boolean extraSpaceRequired = suggestionHolder.isExtraSpaceRequired();
        int suggestionStartIndex = suggestionHolder.getSuggestionStartIndex();
        String template = suggestionHolder.getTemplate();
        String stdTemplate = suggestionHolder.getStdTemplate();
        String[] nextTemplates = suggestionHolder.getNextTemplates();
        StringBuilder templatesMessage = suggestionHolder.getTemplatesMessage();
        String optionalMessage = suggestionHolder.getOptionalMessage();
        Integer targetPosition = suggestionHolder.getTargetPosition();
        // Stays empty if rendering fails, so callers get an empty string rather than an exception
        // from the rendering step.
        String suggestionJSON = "";
        try {
            SuggestionToJSON suggestionToJSON = new SuggestionToJSON();
            suggestionJSON = suggestionToJSON.getSuggestionsJSON(categoryWiseSuggestions, asSpans, spanLocationCombinationMap, suggestionsAfter, extraSpaceRequired, suggestionStartIndex, template, stdTemplate, nextTemplates, templatesMessage, optionalMessage, targetPosition, requestID, dbDetails);
        } catch (Exception ex) {
            Logger.getLogger(ASJSONHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        NLPTracer.endMethodAction("asJSONHandler.getSuggestionJSON", new StringTrace(""));
        return suggestionJSON;
    }

    @Override
    public String getSuggestionJSONForError(JSONArray tokensJSONArr, String suggestionAfter, String requestID, String exceptionMessage) throws JSONException {
        // The error response keeps the entered tokens and suggestion-after text but has empty sug,
        // pc and nextTemplates arrays, with the message under er.
        JSONObject queryJSONObject = new JSONObject();
        queryJSONObject.put("eqt", tokensJSONArr);
        queryJSONObject.put("sugaf", suggestionAfter);
        queryJSONObject.put("sug", new JSONArray());
        queryJSONObject.put("er", exceptionMessage);
        queryJSONObject.put("pc", new JSONArray());
        queryJSONObject.put("nextTemplates", new JSONArray());
        // The rid key is left out entirely when there is no request ID.
        if (requestID != null) {
            queryJSONObject.put("rid", requestID);
        }

        return queryJSONObject.toString();
    }

    @Override
    public String getServerInfo(String queryJSON) {
        JSONObject serverInfo = new JSONObject();
        // Only keys listed in JSON_SERVER_INFO_KEYS that the query actually holds are copied;
        // missing ones are skipped, not written as null.
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        for (String key : ASJSONConstants.JSON_SERVER_INFO_KEYS) {
            if (queryJSONObj.has(key)) {
                serverInfo.put(key, queryJSONObj.get(key));
            }
        }
        return serverInfo.toString();
    }

    @Override
    public String setServerInfo(String queryJSON, String servInfo) {
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        JSONObject serverInfo;
        // A null or empty server-info string leaves the query unchanged apart from
        // reserialisation; otherwise every key it holds overwrites the same key in the query.
        if(servInfo!=null && !servInfo.isEmpty()) {
            serverInfo = new JSONObject(servInfo);
        }
        else {
            serverInfo = new JSONObject();
        }
        for(String key:serverInfo.keySet()) {
            queryJSONObj.put(key, serverInfo.get(key));
        }
        return queryJSONObj.toString();
    }

    @Override
    public String getSenInfo(String queryJSON) {
        JSONObject sentInfo = new JSONObject();
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        for (String key : ASJSONConstants.JSON_SENT_INFO_KEYS) {
            if (queryJSONObj.has(key)) {
                sentInfo.put(key, queryJSONObj.get(key));
            }
        }
        return sentInfo.toString();
    }

    @Override
    public String setSenInfo(String queryJSON, String senInfo) {
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        JSONObject senInfoObj;
        // Mirrors setServerInfo: keys of the sent info overwrite those in the query, and null or
        // empty input adds nothing.
        if(senInfo!=null && !senInfo.isEmpty()) {
            senInfoObj = new JSONObject(senInfo);
        }
        else {
            senInfoObj = new JSONObject();
        }
        for(String key:senInfoObj.keySet()) {
            queryJSONObj.put(key, senInfoObj.get(key));
        }
        return queryJSONObj.toString();
    }

    @Override
    public String updateEnterQuery(String queryJSON, String newEnteredQuery) {
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        // The new entered query is a JSON array of token objects whose tv values are joined with
        // no separator, e.g. tokens "sales " and "by" give "sales by", which becomes both eq and
        // sugaf while the array replaces eqt.
        JSONArray eqtJSONArray = new JSONArray(newEnteredQuery);
        String convStr = "";
        for(Object obj:eqtJSONArray) {
            convStr += ((JSONObject)obj).getString("tv");
        }
        queryJSONObj.put("eq", convStr);
        queryJSONObj.put("eqt", eqtJSONArray);
        queryJSONObj.put("sugaf", convStr);
        return queryJSONObj.toString();
    }

    @Override
    public Integer getTargetPosition(String queryJSON) {
        // Parsing is left to JSONToASQueryDetails, the same helper getASQueryDetails uses.
        return JSONToASQueryDetails.getTargetPosition(queryJSON);
    }

    @Override
    public String getEQT(String queryJSON) {
        JSONObject jSONObject = new JSONObject(queryJSON);
        // Returns null rather than an empty array when the query has no eqt key.
        if(jSONObject.has("eqt")) {
            return jSONObject.getJSONArray("eqt").toString();
        }
        return null;
    }
}
