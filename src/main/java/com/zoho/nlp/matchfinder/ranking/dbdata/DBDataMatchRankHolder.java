/*
 * Ranks one database-data match by its match stage and probability. compareTo orders holders by
 * stage ordinal and then by probability. updateRank uses that order to keep the lower of two
 * holders. getRank mixes a normalized stage ordinal with the probability, using weights from
 * DBDataConstants, and caches the result on first call.
 */
package com.zoho.nlp.matchfinder.ranking.dbdata;

import com.zoho.nlp.matchfinder.dbdata.DBDataConstants;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.ranking.FinderRankHolderInterface;
import com.zoho.nlp.ranking.util.RankingUtil;

public class DBDataMatchRankHolder implements FinderRankHolderInterface<DBDataMatchRankHolder>
{
	/**
	 * Stores the data matchstage	
	 */
	private final DBDataMatchStage dbDataMatchStage;
	
	/**
	 * Stores the probability
	 */
	private Double probability;
	
	/**
	 * Caches the computed rank
	 */
	private Double rank;
	
	public DBDataMatchRankHolder(final DBDataMatchStage dbDataMatchStage, final Double probability)
	{
		this.dbDataMatchStage = dbDataMatchStage;
		this.probability = probability;
	}
	
	/**
	 * @return Double
	 */
	public Double getProbability()
	{
		return this.probability;
	}
	
	/**
	 *  @return DBDataMatchStage
	 */
	public DBDataMatchStage getDataMatchStage()
	{
		return this.dbDataMatchStage;
	}
	
	/**
	 * @param prob probability
	 */
	public void setProbability(Double prob)
	{
		this.probability = prob;
	}
	
	/**
	 * @param dmRankHolder
	 * @return int
	 */
	public int compareTo(DBDataMatchRankHolder dmRankHolder)
	{
		Integer val = dbDataMatchStage.compareTo(dmRankHolder.dbDataMatchStage);
		// The two bounds together mean val equals 0, so only a stage tie goes on to compare
		// probabilities, which must then be non-null on both sides.
		if( val <= 0 && val >= 0)
		{
			val = probability.compareTo(dmRankHolder.probability);
			return val;
		}
		return val;
	}
	/**
	 * @param dmRankObj
	 * @return DBDataMatchRankHolder
	 */
	@Override
	public DBDataMatchRankHolder updateRank(Object dmRankObj)
	{
		if(dmRankObj!= null)
		{
			// A non-null argument of any other type throws ClassCastException.
			DBDataMatchRankHolder dmRank = (DBDataMatchRankHolder)dmRankObj;
			Integer val = this.compareTo(dmRank);
			DBDataMatchRankHolder tempDataMatchRank = null;
			// Keeps the argument only when this holder orders after it, and this holder wins a
			// tie; e.g. equal stages with probability 0.9 here and 0.4 in the argument return the
			// argument.
			if( val > 0)
			{
				tempDataMatchRank = dmRank;
			}
			else
			{
				tempDataMatchRank = this;
			}
			return tempDataMatchRank;
		}
		return this;
	}
	
	/**
	 * @return {@link DBDataMatchRankHolder}
	 */
	@Override
	public DBDataMatchRankHolder clone()
	{
		// The copy starts with an empty rank cache and recomputes it on its first getRank.
		return new DBDataMatchRankHolder(this.dbDataMatchStage,this.probability);
	}
	
	/**
	 * @return Double
	 */
	public Double getRank()
	{
		if(this.rank == null)
		{
			Integer stage = dbDataMatchStage.ordinal();
			// The stage ordinal is normalized against the range from 0 to the number of
			// DBDataMatchStage constants before weighting.
			Double normalizedStage =  RankingUtil.normalizer(0.0,(double) DBDataMatchStage.values().length,(Double) stage.doubleValue());
			Double value  = (DBDataConstants.DATA_STAGE_CONTRIBUTION * normalizedStage)+(DBDataConstants. DATA_PROBABILITY_CONTRIBUTION * (this.probability));
			this.rank     = value;
		}
		return this.rank;
	}
	
	/**
	 * @return String
	 */
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DBDataMatchRankHolder").append("\t");
        stringBuilder.append("DB Data Match Stage-").append(dbDataMatchStage).append("\t");
        stringBuilder.append("Match Probability-").append(this.probability).append("\t");
        // Calling getRank here fills the rank cache as a side effect of printing.
        stringBuilder.append("Rank-").append(this.getRank()).append("\n");
        return stringBuilder.toString();
	}
}
