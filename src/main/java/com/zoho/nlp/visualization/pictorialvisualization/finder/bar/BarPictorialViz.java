/*
 * Defines the three parts a subclass computes from an insight to build a bar-style pictorial
 * chart: the series data, the metadata and the highlighters.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bar;

import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;

public abstract class BarPictorialViz {

	public abstract ChartData[] getChartData(DescriptiveID descriptiveID);
	public abstract MetaData getMetaData(DescriptiveID descriptiveID);
	public abstract Highlighters getHighlighters(DescriptiveID descriptiveID);
}
