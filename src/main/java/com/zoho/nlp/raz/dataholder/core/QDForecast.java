/*
 * Holds one forecast entity of a query: tokens, span and id go to the base class with type
 * FORECAST, alongside the measure, date-criteria and date-function entities it refers to, a map of
 * span lists keyed by string, extracted future date criteria and complex-query concept details.
 * Every constructor passes through the three-argument one, so each instance is typed FORECAST and
 * starts with isConsidered TRUE. Getters and setters hand over the stored arrays and lists
 * themselves, so changes made through one reference show through the other.
 */
package com.zoho.nlp.raz.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;

import java.util.ArrayList;
import java.util.HashMap;

import opennlp.tools.util.Span;

public class QDForecast extends QDEntityInfo {

    QDEntityInfo[]                     measureEntityInfoArr;

    /**
     * Written under fde; JsonTypeInfo records each element's type name so the concrete subclass
     * can be rebuilt when the JSON is read back.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
    @JsonProperty("fde")
    QDEntityInfo[]                     dateCriteriaEntityInfoArr;

    /**
     * Handled the same way as the date-criteria array, under ffe.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
    @JsonProperty("ffe")
    QDEntityInfo[]                     dateFunctionEntityInfoArr;

    /**
     * Set only by the four-argument constructor and has no setter, so instances built any other
     * way keep it null.
     */
    HashMap<String, ArrayList<Span>>   forecastEntitiesMap;
    ArrayList<ForeCastDateCriteria>    extractedFutureDatesArr;
    /**
     * TRUE after any constructor; only setIsConsidered changes it.
     */
    Boolean                            isConsidered;
    ComplexQueryConceptDetails         complexQueryConceptDetails;

    /**
     * Passes null for id, tokens and span while still setting type FORECAST and isConsidered.
     */
    public QDForecast() {
        this(null, null, null);
    }

    public QDForecast(Integer id, String[] tokensArr, Span nerSpan) {
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
        super.setId(id);
        super.setEntityType(RAZQDEntityType.FORECAST);
        this.isConsidered = Boolean.TRUE;
    }

    public QDForecast(Integer id, String[] tokensArr, Span nerSpan, HashMap<String, ArrayList<Span>> forecastEntitiesMap) {
        this(id, tokensArr, nerSpan);
        this.forecastEntitiesMap = forecastEntitiesMap;
    }

    /**
     * Keeps forecastEntitiesMap null; the three arrays are stored as passed, not copied.
     */
    public QDForecast(Integer id, String[] tokensArr, Span nerSpan, QDEntityInfo[] measureEntityInfoArr, QDEntityInfo[] dateCriteriaEntityInfoArr,
                      QDEntityInfo[] dateFunctionEntityInfoArr) {
        this(id, tokensArr, nerSpan);
        this.measureEntityInfoArr = measureEntityInfoArr;
        this.dateCriteriaEntityInfoArr = dateCriteriaEntityInfoArr;
        this.dateFunctionEntityInfoArr = dateFunctionEntityInfoArr;
    }

    public QDEntityInfo[] getMeasureEntityInfoArr() {
        return measureEntityInfoArr;
    }

    public QDEntityInfo[] getDateCriteriaEntityInfoArr() {
        return dateCriteriaEntityInfoArr;
    }

    public QDEntityInfo[] getDateFunctionEntityInfoArr() {
        return dateFunctionEntityInfoArr;
    }

    public HashMap<String, ArrayList<Span>> getForecastEntitiesMap() {
        return this.forecastEntitiesMap;
    }

    public void setMeasureEntityInfoArr(QDEntityInfo[] measureEntityInfoArr) {
        this.measureEntityInfoArr = measureEntityInfoArr;
    }

    public void setDateCriteriaEntityInfoArr(QDEntityInfo[] dateCriteriaEntityInfoArr) {
        this.dateCriteriaEntityInfoArr = dateCriteriaEntityInfoArr;
    }

    public void setDateFunctionEntityInfoArr(QDEntityInfo[] dateFunctionEntityInfoArr) {
        this.dateFunctionEntityInfoArr = dateFunctionEntityInfoArr;
    }

    public ArrayList<ForeCastDateCriteria> getExtractedFutureDatesArr() {
        return extractedFutureDatesArr;
    }

    public void setExtractedFutureDatesArr(ArrayList<ForeCastDateCriteria> extractedFutureDatesArr) {
        this.extractedFutureDatesArr = extractedFutureDatesArr;
    }

    public Boolean getIsConsidered() {
        return isConsidered;
    }

    public void setIsConsidered(Boolean isConsidered) {
        this.isConsidered = isConsidered;
    }

    public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
        return complexQueryConceptDetails;
    }

    public void setComplexQueryConceptDetails(ComplexQueryConceptDetails complexQueryConceptDetails) {
        this.complexQueryConceptDetails = complexQueryConceptDetails;
    }

}
