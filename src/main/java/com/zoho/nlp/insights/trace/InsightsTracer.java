/*
 * Keeps one trace log and one stats table per instance and forwards calls to them. Each trace
 * call, whether start, end, exception end or message, goes to the static Tracer methods, passing
 * this instance's TraceManager and the current enabled flag. Shorter overloads fill in null for
 * the missing message or colour. Stats calls go straight to the owned StatsManager. The HTML view
 * of the trace is produced only while tracing is enabled.
 */
package com.zoho.nlp.insights.trace;

import com.zoho.nlp.insights.trace.stats.StatsManager;
import com.zoho.nlp.stats.Stats;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.TraceDataInterface;
import com.zoho.nlp.trace.TraceManager;
import com.zoho.nlp.trace.Tracer;

import java.util.Map;
import java.util.logging.Logger;

public class InsightsTracer 
{

	/**
	 * Owned by this instance; every Tracer call below records into it, and getHTMLTracerString
	 * renders from it.
	 */
	private TraceManager traceManager = new TraceManager();
	private StatsManager statsManager = new StatsManager();

	/**
	 * False after the no-argument constructor; it is read fresh on each call, so changing it
	 * affects only later calls.
	 */
	private boolean isTracerEnabled;
	private static final Logger LOGGER = Logger.getLogger(InsightsTracer.class.getName());


	public InsightsTracer()
	{
		this.isTracerEnabled= false;		
	}
	
	public InsightsTracer(boolean isTracerEnabled)
	{
		this.isTracerEnabled = isTracerEnabled;	
	}
	
	public void setTracerEnabled(boolean tracerEnabled) 
	{
		this.isTracerEnabled = tracerEnabled;
	}
	
	public boolean isTracerEnabled() 
	{
		return this.isTracerEnabled;
	}

	/**
	 * Returns the StatsManager's own map object, so callers see later updates and can change
	 * entries.
	 */
	public Map<String, Stats> getStatsMap()
	{
		return statsManager.getStatsMap();
	}
	
	public void updateStats(String statsKey, Stats stats)
	{
		statsManager.updateStats(statsKey, stats);
	}
	
	public void startMethodAction(String methodID, TraceDataInterface input) 
	{
		startMethodAction(methodID, input, null, null);
	}

	public void startMethodAction(String methodID, TraceDataInterface input, TraceDataInterface message) 
	{
		startMethodAction(methodID, input, message, null);
	}

	public void startMethodAction(String methodID, TraceDataInterface input, LogTextColor logTextColor) 
	{
		startMethodAction(methodID, input, null, logTextColor);
	}

	/**
	 * The three shorter overloads all end here, with null for any message or colour they were not
	 * given.
	 */
	public void startMethodAction(String methodID, TraceDataInterface input,TraceDataInterface message,LogTextColor logTextColor) 
	{		
		Tracer.startMethodAction(methodID, input, message, logTextColor, traceManager, isTracerEnabled);
	}

	public void endMethodAction(String methodID, TraceDataInterface output) 
	{
		endMethodAction(methodID, output, null, null);
	}

	public void endMethodAction(String methodID,TraceDataInterface output, LogTextColor logTextColor) 
	{		
		endMethodAction(methodID, output, logTextColor, null);
	}

	public void endMethodAction(String methodID,	TraceDataInterface output, TraceDataInterface message) 
	{
		endMethodAction(methodID, output, null, message);
	}

	/**
	 * Colour comes before message here, while Tracer.endMethodAction takes the manager before
	 * colour and message.
	 */
	public void endMethodAction(String methodID,	TraceDataInterface output, LogTextColor logTextColor, TraceDataInterface message) 
	{
		Tracer.endMethodAction(methodID, output, traceManager, logTextColor, message, isTracerEnabled);
	}

	/**
	 * Exception ends always use red, and no output value is passed.
	 */
	public void exceptionEndMethodAction(String methodID, TraceDataInterface message) 
	{
		Tracer.exceptionEndMethodAction(methodID, message, LogTextColor.RED, traceManager, isTracerEnabled);
	}
	
	public void addMessageAction(String methodID, TraceDataInterface message)
	{
		Tracer.addMessageAction(methodID, message, traceManager, isTracerEnabled);
	}

	public String getHTMLTracerString()
	{
		if(isTracerEnabled)
		{
			// Only the first element of the array from toHTMLString(true) is returned.
			return traceManager.toHTMLString(true)[0];
		}
		// While tracing is disabled, the result is null rather than an empty string, so callers
		// must check for it.
		return null;
	}
	
}
