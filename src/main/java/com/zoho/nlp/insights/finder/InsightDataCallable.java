/*
 * Wraps one DescriptiveIF so that its getInsightData can run as a Callable on an executor thread.
 * call measures how long the finder takes, records the elapsed milliseconds through
 * InsightThreadLocalUtil under the finder's class name, and returns the insight array.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;
import com.zoho.nlp.visualization.narration.InsightData;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InsightDataCallable  implements Callable {

    private static final Logger LOGGER = Logger.getLogger(
            InsightDataCallable.class.getName());
    
    private final DescriptiveIF insightFinder;

    public InsightDataCallable(DescriptiveIF insightFinder) {
        this.insightFinder = insightFinder;
    }

    @Override
    public Object call() throws Exception {
        try {
        	Long start = System.currentTimeMillis();
            InsightData[] insights = insightFinder.getInsightData();
            Long end = System.currentTimeMillis();
            InsightThreadLocalUtil.addFinderTimeLog(insightFinder.getClass().getName(), (end-start));
            return insights;
        } catch (NLPException ex) {
            // An NLPException is logged and turned into a null result, which InsightExecutor
            // skips; any other exception leaves call and reaches Future.get as an
            // ExecutionException.
            Logger.getLogger(InsightDataCallable.class.getName()).log(Level.SEVERE, "Exception While processing Insight in MultiThreaded Mode", ex);
        }
        return null;
    }
    
}
