/*
 * Finer layout variants that qualify a VizType; the widget visualizations write one of them under
 * the visualSubType key, for example PRIMARY_WIDGET for a single value and SECONDARY_KPI_WIDGET
 * for a pair of values with KPIs.
 */
package com.zoho.nlp.visualization.pictorialvisualization.viztype;

public enum VizSubType {
    PRIMARY_WIDGET,
    SECONDARY_WIDGET,
    PRIMARY_KPI_WIDGET,
    SECONDARY_KPI_WIDGET,
    SINGLE_SMOOTH_LINE,
    MULTI_SMOOTH_LINE,
    LINE_PRIMARY_WIDGET,
    LINE_PRIMARY_KPI_WIDGET,
    LINE_SECONDARY_KPI_WIDGET,
    LINE_MULTI_SECONDARY_KPI_WIDGET,
    MULTI_BAR_SECONDARY_KPI_WIDGET,
    MULTI_BAR_PRIMARY_KPI_WIDGET,
    BAR_PRIMARY_WIDGET,
    BAR_PRIMARY_KPI_WIDGET,
    PIE,
    MULTI_GROUP_CLUSTERED,
    SINGLE_SERIES_VERTICAL,
    SINGLE_SERIES_HORIZONTAL,
    SMOOTH_AREA,
    BULLET,
    BULLET_PRIMARY_WIDGET
}
