/*
 * Provides a peak-and-valley combo with widget and line views that forward to base views from the
 * widget and line factories, and no bar view. Each getter calls its factory once for the given
 * insight data, captures the result in a final local, and returns a fresh anonymous wrapper. The
 * wrapper methods pass their own argument through and return the base view's result as is.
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

public class PeakAndValleyComboPictorialViz extends ComboPictorialViz{

	@Override
	public WidgetPictorialViz getWidgetPictorialViz(DescriptiveID insightData) {
		// This lookup uses the getter's insightData, while later calls on the wrapper use whatever
		// DescriptiveID the caller passes at that time.
		final WidgetPictorialViz baseWidgetPictorialViz = WidgetPictorialVizFactory.getInstance(insightData);
		WidgetPictorialViz widgetPictorialViz=new WidgetPictorialViz() {
			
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
				// KPI values come from the same captured base view as the plain widget values, so
				// all four widget methods share one factory choice.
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
		// The line view is made the same way as the widget view, with chart data, metadata and
		// highlighters each forwarded unchanged.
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
		// This combo yields no bar view: the getter always returns null, and callers must handle
		// that before calling any bar method.
		return null;
	}

}
