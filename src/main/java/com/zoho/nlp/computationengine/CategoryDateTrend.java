/*
 * Holds a Trend per category, plus a date range and the best and worst categories with their
 * percentages. Only the trend map comes through the constructor; the rest are filled in afterwards
 * through setters. The three list methods split the category names by the trend type each Trend
 * reports: up, down or flat.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryDateTrend extends ComputationResult {

    private final Map<String, Trend> categoryTrendMap;
    /**
     * These stay null until their setters run. Best and worst are lists, so more than one category
     * can be recorded for a percentage.
     */
    private ComputationPair<String, String> dateRange;
    private Double bestCatPct;
    private Double worstCatPct;
    private List<String> bestCat;
    private List<String> worstCat;

    public CategoryDateTrend(Meta meta, OngoingDateDetails ongoingDateDetails,
            Map<String, Trend> categoryTrendMap) {
        super(meta, ongoingDateDetails);
        this.categoryTrendMap = categoryTrendMap;
    }

    public ComputationPair<String, String> getDateRange() {
        return dateRange;
    }

    public Map<String, Trend> getCategoryTrendMap() {
        return categoryTrendMap;
    }

    public List<String> getBestCat() {
        return bestCat;
    }

    public void setBestCat(List<String> bestCat) {
        this.bestCat = bestCat;
    }

    public Double getBestCatPct() {
        return bestCatPct;
    }

    public void setBestCatPct(Double bestCatPct) {
        this.bestCatPct = bestCatPct;
    }

    public List<String> getWorstCat() {
        return worstCat;
    }

    public void setWorstCat(List<String> worstCat) {
        this.worstCat = worstCat;
    }

    public Double getWorstCatPct() {
        return worstCatPct;
    }

    public void setWorstCatPct(Double worstCatPct) {
        this.worstCatPct = worstCatPct;
    }

    /**
     * Builds a new list on each call, in the map's key iteration order. A category mapped to a
     * null Trend throws NullPointerException.
     */
    public List<String> getUpTrendList() {
        List<String> upTrendList = new ArrayList<String>();
        for (String key : this.categoryTrendMap.keySet()) {
            if (this.categoryTrendMap.get(key).getTrendType() == TrendType.UPTREND) {
                upTrendList.add(key);
            }
        }
        return upTrendList;
    }
    
    /**
     * The same scan as getUpTrendList, keeping DOWNTREND entries. Each category's single trend
     * type is compared once, so a name lands in at most one of the three lists.
     */
    public List<String> getDownTrendList() {        
        List<String> downTrendList = new ArrayList<String>();
        for (String key : this.categoryTrendMap.keySet()) {
            if (this.categoryTrendMap.get(key).getTrendType() == TrendType.DOWNTREND) {
                downTrendList.add(key);
            }
        }
        return downTrendList;
    }

    public void setDateRange(ComputationPair<String, String> dateRange) {
        this.dateRange = dateRange;
    }

    /**
     * Flat trends are reported as no change. Categories whose type is none of the three checked
     * values appear in no list.
     */
    public List<String> getNoChangeTrendList() {
        List<String> noChangeTrendList = new ArrayList<String>();
        for (String key : this.categoryTrendMap.keySet()) {
            if (this.categoryTrendMap.get(key).getTrendType() == TrendType.FLAT) {
                noChangeTrendList.add(key);
            }
        }
        return noChangeTrendList;
    }

}
