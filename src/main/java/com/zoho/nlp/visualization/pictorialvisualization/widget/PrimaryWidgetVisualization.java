/*
 * Serializes a single widget value into pictorial widget JSON tagged with type WIDGET and sub type
 * PRIMARY_WIDGET; the four constructors differ only in whether they set the title flag and the
 * description on WidgetVisualization.
 */
package com.zoho.nlp.visualization.pictorialvisualization.widget;

import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;

import org.json.JSONObject;

public class PrimaryWidgetVisualization extends WidgetVisualization {
    private VizType vizType = VizType.WIDGET;
    private VizSubType vizSubType = VizSubType.PRIMARY_WIDGET;

    public PrimaryWidgetVisualization(WidgetValue primaryWValue){
        super(primaryWValue);
    }

    public PrimaryWidgetVisualization(WidgetValue primaryWValue, boolean isTitleWidget){
        super(primaryWValue, isTitleWidget);
    }

    public PrimaryWidgetVisualization(WidgetValue primaryWValue, String description){
        super(primaryWValue, description);
    }

    public PrimaryWidgetVisualization(WidgetValue primaryWValue, boolean isTitleWidget, String description){
        super(primaryWValue, isTitleWidget, description);
    }

    /**
     * Returns null when there is no widget value; otherwise the value's own JSON goes under
     * primaryValue and the title flag under titlewidget, which is false unless a constructor set
     * it.
     */
    @Override
    public JSONObject toPictorialJSON(){
        if(getWidgetValue() != null) {
            JSONObject measureJson = new JSONObject();
            measureJson.put("description", this.getDescription());
            measureJson.put("visualType", vizType);
            measureJson.put("visualSubType", vizSubType);
            measureJson.put("primaryValue", this.getWidgetValue().toJSONObject());
            measureJson.put("titlewidget", this.isTitleWidget());
            return measureJson;
        }
        return null;
    }
}
