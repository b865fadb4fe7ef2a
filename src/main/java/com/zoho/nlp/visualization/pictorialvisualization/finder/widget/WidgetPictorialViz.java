/*
 * Abstract contract for turning a DescriptiveID insight into widget visualizations of four kinds:
 * primary, secondary, primary KPI and secondary KPI. The two subclasses here fill in only the
 * primary-KPI getter and return null from the rest, so callers must handle a null array. Only the
 * secondary-widget getter declares no NLPException.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;

public abstract class WidgetPictorialViz {

    public abstract PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException;

    public abstract SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData);

    public abstract PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException;

    public abstract SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException;

}
