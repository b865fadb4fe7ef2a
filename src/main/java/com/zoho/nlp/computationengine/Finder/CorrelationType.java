/*
 * Correlation labels that combine strength (strong, moderate) with direction (positive, negative).
 */
package com.zoho.nlp.computationengine.Finder;

public enum CorrelationType{
        STRONG_POSITIVE,
        MODERATE_POSITIVE,
        STRONG_NEGATIVE,
        MODERATE_NEGATIVE
    }
