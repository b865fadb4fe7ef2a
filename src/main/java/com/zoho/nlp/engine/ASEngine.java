/*
 * Runs an autosuggest request. Every public getSuggestions overload fills in defaults and ends in
 * the five-argument form. That form sets per-thread request attributes, parses the query JSON
 * through a handler from the autosuggest API factory, and passes the resulting query details to an
 * interpreter that the subclass supplies. Subclasses also decide which queries are conversational
 * and answer those themselves through handleConversation. After a normal run the HTML trace, trace
 * manager and stats are copied into inherited fields, and the thread-local context is closed only
 * when this call opened it.
 */
package com.zoho.nlp.engine;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreConfigurations;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.NLPExceptions;
import com.zoho.nlp.NLPRequestType;
import com.zoho.nlp.autosuggestion.ASEngineAPI;
import com.zoho.nlp.autosuggestion.ASEngineAPIFactory;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

/**
 * Base class for autosuggestion implementations in NLP.
 */
public abstract class ASEngine extends NLPEngine
{

    public static final Logger LOGGER = Logger.getLogger(ASEngine.class.getName());
    /**
     * These properties reach the thread-local context only when this engine initialises that
     * context for a request. setUserPropertiesMap stores the caller's map reference, so later
     * setUserProperty calls write into that same map.
     */
    private Map<String,Object> userPropertiesMap = new HashMap<>();

    public ASEngine(DBDetails dbDetails, String serviceName)
    {
        super(dbDetails, serviceName);
    }

    public void setUserProperty(String key, Object value)
    {
        userPropertiesMap.put(key, value);
    }

    public void setUserPropertiesMap(Map<String, Object> userPropertiesMap)
    {
        this.userPropertiesMap = userPropertiesMap;
    }

    public String getSuggestions(String queryJSON, Object serviceContext)
            throws JSONException, Exception
    {
        // Defaults are no report, English as the query language, and no skill type.
        return getSuggestions(queryJSON, serviceContext, Boolean.FALSE, Language.ENGLISH);
    }

    public String getSuggestions(String queryJSON, Object serviceContext, Language language)
            throws JSONException, Exception
    {
        return getSuggestions(queryJSON, serviceContext, Boolean.FALSE, language);
    }

    public String getSuggestions(String queryJSON, Object serviceContext, Boolean isCreateReport)
            throws JSONException, Exception
    {
        return getSuggestions(queryJSON, serviceContext, isCreateReport, Language.ENGLISH);
    }

    /**
     * Entry point method for requests from clients.
     *
     * @param queryJSON JSON that contains the current query and some meta data.
     * @param language Here language is the target language of query that user
     * has entered which needs to be matched with the query language detected by
     * NLP's language detector
     * @param serviceContext Where the request has arised from i.e client
     * @param isCreateReport Whether a report is requested for the query.
     * @return Suggestions JSON.
     */
    public String getSuggestions(String queryJSON, Object serviceContext, Boolean isCreateReport, Language language)
            throws JSONException, Exception
    {
        return getSuggestions(queryJSON, serviceContext, isCreateReport, language, null);
    }

    public String getSuggestions(String queryJSON, Object serviceContext, String skillType)
            throws JSONException, Exception
    {
        // Passing a skill type turns the report flag on, unlike the overloads without one.
        return getSuggestions(queryJSON, serviceContext, Boolean.TRUE, Language.ENGLISH, skillType);
    }

