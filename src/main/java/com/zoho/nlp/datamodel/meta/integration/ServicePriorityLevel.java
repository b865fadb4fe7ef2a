package com.zoho.nlp.datamodel.meta.integration;

/**
 * Represents the level at which a service priority applies
 *
 */
public enum ServicePriorityLevel {
    /**
     * The order runs from least to most specific.
     */
    SERVICE, TABLE, COLUMN
}
