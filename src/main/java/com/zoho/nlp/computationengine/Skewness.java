/*
 * Immutable result holding one primitive skewness value beside the shared meta and ongoing-date
 * details; the value can never be null.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

public class Skewness extends ComputationResult {
    private final double skewness;

    public Skewness(Meta meta, OngoingDateDetails ongoingDateDetails, double skewness) {
        super(meta,ongoingDateDetails);
        this.skewness = skewness;
    }

    public double getSkewness() {
        return skewness;
    }
}
