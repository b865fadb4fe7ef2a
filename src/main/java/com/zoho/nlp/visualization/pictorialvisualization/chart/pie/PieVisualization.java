package com.zoho.nlp.visualization.pictorialvisualization.chart.pie;

import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;

/**
 * Pie Visualization class
 */
public abstract class PieVisualization {
	/**
	 * Both fields are stored as given without null checks, and the array is shared, not copied.
	 */
	private final ChartData[] pieData;
	private final MetaData metaData;

	/**
	 * Constructor for Pie Visualization
	 */
	public PieVisualization(ChartData[] pieData, MetaData metaData) {
		this.pieData = pieData;
		this.metaData = metaData;
	}

	/**
	 * 
	 * @return PieData for chart
	 */
	public ChartData[] getChartData() {
		// Returns the stored array itself, so changes by the caller are visible here.
		return pieData;
	}
	
	/**
	 * 
	 * @return metaData for Chart
	 */
	public MetaData getMetaData() {
		return metaData;
	}


}
