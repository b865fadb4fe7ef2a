/*
 * Serializes a primary and a secondary widget value, each optionally carrying a KPI, into
 * pictorial widget JSON with type WIDGET and sub type SECONDARY_KPI_WIDGET. The primary value
 * lives in WidgetVisualization, while the secondary value and both KPIs are held here, and
 * toPictorialJSON combines them.
 */
package com.zoho.nlp.visualization.pictorialvisualization.widget;

import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;

import org.json.JSONObject;

public class SecondaryKPIWidgetVisualization extends WidgetVisualization {
    private final VizType vizType = VizType.WIDGET;
    private final VizSubType vizSubType = VizSubType.SECONDARY_KPI_WIDGET;
    /**
     * Dereferenced without a null check once the primary value is present, so it must be non-null
     * in that case.
     */
    private WidgetValue widgetSecondaryValue;

    public WidgetValue getSecondaryWidgetValue() {
        return widgetSecondaryValue;
    }

    /**
     * Either KPI may be null; a null KPI just leaves the kpi key out of its value's JSON.
     */
    private KPI widgetPrimaryKPI;
    private KPI widgetSecondaryKPI;

    public SecondaryKPIWidgetVisualization(WidgetValue primaryWValue, WidgetValue secondaryWidgetValue, KPI primaryKPI, KPI secondaryKPI) {
        super(primaryWValue);
        widgetSecondaryValue = secondaryWidgetValue;
        this.widgetPrimaryKPI = primaryKPI;
        this.widgetSecondaryKPI = secondaryKPI;
    }

    public SecondaryKPIWidgetVisualization(WidgetValue primaryWValue, WidgetValue secondaryWidgetValue, KPI primaryKPI, KPI secondaryKPI, String description) {
        super(primaryWValue, description);
        widgetSecondaryValue = secondaryWidgetValue;
        this.widgetPrimaryKPI = primaryKPI;
        this.widgetSecondaryKPI = secondaryKPI;
    }

    /**
     * Returns null when the primary value is missing. Unlike the single-value widgets, no
     * titlewidget key is written, and no constructor takes a title flag.
     */
    @Override
    public JSONObject toPictorialJSON() {
        if(getWidgetValue() != null) {
            JSONObject measureJson = new JSONObject();
            measureJson.put("description", this.getDescription());
            measureJson.put("visualType", vizType);
            measureJson.put("visualSubType", vizSubType);
            JSONObject primaryJSON = this.getWidgetValue().toJSONObject();
            if(widgetPrimaryKPI != null)
                primaryJSON.put("kpi", widgetPrimaryKPI.toJSON());
            JSONObject secondaryJSON = this.widgetSecondaryValue.toJSONObject();
            if(widgetSecondaryKPI != null)
                secondaryJSON.put("kpi", widgetSecondaryKPI.toJSON());

            measureJson.put("primaryValue", primaryJSON);
            measureJson.put("secondaryValue", secondaryJSON);
            return measureJson;
        }
        return null;
    }
}
