/*
 * Mutable result for growth across categories. The constructor sets only the meta and ongoing-date
 * details; every other field is filled through setters by whatever builds the result. It records
 * the largest positive and negative change, both as a Numeric value and as a Double percentage,
 * along with the categories reaching each. It also holds percentage maps keyed by category, a
 * nested date and category growth table, and the data points behind the figures.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.genericnumber.Numeric;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryGrowth extends ComputationResult {

    /**
     * Sets of string pairs hold the categories that reach each extreme. A set allows several
     * categories to be recorded against one largest value and drops exact duplicate pairs.
     */
    private Set<ComputationPair<String, String>> largestPositiveChangeInValueCat;
    private Set<ComputationPair<String, String>> largestPositiveChangeInPctCat;
    /**
     * The largest positive change, as a Numeric and as a percentage. Both stay null until set, so
     * readers must handle the null case.
     */
    private Numeric largestPositiveChangeInValue;
    private Double largestPositiveChangeInPct;
    private Set<ComputationPair<String, String>> largestNegativeChangeInValueCat;
    private Set<ComputationPair<String, String>> largestNegativeChangeInPctCat;
    /**
     * Explicitly null, which is the same default the other fields get implicitly. A result with no
     * negative change keeps them null.
     */
    private Numeric largestNegativeChangeInValue = null;
    private Double largestNegativeChangeInPct = null;
    /**
     * Maps keyed by category name, each holding a Double with a String, for the largest positive
     * and negative percentage changes.
     */
    private Map<String, ComputationPair<Double, String>> largestPostiveChangePctCatMap;
    private Map<String, ComputationPair<Double, String>> largestNegativeChangePctCatMap;
    /**
     * A map of maps keyed by two strings. Each entry holds a Numeric with a Double, the same
     * pairing as the largest value change and percentage fields.
     */
    private Map<String, Map<String, ComputationPair<Numeric, Double>>> dateVSCatVSGrowth;
    /**
     * Each data point pairs a ComputationColumn array with rows grouped as lists of Object arrays.
     * The same shape is kept per category name in categoryDataPoints.
     */
    private List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints;
    private Map<String, List<ComputationPair<ComputationColumn[], List<List<Object[]>>>>> categoryDataPoints;

    /**
     * None of the getters or setters copy anything. Callers share the collections and Numeric
     * objects with this result, so mutating a returned map or list changes it here.
     */
    public List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> getDataPoints() {
        return dataPoints;
    }

    public void setDataPoints(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public Map<String, List<ComputationPair<ComputationColumn[], List<List<Object[]>>>>> getCategoryDataPoints() {
        return categoryDataPoints;
    }

    public void setCategoryDataPoints(
            Map<String, List<ComputationPair<ComputationColumn[], List<List<Object[]>>>>> categoryDataPoints) {
        this.categoryDataPoints = categoryDataPoints;
    }

    /**
     * Requires only meta and ongoing-date details. A freshly built instance returns null from
     * every other getter until the matching setter has run.
     */
    public CategoryGrowth(Meta meta, OngoingDateDetails ongoingDateDetails) {
        super(meta, ongoingDateDetails);
    }

    public Set<ComputationPair<String, String>> getLargestPositiveChangeInValueCat() {
        return largestPositiveChangeInValueCat;
    }

    public void setLargestPositiveChangeInValueCat(
            Set<ComputationPair<String, String>> largestPositiveChangeInValueCat) {
        this.largestPositiveChangeInValueCat = largestPositiveChangeInValueCat;
    }

    public Set<ComputationPair<String, String>> getLargestPositiveChangeInPctCat() {
        return largestPositiveChangeInPctCat;
    }

    public void setLargestPositiveChangeInPctCat(
            Set<ComputationPair<String, String>> largestPositiveChangeInPctCat) {
        this.largestPositiveChangeInPctCat = largestPositiveChangeInPctCat;
    }

    public Numeric getLargestPositiveChangeInValue() {
        return largestPositiveChangeInValue;
    }

    public void setLargestPositiveChangeInValue(Numeric largestPositiveChangeInValue) {
        this.largestPositiveChangeInValue = largestPositiveChangeInValue;
    }

    public Double getLargestPositiveChangeInPct() {
        return largestPositiveChangeInPct;
    }

    public void setLargestPositiveChangeInPct(Double largestPositiveChangeInPct) {
        this.largestPositiveChangeInPct = largestPositiveChangeInPct;
    }

    public Set<ComputationPair<String, String>> getLargestNegativeChangeInValueCat() {
        return largestNegativeChangeInValueCat;
    }

    public void setLargestNegativeChangeInValueCat(
            Set<ComputationPair<String, String>> largestNegativeChangeInValueCat) {
        this.largestNegativeChangeInValueCat = largestNegativeChangeInValueCat;
    }

    public Set<ComputationPair<String, String>> getLargestNegativeChangeInPctCat() {
        return largestNegativeChangeInPctCat;
    }

    public void setLargestNegativeChangeInPctCat(
            Set<ComputationPair<String, String>> largestNegativeChangeInPctCat) {
        this.largestNegativeChangeInPctCat = largestNegativeChangeInPctCat;
    }

    public Numeric getLargestNegativeChangeInValue() {
        return largestNegativeChangeInValue;
    }

    public void setLargestNegativeChangeInValue(Numeric largestNegativeChangeInValue) {
        this.largestNegativeChangeInValue = largestNegativeChangeInValue;
    }

    public Double getLargestNegativeChangeInPct() {
        return largestNegativeChangeInPct;
    }

    public void setLargestNegativeChangeInPct(Double largestNegativeChangeInPct) {
        this.largestNegativeChangeInPct = largestNegativeChangeInPct;
    }

    public Map<String, ComputationPair<Double, String>> getLargestPostiveChangePctCatMap() {
        return largestPostiveChangePctCatMap;
    }

    public void setLargestPostiveChangePctCatMap(
            Map<String, ComputationPair<Double, String>> largestPostiveChangePctCatMap) {
        this.largestPostiveChangePctCatMap = largestPostiveChangePctCatMap;
    }

    public Map<String, ComputationPair<Double, String>> getLargestNegativeChangePctCatMap() {
        return largestNegativeChangePctCatMap;
    }

    public void setLargestNegativeChangePctCatMap(
            Map<String, ComputationPair<Double, String>> largestNegativeChangePctCatMap) {
        this.largestNegativeChangePctCatMap = largestNegativeChangePctCatMap;
    }

    public Map<String, Map<String, ComputationPair<Numeric, Double>>> getDateVSCatVSGrowth() {
        return dateVSCatVSGrowth;
    }

    public void setDateVSCatVSGrowth(Map<String, Map<String, ComputationPair<Numeric, Double>>> dateVSCatVSGrowth) {
        this.dateVSCatVSGrowth = dateVSCatVSGrowth;
    }

}
