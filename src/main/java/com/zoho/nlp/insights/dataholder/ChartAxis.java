/*
 * Lists the chart roles a column can be given; UNSET means none assigned yet.
 */
package com.zoho.nlp.insights.dataholder;

public enum ChartAxis {
    X_AXIS,
    Y_AXIS,
    TEXT_AXIS,
    SIZE_AXIS,
    COLOR_AXIS,
    GROUP_AXIS,
    UNSET;
}
