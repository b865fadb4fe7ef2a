/*
 * Gives the NLP code one static entry point for tracing: each method looks up the current thread's
 * TraceManager through NLPThreadLocal and hands it, with the call's arguments and the
 * NLPUtil.isTracingEnabled() flag, to Tracer. The start, timing, end, exception and message calls
 * return at once when tracing is off, so no trace manager is fetched; the stats calls pass TRUE
 * instead of the flag. Many start and end overloads only fill in defaults and funnel into a few
 * full forms, so behaviour changes belong in those full forms.
 */
package com.zoho.nlp.trace;

import com.zoho.nlp.stats.Stats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NLPTracer {

    private static final Logger LOGGER = Logger.getLogger(NLPTracer.class.getName());

    //Start Method Call

    public static void updatedModuleTimeLog(String module, Long timeInMS) {
        // Not gated on the tracing flag: the manager is always fetched and the flag is passed on
        // for Tracer to act on.
        TraceManager traceInstance = NLPThreadLocal.getTraceManager();
        Tracer.updateModuleTimeLog(module, timeInMS, traceInstance, NLPUtil.isTracingEnabled());
    }

    public static void updateStats(String methodName, Stats stats) {
        TraceManager traceInstance = NLPThreadLocal.getTraceManager();
        // Passes TRUE rather than the tracing flag, so stats are handed to Tracer whether or not
        // tracing is on.
        Tracer.updateStats(methodName, stats, traceInstance, Boolean.TRUE);
    }

    public static Map<String, Stats> getStats() {
        try {
            // Any failure while reading, including in the thread-local lookup, is logged and turns
            // into an empty map rather than reaching the caller.
            TraceManager traceInstance = NLPThreadLocal.getTraceManager();
            return Tracer.getStats(traceInstance, Boolean.TRUE);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while reading stats", ex);
        }
        return new HashMap<>();
    }

    public static void startMethodAction(String moduleName, TraceDataInterface traceInterface) {
        // With four arguments this resolves to the Boolean-and-colour overload, so the call means
        // no time log and no colour.
        startMethodAction(moduleName, traceInterface, Boolean.FALSE, null);
    }

    public static void startMethodAction(String moduleName, TraceDataInterface traceInterface, Boolean addToTimeLog) {
        // No changeable trace data is supplied; the five-argument form does the work.
        startMethodAction(moduleName, traceInterface, null, addToTimeLog, null);
    }

    public static void startMethodAction(String moduleName, TraceDataInterface traceInterface, Boolean addToTimeLog, LogTextColor color) {
        startMethodAction(moduleName, traceInterface, null, addToTimeLog, color);
    }

    public static void startMethodAction(String moduleName, TraceDataInterface traceInterface, TraceDataInterface changeableTraceInterface, Boolean addToTimeLog, LogTextColor color) {
        // Checked here as well as passed on, so nothing is fetched from the thread-local when
        // tracing is off.
        if (NLPUtil.isTracingEnabled()) {
            TraceManager traceInstance = NLPThreadLocal.getTraceManager();
            Tracer.startMethodAction(moduleName, traceInterface, changeableTraceInterface, addToTimeLog, color, traceInstance, NLPUtil.isTracingEnabled());
        }
    }

    /**
     * Unlike the five-argument form, this carries no time-log choice and reaches a different
     * Tracer overload.
     */
    public static void startMethodAction(String moduleName, TraceDataInterface traceInterface, TraceDataInterface changeableTraceInterface, LogTextColor color) {
        if (NLPUtil.isTracingEnabled()) {
            TraceManager traceInstance = NLPThreadLocal.getTraceManager();
            Tracer.startMethodAction(moduleName, traceInterface, changeableTraceInterface, color, traceInstance, NLPUtil.isTracingEnabled());
        }
    }

    public static void startTimeMethodAction(String moduleName, LogTextColor color) {
        if (NLPUtil.isTracingEnabled()) {
            TraceManager traceInstance = NLPThreadLocal.getTraceManager();
            Tracer.startTimeMethodAction(moduleName, color, traceInstance, NLPUtil.isTracingEnabled());
        }
    }

    public static void timeMethodAction(String message, TraceDataInterface traceInterface, Long startTime, Long endTime, TimeNotation notation) {
        // Defaults to no colour and, through the next overload, to no performance data.
        timeMethodAction(message, traceInterface, startTime, endTime, notation, null);
    }

    public static void timeMethodAction(String message, TraceDataInterface traceInterface, Long startTime, Long endTime, TimeNotation notation, LogTextColor color, Boolean includePerformance) {
        if (NLPUtil.isTracingEnabled()) {
            TraceManager traceInstance = NLPThreadLocal.getTraceManager();
            Tracer.timeMethodAction(message, traceInterface, traceInstance, startTime, endTime, notation, color, includePerformance, NLPUtil.isTracingEnabled());
        }
    }

    public static void timeMethodAction(String message, TraceDataInterface traceInterface, Long startTime, Long endTime, TimeNotation notation, LogTextColor color) {
        timeMethodAction(message, traceInterface, startTime, endTime, notation, color, Boolean.FALSE);
    }

    //End Method Call

    public static void endMethodAction(String message, TraceDataInterface traceInterface) {
        // The only four-argument overload takes a colour and extra trace data, so both are null
        // here and no time-log entry is written.
        endMethodAction(message, traceInterface, null, null);
    }

    public static void endMethodAction(String message, TraceDataInterface traceInterface, Long startTime, Long endTime, TimeNotation notation) {
        // Defaults: no performance data, no time log, no colour.
        endMethodAction(message, traceInterface, Boolean.FALSE, startTime, endTime, notation, Boolean.FALSE, null);
    }

    public static void endMethodAction(String message, TraceDataInterface traceInterface, Boolean includePerformance, Long startTime, Long endTime, TimeNotation notation) {
        endMethodAction(message, traceInterface, includePerformance, startTime, endTime, notation, Boolean.FALSE, null);
    }

    public static void endMethodAction(String message, TraceDataInterface traceInterface, Long startTime, Long endTime, TimeNotation notation, Boolean addToTimeLog) {
        endMethodAction(message, traceInterface, Boolean.FALSE, startTime, endTime, notation, addToTimeLog, null);
    }

    public static void endMethodAction(String message, TraceDataInterface traceInterface, Boolean includePerformance, Long startTime, Long endTime, TimeNotation notation, Boolean addToTimeLog) {
        endMethodAction(message, traceInterface, includePerformance, startTime, endTime, notation, addToTimeLog, null);
    }

    public static void endMethodAction(String message, TraceDataInterface traceInterface, Long startTime, Long endTime, TimeNotation notation, Boolean addToTimeLog, LogTextColor color) {
        endMethodAction(message, traceInterface, Boolean.FALSE, startTime, endTime, notation, addToTimeLog, color);
    }

    /**
     * Writes an optional timing entry labelled "End" before closing the trace entry; it is written
     * only when addToTimeLog is set and endTime is later than startTime, e.g. start 200 and end
     * 200 give 0 and write nothing.
     */
    public static void endMethodAction(String message, TraceDataInterface traceInterface, Boolean includePerformance, Long startTime, Long endTime, TimeNotation notation, Boolean addToTimeLog, LogTextColor color) {
        if (addToTimeLog) {
            long timeCheck = endTime - startTime;
            if (timeCheck > 0) {
                timeMethodAction(message, new StringTrace("End"), startTime, endTime, notation, color, includePerformance);
            }
        }
        // The close always follows, whether or not a timing entry was written, and carries no
        // extra trace data.
        endMethodAction(message, traceInterface, color, null);
    }

    public static void endMethodAction(String message, TraceDataInterface traceInterface, LogTextColor color, TraceDataInterface traceInterfaceValueToBeIncluded) {
        if (NLPUtil.isTracingEnabled()) {
            TraceManager traceInstance = NLPThreadLocal.getTraceManager();
            Tracer.endMethodAction(message, traceInterface, traceInstance, color, traceInterfaceValueToBeIncluded, NLPUtil.isTracingEnabled());
        }
    }

    // End Method Call
    public static void exceptionEndMethodAction(String moduleName, TraceDataInterface traceInterface, LogTextColor color) {
        if (NLPUtil.isTracingEnabled()) {
            TraceManager traceInstance = NLPThreadLocal.getTraceManager();
            Tracer.exceptionEndMethodAction(moduleName, traceInterface, color, traceInstance, NLPUtil.isTracingEnabled());
        }
    }

    public static void addMessageAction(String message, TraceDataInterface traceInterface) {
        if (NLPUtil.isTracingEnabled()) {
            TraceManager traceInstance = NLPThreadLocal.getTraceManager();
            Tracer.addMessageAction(message, traceInterface, traceInstance, NLPUtil.isTracingEnabled());
        }
    }

    public static String[] getHTMLTraceString() {
        // Not gated here: the manager is fetched and the flag is passed on, as with the JSON form
        // below.
        TraceManager traceInstance = NLPThreadLocal.getTraceManager();
        return Tracer.getHTMLTraceString(traceInstance, NLPUtil.isTracingEnabled());
    }

	public static String getJSONTraceString() throws JSONException {
		TraceManager traceInstance = NLPThreadLocal.getTraceManager();
		return Tracer.getJSONTraceString(traceInstance, NLPUtil.isTracingEnabled());
	}
	
	/**
	 * Independent of the trace manager and the tracing flag: appends one object to the caller's
	 * array with the elapsed time as text and the operation name, e.g. start 100 and end 145 give
	 * {"time":"45ms","operation":moduleName}.
	 */
	public static void appendTimeLog(Long startTime, Long endTime, String moduleName, JSONArray timeLogJSONArr) throws JSONException {
    	JSONObject json = new JSONObject();
    	
    	json.put("time", (endTime - startTime) + "ms"); 
    	json.put("operation", moduleName);
    	
    	timeLogJSONArr.put(json);
    }
}
