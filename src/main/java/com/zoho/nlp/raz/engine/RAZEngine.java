/*
 * Turns a user's question about one database, given as plain text or as a JSON auto-suggestion
 * request, into query details and an array of RAZQuery results that the getters then expose.
 * interpret opens per-thread request state when needed, then chooses between a conversation-aware
 * and a plain branch, and between an extraction-engine path and an auto-suggestion path. After
 * either path it can turn each result into a database query string. The results, the exception
 * queue, the trace and the stats all land in inherited fields, so getQueries, getQueryDetails,
 * isComplexQuery and getCodeWiseExceptions read whatever the latest interpret call left. The other
 * public service methods each open their own thread-local scope around a single utility call and
 * close it again.
 */
package com.zoho.nlp.raz.engine;

import com.adventnet.iam.IAMUtil;
import com.adventnet.iam.User;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreConfigurations;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.NLPExceptions;
import com.zoho.nlp.NLPRequestType;
import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.analytics.interpretation.InterpretationEngineConstants;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.aql.dbquery.DBQueryContext;
import com.zoho.nlp.aql.dbquery.DBQueryType;
import com.zoho.nlp.aql.dbquery.DefaultDBQueryContext;
import com.zoho.nlp.autosuggestion.ASEngineAPI;
import com.zoho.nlp.autosuggestion.ASEngineAPIFactory;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.classifier.SkillIdentifier;
import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.engine.NLPEngine;
import com.zoho.nlp.exception.ErrorCode;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.interpreter.NLPInterpreterUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.phrasepredictor.markov.MarkovPhrasePredictor;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.RAZCoreImpl;
import com.zoho.nlp.raz.aql.AQLQueryExtractor;
import com.zoho.nlp.raz.autosuggestion.interpretation.RAZASInterpreter;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.SuggestionToJSON;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZPhrasePredictor;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa.RAZNDFAPhrasePredictor;
import com.zoho.nlp.raz.conversation.ConvCoreEngine;
import com.zoho.nlp.raz.conversation.ConvNERInterpreter;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.raz.conversation.autosuggestion.ConvASEngine;
import com.zoho.nlp.raz.conversation.autosuggestion.ConvASInterpreter;
import com.zoho.nlp.raz.conversation.classifier.SpacyClassifier;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dataholder.RAZQueryType;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.dbquery.DBQuery;
import com.zoho.nlp.raz.dbquery.DBQueryFactory;
import com.zoho.nlp.raz.incomplete.IncompleteInterpreter;
import com.zoho.nlp.raz.narration.dataHolder.RAZQueryWithChartInfo;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.tools.LogSentence;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.StatsConstants;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each interpret call overwrites the inherited result fields (queries, query details, exception
 * queue, trace and stats), so the getters reflect only the most recent call on this instance.
 */
@SuppressWarnings("rawtypes")
public class RAZEngine extends NLPEngine{
    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(RAZEngine.class.getName());
    /**
     * Starts as true. The auto-suggestion path of interpret recomputes it from the global
     * incomplete-handling switch and the query language, which replaces any value given through
     * setHandleIncomplete. The other paths leave it unchanged.
     */
    private Boolean handleIncomplete = true;
    /**
     * Read only in the conversation branch of the extraction-engine path, where it is dereferenced
     * to supply the skill type. It therefore has to be set through setSkillInfoHolder before
     * interpret for that branch.
     */
    private SkillDetails skillInfoHolder;
    /**
     * When interpret opens its own thread-local scope, the map object itself is stored there under
     * the user property key. Properties added with setUserProperty before the call are then
     * visible to downstream code.
     */
    private Map<String,Object> userPropertiesMap = new HashMap<>();

    /**
     * Starts with an empty result array and null details, so getQueries and isComplexQuery can run
     * before any interpret call.
     */
    public RAZEngine() {
        super();
        nlpQueries = new RAZQuery[0];
        queryDetails = null;
    }

