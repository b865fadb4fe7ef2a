/*
 * Scores a match by its usage frequency against a maximum frequency, normalized through
 * MatchFinderUtil.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.matchfinder.MatchFinderUtil;
import com.zoho.nlp.matchfinder.idholder.RankHolder;

public class UsageFrequencyRank extends RankHolder {
	Integer usageFrequency;
	Integer maxFrequency;

	public UsageFrequencyRank(Integer usageFrequency, Integer maxFrequency) {
		this.usageFrequency = usageFrequency;
		this.maxFrequency = maxFrequency;
	}

	@Deprecated
	public UsageFrequencyRank(Integer usageFrequency) {
		// Fills in a fixed maximum frequency; this constructor is deprecated, and the two-argument
		// constructor takes the maximum explicitly.
		this(usageFrequency, 10000000);
	}

	@Override
	public Double getRank() {
		return MatchFinderUtil.normalizer((double) this.maxFrequency, 0.0, (double) this.usageFrequency);
	}

	@Override
	public UsageFrequencyRank updateRank(Object obj) {
		// Merging takes the given rank and discards this one.
		return (UsageFrequencyRank) obj;
	}

	@Override
	public UsageFrequencyRank clone() {
		return new UsageFrequencyRank(usageFrequency, maxFrequency);
	}

}
