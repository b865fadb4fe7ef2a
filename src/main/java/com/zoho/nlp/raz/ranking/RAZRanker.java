/*
 * Ties RAZ ranking into NLPRanker. It supplies RAZRankCollector as the collector and passes
 * column-detail and aggregate scoring straight to the engine from RankingEngineFactory.
 */
package com.zoho.nlp.raz.ranking;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.ranking.NLPRanker;
import com.zoho.nlp.ranking.RankCollector;
import com.zoho.nlp.ranking.RankingEngine;
import com.zoho.nlp.ranking.datamodel.ModuleScoreHolder;
import com.zoho.nlp.ranking.util.RankingEngineFactory;

/**
 * For Intergrating RankingEngine in Existing Ranker
 *
 */
public class RAZRanker extends NLPRanker {
	@Override
	public RankCollector getRankCollector() {
		return new RAZRankCollector();
	}

	@Override
	public Double getASColumnDetailScore(MetaDataInfo columnDetails, MapperCombination mapperCombination, String nerType, DBDetails dBDetails) {
		// The engine is fetched on every call rather than kept, so whatever the factory returns at
		// call time does the scoring.
		RankingEngine rankingEngine = RankingEngineFactory.getRankingEngine();
		return rankingEngine.getASColumnDetailScore(columnDetails, mapperCombination, nerType, dBDetails);
	}

	@Override
	public ModuleScoreHolder getAggScore(MapperCombination mapperCombination, Integer numberOfEntities, DBDetails dBDetails) {
		RankingEngine rankingEngine = RankingEngineFactory.getRankingEngine();
		return rankingEngine.getAggScore(mapperCombination, numberOfEntities, dBDetails);
	}
}
