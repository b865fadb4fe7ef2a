/*
 * A row made of widget visualizations, each rendered as pictorial JSON under its one-based
 * position.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.visualization.pictorialvisualization.widget.WidgetVisualization;

import java.util.List;

import org.json.JSONObject;

public class RowAsWidget extends Row{

    List<WidgetVisualization> widgetVisualizationList;
    public RowAsWidget(List<WidgetVisualization> widgetVisualization)
    {
        widgetVisualizationList=widgetVisualization;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject=new JSONObject();
        for(int i=0;i<widgetVisualizationList.size();i++)
        {
            // i+1+"" adds first and then concatenates, so index 0 becomes key "1", not "01".
            jsonObject.put(i+1+"",widgetVisualizationList.get(i).toPictorialJSON());
        }
        return jsonObject;
    }
}
