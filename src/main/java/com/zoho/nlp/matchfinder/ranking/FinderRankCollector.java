/*
 * Keeps one rank holder per stage byte, the metadata match holder under 0 and the data match
 * holder under 1, and merges two collectors into one. updateRank merges stage by stage through
 * each holder's own updateRank. setRankHolder merges a holder into a stage that is already filled
 * instead of replacing it. getRank averages the stored holders' ranks into one score.
 */
package com.zoho.nlp.matchfinder.ranking;

import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.ranking.dbdata.DBDataMatchRankHolder;
import com.zoho.nlp.matchfinder.ranking.dbmeta.DBMetaMatchRankHolder;
import com.zoho.nlp.ranking.datamodel.AbstractRankCollector;
import com.zoho.nlp.ranking.datamodel.RankHolderInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FinderRankCollector extends AbstractRankCollector<FinderRankHolderInterface> implements RankHolderInterface<FinderRankCollector>
{
	public FinderRankCollector()
	{
		// A HashMap keys the holders by stage byte, so no order over stages is guaranteed when
		// iterating.
		rankMap = new HashMap<>();
	}
	
	/**
	 * @param obj
	 * @return FinderRankCollector
	 */
	public FinderRankCollector  updateRank(Object obj)
	{
		// Merges into a fresh collector, so neither this nor the argument gains entries; a null
		// argument (the other side has no such stage) keeps this collector, and any other
		// non-collector argument yields an empty collector.
		FinderRankCollector tempFinderRankCollector = obj == null ? this : new FinderRankCollector();
		try
		{			
			if(obj instanceof FinderRankCollector)
			{
				FinderRankCollector finderRankCollector = (FinderRankCollector)obj;
				for(Map.Entry<Byte, FinderRankHolderInterface> rankHolderMap : rankMap.entrySet())
				{
					FinderRankHolderInterface  rankHolder = rankHolderMap.getValue();
					byte rankStage = rankHolderMap.getKey();
					// A stage missing from the argument gives null, and the holder's updateRank
					// then returns the holder itself; holders of mismatched types throw
					// ClassCastException, which reaches the catch below.
					rankHolder = (FinderRankHolderInterface) rankHolder.updateRank(finderRankCollector.rankMap.get(rankStage)); 
					tempFinderRankCollector.setRankHolder(rankHolder, rankStage);
				}
				// This second pass copies only the stages the argument alone has, so the result
				// holds the union of both collectors' stages.
				for(Map.Entry<Byte, FinderRankHolderInterface> rankHolderMap : finderRankCollector.rankMap.entrySet())
				{
					FinderRankHolderInterface  rankHolder = rankHolderMap.getValue();
					byte rankStage = rankHolderMap.getKey();
					if(!tempFinderRankCollector.rankMap.containsKey(rankStage))
					{	
						tempFinderRankCollector.setRankHolder(rankHolder, rankStage);
					}
				}
			}
		}
		catch(Exception e)
		{
			Logger.getLogger(FinderRankCollector.class.getName()).log(Level.SEVERE,"Exception occurred while updating FinderRankCollector", e );
			// Any failure discards the partial merge and returns this collector unchanged.
			tempFinderRankCollector = this;
		}
		return tempFinderRankCollector;
	}
	
	/**
	 * @return Double
	 */
	public Double getRank()
	{
		double rank   = 0.0;
		int count = 0;
		for(Map.Entry<Byte, FinderRankHolderInterface> rankStageVSHolder : rankMap.entrySet() )
		{
			rank  += rankStageVSHolder.getValue().getRank();
			count = count + 1;
		}
		// Plain mean of the stored holders' ranks, e.g. ranks 0.4 and 0.8 give 0.6; an empty map
		// gives 0.0 instead of dividing by zero.
		if(count == 0 )
		{
			return 0.0;
		}
		return (rank/count);
	}
	/**
	 * @param rankStage 
	 * @return FinderRankHolderInterface
	 */
	public FinderRankHolderInterface getRankHolder(final Byte rankStage)
	{
		if(rankMap.containsKey(rankStage))
		{
			return rankMap.get(rankStage);
		}
		// A missing stage gets a new MISC holder with probability 0.0 that is not stored in the
		// map; the stage numbers match FinderRankStage, and the switch unboxes rankStage, so it
		// must not be null.
		switch(rankStage)
		{
			case 0:return new DBMetaMatchRankHolder(DBMetaMatchStage.MISC, 0.0);
			
			case 1:return new DBDataMatchRankHolder(DBDataMatchStage.MISC, 0.0);
			
			default: return null;
		}
	}
	
	/**
	 * @param rankHolder
	 * @param rankStage
	 */
	public void setRankHolder(final FinderRankHolderInterface rankHolder, final Byte rankStage) 
	{
		FinderRankHolderInterface finalRankHolder = rankHolder;
		// A filled stage keeps whichever holder the existing holder's updateRank picks, rather
		// than being overwritten.
		if(rankMap.containsKey(rankStage))
		{
			finalRankHolder = (FinderRankHolderInterface)rankMap.get(rankStage).updateRank(rankHolder);
		}
		this.rankMap.put(rankStage, finalRankHolder);
	}
	/**
	 * @return Map<Byte, FinderRankHolderInterface>
	 */
	public Map<Byte, FinderRankHolderInterface> getRankMap()
	{
		// Returns the live map, so changes made through it alter this collector.
		return this.rankMap;
	}
	
	/**
	 * @return String
	 */
	public String toString()
	{
		StringBuilder string = new StringBuilder();
		for (Map.Entry<Byte, FinderRankHolderInterface> rankStageVsHolder : rankMap.entrySet())
		{
			string.append("FinderRankCollectorRankStage ").append(rankStageVsHolder.getKey()).append("\n");
			string.append("______________________________________").append("\n");
			if(rankStageVsHolder.getValue() != null)
			{
				string.append(rankStageVsHolder.getValue().toString());
			}
			string.append("______________________________________").append("\n");
		}
		return string.toString();
	}
}
