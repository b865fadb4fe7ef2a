/*
 * Five service identifiers, with DEFAULT first so its ordinal is zero.
 */
package com.zoho.nlp.insights;

public enum InsightService {
    DEFAULT,
    CRM,
    DESK,
    PROJECTS,
    SHEETS
}
