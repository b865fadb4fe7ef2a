/*
 * Holds the chart data array, metadata and highlighters for an area chart, and subclasses such as
 * the smooth area chart read them back through the getters to build their JSON.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.area;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;

public class AreaVisualization {

    /**
     * The caller's array is kept as given, not copied, so later changes to its elements show up in
     * any JSON built afterwards.
     */
    private final ChartData[] chartData;
    private final MetaData metaData;
    private final Highlighters highlighters;

    public AreaVisualization(ChartData[] chartData, MetaData metaData, Highlighters highlighters) {
        this.chartData = chartData;
        this.metaData = metaData;
        this.highlighters = highlighters;
    }

    public ChartData[] getChartData() {
        return chartData;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public Highlighters getHighlighters() {
        return highlighters;
    }


}
