/*
 * Contract for pie-chart builders: given an insight, produce its chart series and its chart
 * metadata.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.pie;

import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;

public abstract class PiePictorialViz {

	public abstract ChartData[] getChartData(DescriptiveID insightData);

	public abstract MetaData getMetaData(DescriptiveID insightData);
}