    /**
     * Uses the default DB query context; whether interpret later builds DB queries depends on that
     * context's DBQueryType.
     */
    public RAZEngine(DBDetails dbDetails){
        super(dbDetails, "RAZ", new DefaultDBQueryContext());
    }
    
    public RAZEngine(DBDetails dbDetails, Boolean detectVisualization)
    {
        super(dbDetails, "RAZ", new DefaultDBQueryContext());
        // Passed to the interpreter as its visualization-detection flag on both JSON paths.
        this.detectVisualization = detectVisualization;
    }

    /**
     * The supplied context decides whether updatedDBQueries runs at all and which DBQuery
     * generator the factory hands back for it.
     */
    public RAZEngine(DBDetails dbDetails, DBQueryContext dbQueryContext) {
        super(dbDetails, "RAZ", dbQueryContext);
    }

    public RAZEngine(DBDetails dbDetails, DBQueryContext dbQueryContext, Boolean detectVisualization) {
        super(dbDetails, "RAZ", dbQueryContext);
        this.detectVisualization = detectVisualization;
    }

    public void interpret(String query, Object serviceContext) throws Exception {
        // Uses English as the language and no previous query details.
        interpret(query, serviceContext, Language.ENGLISH);
    }

    public void interpret(String query, Object serviceContext, Language language) throws Exception {
        // A null previous-details argument makes interpret look the previous details up from the
        // query itself.
        interpret(query, null, serviceContext, language);
    }

