package com.zoho.nlp.insights.narration;

/**
 * Decides which of the two token arrays in Insight receives a token.
 */
public enum InsightContentType {
    // INSIGHT_NARRATION is the main narration text; INSIGHT_INFO is extra text shown separately behind an info icon.
    INSIGHT_NARRATION,
    INSIGHT_INFO
}
