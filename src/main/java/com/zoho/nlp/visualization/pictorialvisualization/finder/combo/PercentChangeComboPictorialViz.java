/*
 * Supplies widget and line views for a percent change combo by wrapping base views from the
 * matching factories, and gives null for the bar view. Each getter here returns the anonymous
 * subclass directly instead of assigning it to a local first. The effect is the same: one factory
 * lookup per call, and methods that forward to the captured base view.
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

public class PercentChangeComboPictorialViz extends ComboPictorialViz{

	@Override
	public WidgetPictorialViz getWidgetPictorialViz(DescriptiveID insightData) {
		// The base view is looked up before the wrapper exists, so an exception from the factory
		// is raised by this getter rather than by a later widget call.
		final WidgetPictorialViz baseWidgetPictorialViz=WidgetPictorialVizFactory.getInstance(insightData);
		return new WidgetPictorialViz() {
			
			@Override
			public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
				// This forwards the wrapper's own insightData parameter, which may differ from the
				// one passed to the getter above.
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
		// The line factory lookup follows the same pattern: it runs eagerly, is captured as final,
		// and is forwarded unchanged by all three chart methods.
		final LinePictorialViz baseLinePictorialViz=LinePictorialVizFactory.getInstance(insightData);
	
		return new LinePictorialViz() {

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
	}

	@Override
	public BarPictorialViz getBarPictorialViz(DescriptiveID insightData) {
		// No bar view is offered, so callers always get null and must check for it.
		return null;
	}

}
