/*
 * Supplies widget, line and bar views for a category time-series trend insight. Each getter
 * resolves an implementation from its factory using the supplied insightData. It then returns an
 * anonymous subclass that forwards every method to that implementation. Nothing is cached, so each
 * call repeats the factory lookup and builds a new wrapper.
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
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;

public class CategoryTimeSeriesComboPictorialViz extends ComboPictorialViz {

	@Override
	public WidgetPictorialViz getWidgetPictorialViz(DescriptiveID insightData) {
		// This lookup uses the getter's argument, and the anonymous class captures the resulting
		// delegate.
		WidgetPictorialViz delegate = WidgetPictorialVizFactory.getInstance(insightData);
		// The wrapper is created regardless of what the factory returned. A null delegate only
		// fails, with a NullPointerException, when a forwarded method runs.
		WidgetPictorialViz widgetPictorialViz = new WidgetPictorialViz(){

			@Override
			public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
				// The parameter here shadows the outer insightData, so the delegate is called with
				// whatever this method receives.
				return delegate.getPrimaryWidgetValue(insightData);
			}

			@Override
			public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
				// No checked exception is declared here, matching the delegate's method so that
				// the plain forward compiles.
				return delegate.getSecondaryWidgetValue(insightData);
			}

			@Override
			public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
				return delegate.getPrimaryKPIWidgetValue(insightData);
			}

			@Override
			public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
				return delegate.getSecondaryKPIWidgetValue(insightData);
			}};
		return widgetPictorialViz;	
	}

	@Override
	public LinePictorialViz getLinePictorialViz(DescriptiveID insightData) {
		// One line-factory lookup per call, followed by a wrapper that passes chart data, metadata
		// and highlighters through unchanged.
		LinePictorialViz delegate = LinePictorialVizFactory.getInstance(insightData);
		LinePictorialViz linePictorialViz = new LinePictorialViz(){

			@Override
			public ChartData[] getChartData(DescriptiveID insightData) {
				return delegate.getChartData(insightData);
			}

			@Override
			public MetaData getMetaData(DescriptiveID insightData) {
			    return delegate.getMetaData(insightData);
			}

			@Override
			public Highlighters getHighlighters(DescriptiveID insightData) {
			    return delegate.getHighlighters(insightData);
			}};
		return linePictorialViz;	
	}

	@Override
	public BarPictorialViz getBarPictorialViz(DescriptiveID insightData) {
		// The bar factory picks its implementation from the same insightData, separately from the
		// line factory.
		BarPictorialViz delegate = BarPictorialVizFactory.getInstance(insightData);
		BarPictorialViz barPictorialViz = new BarPictorialViz(){

			@Override
			public ChartData[] getChartData(DescriptiveID insightData) {
				return delegate.getChartData(insightData);
			}

			@Override
			public MetaData getMetaData(DescriptiveID insightData) {
			    return delegate.getMetaData(insightData);
			}

			@Override
			public Highlighters getHighlighters(DescriptiveID insightData) {
			    return delegate.getHighlighters(insightData);
			}};
		return barPictorialViz;	
	}

}
