/*
 * Token kinds; Insight stores each by name and derives styling from it.
 */
package com.zoho.nlp.insights.narration;

public enum InsightNarrationType {
    NUMBER,
    POSITIVE_NUMBER,
    NEGATIVE_NUMBER,
    KEY_TEXT_VALUE,
    COLUMN_NAME,
    DATE_HIGHLIGHT,
    KEY_INFO_TEXT,
    LABEL_HIGHLIGHT;
}
