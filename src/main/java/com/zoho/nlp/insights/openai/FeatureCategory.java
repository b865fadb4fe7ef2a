/*
 * Enumerates the LLM-backed insight features that the factory can instantiate.
 */
package com.zoho.nlp.insights.openai;

public enum FeatureCategory {
    KDA_AUTO_SUGGEST_COLUMNS,
    KEY_INFLUENCERS,
    ZIA_INSIGHT_SUMMARY,
    TOP_ZIA_INSIGHTS,
    PRESCRIPTIVE_INSIGHTS,
    FOLLOW_UP_QUERY_GENERATION;
}
