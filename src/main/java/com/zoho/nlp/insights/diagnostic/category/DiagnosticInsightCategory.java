/*
 * Lists the diagnostic insight kinds that DiagnosticPreferredCategory can whitelist, blacklist or
 * mark as mandated.
 */
package com.zoho.nlp.insights.diagnostic.category;

public enum DiagnosticInsightCategory
{
  CAUSAL_VALUE_OF_KEY_INFLUENCER,
  AVG_INC_DEC_OF_KEY_INFLUENCER,
  IMPACT_PCT_OVER_PREV_DATE,
  AVG_CHANGE_OVER_STD_DEV,
  GROWTH_ANOMALY,
  CHANGE_IN_COUNT,
  DRILLED_DOWN_OUTLIER,
  CORRELATED_MEASURE_CONTRIBUTOR,
  MEASURE_GROWTH_ANOMALY,
  TOP_CONTRIBUTOR_OF_KEY_INF
}
