/*
 * Converts between the autosuggestion request and response JSON and the in-memory ASQueryDetails
 * and SuggestionHolder model. On the way in, getASQueryDetails reads the request keys, and
 * updateMetaDataHolder may split the last typed word off as a partial query. The two getASSpans
 * overloads then turn the typed text with its selected character ranges, and the previous token
 * array, into token-indexed ASSpan lists. On the way out, getSuggestionJSON lays each suggestion's
 * fragments out as character ranges that continue after the rebuilt suggestions-after text, and
 * getCurrentQueryJSON re-encodes the spans as the "eqt" array that the next request sends back.
 * The remaining public methods read or replace single keys of a query JSON string.
 */
package com.zoho.nlp.raz.autosuggestion.jsonhanlder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.autosuggestion.ASJSONConstants;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.SuggestionHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.datastructure.SuggestionFragment;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.columnvalueprocessor.ColumnValuesValidator;
import com.zoho.nlp.raz.mapper.RAZMapper;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method works only on its arguments and the static helpers it
 * calls, so the output depends on the request and on dbDetails alone.
 */
public class RefinedASJSONHandler implements ASJSONHandlerInterface {

    /**
     * The logger is created under the RAZMapper class name, so records from this handler appear
     * under that logger.
     */
    private static final Logger LOGGER = Logger.getLogger(RAZMapper.class.getName());

    /**
     * Uses a start-inclusive, end-exclusive range. Callers pass charEnd + 1 because the JSON "e"
     * offsets are inclusive, e.g. "show sales" with s=5 and e=9 gives substring(5, 10) = "sales".
     */
    private static String getValueForCharacterSpan(String enteredQuery, int start, int end) {
        return enteredQuery.substring(start, end);
    }

    /**
     * Flattens the nested "si" array (an array of arrays of token objects) into a map keyed by
     * each object's "s" start offset, iterated in ascending order. If two objects share a start
     * offset, only the later one is kept, and a null array yields an empty map.
     */
    private static TreeMap<Integer, JSONObject> getSortedMapWithCharacterIndex(JSONArray selectedInfoJSONArr) {
        TreeMap<Integer, JSONObject> sortedMapWithCharacterIndex = new TreeMap<>();
        if (selectedInfoJSONArr != null) {
            for (int i = 0; i < selectedInfoJSONArr.length(); i++) {
                JSONArray singleSelectedInfoJSONArr = selectedInfoJSONArr.getJSONArray(i);
                for (int j = 0; j < singleSelectedInfoJSONArr.length(); j++) {
                    JSONObject jsonObj = singleSelectedInfoJSONArr.getJSONObject(j);
                    sortedMapWithCharacterIndex.put(jsonObj.getInt("s"), jsonObj);
                }
            }
        }
        return sortedMapWithCharacterIndex;
    }

