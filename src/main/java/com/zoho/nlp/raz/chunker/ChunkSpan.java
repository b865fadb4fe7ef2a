/*
 * An OpenNLP span that also carries a PredictionType; the three-argument constructor always sets
 * ACTUAL, while the four-argument one stores whatever type is passed.
 */
package com.zoho.nlp.raz.chunker;

import opennlp.tools.util.Span;

public class ChunkSpan extends Span{
    PredictionType predictionType;

    public ChunkSpan(int s, int e, String type, PredictionType predictionType) {
        super(s, e, type);
        this.predictionType = predictionType;
    }

    public ChunkSpan(int s, int e, String type) {
        super(s, e, type);
        this.predictionType = PredictionType.ACTUAL;
    }

    public PredictionType getPredictionType() {
        return predictionType;
    }
}
