package com.zoho.nlp.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to store List data of the stats
 */

public class ListStats extends Stats{
	
	/**
	 * Child entries in insertion order; the list is not rendered as a string.
	 */
	List<Stats> stats;
	
	public ListStats ( ) {
		this.stats = new ArrayList< Stats >();
	}
	
	public void addStats ( Stats stats ) {
		this.stats.add(stats);
	}
	
	public List<Stats> getStats ( ) {
		return this.stats;
	}

	/**
	 * A list has no scalar value, so both string forms are empty.
	 */
	@Override
	public String getStatsInStr() {
		return "";
	}

	@Override
	public String getFormatedStats() {
		return "";
	}

}
