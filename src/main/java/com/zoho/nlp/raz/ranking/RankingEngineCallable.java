/*
 * Wraps one RankingEngine.getAggScore call as a Callable, so a mapper combination can be scored on
 * another thread. The constructor captures the combination, engine, entity count and database
 * details. call passes them straight to the engine and returns its ModuleScoreHolder, or null.
 */
package com.zoho.nlp.raz.ranking;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.ranking.RankingEngine;
import com.zoho.nlp.ranking.datamodel.ModuleScoreHolder;

import java.util.concurrent.Callable;
import java.util.logging.Logger;

@Deprecated
public class RankingEngineCallable implements Callable {

	private final MapperCombination mapperCombination;
	private final RankingEngine rankingEngine;
	private ModuleScoreHolder moduleScoreHolder;
	private final Integer numberOfEntities;
	String scoreLog;
	private final DBDetails dBDetails;
	private static final Logger LOGGER = Logger.getLogger(RankingEngineCallable.class.getName());
	
	public RankingEngineCallable(MapperCombination mapperCombination, RankingEngine rankingEngine, Integer numberOfEntities, DBDetails dBDetails) {
		this.mapperCombination = mapperCombination;
		this.moduleScoreHolder = new ModuleScoreHolder();
		this.numberOfEntities = numberOfEntities;
		this.rankingEngine = rankingEngine;
		this.scoreLog = "";
		this.dBDetails = dBDetails;
		
	}

	@Override
	public Object call() throws Exception {
		return rankingEngine.getAggScore(mapperCombination, numberOfEntities, dBDetails);
	}

}
