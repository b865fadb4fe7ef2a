/*
 * Lists the criteria kinds: date, numeric, top/bottom, string and unknown.
 */
package com.zoho.nlp.dataholder;

public enum QDCriteriaType {

    DATE_CRITERIA,
    NUMERIC_CRITERIA,
    TOP_BOTTOM_CRITERIA,
    STRING_CRITERIA,
    UNKNOWN_CRITERIA
}
