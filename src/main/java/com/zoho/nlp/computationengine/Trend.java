/*
 * Trend result whose Finder.TrendType is fixed at construction. The percentage change, trend
 * strength, category date range, trend points and data points are all set afterwards, and each
 * stays null until its setter runs. Trend points are a single pair of columns with row lists,
 * while data points are a list of such pairs.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.List;

public class Trend extends ComputationResult {
    private final TrendType trendType;

    /**
     * Boxed Doubles, so an unset value stays null instead of reading as zero.
     */
    private Double changeInPct;
    private Double trendStrength;

    /**
     * A pair of Long values, unlike the string ranges used in TimeFrameGrowth.
     */
    private ComputationPair<Long, Long> categoryDateRange;
    private ComputationPair<ComputationColumn[], List<List<Object[]>>> trendPoints;
    private List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints;

    /**
     * The parameter is named trend but stored as trendType, and it is not checked for null.
     */
    public Trend(Meta meta, OngoingDateDetails ongoingDateDetails, TrendType trend) {
        super(meta, ongoingDateDetails);
        this.trendType = trend;
    }

    public ComputationPair<ComputationColumn[], List<List<Object[]>>> getTrendPoints() {
        return trendPoints;
    }

    public void setTrendPoints(ComputationPair<ComputationColumn[], List<List<Object[]>>> trendPoints) {
        this.trendPoints = trendPoints;
    }

    public List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> getDataPoints() {
        return dataPoints;
    }

    public void setDataPoints(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public TrendType getTrendType() {
        return trendType;
    }

    public Double getChangeInPct() {
        return changeInPct;
    }

    public void setChangeInPct(Double changeInPct) {
        this.changeInPct = changeInPct;
    }

    public ComputationPair<Long, Long> getCategoryDateRange() {
        return categoryDateRange;
    }

    public void setCategoryDateRange(ComputationPair<Long, Long> categoryDateRange) {
        this.categoryDateRange = categoryDateRange;
    }

    public Double getTrendStrength() {
        return trendStrength;
    }

    public void setTrendStrength(Double trendStrength) {
        this.trendStrength = trendStrength;
    }
}
