/*
 * Supplies the widget, line and bar views for a measure correlation combo. For each view, it asks
 * the matching factory for a base view built from the given insight data. It then returns an
 * anonymous subclass that forwards every call to that base view. All three getters follow the same
 * order: the factory runs as soon as the getter is called, its result is held in a final local
 * that the anonymous class captures, and later calls on the returned object reach that captured
 * view. No state is kept between getter calls, so each call yields a fresh wrapper around a fresh
 * factory lookup.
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

public class MeasureCorrelationComboPictorialViz extends ComboPictorialViz{

	@Override
	public WidgetPictorialViz getWidgetPictorialViz(DescriptiveID insightData) {
		// The factory is picked from the getter's insightData. The wrapper's methods later receive
		// their own insightData argument, which shadows this one, so the base view chosen here may
		// be called with different data.
		final WidgetPictorialViz baseWidgetPictorialViz = WidgetPictorialVizFactory.getInstance(insightData);
		WidgetPictorialViz widgetPictorialViz=new WidgetPictorialViz() {
			
			@Override
			public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
				// Results and any NLPException pass straight through from the base view. If the
				// factory returned null, this line throws NullPointerException only at this point,
				// not when the wrapper was built.
				return baseWidgetPictorialViz.getPrimaryWidgetValue(insightData);
			}
			
			@Override
			public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
				// This override declares no checked exception, so the base method it calls
				// compiles only because that method throws none either.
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
		// The line view is built the same way as the widget view: the line factory runs
		// immediately, and its result is captured for the three chart methods below.
		final LinePictorialViz baseLinePictorialViz = LinePictorialVizFactory.getInstance(insightData);
		LinePictorialViz linePictorialViz = new LinePictorialViz() {
			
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
		// The bar view is built the same way, so this combo offers all three views, unlike the
		// combos whose bar getter returns null.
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
