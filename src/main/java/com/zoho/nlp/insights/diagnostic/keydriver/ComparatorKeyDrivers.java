/*
 * Holds three arrays of key influencers grouped by origin: those found only for the target, those
 * found for both target and comparator, and those found only for the comparator.
 */
package com.zoho.nlp.insights.diagnostic.keydriver;

import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;

public class ComparatorKeyDrivers 
{
	private KeyInfluencer targetUniqueKeyDrivers[];
	
	private KeyInfluencer commonKeyDrivers[];
	
	private KeyInfluencer comparatorUniqueKeyDrivers[];
	
	/**
	 * Stores the given array references directly, so the caller and the getters share the same
	 * array instances.
	 */
	public ComparatorKeyDrivers(KeyInfluencer targetUniqueKeyDrivers[], KeyInfluencer commonKeyDrivers[], KeyInfluencer comparatorUniqueKeyDrivers[]) {
		this.targetUniqueKeyDrivers = targetUniqueKeyDrivers;
		this.commonKeyDrivers = commonKeyDrivers;
		this.comparatorUniqueKeyDrivers = comparatorUniqueKeyDrivers;
	}

	public KeyInfluencer[] getTargetUniqueKeyDrivers() {
		return targetUniqueKeyDrivers;
	}

	public KeyInfluencer[] getCommonKeyDrivers() {
		return commonKeyDrivers;
	}

	public KeyInfluencer[] getComparatorUniqueKeyDrivers() {
		return comparatorUniqueKeyDrivers;
	}
}
