/*
 * Result holder for an averaged measure value and a pair of strings for its range. The meta and
 * ongoing-date details are passed up to ComputationResult. Both own fields are final and are set
 * only in the constructor.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

public class Average extends ComputationResult {

    private final Double average;
    private final ComputationPair<String, String> range;

    public Average(Double average, ComputationPair<String, String> range, Meta meta,
            OngoingDateDetails ongoingDateDetails) {
        super(meta, ongoingDateDetails);
        this.average = average;
        this.range = range;
    }

    public Double getAverage() {
        return average;
    }

    public ComputationPair<String, String> getRange() {
        return range;
    }

}