    /**
     * Splits the typed query into spans using the selected ranges. Selections are walked in
     * character order: any text before a selection becomes an "unknown" span, each selection
     * becomes a span of its template type, and trailing whitespace of either becomes a separate
     * zero-width "other" span. An empty query returns an empty list.
     */
    private static List<ASSpan> getASSpans(String enteredQuery, JSONArray selectedInfoJSONArr, Boolean areAlternateSuggestions, DBDetails dBDetails) throws JSONException, Exception {
        List<ASSpan> asSpanList = new ArrayList<>();
        if (!enteredQuery.isEmpty()) {
            // Same flattening as getSortedMapWithCharacterIndex. A later object with the same "s"
            // replaces an earlier one.
            TreeMap<Integer, JSONObject> sortedMapWithCharacterIndex = new TreeMap<>();
            if (selectedInfoJSONArr != null) {
                for (int i = 0; i < selectedInfoJSONArr.length(); i++) {
                    JSONArray singleSelectedInfoJSONArr = selectedInfoJSONArr.getJSONArray(i);
                    for (int j = 0; j < singleSelectedInfoJSONArr.length(); j++) {
                        JSONObject jsonObj = singleSelectedInfoJSONArr.getJSONObject(j);
                        sortedMapWithCharacterIndex.put(jsonObj.getInt("s"), jsonObj);
                    }
                }
            }

            // start and end are token indices stored on each ASSpan, while charStart and charEnd
            // are character offsets into enteredQuery. Each emitted span advances both pairs
            // together.
            int start = 0, end = 0;
            int charStart = 0, charEnd = 0;

            //no selected tokens: the whole query becomes one unknown span
            if (sortedMapWithCharacterIndex.isEmpty()) {
                asSpanList.add(ASUtil.getASSpan(start, ASUtil.getTokens(enteredQuery).length, "unknown", enteredQuery));
            }

            // TreeMap keys iterate in ascending order, so spans are appended left to right and the
            // token indices grow monotonically.
            for (Integer startIndex : sortedMapWithCharacterIndex.keySet()) {
                // Text between the end of the last span and the next selection is emitted as one
                // unknown span. The body sets charStart to startIndex, so the loop runs at most
                // once per gap. Selections are expected to start at or after the end of the
                // previous one. Example: charStart 0 and startIndex 6 give the gap value
                // substring(0, 6).
                while (startIndex != charStart) {
                    charEnd = startIndex - 1;
                    String value = getValueForCharacterSpan(enteredQuery, charStart, charEnd + 1);

                    Boolean isWhiteSpaceAtEnd = false;
                    String whiteSpace = null;
                    // When the text ends in whitespace and ASUtil splits it into text plus
                    // trailing whitespace, only the text is tokenized. The whitespace gets its own
                    // zero-width "other" span at the new token position, so the span values still
                    // join back into the original characters.
                    if (ASUtil.isTokenEndingWithSpace(value)) {
                        String[] tokens = ASUtil.getEndSpacedTokens(value);
                        if (tokens[0] != null && tokens[1] != null) {
                            value = tokens[0];
                            whiteSpace = tokens[1];
                            isWhiteSpaceAtEnd = true;
                        }
                    }

                    String[] tokens = ASUtil.getTokens(value);
                    // end advances by the token count of the trimmed value, so whitespace never
                    // adds to the token indices.
                    end += tokens.length;

                    asSpanList.add(ASUtil.getASSpan(start, end, "unknown", value));

                    start = end;
                    // charStart now equals startIndex, which ends the gap loop after this pass.
                    charStart = charEnd + 1;

                    if (isWhiteSpaceAtEnd) {
                        ASSpan whiteSpaceAsSpan = new ASSpan(start, start, "other", whiteSpace);
                        asSpanList.add(whiteSpaceAsSpan);
                    }
                }

                JSONObject jsonObj = sortedMapWithCharacterIndex.get(startIndex);
                // "e" is the inclusive end offset of the selection.
                charEnd = jsonObj.getInt("e");

                // "tt" may arrive as a string or an integer. Either form is converted to the
                // numeric template code that RAZASUtil maps to a type name; any other type leaves
                // the code null.
                Object tokenTypeObj = jsonObj.get("tt");
                Integer tokenTypeCode = null;
                if (tokenTypeObj instanceof String) {
                    tokenTypeCode = Integer.valueOf((String) tokenTypeObj);
                } else if (tokenTypeObj instanceof Integer) {
                    tokenTypeCode = (Integer) tokenTypeObj;
                }
                String tokenType = RAZASUtil.getTemplate(tokenTypeCode);
                // Selections whose template is "column" are recorded as "unknown". The token-array
                // overload below applies the same rule.
                if (tokenType != null && tokenType.equals("column")) {
                    tokenType =  "unknown";
                }

                // charStart equals startIndex here, so the value covers exactly the selected
                // characters from "s" through "e".
                String value = getValueForCharacterSpan(enteredQuery, charStart, charEnd + 1);

                Boolean isWhiteSpaceAtEnd = false;
                String whiteSpace = null;
                if (ASUtil.isTokenEndingWithSpace(value)) {
                    String[] tokens = ASUtil.getEndSpacedTokens(value);
                    if (tokens[0] != null && tokens[1] != null) {
                        value = tokens[0];
                        whiteSpace = tokens[1];
                        isWhiteSpaceAtEnd = true;
                    }
                }

                String[] tokens = ASUtil.getTokens(value);
                end += tokens.length;

                // The span value is the trimmed value, matching the token count above. The
                // whitespace span added below carries the trailing text.
                ASSpan asspan = ASUtil.getASSpan(start, end, tokenType, value);
                // The character cursor moves just past the selection, and the next span's token
                // index starts where this one ended.
                charStart = charEnd + 1;
                start = end;

                // "cs" holds the index of the chosen candidate, as a string or an integer. Any
                // value other than -1 marks the span as a valid token. A missing "cs", or one of
                // another type, leaves selectedIndex at -1 and the token not valid.
                boolean validToken = false;
                int selectedIndex = -1;
                if (jsonObj.has("cs")) {
                    Object index = jsonObj.get("cs");
                    if (index instanceof String) {
                        selectedIndex = Integer.parseInt((String) index);
                    } else if (index instanceof Integer) {
                        selectedIndex = (Integer) index;
                    }
                    if (selectedIndex != -1) {
                        validToken = true;
                    }
                }

                List<MetaDataInfo> metaDataInfos = new ArrayList<>();
                // Column metadata from "cid" is resolved with the chosen candidate index.
                // areAlternateSuggestions is unboxed here, so it must not be null when a selection
                // carries "cid".
                if (jsonObj.has("cid")) {
                    MetaDataInfo metaDataInfo = ASJSONUtil.getMetaDataInfo(jsonObj.getJSONArray("cid"), selectedIndex, validToken, areAlternateSuggestions.booleanValue(), dBDetails);
                    if (metaDataInfo != null) {
                        metaDataInfos.add(metaDataInfo);
                    }
                }

                // Every span gets a metadata array; it is empty, never null, when "cid" is absent
                // or resolves to nothing.
                asspan.setMetaDataInfo(metaDataInfos.toArray(new MetaDataInfo[metaDataInfos.size()]));

                if (validToken) {
                    asspan.setValidToken(Boolean.TRUE);
                }

                asSpanList.add(asspan);

                if (isWhiteSpaceAtEnd) {
                    // The whitespace span has start == end at the token index just after the
                    // selection, so it adds no tokens.
                    ASSpan whiteSpaceAsSpan = new ASSpan(start, start, "other", whiteSpace);
                    asSpanList.add(whiteSpaceAsSpan);
                }
            }
        }

        return asSpanList;
    }

