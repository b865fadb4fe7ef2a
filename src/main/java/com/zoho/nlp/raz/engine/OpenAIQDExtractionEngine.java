/*
 * Turns a user's question into query details by pairing local sentence analysis with an entity
 * extraction that subclasses supply through extractEntities. Each getNLPQueryDetails call first
 * builds a Sentence from standardized, dictionary-aware and stemmed tokens. It then assembles a
 * chat array of role/content messages and hands it, with the data-model string, to
 * extractEntities. The returned JSON is parsed into the entity list, WH type and report type. The
 * conversational overload feeds the previous query details into both steps, so the chat carries
 * earlier questions and answers and the Sentence carries the growing list of user-entered queries.
 */
package com.zoho.nlp.raz.engine;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.datamodel.NLPDataModelUtil;
import com.zoho.nlp.datamodel.dict.NERDictMatcher;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.conversation.util.JsonToQDConverter;
import com.zoho.nlp.raz.conversation.util.QDToJsonConverter;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extracts the entities, WH_TYPE (what type of query it is) and Sentence from the given user query. 
 * @inputs user query and previous query details (conversations). 
 * @output Query Details which has the details of WH_TYPE, Entities and Sentence
 */
public abstract class OpenAIQDExtractionEngine extends RAZExtractionEngine {

    private static final Logger LOGGER = Logger.getLogger(OpenAIQDExtractionEngine.class.getName());
    
    // Implemented by subclasses to run the OpenAI entity extraction on the chat input.
    public abstract String extractEntities(String inputJson, String dataModel, Long dbId, Object serviceContext);
    
    /**
     * Single-turn entry point. A null or blank query yields an empty RAZQueryDetails. Any
     * exception along the way is logged, and the details filled so far are returned instead of
     * being thrown: for example a database ID that is not a Long, output that is not a JSON
     * object, or a converter failure.
     */
    @Override
    public QueryDetails getNLPQueryDetails(String userQuery, DBDetails dbDetails, Object serviceContext) {
        NLPTracer.startMethodAction("OpenAIQDExtraction.getNLPQueryDetails", new StringTrace(""), Boolean.TRUE);
        Long startTime = System.currentTimeMillis();

        QueryDetails queryDetails = new RAZQueryDetails();
        try {
            if (userQuery == null || userQuery.trim().isEmpty()) {
                return queryDetails;
            }

            // The Sentence is computed first but attached only after the extraction output parses,
            // so a failed call returns details with no sentence.
            Sentence sentenceObj = getSentenceInfo(userQuery, dbDetails);

            JSONArray inputJSONArr = getOpenAIInputArr(userQuery);
            String dataModel = NLPDataModelUtil.getDataModelString(dbDetails);

            NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails", new StringTrace("OpenAI QDExtraction Input: " + inputJSONArr));
            // The subclass receives the chat array serialized as a string. Its return value must
            // be the text of a JSON object, or the parse below throws and the catch takes over.
            String output  = extractEntities(inputJSONArr.toString(), dataModel, (Long) dbDetails.getDbId(), serviceContext);

            JSONObject jsonObject = new JSONObject(output);

            NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails", new StringTrace("OpenAI QDExtraction Output: " + jsonObject));
            List<QDEntityInfo> entityInfoList = JsonToQDConverter.getEntityInfoList(jsonObject);

            queryDetails.setQdWhType(JsonToQDConverter.getQDWhtype(jsonObject));
            queryDetails.setQdEntityInfoList(entityInfoList);
            queryDetails.setSentence(sentenceObj);

            String reportType[] = JsonToQDConverter.getReportType(jsonObject);

            // Report type is set only when the output yields one. The cast holds because
            // queryDetails is created as a RAZQueryDetails above.
            if (reportType != null) {
                ((RAZQueryDetails) queryDetails).setReportType(JsonToQDConverter.getReportType(jsonObject));
            }

            Long endTime = System.currentTimeMillis();
            // The trace end action is recorded only on this successful path; the early return and
            // the catch skip it.
            NLPTracer.endMethodAction("OpenAIQDExtraction.getNLPQueryDetails", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);

            return queryDetails;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding skill type using OpenAI", e);
        }
        return queryDetails;
    }
        
