/*
 * Turns a JSON autosuggestion request into an ASQueryDetails and stores it on the given
 * ASMetaDataHolder. updatedMetaDataHolder reads the top-level keys and records the query input
 * type. It then hands over to updateMetaDataHolder, which builds ASSpan lists from the "eqt" and
 * "peqt" token arrays through getASSpans; that step resolves column metadata either from encoded
 * IDs or from column and table names. Between the two span builds, a cluster taken from the
 * current spans is added to the holder's shared DBDetails. addOtherInformation then derives the
 * standardized, stemmed, preprocessed and original query tokens, and NLPTracer receives timings
 * and counters along the way.
 */
package com.zoho.nlp.raz.autosuggestion.jsonhanlder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.NERDictMatcher;
import com.zoho.nlp.dbdetails.ClusterDetails;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.merge.NERMergeSpanImplBasedOnProbability;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handle JSON queries
 */

public class JSONToASQueryDetails {

    private static final Logger LOGGER = Logger.getLogger(JSONToASQueryDetails.class.getName()); //NOI18N 

    /**
     * Method to update the metadataHolder
     * 
     * @param queryJSON
     * @param useWhiteSpace
     * @param metaDataHolder
     * @param appendPartiallyEnteredQueryWithTokens Boolean value specifies that should the
     * partially entered query be appended to the query tokens
     * @throws JSONException
     * @throws Exception 
     */
    public static void updatedMetaDataHolder(String queryJSON, Boolean useWhiteSpace,
            ASMetaDataHolder metaDataHolder, Boolean appendPartiallyEnteredQueryWithTokens) throws JSONException, Exception {

        // Delegates with areAlternateSuggestions set to FALSE, so column metadata is looked up
        // only for valid tokens and span refinement may run when preprocessing is enabled.
        updatedMetaDataHolder(queryJSON, useWhiteSpace, Boolean.FALSE, metaDataHolder, appendPartiallyEnteredQueryWithTokens);
    }

    public static void updatedMetaDataHolder(String queryJSON, Boolean useWhiteSpace, Boolean areAlternateSuggestions,
            ASMetaDataHolder metaDataHolder, Boolean appendPartiallyEnteredQueryWithTokens) throws JSONException, Exception {

        // The matching endMethodAction and the timing stat run only when the whole parse completes
        // without an exception.
        NLPTracer.startMethodAction("JSONToASQueryDetails.updatedMetaDataHolder", new StringTrace(queryJSON), Boolean.TRUE, LogTextColor.BLUE); //NOI18N
        Long startTime = System.currentTimeMillis();
        // Malformed JSON text makes this constructor throw JSONException before anything is read.
        JSONObject jsonObject = new JSONObject(queryJSON);
        String enteredQuery = null;
        String requestID = null;

        if (jsonObject.has("rid")) {
            // "rid" may arrive as a string or an integer, for example 42 becomes "42"; any other
            // JSON type leaves the request ID null.
            Object requestIDObj = jsonObject.get("rid");
            if (requestIDObj instanceof String) {
                requestID = (String) jsonObject.get("rid");
            }
            else if (requestIDObj instanceof Integer) {
                requestID = (Integer) jsonObject.get("rid") + "";
            }
        }

        if (jsonObject.has("eq")) {
            // The value is cast directly, so a non-string "eq" throws ClassCastException; a
            // missing key leaves the entered query null.
            enteredQuery = (String) jsonObject.get("eq"); //NOI18N
        }
        String suggestionsAfter = null;
        if (jsonObject.has("sugaf")) {
            suggestionsAfter = (String) jsonObject.get("sugaf"); //NOI18N
        }
        
        String nextTemplate = null;
        if (jsonObject.has("nextTemplate")) {
            nextTemplate = (String) jsonObject.get("nextTemplate"); //NOI18N
            // The raw template is translated through RAZASUtil before it is stored on the query
            // details.
            nextTemplate = RAZASUtil.getTranslatedTemplate(nextTemplate);
        }
        
        String partiallyEnteredQuery = null;
        if (jsonObject.has("peq")) {
            partiallyEnteredQuery = (String) jsonObject.get("peq"); //NOI18N
        }
        // "eqt" is mandatory: getJSONArray throws JSONException if it is missing or not an array,
        // while "peqt" below is optional and any non-array value is ignored in favour of an empty
        // array.
        JSONArray currentQueryTokensJSONArr = jsonObject.getJSONArray("eqt"); //NOI18N
        JSONArray prevQueryTokensJSONArr = new JSONArray();
        if (jsonObject.has("peqt")) {
            if (jsonObject.get("peqt") instanceof JSONArray) {
                prevQueryTokensJSONArr = jsonObject.getJSONArray("peqt"); //NOI18N
            }

        }


        /*
         * The input type parameter is used so that we can know later
         * how many queries typed and how many were populated from suggestions
         */
        if (jsonObject.has("qit")) {
            try {
                // Casting the Object to int works only when the value is an Integer; a string such
                // as "2" throws ClassCastException and is handled by parsing in the catch block.
                int inputType = (int) jsonObject.get("qit");
                String inputTypeString = getInputTypeInString(inputType);
                // Codes other than 0, 1 and 2 map to an empty name and are recorded as typed
                // input, for example qit 5 becomes TEXT_BOX_TYPED.
                if (inputTypeString.isEmpty()) {
                    inputTypeString = "TEXT_BOX_TYPED"; //NOI18N
                }

                NLPTracer.updateStats("QUERY_INPUT_TYPE", new StringStats(inputTypeString)); //NOI18N
            }
            catch (Exception ex) {
                try {
                    LOGGER.log(Level.WARNING, "Exception in fetching query type from json object, Converting the qit value type to int", ex);
                    // Second attempt for string values: "2" parses to 2 and is recorded as
                    // QUERY_SUGGESTION.
                    int inputType = Integer.parseInt((String) jsonObject.get("qit"));
                    String inputTypeString = getInputTypeInString(inputType);
                    if (inputTypeString.isEmpty()) {
                        inputTypeString = "TEXT_BOX_TYPED"; //NOI18N
                    }

                    NLPTracer.updateStats("QUERY_INPUT_TYPE", new StringStats(inputTypeString)); //NOI18N
                }
                catch (Exception e) {
                    // If parsing also fails, the problem is only logged, no input type stat is
                    // recorded, and processing continues.
                    LOGGER.log(Level.SEVERE, "Exception in fetching query type from json object and converting the qit value type to int. Exception: {0}, Value: {1}", new Object[]{e, jsonObject.get("qit")});
                }
            }
        }
        else {
            // A request without "qit" is counted as typed into the text box.
            NLPTracer.updateStats("QUERY_INPUT_TYPE", new StringStats("TEXT_BOX_TYPED")); //NOI18N
        }

        updateMetaDataHolder(enteredQuery, suggestionsAfter, nextTemplate, partiallyEnteredQuery, currentQueryTokensJSONArr, prevQueryTokensJSONArr, useWhiteSpace, areAlternateSuggestions, requestID, metaDataHolder, appendPartiallyEnteredQueryWithTokens);

        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("JSONToASQueryDetails.updatedMetaDataHolder", new StringTrace(""), Boolean.TRUE, startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);
        // Records the elapsed milliseconds of the whole parse as a LongStats entry.
        NLPTracer.updateStats("JSONToASQueryDetails.updatedMetaDataHolder", new LongStats(endTime - startTime, Boolean.TRUE)); //NOI18N
    }

