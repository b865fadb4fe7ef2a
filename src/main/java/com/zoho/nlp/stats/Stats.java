package com.zoho.nlp.stats;

/**
 * This class is used to store each stats data type
 */
public abstract class Stats {

	/**
	 * Marks values that are timings, as against counts or other data.
	 */
	private Boolean isTimeStats;
	
	public Stats ( Boolean isTimeStats ) {
		this.isTimeStats = isTimeStats;
	}
	
	/**
	 * Without an argument a stat is not a timing.
	 */
	public Stats() {
		this.isTimeStats = false;
	}
	
	public abstract String getStatsInStr();
	
	public abstract String getFormatedStats();
	
	public Boolean getIsTimeStats ( ) {
		return this.isTimeStats;
	}
	
}
