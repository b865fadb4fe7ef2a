/*
 * Base for widget visualizations: holds the primary widget value, an optional description and a
 * title flag, and leaves building the JSON to subclasses through toPictorialJSON.
 */
package com.zoho.nlp.visualization.pictorialvisualization.widget;

import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;

import org.json.JSONObject;

public abstract class WidgetVisualization {

    /**
     * Null unless set by a constructor taking a description.
     */
    private String description;
    private WidgetValue widgetValue;
    /**
     * False unless set by a constructor taking the flag; the primary widget subclasses write it to
     * JSON as titlewidget.
     */
    private boolean isTitleWidget;

    public WidgetVisualization(WidgetValue wValue){
        this.widgetValue = wValue;
    }


    public WidgetVisualization(WidgetValue wValue, boolean isTitleWidget){
        this.widgetValue = wValue;
        this.isTitleWidget = isTitleWidget;
    }

    public WidgetVisualization(WidgetValue wValue, String description){
        this.widgetValue = wValue;
        this.description = description;
    }

    public WidgetVisualization(WidgetValue wValue, boolean isTitleWidget, String description){
        this.widgetValue = wValue;
        this.isTitleWidget = isTitleWidget;
        this.description = description;
    }

    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    public boolean isTitleWidget() {
        return isTitleWidget;
    }

    public abstract JSONObject toPictorialJSON();

    public String getDescription() {
        return description;
    }
}
