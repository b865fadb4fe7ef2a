/*
 * Immutable comparison of two time frames: a value and a start-end pair of strings for both the
 * target frame and the previous frame, plus the difference as a preformatted percentage string.
 * The single constructor sets every field, and afterwards they are only read. TimeOverTimeGrowth
 * can hold these objects in a map keyed by string.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

public class TimeFrameGrowth extends ComputationResult {
    private final String targetFrameValue;
    private final ComputationPair<String, String> targetFrameRange;

    private final String previousFrameValue;
    private final ComputationPair<String, String> previousFrameRange;
    private final String diffPct;

    /**
     * Unlike the other results here, ongoingDateDetails comes last, after diffPct, while meta
     * stays first.
     */
    public TimeFrameGrowth(Meta meta, String targetFrameValue, ComputationPair<String, String> targetFrameRange, String previousFrameValue, ComputationPair<String, String> previousFrameRange, String diffPct, OngoingDateDetails ongoingDateDetails) {
        super(meta, ongoingDateDetails);
        this.targetFrameValue = targetFrameValue;
        this.targetFrameRange = targetFrameRange;
        this.previousFrameValue = previousFrameValue;
        this.previousFrameRange = previousFrameRange;
        this.diffPct = diffPct;
    }

    public String getTargetFrameValue() {
        return targetFrameValue;
    }

    public ComputationPair<String, String> getTargetFrameRange() {
        return targetFrameRange;
    }

    public String getPreviousFrameValue() {
        return previousFrameValue;
    }

    public ComputationPair<String, String> getPreviousFrameRange() {
        return previousFrameRange;
    }

    public String getDiffPct() {
        return diffPct;
    }


}
