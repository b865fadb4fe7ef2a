package com.zoho.nlp.engine;

import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.aql.dbquery.DBQueryContext;
import com.zoho.nlp.aql.dbquery.DefaultDBQueryContext;
import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.interpreter.NLPInterpreterUtil;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Stats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.TraceManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zia's NLP engine module receives a natural language text, processes it, identifies the meaning of the input text, and then converts it into a database query, which is applicable for the respective data store.
 */
public abstract class NLPEngine {
	private static final Logger LOGGER = Logger.getLogger(NLPEngine.class.getName());

	/** Service name of representing the Zoho service. */
	protected String serviceName;

	/** Represents the testing mode flag. */
	protected Boolean isTestingMode = false;

	/** Object of the DBDetails containing database/table details. */
	protected DBDetails dbDetails;

	/** Object of the TraceManager responsible for maintaining NLP traces. */
	protected TraceManager traceManager;

	/** Represents the NLP trace and time log in HTML format. */
	protected String[] nlpTracerInHTML;

	/** Object of the DBQueryContext containing query context details. */
	protected DBQueryContext dbQueryContext;

	/** Represents a mapping of the module names to their performance details. */
	protected Map<String, Stats> nlpStats;

	/** Object of the NLPConversation containing follow-up queries/conversation details. */
	protected NLPConversation nlpConversation;

	/** Represents interpreted NLP queries. */
	protected NLPQuery[] nlpQueries;

	/** Represents the query details. */
	protected QueryDetails queryDetails;

	/** Represents the list of NLPException instances. */
	protected Queue<NLPException> nLPExceptionsQueue;

	/** Determines whether it is mandatory for the current query to be displayed in any of the supported visualization types. */
	protected Boolean detectVisualization;

	/**
	 * Initializes the NLPEngine instance.
	 */
	public NLPEngine() {
		dbDetails = null;
		traceManager = null;
		// Two slots: index 0 holds the trace HTML and index 1 holds the time log, as the two
		// getters below read them.
		nlpTracerInHTML = new String[2];
		dbQueryContext = null;
		nlpStats = new LinkedHashMap<>();
	}

	/**
	 * Initializes the NLPEngine instance with the specified database details, service name and default query context.
	 * 
	 * @param dbDetails database details
	 * @param serviceName service name
	 */
	public NLPEngine(DBDetails dbDetails, String serviceName) {
		// This default context is used whenever the caller does not pass one.
		this(dbDetails, serviceName, new DefaultDBQueryContext());
	}

	/**
	 * Initializes the NLPEngine instance with the specified database details, service name and query context.
	 * 
	 * @param dbDetails database details
	 * @param serviceName service name
	 * @param dbQueryContext database query context
	 */
	public NLPEngine(DBDetails dbDetails, String serviceName, DBQueryContext dbQueryContext) {
		// This constructor does not set up nlpTracerInHTML or nlpStats, so both stay null until
		// something assigns them.
		this.dbDetails = dbDetails;
		this.serviceName = serviceName;
		this.dbQueryContext = dbQueryContext;
	}

	/**
	 * Retrieves metrics related to the NLP time statistics in JSON format.
	 * 
	 * @return NLP time in a formatted JSON string
	 */
	public String getNLPTimeStats() {
		if (traceManager != null) {
			return traceManager.getTimeStatsJson();
		} else {
			return null;
		}
	}

	/**
	 * Retrieves the trace of the last executed NLP request in JSON format.
	 * 
	 * @return stored NLP trace in a formatted JSON string
	 */
	public String getNLPTraceJSON() {
		if (traceManager != null) {
			// Returns the serialised JSON as is, keeping the escape characters inside string
			// values.
			return traceManager.toJSONArray().toString();
		} else {
			return null;
		}
	}

