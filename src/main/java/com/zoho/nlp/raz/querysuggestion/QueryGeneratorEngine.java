/*
 * Builds query-suggestion JSON for one database, from columns of an interpreted query, from a
 * caller-supplied column list, or from a per-database cache of generated queries. Each entry point
 * opens an NLPThreadLocal when one is needed and fills it with the request context, DB id, user
 * properties, language and service name. It then starts a trace and obtains GeneratedQuery lists
 * from a QueryGenerator, which is integration-specific for integrated databases. SuggestionToJSON
 * turns the list into JSON, and elapsed-time and trace fields are added to it. A call closes the
 * thread local only when that same call opened it.
 */
package com.zoho.nlp.raz.querysuggestion;

import com.zoho.nlp.NLPRequestType;
import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.datamodel.DataModelHandler;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querysuggestion.GeneratedQueriesHolder;
import com.zoho.nlp.querysuggestion.GeneratedQuery;
import com.zoho.nlp.querysuggestion.datamodel.GenerationLevel;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.SuggestionToJSON;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.querysuggestion.util.QueryGeneratorUtils;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.Util.NLPTracerUtil;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class QueryGeneratorEngine {
	
	private static final Logger LOGGER = Logger.getLogger(QueryGeneratorEngine.class.getName());
	private final DBDetails dBDetails;
	private final String serviceName;
	/**
	 * Values put here before a request are published into the thread local as the user property
	 * map, so they must be set before calling any getQuerySuggestion overload.
	 */
	private Map<String, Object> userPropertiesMap = new HashMap<String, Object>();
		
	public QueryGeneratorEngine(DBDetails dBDetails) {
		this.dBDetails = dBDetails;
		
		// Fixed to "RAZ" and stored in the thread local as the service name on every
		// initialisation.
		serviceName = "RAZ";
	}
	
	public void setUserProperty(String key, Object value) {
		userPropertiesMap.put(key, value);
	}
		
	/**
	 * Returns IntegrationSpecificQueryGenerator when the database is integrated; any exception
	 * from that check, the connector lookup or that constructor is logged and the plain
	 * QueryGenerator is used, so only a failure of the plain constructor reaches the caller.
	 */
	private QueryGenerator getQueryGeneratorInstance(DBDetails dBDetails,
			Object serviceRequestContext, Language language) throws Exception {
		try {
			if (RAZDataModelAPI.isIntegratedDB(dBDetails)) {
				return new IntegrationSpecificQueryGenerator(dBDetails, RAZDataModelAPI.getIntegrationConnectorList(dBDetails), serviceRequestContext, language);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error in creating query generator instance", e);
		}
		return new QueryGenerator(dBDetails, serviceRequestContext, language);
	}
	
	// @param serviceContext : Object that needs to be passed when fetching information from an integration or plugin
	public String getQuerySuggestion(Object serviceContext) throws Exception {
		// Delegates with an empty recent-query set and English, so no cached suggestion is
		// filtered out as already seen.
		return getQuerySuggestion(new HashSet<String>(), serviceContext, Language.ENGLISH);
	}
	
	public String getQuerySuggestion(Object serviceContext, Language ziaLanguage) throws Exception {
		return getQuerySuggestion(new HashSet<String>(), serviceContext, ziaLanguage);
	}
	
	//@param ziaLanguage contains the language code in which the input is got from the user
	public String getQuerySuggestion(String queryJSON, GenerationLevel generationLevel, Object serviceContext, Language ziaLanguage) throws Exception {
		// Stays "{}" when interpretation yields no queries or when suggestion generation throws
		// inside the try block.
		String querySuggestionJSON = "{}";
		RAZEngine nlpEngine = new RAZEngine(dBDetails);
		// Interpretation runs outside the try block, so its exceptions reach the caller instead of
		// being logged.
		nlpEngine.interpret(queryJSON, serviceContext, ziaLanguage);
		RAZQuery[] nlpQueryOutput = nlpEngine.getQueries();
		Boolean isThreadLocalInitialised = Boolean.FALSE;
		try {
			
			// A thread local already opened by the caller is reused only in the new conversation
			// flow; otherwise it is re-initialised, and the flag marks this call as owner so the
			// finally block closes it.
			if (!NLPThreadLocal.isInitialized() || !NLPUtil.isConversationNewFlow()) {
				NLPThreadLocal.init();
				
				isThreadLocalInitialised = Boolean.TRUE;
				
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dBDetails.getDbId());
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", userPropertiesMap);
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", ziaLanguage);
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName);
			}
			// Set even on a caller-owned thread local so downstream code sees this as a
			// query-suggestion request.
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_TYPE", NLPRequestType.QUERYSUGGESTION);
			final String METHOD_NAME = "QuerySuggestor.getQuerySuggestions";
			NLPTracer.startMethodAction(METHOD_NAME, new StringTrace(METHOD_NAME), Boolean.TRUE, LogTextColor.BLUE);
			// Each pass overwrites the result, so with three interpreted queries only the third
			// query's suggestions are returned.
			for (RAZQuery razQuery : nlpQueryOutput) {
				querySuggestionJSON = getSuggestedQueries(getColumns(razQuery), generationLevel, serviceContext, ziaLanguage);
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occured while generating queries ", ex);
		} finally {
			if (isThreadLocalInitialised) {
				NLPThreadLocal.close();
			}
		}
		return querySuggestionJSON;
	}
	
	
	/**
	 * Flattens the query into one list in the order measures, dimensions, criteria; a query with
	 * none of these gives an empty list.
	 */
	public List<Column> getColumns(RAZQuery razQuery) {
		List<Column> columns = new ArrayList<>();
		for (Measure measures : razQuery.getMeasures()) {
			columns.add(measures);
		}
		for (Dimension dimensions : razQuery.getDimensions()) {
			columns.add(dimensions);
		}
		for (Criteria criteria : razQuery.getCriteria()) {
			columns.add(criteria);
		}
		return columns;
	}
	
	// @param serviceRequestContext : Object that needs to be passed when fetching information from an integration or plugin
	//@param ziaLanguage contains the language code in which the input is got from the user
	public String getQuerySuggestion(List<Column> column, Object serviceRequestContext, Language ziaLanguage) throws Exception {
		// Uses GenerationLevel.ALL when the caller does not choose a level.
		return getSuggestedQueries(column, GenerationLevel.ALL, serviceRequestContext, ziaLanguage);
	}
	
	//@param ziaLanguage contains the language code in which the input is got from the user
	public String getQuerySuggestion(List<Column> column, GenerationLevel generationLevel, Object serviceRequestContext, Language ziaLanguage) throws Exception {
		return getSuggestedQueries(column, generationLevel, serviceRequestContext, ziaLanguage);
	}
	
	
	//@param ziaLanguage contains the language code in which the input is got from the user	
	private String getSuggestedQueries(List<Column> column, GenerationLevel generationLevel, Object serviceRequestContext, Language ziaLanguage) throws Exception {
		// Starts as an empty object, so an exception before conversion yields "{}".
		JSONObject querySuggestionJSON = new JSONObject();
		Boolean isThreadLocalInitialised = Boolean.FALSE;
		try {
			Long startTime = System.currentTimeMillis();
			
			List<GeneratedQuery> suggestedQueries = new ArrayList<GeneratedQuery>();
			// When suggestions are disabled for the language, the list stays empty but is still
			// converted and timed.
			if (RAZUtil.isQuerySuggestionsEnabledForLanguage(ziaLanguage)) {
				// Unlike the other entry points, this one reuses any existing thread local, which
				// lets the interpreted-query overload call it without opening a second one.
				if (!NLPThreadLocal.isInitialized()) {
					NLPThreadLocal.init();
					
					isThreadLocalInitialised = Boolean.TRUE;
					
					NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceRequestContext);
					NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dBDetails.getDbId());
					NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", userPropertiesMap);
					NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", ziaLanguage);
					NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName);
				}
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_TYPE", NLPRequestType.QUERYSUGGESTION);
				final String METHOD_NAME = "QuerySuggestor.getQuerySuggestions";
				NLPTracer.startMethodAction(METHOD_NAME, new StringTrace(METHOD_NAME), Boolean.TRUE, LogTextColor.BLUE);
				
				// A generation failure is logged here and leaves an empty list, so the timing
				// fields are still added to the response.
				try {
					QueryGenerator queryGenerator = getQueryGeneratorInstance(dBDetails, serviceRequestContext, ziaLanguage);
					GeneratedQueriesHolder generatedQueryInfo = queryGenerator.createQuerySuggestions(column, generationLevel, ziaLanguage);
					suggestedQueries = generatedQueryInfo.getGeneratedQueries();
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE, "Exception occurred while getting suggested queries", e);
				}
			}
			SuggestionToJSON suggestionToJSON = new SuggestionToJSON();
			querySuggestionJSON = suggestionToJSON.getInitialQuerySuggestionJSON(suggestedQueries);
			
			Long endTime = System.currentTimeMillis();
			final String METHOD_NAME = "QuerySuggestor.getQuerySuggestions";
			NLPTracer.endMethodAction(METHOD_NAME, new StringTrace(METHOD_NAME), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);
			// Elapsed milliseconds between the two timestamps; this value is stored under
			// "nlplogs".
			Long timeTaken = NLPTracerUtil.getTimeInMilliseconds(TimeNotation.MILLI_SECOND, startTime, endTime);
			
			querySuggestionJSON.put("nlplogs", timeTaken);
			String nlpTracers[] = NLPTracer.getHTMLTraceString();
			// The second trace string is added as "timelog" only when the tracer returns at least
			// two strings.
			if (nlpTracers != null && nlpTracers.length >= 2) {
				querySuggestionJSON.put("timelog", nlpTracers[1]);
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occured", ex);
		} finally {
			if (isThreadLocalInitialised) {
				NLPThreadLocal.close();
			}
		}
		return querySuggestionJSON.toString();
	}
	
	
	/**
	 * Serves cached generated queries for the database and regenerates them on a cache miss, then
	 * removes those already in recentQueries.
	 */
	public String getQuerySuggestion(Set<String> recentQueries, Object serviceRequestContext, Language ziaLanguage) throws Exception {
		JSONObject querySuggestionJSON = new JSONObject();
		Boolean isThreadLocalInitialised = Boolean.FALSE;
		try {
			Long startTime = System.currentTimeMillis();
			
			List<GeneratedQuery> suggestedQueries = new ArrayList<GeneratedQuery>();
			if (RAZUtil.isQuerySuggestionsEnabledForLanguage(ziaLanguage)) {
				try {
					// Same ownership rule as the interpreted-query overload: the call that
					// initialises the thread local is the one that closes it.
					if (!NLPThreadLocal.isInitialized() || !NLPUtil.isConversationNewFlow()) {
						NLPThreadLocal.init();
						
						isThreadLocalInitialised = Boolean.TRUE;
						
						NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceRequestContext);
						NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dBDetails.getDbId());
						NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", userPropertiesMap);
						NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", ziaLanguage);
						NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName);
					}
					NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_TYPE", NLPRequestType.QUERYSUGGESTION);
					final String METHOD_NAME = "QuerySuggestor.getQuerySuggestions";
					NLPTracer.startMethodAction(METHOD_NAME, new StringTrace(METHOD_NAME), Boolean.TRUE, LogTextColor.BLUE);
					GeneratedQueriesHolder generatedQueryInfo;
					// Cluster-based databases keep a separate cache entry keyed by both DB id and
					// cluster ids.
					if (!dBDetails.isClusterBased()) {
						generatedQueryInfo = DataModelHandler.getGeneratedQueries(dBDetails.getDbId());
					}
					else {
						generatedQueryInfo = DataModelHandler.getGeneratedQueries(dBDetails.getDbId(), dBDetails.getClusterIds());
					}
					// A cached holder built for another language is discarded, so an English cache
					// is never served to a request in another language.
					if (generatedQueryInfo != null && !generatedQueryInfo.getLanguage().equals(ziaLanguage)) {
						LOGGER.log(Level.SEVERE, "Language stored in cache ({0}) and language in current request ({1}) differs.", new Object[] {generatedQueryInfo.getLanguage(),ziaLanguage});
						generatedQueryInfo = null;
					}
					// Defaults to permitted so a cache miss relies only on the null check below;
					// permissions are checked only when a cached holder exists.
					Boolean isAllSelectedColumnsPermitted = Boolean.TRUE;
					if (generatedQueryInfo != null) {
						isAllSelectedColumnsPermitted = DataModelHandler.isPermitted(generatedQueryInfo.getSelectedIDHolders(), dBDetails);
					}
					QueryGenerator queryGenerator = getQueryGeneratorInstance(dBDetails, serviceRequestContext, ziaLanguage);
					// Regenerates when the cache is empty or missing, or when the current user may
					// not access every column the cached queries were built from.
					if (generatedQueryInfo == null || generatedQueryInfo.getGeneratedQueries().isEmpty() || !isAllSelectedColumnsPermitted) {
						// Integrated databases produce their suggestions through the
						// integration-specific generator's own createQuerySuggestions.
						if (queryGenerator instanceof IntegrationSpecificQueryGenerator) {
							IntegrationSpecificQueryGenerator integrationSpecificQueryGenerator = (IntegrationSpecificQueryGenerator) queryGenerator;
							generatedQueryInfo = integrationSpecificQueryGenerator.createQuerySuggestions();
						} else {
							generatedQueryInfo = queryGenerator.createQuerySuggestions();
						}
						// The fresh result replaces the cache entry under the same key used for
						// the lookup above.
						if (!dBDetails.isClusterBased()) {
							DataModelHandler.storeGeneratedQueries(dBDetails.getDbId(), generatedQueryInfo);
						}
						else {
							DataModelHandler.storeGeneratedQueries(dBDetails.getDbId(), dBDetails.getClusterIds(), generatedQueryInfo);
						}
					}
					// Suggestions matching the caller's recent queries are dropped; with an empty
					// set the cached list passes through unchanged.
					suggestedQueries = QueryGeneratorUtils.removeDuplicateQueries(generatedQueryInfo.getGeneratedQueries(), recentQueries);
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE, "Exception occurred while getting suggested queries", e);
				}
			}
			// The conversion, timing and trace steps have no catch here, so their exceptions reach
			// the caller after the finally block runs.
			SuggestionToJSON suggestionToJSON = new SuggestionToJSON();
			querySuggestionJSON = suggestionToJSON.getInitialQuerySuggestionJSON(suggestedQueries);
			Long endTime = System.currentTimeMillis();
			
			final String METHOD_NAME = "QuerySuggestor.getQuerySuggestions";
			NLPTracer.endMethodAction(METHOD_NAME, new StringTrace(METHOD_NAME), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);
			Long timeTaken = NLPTracerUtil.getTimeInMilliseconds(TimeNotation.MILLI_SECOND, startTime, endTime);
			
			querySuggestionJSON.put("nlplogs", timeTaken);
			String nlpTracers[] = NLPTracer.getHTMLTraceString();
			if (nlpTracers != null && nlpTracers.length >= 2) {
				querySuggestionJSON.put("timelog", nlpTracers[1]);
			}
		}
		finally {
			if (isThreadLocalInitialised) {
				NLPThreadLocal.close();
			}
		}
		return querySuggestionJSON.toString();
	}
}
