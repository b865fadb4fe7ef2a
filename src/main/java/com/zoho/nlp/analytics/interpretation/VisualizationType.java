/*
 * Lists the output forms a result can take: summary, pivot, widget, list, chart kinds carrying a
 * CHART__ prefix, and UNKNOWN as the last constant.
 */
package com.zoho.nlp.analytics.interpretation;

public enum VisualizationType
{
    SUMMARY,
    PIVOT,
    WIDGET,
    /**
     * The double underscore separates the CHART group prefix from the chart kind that follows it.
     */
    CHART__PIE,
    CHART__RING,
    CHART__LINE,
    CHART__LINE_WITH_POINTS,
    CHART__SMOOTH_LINE,
    CHART__SMOOTH_LINE_WITH_POINTS,
    CHART__STEP,
    CHART__BAR,
    CHART__STACKED_BAR,
    CHART__COMBO,
    CHART__COMBO_STACKED_BAR,
    CHART__COMBO_BAR_WITH_SMOOTH_LINE,
    CHART__COMBO_STACKED_BAR_WITH_SMOOTH_LINE,
    CHART__SCATTER,
    CHART__BUBBLE,
    CHART__PACKED_BUBBLE,
    CHART__AREA,
    CHART__AREA_WITH_POINTS,
    CHART__SMOOTH_AREA,
    CHART__SMOOTH_AREA_WITH_POINTS,
    CHART__STACKED_AREA,
    CHART__STACKED_AREA_WITH_POINTS,
    CHART__STACKED_SMOOTH_AREA,
    CHART__STACKED_SMOOTH_AREA_WITH_POINTS,
    CHART__MAP_SCATTER,
    CHART__MAP_BUBBLE,
    CHART__MAP_FILLED,
    CHART__MAP_PIE,
    CHART__MAP_PIE_BUBBLE,
    CHART__GEO_HEAT_MAP,
    CHART__FUNNEL,
    CHART__WEB,
    CHART__WEB_WITHOUT_FILL,
    CHART__TABLE,
    CHART__BUTTERFLY,
    CHART__HEAT_MAP,
    CHART__PYRAMID,
    CHART__SEMI_PIE,
    CHART__SEMI_RING,
    LIST, 
    /**
     * Inserting a constant before this one shifts its ordinal and the ordinals of constants that
     * follow.
     */
    UNKNOWN
    
}
