package com.zoho.nlp.computationengine.dataprocessor;

import com.zoho.nlp.computationengine.datahandler.DBProperties;
import com.zoho.nlp.insights.trace.InsightsTracer;

/**
 * The in-memory processor backed by SQLite; CESQLiteDataProcessorImpl writes the queries. The
 * tracer counts the queries served from SQLite and from the cache.
 */
public abstract class CESQLiteDataProcessor extends CEInmemoryDataProcessor {

    private InsightsTracer insightsTracer;

    public CESQLiteDataProcessor(DBProperties properties, InsightsTracer insightsTracer) {
        setProperties(properties);
        this.insightsTracer = insightsTracer;
    }

    /**
     * Without a tracer of the caller's, the processor makes its own, so the query counts can
     * always be recorded.
     */
    public CESQLiteDataProcessor(DBProperties properties) {
        this(properties, new InsightsTracer());
    }

    /**
     * The properties stay null here until setProperties is called.
     */
    public CESQLiteDataProcessor(InsightsTracer insightsTracer) {
        // A null tracer is kept as given, unlike the constructors that make their own.
        this.insightsTracer = insightsTracer;
    }

    public CESQLiteDataProcessor() {
        // The properties start as null here too.
        this(null, new InsightsTracer());
    }

    public InsightsTracer getInsightsTracer() {
        return insightsTracer;
    }
}
