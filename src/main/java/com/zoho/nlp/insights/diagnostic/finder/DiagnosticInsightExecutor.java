/*
 * Runs a batch of diagnostic insight finders and merges their DiagnosticID results into one array.
 * addInsightFinders must come first: it gives each finder this executor's tracer and sorts it by
 * isThreadSafe into the two lists inherited from AbstractInsightExectuor. With multithreading,
 * generate submits the thread-safe finders to a static pool of five threads shared by every
 * instance, then runs the non-thread-safe ones on the calling thread. Without it, generate runs
 * both lists in turn with per-finder tracer timing. A failing finder is logged and skipped so the
 * others still contribute.
 */
package com.zoho.nlp.insights.diagnostic.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.finder.AbstractInsightExectuor;
import com.zoho.nlp.insights.finder.InsightFinder;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class which processes all the diff types of Insight Finders.
 *
 */
public class DiagnosticInsightExecutor extends AbstractInsightExectuor {

    private static final Logger LOGGER = Logger.getLogger(DiagnosticInsightExecutor.class.getName());
    
    /**
     * Thread Executor for multiThreading(parallel processing)
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);
    
    /**
     * Constructor constructing the DiagnosticInsightExecutor
     * @param useMultiThreading
     * @param diagnosticInsightTracer 
     */
    public DiagnosticInsightExecutor(Boolean useMultiThreading, InsightsTracer diagnosticInsightTracer) {
        super(useMultiThreading, diagnosticInsightTracer);
    }
    
    /**
     * Constructor constructing the DiagnosticInsightExecutor
     * @param useMultiThreading 
     */
    public DiagnosticInsightExecutor(Boolean useMultiThreading){
        super(useMultiThreading);
    }
    
    /**
     * Adds the insightFinders to the respective list (threadSafeInsights or nonThreadSafeInsights)
     * @param insightFinders 
     */
    public void addInsightFinders(DiagnosticIF[] insightFinders){
        // Can be called more than once, since finders accumulate in the lists rather than
        // replacing earlier ones.
        segregateInsightFinders(insightFinders);
    }

    /**
     * Segregates the given InsightFinders as threadSafe or non-threadSafe insights and adds them to the respective List.
     * @param insightFinders 
     */
    private void segregateInsightFinders(DiagnosticIF[] insightFinders) {
        // A null array, or null entries in it, are ignored rather than raising an error.
        if (insightFinders != null) {
            for (DiagnosticIF insightFinder : insightFinders) {
                if (insightFinder != null) {
                    insightFinder.setInsightsTracer(insightsTracer);
                    // isThreadSafe returns a Boolean that is unboxed here, so a finder returning
                    // null makes this line throw NullPointerException.
                    boolean threadSafe = insightFinder.isThreadSafe();
                    if (threadSafe == Boolean.TRUE.booleanValue()) {
                        threadSafeInsightFinderList.add(insightFinder);
                    } else {
                        nonThreadSafeInsightFinderList.add(insightFinder);
                    }
                }
            }
        }
    }
    
