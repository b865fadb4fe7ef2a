/*
 * Priority levels stored on an insight column; HIGH is the constructors' default.
 */
package com.zoho.nlp.insights.dataholder;

public enum InsightColumnPriority {
    HIGH,
    MEDIUM,
    LOW;
}
