package com.zoho.nlp.raz.autosuggestion.suggester.reportstype;

import com.zoho.nlp.analytics.interpretation.VisualizationType;

public class VisualizationUtil {
    
    /**
     * Method to get default visualization types for analytics.
     * 
     * @return visualization types
     */
    public static VisualizationType[] getDefaultVisualizationTypes(){
        // Returns a new array on each call, so callers cannot change the shared list through it.
        return ReportsTypeConstants.DEFAULT_VISUALIZATION_TYPES.toArray(new VisualizationType[ReportsTypeConstants.DEFAULT_VISUALIZATION_TYPES.size()]);
    }
}
