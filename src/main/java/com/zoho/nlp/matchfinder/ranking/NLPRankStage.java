package com.zoho.nlp.matchfinder.ranking;

import com.zoho.nlp.ranking.datamodel.RankStageInterface;

public enum NLPRankStage implements RankStageInterface
{
	/**
	 * The negative id keeps this stage apart from the FinderRankStage ids 0 and 1.
	 */
	FINDER(-1);
	
	/**
	* unique identifier for rankStage
	*/
	private int rankStage;

	/**
	* unique identifier for rankStage
	*/
	private NLPRankStage(int rankStage)
	{
		this.rankStage = rankStage;
	}

	/**
	* @return primitive byte
	*/
	public byte getRankStage()
	{
		// The cast keeps -1 as byte -1.
		return (byte) rankStage;
	}
}
