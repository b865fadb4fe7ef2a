/*
 * Input format names, stored as strings by ChartVisualizationUtil for chart data.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart;

public enum InputFormat {
	YYYY, MMM, MMMM, EEE, dd, HH, MILLI;
}
