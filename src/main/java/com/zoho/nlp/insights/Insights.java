/*
 * Abstract container for the result of an insight run: the constructor takes the insight data
 * array, while timing stats, error log, overall configuration and database details are attached
 * afterwards through setters and stay null until set.
 */
package com.zoho.nlp.insights;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.exception.ErrorLog;
import com.zoho.nlp.visualization.narration.InsightData;

public abstract class Insights {
    protected InsightStats timeStats;
    protected ErrorLog errorLog;
    protected InsightsOverallConf abstractInsightsOverallConfiguration;
    protected InsightData[] abstractVisualizationData;
    protected DBDetails dbDetails;

    /**
     * Stores the array reference itself, so getInsightData returns that same array.
     */
    public Insights( InsightData[] abstractVisualizationData) {
        this.abstractVisualizationData = abstractVisualizationData;
    }

    public void setTimeStats(InsightStats timeStats) {
        this.timeStats = timeStats;
    }

    public void setErrorLog(ErrorLog errorLog) {
        this.errorLog = errorLog;
    }

    public void setInsightConfiguration(InsightsOverallConf abstractInsightsOverallConfiguration) {
        this.abstractInsightsOverallConfiguration = abstractInsightsOverallConfiguration;
    }

    public InsightData[] getInsightData() {
        return abstractVisualizationData;
    }

    public InsightStats getTimeStats() {
        return timeStats;
    }

    public ErrorLog getErrorLog() {
        return errorLog;
    }

    public InsightsOverallConf getAbstractInsightsOverallConfiguration() {
        return abstractInsightsOverallConfiguration;
    }

    public DBDetails getDbDetails() {
        return dbDetails;
    }

    public void setDbDetails(DBDetails dbDetails) {
        this.dbDetails = dbDetails;
    }

    /**
     * Returns null rather than 0 when no array was given; an empty array gives 0, so callers must
     * check for null before unboxing.
     */
    public Integer getInsightDataCount() {
        if (abstractVisualizationData != null) {
            return abstractVisualizationData.length;
        }
        return null;
    }

}
