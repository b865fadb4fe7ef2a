/*
 * Serializes a pair of widget values into pictorial widget JSON; the primary value is stored in
 * WidgetVisualization and the secondary one in this class, and both constructors just set those
 * plus an optional description.
 */
package com.zoho.nlp.visualization.pictorialvisualization.widget;

import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;

import org.json.JSONObject;

/**
 * Two values shown together, written out with the SECONDARY_WIDGET sub type.
 */
public class SecondaryWidgetVisualization extends WidgetVisualization {
    private VizType vizType = VizType.WIDGET;
    private VizSubType vizSubType = VizSubType.SECONDARY_WIDGET;
    /**
     * May be null at construction; toPictorialJSON then returns null rather than failing.
     */
    private WidgetValue widgetSecondaryValue;

    public SecondaryWidgetVisualization(WidgetValue primaryWValue, WidgetValue secondaryWidgetValue){
        super(primaryWValue);
        widgetSecondaryValue = secondaryWidgetValue;
    }

    public SecondaryWidgetVisualization(WidgetValue primaryWValue, WidgetValue secondaryWidgetValue, String description){
        super(primaryWValue, description);
        widgetSecondaryValue = secondaryWidgetValue;
    }

    public WidgetValue getWidgetSecondaryValue() {
        return widgetSecondaryValue;
    }

    /**
     * Both values must be present or the result is null. Each value's own JSON goes under
     * primaryValue and secondaryValue; there is no KPI and no titlewidget key.
     */
    @Override
    public JSONObject toPictorialJSON(){
        if(getWidgetValue() != null && getWidgetSecondaryValue() != null) {
            JSONObject measureJson = new JSONObject();
            measureJson.put("description", this.getDescription());
            measureJson.put("visualType", vizType);
            measureJson.put("visualSubType", vizSubType);
            measureJson.put("primaryValue", this.getWidgetValue().toJSONObject());
            measureJson.put("secondaryValue", this.getWidgetSecondaryValue().toJSONObject());
            return measureJson;
        }
        return null;
    }
}
