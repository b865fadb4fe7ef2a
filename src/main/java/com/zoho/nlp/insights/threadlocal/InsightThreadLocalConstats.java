/*
 * String keys and values shared by callers of the per-thread attribute map; INSIGHT_CACHE_KEY is
 * read by InsightThreadLocalUtil.isCachingEnabled and must hold a Boolean.
 */
package com.zoho.nlp.insights.threadlocal;

public class InsightThreadLocalConstats {
    public static final String INSIGHT_DEVELOPMENT_MODE = "INSIGHT_DEVELOPMENT_MODE";
    public static final String INSIGHT_DEVELOPMENT_MODE_TRUE = "true";

    public static final String INSIGHT_DEVELOPMENT_MODE_LABEL = "dev";

    public static final String INSIGHT_PERMISSION_KEY = "INSIGHT_PERMISSION_KEY";
    public static final String INSIGHT_CACHE_KEY = "INSIGHT_CACHE_KEY";


    public static final String INSIGHTS_STATS_MAP = "INSIGHTS_STATS_MAP";
}
