/*
 * Collects insight finders and runs them, merging their DescriptiveID results into one array.
 * addInsightFinders sorts finders into inherited thread-safe and non-thread-safe lists and hands
 * each one this executor's tracer, so finders must be added before generate runs. In multithreaded
 * mode the thread-safe finders run in parallel, then the others run one at a time on the calling
 * thread; otherwise all of them run sequentially with per-finder tracing and timing stats. In both
 * modes the thread-safe results come first, then the rest.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.visualization.narration.InsightData;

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

public class InsightExecutor extends AbstractInsightExectuor {
    
	private static final Logger LOGGER = Logger.getLogger(
        InsightExecutor.class.getName());
    /**
     * Static and fixed at five threads, so concurrent generate calls from any number of executors
     * share the same five workers.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);

	
	/**
	 * Unboxes useMultiThreading, so passing null throws a NullPointerException.
	 */
	public InsightExecutor( Boolean useMultiThreading, InsightsTracer insightsTracer) {
		super(useMultiThreading.booleanValue(), insightsTracer);
	}
	
	public InsightExecutor(Boolean useMultiThreading) {
		super(useMultiThreading.booleanValue());
	}
	
	
	public void addInsightFinders(DescriptiveIF[] insightFinders) {
		segregateInsightFinders(insightFinders);
	}
	
	
	/**
	 * A null array and null entries are skipped. isThreadSafe is unboxed, so it must not return
	 * null; true sends the finder to the thread-safe list, false to the other.
	 */
	private void segregateInsightFinders(DescriptiveIF[] insightFinders) {
		if (insightFinders != null) {
			for (DescriptiveIF insightFinder : insightFinders) {
				if (insightFinder != null) {
					insightFinder.setInsightsTracer(insightsTracer);
					boolean threadSafe = insightFinder.isThreadSafe();
					if (threadSafe == Boolean.TRUE) {
						threadSafeInsightFinderList.add(insightFinder);
					} else {
						nonThreadSafeInsightFinderList.add(insightFinder);
					}
				}
			}
		}
	}

	/**
	 * The returned array is never null and is empty when no finder yields data. Outside the
	 * parallel tasks only NLPException is caught, so any other exception leaves generate before
	 * the closing endMethodAction.
	 */
	public DescriptiveID[] generate() {
		insightsTracer.startMethodAction("Insight Executor", new StringTrace(""));
		List<DescriptiveID> insightList = new ArrayList<>();
		if (multiThreadingAllowd) {
			try {
				ArrayList taskList = new ArrayList<>();
				for (InsightFinder insightFinder : threadSafeInsightFinderList) {
					Callable insightDataCallable = new InsightDataCallable((DescriptiveIF)insightFinder);
					taskList.add(insightDataCallable);
				}
				List taskResults = null;

				try {
					// invokeAll blocks until every task has finished and returns the futures in
					// task order. If it throws, taskResults stays null and no thread-safe results
					// are collected, but the non-thread-safe finders still run.
					taskResults = EXECUTOR.invokeAll(taskList);
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE, "Exception occured while running executor for finding geo matches", e);
				}
				if (taskResults != null) {
					for (Object testResultObj : taskResults) {
						if (testResultObj != null) {
							Future future = (Future)testResultObj;
							// get rethrows a task's non-NLPException failure as
							// ExecutionException; it is logged and the remaining results are
							// still collected.
							DescriptiveID[] insights = null;
							try {
								// The cast needs the finder to return an array whose runtime type
								// is DescriptiveID[]. If get throws InterruptedException, control
								// jumps to the outer catch, dropping the remaining futures and
								// every non-thread-safe finder.
								insights = (DescriptiveID[]) future.get();
							} catch (ExecutionException e) {
								LOGGER.log(Level.SEVERE, "Exception occured while finding geo matches", e);
							}
							if (insights != null) {
								insightList.addAll(Arrays.asList(insights));
							}
						}
					}
				}
				// finders that are not thread safe run sequentially on the calling thread
				for (InsightFinder insightFinder : nonThreadSafeInsightFinderList) {
					try {
						// No per-finder tracing or stats here, unlike the sequential branch;
						// failures go to InsightThreadLocalUtil.logError keyed by class name.
						InsightData[] insightData = ((DescriptiveIF)insightFinder).getInsightData();
						if (insightData != null) {
							insightList.addAll(Arrays.asList((DescriptiveID[])insightData));
						}
					} catch (NLPException ex) {
						InsightThreadLocalUtil.logError(insightFinder.getClass().getName(), ex.getMessage());
					}
				}


			} catch (InterruptedException e) {
				LOGGER.log(Level.SEVERE, "Exception occured while finding geo matches", e);
			}
		} else {
			long insightFindersStart = System.currentTimeMillis();
			for (InsightFinder insightFinder : threadSafeInsightFinderList) {
				try {
					
					// Tracer actions use the display label derived from the finder's time-stats
					// key, while updateStats takes the raw key.
					insightsTracer.startMethodAction( InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()) , new StringTrace(""));
					Long start = System.currentTimeMillis();
					DescriptiveID[] insightData = ((DescriptiveID[])((DescriptiveIF)insightFinder).getInsightData());
					Long end = System.currentTimeMillis();
					// The time log and the added-data message happen only for non-empty results,
					// but the stats update below runs for every finder that returns normally. For
					// example, start 1000 and end 1040 with an empty array still adds 40 ms to
					// that finder's key.
					if (insightData != null && insightData.length > 0) {
						InsightThreadLocalUtil.addFinderTimeLog(((DescriptiveIF)insightFinder).getDescriptiveNameForLog(), (end-start) );
						insightList.addAll(Arrays.asList(insightData));
						insightsTracer.addMessageAction( InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()) , new StringTrace("InsightData added"));
					}
					insightsTracer.endMethodAction( InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()) , new StringTrace(""));
					insightsTracer.updateStats(insightFinder.getTimeStatsKey(), new LongStats(end-start , true, Operation.UPDATE));
				} catch (NLPException ex) {
					// A failing finder gets an exception end action and an error log but no stats
					// update, and the loop continues with the next finder.
					insightsTracer.exceptionEndMethodAction( InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()) , new StringTrace(ex.getErrorMessage()));
					InsightThreadLocalUtil.logError(insightFinder.getClass().getName(), ex.getMessage());
				}
			}
			for (InsightFinder insightFinder : nonThreadSafeInsightFinderList) {
				try {
					insightsTracer.startMethodAction( InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()) , new StringTrace(""));
					Long start = System.currentTimeMillis();
					DescriptiveID[] insightData = ((DescriptiveID[])((DescriptiveIF)insightFinder).getInsightData());
					Long end = System.currentTimeMillis();
					if (insightData != null && insightData.length > 0) {
						InsightThreadLocalUtil.addFinderTimeLog(((DescriptiveIF)insightFinder).getDescriptiveNameForLog(), (end-start));
						insightList.addAll(Arrays.asList(insightData));
						insightsTracer.addMessageAction( InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()) , new StringTrace("InsightData added"));
					}
					insightsTracer.endMethodAction( InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()) , new StringTrace(""));
					insightsTracer.updateStats(insightFinder.getTimeStatsKey(), new LongStats(end-start , true, Operation.UPDATE));
				} catch (NLPException ex) {
					insightsTracer.exceptionEndMethodAction( InsightStatsUtil.getDisplayStatsConstants(insightFinder.getTimeStatsKey()) , new StringTrace(ex.getErrorMessage()));
					InsightThreadLocalUtil.logError(insightFinder.getClass().getName(), ex.getMessage());
				}
			}
			long insightFindersEnd = System.currentTimeMillis();
			// Total time of both loops, for example 5000 to 5120 giving 120 ms, is recorded only
			// in this sequential branch.
			insightsTracer.updateStats("INSIGHT GENERATOR", new LongStats(insightFindersEnd - insightFindersStart , true, Operation.UPDATE));
		}
		
		insightsTracer.endMethodAction("Insight Executor", new StringTrace(""));
		return insightList.toArray(new DescriptiveID[insightList.size()]);
	}
	

	
}
