/*
 * Immutable result holding a boxed standard deviation, so getStDev returns null when the object
 * was constructed with null.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

public class StandardDeviation  extends ComputationResult {
    private final Double stdev;
    public StandardDeviation(Meta meta, OngoingDateDetails ongoingDateDetails, Double stdev) {
        super(meta,ongoingDateDetails);
        this.stdev = stdev;
    }

    public Double getStDev() {
        return stdev;
    }
}
