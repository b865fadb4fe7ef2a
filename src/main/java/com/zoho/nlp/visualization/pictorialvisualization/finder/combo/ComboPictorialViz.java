/*
 * Declares the three views (widget, line and bar) that a combo visualization exposes for one
 * insight. Subclasses decide how each view is obtained.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.combo;

import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bar.BarPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialViz;

public abstract class ComboPictorialViz {
	public abstract WidgetPictorialViz getWidgetPictorialViz(DescriptiveID insightData);

	public abstract LinePictorialViz getLinePictorialViz(DescriptiveID insightData);

	/**
	 * Implementations may return null; one subclass does so for insights without a bar view.
	 */
	public abstract BarPictorialViz getBarPictorialViz(DescriptiveID insightData);
}