    /**
     * This function is used to get type of the query input in a String
     * variable
     * 
     * @param type
     * @return the input type name, or an empty string for an unknown type
     */
    private static String getInputTypeInString(int type) {
        // Maps the numeric "qit" codes 0, 1 and 2 to stat names; the caller replaces the empty
        // result for other codes.
        if (type == 0) {
            return "TEXT_BOX_TYPED";
        }
        else if (type == 1) {
            return "TEXT_BOX_ASK";
        }
        else if (type == 2) {
            return "QUERY_SUGGESTION";
        }
        else {
            return "";
        }
    }

    /**
     * The column string is split on underscores; the cluster, table and column IDs sit at the
     * RAZConstants index positions, and a synonym ID is read only when there are more parts than
     * SYNONYM_ID_INDEX, otherwise it stays -1. Non-numeric parts throw NumberFormatException, and
     * a synonym outside -128..127 fails Byte.parseByte.
     */
    private static Pair<IDHolder, Byte> convertColumnJSONToIDs(DBDetails dBDetails, String columnJSON) {

        String[] virtualColumnIDs = columnJSON.split("_"); //NOI18N
        Byte colSynonymID = -1;
        if (virtualColumnIDs.length > RAZConstants.SYNONYM_ID_INDEX) {
            colSynonymID = Byte.parseByte(virtualColumnIDs[RAZConstants.SYNONYM_ID_INDEX]);
        }
        // The parsed IDs are converted to original IDs before the pair is returned.
        return getOriginalIDS(Long.parseLong(virtualColumnIDs[RAZConstants.CLUSTER_ID_INDEX]),
                Long.parseLong(virtualColumnIDs[RAZConstants.TABLE_ID_INDEX]),
                Long.parseLong(virtualColumnIDs[RAZConstants.COLUMN_ID_INDEX]), colSynonymID, dBDetails);
    }

    /**
     * Each ID is mapped to its original ID through RAZASUtil with the given DBDetails. A null
     * columnID leaves the holder's column ID null, and the synonym ID is passed through unchanged
     * as the pair's second value.
     */
    public static Pair<IDHolder, Byte> getOriginalIDS(Long clusterID, Long tableID, Long columnID, byte synonymID, DBDetails dbDetails){
        Long orgClusterID = RAZASUtil.getOriginalID(dbDetails, clusterID);
        Long orgTableID = RAZASUtil.getOriginalID(dbDetails, tableID);
        Long orgColumnID = null;
        if (columnID != null) {
            orgColumnID = RAZASUtil.getOriginalID(dbDetails, columnID);
        }
        IDHolder idHolder = new IDHolder(orgClusterID, orgTableID, orgColumnID);
        return new Pair<>(idHolder, synonymID);
    }
    
