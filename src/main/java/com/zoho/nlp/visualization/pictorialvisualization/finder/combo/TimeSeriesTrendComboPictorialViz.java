/*
 * Supplies the line and widget views for a time-series trend combo. For each view it asks the
 * matching factory for the implementation that fits the insight, then wraps that implementation in
 * an anonymous class that forwards every call unchanged. The delegate is chosen once, from the
 * insightData given to the getter. Each forwarded call then passes along whatever insightData it
 * receives itself. No bar view is offered, because the bar getter returns null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.combo;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bar.BarPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;

public class TimeSeriesTrendComboPictorialViz extends ComboPictorialViz{
	
	@Override
	public WidgetPictorialViz getWidgetPictorialViz(DescriptiveID insightData) {
		
		// Resolved once here and captured by the anonymous class below, so later calls on the
		// returned object never consult the factory again.
		WidgetPictorialViz widgetPictorialViz = WidgetPictorialVizFactory.getInstance(insightData);

		// Each of the four methods forwards its argument to the captured delegate, so any
		// NLPException the delegate throws reaches the caller unchanged.
		return new WidgetPictorialViz() {

			@Override
			public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
				return widgetPictorialViz.getPrimaryWidgetValue(insightData);
			}

			@Override
			public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
				return widgetPictorialViz.getSecondaryWidgetValue(insightData);
			}

			@Override
			public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
				return widgetPictorialViz.getPrimaryKPIWidgetValue(insightData);
			}

			@Override
			public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData)
					throws NLPException {
				return widgetPictorialViz.getSecondaryKPIWidgetValue(insightData);
			}
		};
	}
	
	@Override
	public LinePictorialViz getLinePictorialViz(DescriptiveID insightData) {
		
		// Same pattern as the widget getter: the factory picks the line implementation for this
		// insight, and the wrapper holds on to it.
		LinePictorialViz linePictorialViz = LinePictorialVizFactory.getInstance(insightData);
		
		return new LinePictorialViz() {

			@Override
			public ChartData[] getChartData(DescriptiveID insightData) {
				return linePictorialViz.getChartData(insightData);
			}

			@Override
			public MetaData getMetaData(DescriptiveID insightData) {
				return linePictorialViz.getMetaData(insightData);
			}

			@Override
			public Highlighters getHighlighters(DescriptiveID insightData) {
				return linePictorialViz.getHighlighters(insightData);
			}
		};
	}
	
	/**
	 * Callers must handle a null result, since this combo builds no bar chart.
	 */
	@Override
	public BarPictorialViz getBarPictorialViz(DescriptiveID insightData) {
		return null;
	}
}