    /**
     * Builds the Sentence for a first turn, so the user-entered query list holds just this query.
     * The conversational overload repeats these steps and differs only in seeding that list from
     * history.
     */
    private Sentence getSentenceInfo(String userQuery, DBDetails dbDetails) {
        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();

        String standardizedQuery = nlpCoreImpl.standardize(userQuery);

        String tokens[] = NLPUtil.splitByWhiteSpace(standardizedQuery);
        // Dictionary matches over the whitespace-split standardized words give spans that the
        // tokenizer below uses when splitting the standardized query.
        Span dictSpanArr[] = NERDictMatcher.getDictionaryMatches(tokens, Boolean.FALSE, dbDetails, Boolean.FALSE);

        String standardizedTokens[] = NLPUtil.tokenize(standardizedQuery, dictSpanArr);
        // Maps each standardized token back to the text the user typed. This works only when the
        // original query, spaces aside, has as many characters as the standardized tokens.
        String tokensAfterTokenization[] = tokenizeOrgSentence(userQuery.trim(), standardizedTokens);
        
        // Stemming works from the standardized tokens, not from the tokens recovered from the
        // original text.
        String stemmedTokens[] = NLPUtil.stemTokens(standardizedTokens, Boolean.TRUE);
        
        String queryFromStandardizedTokens = getQueryUsingTokens(standardizedTokens);
        String queryFromStemmedTokens = getQueryUsingTokens(stemmedTokens);

        // The query rebuilt from standardized tokens is passed in two argument positions, with the
        // raw standardized string between them.
        Sentence qdSentence = new Sentence(queryFromStandardizedTokens, standardizedQuery, queryFromStandardizedTokens, queryFromStemmedTokens, standardizedTokens, tokensAfterTokenization, stemmedTokens);
        List<String> userEnteredQueries = new ArrayList<>();
        userEnteredQueries.add(userQuery);
        qdSentence.setUserEnteredQueries(userEnteredQueries);

        return qdSentence;
    }
    
    /**
     * Conversational variant: the user-entered query list starts as a copy of the previous
     * sentence's list when one exists, then gains this query. For example, previous ["sales by
     * region"] plus "top 5" gives ["sales by region", "top 5"].
     */
    private Sentence getSentenceInfo(String userQuery, QueryDetails prevQueryDetails, DBDetails dbDetails) {
        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();

        String standardizedQuery = nlpCoreImpl.standardize(userQuery);

        String tokens[] = NLPUtil.splitByWhiteSpace(standardizedQuery);
        Span dictSpanArr[] = NERDictMatcher.getDictionaryMatches(tokens, Boolean.FALSE, dbDetails, Boolean.FALSE);

        String standardizedTokens[] = NLPUtil.tokenize(standardizedQuery, dictSpanArr);
        String tokensAfterTokenization[] = tokenizeOrgSentence(userQuery.trim(), standardizedTokens);
        
        String stemmedTokens[] = NLPUtil.stemTokens(standardizedTokens, Boolean.TRUE);
        
        String queryFromStandardizedTokens = getQueryUsingTokens(standardizedTokens);
        String queryFromStemmedTokens = getQueryUsingTokens(stemmedTokens);

        Sentence qdSentence = new Sentence(queryFromStandardizedTokens, standardizedQuery, queryFromStandardizedTokens, queryFromStemmedTokens, standardizedTokens, tokensAfterTokenization, stemmedTokens);
        List<String> userEnteredQueries = new ArrayList<>();
        if (prevQueryDetails != null) {
            Sentence prevQDSentence = prevQueryDetails.getSentence();
            if (prevQDSentence != null) {
                // Copies the previous sentence's list, so the history accumulates turn by turn
                // while the previous query details keep only the earlier queries.
                userEnteredQueries = new ArrayList<>(prevQDSentence.getUserEnteredQueries());
            }
        }
        // With no previous details or no previous sentence, the list holds only the current query.
        userEnteredQueries.add(userQuery);
        qdSentence.setUserEnteredQueries(userEnteredQueries);

        return qdSentence;
    }
    
    /**
     * Conversational entry point with the same flow and error handling as the single-turn one. The
     * previous query details shape both the Sentence's query history and the chat sent to
     * extractEntities; a null previousQueryDetails behaves like a first turn.
     */
    @Override
    public QueryDetails getNLPQueryDetails(String userQuery, QueryDetails previousQueryDetails, DBDetails dbDetails, Object serviceContext) {

        NLPTracer.startMethodAction("OpenAIQDExtraction.getNLPQueryDetails", new StringTrace(""), Boolean.TRUE);
        Long startTime = System.currentTimeMillis();

        QueryDetails queryDetails = new RAZQueryDetails();
        try {
            if (userQuery == null || userQuery.trim().isEmpty()) {
                return queryDetails;
            }

            Sentence sentenceObj = getSentenceInfo(userQuery, previousQueryDetails, dbDetails);
            
            JSONArray inputJSONArr = getOpenAIInputArr(userQuery, previousQueryDetails);
            String dataModel = NLPDataModelUtil.getDataModelString(dbDetails);

            NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails", new StringTrace("OpenAI QDExtraction Input: " + inputJSONArr));
            String output  = extractEntities(inputJSONArr.toString(), dataModel, (Long) dbDetails.getDbId(), serviceContext);

            JSONObject jsonObject = new JSONObject(output);

            NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails", new StringTrace("OpenAI QDExtraction Output: " + jsonObject));
            List<QDEntityInfo> entityInfoList = JsonToQDConverter.getEntityInfoList(jsonObject);

            queryDetails.setQdEntityInfoList(entityInfoList);
            queryDetails.setQdWhType(JsonToQDConverter.getQDWhtype(jsonObject));
            queryDetails.setSentence(sentenceObj);

            String reportType[] = JsonToQDConverter.getReportType(jsonObject);

            if (reportType != null) {
                ((RAZQueryDetails) queryDetails).setReportType(JsonToQDConverter.getReportType(jsonObject));
            }

            Long endTime = System.currentTimeMillis();
            NLPTracer.endMethodAction("OpenAIQDExtraction.getNLPQueryDetails", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);

            return queryDetails;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding skill type using OpenAI", e);
        }
        return queryDetails;
    }

