/*
 * Pairs a confusion span with an NER span and a double-quote flag, taking the entity label from
 * the confusion span's type; a second constructor holds only a label.
 */
package com.zoho.nlp.raz.confusion;

import opennlp.tools.util.Span;

public class ConfusionPatternHolder {
    String entity;
    private Span confusionSpan;
    private Span nerSpan;
    private boolean hasDoubleQuotes;

    public ConfusionPatternHolder(Span confusionSpan, Span nerSpan, boolean hasDoubleQuotes) {
        this.confusionSpan = confusionSpan;
        this.nerSpan = nerSpan;
        // Calls getType on confusionSpan, so a null confusionSpan throws NullPointerException
        // here.
        this.entity = confusionSpan.getType();
        this.hasDoubleQuotes = hasDoubleQuotes;
    }

    /**
     * Both spans stay null, so code reading getConfusionSpan or getNerSpan must allow for null.
     */
    public ConfusionPatternHolder(String pattern) {
        this.entity = pattern;
        this.confusionSpan = null;
        this.nerSpan = null;
        this.hasDoubleQuotes = Boolean.FALSE;
    }

    public Span getConfusionSpan() {
        return confusionSpan;
    }

    public Span getNerSpan() {
        return nerSpan;
    }

    public boolean hasDoubleQuotes() {
        return hasDoubleQuotes;
    }
}
