/*
 * Builds all three views for a Pareto analysis combo: widget, line and bar. Each getter asks its
 * factory for a base view chosen from the insight data and stores it in a final local. It then
 * returns an anonymous subclass whose every method forwards to that base view with the argument it
 * is given. The wrappers change no results and hold no state beyond the captured base view. A new
 * factory lookup and a new wrapper are made on every getter call.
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

public class ParetoAnalysisComboPictorialViz extends ComboPictorialViz{

	@Override
	public WidgetPictorialViz getWidgetPictorialViz(DescriptiveID insightData) {
		// Because the captured variable is final, the wrapper always forwards to the view chosen
		// at this moment, even if the getter is called again later with other data.
		final WidgetPictorialViz baseWidgetPictorialViz = WidgetPictorialVizFactory.getInstance(insightData);
		WidgetPictorialViz widgetPictorialViz=new WidgetPictorialViz() {
			
			@Override
			public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
				// The argument here is the wrapper method's own parameter, not the outer
				// insightData used for the factory lookup. The two are the same only if the caller
				// passes the same object again.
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
		
		return widgetPictorialViz;
	}

	@Override
	public LinePictorialViz getLinePictorialViz(DescriptiveID insightData) {
		// The line view lookup runs once per getter call. A null result from the factory would
		// surface as a NullPointerException only when one of the chart methods is first called.
		final LinePictorialViz baseLinePictorialViz = LinePictorialVizFactory.getInstance(insightData);
		LinePictorialViz linePictorialViz=new LinePictorialViz() {
			
			@Override
			public ChartData[] getChartData(DescriptiveID insightData) {
				return baseLinePictorialViz.getChartData(insightData);
			}
			
			@Override
			public MetaData getMetaData(DescriptiveID insightData) {
				return baseLinePictorialViz.getMetaData(insightData);
			}
			
			@Override
			public Highlighters getHighlighters(DescriptiveID insightData) {
				return baseLinePictorialViz.getHighlighters(insightData);
			}
		};
		
		return linePictorialViz;
	}

	@Override
	public BarPictorialViz getBarPictorialViz(DescriptiveID insightData) {
		// The bar view is built like the line view, which makes this combo one that supplies every
		// view type.
		final BarPictorialViz baseBarPictorialViz = BarPictorialVizFactory.getInstance(insightData);
		BarPictorialViz barPictorialViz=new BarPictorialViz() {
			@Override
			public ChartData[] getChartData(DescriptiveID insightData) {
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
		
		return barPictorialViz;
	}

}
