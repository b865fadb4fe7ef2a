/*
 * Declares the three things every line visualization builds from one insight: chart series, chart
 * metadata and highlighters, with LinePictorialVizFactory choosing the subclass by insight type.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;

public abstract class LinePictorialViz {
	public abstract ChartData[] getChartData(DescriptiveID insightData);
	public abstract MetaData getMetaData(DescriptiveID insightData);
	public abstract Highlighters getHighlighters(DescriptiveID insightData);
}
