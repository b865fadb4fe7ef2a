/*
 * Peak-and-valley result whose minimum and maximum values are fixed as strings at construction.
 * The average, the dates of the minimum and maximum, and the data points are filled in afterwards
 * through setters. Every field except the two extremes stays null until its setter runs, so
 * readers must check for null.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.List;

public class PeakValley extends ComputationResult {
    private final String minValue;
    private final String maxValue;
    /**
     * The average and both date lists are mutable, and the dates are held in lists, so several
     * dates can be recorded for one extreme value.
     */
    private String avgValue;
    private List<String> minDates;
    private List<String> maxDates;

    /**
     * Same pair shape as in the other results here: an array of columns together with the row
     * lists that belong to it.
     */
    private List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints;

    public PeakValley(Meta meta, OngoingDateDetails ongoingDateDetails, String minValue, String maxValue) {
        super(meta, ongoingDateDetails);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> getDataPoints() {
        return dataPoints;
    }

    public void setDataPoints(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(String avgValue) {
        this.avgValue = avgValue;
    }

    public List<String> getMinDates() {
        return minDates;
    }

    public void setMinDates(List<String> minDates) {
        this.minDates = minDates;
    }

    public List<String> getMaxDates() {
        return maxDates;
    }

    public void setMaxDates(List<String> maxDates) {
        this.maxDates = maxDates;
    }
}
