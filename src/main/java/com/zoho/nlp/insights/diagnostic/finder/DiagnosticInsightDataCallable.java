/*
 * Wraps one diagnostic finder so a pool thread can run it, timing its getInsightData call and
 * handing back the DiagnosticID array as the task's result.
 */
package com.zoho.nlp.insights.diagnostic.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.finder.InsightDataCallable;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Callable for processing Diagnostic Insight Finders in a MultiThreaded way(like parallel execution)
 *
 */
public class DiagnosticInsightDataCallable implements Callable{
    
    private static final Logger LOGGER = Logger.getLogger(DiagnosticInsightDataCallable.class.getName());
    
    /**
     * Variable which holds the diff insightFinders
     */
    private final DiagnosticIF insightFinder; 

    /**
     * Constructor constructing the Diagnostic Insight Data Callable
     * @param insightFinder 
     */
    public DiagnosticInsightDataCallable(DiagnosticIF insightFinder) {
        this.insightFinder = insightFinder;
    }
    
    @Override
    public Object call() throws Exception {
        try{
        	  Long start = System.currentTimeMillis();
            // The result is cast to DiagnosticID[]. Any other array type throws
            // ClassCastException, which is not caught here and reaches the Future's caller as an
            // ExecutionException.
            DiagnosticID[] insights = (DiagnosticID[]) insightFinder.getInsightData();
            Long end = System.currentTimeMillis();
           // The elapsed milliseconds are logged under the finder's class name only when
           // getInsightData returns normally.
           InsightThreadLocalUtil.addFinderTimeLog(insightFinder.getClass().getName(), (end- start)); 
            return insights;
        }catch(NLPException ex){
            Logger.getLogger(InsightDataCallable.class.getName()).log(Level.SEVERE, "Exception While processing Insight in MultiThreaded Mode", ex);
        }
        // Reached only after an NLPException, and the executor skips a null result when it gathers
        // results.
        return null;
    }
    
}
