package com.zoho.nlp.ranking;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;

import org.junit.jupiter.api.Test;

/**
 * Ranking of mapper combinations with the default ranker.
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
}
