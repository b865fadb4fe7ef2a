/*
 * Base for insight executors that holds a flag saying whether multithreading is allowed, two
 * finder lists split by thread safety, and a tracer. Both constructors start with empty lists,
 * which subclasses fill through the protected fields. The two-argument form shares the caller's
 * tracer, while the one-argument form creates its own.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.trace.InsightsTracer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base insight executor which keeps the lists of thread safe and non thread safe
 * insight finders along with the tracer.
 * 
 */
public class AbstractInsightExectuor {
	protected boolean multiThreadingAllowd;
	protected List<InsightFinder> threadSafeInsightFinderList;
	/**
	 * Finders are kept apart from the thread-safe list so each group can be handled on its own.
	 */
	protected List<InsightFinder> nonThreadSafeInsightFinderList;
	protected InsightsTracer insightsTracer;

	public AbstractInsightExectuor(boolean multiThreadingAllowd, InsightsTracer insightsTracer) {
		this.multiThreadingAllowd = multiThreadingAllowd;
		threadSafeInsightFinderList = new ArrayList<InsightFinder>();
		nonThreadSafeInsightFinderList = new ArrayList<InsightFinder>();
		this.insightsTracer = insightsTracer;
	}

	public AbstractInsightExectuor(boolean multiThreadingAllowd) {
		this.multiThreadingAllowd = multiThreadingAllowd;
		threadSafeInsightFinderList = new ArrayList<InsightFinder>();
		nonThreadSafeInsightFinderList = new ArrayList<InsightFinder>();
		// A new tracer here means the executor's timings are not shared with any other tracer.
		insightsTracer = new InsightsTracer();
	}

	/**
	 * @return multiThreadingAllowd
	 */
	public boolean isMultiThreadingAllowd() {
		return multiThreadingAllowd;
	}
}