    /**
     * Builds spans from the previous token array ("eqt"), where each element carries its text in
     * "tv" plus optional flags. Token indices accumulate across elements. The number of selected
     * non-whitespace tokens is recorded under "TOKENS_SELECTED" together with the method timing,
     * and a null array still records a count of zero.
     */
    private static List<ASSpan> getASSpans(JSONArray currentTokensJSONArr, Boolean useWhiteSpace, Boolean areAlternateSuggestions, DBDetails dBDetails) throws JSONException, Exception {

        long startTime = System.currentTimeMillis();
        NLPTracer.startMethodAction("getASSpans", new StringTrace(""), Boolean.TRUE);

        List<ASSpan> asSpanList = new ArrayList<>();
        StringBuilder currentQueryBuilder = new StringBuilder();
        int tokenStartIndex = 0;
        int tokenEndIndex = 0;
        int totalTokensSelected = 0;

        if (currentTokensJSONArr != null) {
            for (int i = 0; i < currentTokensJSONArr.length(); i++) {
                Boolean validToken = false;
                Boolean inValidCriteriaTokens = null;
                JSONObject tokenJSONObject = currentTokensJSONArr.getJSONObject(i);
                // "tv" is required and must be a string; otherwise get or the cast throws and the
                // whole request fails.
                String tokenValue = (String) tokenJSONObject.get("tv");
                String[] tokenWords = ASUtil.getTokens(tokenValue);
                // The token end is computed from the full value before trailing whitespace is
                // split off below, so it uses whatever count ASUtil.getTokens gives for the
                // untrimmed text.
                tokenEndIndex = tokenStartIndex + tokenWords.length;

                // Rebuilds the query text by concatenation, with a leading space before each value
                // when useWhiteSpace is set.
                if (useWhiteSpace) {
                    currentQueryBuilder.append(" ").append(tokenValue);
                } else {
                    currentQueryBuilder.append(tokenValue);
                }

                // The invalid-criteria flag is copied only when "itv" is present; otherwise the
                // span's flag is left unset.
                if (tokenJSONObject.has("itv")) {
                    inValidCriteriaTokens = tokenJSONObject.getBoolean("itv");
                }
                // "vt", or failing that "ts", marks the token valid. "ts" is read only while
                // validToken is still false, so a token with both flags true is counted once.
                // Whitespace-only tokens become valid but are not counted.
                if (tokenJSONObject.has("vt")) {
                    Boolean validTokenValue = (Boolean) tokenJSONObject.get("vt");
                    if (validTokenValue) {
                        validToken = Boolean.TRUE;
                        if(! ASUtil.isWhiteSpace(tokenValue)) {
                            totalTokensSelected++;
                        }
                    }
                }

                if (Objects.equals(validToken, Boolean.FALSE) && tokenJSONObject.has("ts")) {
                    Boolean validTokenValue = (Boolean) tokenJSONObject.get("ts");
                    if (validTokenValue) {
                        validToken = Boolean.TRUE;
                        if(! ASUtil.isWhiteSpace(tokenValue)) {
                            totalTokensSelected++;
                        }
                    }
                }

                // Metadata from "cid" takes precedence over "columnIDMeta". When neither key is
                // present, the span gets an empty metadata array.
                ArrayList<MetaDataInfo> columnDetailsList = new ArrayList<>();
                if (tokenJSONObject.has("cid")) {
                    ASJSONUtil.addMetaDataInformationUsingColID(tokenJSONObject, validToken, areAlternateSuggestions, columnDetailsList, dBDetails);
                } else if (tokenJSONObject.has("columnIDMeta")){
                    ASJSONUtil.addMetaDataInformationUsingColAndTableName(tokenJSONObject, validToken, areAlternateSuggestions, columnDetailsList, dBDetails);
                }

                Boolean isWhiteSpaceAtEnd = false;
                String whiteSpace = null;
                if (ASUtil.isTokenEndingWithSpace(tokenValue)) {
                    String[] tokens = ASUtil.getEndSpacedTokens(tokenValue);
                    if (tokens[0] != null && tokens[1] != null) {
                        tokenValue = tokens[0];
                        whiteSpace = tokens[1];
                        isWhiteSpaceAtEnd = true;
                    }
                }

                ASSpan asSpan;

                // The type is resolved in this order: an explicit "tt" wins, with "column"
                // downgraded to "unknown"; otherwise a whitespace-only value becomes "other";
                // anything else becomes "unknown". The whitespace test sees the value after
                // trailing whitespace was split off.
                if (tokenJSONObject.has("tt")) {
                    Object tokenTypeObj = tokenJSONObject.get("tt");
                    Integer tokenTypeCode = null;
                    if (tokenTypeObj instanceof String) {
                        tokenTypeCode = Integer.valueOf((String) tokenTypeObj);
                    } else if (tokenTypeObj instanceof Integer) {
                        tokenTypeCode = (Integer) tokenTypeObj;
                    }
                    String tokenType = RAZASUtil.getTemplate(tokenTypeCode);
                    if (tokenType != null && tokenType.equals("column")) {
                        tokenType = "unknown";
                    }

                    asSpan = ASUtil.getASSpan(tokenStartIndex, tokenEndIndex, tokenType, tokenValue);
                } else if (ASUtil.isWhiteSpace(tokenValue)) {
                    asSpan = ASUtil.getASSpan(tokenStartIndex, tokenEndIndex, "other", tokenValue);
                } else if (ASUtil.isWhiteSpace(tokenValue)) {
                    asSpan = ASUtil.getASSpan(tokenStartIndex, tokenEndIndex, "tt", tokenValue);
                } else {
                    asSpan = ASUtil.getASSpan(tokenStartIndex, tokenEndIndex, "unknown", tokenValue);
                }

                asSpan.setMetaDataInfo(columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]));

                // The next token starts where this one ended, and a trailing-whitespace span added
                // below sits at that same index with zero width.
                tokenStartIndex = tokenEndIndex;
                asSpanList.add(asSpan);

                if (validToken) {
                    asSpan.setValidToken(Boolean.TRUE);
                }

                if (inValidCriteriaTokens != null) {
                    asSpan.setInValidCriteria(inValidCriteriaTokens);
                }
                // "tsa" is copied as-is and must be a Boolean.
                if (tokenJSONObject.has("tsa")) {
                    Boolean isTokenSelectedByAlternateSuggestions = (Boolean) tokenJSONObject.get("tsa");
                    asSpan.setTokenSelectedByAlternateSuggestions(isTokenSelectedByAlternateSuggestions);
                }

                if (isWhiteSpaceAtEnd) {
                    ASSpan whiteSpaceAsSpan = new ASSpan(tokenStartIndex, tokenStartIndex, "other", whiteSpace);
                    asSpanList.add(whiteSpaceAsSpan);
                }
            }
        }

        long endTime = System.currentTimeMillis();

        // The selected-token count is published even when the array was null, in which case it is
        // zero.
        IntegerStats intStats = new IntegerStats(totalTokensSelected);
        NLPTracer.updateStats("TOKENS_SELECTED", intStats);

        NLPTracer.endMethodAction("getASSpans", new StringTrace(""), startTime, endTime,
                TimeNotation.MILLI_SECOND, Boolean.FALSE);
        LOGGER.log(Level.INFO, "Module Time taken for fetching ASSpans: {0} ms", (endTime - startTime));
        return asSpanList;
    }

    /**
     * Returns true when index lies inside any selection's inclusive [s, e] range, using a linear
     * scan. An index of -1 (no space in the query) matches only a range that includes -1.
     */
    private boolean isOverlap(int index, TreeMap<Integer, JSONObject> sortIndexMap) {
        for (Integer startIndex : sortIndexMap.keySet()) {
            JSONObject jSONObject = sortIndexMap.get(startIndex);
            int charEnd = jSONObject.getInt("e");
            if (index >= startIndex && index <= charEnd) {
                return true;
            }
        }
        return false;
    }

    /**
     * Normalizes the request into ASQueryDetails. When no partial query was sent, the query does
     * not end in a space and suggestions are asked for after the whole query, the last
     * space-separated word is split off as the partial query, unless the last space falls inside a
     * selected range. Spans are then built from the possibly rewritten query.
     */
    private ASQueryDetails updateMetaDataHolder(String enteredQuery, String suggestionsAfter, String partiallyEnteredQuery, JSONArray selectedInfoJSONArray, JSONArray prevTokensJSONArr, Boolean useWhiteSpace, Boolean areAlternateSuggestions, String requestId, Boolean appendPartiallyEnteredQueryWithTokens, DBDetails dBDetails) throws JSONException, Exception {
        ASQueryDetails asQueryDetails = new ASQueryDetails();

        // enteredQuery is dereferenced here, so the request must carry "eq". A partial query that
        // is null or empty counts as absent.
        if ((partiallyEnteredQuery == null || partiallyEnteredQuery.isEmpty()) && !enteredQuery.endsWith(" ")) {
            if (enteredQuery.equals(suggestionsAfter)) {
                TreeMap<Integer, JSONObject> sortedIndex = getSortedMapWithCharacterIndex(selectedInfoJSONArray);
                int indexOfSpace = enteredQuery.lastIndexOf(" ");

                // A last space inside a selection means the final word belongs to a chosen
                // multi-word token, so the query is left whole.
                if (!isOverlap(indexOfSpace, sortedIndex)) {
                    String[] splitted = enteredQuery.split(" ");
                    // A query without spaces splits into one element and is left as is. Example:
                    // "sales by reg" gives formString(...,0,2) + " " = "sales by " as the new
                    // query and suggestions-after, and formString(...,2,3) = "reg" as the partial
                    // query.
                    if (splitted.length > 1) {
                        enteredQuery = formString(splitted, 0, splitted.length - 1) + " ";
                        suggestionsAfter = enteredQuery;
                        partiallyEnteredQuery = formString(splitted, splitted.length - 1, splitted.length);
                    }
                }
            }
        }

        // When appending is requested and partial text exists, the partial text is glued back onto
        // the query and suggestions-after follows it, e.g. "sales by " + "reg". In that case no
        // partial query is stored; otherwise the partial query, possibly null, is stored
        // separately.
        if (appendPartiallyEnteredQueryWithTokens && partiallyEnteredQuery != null && partiallyEnteredQuery.length() > 0) {
            enteredQuery = enteredQuery + partiallyEnteredQuery;
            suggestionsAfter = enteredQuery;
        } else {
            asQueryDetails.setPartialEnteredQuery(partiallyEnteredQuery);
        }

        // Current spans come from the typed text plus its selections, and previous spans from the
        // prior sentence-info tokens. The two lists are built independently of each other.
        List<ASSpan> currentASSpanList = getASSpans(enteredQuery, selectedInfoJSONArray, areAlternateSuggestions, dBDetails);
        List<ASSpan> prevASSpanList = getASSpans(prevTokensJSONArr, useWhiteSpace, areAlternateSuggestions, dBDetails);
        // The pre-processing key is taken from the final query, after any split or append.
        String preProcessKey = RAZUtil.getSpecialCharacterForPreProcessing(enteredQuery);

        asQueryDetails.setSetSuggestionsAfter(suggestionsAfter);
        asQueryDetails.setCurrentASSpans(currentASSpanList.toArray(new ASSpan[currentASSpanList.size()]));
        asQueryDetails.setPrevASSpans(prevASSpanList.toArray(new ASSpan[prevASSpanList.size()]));
        asQueryDetails.setCurrentQuery(enteredQuery);
        asQueryDetails.setRequestID(requestId);
        asQueryDetails.setPreProcessKey(preProcessKey);

        // Runs last, after every field above has been set on asQueryDetails.
        RAZASUtil.addOtherInformation(asQueryDetails, areAlternateSuggestions, dBDetails);

        return asQueryDetails;
    }

    @Override
    public Integer getTargetPosition(String queryJSON) throws JSONException {
        // "tp" must be a string holding an integer; an Integer value fails the cast, and a
        // non-numeric string fails parseInt. Returns null when the key is absent.
        JSONObject jsonObject = new JSONObject(queryJSON);
        if (jsonObject.has("tp")) {
            return Integer.parseInt((String) jsonObject.get("tp"));
        }
        return null;
    }

    /**
     * Reads the request keys "rid", "eq", "sugaf", "peq", "seninfo", "si" and "qit", then
     * delegates to updateMetaDataHolder. Missing token arrays default to empty arrays rather than
     * null, and the whole conversion is timed and traced.
     */
    @Override
    public ASQueryDetails getASQueryDetails(String queryJSON, Boolean useWhiteSpace, Boolean areAlternateSuggestions, Boolean appendPartiallyEnteredQueryWithTokens, DBDetails dBDetails) throws JSONException, Exception {
        NLPTracer.startMethodAction("JSONToASQueryDetails.updatedMetaDataHolder", new StringTrace(queryJSON), Boolean.TRUE, LogTextColor.BLUE);
        Long startTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject(queryJSON);

        String enteredQuery = null;
        String requestID = null;

        // "rid" is accepted as a string or an integer, the latter converted to its decimal text.
        // Any other type leaves requestID null.
        if (jsonObject.has("rid")) {
            Object requestIDObj = jsonObject.get("rid");
            if (requestIDObj instanceof String) {
                requestID = (String) jsonObject.get("rid");
            } else if (requestIDObj instanceof Integer) {
                requestID = (Integer) jsonObject.get("rid") + "";
            }
        }
        if (jsonObject.has("eq")) {
            enteredQuery = (String) jsonObject.get("eq");
        }

        String suggestionsAfter = null;
        if (jsonObject.has("sugaf")) {
            suggestionsAfter = (String) jsonObject.get("sugaf");
        }

        String partiallyEnteredQuery = null;
        if (jsonObject.has("peq")) {
            partiallyEnteredQuery = (String) jsonObject.get("peq");
        }

        JSONArray prevQueryTokensJSONArr = new JSONArray();
        JSONArray selectedInfoJSONArr = new JSONArray();

        // "seninfo" is itself a JSON string and is parsed a second time. Its "eqt" is used only
        // when it is an array; otherwise the previous tokens stay empty.
        if (jsonObject.has("seninfo")) {
            JSONObject sentenceInfoJSONObj = new JSONObject(jsonObject.getString("seninfo"));
            if (sentenceInfoJSONObj.has("eqt") && sentenceInfoJSONObj.get("eqt") instanceof JSONArray) {
                prevQueryTokensJSONArr = sentenceInfoJSONObj.getJSONArray("eqt");
            }
        }

        if (jsonObject.has("si") && jsonObject.get("si") instanceof JSONArray) {
            selectedInfoJSONArr = jsonObject.getJSONArray("si");
        }

        // "qit" must be an Integer. A code that maps to an empty name and a missing key both
        // record "TEXT_BOX_TYPED".
        if(jsonObject.has("qit")) {
            int inputType = (Integer) jsonObject.get("qit");
            String inputTypeString = ASJSONUtil.getInputTypeInString(inputType);
            if(inputTypeString.isEmpty()) {
                inputTypeString = "TEXT_BOX_TYPED";
            }
            NLPTracer.updateStats("QUERY_INPUT_TYPE",  new StringStats(inputTypeString));
        }
        else{
            NLPTracer.updateStats("QUERY_INPUT_TYPE",  new StringStats("TEXT_BOX_TYPED"));
        }

        ASQueryDetails asQueryDetails = updateMetaDataHolder(enteredQuery, suggestionsAfter, partiallyEnteredQuery, selectedInfoJSONArr, prevQueryTokensJSONArr, useWhiteSpace, areAlternateSuggestions, requestID, appendPartiallyEnteredQueryWithTokens, dBDetails);
        Long endTime = System.currentTimeMillis();

        NLPTracer.endMethodAction("JSONToASQueryDetails.updatedMetaDataHolder", new StringTrace(""), Boolean.TRUE, startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);
        NLPTracer.updateStats("JSONToASQueryDetails.updatedMetaDataHolder", new LongStats(endTime-startTime,true));
        LOGGER.log(Level.INFO, "Module Time taken for fetching ASQueryDetails: {0} ms", (endTime - startTime));
        return asQueryDetails;
    }

    /**
     * Concatenates the span values in order, so whitespace spans contribute their whitespace. The
     * returned text depends only on the spans, and its length becomes the character offset where
     * every suggestion starts.
     */
    private static String alterSuggestionAfter(String suggestionAfter, ASSpan[] asSpans) { //rebuilds the text from the span values
        StringBuilder stringBuilder = new StringBuilder();
        suggestionAfter.split(" ");

        for (ASSpan asSpan : asSpans) {
            stringBuilder.append(asSpan.getSpanValue());
        }
        return stringBuilder.toString();
    }

    /**
     * Joins splitted[start] through splitted[end - 1] with single spaces. When start equals end,
     * the loop is skipped and splitted[start] alone is returned; when start is greater than end,
     * the result is "". Example: ["a","b","c"] with 0 and 2 gives "a b".
     */
    private static String formString(String[] splitted, int start, int end) {
        StringBuilder stringBuilder = new StringBuilder();
        if (start <= end) {
            int i = start;
            for (i = start; i < end - 1; i++) {
                stringBuilder.append(splitted[i]);
                stringBuilder.append(" ");
            }
            stringBuilder.append(splitted[i]);
        }
        return stringBuilder.toString();
    }

    /**
     * Builds the response. For each category, each suggestion's fragments become token objects
     * whose character offsets continue after the suggestions-after text, with one-character space
     * objects between fragments. Duplicate suggestion strings within a category are dropped. The
     * result holds "sug", "seninfo", "servinfo", "eqt" and "pc".
     */
    @Override
    public String getSuggestionJSON(SuggestionHolder suggestionHolder, String requestID,DBDetails dbDetails) throws JSONException, Exception {

        NLPTracer.startMethodAction("RefinedASJSONHandler", new StringTrace(""));

        Map<String, Set<Suggestion>> categoryWiseSuggestions = suggestionHolder.getCategoryWiseSuggestions();
        ASSpan[] asSpans = suggestionHolder.getAsSpans();
        Map<Span, List<MetaDataInfo>> spanLocationCombinationMap = suggestionHolder.getSpanLocationCombinationMap();
        String suggestionsAfter = suggestionHolder.getSuggestionsAfter();
        suggestionsAfter = alterSuggestionAfter(suggestionsAfter, asSpans);
        boolean extraSpaceRequired = suggestionHolder.isExtraSpaceRequired();

        //category-wise suggestions
        JSONObject suggestionJSON = new JSONObject();
        {
            // Both maps are keyed by the numeric category code, so two category names with the
            // same code overwrite each other. As HashMaps, they make the later "pc" order follow
            // hash iteration order.
            Map<Integer, List<String>> categoryWiseSuggestionStringList = new HashMap<>();
            Map<Integer, JSONArray> categoryWiseSuggetionInfoList = new HashMap<>();

            // Filled by updateColumnIDJSONArr while suggestions are written and again by
            // getCurrentQueryJSON, then emitted once as "tc".
            Map<String, Set<String>> tableVSVirtualColumns = new HashMap<>();

            for (String category : categoryWiseSuggestions.keySet()) {
                Set<Suggestion> suggestionsSet = categoryWiseSuggestions.get(category);
                Integer categoryCode = RAZASUtil.getSuggestionCategoryCode(category);

                List<String> rawSuggestionStringList = new ArrayList<>();
                JSONArray suggestionJSONArray = new JSONArray();

                // suggestionID counts only suggestions that are kept, so positions in the string
                // list and in the info array stay aligned.
                int suggestionID = 0;

                for (Suggestion suggestion : suggestionsSet) {

                    // Every suggestion's offsets start at the same place, e.g. a suggestions-after
                    // text of "sales by " (9 characters) puts each first fragment at offset 9.
                    int suggestionCharStartIndex = suggestionsAfter.length();

                    List<SuggestionFragment> suggestionFragments = suggestion.getSuggestionFragList();

                    JSONArray suggestionTokensJSONArr = new JSONArray();
                    StringBuilder rawSuggestionBuilder = new StringBuilder();
                    int start = suggestionCharStartIndex;

                    for (int j = 0; j < suggestionFragments.size(); j++) {
                        SuggestionFragment suggestionFragment = suggestionFragments.get(j);
                        String suggestionType = suggestionFragment.getTokenType();
                        Integer suggestionTypeCode = RAZASUtil.getTemplateCode(suggestionType);
                        String suggestionValue = suggestionFragment.getTokenValue();
                        MetaDataInfo[] metaDataInfoArr = suggestionFragment.getColumnsInfo();
                        // A fragment whose metadata is not permitted under dbDetails is skipped
                        // entirely, with no space and no text. If the first fragment is skipped,
                        // the next one has j != 0 and therefore gets a leading space.
                        if (!NLPUtil.arePermittedMetaDataInfo(metaDataInfoArr, dbDetails)) {
                            continue;
                        }
                        // Without extra spacing, a comma fragment replaces the token array with an
                        // empty one and stops the fragment loop. The raw text built so far is not
                        // cleared.
                        if (!extraSpaceRequired && suggestionValue.equals(",")) {
                            suggestionTokensJSONArr = new JSONArray();
                            break;
                        }

                        // A space token precedes every non-comma fragment except the first, which
                        // gets one only when extraSpaceRequired. Commas never get a leading space.
                        // Example with offset 9 and no extra space: "sum" gets s=9, e=11; a space
                        // follows at 12; "sales" gets s=13, e=17.
                        if (j == 0 && !suggestionValue.equals(",")) {
                            if(extraSpaceRequired) {
                                suggestionTokensJSONArr.put(getJSONForSpace(start));
                                rawSuggestionBuilder.append(" ");
                                start++;
                            }
                        } else if (!suggestionValue.equals(",")) {
                            rawSuggestionBuilder.append(" ");
                            suggestionTokensJSONArr.put(getJSONForSpace(start));
                            start++;
                        }

                        JSONObject jsonObject = new JSONObject();
                        JSONArray virtualColIDArr = new JSONArray();

                        ASJSONUtil.updateColumnIDJSONArr(RAZUtil.getIDHoldersWithSynonymIndex(metaDataInfoArr), virtualColIDArr,tableVSVirtualColumns, dbDetails);

                        jsonObject.put("tt", suggestionTypeCode);
                        // s and e are inclusive, so e = start + length - 1; "sum" at 9 ends at 11.
                        jsonObject.put("s", start);
                        jsonObject.put("e", start + suggestionValue.length() - 1);
                        rawSuggestionBuilder.append(suggestionValue);
                        start = start + suggestionValue.length();

                        // The type decides which of "cid", "asp", "itv" and "isData" are set. For
                        // column-bearing types, "cid" is written only when at least one column id
                        // resolved; otherwise the token is flagged "itv".
                        switch (suggestionType) {
                            // For "column", "dimension" and "measure", asp comes from ASJSONUtil
                            // when ids exist and is false when none do.
                            case "column":
                                if (virtualColIDArr.length() > 0) {
                                    jsonObject.put("cid", virtualColIDArr);
                                    jsonObject.put("asp", ASJSONUtil.areAlternateSuggestionsPossible(suggestionType));
                                } else {
                                    jsonObject.put("itv", Boolean.TRUE);
                                    jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
                                }
                                break;
                            case "dimension":
                            case "measure":
                                if (virtualColIDArr.length() > 0) {
                                    jsonObject.put("cid", virtualColIDArr);
                                    jsonObject.put("asp", ASJSONUtil.areAlternateSuggestionsPossible(suggestionType));
                                } else {
                                    jsonObject.put("itv", Boolean.TRUE);
                                    jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
                                }
                                break;
                            // A criteria key without column ids is flagged itv but still keeps asp
                            // true.
                            case "criteriaKey":
                                if (virtualColIDArr.length() > 0) {
                                    jsonObject.put("cid", virtualColIDArr);
                                    jsonObject.put("asp", ASJSONUtil.areAlternateSuggestionsPossible(suggestionType));
                                } else {
                                    jsonObject.put("itv", Boolean.TRUE);
                                    jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
                                }
                                break;
                            // Criteria values with column ids are marked as data, with alternate
                            // suggestions allowed.
                            case "criteria":
                                if (virtualColIDArr.length() > 0) {
                                    jsonObject.put("cid", virtualColIDArr);
                                    jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
                                    jsonObject.put("isData", Boolean.TRUE);
                                } else {
                                    jsonObject.put("itv", Boolean.TRUE);
                                    jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
                                }
                                break;

                            // A date criteria value without column ids gets asp false but, unlike
                            // the cases above, no "itv" flag.
                            case "datecriteria":
                                if (virtualColIDArr.length() > 0) {
                                    jsonObject.put("cid", virtualColIDArr);
                                    jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
                                    jsonObject.put("isData", Boolean.TRUE);
                                } else {
                                    jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
                                }
                                break;
                            // "cid" is written for date functions even when the array is empty.
                            case "datefunction":
                                jsonObject.put("cid", virtualColIDArr);
                                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
                                break;
                            // All other types ask ASJSONUtil by type name.
                            default:
                                jsonObject.put("asp", ASJSONUtil.areAlternateSuggestionsPossible(suggestionType));
                                break;
                        }

                        // Comma tokens are hidden. This is reached only when extraSpaceRequired,
                        // since otherwise the loop broke on the comma above.
                        if(suggestionValue.equals(",")){
                            jsonObject.put("hideToken",true);
                        }

                        suggestionTokensJSONArr.put(jsonObject);
                    }
                    // Duplicates are detected by raw text within one category. Since suggestionID
                    // equals the current list size, both the add and the put append at the end.
                    if (!rawSuggestionStringList.contains(rawSuggestionBuilder.toString())) {
                        rawSuggestionStringList.add(suggestionID, rawSuggestionBuilder.toString());
                        suggestionJSONArray.put(suggestionID, suggestionTokensJSONArr);
                        suggestionID++;
                    }
                }
                categoryWiseSuggestionStringList.put(categoryCode, rawSuggestionStringList);
                categoryWiseSuggetionInfoList.put(categoryCode, suggestionJSONArray);
            }

            JSONObject suggestionListJSONObj = new JSONObject();
            JSONObject suggestionInfoListJSONObj = new JSONObject();
            JSONArray prioritizedCategories = new JSONArray();

            // JSON keys are category codes as strings, and "pc" lists them in the same iteration
            // order.
            for (Integer categoryCode : categoryWiseSuggestionStringList.keySet()) {
                List<String> suggestionStrings = categoryWiseSuggestionStringList.get(categoryCode);
                suggestionListJSONObj.put(categoryCode.toString(), JSONUtils.toJSON(suggestionStrings));
                suggestionInfoListJSONObj.put(categoryCode.toString(), categoryWiseSuggetionInfoList.get(categoryCode));
                prioritizedCategories.put(categoryCode+"");
            }
            //suggestions and suggestions info
            suggestionJSON.put("suglt", suggestionListJSONObj);
            suggestionJSON.put("sil", suggestionInfoListJSONObj);

            //suggestions after
            suggestionJSON.put("sugaf", suggestionsAfter);

            suggestionJSON.put("pc",prioritizedCategories);

            //query = sugg + seninfo
            JSONObject queryJSONObj = new JSONObject();
            {
                //server info
                queryJSONObj.put("servinfo", formServerInfoJSON().toString());
                //sentence info
                queryJSONObj.put("seninfo", getSentenceInfoJSON(asSpans, spanLocationCombinationMap, tableVSVirtualColumns, dbDetails).toString());
            }
            //suggestion
            suggestionJSON.put("tc", ASJSONUtil.getTableVSColumnsJSON(tableVSVirtualColumns, dbDetails));

            // suggestionJSON already holds "tc", which is written after getSentenceInfoJSON so
            // that the table map includes the columns added while encoding the current spans.
            queryJSONObj.put("sug", suggestionJSON);

            // At this point queryJSONObj holds only "servinfo", "seninfo" and "sug", so a
            // top-level "eqt" is always added as an empty array. "pc" is always copied from
            // suggestionJSON, which set it above.
            if (!queryJSONObj.has("eqt")) {
                queryJSONObj.put("eqt", new JSONArray());
            }

            if (!queryJSONObj.has("pc")) {
                JSONArray pcArr = suggestionJSON.has("pc") ? suggestionJSON.getJSONArray("pc") : new JSONArray();
                queryJSONObj.put("pc", pcArr);
            }

            NLPTracer.endMethodAction("RefinedASJSONHandler", new StringTrace(""));
            return queryJSONObj.toString();
        }
    }

    private String getColumnValue(MetaDataInfo[] colDetails) {
        String colName = null;
        Boolean allColsOfDiffName = false;
        for (MetaDataInfo colDetail : colDetails) {
            String tempColName = colDetail.getColumnNameUsedInQuery();
            if (colName == null) {
            } else if (!colName.equalsIgnoreCase(tempColName)) {
                allColsOfDiffName = true;
                break;
            }
        }

        if (!allColsOfDiffName) {
            return colDetails[0].getColumnNameUsedInQuery();
        }
        return colDetails[0].getColumnNameUsedInQuery().toLowerCase();
    }

    /**
     * Server info in a suggestion response is always an empty object, stored by the caller as the
     * string "{}".
     */
    private JSONObject formServerInfoJSON() {
        return new JSONObject();
    }

    /**
     * The caller stores this object as a string, matching how getASQueryDetails reads "seninfo"
     * back with getString and parses it again.
     */
    private JSONObject getSentenceInfoJSON(ASSpan[] asSpans, Map<Span, List<MetaDataInfo>> spanLocationCombinationMap, Map<String, Set<String>> tableVSColumns, DBDetails dbDetails) throws JSONException, Exception {
        JSONObject sentenceInfoJSON = new JSONObject();
        sentenceInfoJSON.put("eqt", getCurrentQueryJSON(asSpans, spanLocationCombinationMap, tableVSColumns, dbDetails));
        return sentenceInfoJSON;
    }

    /**
     * Writes one object per span, in order, with "tt" code, "tv" value, "vt" when valid, and
     * type-specific "cid", "asp", "itv", "isData" or "isSynonym". This is the shape that the
     * token-array getASSpans reads on the next request. When the span's columns are not permitted
     * for dbDetails, only "vt", "tt" and "tv" are written.
     */
    public JSONArray getCurrentQueryJSON(ASSpan[] asSpans, Map<Span, List<MetaDataInfo>> spanLocationCombinationMap, Map<String, Set<String>> tableVSColumns, DBDetails dbDetails) throws JSONException, Exception {
        JSONArray jsonArray = new JSONArray();
        for (ASSpan asSpan : asSpans) {
            JSONObject jsonObject = new JSONObject();

            MetaDataInfo[] multiMetaDataInformation = RAZASUtil.getColsDetailsFromMappedColsDetails(spanLocationCombinationMap, asSpan);
            if (!NLPUtil.arePermittedMetaDataInfo(multiMetaDataInformation, dbDetails)) {
                if (asSpan.isValidToken()) {
                    jsonObject.put("vt", Boolean.TRUE);
                }
                jsonObject.put("tt", RAZASUtil.getTemplateCode(asSpan.getSpanType()));
                jsonObject.put("tv", asSpan.getSpanValue());
                jsonArray.put(jsonObject);
                continue;
            }

            // "cid" is written only when metadata exists and the span is valid. With no metadata,
            // isSynonym decides: true sets "isSynonym", false sets "itv", and null sets neither.
            // Metadata on a span that is not valid yields neither "cid" nor "itv".
            if (asSpan.getSpanType().equals("dimension") || asSpan.getSpanType().equals("measure") || asSpan.getSpanType().equals("criteriaKey")) {
                if (multiMetaDataInformation.length > 0 && asSpan.isValidToken()) {
                    JSONArray columnArr = new JSONArray();
                    ASJSONUtil.updateColsIDJSON(dbDetails, multiMetaDataInformation, columnArr, tableVSColumns);
                    jsonObject.put("cid", columnArr);
                } else if (multiMetaDataInformation.length == 0) {
                    Boolean isSynonym = asSpan.isSynonym();
                    if (isSynonym != null) {
                        if (isSynonym) {
                            jsonObject.put("isSynonym", Boolean.TRUE);
                        } else {
                            jsonObject.put("itv", Boolean.TRUE);
                        }
                    }
                }
                // Dimensions and measures allow alternate suggestions, while criteria keys do not.
                if (!asSpan.getSpanType().equals("criteriaKey")) {
                    jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
                } else {
                    jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
                }
            }else if (asSpan.getSpanType().equals("datecriteria")){
                // Date criteria always allow alternate suggestions, and get "itv" when no columns
                // were found.
                if (multiMetaDataInformation.length > 0) {
                    JSONArray columnArr = new JSONArray();
                    ASJSONUtil.updateColsIDJSON(dbDetails, multiMetaDataInformation, columnArr, tableVSColumns);
                    jsonObject.put("cid", columnArr);
                } else {
                    jsonObject.put("itv", Boolean.TRUE);
                }
                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
            } else if (asSpan.getSpanType().equals("criteria")) {
                // When enabled, the candidate columns are narrowed to those whose data holds the
                // span value. If none remain, the token is flagged "itv". A span that is not valid
                // still gets an empty "cid" array.
                if (RAZUtil.canUseReportsColumnDataForAutoSuggestValidation()) {
                    multiMetaDataInformation = ColumnValuesValidator.getMetaDataInformationThatHaveTargetData(multiMetaDataInformation, asSpan.getSpanValue(), asSpan, dbDetails);
                }
                if (multiMetaDataInformation.length > 0) {
                    JSONArray columnArr = new JSONArray();
                    if(asSpan.isValidToken()) {
                        ASJSONUtil.updateColsIDJSON(dbDetails, multiMetaDataInformation, columnArr, tableVSColumns);
                    }
                    jsonObject.put("cid", columnArr);
                    jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
                    jsonObject.put("isData", Boolean.TRUE);
                } else {
                    jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
                    jsonObject.put("itv", Boolean.TRUE);
                }
                if(asSpan.isValidToken()) {
                    asSpan.setValidToken(Boolean.TRUE);
                }
            } else if (asSpan.getSpanType().equals("datefunction")) {
                // Date functions add column ids only when some are present, and a null metadata
                // array is tolerated here.
                if (multiMetaDataInformation != null && multiMetaDataInformation.length > 0) {
                    JSONArray columnArr = new JSONArray();
                    ASJSONUtil.updateColsIDJSON(dbDetails, multiMetaDataInformation, columnArr, tableVSColumns);
                    jsonObject.put("cid", columnArr);
                }
                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
            } else if(asSpan.getSpanType().equals("function")){
                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
            } else if (asSpan.getSpanType().equals("reporttype")) {
                // Report types get asp true unless the value resolves to the LIST visualization,
                // in which case no "asp" key is written.
                VisualizationType visualizationType = AnalyticsInterpretationUtil.getVisualizationType(asSpan.getSpanValue());
                if (visualizationType == null || visualizationType != VisualizationType.LIST) {
                    jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
                }
            } else if(asSpan.getSpanType().equals("sort")) {
                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
            } else {
                // Remaining types ask ASJSONUtil by span type name.
                jsonObject.put("asp", ASJSONUtil.areAlternateSuggestionsPossible(asSpan.getSpanType()));
            }
            if (asSpan.isValidToken()) {
                jsonObject.put("vt", Boolean.TRUE);
            }
            jsonObject.put("tt", RAZASUtil.getTemplateCode(asSpan.getSpanType()));
            jsonObject.put("tv", asSpan.getSpanValue());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Builds a one-character space token: " ".length() - 1 is 0, so s == e == start. Callers
     * advance their offset by one after each space.
     */
    public static JSONObject getJSONForSpace(int start) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tt", 17);
        jsonObject.put("s", start);
        jsonObject.put("e", start + " ".length() - 1);
        jsonObject.put("asp", ASJSONUtil.areAlternateSuggestionsPossible(null));
        return jsonObject;
    }

    /**
     * Builds the error response. It has the same "sug" keys, but "suglt" and "sil" are empty
     * arrays here, whereas the success path writes objects keyed by category. "er" carries the
     * message, and "rid" is written only when given.
     */
    @Override
    public String getSuggestionJSONForError(JSONArray tokensJSONArr, String suggestionAfter, String requestID, String exceptionMessage) throws JSONException {
        JSONObject queryJSONObject = new JSONObject();
        JSONObject suggestionJSON = new JSONObject();
        suggestionJSON.put("suglt", new JSONArray());
        suggestionJSON.put("sil", new JSONArray());
        suggestionJSON.put("sugaf", suggestionAfter);
        queryJSONObject.put("sug", suggestionJSON);
        queryJSONObject.put("er", exceptionMessage);
        if (requestID != null) {
            queryJSONObject.put("rid", requestID);
        }
        return queryJSONObject.toString();

    }

    /**
     * Copies only those keys listed in JSON_SERVER_INFO_KEYS that are present at the top level,
     * returning "{}" when none are.
     */
    @Override
    public String getServerInfo(String queryJSON) {
        JSONObject serverInfo = new JSONObject();
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        for (String key : ASJSONConstants.JSON_SERVER_INFO_KEYS) {
            if (queryJSONObj.has(key)) {
                serverInfo.put(key, queryJSONObj.get(key));
            }
        }
        return serverInfo.toString();
    }

    /**
     * A null or empty serverInfo returns the input string unchanged, not re-serialized. Otherwise
     * "servinfo" is replaced by the parsed object, stored as an object rather than as the string
     * form that getSuggestionJSON writes.
     */
    @Override
    public String setServerInfo(String queryJSON, String serverInfo) {
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        if (serverInfo == null || serverInfo.isEmpty()) {
        } else {
            JSONObject serverInfoobj = new JSONObject(serverInfo);
            queryJSONObj.put("servinfo", serverInfoobj);
            queryJSON = queryJSONObj.toString();
        }
        return queryJSON;
    }

    /**
     * Returns the text form of "seninfo" whether it is stored as a string or as an object, and ""
     * when it is absent; callers test isEmpty.
     */
    @Override
    public String getSenInfo(String queryJSON) {
        JSONObject jSONObject = new JSONObject(queryJSON);
        if (jSONObject.has("seninfo")) {
            return jSONObject.get("seninfo").toString();
        }
        return "";
    }

    /**
     * Same contract as setServerInfo: empty input leaves the string as is, otherwise "seninfo" is
     * stored as an object.
     */
    @Override
    public String setSenInfo(String queryJSON, String senInfo) {
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        if (senInfo == null || senInfo.isEmpty()) {
        } else {
            JSONObject senInfoobj = new JSONObject(senInfo);
            queryJSONObj.put("seninfo", senInfoobj);
            queryJSON = queryJSONObj.toString();
        }
        return queryJSON;
    }

    /**
     * newEnteredQuery is a JSON array of token objects, each of which must have "tv". The values
     * are concatenated without separators to become both "eq" and "sugaf", e.g. "sales", " ", "by"
     * give "sales by". The array replaces "eqt" and "seninfo" is written back as a string. Without
     * sentence info, only a re-serialized copy is returned.
     */
    @Override
    public String updateEnterQuery(String queryJSON, String newEnteredQuery) {
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        String senInfo = getSenInfo(queryJSON);
        if (senInfo == null || senInfo.isEmpty()) {
        } else {
            JSONObject senInfoJSON = new JSONObject(senInfo);

            JSONArray eqtJSONArray = new JSONArray(newEnteredQuery);
            String convStr = "";
            for(Object obj : eqtJSONArray){
                convStr+=((JSONObject)obj).getString("tv");
            }

            senInfoJSON.put("eqt", eqtJSONArray);
            queryJSONObj.put("seninfo", senInfoJSON.toString());
            queryJSONObj.put("eq", convStr);
            queryJSONObj.put("sugaf", convStr);
        }
        return queryJSONObj.toString();
    }

    /**
     * Returns the "eqt" array as text, or null when sentence info is missing, empty or has no
     * "eqt". getJSONArray throws if "eqt" is present but is not an array.
     */
    @Override
    public String getEQT(String queryJSON) {
        String senInfo = getSenInfo(queryJSON);
        if (senInfo == null || senInfo.isEmpty()) {
        } else {
            JSONObject senInfoJSON = new JSONObject(senInfo);
            if (senInfoJSON.has("eqt")) {
                return senInfoJSON.getJSONArray("eqt").toString();
            }
        }
        return null;
    }
}
