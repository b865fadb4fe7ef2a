/*
 * Holds named statistics in a key-sorted map and merges each new value into any entry already
 * under its key. How a value merges depends on the pair of types. A string value replaces the old
 * one. An integer, double or long value either replaces the old one or is added to it with a
 * count, depending on its operation. A list entry gathers incoming values. Any other pairing
 * leaves the stored value as it was.
 */
package com.zoho.nlp.insights.trace.stats;

import com.zoho.nlp.stats.DoubleStats;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.ListStats;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.stats.Stats;
import com.zoho.nlp.stats.StringStats;

import java.util.Map;
import java.util.TreeMap;

public class StatsManager 
{
	/**
	 * A TreeMap, so reading the map yields keys in ascending string order.
	 */
	private Map<String,Stats> statsMap;

	public StatsManager() {
		statsMap = new TreeMap<String,Stats>();
	}
	
	 public Map<String,Stats> getStatsMap()
	 {
		 return statsMap;
	 }
	

	 public void updateStats(String statsKey, Stats statsValue)
	 {
		 // A null key or value is silently ignored; this also keeps the null key away from the
		 // TreeMap.
		 if(statsKey != null && statsValue != null)
		 {
			 if(!statsMap.containsKey(statsKey))
			 {
				 // The first value for a key is stored as given, whatever its type.
				 statsMap.put(statsKey, statsValue);
			 }
			 else
			 {
				 Stats oldStatsValue = statsMap.get(statsKey);
				 
				 if(statsValue instanceof StringStats && (oldStatsValue instanceof StringStats))
				 {
					 statsMap.put(statsKey, statsValue);
				 }
				 else if(statsValue instanceof IntegerStats && (oldStatsValue instanceof IntegerStats))
				 {
					 IntegerStats curStatsValue = (IntegerStats) statsValue;
					 IntegerStats oldIntStatsValue  = (IntegerStats) oldStatsValue;
					 // The summed entry gets the old count plus one. For example, an old value of
					 // 5 with count 2, updated with 3, becomes 8 with count 3.
					 Integer count = oldIntStatsValue.getCount();
					 // REPLACE stores the incoming object with its own count. Any operation other
					 // than REPLACE or UPDATE leaves the old entry unchanged.
					 if (curStatsValue.getOperation() == Operation.REPLACE)
					 {
						statsMap.put(statsKey, curStatsValue);
					 }
					 else if(curStatsValue.getOperation() == Operation.UPDATE)
					 {
						 // The time flag, operation and function come from the incoming value,
						 // while the numeric total combines the old and new values.
						 statsMap.put(statsKey, new IntegerStats(oldIntStatsValue.getStats() + curStatsValue.getStats(), curStatsValue.getIsTimeStats(), curStatsValue.getOperation(), curStatsValue.getFunction(), ++count));
					 }
				 }
				 else if(statsValue instanceof DoubleStats && (oldStatsValue instanceof DoubleStats))
				 {
					 // Same replace-or-sum rule as for integers, applied to doubles.
					 DoubleStats curStatsValue = (DoubleStats) statsValue;
					 DoubleStats oldIntStatsValue  = (DoubleStats) oldStatsValue;
					 Integer count = oldIntStatsValue.getCount();
					 if (curStatsValue.getOperation() == Operation.REPLACE)
					 {
						statsMap.put(statsKey, curStatsValue);
					 }
					 else if(curStatsValue.getOperation() == Operation.UPDATE)
					 {
						 statsMap.put(statsKey, new DoubleStats(oldIntStatsValue.getStats() + curStatsValue.getStats(), curStatsValue.getIsTimeStats(), curStatsValue.getOperation(), curStatsValue.getFunction(), ++count));
					 }
				 }
				 else if(statsValue instanceof LongStats && (oldStatsValue instanceof LongStats))
				 {
					 // Same replace-or-sum rule again, for long values.
					 LongStats curStatsValue = (LongStats) statsValue;
					 LongStats oldIntStatsValue  = (LongStats) oldStatsValue;
					 Integer count = oldIntStatsValue.getCount();
					 if (curStatsValue.getOperation() == Operation.REPLACE)
					 {
						statsMap.put(statsKey, curStatsValue);
					 }
					 else if(curStatsValue.getOperation() == Operation.UPDATE)
					 {
						 statsMap.put(statsKey, new LongStats(oldIntStatsValue.getStats() + curStatsValue.getStats(), curStatsValue.getIsTimeStats(), curStatsValue.getOperation(), curStatsValue.getFunction(), ++count));
					 }
				 }
				 else if(oldStatsValue instanceof ListStats)
				 {
					 ListStats listStats = (ListStats) oldStatsValue;
					 listStats.addStats(statsValue);					 
				 }
			}
		 }
	 }
}
