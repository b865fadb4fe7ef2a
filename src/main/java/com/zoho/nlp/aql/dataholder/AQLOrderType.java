/*
 * Sort direction for a display column or an order entry.
 */
package com.zoho.nlp.aql.dataholder;

public enum AQLOrderType {
    ASCENDING,
    DESCENDING;
}
