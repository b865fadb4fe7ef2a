/*
 * Collects named statistics in a TreeMap, so keys iterate in sorted order. A value added under an
 * existing key is merged with the one already stored. updateStats is the only writer in this
 * class. getStats hands back the live map, so changes made through it bypass the merge rules. The
 * map itself reports empty strings for both string forms.
 */
package com.zoho.nlp.stats;

import java.util.Map;
import java.util.TreeMap;

/**
 * This class is used to store Map data of the stats
 * Values stored again under an existing key are replaced or summed up according to their operation
 */

public class MapStats extends Stats {
	
	Map< String,Stats > stats;
	
	public MapStats ( ) {
		this.stats = new TreeMap< String, Stats > ();
	}

	
	/**
	 * Null keys or values are ignored, and a new key stores the given object as it is.
	 */
	public void updateStats (String statsKey, Stats statsValue ) {
		if ( statsKey != null && statsValue != null ) {
			if ( !stats.containsKey( statsKey ) ) {
				this.stats.put( statsKey, statsValue);
			}
			else {
				Stats oldStatsValue = this.stats.get( statsKey);
				// String values always replace the old one. For numbers, REPLACE stores the new
				// object and UPDATE builds a fresh summed one. DO_NOTHING, or a value whose type
				// differs from the stored one, keeps the old entry.
				if ( statsValue instanceof StringStats && oldStatsValue instanceof StringStats ) {
					this.stats.put( statsKey, statsValue);
				}
				else if ( statsValue instanceof IntegerStats && oldStatsValue instanceof IntegerStats ) {
					IntegerStats curStatsValue = (IntegerStats) statsValue;
					IntegerStats oldIntStatsValue = (IntegerStats) oldStatsValue;
					
					Integer count = oldIntStatsValue.getCount();
					
					if ( curStatsValue.getOperation() == Operation.REPLACE ) {
						this.stats.put( statsKey , curStatsValue );
					}
					else if ( curStatsValue.getOperation() == Operation.UPDATE ) {						
						// The count comes from the old entry and grows by one per merge. For
						// example, an old 5 with count 1 plus an UPDATE AVERAGE value of 7 stores
						// 12 with count 2, which is formatted as "6". The merged object takes the
						// new value's time flag, operation and function.
						count++;
						this.stats.put( statsKey , new IntegerStats( oldIntStatsValue.getStats() + curStatsValue.getStats() , curStatsValue.getIsTimeStats(), curStatsValue.getOperation(), curStatsValue.getFunction(), count ) );
					}
				}
				else if ( statsValue instanceof DoubleStats && oldStatsValue instanceof DoubleStats ) {
					DoubleStats curStatsValue = (DoubleStats) statsValue;
					DoubleStats oldIntStatsValue = (DoubleStats) oldStatsValue;
					
					Integer count = oldIntStatsValue.getCount();
					
					if ( curStatsValue.getOperation() == Operation.REPLACE ) {
						this.stats.put( statsKey , curStatsValue );
					}
					else if ( curStatsValue.getOperation() == Operation.UPDATE ) {
						count++;
						this.stats.put( statsKey , new DoubleStats( oldIntStatsValue.getStats() + curStatsValue.getStats() , curStatsValue.getIsTimeStats(),  curStatsValue.getOperation(), curStatsValue.getFunction(), count ) );
					}
				
				}
				else if ( statsValue instanceof LongStats && oldStatsValue instanceof LongStats ) {
					LongStats curStatsValue = (LongStats) statsValue;
					LongStats oldIntStatsValue = (LongStats) oldStatsValue;
					
					Integer count = oldIntStatsValue.getCount();
					
					if ( curStatsValue.getOperation() == Operation.REPLACE ) {
						this.stats.put( statsKey , curStatsValue );
					}
					else if ( curStatsValue.getOperation() == Operation.UPDATE ) {
						count++;
						this.stats.put( statsKey , new LongStats( oldIntStatsValue.getStats() + curStatsValue.getStats() , curStatsValue.getIsTimeStats(), curStatsValue.getOperation(), curStatsValue.getFunction(), count ) );
					}
				
				}
			}
		}
	}
	
	public Map< String, Stats > getStats ( ) {
		return this.stats;
	}

	@Override
	public String getStatsInStr() {
		return "";
	}

	@Override
	public String getFormatedStats() {
		return "";
	}

}
