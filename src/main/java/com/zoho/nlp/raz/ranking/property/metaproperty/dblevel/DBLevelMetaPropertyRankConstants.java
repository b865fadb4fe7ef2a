package com.zoho.nlp.raz.ranking.property.metaproperty.dblevel;

/**

 * Holds constants to measure contribution of individual aspects
 * that signifies the importance of corresponding mapper during comparison
 */

public class DBLevelMetaPropertyRankConstants {

    /**
     * Only PRIORITY, COLUMNPROPERTY and FORMATTYPE weights are used by getRank; they sum to 1.0,
     * so the rank stays within 0 to 1 when each score does.
     */
    public static final double METAPROPERTYRANK_TABLEPRIORITY_CONTRIBUTION = 0.25;
    public static final double METAPROPERTYRANK_COLUMNPRIORITY_CONTRIBUTION = 0.50;
    public static final double METAPROPERTYRANK_PRIORITY_CONTRIBUTION = 0.5;
    public static final double METAPROPERTYRANK_COLUMNPROPERTY_CONTRIBUTION = 0.1;
    public static final double METAPROPERTYRANK_FORMATTYPE_CONTRIBUTION=0.4;




}
