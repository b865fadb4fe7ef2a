/*
 * Supplies a time-over-time combo with widget and bar views and no line view. Each view is an
 * anonymous subclass that forwards to a base view from its factory. Each getter performs one eager
 * factory lookup with the given insight data, captures the result in a final local, and returns
 * the wrapper directly, with no state kept between calls.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.combo;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bar.BarPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bar.BarPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;

public class TimeOverTimeComboPictorialViz extends ComboPictorialViz{

	@Override
	public WidgetPictorialViz getWidgetPictorialViz(DescriptiveID insightData) {
		// The captured base view fixes which widget view answers all four methods. Later calls may
		// pass a different insightData, which is forwarded as given.
		final WidgetPictorialViz baseWidgetPictorialViz = WidgetPictorialVizFactory.getInstance(insightData);
		return new WidgetPictorialViz(){
			@Override
			public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
				return baseWidgetPictorialViz.getPrimaryWidgetValue(insightData);
			}
			
			@Override
			public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
				return baseWidgetPictorialViz.getSecondaryWidgetValue(insightData);
			}
			
			@Override
			public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData)
					throws NLPException {
				return baseWidgetPictorialViz.getPrimaryKPIWidgetValue(insightData);
			}
			
			@Override
			public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData)
					throws NLPException {
				return baseWidgetPictorialViz.getSecondaryKPIWidgetValue(insightData);
			}

		};
	}

	@Override
	public LinePictorialViz getLinePictorialViz(DescriptiveID insightData) {
		// Unlike the outlier, Pareto, peak-and-valley, percent change and measure correlation
		// combos, this one has no line view. Callers always get null here and must check for it.
		return null;
	}

	@Override
	public BarPictorialViz getBarPictorialViz(DescriptiveID insightData) {
		// The bar factory is consulted once per getter call, and its view answers chart data,
		// metadata and highlighters unchanged through the wrapper.
		final BarPictorialViz baseBarPictorialViz = BarPictorialVizFactory.getInstance(insightData);
		return new BarPictorialViz() {
			
			@Override
			public ChartData[] getChartData(DescriptiveID insightData) {
				// Each wrapper method passes its own insightData, not the one used for the factory
				// lookup.
				return baseBarPictorialViz.getChartData(insightData);
			}
			
			@Override
			public MetaData getMetaData(DescriptiveID insightData) {
				return baseBarPictorialViz.getMetaData(insightData);
			}
			
			@Override
			public Highlighters getHighlighters(DescriptiveID insightData) {
				return baseBarPictorialViz.getHighlighters(insightData);
			}
		};
	}

}
