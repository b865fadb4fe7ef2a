package com.zoho.nlp.computationengine.Finder;

/**
 * Names the correlation coefficient method used when measuring correlation.
 */
public enum CorrelationAlgorithm
{
    /**
     * Pearson's type correlation
     */
    PEARSONS,
    /**
     * Kendall's type correlation
     */
    KENDALLS,
    /**
     * Spearman's type correlation
     */
    SPEARMANS;
    }
