/*
 * Immutable holder for one query's raw criteria text, its translation type and the span it came
 * from; equality and hashing use only the text and the type.
 */
package com.zoho.nlp.raz.interpretation;

import com.zoho.nlp.translation.TranslationEngine;

import java.util.Objects;

import opennlp.tools.util.Span;

/**
 * POJO class to define criteria content of a single query
 *
 */
public class CriteriaContent {

    private final String rawCriteria;
    private final TranslationEngine.TranslationType transaltionType;
    private final Span criteriaSpan;

    public CriteriaContent(String rawCriteria, TranslationEngine.TranslationType transaltionType, Span criteriaSpan) {
        this.rawCriteria = rawCriteria;
        this.transaltionType = transaltionType;
        this.criteriaSpan = criteriaSpan;
    }

    public String getCriteriaRawValue() {
        return rawCriteria;
    }

    public TranslationEngine.TranslationType getTransType() {
        return transaltionType;
    }

    public Span getCriteriaSpan() {
        return criteriaSpan;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CriteriaContent) {
            CriteriaContent criteriaContent = (CriteriaContent) obj;
            // The span is ignored, so the same text and translation type at different positions
            // count as equal; a null rawCriteria on the other object throws.
            return (criteriaContent.rawCriteria.equals(this.rawCriteria) && (criteriaContent.transaltionType == this.transaltionType));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal objects always share a hash;
        // Objects.hashCode maps null to 0.
        int hash = 7;
        hash = 71 * hash + Objects.hashCode(this.rawCriteria);
        hash = 71 * hash + Objects.hashCode(this.transaltionType);
        return hash;
    }

}
