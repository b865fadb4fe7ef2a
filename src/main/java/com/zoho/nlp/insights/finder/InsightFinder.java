/*
 * Abstract base for insight finders. It holds the database properties, an optional configuration
 * and a tracer, and leaves subclasses to state whether they are thread safe, how they are named in
 * logs and stats, and how they produce InsightData.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.visualization.narration.InsightData;

public abstract  class InsightFinder {
    
    protected final DBProp dbProp;
    protected final InsightConf insightConfig;
    protected InsightsTracer insightsTracer;

    public InsightFinder(InsightConf insightConfig,DBProp dbProp) {
        this.insightConfig = insightConfig;
        this.dbProp = dbProp;
        this.insightsTracer = new InsightsTracer();
    }
    
    /**
     * insightConfig stays null with this constructor, so subclasses built through it cannot read a
     * configuration from it.
     */
    public InsightFinder(DBProp dbProp) {
        this.insightConfig = null;
        this.dbProp = dbProp;
        this.insightsTracer = new InsightsTracer();
    }
    
    public DBProp getDbProp() {
        return dbProp;
    }
    
    /**
     * Replaces the default tracer built in the constructor; InsightExecutor calls this so each
     * finder reports into the executor's tracer.
     */
    public void setInsightsTracer(InsightsTracer insightsTracer) {
        this.insightsTracer = insightsTracer;
    }

    
    public abstract Boolean isThreadSafe();
    
    public abstract String getInsightCategoryLabel();
    
    public abstract String getInsightSubCategoryLabel();
    
    public abstract String getDescriptiveNameForLog();
    
    public abstract String getTimeStatsKey();
    
    public abstract InsightData[] getInsightData() throws Exception;

}
