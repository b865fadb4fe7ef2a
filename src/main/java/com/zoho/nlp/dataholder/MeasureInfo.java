/*
 * Carries a measure entity: the inherited entity details plus a window function name and its span,
 * sort type, forecast, trend, concept type and correlation type. Plain setters store values as
 * given, and setWindowFunction sets the name and span together. equals compares table, column,
 * function and window function names ignoring case and the formula flag by value, and hashCode
 * returns a constant so it stays consistent with that case-insensitive match.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.concepts.ConceptType;

import java.util.Objects;

import opennlp.tools.util.Span;

public class MeasureInfo extends EntityInfo {

    private SortType sortType;
    private String windowFunction;
    private Span windowFunctionSpan;
    NLPForecast forecast;
    RAZTrend trend;
    ConceptType conceptType;
    CorrelationType correlationType;

    public MeasureInfo(MetaDataInfo columnDetails, String function, Boolean isFormulaColumn, Boolean isExplicitEntity, Span columnSpan, Span columnFunctionSpan) {
        super(columnDetails, function, isFormulaColumn, isExplicitEntity, columnSpan, columnFunctionSpan);
    }

    /**
     * The name and the span are set as a pair, so neither can be changed alone here.
     */
    public void setWindowFunction(String windowFunction, Span windowFunctionSpan) {
        this.windowFunction = windowFunction;
        this.windowFunctionSpan = windowFunctionSpan;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public SortType getSortType() {
        return this.sortType;
    }
    
    public CorrelationType getCorrelationType() {
    	return this.correlationType;
    }
    
    public void setCorrelationType(CorrelationType correlationType) {
    	this.correlationType = correlationType;
    }

    public String getWindowFunction() {
        return windowFunction;
    }

    public Span getWindowFunctionSpan() {
        return windowFunctionSpan;
    }

    public NLPForecast getForecast() {
        return forecast;
    }

    public void setForecast(NLPForecast forecast) {
        this.forecast = forecast;
    }

    public RAZTrend getTrend() {
        return trend;
    }

    public void setTrend(RAZTrend trend) {
        this.trend = trend;
    }

    public ConceptType getConceptType() {
        return conceptType;
    }

    public void setConceptType(ConceptType conceptType) {
        this.conceptType = conceptType;
    }

    /**
     * Each field matches when both sides are null, or both are non-null and equal; table, column,
     * function and window function compare ignoring case, the formula flag by value. Example:
     * table "Sales" with function "SUM" equals table "sales" with function "sum" when the other
     * fields agree, but a null formula flag against FALSE is a mismatch.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MeasureInfo) {
            MeasureInfo measureInfo = (MeasureInfo) obj;
            // On this side the table, column, function and formula flag are the inherited fields
            // read directly, while the other side is read through its getters.
            String tableName = measureInfo.getTableName();
            String columnName = measureInfo.getColumnName();
            String function = measureInfo.getFunction();
            Boolean isFormulaCol = measureInfo.isFormulaColumn();
            String windowFunction = measureInfo.getWindowFunction();
            Boolean tableEqual = Boolean.FALSE;
            Boolean columnEqual = Boolean.FALSE;
            Boolean functionEqual = Boolean.FALSE;
            Boolean formulaColEqual = Boolean.FALSE;
            Boolean windowFunEqual = Boolean.FALSE;
            if ((tableName != null && this.tableName != null && tableName.equalsIgnoreCase(this.tableName)) || (tableName == null && this.tableName == null)) {
                tableEqual = Boolean.TRUE;
            }
            if ((columnName != null && this.columnName != null && columnName.equalsIgnoreCase(this.columnName)) || (columnName == null && this.columnName == null)) {
                columnEqual = Boolean.TRUE;
            }
            if ((function != null && this.function != null && function.equalsIgnoreCase(this.function)) || (function == null && this.function == null)) {
                functionEqual = Boolean.TRUE;
            } 
            if ((windowFunction != null && this.windowFunction != null && windowFunction.equalsIgnoreCase(this.windowFunction)) || (windowFunction == null && this.windowFunction == null)) {
                windowFunEqual = Boolean.TRUE;
            } 
            if ((isFormulaCol != null && this.isFormulaColumn != null && Objects.equals(isFormulaCol, this.isFormulaColumn)) || (isFormulaCol == null && this.isFormulaColumn == null)) {
                formulaColEqual = Boolean.TRUE;
            }
            // Sort type, spans, forecast, trend, concept type and correlation type play no part in
            // equality.
            return tableEqual && columnEqual && functionEqual && formulaColEqual && windowFunEqual;
        }
        return false;
    }

    private Boolean areWindowFunctionsEqual(String windowFunction1, String windowFunction2)
    {
        if(windowFunction1 == null && windowFunction2 == null)
        {
            return Boolean.TRUE;
        }
        else if (windowFunction1 == null && windowFunction2 != null)
        {
            return Boolean.FALSE;
        }
        else if (windowFunction1 != null && windowFunction2 == null)
        {
            return Boolean.FALSE;
        }
        else
        {
            return windowFunction1.equals(windowFunction2);
        }
        
    }

    /**
     * A constant hash keeps equal instances, including ones that differ only in letter case, on
     * equal hashes; every MeasureInfo falls into the same hash bucket.
     */
    @Override
    public int hashCode() {
        return 7;
    }
}
