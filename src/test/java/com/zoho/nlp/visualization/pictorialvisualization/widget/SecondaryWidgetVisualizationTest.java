/*
 * Builds a widget from two labelled values, this year's and last year's sales. Each value holds
 * data made from "$", an amount string and null. The test checks that the widget's pictorial JSON
 * names SECONDARY_WIDGET as its visual subtype.
 */
package com.zoho.nlp.visualization.pictorialvisualization.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;

import org.junit.jupiter.api.Test;

public class SecondaryWidgetVisualizationTest
{
	/**
	 * This year's and last year's sales shown together are written out as a two-value widget.
	 */
	@Test
	public void twoValuesAreASecondaryWidget()
	{
		WidgetValue thisYear = new WidgetValue(new WidgetLabel("Sales 2023"), new WidgetData("$", "1060", null));
		WidgetValue lastYear = new WidgetValue(new WidgetLabel("Sales 2022"), new WidgetData("$", "900", null));
		// Only the visualSubType key of the JSON is checked, and it is compared with the enum
		// constant itself.
		assertEquals(VizSubType.SECONDARY_WIDGET, new SecondaryWidgetVisualization(thisYear, lastYear).toPictorialJSON().get("visualSubType"));
	}
}
