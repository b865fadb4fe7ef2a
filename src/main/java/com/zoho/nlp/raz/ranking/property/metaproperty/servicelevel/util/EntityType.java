/*
 * Kinds of mapped entity that an EntityHolderObject is tagged with.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty.servicelevel.util;

public enum EntityType {
    DIMENSION,
    MEASURE,
    DIM_CRITERIA,
    MEAS_CRITERIA;
}
