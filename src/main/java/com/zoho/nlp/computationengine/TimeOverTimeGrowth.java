/*
 * Growth result that pairs a fixed map from category to a string pair with two parts set later: a
 * map of TimeFrameGrowth per key, and the data points. getPrevDateValue walks the first row list
 * of the first data-point pair to find the entry just before a given date.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.List;
import java.util.Map;

public class TimeOverTimeGrowth extends ComputationResult {
    private final Map<String, ComputationPair<String, String>> categoryGrowthMap;

    private Map<String, TimeFrameGrowth> timeFrameGrowthMap;

    private List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints;

    public TimeOverTimeGrowth(Meta meta, OngoingDateDetails ongoingDateDetails, Map<String, ComputationPair<String, String>> categoryGrowthMap) {
        super(meta, ongoingDateDetails);
        this.categoryGrowthMap = categoryGrowthMap;
    }

    public List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> getDataPoints() {
        return dataPoints;
    }

    public void setDataPoints(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public Map<String, ComputationPair<String, String>> getCategoryGrowthMap() {
        return categoryGrowthMap;
    }

    public Map<String, TimeFrameGrowth> getTimeFrameGrowthMap() {
        return timeFrameGrowthMap;
    }

    public void setTimeFrameGrowthMap(Map<String, TimeFrameGrowth> timeFrameGrowthMap) {
        this.timeFrameGrowthMap = timeFrameGrowthMap;
    }

    /**
     * Returns the first-column value of the row just before the first row whose first column
     * equals date, and returns null when date matches the first row.
     */
    public String getPrevDateValue(String date) {
        String prev = null;

        // Requires setDataPoints to have been called with at least one pair that holds at least
        // one row list; only that first list is scanned.
        for (Object[] dataPoints : this.dataPoints.get(0).getSecond().get(0)){
            // date.equals uses Object equality, so a first column stored as a Long never matches a
            // String date, even when both print the same.
            if (date.equals(dataPoints[0])) {
                return prev;
            }
            // Converted with String.valueOf, so a null cell becomes the string "null".
            prev = String.valueOf(dataPoints[0]);
        }

        // When nothing matches, the result is the last row's first value, or null for an empty
        // list. For rows a, b, c the method gives null for a, a for b, b for c, and c for an
        // absent date.
        return prev;
    }
}
