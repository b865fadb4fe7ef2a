/*
 * Result holder that pairs a summed measure value with a pair of strings for its range. It sits on
 * top of the meta and ongoing-date details that ComputationResult keeps. Both own fields are final
 * and fixed by the constructor.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

public class Aggregate extends ComputationResult {

    private final Double sum;
    private final ComputationPair<String, String> range;

    public Aggregate(Double sum, ComputationPair<String, String> computationPair, Meta meta,
            OngoingDateDetails ongoingDateDetails) {
        super(meta, ongoingDateDetails);
        this.sum = sum;
        this.range = computationPair;

    }

    public Double getSum() {
        return this.sum;
    }

    public ComputationPair<String, String> getRange() {
        return this.range;
    }

}
