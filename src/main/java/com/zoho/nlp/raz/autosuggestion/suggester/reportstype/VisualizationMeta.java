/*
 * Immutable key of four counts (geo, date and other dimensions, and measures), used to store and
 * look up ranked chart types in ReportsTypeFinder's table; equals and hashCode both cover all four
 * fields, so equal counts always find the same entry.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.reportstype;

/**
 * Dimension and measure counts, used as the key for visualization orders.
 */
public class VisualizationMeta{
    private final int totalDateDimensions;
    private final int totalGeoDimensions;
    private final int totalOtherDimensions;
    private final int totalMeasures;
    
    public VisualizationMeta(int totalGeoDimensions, int totalDateDimensions, int totalOtherDimensions, int totalMeasures){
        this.totalDateDimensions = totalDateDimensions;
        this.totalGeoDimensions = totalGeoDimensions;
        this.totalOtherDimensions = totalOtherDimensions;
        this.totalMeasures = totalMeasures;
    }
    
    @Override
    public int hashCode() {
            // Hashes in the field order date, geo, other, measures. Example: geo 0, date 1, other
            // 0, measures 1 steps through 5, 116, 2668, 61364, then 1411373.
            int hash = 5;
            hash = 23 * hash + this.totalDateDimensions;
            hash = 23 * hash + this.totalGeoDimensions;
            hash = 23 * hash + this.totalOtherDimensions;
            hash = 23 * hash + this.totalMeasures; 
            return hash;
    }

    @Override
    public boolean equals(Object object) {
        if(object != null && object instanceof VisualizationMeta){
            VisualizationMeta testVisualizationMeta = (VisualizationMeta)object;
            return totalDateDimensions == testVisualizationMeta.totalDateDimensions
                    && totalGeoDimensions == testVisualizationMeta.totalGeoDimensions
                    && totalOtherDimensions == testVisualizationMeta.totalOtherDimensions
                    && totalMeasures == testVisualizationMeta.totalMeasures;
        }
        return Boolean.FALSE;
    }
}
