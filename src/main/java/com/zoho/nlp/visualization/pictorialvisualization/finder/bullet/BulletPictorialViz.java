/*
 * Defines the contract every bullet-chart builder fills: from one insight object it yields the
 * chart series, the chart metadata and the highlight summary, each method reading the insight on
 * its own.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bullet;

import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.BulletHighlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;

public abstract class BulletPictorialViz {

    public abstract ChartData[] getChartData(DescriptiveID insightData);

    public abstract MetaData getMetaData(DescriptiveID insightData);

    public abstract BulletHighlighters getHighlighters(DescriptiveID insightData);

}
