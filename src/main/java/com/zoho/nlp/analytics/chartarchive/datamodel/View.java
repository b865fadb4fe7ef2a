/*
 * Holds the settings of one saved view: its ID, visualization type, axis-merge flag, dashboard
 * usage count and a domain info string, all fixed at construction. It is Serializable, and
 * getApproxMem gives a rough size estimate that grows with the domain info length.
 */
package com.zoho.nlp.analytics.chartarchive.datamodel;

import com.zoho.nlp.analytics.interpretation.VisualizationType;

import java.io.Serializable;

public class View implements Serializable{
    
    private final Long viewID;
    private final VisualizationType visualizationType;
    private final boolean mergeAxis;
    private final int usagesInDashboard;
    private final String domainInfo;
    
    public View(Long viewID, VisualizationType visualizationType, boolean mergeAxis, int usagesInDashboard, String domainInfo) {
        this.viewID = viewID;
        this.visualizationType = visualizationType;
        this.mergeAxis = mergeAxis;
        this.usagesInDashboard = usagesInDashboard;
        this.domainInfo = domainInfo;
    }
    
    public String getDomainInfo() {
        return domainInfo;
    }

    public Long getViewID() {
        return viewID;
    }

    public VisualizationType getVisualizationType() {
        return visualizationType;
    }

    public boolean isMergeAxis() {
        return mergeAxis;
    }

    public int getUsagesInDashboard() {
        return usagesInDashboard;
    }
    
    /**
     * The string counts 2 per character plus 10, so a 5-character domainInfo gives 32 + (10 + 10)
     * = 52.
     */
    public long getApproxMem() {
        // Fixed part of the object plus the domain info string
        return 32 + (10 + 2 * domainInfo.length());
    }
    
}
