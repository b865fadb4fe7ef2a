/*
 * Top-level chart families; the widget visualizations write WIDGET under the visualType key.
 */
package com.zoho.nlp.visualization.pictorialvisualization.viztype;

public enum VizType {
    WIDGET,
    BAR,
    LINE,
    COMBO,
    PIE,
    AREA,
    BULLET,
    TABLE
}