    /**
     * Exceptions raised inside the body are caught here. On failure the results become an empty
     * array and null details, and an NLPException is also handed to the conversation object, so
     * callers inspect the getters instead of catching.
     */
    public void interpret(String query, QueryDetails prevQueryDetails, Object serviceContext, Language language) throws Exception {
        // Used for both the trace end action and the elapsed-time stat.
        Long startRAZTime = System.currentTimeMillis();
        // Records whether this call opened the thread-local scope, so the finally block closes
        // only a scope this call created and leaves an outer caller's scope open.
        Boolean isThreadLocalInitialised = false;
        try {
            // A fresh scope is opened when none exists, or whenever the new conversation flow is
            // off; in the second case init runs even if an outer scope already exists.
            if((!NLPThreadLocal.isInitialized()) || (NLPUtil.isConversationNewFlow() == false)) {
                NLPThreadLocal.init();
                isThreadLocalInitialised = true;
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE",  language);
                if(this.serviceName != null) {
                    NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME",  this.serviceName.toUpperCase());
                }
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT",  serviceContext);
                // A new empty queue per scope; downstream code collects NLPExceptions here, and it
                // is read back into nLPExceptionsQueue before the scope closes.
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS", new LinkedList<NLPException>());
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP",  this.userPropertiesMap);

                // Seal mode, database id and request type are fixed values for every query this
                // method opens a scope for.
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLP_DATABASE_SEAL_MODE",  SealMode.HEAVY_WEIGHT);
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID",  dbDetails.getDbId());

                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_TYPE",  NLPRequestType.ASK_ZIA);
            }
            // The previous query details are read from the request only now that the thread-local
            // state they need exists, this call's own or an outer caller's.
            if(prevQueryDetails == null) {
                prevQueryDetails = RAZConversation.getPrevQueryDetails(query, dbDetails);
            }
            // Set outside the if block, so the test-mode flag also reaches a scope that an outer
            // caller opened.
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_IS_TEST_MODE", this.getIsTestingMode());
            NLPTracer.startMethodAction("RAZEngine.interpret", new StringTrace("processing  "+query), Boolean.TRUE,  LogTextColor.RED);
            LOGGER.log(Level.INFO, "User Props: {0}", userPropertiesMap.toString());
           
            
            /* Getting Instance of NLPConv Object */
            nlpConversation = NLPUtil.getNLPConvImpl(this,query, serviceContext, language, dbDetails);

            NLPUtil.updateNLPStatsProperties();

            /* Check for JSON Request for RAZ */
            if(isJSONObject(query)) {
                // Accents are normalized across the whole JSON string before the handler parses
                // it, so every token the handler extracts is already normalized.
                query = AccentNormalizerUtil.normalizeAccents(query);
                ASEngineAPI aSEngineAPI =  ASEngineAPIFactory.getASEngineAPIImpl();
                ASJSONHandlerInterface aSJSONHandler =  aSEngineAPI.getASJSONHandlerFactory().getInstance(query);
                // The default auto-suggestion interpreter; the conversation branch replaces it
                // with a conversation-aware one.
                ASInterpreter asInterpreter= new RAZASInterpreter(aSJSONHandler);

                if(nlpConversation != null)
                    nlpConversation.setASJSONHandler(aSJSONHandler);
                // A conversation object can exist for a query that is not a follow-up, which is
                // why the handler is attached above but the conversation logic is gated here.
                Boolean isConvQuery = nlpConversation != null && nlpConversation.isConversationQuery();

                if(isConvQuery) {
                    NLPTracer.updateStats("ISCONV", new IntegerStats(1));
                    NLPTracer.updateStats("IS_INIT_CONV_REQUEST", RAZUtil.checkIfRequestIsInitConv(query));
                    nlpConversation.setASJSONHandler(aSJSONHandler);
                    // The cast requires the previous details to be RAZQueryDetails or null.
                    RAZQueryDetails razPrevQueryDetails = (RAZQueryDetails) prevQueryDetails;
                    // The NER interpreter is built with the previous details so entities can be
                    // resolved against the earlier query, and it is wrapped in an aggregate
                    // recognizer for the conversation core engine.
                    NLPCoreAPI  nLPCoreAPI = new RAZCoreImpl(new ConvNERInterpreter(razPrevQueryDetails));
                    AggregateNamedEntityRecognizer aggregateNER = new AggregateNamedEntityRecognizer(nLPCoreAPI);
                    // The phrase predictor combines a Markov predictor with an NDFA predictor.
                    asInterpreter = new ConvASInterpreter(new RAZPhrasePredictor(Boolean.TRUE, new MarkovPhrasePredictor(), new RAZNDFAPhrasePredictor()),
                        new ConvCoreEngine(aggregateNER),aSJSONHandler);
                    // The rewritten query string is what the extraction-engine lookup,
                    // getUserQuery and getASQueryDetails below receive. The handler was already
                    // built from the string before the rewrite.
                    query = ConvASEngine.getUpdatedQueryJSONStr(query);
                } else {
                    NLPTracer.updateStats("ISCONV", new IntegerStats(0));
                }

                // Filled only on the auto-suggestion path; on the extraction-engine path it stays
                // empty, so the entered-query tokens are built from no spans.
                ASSpan[] refinedASSpans = new ASSpan[0];
                // A non-null engine selects the extraction path; null falls through to the
                // auto-suggestion path.
                RAZCoreImpl extractionEngineImpl = RAZUtil.getExtractionEngineImpl(dbDetails, query);
                if(extractionEngineImpl != null){
                    String userQuery = NLPUtil.getUserQuery(query);
                    NLPCoreConfigurations coreConfigurations = extractionEngineImpl.getNLPCoreConfigurations();
                    int maxCharactersAllowedInQuery = coreConfigurations.getMaxCharectersAllowedInQuery();

                    // The limit rejects equality too: with a limit of 300, a 300-character query
                    // throws. The outer catch turns this into empty results.
                    if(userQuery != null && userQuery.length() >= maxCharactersAllowedInQuery)
                        throw new NLPException(NLPExceptions.CHARACTER_COUNT_EXCEEDED, null, "Character Count in query exceeds limit of "+maxCharactersAllowedInQuery+".");

                    if(!isConvQuery) {
                        queryDetails = extractionEngineImpl.getNLPQueryDetails(userQuery, dbDetails, serviceContext);
                    } else {
                        if(nlpConversation instanceof RAZConversation) {
                            RAZConversation razConversation =  (RAZConversation) nlpConversation;
                            razConversation.setClassifierConvType(skillInfoHolder.getSkillType());
                            razConversation.setSkillInfoHolder(skillInfoHolder);
                        }
                        // The current query is turned into query details first, and those are
                        // passed here together with the previous query details.
                        queryDetails = extractionEngineImpl.getNLPQueryDetails(userQuery, dbDetails, serviceContext);
                        // The merged follow-up details replace the current ones and are tagged
                        // with a fixed skill type string before interpretation.
                        queryDetails = nlpConversation.getFollowUpQueryDetails(queryDetails, prevQueryDetails, dbDetails);
                        queryDetails.setSkillType("ZIA");
                    }
                    // Produces at most the best-graphs limit count of interpretations from the
                    // final query details.
                    nlpQueries = (RAZQuery[]) NLPInterpreterUtil.interpret(queryDetails, InterpretationEngineConstants.BEST_GRAPHS_LIMITCOUNT, false, detectVisualization, dbDetails);
                }
                else{
                    ASMetaDataHolder metaDataHolder = new ASMetaDataHolder(dbDetails);
                    ASQueryDetails aSQueryDetails = aSJSONHandler.getASQueryDetails(query, false, false, true, dbDetails);
                    // The query details are stored in the metadata holder and read back from it,
                    // and the holder is then passed to the interpreter to build the tokenized
                    // spans.
                    metaDataHolder.setASQueryDetails(aSQueryDetails);

                    ASQueryDetails asQueryDetails = metaDataHolder.getASQueryDetails();
                    String userQuery = asQueryDetails.getCurrentQuery();
                    ASSpan[] currentOrgASSpans = asQueryDetails.getCurrentASSpans();
                    NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
                    NLPCoreConfigurations coreConfigurations = nlpCoreImpl.getNLPCoreConfigurations();
                    int maxCharectersAllowedInQuery = coreConfigurations.getMaxCharectersAllowedInQuery();

                    // Same inclusive length rule as the extraction path, here against the core
                    // implementation's configuration.
                    if(userQuery != null && userQuery.length() >= maxCharectersAllowedInQuery)
                        throw new NLPException(NLPExceptions.CHARACTER_COUNT_EXCEEDED, null, "Character Count in query exceeds limit of "+maxCharectersAllowedInQuery+".");

                    // Only this path publishes the conversation flag to the thread-local scope.
                    NLPThreadLocal.setAttribute("NLP_THREADLOCAL_ISCONVERSATION",  (nlpConversation != null) ? nlpConversation.isConversationQuery(): false);

                    // The tokenized spans feed the query details and the template; the refined
                    // spans, built from the original and tokenized spans, are used only for the
                    // entered-query tokens near the end.
                    ASSpan[] tokenizedOrgASSpans = asInterpreter.getModifiedOrgASSpans(metaDataHolder, false);
                    refinedASSpans = asInterpreter.getRefinedOrgSpans(currentOrgASSpans, tokenizedOrgASSpans);

                    queryDetails = asInterpreter.getNLPQueryDetails(userQuery, asQueryDetails.getOrgQueryTokens(), asQueryDetails.getStdQueryTokens(), asQueryDetails.getStemmedQueryTokens(), tokenizedOrgASSpans, dbDetails);

                    if(isConvQuery) {
                        // On this path the skill is classified from the user query itself, not
                        // taken from skillInfoHolder.
                        SkillIdentifier classifierImpl = new SpacyClassifier();
                        classifierImpl.setParams(queryDetails, null, null, dbDetails, serviceContext);
                        SkillDetails skillDetails = classifierImpl.getSkillDetails(userQuery);
                        if(nlpConversation instanceof RAZConversation) {
                            RAZConversation razConversation =  (RAZConversation) nlpConversation;
                            razConversation.setClassifierConvType(skillDetails.getSkillType());
                        }
                        queryDetails =  nlpConversation.getFollowUpQueryDetails(queryDetails, prevQueryDetails, dbDetails);
                        queryDetails.setSkillType("ZIA");
                    }
                    // Runs after the follow-up merge, so the template is built from the merged
                    // details.
                    asInterpreter.getCurrentQueryTemplate(tokenizedOrgASSpans, queryDetails, dbDetails);

                    // The check runs only when a configuration is present; see areNERTagsAllowed
                    // for the counting rule.
                    if(coreConfigurations != null && (!areNERTagsAllowed(coreConfigurations.getMaxAllowedEntities(), coreConfigurations.getAllowedEntitiesRestrictions(), queryDetails.getNERTags()))) {
                        throw new NLPException(NLPExceptions.ENTITIES_COUNT_EXCEEDED, null, "Entites Count in query exceeds limit of "+coreConfigurations.getMaxAllowedEntities()+".");
                    }

                    nlpQueries = (RAZQuery[]) NLPInterpreterUtil.interpret(queryDetails, InterpretationEngineConstants.BEST_GRAPHS_LIMITCOUNT, false, detectVisualization, dbDetails);
                    // Both the global switch and the per-language switch must be on; if either is
                    // off, the results from the previous line are kept unchanged.
                    handleIncomplete = RAZUtil.isIncompleteHandled() && RAZUtil.isIncompleteHandlingEnabledForLanguage(language);
                    if(handleIncomplete) {
                        IncompleteInterpreter incompleteEngine = new IncompleteInterpreter((RAZQueryDetails) queryDetails, dbDetails);
                        // The incomplete interpreter receives the earlier results and returns the
                        // array that replaces them.
                        incompleteEngine.setOldRazQueries((RAZQuery[]) nlpQueries);
                        nlpQueries = incompleteEngine.interpret();
                    }
                }
                // Everything up to the catch is statistics, and a failure there is only logged, so
                // interpretation results are not affected.
                String[] connectorList = RAZDataModelAPI.getIntegrationConnectorList(dbDetails);
                NLPTracer.updateStats("QUERY_LANGUAGE", new StringStats(language.getValue()));
                // Stays NO_CONNECTOR when the list is null or empty. One entry such as a single
                // connector name is mapped to its connector type, and two or more give
                // MULTI_CONNECTOR.
                String dbConnectortype = "NO_CONNECTOR";
                try {
                    if(connectorList != null)
                    {
                        if(connectorList.length == 0){
                            dbConnectortype = "NO_CONNECTOR";
                        }
                        else if(connectorList.length > 1){
                            dbConnectortype = "MULTI_CONNECTOR";
                        }
                        else{
                            dbConnectortype = StatsConstants.getConnectorType(connectorList[0]);
                        }
                    }
                    NLPTracer.updateStats("DB_CONNECTOR_TYPE", new StringStats(dbConnectortype));
                    // Country, language and time zone are recorded only when a current user
                    // exists.
                    User user = IAMUtil.getCurrentUser();
                    if(user != null)
                    {
                        String userCountry = user.getCountry();
                        String userLanguage = user.getLanguage();
                        String userTimeZone = user.getTimezone();
                        NLPTracer.updateStats("USER_COUNTRY", new StringStats(userCountry));
                        NLPTracer.updateStats("USER_LANGUAGE", new StringStats(userLanguage));
                        NLPTracer.updateStats("USER_TIMEZONE", new StringStats(userTimeZone));
                    }
                }
                catch(Exception e){
                    LOGGER.log(Level.INFO, "Error occurred in uploading stats");
                }

                // Built from the metadata of the final results; on any failure the helper returns
                // an empty array instead of throwing.
                JSONArray enteredQueryTokens = getEnteredQueryTokens(refinedASSpans,aSJSONHandler,dbDetails);
                queryDetails.setEnteredQueryJSONArr(enteredQueryTokens);
                if(isConvQuery) {
                    // The conversation record is updated with the final results so a later
                    // follow-up can use them.
                    nlpConversation.updateCurrentConversationDetails(nlpQueries, aSJSONHandler);
                }
            } else {
                interpretQuery(query);
            }
            // Runs after either path, including plain text, whenever the context asks for a query
            // type other than NONE.
            if(dbQueryContext != null && dbQueryContext.getDBQueryType() != DBQueryType.NONE) {
                updatedDBQueries();
            }

            Long endRAZTime = System.currentTimeMillis();
            NLPTracer.endMethodAction("RAZEngine.interpret", new StringTrace(""), Boolean.TRUE, startRAZTime, endRAZTime, TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.RED);
            NLPTracer.updateStats("RAZEngine.interpret" , new LongStats(endRAZTime - startRAZTime));
            // The sentence is logged only when NER tags exist.
            if(queryDetails.getNERTags()!=null)
                LogSentence.logSentence(query, queryDetails.getSentence().getTokensAfterTokenization(), queryDetails.getNERTags());

            // These values are copied out of the thread-local scope and tracer before the finally
            // block can close the scope this call opened.
            nLPExceptionsQueue = (Queue<NLPException>) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS");
            nlpTracerInHTML = NLPTracer.getHTMLTraceString();
            traceManager = NLPThreadLocal.getTraceManager();
            nlpStats = NLPTracer.getStats();
        } catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Some Exception occured in RAZ ", e);
            nlpQueries = new RAZQuery[0];
            queryDetails = null;
            if(e instanceof NLPException && nlpConversation != null) {
                nlpConversation.setException((NLPException) e);
            }
        } finally {
            if(isThreadLocalInitialised) {
                NLPThreadLocal.close();
            }
        }
    }

    /** To check whether the query given to RAZ is a complex query or not
     *
     * @return - true if it is complex query else false
     */
    public Boolean isComplexQuery() {
        // Returns TRUE at the first COMPLEX_QUERY result and FALSE for an empty array.
        RAZQuery[] razQueries = getQueries();
        if(razQueries.length > 0) {
            for (int i = 0; i < razQueries.length; i++) {
                RAZQuery currentRAZQuery = razQueries[i];
                if (currentRAZQuery.getQueryType() == RAZQueryType.COMPLEX_QUERY) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    public void setSkillInfoHolder(SkillDetails skillInfoHolder) {
        this.skillInfoHolder = skillInfoHolder;
    }

    public SkillDetails getSkillInfoHolder() {
        return skillInfoHolder;
    }

    /**
     * A new generator is requested from the factory for each result. When the factory returns
     * null, that result keeps no AQL or DB query; otherwise both are set together from the same
     * extracted AQL query.
     */
    private void updatedDBQueries() {
        if(nlpQueries != null) {
            for(int i=0; i<nlpQueries.length; i++) {
                DBQuery dbQuery = DBQueryFactory.getDBQuery(dbQueryContext);
                if(dbQuery != null) {
                    AQLQueryExtractor aQLQueryExtractor = new AQLQueryExtractor((RAZQuery) nlpQueries[i], dbQueryContext, dbDetails);
                    AQLQuery aqlQuery = aQLQueryExtractor.getAQLQuery();
                    String query = dbQuery.getQuery(aqlQuery, dbDetails);
                    nlpQueries[i].setDBQuery(query);
                    nlpQueries[i].setAQLQuery(aqlQuery);
                }
            }
        }
    }

    /**
     * Builds the JSON tokens for the entered query from the refined spans and the span-wise column
     * metadata that the current results already matched. The table-to-column map is passed empty,
     * and any exception gives an empty JSONArray.
     */
    private JSONArray getEnteredQueryTokens(ASSpan[] refinedASSpans, ASJSONHandlerInterface aSJSONHandlerInterface, DBDetails dbDetails) {
        try {
            Map<Span, List<MetaDataInfo>> existingSpanWiseColDetails = new HashMap<>();
            Map<Span, List<MetaDataInfo>> topMostCombExistingSpanWiseColDetails = new HashMap<>();
            Map<String,Set<String>> tableVSColumns = new HashMap<>();
            ASInterpreter aSInterpreter = new RAZASInterpreter(aSJSONHandlerInterface);

            NLPDetails[] nlpDetails = getRAZDetails();

            aSInterpreter.appendExistingSpanWiseMetaDataInformation(nlpDetails, topMostCombExistingSpanWiseColDetails, existingSpanWiseColDetails);
            SuggestionToJSON suggestionsToJson = new SuggestionToJSON();

            return suggestionsToJson.getCurrentQueryJSON(refinedASSpans, existingSpanWiseColDetails, tableVSColumns, dbDetails);
        }
        catch(Exception e) {
            LOGGER.log(Level.SEVERE,"Exception occured while getting entered query tokens",e);
        }
        return new JSONArray();
    }

    /**
     * Returns one NLPDetails per result, in the same order as nlpQueries.
     */
    private NLPDetails[] getRAZDetails() {
        List<NLPDetails> nlpDetailsList = new ArrayList<>();
        for(NLPQuery nlpQuery :  nlpQueries) {
            nlpDetailsList.add(nlpQuery.getNLPDetails());
        }
        return nlpDetailsList.toArray(new NLPDetails[nlpDetailsList.size()]);
    }

    public RAZQuery[] getQueries(){
        // The cast relies on every assignment to nlpQueries in this class producing a RAZQuery
        // array.
        return (RAZQuery[]) nlpQueries;
    }
    
    public QueryDetails getQueryDetails()
    {
        return queryDetails;
    }

    public static RAZQueryWithChartInfo convertToRAZQueryWithChartInfo(RAZQuery razQuery){
        return new RAZQueryWithChartInfo(razQuery);
    }

    public static RAZQueryWithChartInfo[] convertToRAZQueryWithChartInfo(RAZQuery[] razQueries){
        // The output has the same length and order as the input, with each element wrapped
        // separately.
        RAZQueryWithChartInfo[] razQueryWithChartInfo = new RAZQueryWithChartInfo[razQueries.length] ;
        for(int i=0; i<razQueries.length;i++){
            razQueryWithChartInfo[i] =  new RAZQueryWithChartInfo(razQueries[i]);
        }
        return razQueryWithChartInfo;
    }

    /**
     * Returns true only when the whole string parses as a JSON object, so a JSON array or plain
     * text gives false.
     */
    public static Boolean isJSONObject(String query) {
        try{
            new JSONObject(query);
            return true;
        } catch(JSONException err) {
            return false;
        }
    }

    /* To Check whether RAZEngine handles Incomplete queries
     *
     */
    public Boolean getHandleIncomplete() {
        return handleIncomplete;
    }

    public void setHandleIncomplete(Boolean handleIncomplete) {
        this.handleIncomplete = handleIncomplete;
    }

    @Override
    public String toString(){
        // Each result's text is followed by the platform line separator; no results give an empty
        // string.
        String newLine = System.getProperty("line.separator");
        StringBuilder queriesBuilder = new StringBuilder("");
        if(nlpQueries != null) {
            for(NLPQuery query : nlpQueries) {
                queriesBuilder.append(query.toString());
                queriesBuilder.append(newLine);
            }
        }
        return queriesBuilder.toString();
    }

    /**
     * Always opens and closes its own thread-local scope around marking this database's data model
     * and primary-column data as modified. Errors are logged, not thrown.
     */
    public void refreshNLPDataModel(Object serviceContext) {
        try {
            NLPThreadLocal.init();
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
            RAZDataModelAPI.setDataModelModified(dbDetails);
            PrimaryColumnDataAPI.setColumnDataModified(dbDetails);
        } catch(Exception ex) { 
            LOGGER.log(Level.SEVERE,"Exception occured while refreshing the nlp datamodels" ,ex);
        } finally {
            NLPThreadLocal.close();
        }
    }

    /**
     * Groups the exceptions from the last interpret call by error code, keeping queue order within
     * each list. Gives an empty map when no queue was collected.
     */
    public Map<ErrorCode, List<NLPException>> getCodeWiseExceptions() {
        Map<ErrorCode, List<NLPException>> codeWiseExceptions = new HashMap<>();
        if(nLPExceptionsQueue != null) {
            for(NLPException nlpEx : nLPExceptionsQueue) {
                if (codeWiseExceptions.containsKey(nlpEx.getErrorCode())) {
                    List<NLPException> exceptionList = codeWiseExceptions.get(nlpEx.getErrorCode());
                    exceptionList.add(nlpEx);
                } else {
                    List<NLPException> exceptionList = new ArrayList<>();
                    exceptionList.add(nlpEx);
                    codeWiseExceptions.put(nlpEx.getErrorCode(), exceptionList);
                }
            }
        }
        return codeWiseExceptions;
    }

    public void setUserProperty(String key, Object value) {
        userPropertiesMap.put(key, value);
    }

    public Map<String, Object> getUserPropertiesMap() {
        return userPropertiesMap;
    }

    public void setUserPropertiesMap(Map<String, Object> userPropertiesMap) {
        // Replaces the map object itself; interpret stores whichever map is current at the moment
        // it opens its own scope.
        this.userPropertiesMap = userPropertiesMap;
    }

    @Override
    public Integer getNumberOfOutputsLimit() {
        return RAZConstants.RAZ_OUTPUTS_LIMIT;
    }

    /**
     * Both branches use a strict less-than. With a limit of 3 and allowed types {DATE}, tags DATE,
     * DATE, NUMBER count 2, which is allowed. With no restrictions, three tags against a limit of
     * 3 are rejected.
     */
    private Boolean areNERTagsAllowed(int maxAllowedEntities, HashSet<String> allowedEntitiesSet, Span[] nerSpansArr) {
        if(allowedEntitiesSet.size() > 0) {
            int currEntitiesCount = 0;
            for(Span span : nerSpansArr) {
                if(allowedEntitiesSet.contains(span.getType()))
                    ++currEntitiesCount;
            }
            if(currEntitiesCount < maxAllowedEntities)
                return true;
        } else { // no restrictions set then all entities type are allowed
            if(nerSpansArr.length < maxAllowedEntities)
                return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
    
    /**
     * Opens and closes its own thread-local scope with the request context and service name. Any
     * exception is logged, and the method then returns an empty list.
     */
    public List<HashMap<Long, MetaDataInfo[]>> getContextualSynonymColumns(String synonymPhrase, String apiInput,DBDetails dBDetails,Object serviceContext)
    {
        try 
        {
            NLPThreadLocal.init();
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
            if(this.serviceName != null) 
            {
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME",  this.serviceName.toUpperCase());
            }
            return RAZUtil.getContextualSynonymColumns(synonymPhrase, apiInput, dBDetails);
        } 
        catch(Exception e) 
        {
            LOGGER.log(Level.SEVERE, "Some Exception occured in RAZ ", e);
        }
        finally {
            NLPThreadLocal.close();
        }
        return new ArrayList<>();
    }

    /**
     * Uses the same scope handling as the contextual synonym lookup; on an exception it logs and
     * returns an empty set.
     */
    public Set<String> getExistingSynonyms(String tableName, String columnName, Long columnID, DBDetails dBDetails, Object serviceContext)
    {
        try 
        {
            NLPThreadLocal.init();
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
            if(this.serviceName != null) 
            {
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME",  this.serviceName.toUpperCase());
            }
            return RAZUtil.getExistingSynonyms(tableName, columnName, columnID, dBDetails);
        } 
        catch(Exception e) 
        {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while fetching existing synonyms in RAZ ", e);
        }
        finally {
            NLPThreadLocal.close();
        }
        return new HashSet<>();
    }

}
