/*
 * Chooses a chart type from a query's dimensions and measures: an explicit type other than UNKNOWN
 * wins, a lone dimension or lone measure can become a table, and other shapes go to
 * ReportsTypeFinder when detection is requested.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.raz.autosuggestion.suggester.reportstype.ReportsTypeFinder;
import com.zoho.nlp.raz.util.RAZUtil;

public class RAZGraphEngine {

    /**
     * dimensions and measures must be non-null since their lengths are read. One dimension, no
     * measures and a column ID present gives UNKNOWN, because that branch never tries detection.
     */
    public static VisualizationType getVisualizationType(Dimension[] dimensions, Measure[] measures, Criteria[] criteria, Boolean detectVisualization, VisualizationType visualizationType) {
        if (visualizationType != null && visualizationType != VisualizationType.UNKNOWN) {
            return visualizationType;
        }
        if (dimensions.length == 1 && measures.length == 0) {
            if (RAZUtil.isTableViewAllowed()) {
                Long columnID = dimensions[0].getMetaDataInformation().getColumnID();
                if(columnID==null)
                return VisualizationType.CHART__TABLE;}
        } else if (measures.length == 1 && dimensions.length == 0) {
            if (RAZUtil.isTableViewAllowed()) {
            Long columnID = measures[0].getMetaDataInformation().getColumnID();
            if(columnID==null)
                return VisualizationType.CHART__TABLE;}
        }
        else if (detectVisualization != null && detectVisualization) {
            String[] visType = ReportsTypeFinder.getVisualizationType(dimensions, measures);
            for (int i = 0; i < visType.length; i++) {
                VisualizationType visulizationType = ReportsTypeFinder.getVisualizationType(visType[i]);
                if (visulizationType != null) {
                    return visulizationType;
                }
            }
        }
        return VisualizationType.UNKNOWN;
    }
}
