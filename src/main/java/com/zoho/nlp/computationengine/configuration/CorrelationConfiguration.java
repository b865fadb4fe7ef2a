/*
 * Holds a mutable Period and a CorrelationAlgorithm. Both stay null until their setters are
 * called, and the getters return them unchanged.
 */
package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.computationengine.Finder.CorrelationAlgorithm;

public class CorrelationConfiguration {

    public enum Period
    {
        /**
         * The declared order fixes each constant's ordinal, so reordering changes ordinal() and
         * compareTo results.
         */
        ABS_MONTH, YEAR, HOUR, ABS_QUARTER, ABS_WEEK, DAILY, NONE
    };

    private Period period;
    private CorrelationAlgorithm correlationAlgorithm;

    public Period getPeriod() {
        return this.period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public CorrelationAlgorithm getCorrelationAlgorithm() {
        return correlationAlgorithm;
    }

    public void setCorrelationAlgorithm(CorrelationAlgorithm correlationAlgorithm) {
        this.correlationAlgorithm = correlationAlgorithm;
    }

}
