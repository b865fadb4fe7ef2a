package com.zoho.nlp.translation.trace;

import com.zoho.nlp.stats.Stats;
import com.zoho.nlp.threadlocal.TranslationThreadLocal;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.TraceDataInterface;
import com.zoho.nlp.trace.TraceManager;
import com.zoho.nlp.trace.Tracer;
import com.zoho.nlp.util.NLPUtil;

/**
 * This class wraps up the standard Tracer methods with the current thread's TraceManager.
 * 
 */
public class CriteriaExtractionTracer
{
	/**
	 * This method gives control to Tracer's startMethodAction method
	 * 
	 * @param methodID
	 *            - name of the method
	 */
	public static void startMethodAction(String methodID, TraceDataInterface input)
	{
		// Starts a method trace with no message, no timeline entry and no log colour.
		startMethodAction(methodID, input, Boolean.FALSE, null);
	}
	
	/**
	 * This method gives control to Tracer's startMethodAction method
	 * 
	 * @param methodID - name of the method
	 * @param input - Input for the method's execution. Should implement TraceDataInterface
	 * @param addToTimeLog - whether to add the execution details to trace data string
	 * @param logTextColor - color to be added for the timeline logging
	 */
	public static void startMethodAction(String methodID, TraceDataInterface input, Boolean addToTimeLog, LogTextColor logTextColor)
    {
	    startMethodAction(methodID, input, null, addToTimeLog, logTextColor);
    }

	
	/**
	 * This method gives control to Tracer's startMethodAction method
	 * 
	 * @param methodID - name of the method
	 * @param input - Input for the method's execution. Should implement TraceDataInterface
	 * @param message - Trace message for the method's execution. Should implement TraceDataInterface 
	 * @param addToTimeLog - whether to add the execution details to trace data string
	 * @param logTextColor - color to be added for the timeline logging
	 */
	public static void startMethodAction(String methodID, TraceDataInterface input, TraceDataInterface message, Boolean addToTimeLog, LogTextColor logTextColor)
	{
    	// Checking the tracing flag first means no thread-local trace manager is looked up when
    	// tracing is off.
    	if(NLPUtil.isTracingEnabled()){
    	    TraceManager traceManager = TranslationThreadLocal.getTraceManager();
        Tracer.startMethodAction(methodID, input, message, addToTimeLog, logTextColor, traceManager, NLPUtil.isTracingEnabled());
      }
    }
	
	
	/**
	 * This method gives control to Tracer's addMessageAction method
	 * 
	 * @param methodID - name of the method
	 * @param message - Trace message for the method's execution. Should implement TraceDataInterface
	 */
	public static void addMessageAction(String methodID, TraceDataInterface message)
    {
	    // Does nothing when tracing is disabled.
	    if(NLPUtil.isTracingEnabled()){
		    TraceManager traceManager = TranslationThreadLocal.getTraceManager();
		    Tracer.addMessageAction(methodID, message, traceManager, NLPUtil.isTracingEnabled());
	    }
    }
	
	
	/**
	 * This method gives control to Tracer's endMethodAction method
	 * 
	 * @param methodID - name of the method 
	 * @param output - Output of the method's execution. Should implement TraceDataInterface
	 */
	public static void endMethodAction(String methodID, TraceDataInterface output)
	{
		// Ends the method trace without an extra message.
		endMethodAction(methodID, output, null);
	}


	/**
	 * This method gives control to Tracer's endMethodAction method
	 * 
	 * @param methodID - name of the method
	 * @param output - Output of the method's execution. Should implement TraceDataInterface
	 * @param message - Trace message for the method's execution. Should implement TraceDataInterface
	 */
	public static void endMethodAction(String methodID, TraceDataInterface output, TraceDataInterface message)
	{
      // The null passed to Tracer fills a slot that this wrapper never exposes; only output and
      // message reach it.
      if(NLPUtil.isTracingEnabled()){
	TraceManager traceManager = TranslationThreadLocal.getTraceManager();
      Tracer.endMethodAction(methodID, output, traceManager, null, message, NLPUtil.isTracingEnabled());
      }
	}
	
	
	/**
	 * This method gives controls to Tracer's exceptionEndMethodAction method
	 * 
	 * @param methodID -	name of the method
	 * @param errorMessage - Exception's error string to be added to endmethod's message. Should implement TraceDataInterface
	 */
	public static void exceptionEndMethodAction(String methodID, TraceDataInterface errorMessage)
	{
	    // Records an exceptional end of the current method; nothing is recorded while tracing is
	    // off.
	    if(NLPUtil.isTracingEnabled()){
		    TraceManager traceManager = TranslationThreadLocal.getTraceManager();
		    Tracer.exceptionEndMethodAction(methodID, errorMessage, null, traceManager, NLPUtil.isTracingEnabled());
	    }
	}	
	
	/**
	 * Unlike the other wrappers, this does not check whether tracing is enabled and always passes
	 * TRUE to Tracer.
	 */
	public static void updateStats(String statsKey, Stats stats) {
		TraceManager traceManager = TranslationThreadLocal.getTraceManager();
		Tracer.updateStats(statsKey, stats, traceManager,Boolean.TRUE);
	}
	
	/**
	 * Returns the trace string in HTML format
	 * 
	 * @return - Trace string
	 */
	public static String []getHTMLTraceString()
	{
    // The trace comes from the calling thread's TraceManager, so it must be read on the same
    // thread that recorded it.
    TraceManager traceManager = TranslationThreadLocal.getTraceManager();
		return Tracer.getHTMLTraceString(traceManager,NLPUtil.isTracingEnabled());
	}

}
