/*
 * Fixed weights and penalties that RankingEngineCallable and RankingEngineUtil combine into a
 * mapper combination's score; the penalty is negative and is added once per illegal entity.
 */
package com.zoho.nlp.raz.interpretation.ranking;

public class RankingEngineConstants {

    public static final double ILLEGAL_ENTITIES_PENALTY=-0.2;
    public static final double COLUMNDETAILS_FUNCTION_RANKING_PROBABILITY=0.1;
    public static final double COLUMNDETAILS_ENTITY_RANKING_PROBABILITY=0.2;
    public static final double CREAED_ENTITIES_PROBABILITY=0.2;
    /**
     * Each entity in a combination adds this much to the total.
     */
    public static final double NO_OF_ENTITIES=2;
    public static final double COLUMNDETAILS_DATAMATCH_RANKING_PROBABILITY = 0.2;
    public static final double RELATIONAL_DISTANCE_RANKING_PROBABILITY=0.3;
}
