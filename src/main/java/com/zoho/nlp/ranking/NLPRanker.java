/*
 * Defines the ranker contract on top of NLPRequestContext: a subclass supplies a rank collector, a
 * score for one column and an aggregate score for a mapper combination.
 */
package com.zoho.nlp.ranking;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPRequestContext;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.ranking.datamodel.ModuleScoreHolder;

public abstract class NLPRanker extends NLPRequestContext {

	public abstract RankCollector getRankCollector();
	
	/**
	 * Scores a column with no mapper combination by passing null to the four-argument form.
	 */
	public Double getASColumnDetailScore(MetaDataInfo columnDetails, String nerType, DBDetails dBDetails) {
		return getASColumnDetailScore(columnDetails, null, nerType, dBDetails);
	}

	public abstract Double getASColumnDetailScore(MetaDataInfo columnDetails, MapperCombination mapperCombination, String nerType, DBDetails dBDetails);
	
	public abstract ModuleScoreHolder getAggScore(MapperCombination mapperCombination, Integer numberOfEntities, DBDetails dBDetails);
	
}
