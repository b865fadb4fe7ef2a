/*
 * Stage weights for PropertyBasedRankCollector.getRank; 0.9 and 0.1 sum to 1.0.
 */
package com.zoho.nlp.raz.ranking.property;

public class PropertyBasedRankConstants {
    
    public static final double META_PROPERTY_RANK_CONTRIBUTION = 0.9;
    public static final double DATA_PROPERTY_RANK_CONTRIBUTION = 0.1;
    
    
}
