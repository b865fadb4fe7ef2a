/*
 * Gives a static front end over a TraceManager that the caller supplies. Each action does nothing
 * unless tracing is enabled and a manager is given; it then logs a line through java.util.logging
 * and forwards to the matching manager call. Start, message, time and end actions must be issued
 * in nested order, because the manager attaches each one to its currently open node. The read
 * methods return null when tracing is off, except getStats, which ignores the flag.
 */
package com.zoho.nlp.trace;

import com.zoho.nlp.stats.Stats;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tracer {
	private static final Logger LOGGER = Logger.getLogger(Tracer.class.getName());
	
	/**
	 * With tracing off or no manager, the sample is dropped without a log line.
	 */
	public static void updateModuleTimeLog(String moduleName,Long timeLog, TraceManager traceManager, boolean isTracerEnabled) {
		if(isTracerEnabled && traceManager != null){
			traceManager.updatedModuleTimeLog(moduleName, timeLog);
		}
	}
	
    public static void updateStats(String statsKey, Stats stats, TraceManager traceManager, boolean isTracerEnabled) {
    	if(isTracerEnabled && traceManager != null) {
    		traceManager.updateStats(statsKey, stats);
    	}
    }

	/**
	 * Returns a shallow copy, so adding or removing keys does not touch the manager's map, though
	 * the Stats objects are shared. It returns an empty map when no manager is given or the copy
	 * fails.
	 */
	public static Map<String, Stats> getStats(TraceManager traceManager, boolean isTracerEnabled) {
		try {
			if(traceManager != null) {
				return (HashMap<String,Stats>)traceManager.getStats().clone();
			}
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading stats", e);
		}
		
		return new HashMap<>();
	}

    /**
     * With addToTimeLog true, it also records an empty time entry right after the start node; a
     * null addToTimeLog throws on unboxing when tracing is enabled.
     */
    public static void startMethodAction(String methodID,TraceDataInterface input,
            TraceDataInterface message,Boolean addToTimeLog,
            LogTextColor logTextColor, TraceManager traceManager, boolean isTracerEnabled)
    {
    	if(isTracerEnabled && traceManager != null){
    		LOGGER.log(Level.FINE, "[INP]\t"+methodID + " "+ String.valueOf(input));
    		LOGGER.log(Level.FINE, "[MSG]\t"+methodID + " "+ message);
            traceManager.startNode(methodID, input, logTextColor, message);
            if(addToTimeLog)
            	startTimeMethodAction(methodID, logTextColor, traceManager, isTracerEnabled);
        }
    }
    
    /**
     * Same as the overload above, without the optional opening time entry.
     */
    public static void startMethodAction(String methodID,TraceDataInterface input,
            TraceDataInterface message, LogTextColor logTextColor, TraceManager traceManager, boolean isTracerEnabled)
    {
    	if(isTracerEnabled && traceManager != null){
    		LOGGER.log(Level.FINE, "[INP]\t"+methodID + " "+ String.valueOf(input));
    		LOGGER.log(Level.FINE, "[MSG]\t"+methodID + " "+ message);
            traceManager.startNode(methodID, input, logTextColor, message);
        }
    }
    
    /**
     * Uses an empty StringTrace as the message; the entry lands only if methodID names the open
     * node.
     */
    public static void startTimeMethodAction(String methodID, LogTextColor logTextColor, TraceManager traceManager, boolean isTracerEnabled) {
		if(isTracerEnabled && traceManager != null){
			traceManager.addTimeMessage(methodID,new StringTrace(""), logTextColor);
        }
    }
    
    public static void timeMethodAction(String methodID, TraceDataInterface message, TraceManager traceManager, Long startTimeNS, Long endTimeNS, TimeNotation timeNotation, LogTextColor logTextColor, Boolean includeForPerformanceStats, boolean isTracerEnabled){
		if(isTracerEnabled && traceManager != null){
			traceManager.addTimeMessage(methodID, message, startTimeNS, endTimeNS, timeNotation, logTextColor, includeForPerformanceStats);
        }
    }

    /**
     * The time check runs before the enabled check, so addToTimeLog, startTime and endTime are
     * unboxed even with tracing off and throw if null. A timed End entry is added only for a
     * positive duration; a start of 1000 and an end of 1000 adds none. The node is then closed
     * with no message.
     */
    public static void endMethodAction(String methodID,TraceDataInterface output, 
            TraceManager traceManager, Boolean includeForPerformanceStats, Long startTime, Long endTime, TimeNotation timeNotation, Boolean addToTimeLog, LogTextColor logTextColor, boolean isTracerEnabled)
    {
    	if(addToTimeLog)
    	{
    		long totalTime = endTime - startTime;
    		if(totalTime > 0) 
    			timeMethodAction(methodID, new StringTrace("End"), traceManager, startTime, endTime, timeNotation, logTextColor, includeForPerformanceStats, isTracerEnabled);
    	}
        endMethodAction(methodID, output, traceManager, logTextColor, null, isTracerEnabled);
    }
    
    /**
     * The manager rejects an end whose methodID is not the open node's, leaving that node open.
     */
    public static void endMethodAction(String methodID,TraceDataInterface output, 
            TraceManager traceManager,LogTextColor logTextColor,
            TraceDataInterface message, boolean isTracerEnabled)
    {
        if(isTracerEnabled && traceManager != null){
        	LOGGER.log(Level.FINE, "[OUTP]\t"+methodID + " "+ String.valueOf(output));
        	LOGGER.log(Level.FINE, "[MSG]\t"+methodID + " "+ message);
            traceManager.endNode(methodID, output, logTextColor, message);
        }
        
    }
    
    /**
     * Logged at WARNING, unlike the FINE start and end lines. The manager closes the open node
     * even when the methodID does not match.
     */
    public static void exceptionEndMethodAction(String methodID, TraceDataInterface message, LogTextColor logTextColor, TraceManager traceManager, boolean isTracerEnabled) {
        if(isTracerEnabled && traceManager != null){
        	LOGGER.log(Level.WARNING, "[EXCP]\t"+methodID + " "+ message);
            traceManager.exceptionEndNode(methodID, logTextColor, message);
        }
    }
    
    public static void addMessageAction(String methodID,TraceDataInterface message,
            TraceManager traceManager, boolean isTracerEnabled)
    {
        if(isTracerEnabled && traceManager != null){
        	// Logged at FINER, one level below the start and end lines.
        	LOGGER.log(Level.FINER, "[MSG]\t"+methodID + " "+ message);
            traceManager.addMessage(methodID, message);
        }
    }

    /**
     * Returns the two-part array from toHTMLString(), or null when tracing is off or no manager is
     * given.
     */
    public static String[] getHTMLTraceString(TraceManager traceManager, boolean isTracerEnabled)
    {
        if(isTracerEnabled && traceManager != null)
        	return traceManager.toHTMLString();
        else{
        	LOGGER.log(Level.INFO, "Tracing has been disabled. getHTMLTraceString will not return trace details");
        	return null;
        }
    }
    
    public static String getJSONTraceString(TraceManager traceManager, boolean isTracerEnabled) throws JSONException
    {
        if(isTracerEnabled && traceManager != null){
        	// Returns the serialized JSON as is, keeping the escape characters inside string
        	// values.
        	return traceManager.toJSONArray().toString();
        }
        else
        {
        	LOGGER.log(Level.INFO,"Tracing has been disabled. getJSONTraceString will not return trace details");
        	return null;
        }
    }
    
    /**
     * Returns null when tracing is off, which callers must tell apart from the empty array the
     * manager returns after a failure.
     */
    public static JSONArray getModulesWiseTimeInJSON(TraceManager traceManager, boolean isTracerEnabled)
    {
        if(isTracerEnabled && traceManager != null)
        	return traceManager.getModulesWiseTimeJSON();
        else
        {
        	LOGGER.log(Level.INFO,"Tracing has been disabled. getModulesWiseTimeInJSON will not return trace details");
        	return null;
        }
    }
    
    /**
     * Sums the total time per trimmed method ID, merging entries that repeat; two entries for one
     * module with 30 and 45 give 75. With tracing off it yields an empty map, and after a failure
     * it returns what was summed so far.
     */
    private static Map<String,Long> getModuleWiseTime(TraceManager traceManager,boolean isTracerEnabled) throws JSONException {
    	Map<String,Long> moduleWiseTime = new HashMap<>();
    	try
    	{
    		JSONArray timeStats = getModulesWiseTimeInJSON(traceManager,isTracerEnabled);
    		if(timeStats != null)
    		{
				for(int i=0;i<timeStats.length();i++)
				{
					Object obj = timeStats.get(i);
					if(obj != null)
					{
						if(obj instanceof JSONObject)
						{
							JSONObject timeJsonObj = (JSONObject) obj;
							String module = timeJsonObj.getString(TracerConstants.NLP_TRACER_JSON_METHOD_ID);
							Long time= timeJsonObj.getLong(TracerConstants.NLP_TRACER_JSON_TOTAL_TIME);
							if(module != null && time != null)
							{
								module = module.trim();
								if(moduleWiseTime.containsKey(module))
								{
									Long existingTime = moduleWiseTime.get(module);
									moduleWiseTime.put(module, existingTime+time);
								}
								else
									moduleWiseTime.put(module,time);
							}
						}
					}
				}
    		}
    	}
    	catch(Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while getting time stats",e);
        }
    	return moduleWiseTime;
    }
}
