/*
 * Holds fixed numeric weights, probabilities and one negative penalty for ranking as public static
 * final doubles; no computation happens here.
 */
package com.zoho.nlp.raz.ranking.util;

public class RankingEngineConstants {
	
	public static final double ILLEGAL_ENTITIES_PENALTY = -0.20;
	
	public static final double COLUMNDETAILS_FUNCTION_RANKING_PROBABILITY = 0.1; 
	
	public static final double COLUMNDETAILS_ENTITY_RANKING_PROBABILITY = 0.2;
	
	public static final double CREAED_ENTITIES_PROBABILITY = 0.2;
	
	public static final double NO_OF_ENTITIES = 2.0;
	
	public static final double COLUMNDETAILS_DATAMATCH_RANKING_PROBABILITY = 0.2;
	
	public static final double RELATIONAL_DISTANCE_RANKING_PROBABILITY = 0.3;
	
	/**
	 * The five RANK_CONTRIBUTION values below sum to exactly 1.0 (0.30 + 0.10 + 0.10 + 0.30 +
	 * 0.20), so changing one without adjusting another changes that total.
	 */
	public static final double FINDER_RANK_CONTRIBUTION = 0.30;
	public static final double HISTORY_RANK_CONTRIBUTION = 0.10;
	public static final double FUNCTION_RANK_CONTRIBUTION = 0.10;
	public static final double PROPERTY_RANK_CONTRIBUTION = 0.30;
	public static final double RELATIONAL_DISTANCE_RANK_CONTRIBUTION = 0.20;
	
	public static final double HISTORY_USAGE_RANKING_PROBABILITY = 0.2;

}
