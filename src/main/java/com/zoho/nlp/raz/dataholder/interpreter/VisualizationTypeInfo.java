package com.zoho.nlp.raz.dataholder.interpreter;

import com.zoho.nlp.analytics.interpretation.VisualizationType;

/**
 * Holds the visualization type of a single question
 * @see com.zoho.nlp.analytics.interpretation.VisualizationType
 */
public class VisualizationTypeInfo {
    /**
     * Holds a single value and has no no-argument constructor.
     */
    private VisualizationType visualizationType;

    /**
     * VisualizationTypeInfo Constructor
     * @param visualizationType VisualizationType value
     */
    public VisualizationTypeInfo(VisualizationType visualizationType) {
        this.visualizationType = visualizationType;
    }

    public VisualizationType getVisualizationType() {
        return visualizationType;
    }

    public void setVisualizationType(VisualizationType visualizationType) {
        this.visualizationType = visualizationType;
    }
    
}
