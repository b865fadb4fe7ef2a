package com.zoho.nlp.insights.diagnostic.meta;

/**
 * Type of top and bottom value in diagnostics
 */
public enum DiagnosticTopBottomValueType {
    /**
     * Raw value as opposed to share of a total.
     */
    VALUE,
    PERCENTAGE;
}
