/*
 * Base for insight producers: each holds the database properties and a tracer, and a subclass
 * builds and returns an Insights result from getInsights.
 */
package com.zoho.nlp.insights;

import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.trace.InsightsTracer;

public abstract class InsightGenerator {
    protected final DBProp dbProp;
    protected Insights insights;
    protected InsightsTracer insightsTracer;

    public InsightGenerator(DBProp dbProp, InsightsTracer insightsTracer) {
        this.dbProp = dbProp;
        this.insightsTracer = insightsTracer;
    }

    public InsightGenerator(DBProp dbProp) {
        this.dbProp = dbProp;
        // A fresh tracer is created when the caller supplies none.
        this.insightsTracer = new InsightsTracer();
    }

    public abstract Insights getInsights();
}
