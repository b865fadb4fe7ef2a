/*
 * Supplies the widget and line views for a category-wise incline/decline insight, each as an
 * anonymous subclass that forwards every call to the implementation its factory returns. The
 * factories are consulted on every getter call. No bar view is offered: that getter returns null
 * without consulting any factory.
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

public class CategoryWiseInclineDeclineComboPictorialViz extends ComboPictorialViz {

	@Override
	public WidgetPictorialViz getWidgetPictorialViz(DescriptiveID insightData) {
		// The widget delegate is selected from this call's insightData and captured by the
		// wrapper. If it is null, the wrapper is still returned and fails only on use.
		WidgetPictorialViz delegate = WidgetPictorialVizFactory.getInstance(insightData);
		WidgetPictorialViz widgetPictorialViz = new WidgetPictorialViz(){

			@Override
			public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
				// The shadowing parameter means the delegate receives this method's argument, not
				// necessarily the insight it was chosen for.
				return delegate.getPrimaryWidgetValue(insightData);
			}

			@Override
			public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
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
		// Same forwarding scheme for the line view: the factory is consulted per call, and chart
		// data, metadata and highlighters pass straight through.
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

	/**
	 * Callers must check for null before use, since this combo has no bar representation.
	 */
	@Override
	public BarPictorialViz getBarPictorialViz(DescriptiveID insightData) {
		return null;
	}

}