	/**
	 * Retrieves the trace of the last executed NLP request in HTML format.
	 * 
	 * @return stored NLP trace in a formatted HTML string
	 */
	public String getNLPTraceHTML() {
		// The length check guards the reads at index 0 and index 1.
		if (nlpTracerInHTML != null && nlpTracerInHTML.length >= 2) {
			return nlpTracerInHTML[0];
		} else {
			return null;
		}
	}

	/**
	 * Retrieves the time log of the last executed NLP request in HTML format.
	 * 
	 * @return stored time log in HTML format
	 */
	public String getTimeLogHTML() {
		if (nlpTracerInHTML != null && nlpTracerInHTML.length >= 2) {
			return nlpTracerInHTML[1];
		} else {
			return null;
		}
	}

	/**
	 * Retrieves the NLP conversation instance, containing information about the follow-up queries.
	 * 
	 * @return instance of the NLP conversation containing follow-up queries.
	 */
	public NLPConversation getNLPConversation() {
		return nlpConversation;
	}

	/**
	 * Retrieves a mapping of the module names to their performance details.
	 * 
	 * @return details of time spent and memory consumed by the modules in the Stats format
	 */
	public Map<String, Stats> getNLPStats() {
		return nlpStats;
	}

	/**
	 * Retrieves a mapping of the Integer/Long type module names to their time in the JSON format.
	 * 
	 * @return details about the time spent and memory consumed by the modules in the JSON format
	 */
	public String getPerformanceStatsJSON() {
		JSONObject jsonObj = new JSONObject();
		try {
			// Throws NullPointerException if nlpStats was never set; the catch below logs it and
			// an empty JSON object is returned.
			for (Map.Entry<String, Stats> entry : nlpStats.entrySet()) {
				String moduleName = entry.getKey();
				Stats stats = entry.getValue();

				// Only Integer and Long statistics are written out; any other Stats entries are
				// skipped.
				if (stats instanceof IntegerStats || stats instanceof LongStats) {
					jsonObj.put(moduleName, stats.getStatsInStr());
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}
		return jsonObj.toString();
	}

	/**
	 * Retrieves the list of NLPException instances, which were thrown while processing the NLP request.
	 * 
	 * @return list of NLPException instances
	 */
	public Queue<NLPException> getnLPExceptionQueue() {
		return nLPExceptionsQueue;
	}

	/**
	 * Processes the NLP query, identifies the meaning of the query, and then converts it into a database query, which is applicable for the respective data store.
	 * 
	 * @param query natural language text
	 * @throws JSONException if an error occurred in the JSONObject class
	 * @throws Exception if any other exception occurs
	 */
	public void interpretQuery(String query) throws JSONException, Exception {
		// The service name goes into the thread local in upper case, so it stays with this thread
		// for later calls.
		if (serviceName != null) {
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName.toUpperCase());
		}
		NLPCoreEngine nlpCoreEngine = new NLPCoreEngine();
		queryDetails = nlpCoreEngine.processSentence(query, dbDetails);

		// Reads queryDetails, which the line above has just replaced, so the two calls must keep
		// this order.
		nlpQueries = NLPInterpreterUtil.interpret(queryDetails, getNumberOfOutputsLimit(), false, detectVisualization, dbDetails);
	}

	/**
	 * Retrieves the service name of the caller application.
	 * 
	 * @return the service name of the caller application
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Retrieves the testing mode flag.
	 * 
	 * @return the Boolean testing mode flag
	 */
	public Boolean getIsTestingMode() {
		return isTestingMode;
	}

	/**
	 * Sets the specified Boolean as the testing mode flag.
	 * 
	 * @param isTestingMode testing mode flag
	 */
	public void setIsTestingMode(Boolean isTestingMode) {
		this.isTestingMode = isTestingMode;
	}

	/**
	 * Retrieves details of the database/table.
	 * 
	 * @return the object of the DBDetails containing details of the database/table
	 */
	public DBDetails getDbDetails() {
		return dbDetails;
	}

	/**
	 * Retrieves the number of output limits.
	 * 
	 * @return an Integer with the number of output limits
	 */
	public abstract Integer getNumberOfOutputsLimit();

}
