/*
 * Supplies the default ranker: a new NLPRankCollector for gathering stage ranks, plus column and
 * aggregate scores worked out by passing each call straight to a fresh DefaultRankingEngine. No
 * state is kept between calls, since each scoring call builds its own engine and returns that
 * engine's result unchanged.
 */
package com.zoho.nlp.ranking;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.ranking.datamodel.ModuleScoreHolder;

public class DefaultNLPRanker extends NLPRanker {


	@Override
	public RankCollector getRankCollector() {
		return new NLPRankCollector();
	}
	
	@Override
	public Double getASColumnDetailScore(MetaDataInfo columnDetails, MapperCombination mapperCombination, String nerType, DBDetails dBDetails) {
		RankingEngine rankingEngine = new DefaultRankingEngine();
		return rankingEngine.getASColumnDetailScore(columnDetails, mapperCombination, nerType, dBDetails);
	}

	@Override
	public ModuleScoreHolder getAggScore(MapperCombination mapperCombination, Integer numberOfEntities, DBDetails dBDetails) {
		RankingEngine rankingEngine = new DefaultRankingEngine();
		return rankingEngine.getAggScore(mapperCombination, numberOfEntities, dBDetails);
	}
}
