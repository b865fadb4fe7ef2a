/*
 * Declares the two scoring operations a ranking engine provides: the score of one column, and an
 * aggregate ModuleScoreHolder for a mapper combination given its entity count.
 */
package com.zoho.nlp.ranking;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.ranking.datamodel.ModuleScoreHolder;

public interface RankingEngine {
	public Double getASColumnDetailScore(MetaDataInfo columnDetails, MapperCombination mapperCombination, String nerType, DBDetails dBDetails);
	public ModuleScoreHolder getAggScore(MapperCombination mapperCombination, Integer numberOfEntities, DBDetails dBDetails);
}
