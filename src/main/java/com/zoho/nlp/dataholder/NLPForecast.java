package com.zoho.nlp.dataholder;

import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;

/**
 * Forecast request: how far ahead to project, how many trailing periods to ignore, and a
 * confidence value.
 */
public class NLPForecast {
    long forecastRange;
    int ignoreLastRange;
    int confidence;
    /**
     * Not set by the constructor, so it stays 0 until setActualRange is called.
     */
    long actualRange;
    /**
     * Left null by the constructor until setDateType is called.
     */
    DateIndvCriteria.DateType dateType;
    
    public NLPForecast(long _forecastRange, int _ignoreLastRange, int _confidence){
        this.forecastRange = _forecastRange;
        this.ignoreLastRange = _ignoreLastRange;
        this.confidence = _confidence;
    }
    
    /**
     * @return the forecastRange
     */
    public long getForecastRange() {
        return forecastRange;
    }

    /**
     * @param forecastRange the forecastRange to set
     */
    public void setForecastRange(long forecastRange) {
        this.forecastRange = forecastRange;
    }

    /**
     * @return the confidence
     */
    public int getConfidence() {
        return confidence;
    }

    /**
     * @param confidence the confidence to set
     */
    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    /**
     * @return the ignoreLastRange
     */
    public int getIgnoreLastRange() {
        return ignoreLastRange;
    }

    /**
     * @param ignoreLastRange the ignoreLastRange to set
     */
    public void setIgnoreLastRange(int ignoreLastRange) {
        this.ignoreLastRange = ignoreLastRange;
    }

    /**
     * @return the actualRange
     */
    public long getActualRange() {
        return actualRange;
    }

    /**
     * @param actualRange the actualRange to set
     */
    public void setActualRange(long actualRange) {
        this.actualRange = actualRange;
    }

    /**
     * @return the dateType
     */
    public DateIndvCriteria.DateType getDateType() {
        return dateType;
    }

    /**
     * @param dateType the dateType to set
     */
    public void setDateType(DateIndvCriteria.DateType dateType) {
        this.dateType = dateType;
    }
    
    
    
                
}
