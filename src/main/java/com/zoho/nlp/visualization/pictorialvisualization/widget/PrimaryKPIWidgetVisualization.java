/*
 * Serializes one widget value together with a KPI into pictorial widget JSON tagged with type
 * WIDGET and sub type PRIMARY_KPI_WIDGET. The constructors only hand the value, title flag and
 * description to WidgetVisualization and keep the KPI here.
 */
package com.zoho.nlp.visualization.pictorialvisualization.widget;

import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;

import org.json.JSONObject;

public class PrimaryKPIWidgetVisualization extends WidgetVisualization {
    private final VizType vizType = VizType.WIDGET;
    private final VizSubType vizSubType = VizSubType.PRIMARY_KPI_WIDGET;
    /**
     * Dereferenced without a null check in toPictorialJSON, so it must be non-null whenever the
     * widget value is non-null.
     */
    private KPI kpi;

    public PrimaryKPIWidgetVisualization(WidgetValue primaryWValue, KPI kpi){
        super(primaryWValue);
        this.kpi=kpi;
    }

    public PrimaryKPIWidgetVisualization(WidgetValue primaryWValue, KPI kpi, boolean isTitleWidget){
        super(primaryWValue, isTitleWidget);
        this.kpi=kpi;
    }

    public PrimaryKPIWidgetVisualization(WidgetValue primaryWValue, KPI kpi, String description){
        super(primaryWValue, description);
        this.kpi=kpi;
    }

    public PrimaryKPIWidgetVisualization(WidgetValue primaryWValue, KPI kpi, boolean isTitleWidget, String description){
        super(primaryWValue, isTitleWidget, description);
        this.kpi=kpi;
    }

    /**
     * Returns null when there is no widget value. The KPI JSON is nested inside the primary value
     * object under kpi rather than placed at the top level. With org.json, putting a null
     * description removes the key, so a missing description leaves no description field.
     */
    @Override
    public JSONObject toPictorialJSON(){
        if(getWidgetValue() != null){
            JSONObject measureJson = new JSONObject();
            measureJson.put("description", this.getDescription());
            measureJson.put("visualType", vizType);
            measureJson.put("visualSubType", vizSubType);
            JSONObject primaryJSON = this.getWidgetValue().toJSONObject();
            primaryJSON.put("kpi", kpi.toJSON());
            measureJson.put("primaryValue", primaryJSON);
            measureJson.put("titlewidget", this.isTitleWidget());
            return measureJson;
        }
        return null;
    }
}