    /**
     * Full entry point that all other overloads delegate to. Any exception from the pipeline is
     * logged and thrown on to the caller.
     */
    public String getSuggestions(String queryJSON, Object serviceContext, Boolean isCreateReport, Language language, String skillType)
            throws JSONException, Exception
    {
        // Records whether this call opened the thread-local context, so the finally block closes
        // only a context it created and leaves an enclosing caller's context open.
        Boolean isThreadLocalInitialised = Boolean.FALSE;
        String finalJSON = null;
        long starting_time = System.currentTimeMillis();
        try
        {
            // A new context is opened when none is initialised, and also whenever the new
            // conversation flow is off, even if one already exists. Only then are the request
            // context, language, service name, database id and user properties written.
            if(!NLPThreadLocal.isInitialized() || !NLPUtil.isConversationNewFlow())
            {
                NLPThreadLocal.init();
                isThreadLocalInitialised = Boolean.TRUE;
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", language);
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName);
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dbDetails.getDbId());
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", userPropertiesMap);
            }
            // The request type is set on every call, including one that reuses an enclosing
            // context.
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_TYPE", NLPRequestType.AUTOSUGGEST);
            NLPTracer.startMethodAction("ASEngine.getSuggestions", new StringTrace(""));
            ASMetaDataHolder metaDataHolder = new ASMetaDataHolder(dbDetails);
            ASEngineAPI aSEngineAPI = ASEngineAPIFactory.getASEngineAPIImpl();
            ASJSONHandlerInterface aSJSONHandler = aSEngineAPI.getASJSONHandlerFactory().getInstance(queryJSON);
            ASInterpreter aSInterpreter=getASInterpreter(queryJSON);
            // Conversational queries return early with the subclass's answer. The finally block
            // still ends the trace and closes a context opened here, but the trace and stats
            // fields are not updated.
            if(isConversationalQuery(queryJSON, aSJSONHandler))
            {
                return handleConversation(queryJSON, serviceContext, isCreateReport, language, skillType);
            }
            // A non-null target position is passed to the handler as the alternate-suggestion flag
            // and then stored on the query details.
            Integer targetPosition = aSJSONHandler.getTargetPosition(queryJSON);
            boolean isAlternateSuggestion = Boolean.FALSE;
            if(targetPosition != null)
            {
                isAlternateSuggestion = Boolean.TRUE;
            }

            ASQueryDetails aSQueryDetails = aSJSONHandler.getASQueryDetails(queryJSON, false, isAlternateSuggestion, Boolean.FALSE, dbDetails);
            aSQueryDetails.setTargetPosition(targetPosition);
            metaDataHolder.setASQueryDetails(aSQueryDetails);
            NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
            NLPCoreConfigurations coreConfigurations = nlpCoreImpl.getNLPCoreConfigurations();
            int maxCharactersAllowedInQuery = coreConfigurations.getMaxCharectersAllowedInQuery();
            // The limit is compared against the number of original query tokens, and equality
            // already fails: with a limit of 50, a 50-token query is rejected. A null current
            // query skips the check.
            if(aSQueryDetails.getCurrentQuery() != null && aSQueryDetails.getOrgQueryTokens().length >= maxCharactersAllowedInQuery)
            {
                // Thrown inside the try, so it is caught below, logged, and thrown on to the
                // caller.
                throw new NLPException(NLPExceptions.CHARACTER_COUNT_EXCEEDED, null, "Character Count in query exceeds limit of " + maxCharactersAllowedInQuery + ".");
            }
            finalJSON = aSInterpreter.getSuggestions(metaDataHolder,Boolean.TRUE,Boolean.TRUE,null,null,0);
            // The trace output and stats are captured only on this successful path, before the
            // finally block closes the context.
            nlpTracerInHTML = NLPTracer.getHTMLTraceString();
            traceManager = NLPThreadLocal.getTraceManager();
            nlpStats = NLPTracer.getStats();
        }
        catch(Exception e)
        {
            // Every exception is logged at SEVERE and rethrown unchanged, so callers see the
            // original type, including the NLPException raised by the length check.
            LOGGER.log(Level.SEVERE, "Exception occurred while generating the suggestions", e);
            throw e;
        }
        finally
        {
            // The end trace and the timing log run on every path, including the conversational
            // return and thrown exceptions.
            NLPTracer.endMethodAction("ASEngine.getSuggestions", new StringTrace(""), starting_time, System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.RED);
            if(isThreadLocalInitialised)
            {
                NLPThreadLocal.close();
            }
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - starting_time;
            LOGGER.log(Level.INFO, "Module Time taken for fetching AutoSuggestions: {0} ms", timeTaken);
        }
        return finalJSON;
    }

    /**
     * Subclass hooks supply three things: the interpreter for a query, the test that routes a
     * query to handleConversation, and the conversational handling itself. The interpreter is
     * created before the conversational test runs.
     */
    protected abstract ASInterpreter getASInterpreter(String queryJSON);
    protected abstract boolean isConversationalQuery(String queryJSON, ASJSONHandlerInterface aSJSONHandler);
    protected abstract String handleConversation(String queryJSON, Object serviceContext, Boolean isCreateReport, Language language, String skillType);
}
