/*
 * Stage weights for MetaPropertyRankCollector.getRank; 0.85 and 0.15 sum to 1.0.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty;

public class MetaPropertyRankConstants {
    
    public static final double DB_LEVEL_META_PROPERTY_RANK_CONTRIBUTION = 0.85;
    /**
     * Applied to the SERVICE_LEVEL_PROPERTY stage.
     */
    public static final double SERVICE_LEVEL_DATA_PROPERTY_RANK_CONTRIBUTION = 0.15;
}
