/*
 * Pairs an integer confidence with a TrendFilter; both are set only in the constructor and have
 * getters but no setters.
 */
package com.zoho.nlp.dataholder;

public class RAZTrend {
    int confidence;

    TrendFilter trendFilter;

    public RAZTrend(int confidence, TrendFilter trendFilter) {
        this.confidence = confidence;
        this.trendFilter = trendFilter;
    }

    public int getConfidence() {
        return confidence;
    }

    public TrendFilter getTrendFilter() {
        return trendFilter;
    }
}
