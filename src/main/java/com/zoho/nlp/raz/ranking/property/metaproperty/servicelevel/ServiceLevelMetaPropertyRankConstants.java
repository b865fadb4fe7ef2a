package com.zoho.nlp.raz.ranking.property.metaproperty.servicelevel;

/**

 * Holds constants to measure contribution of individual aspects
 * that signifies the importance of corresponding mapper during comparison
 */

public class ServiceLevelMetaPropertyRankConstants {

    /**
     * Only the connector priority counts toward the rank; the table and column weights of 0 switch
     * those terms off.
     */
    public static final double CONNECTORPRIORITY_RANK_CONTRIBUTION = 1;
    public static final double TABLE_CONNECTORPRIORITY_RANK_CONTRIBUTION = 0;
    public static final double COLUMN_CONNECTORPRIORITY_RANK_CONTRIBUTION = 0;

}
