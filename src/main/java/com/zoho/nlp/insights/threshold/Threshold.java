/*
 * Describes one threshold: a name, whether it applies to the whole table or per cell, an optional
 * static or dynamic type, and the Function it is evaluated with. The identity fields are fixed at
 * construction. The static value, the measure and the per-cell value map are filled in later
 * through setters and stay null until set.
 */
package com.zoho.nlp.insights.threshold;

import com.zoho.nlp.function.Function;

import java.util.Map;

public class Threshold {

    public enum Scope {
        ENTIRE_TABLE,
        PER_CELL
    }
    public enum ThresholdType {
        STATIC_THRESHOLD,DYNAMIC_THRESHOLD
    }
    private final String thresholdName;
    private final Scope scope;
    private final Function function;

    private final ThresholdType thresholdType;

    private Double thesholdStaticValue;

    private ThresholdMeasure thresholdMeasure;

    /**
     * Stays null until setThresholdValuesPerCell is called; the map reference is kept as given, so
     * later changes by the caller show through here.
     */
    private Map<String,Double> thresholdValuesPerCell;

    public Threshold(String thresholdName, Scope scope,  ThresholdType thresholdType, Function function) {
        this.thresholdName = thresholdName;
        this.scope = scope;
        this.thresholdType=thresholdType;
        this.function = function;
    }

    /**
     * Leaves the type null, so code reading getThresholdType must handle a threshold that is
     * neither static nor dynamic.
     */
    public Threshold(String thresholdName, Scope scope, Function function) {
        this.thresholdName = thresholdName;
        this.scope = scope;
        this.function = function;
        this.thresholdType = null;
    }

    public String getThresholdName() {
        return thresholdName;
    }

    public Scope getScope() {
        return scope;
    }

    public ThresholdType getThresholdType() {
        return thresholdType;
    }

    public Double getThesholdStaticValue() {
        return thesholdStaticValue;
    }

    public void setThesholdStaticValue(Double thesholdStaticValue) {
        this.thesholdStaticValue = thesholdStaticValue;
    }

    public Function getFunction() {
        return function;
    }

    public ThresholdMeasure getThresholdMeasure() {
        return thresholdMeasure;
    }

    public void setThresholdMeasure(ThresholdMeasure thresholdMeasure) {
        this.thresholdMeasure = thresholdMeasure;
    }

    public Map<String, Double> getThresholdValuesPerCell() {
        return thresholdValuesPerCell;
    }

    public void setThresholdValuesPerCell(Map<String, Double> thresholdValuesPerCell) {
        this.thresholdValuesPerCell = thresholdValuesPerCell;
    }
}