    /**
     * Executes all the insight Finders and returns the generated DiagnosticID insights.
     * @return 
     */
    public DiagnosticID[] generate() {
        insightsTracer.startMethodAction("Diagnostic Insight Executor", new StringTrace(""));
        // Results are appended in run order: in the parallel branch the thread-safe finders come
        // first, in the order they were added, followed by the non-thread-safe ones.
        List<DiagnosticID> insightList = new ArrayList<DiagnosticID>();
        if (multiThreadingAllowd) {
            try {
                ArrayList taskList = new ArrayList();
                // Each thread-safe finder is wrapped in its own callable, and this list's order
                // fixes the order of the futures that invokeAll returns.
                for (InsightFinder insightFinder : threadSafeInsightFinderList) {
                    Callable insightDataCallable = new DiagnosticInsightDataCallable((DiagnosticIF) insightFinder);
                    taskList.add(insightDataCallable);
                }
                List taskResults = null;
                try {
                    // invokeAll blocks until every task has finished. With five threads and, say,
                    // seven thread-safe finders, two wait for a free thread and the call returns
                    // after the slowest one. If it fails, taskResults stays null, no thread-safe
                    // results are kept, and the non-thread-safe finders still run.
                    taskResults = EXECUTOR.invokeAll(taskList);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Exception occured while running executor for finding geo matches", e);
                }
                if (taskResults != null) {
                    for (Object testResultObj : taskResults) {
                        if (testResultObj != null) {
                            Future future = (Future) testResultObj;
                            // An exception from a task other than NLPException makes get throw
                            // ExecutionException, which is logged and the remaining results are
                            // still collected.
                            try {
                                // Each future is already done, so get does not wait. An
                                // InterruptedException from it is not caught here and jumps to the
                                // outer catch, which skips the non-thread-safe finders.
                                DiagnosticID[] insights = (DiagnosticID[]) future.get();
                                if (insights != null) {
                                    insightList.addAll(Arrays.asList(insights));
                                }
                            } catch (ExecutionException e) {
                                LOGGER.log(Level.SEVERE, "Exception occured while finding geo matches", e);
                            }
                        }
                    }
                }
                // These run one by one on the calling thread, after the pool work and never on
                // pool threads. This branch records no tracer timing for them.
                for (InsightFinder abstractInsightFinder : nonThreadSafeInsightFinderList) {
                    try {
                        DiagnosticID[] insightData = (DiagnosticID[]) ((DiagnosticIF) abstractInsightFinder).getInsightData();
                        if (insightData != null) {
                            insightList.addAll(Arrays.asList(insightData));
                        }
                    } catch (NLPException ex) {
                        // An NLPException goes only to the thread-local error log, not to LOGGER.
                        InsightThreadLocalUtil.logError(abstractInsightFinder.getClass().getName(), ex.getMessage());
                    } catch (Exception e) {
                        // Any other exception is logged and the loop continues with the next
                        // finder.
                        InsightThreadLocalUtil.logError(abstractInsightFinder.getClass().getName(), e.getMessage());
                        LOGGER.log(Level.SEVERE, String.format("Exception occurred while generating %s Insight", abstractInsightFinder.getClass().getName()), e);
                    }
                }

            } catch (InterruptedException e) {
                LOGGER.log(Level.SEVERE, "Exception occured while finding geo matches", e);
            }
        } else {
           // Starts the total time for both loops, which is recorded under INSIGHT GENERATOR at
           // the end of this branch.
           long insightFindersStart= System.currentTimeMillis();
            for (InsightFinder insightFinder : threadSafeInsightFinderList) {
                try {
                    // Each finder gets its own tracer action, named from its time-stats key.
                    insightsTracer.startMethodAction(InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()), new StringTrace(""));
                    Long start = System.currentTimeMillis();
                    DiagnosticID[] insightData = (DiagnosticID[]) ((DiagnosticIF) insightFinder).getInsightData();
                    Long end = System.currentTimeMillis();
                    // Time and stats are recorded only for a finder that returned at least one
                    // insight. A null or empty result adds nothing and leaves no timing entry.
                    if (insightData != null && insightData.length > 0) {
                        InsightThreadLocalUtil.addFinderTimeLog(((DiagnosticIF) insightFinder).getDescriptiveNameForLog(), (end - start));
                        insightsTracer.updateStats(insightFinder.getTimeStatsKey(), new LongStats(end - start,true,Operation.UPDATE));
                        insightList.addAll(Arrays.asList(insightData));
                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()),new StringTrace("DiagnosticData added"));
                    }
                    // Closes the action on success. On failure, exceptionEndMethodAction closes it
                    // instead and carries the error text.
                    insightsTracer.endMethodAction(InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()), new StringTrace(""));
                } catch (Exception ex) {
                    // An NLPException contributes its error message, and any other exception its
                    // toString, which includes the class name.
                    String exceptionMessage = ((ex instanceof NLPException) ? ((NLPException) ex).getErrorMessage() : ex.toString());
                    insightsTracer.exceptionEndMethodAction(InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()), new StringTrace(exceptionMessage));
                    InsightThreadLocalUtil.logError(insightFinder.getClass().getName(), ex.getMessage());
                    LOGGER.log(Level.SEVERE, String.format("Exception occurred while generating %s Insight", insightFinder.getClass().getName()), ex);
                }
            }
            // Non-thread-safe finders run after all thread-safe ones have finished, still on the
            // calling thread.
            for (InsightFinder abstractInsightFinder : nonThreadSafeInsightFinderList) {
                try {
                    insightsTracer.startMethodAction(InsightStatsUtil.getDisplayStatsConstants(abstractInsightFinder.getTimeStatsKey()), new StringTrace(""));
                    Long start = System.currentTimeMillis();
                    DiagnosticID[] insightData = (DiagnosticID[]) ((DiagnosticIF) abstractInsightFinder).getInsightData();
                    Long end = System.currentTimeMillis();
                    if (insightData != null && insightData.length > 0) {
                        InsightThreadLocalUtil.addFinderTimeLog(((DiagnosticIF) abstractInsightFinder).getDescriptiveNameForLog(), (end - start));
                        insightsTracer.updateStats(abstractInsightFinder.getTimeStatsKey(), new LongStats(end - start,true,Operation.UPDATE));
                        insightList.addAll(Arrays.asList(insightData));
                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(abstractInsightFinder.getTimeStatsKey()),new StringTrace("DiagnosticData added"));
                    }
                } catch (Exception ex) {
                    String exceptionMessage = ((ex instanceof NLPException) ? ((NLPException) ex).getErrorMessage() : ex.toString());
                    insightsTracer.exceptionEndMethodAction(InsightStatsUtil.getDisplayStatsConstants(abstractInsightFinder.getTimeStatsKey()), new StringTrace(exceptionMessage));
                    InsightThreadLocalUtil.logError(abstractInsightFinder.getClass().getName(), ex.getMessage());
                }
            }
           long insightFindersEnd=System.currentTimeMillis();
           // The total covers both loops, including finders that failed or returned nothing.
           insightsTracer.updateStats("INSIGHT GENERATOR", new LongStats(insightFindersEnd-insightFindersStart,true,Operation.UPDATE)); 
        }
        insightsTracer.endMethodAction("Diagnostic Insight Executor", new StringTrace(""));
        // The array is sized exactly to the list. When no finder yields anything the result is an
        // empty array, never null.
        return insightList.toArray(new DiagnosticID[insightList.size()]);
    }

 
}
