/*
 * Classifies a query column as a dimension, a measure or a filter.
 */
package com.zoho.nlp.aql.dataholder;

public enum AQLColumnCategory {
    DIMENSION,
    MEASURE,
    FILTER;
}