    /**
     * Adds metadata info for the column ids given in the token
     * @param tokenJSONObject
     * @param validToken
     * @param columnDetailsList
     * @param dBDetails
     * @throws JSONException
     * @throws Exception 
     */
    private static void addMetaDataInformationUsingColID(JSONObject tokenJSONObject,
            Boolean validToken, Boolean areAlternateSuggestions, ArrayList<MetaDataInfo> columnDetailsList,
            DBDetails dBDetails) throws JSONException, Exception {

        MetaDataInfo columnDetails = null;
        // "cid" may be a single encoded column string or an array of them; each entry is cast to
        // String.
        Object columnJSON = tokenJSONObject.get("cid"); //NOI18N
        List<Pair<IDHolder, Byte>> columnIDArr = new ArrayList<>();
        if (columnJSON instanceof JSONArray) {
            JSONArray columnIDJSONArr = (JSONArray) columnJSON;
            for (int k = 0; k < columnIDJSONArr.length(); k++) {
                // IDs are decoded before the validity check, so a malformed ID throws even for a
                // token whose metadata would not be looked up.
                columnIDArr.add(convertColumnJSONToIDs(dBDetails, (String) columnIDJSONArr.get(k)));
            }
        }
        else {
            columnIDArr.add(convertColumnJSONToIDs(dBDetails, (String) columnJSON));
        }

        // Metadata is added only when the token is valid
        if (validToken || areAlternateSuggestions) {

            // Each decoded ID yields at most one MetaDataInfo, and the synonym ID is stored on it
            // as its match index.
            for (Pair<IDHolder, Byte> idHolderVSSynonymID : columnIDArr) {
                IDHolder idHolder = idHolderVSSynonymID.getFirst();
                byte synonymID = idHolderVSSynonymID.getSecond();
                // Any exception from this lookup is caught per ID, so an unresolved ID is skipped
                // and the remaining IDs are still processed.
                try {
                    columnDetails = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(),
                            idHolder.getTableID(), idHolder.getColumnID());
                    columnDetails.setMatchIndex(synonymID);
                    if (columnDetails != null) {
                        columnDetailsList.add(columnDetails);
                    }
                }
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * To get metaData info Using column Name and Table Name
     * 
     * @param tokenJSONObject
     * @param validToken
     * @param columnDetailsList
     * @param dBDetails
     * 
     * @throws JSONException
     * @throws Exception 
     */
    private static void addMetaDataInformationUsingColAndTableName(JSONObject tokenJSONObject,
            Boolean validToken,Boolean areAlternateSuggestions, ArrayList<MetaDataInfo> columnDetailsList,
            DBDetails dBDetails) throws JSONException, Exception {

        // Only an array value is handled; each element must be an object with string "cn" and "tn"
        // entries, and any other value adds no metadata.
        Object colTableJSON = tokenJSONObject.get("columnIDMeta"); //NOI18N
        if (colTableJSON instanceof JSONArray) {
            JSONArray columnIDJSONArr = (JSONArray) colTableJSON;
            for (int k = 0; k < columnIDJSONArr.length(); k++) {
                JSONObject jsonObject = columnIDJSONArr.getJSONObject(k);
                String columnName = (String) jsonObject.get("cn"); //NOI18N
                String tableName = (String) jsonObject.get("tn"); //NOI18N

                if (validToken || areAlternateSuggestions) {
                    String searchToken = columnName;
                    // Candidates are looked up by column name alone at the DIRECT match stage and
                    // come back ranked.
                    MetaDataInfo[] possibleCandidates = RAZDataModelAPI.getMetaCandidatesByEntity(searchToken,
                            Boolean.TRUE, DBMetaMatchStage.DIRECT, dBDetails).getRankedMatches();
                    MetaDataInfo columnDetails = null;
                    for (MetaDataInfo metaDataInformation : possibleCandidates) {
                        // The table name is compared ignoring case, but the column name must match
                        // exactly, case included; the first such candidate wins.
                        if (metaDataInformation.getTableName().equalsIgnoreCase(tableName)
                                && metaDataInformation.getColumnName().equals(columnName)) {
                            columnDetails = metaDataInformation;
                            break;
                        }
                    }
                    // Fall back to the top ranked candidate
                    if (columnDetails == null && possibleCandidates.length > 0) {
                        columnDetails = possibleCandidates[0];
                    }
                    if (columnDetails != null) {
                        columnDetailsList.add(columnDetails);
                    }
                }
            }
        }
    }
    
    /**
     * get ASSpans from current token array
     * @param currentTokensJSONArr
     * @param useWhiteSpace
     * @return
     * @throws JSONException
     * @throws Exception 
     */
    private static List<ASSpan> getASSpans(JSONArray currentTokensJSONArr, Boolean useWhiteSpace,
            Boolean areAlternateSuggestions, DBDetails dBDetails) throws JSONException, Exception {

        long startTime = System.currentTimeMillis();
        NLPTracer.startMethodAction("getASSpans", new StringTrace(""), Boolean.TRUE); //NOI18N

        // Builds one span per token, plus an extra zero-width span for any trailing whitespace,
        // and returns them in token order.
        List<ASSpan> asSpanList = new ArrayList<>();
        StringBuilder currentQueryBuilder = new StringBuilder();
        // Indices count space-separated words across all tokens, not characters. For example,
        // "sales " splits into one word and covers 0 to 1, then "by region" covers 1 to 3.
        int tokenStartIndex = 0;
        int tokenEndIndex = 0;

        int totalTokensSelected = 0;

        // A null array yields an empty list, and the stat below records 0 selected tokens.
        if (currentTokensJSONArr != null) {
            for (int i = 0; i < currentTokensJSONArr.length(); i++) {
                Boolean validToken = false;
                Boolean inValidCriteriaTokens = null;
                JSONObject tokenJSONObject = currentTokensJSONArr.getJSONObject(i);
                // Every token needs a string "tv"; a missing key throws JSONException and a
                // non-string value throws ClassCastException.
                String tokenValue = (String) tokenJSONObject.get("tv"); //NOI18N
                String[] tokenWords = getTokens(tokenValue);
                tokenEndIndex = tokenStartIndex + tokenWords.length;

                if (useWhiteSpace) {
                    currentQueryBuilder.append(" ").append(tokenValue); //NOI18N
                }
                else {
                    currentQueryBuilder.append(tokenValue);
                }
                if (tokenJSONObject.has("itv")) {
                    // getBoolean accepts a JSON boolean or the strings "true" and "false"; the
                    // flag is applied to the span only when the key is present.
                    inValidCriteriaTokens = tokenJSONObject.getBoolean("itv");
                }
                if (tokenJSONObject.has("vt")) {
                    // "vt" is cast to Boolean, so it must be a JSON boolean. A whitespace-only
                    // token can become valid but is not added to the selection count.
                    Boolean validTokenValue = (Boolean) tokenJSONObject.get("vt"); //NOI18N
                    if (validTokenValue) {
                        validToken = Boolean.TRUE;
                        // Count only valid tokens
                        if (!ASUtil.isWhiteSpace(tokenValue)) {
                            totalTokensSelected++;
                        }
                    }
                }

                /*
                 * A selected token is also treated as valid
                 */
                if (Objects.equals(validToken, Boolean.FALSE) && tokenJSONObject.has("ts")) {
                    // "ts" is consulted only when "vt" did not already make the token valid, so a
                    // token is counted at most once.
                    Boolean validTokenValue = (Boolean) tokenJSONObject.get("ts"); //NOI18N
                    if (validTokenValue) {
                        validToken = Boolean.TRUE;
                        // Count only valid tokens
                        if (!ASUtil.isWhiteSpace(tokenValue)) {
                            totalTokensSelected++;
                        }
                    }
                }


                // add MetaDataInfo information
                ArrayList<MetaDataInfo> columnDetailsList = new ArrayList<>();

                // When a token has both keys, "cid" takes precedence and "columnIDMeta" is
                // ignored.
                if (tokenJSONObject.has("cid")) {
                    addMetaDataInformationUsingColID(tokenJSONObject, validToken, areAlternateSuggestions, columnDetailsList, dBDetails);
                }
                else if (tokenJSONObject.has("columnIDMeta")) { // for when MetaDataInfo information is added via columnName and tableName
                    addMetaDataInformationUsingColAndTableName(tokenJSONObject, validToken, areAlternateSuggestions, columnDetailsList, dBDetails);
                }

                /*
                 * Trailing whitespace of a token is split off into its own span
                 */
                Boolean isWhiteSpaceAtEnd = false;
                String whiteSpace = null;

                // A value such as "sales " is reduced to "sales", and the trailing space becomes
                // its own span after this one; the split applies only when both parts come back
                // non-null.
                if (ASUtil.isTokenEndingWithSpace(tokenValue)) {
                    String[] tokens = ASUtil.getEndSpacedTokens(tokenValue);
                    if (tokens[0] != null && tokens[1] != null) {
                        tokenValue = tokens[0];
                        whiteSpace = tokens[1];
                        isWhiteSpaceAtEnd = true;
                    }
                }

                ASSpan asSpan;
                if (tokenJSONObject.has("tt")) {

                    // "tt" may be a numeric string or an integer. A non-numeric string throws
                    // NumberFormatException, and any other type passes a null code to getTemplate.
                    Object tokenTypeObj = tokenJSONObject.get("tt"); //NOI18N
                    Integer tokenTypeCode = null;
                    if (tokenTypeObj instanceof String) {
                        tokenTypeCode = Integer.valueOf((String) tokenTypeObj);
                    }
                    else if (tokenTypeObj instanceof Integer) {
                        tokenTypeCode = (Integer) tokenTypeObj;
                    }

                    // Convert actual template to Default NLP template
                    String tokenType = RAZASUtil.getTemplate(tokenTypeCode);
                    // A "column" template is turned into "unknown" for the spans built here.
                    if (tokenType != null && tokenType.equals("column")) {
                        tokenType = "unknown";
                    }

                    asSpan = getASSpan(tokenStartIndex, tokenEndIndex, tokenType, tokenValue);
                }
                else if (ASUtil.isWhiteSpace(tokenValue)) {
                    asSpan = getASSpan(tokenStartIndex, tokenEndIndex, "other", tokenValue); //NOI18N
                }
                else if (ASUtil.isWhiteSpace(tokenValue)) {
                    asSpan = getASSpan(tokenStartIndex, tokenEndIndex, "tt", tokenValue); //NOI18N
                }
                else {
                    // Any other untyped token falls back to "unknown".
                    asSpan = getASSpan(tokenStartIndex, tokenEndIndex, "unknown", tokenValue); //NOI18N
                }
                // The metadata array is empty when the token had no column keys or no lookup
                // succeeded.
                asSpan.setMetaDataInfo(columnDetailsList.toArray(
                        new MetaDataInfo[columnDetailsList.size()]));
                // The next token starts where this one ended, which also places the trailing
                // whitespace span at this token's end index.
                tokenStartIndex = tokenEndIndex;
                asSpanList.add(asSpan);
                // The valid flag is set only when true; otherwise the span keeps its default.
                if (validToken) {
                    asSpan.setValidToken(Boolean.TRUE);
                }
                if (inValidCriteriaTokens != null) {
                    asSpan.setInValidCriteria(inValidCriteriaTokens);
                }

                if (tokenJSONObject.has("tsa")) { //NOI18N 
                    // "tsa" must be a JSON boolean, since it is cast directly to Boolean.
                    Boolean isTokenSelectedByAlternateSuggestions = (Boolean) tokenJSONObject.get("tsa"); //NOI18N
                    asSpan.setTokenSelectedByAlternateSuggestions(isTokenSelectedByAlternateSuggestions);
                }
                if (isWhiteSpaceAtEnd) {
                    // The whitespace span has equal start and end, so it covers no words. For
                    // example, "sales " gives "sales" at 0 to 1 and then " " at 1 to 1.
                    ASSpan whiteSpaceAsSpan = new ASSpan(tokenStartIndex, tokenStartIndex, "other", whiteSpace); //NOI18N
                    asSpanList.add(whiteSpaceAsSpan);
                }
            }
        }

        long endTime = System.currentTimeMillis();

        // The count covers only the array passed to this call; each request calls this method
        // twice, once for the current tokens and once for the previous ones, so the stat is
        // recorded twice.
        IntegerStats intStats = new IntegerStats(totalTokensSelected);
        NLPTracer.updateStats("TOKENS_SELECTED", intStats); //NOI18N

        NLPTracer.endMethodAction("getASSpans", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.FALSE); //NOI18N

        return asSpanList;
    }
    
    /**
     * 
     * @param enteredQuery
     * @param suggestionsAfter
     * @param partiallyEnteredQuery
     * @param currentTokensJSONArr
     * @param prevTokensJSONArr
     * @param useWhiteSpace
     * @param metaDataHolder
     * @param appendPartiallyEnteredQueryWithTokens Boolean value specifies that should the
     * partially entered query be appended to the query tokens
     * @throws JSONException
     * @throws Exception 
     */
    private static void updateMetaDataHolder(String enteredQuery,
            String suggestionsAfter, String nextTemplate, String partiallyEnteredQuery,
            JSONArray currentTokensJSONArr, JSONArray prevTokensJSONArr,
            Boolean useWhiteSpace,Boolean areAlternateSuggestions, String requestId, ASMetaDataHolder metaDataHolder,
            Boolean appendPartiallyEnteredQueryWithTokens)
            throws JSONException, Exception {
        
        ASQueryDetails asQueryDetails = new ASQueryDetails();
        // When appending, the partial query is added to the caller's "eqt" array as a token
        // carrying only "tv", so it becomes an unknown, invalid span without metadata and is also
        // concatenated onto the entered query. Otherwise it is kept separately as the partial
        // entered query.
        if (appendPartiallyEnteredQueryWithTokens && partiallyEnteredQuery != null && partiallyEnteredQuery.length() > 0) {
            JSONObject tempJSONObject = new JSONObject();
            tempJSONObject.put("tv", partiallyEnteredQuery); //NOI18N
            currentTokensJSONArr.put(tempJSONObject);
            enteredQuery += partiallyEnteredQuery;
        }else{
            asQueryDetails.setPartialEnteredQuery(partiallyEnteredQuery);
        }
        
        List<ASSpan> currentASSpanList = getASSpans(currentTokensJSONArr, useWhiteSpace, areAlternateSuggestions, metaDataHolder.getdBDetails());
        // Runs after the current spans are built and before the previous spans, so the previous
        // tokens' lookups use the DBDetails that already includes any cluster added here.
        updateClusterIDAndColumnDataHandler(metaDataHolder, currentASSpanList);
        List<ASSpan> prevASSpanList = getASSpans(prevTokensJSONArr, useWhiteSpace, areAlternateSuggestions, metaDataHolder.getdBDetails());
        // The preprocessing key is taken from the entered query after any partial query has been
        // appended.
        String preProcessKey = RAZUtil.getSpecialCharacterForPreProcessing(enteredQuery);
        
        asQueryDetails.setSetSuggestionsAfter(suggestionsAfter);
        asQueryDetails.setCurrentASSpans(
                currentASSpanList.toArray(new ASSpan[currentASSpanList.size()]));
        asQueryDetails.setPrevASSpans(
                prevASSpanList.toArray(new ASSpan[prevASSpanList.size()]));
        asQueryDetails.setCurrentQuery(enteredQuery);
        asQueryDetails.setTokensJSONArray(currentTokensJSONArr);
        asQueryDetails.setNextTemplate(nextTemplate);
        asQueryDetails.setRequestID(requestId);
        asQueryDetails.setPreProcessKey(preProcessKey);
        // Derived token fields are filled in before the details are attached to the holder, so the
        // holder never receives a half-built object.
        JSONToASQueryDetails.addOtherInformation(asQueryDetails, metaDataHolder, areAlternateSuggestions);
        metaDataHolder.setASQueryDetails(asQueryDetails);

    }

    /**
     * update other MetaData Information
     *
     * @param asQueryDetails
     * @param metaDataHolder
     * @throws IOException
     * @throws JSONException
     */
    public static void addOtherInformation(ASQueryDetails asQueryDetails, ASMetaDataHolder metaDataHolder, Boolean areAlternateSuggestions) throws IOException, JSONException {
        long startTime = System.currentTimeMillis();
        // The core implementation supplies the standardized value of each span, which drives
        // tokenization and stemming below.
        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();

        NLPTracer.startMethodAction("addOtherInformation", new StringTrace(""), Boolean.TRUE); //NOI18N

        // The engine is used only at the end, to align the original query text with the
        // standardized tokens.
        NLPCoreEngine nlpCoreEngine = new NLPCoreEngine();

        ASSpan[] asSpans = asQueryDetails.getCurrentASSpans();
        String currentQuery = asQueryDetails.getCurrentQuery();
        // A null key means no merged preprocessed tokens or historical spans are produced for
        // valid spans.
        String specialCharForPreProc = RAZUtil.getSpecialCharacterForPreProcessing(currentQuery);

        StringBuilder stdQueryBuilder = new StringBuilder();

        List<Span> preProcessedQueryHistoricalSpans = new ArrayList<Span>();

        List<String> stdQueryTokens = new ArrayList<String>();
        List<String> preProcessedStdTokensList = new ArrayList<String>();
        List<String> stemmedQueryTokens = new ArrayList<String>();

        String[] preProcessedStemmedTokens = {};
        String[] preProcessedStdTokens = {};

        Integer startIndex = 0;
        Integer endIndex = 0;
        int preProcessedQueryTokensIndex = 0;

        // Invalid neighbouring spans are merged only when preprocessing is enabled and the request
        // is not for alternate suggestions; the result replaces the current spans stored at the
        // end.
        if (RAZUtil.isPreProcessingEnabled() && !areAlternateSuggestions) {
            asSpans = getRefinedSpans(asSpans);
        }
        for (ASSpan asSpan : asSpans) {
            String asSpanValue = asSpan.getSpanValue();
            String trimmedASSpanValue = asSpanValue.trim();
            String lowerCasedStdValue = DataModelUtil.getLowerCasedValue(asSpanValue);
            String stdValue = nlpCoreImpl.standardize(asSpanValue);
            // The standardized query keeps whitespace spans verbatim and appends the lowercased
            // original value of every other span, not the standardizer's output; it is trimmed
            // when stored.
            if (ASUtil.isWhiteSpace(asSpanValue)) {
                stdQueryBuilder.append(asSpanValue);
            }
            else {
                stdQueryBuilder.append(lowerCasedStdValue);
            }

            // Whitespace-only spans add no tokens and do not move any index.
            if (trimmedASSpanValue.length() > 0) {
                String[] standardizedTokens = null;
                String preProcessedStdToken = null;

                if (asSpan.isValidToken()) {
                    // A valid span is split only on whitespace, so a selected phrase keeps its own
                    // words as tokens.
                    standardizedTokens = ASUtil.splitByWhiteSpace(stdValue);

                    stdQueryTokens.addAll(Arrays.asList(standardizedTokens));

                    if (specialCharForPreProc != null) {
                        // The standardized value is merged by the special character into one
                        // preprocessed token, and its whitespace parts decide how many positions
                        // it takes. For example, two parts starting at position 3 give Span(3, 5).
                        preProcessedStdToken = ASUtil.mergeBySpecialChar(stdValue, specialCharForPreProc);
                        preProcessedStdTokensList.add(preProcessedStdToken);

                        String[] tempPreProcessedStdTokens = ASUtil.splitByWhilteSpace(preProcessedStdToken);

                        String spanType = asSpan.getSpanType();
                        Span preProcessedQueryTokenSpan = new Span(preProcessedQueryTokensIndex, (preProcessedQueryTokensIndex + tempPreProcessedStdTokens.length), spanType, 1.00);
                        preProcessedQueryTokensIndex += tempPreProcessedStdTokens.length;

                        // Only typed spans are kept as historical spans, each with probability
                        // 1.00; unknown spans still advance the position.
                        if (!spanType.equals("unknown")) {
                            preProcessedQueryHistoricalSpans.add(preProcessedQueryTokenSpan);
                        }
                    }
                }
                else {
                    MergeSpansInterface mergeSpanImpl = new NERMergeSpanImplBasedOnProbability();
                    // Invalid spans are tokenized with the help of dictionary matches found
                    // against the holder's DBDetails, merged by probability.
                    String[] tokens = RAZUtil.splitByWhiteSpace(stdValue);
                    Span[] dictSpanArr = NERDictMatcher.getDictionaryMatches(tokens, Boolean.TRUE, Boolean.FALSE, mergeSpanImpl, metaDataHolder.getdBDetails(),
                            Boolean.FALSE, Boolean.FALSE);
                    standardizedTokens = NLPUtil.tokenize(stdValue, dictSpanArr);
                    stdQueryTokens.addAll(Arrays.asList(standardizedTokens));

                    // The preprocessed position advances by the token count here too, so later
                    // historical spans stay aligned with the preprocessed token list.
                    preProcessedQueryTokensIndex += standardizedTokens.length;
                    if (specialCharForPreProc != null) {
                        preProcessedStdTokensList.addAll(Arrays.asList(standardizedTokens));
                    }
                }

                endIndex = startIndex + standardizedTokens.length;

                startIndex = endIndex;

                // Stems are added per span, so the stemmed token list stays parallel to the
                // standardized token list.
                String[] stemmedTokens = NLPUtil.stemTokens(standardizedTokens, Boolean.FALSE);
                stemmedQueryTokens.addAll(Arrays.asList(stemmedTokens));
                // Both preprocessed arrays are rebuilt after every non-blank span, so the final
                // values cover all spans; with no non-blank span they stay empty.
                preProcessedStdTokens = preProcessedStdTokensList.toArray(new String[preProcessedStdTokensList.size()]);
                preProcessedStemmedTokens = NLPUtil.stemTokens(preProcessedStdTokens, Boolean.FALSE);
            }
        }
        // Aligns the original query text with the standardized tokens to produce the original
        // tokens.
        String[] orgQueryTokens = nlpCoreEngine.tokenizeOrgSentence(currentQuery, stdQueryTokens.toArray(new String[stdQueryTokens.size()]));

        // Stores the spans actually processed, which are the refined spans when refinement ran.
        asQueryDetails.setCurrentASSpans(asSpans);
        asQueryDetails.setStdQuery(stdQueryBuilder.toString().trim());
        asQueryDetails.setStemmedTokens(stemmedQueryTokens.toArray(new String[stemmedQueryTokens.size()]));
        asQueryDetails.setStdQueryTokens(stdQueryTokens.toArray(new String[stdQueryTokens.size()]));
        asQueryDetails.setOrgQueryTokens(orgQueryTokens);

        asQueryDetails.setPreProcessedStdQueryTokens(preProcessedStdTokens);
        asQueryDetails.setPreProcessedStemmedTokens(preProcessedStemmedTokens);
        asQueryDetails.setPreProcessedHistoricalSpans(preProcessedQueryHistoricalSpans);

        long endTime = System.currentTimeMillis();

        NLPTracer.endMethodAction("addOtherInformation", new StringTrace(""), //NOI18N
                startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);

    }
    
    /**
     * Refines the spans: each valid span is kept as it is, while consecutive
     * spans that are not valid tokens are merged into a single "other" span.
     *
     * @param asSpans
     * @return the refined spans, or the given spans if refining fails
     */
    private static ASSpan[] getRefinedSpans(ASSpan[] asSpans) {
        // Groups the spans: each valid span forms its own group, and each run of invalid spans
        // forms one group. A group of one is kept unchanged, even when it is invalid. For example,
        // A(valid) b c D(valid) e gives A, one "other" span from b's start to c's end with b and c
        // values joined, D and e.
        try {
            List<ASSpan> refinedASSpans = new ArrayList<>();
            ArrayList<ArrayList<Integer>> groupASSpans = new ArrayList<>();
            ArrayList<Integer> groupIndeces = new ArrayList<>();

            for (int i = 0; i < asSpans.length; i++) {
                ASSpan asSpan = asSpans[i];
                if (asSpan.isValidToken()) {
                    if (!groupIndeces.isEmpty()) {
                        // A copy of the pending run is stored and a fresh list started, so later
                        // invalid spans do not join an earlier group.
                        groupASSpans.add((ArrayList<Integer>)groupIndeces.clone());
                        groupIndeces = new ArrayList<>();
                    }
                    ArrayList<Integer> selectASSpanIndeces = new ArrayList<>();
                    selectASSpanIndeces.add(i);
                    groupASSpans.add(selectASSpanIndeces);
                }
                else {
                    groupIndeces.add(i);
                }
            }

            // Stores the final run of invalid spans when the array ends on one.
            if (!groupIndeces.isEmpty()) {
                groupASSpans.add((ArrayList<Integer>)groupIndeces.clone());
            }

            for (ArrayList<Integer> groupIndexList : groupASSpans) {
                if (groupIndexList.size() == 1) {
                    refinedASSpans.add(asSpans[groupIndexList.get(0)]);
                }
                else {
                    StringBuilder valueBuilder = new StringBuilder();
                    // The merged span runs from the first member's start to the last member's end,
                    // and the values are joined with no separator.
                    int start = -1, end = -1;
                    for (int i = 0; i < groupIndexList.size(); i++) {
                        int index = groupIndexList.get(i);
                        ASSpan asSpan = asSpans[index];

                        if (i == 0) {
                            start = asSpan.getStart();
                        }
                        if (i == groupIndexList.size() - 1) {
                            end = asSpan.getEnd();
                        }
                        valueBuilder.append(asSpan.getSpanValue());
                    }
                    ASSpan asSpan = new ASSpan(start, end, "other", valueBuilder.toString()); //NOI18N
                    refinedASSpans.add(asSpan);
                }
            }
            return refinedASSpans.toArray(new ASSpan[refinedASSpans.size()]);
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while preprocessing asSpans", e);
        }
        // On any exception the original spans are returned unchanged.
        return asSpans;
    }
    
    /**
     * A valid value stays as a single token, while other values are split by NLPUtil.tokenize.
     */
    private static ArrayList<String> getStdTokens(String stdValue, Boolean isValidToken) throws IOException {
        ArrayList<String> stdTokens = new ArrayList<String>();
        if (isValidToken) {
            stdTokens.add(stdValue);
        }
        else {
            stdTokens.addAll(Arrays.asList(NLPUtil.tokenize(stdValue)));
        }

        return stdTokens;
    }
    /**
     * Splits on single spaces only and drops empty pieces. For example, "a  b " gives ["a", "b"],
     * two words, and tabs are not treated as separators.
     */
    private static String[] getTokens(String token) {
        ArrayList<String> tokensList = new ArrayList<String>();
        String[] tokensArr = token.split(" "); //NOI18N

        for (String indvToken : tokensArr) {
            if (indvToken.length() > 0) {
                tokensList.add(indvToken);
            }
        }
        return tokensList.toArray(new String[tokensList.size()]);
    }
    private static ASSpan getASSpan(int start, int end, String tokenType, String tokenValue) {
        ASUtil.splitByWhiteSpace(tokenValue);
        return new ASSpan(start, end, tokenType, tokenValue);
    }

    /**
     * To get the target positions if string is given
     * @param targetPosString
     * @return target position
     * @throws JSONException
     */
    public static Integer getTargetPosition(String targetPosString) throws JSONException {
        // "tp" must be a numeric string; an integer JSON value throws ClassCastException,
        // non-digits throw NumberFormatException, and a missing key returns null.
        JSONObject jsonObject = new JSONObject(targetPosString);
        if (jsonObject.has("tp")) { //NOI18N 
            return Integer.parseInt((String) jsonObject.get("tp")); //NOI18N
        }
        return null;
    }
    
    /**
     * Adds the cluster of the first valid span that has exactly one
     * MetaDataInfo to the DB details of the metadata holder
     *
     * @param metaDataHolder
     * @param asSpans
     * @throws java.lang.InstantiationException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.Exception
     */
    private static void updateClusterIDAndColumnDataHandler(ASMetaDataHolder metaDataHolder, List<ASSpan> asSpans)
            throws InstantiationException, IllegalAccessException, Exception {
        // Only the first valid span with exactly one MetaDataInfo contributes a cluster; spans
        // with several candidates are skipped, and the loop stops after one cluster is added.
        for (ASSpan asSpan : asSpans) {
            MetaDataInfo[] metaDataInfo = asSpan.getMetaInfo();
            Boolean isValidToken = asSpan.isValidToken();
            if (isValidToken && metaDataInfo != null && metaDataInfo.length == 1) {
                MetaDataInfo topMostColDetails = metaDataInfo[0];
                ClusterDetails clusterDetails = new ClusterDetails(topMostColDetails.getClusterID());

                metaDataHolder.getdBDetails().addClusterDetails(clusterDetails);
                break;
            }
        }
    }
}
