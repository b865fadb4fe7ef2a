/*
 * Ranks one database-metadata match by its match stage and probability. compareTo orders holders
 * by stage ordinal and then by probability. updateRank uses that order to keep the lower of two
 * holders. getRank mixes a normalized stage ordinal with the probability, using weights from
 * DBMetaConstants, and caches the result on first call.
 */
package com.zoho.nlp.matchfinder.ranking.dbmeta;

import com.zoho.nlp.matchfinder.dbmeta.DBMetaConstants;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.ranking.FinderRankHolderInterface;
import com.zoho.nlp.ranking.util.RankingUtil;

public class DBMetaMatchRankHolder implements FinderRankHolderInterface<DBMetaMatchRankHolder>
{
	/**
	 * Stores the metadata matchstages 
	 */
	private final DBMetaMatchStage metaMatchStage;
	
	/**
	 * Stores the probability
	 */
	private Double probability;
	
	/**
	 * Caches the computed rank
	 */
	private Double rank;
	
	public DBMetaMatchRankHolder(final DBMetaMatchStage metaMatchStage, final Double probability)
	{
		this.metaMatchStage = metaMatchStage;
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
	 * @return metaMatchStage
	 */
	public DBMetaMatchStage getMetaMatchStage()
	{
		return this.metaMatchStage;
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
	public int compareTo(DBMetaMatchRankHolder dmRankHolder)
	{
		Integer val = metaMatchStage.compareTo(dmRankHolder.metaMatchStage);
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
	 * @return DBMetaMatchRankHolder
	 */
	@Override
	public DBMetaMatchRankHolder updateRank(Object dmRankObj)
	{
		if(dmRankObj != null)
		{
			// A non-null argument of any other type throws ClassCastException.
			DBMetaMatchRankHolder dbMetaMatchRankHolder = (DBMetaMatchRankHolder)dmRankObj;
			Integer val = this.compareTo(dbMetaMatchRankHolder);
			DBMetaMatchRankHolder tempDataModelRank = null;
			// Keeps the argument only when this holder orders after it, and this holder wins a
			// tie; e.g. equal stages with probability 0.7 here and 0.2 in the argument return the
			// argument.
			if( val > 0)
			{
				tempDataModelRank = dbMetaMatchRankHolder;
			}
			else
			{
				tempDataModelRank = this;
			}
			return tempDataModelRank;
		}
		return this;
	}
	
	/**
	 * @return {@link DBMetaRank}
	 */
	@Override
	public DBMetaRank clone()
	{
		// Returns a DBMetaRank, not a holder of this class, built from the same stage and
		// probability; no cached rank carries over.
		return new DBMetaRank(this.metaMatchStage,this.probability);
	}
	
	/**
	 * @return Double
	 */
	public Double getRank()
	{
		if(this.rank == null)
		{
			Integer stage = metaMatchStage.ordinal();
			// The stage ordinal is normalized against the range from 0 to the number of
			// DBMetaMatchStage constants before weighting.
			Double normalizedStage =  RankingUtil.normalizer(0.0, (double) DBMetaMatchStage.values().length,(Double) stage.doubleValue());
			Double value  = (DBMetaConstants.DBMETA_STAGE_CONTRIBUTION * normalizedStage)+(DBMetaConstants.DBMETA_PROBABILITY_CONTRIBUTION * (this.probability));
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
        stringBuilder.append("DBMetaMatchStageRankHolder").append("\t");
        stringBuilder.append("DBMeta Matchstage-").append(this.metaMatchStage).append("\t");
        stringBuilder.append("Match Probability-").append(this.probability).append("\t");
        // Calling getRank here fills the rank cache as a side effect of printing.
        stringBuilder.append("Rank").append(this.getRank()).append("\n");
        return stringBuilder.toString();
	}
}
