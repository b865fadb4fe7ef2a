package com.zoho.nlp.matchfinder.ranking;

import com.zoho.nlp.ranking.datamodel.RankStageInterface;

public enum FinderRankStage implements RankStageInterface
{
	/**
	 * These byte ids are the keys FinderRankCollector uses, and getRankHolder maps 0 and 1 to its
	 * defaults.
	 */
	DBMETARANK(0),
	DBDATARANK(1);
	
	/**
	* unique identifier for rankStage
	*/
	private int finderRankStage;

	/**
	* unique identifier for rankStage
	*/
	private FinderRankStage(int finderRankStage)
	{
		this.finderRankStage = finderRankStage;
	}

	/**
	* @return primitive byte
	*/
	public byte getRankStage()
	{
		// Values must stay within the byte range or the cast wraps.
		return (byte) finderRankStage;
	}
}
