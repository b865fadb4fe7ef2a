/*
 * Chart time sub-functions; ChartVisualizationUtil maps six of them from computation functions.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart;

public enum SubFunction {
	YEAR, ABSQUARTER, ABSMONTH, ABSWEEK, ABSDAY, ABSHOUR, ABSMINUTE, ABSSECOND, DATETIME, DATE, AUTO;
}