    /**
     * Single-turn chat: a single user message holding the query.
     */
    private JSONArray getOpenAIInputArr(String userQuery) {
        return getOpenAIInputArr(userQuery, null);
    }
        
    /**
     * Builds the chat in this order: an optional user message with the earlier queries, an
     * optional assistant message with the earlier entities as JSON, and then the current query as
     * the last user message.
     */
    private JSONArray getOpenAIInputArr(String userQuery, QueryDetails previousQueryDetails) {
        
        JSONArray chat = new JSONArray();

	List<String> prevQueries = new ArrayList<>();
        
        if (previousQueryDetails != null) {
            Sentence sentence = previousQueryDetails.getSentence();
            if (sentence != null) {
                // When the previous details were built by getSentenceInfo, this list already ends
                // with the previous turn's own query, because each query is appended as its
                // Sentence is built.
                prevQueries = sentence.getUserEnteredQueries();
            }

            // Earlier entities are sent only when earlier queries exist, so an assistant message
            // never appears without a user message before it.
            if (!prevQueries.isEmpty()) {
                JSONObject userJSON = new JSONObject();
                userJSON.put("role", "user");

                // All earlier queries collapse into one message joined by ". ", so ["sales by
                // region", "top 5"] becomes "sales by region. top 5".
                userJSON.put("content", String.join(". ", prevQueries));

                chat.put(userJSON);

                List<QDEntityInfo> entityInfoList = previousQueryDetails.getQdEntityInfoList();
                if (entityInfoList != null && !entityInfoList.isEmpty()) {
                    JSONObject systemJSON = new JSONObject();
                    systemJSON.put("role", "assistant");
                    systemJSON.put("content", QDToJsonConverter.getJSON(previousQueryDetails.getQdEntityInfoList()));
                    chat.put(systemJSON);
                }
            }
        }

        // The current query always goes last as its own user message, even when there is no
        // history.
        JSONObject userJSON = new JSONObject();
        userJSON.put("role", "user");
        userJSON.put("content", userQuery);
        chat.put(userJSON);
        
        return chat;
    }


    
    /**
     *
     * This method tokenize the string from the original sentence based on the
     * length of the standard tokens and returns it
     */
    public String[] tokenizeOrgSentence(String orgSentence, String[] stdTokens) {
        // Slices the space-stripped original into consecutive pieces the lengths of the
        // standardized tokens, keeping the user's casing. For example, "Total  Sales" becomes
        // "TotalSales", and tokens ["total", "sales"] give "Total" and "Sales". If the tokens need
        // more characters than remain, substring throws and the catch falls back to plain
        // tokenization.
        try {
            int startIndex, endIndex = 0, counter = 0;
            String spaceTrimmedOrgSentence = NLPUtil.removeSpaces(orgSentence);
            List<String> orgSentenceTokens = new ArrayList<>();
            for (String token : stdTokens) {
                startIndex = counter;
                // counter is the running offset into the stripped sentence; each token advances it
                // by its own length.
                endIndex = counter + token.length();
                counter = endIndex;
                String orgToken = spaceTrimmedOrgSentence.substring(startIndex, endIndex);
                orgSentenceTokens.add(orgToken);
            }
            return orgSentenceTokens.toArray(new String[orgSentenceTokens.size()]);
        } catch (Exception e) {
            // Fall back to plain tokenization when the original tokens can't be recovered.
            return NLPUtil.tokenize(orgSentence);
        }
    }

    /**
     * Joins tokens with single spaces; trim drops the trailing space, and an empty array gives an
     * empty string.
     */
    public String getQueryUsingTokens(String tokens[]) {
        StringBuilder builder = new StringBuilder();
        for (String token : tokens) {
            builder.append(token).append(" ");
        }
        String sentence = builder.toString();
        sentence = sentence.trim();
        return sentence;
    }
}
