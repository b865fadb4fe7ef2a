package com.zoho.nlp.ranking;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.ranking.FinderRankCollector;
import com.zoho.nlp.matchfinder.ranking.FinderRankStage;
import com.zoho.nlp.matchfinder.ranking.NLPRankStage;
import com.zoho.nlp.matchfinder.ranking.dbmeta.DBMetaMatchRankHolder;
import com.zoho.nlp.raz.ranking.RAZRankCollector;
import com.zoho.nlp.raz.ranking.RankStage;
import com.zoho.nlp.raz.ranking.history.UserHistoryBasedRankCollector;
import com.zoho.nlp.raz.ranking.history.usageFrequency.UsageFrequencyRankHolder;
import com.zoho.nlp.raz.ranking.property.PropertyBasedRankCollector;
import com.zoho.nlp.raz.ranking.property.PropertyBasedRankStage;
import com.zoho.nlp.raz.ranking.property.metaproperty.MetaPropertyBasedRankStage;
import com.zoho.nlp.raz.ranking.property.metaproperty.MetaPropertyRankCollector;
import com.zoho.nlp.raz.ranking.property.metaproperty.servicelevel.ServiceLevelMetaPropertyRankHolder;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * Ranking of mapper combinations with the default ranker, and merging of rank collectors.
 */
public class RankingEngineAPITest
{
	/**
	 * A combination without a distance cannot be scored; it is skipped and the ones already ranked
	 * stay.
	 */
	@Test
	public void unscorableCombinationLeavesOthersRanked()
	{
		MapperCombination scored = new MapperCombination(new EntityInfo[0], 1.0, 1);
		MapperCombination unscorable = new MapperCombination(new EntityInfo[0], null, 1);

		MapperCombination[] sorted = RankingEngineAPI.getSortedMapperCombinations(new MapperCombination[] {scored, unscorable}, 5, 1, false, null);
		assertArrayEquals(new MapperCombination[] {scored}, sorted);
	}

	/**
	 * With no filters in the query yet, the filter suggestions still come ranked.
	 */
	@Test
	public void filterSuggestionsWithoutFiltersComeRanked()
	{
		MetaDataInfo low = new MetaDataInfo(null, 1L, 1L, true);
		low.setRankCollector(rank(0.2));
		MetaDataInfo high = new MetaDataInfo(null, 2L, 1L, true);
		high.setRankCollector(rank(0.8));

		MetaDataInfo[] ranked = RankingEngineAPI.getRankedMetaDataInfoForASFilterSuggestions(new HashSet<>(), new MetaDataInfo[] {low, high}, null);
		assertArrayEquals(new MetaDataInfo[] {high, low}, ranked);
	}

	private static RAZRankCollector rank(double finderRank)
	{
		FinderRankCollector finder = new FinderRankCollector();
		finder.setRankHolder(new DBMetaMatchRankHolder(DBMetaMatchStage.DIRECT, finderRank), FinderRankStage.DBMETARANK.getRankStage());
		RAZRankCollector rank = new RAZRankCollector();
		rank.setRankHolder(finder, NLPRankStage.FINDER.getRankStage());
		return rank;
	}

	/**
	 * Merging with a property rank that has no meta-property stage keeps this side's meta-property
	 * rank.
	 */
	@Test
	public void propertyMergeKeepsMetaPropertyMissingOnOtherSide()
	{
		MetaPropertyRankCollector meta = new MetaPropertyRankCollector();
		meta.setRankHolder(new ServiceLevelMetaPropertyRankHolder(1.0), MetaPropertyBasedRankStage.SERVICE_LEVEL_PROPERTY.getRankStage());
		PropertyBasedRankCollector property = new PropertyBasedRankCollector();
		property.setRankHolder(meta, PropertyBasedRankStage.META_PROPERTY.getRankStage());

		assertEquals(property.getRank(), property.updateRank(new PropertyBasedRankCollector()).getRank());
	}

	/**
	 * Merging with a rank that has no property stage keeps this side's property rank.
	 */
	@Test
	public void rankMergeKeepsPropertyMissingOnOtherSide()
	{
		MetaPropertyRankCollector meta = new MetaPropertyRankCollector();
		meta.setRankHolder(new ServiceLevelMetaPropertyRankHolder(1.0), MetaPropertyBasedRankStage.SERVICE_LEVEL_PROPERTY.getRankStage());
		PropertyBasedRankCollector property = new PropertyBasedRankCollector();
		property.setRankHolder(meta, PropertyBasedRankStage.META_PROPERTY.getRankStage());
		RAZRankCollector rank = new RAZRankCollector();
		rank.setRankHolder(property, RankStage.PROPERTY.getRankStage());

		assertEquals(property.getRank(), rank.updateRank(new RAZRankCollector()).getRankHolder(RankStage.PROPERTY.getRankStage()).getRank());
	}

	/**
	 * Merging with a rank that has no history stage keeps this side's history rank.
	 */
	@Test
	public void rankMergeKeepsHistoryMissingOnOtherSide()
	{
		UserHistoryBasedRankCollector history = new UserHistoryBasedRankCollector();
		history.setRankHolder(new UsageFrequencyRankHolder(5, 10), (byte) 0);
		RAZRankCollector rank = new RAZRankCollector();
		rank.setRankHolder(history, RankStage.HISTORY.getRankStage());

		assertEquals(history.getRank(), rank.updateRank(new RAZRankCollector()).getRankHolder(RankStage.HISTORY.getRankStage()).getRank());
	}

	/**
	 * Merging with a rank that has no finder stage keeps this side's finder rank.
	 */
	@Test
	public void rankMergeKeepsFinderMissingOnOtherSide()
	{
		FinderRankCollector finder = new FinderRankCollector();
		finder.setRankHolder(new DBMetaMatchRankHolder(DBMetaMatchStage.DIRECT, 1.0), FinderRankStage.DBMETARANK.getRankStage());
		RAZRankCollector rank = new RAZRankCollector();
		rank.setRankHolder(finder, NLPRankStage.FINDER.getRankStage());

		assertEquals(finder.getRank(), rank.updateRank(new RAZRankCollector()).getRankHolder(NLPRankStage.FINDER.getRankStage()).getRank());
	}
}
