/*
 * Lists the usage-history rank stages, each mapped to a byte code. Code 0 is usage frequency and
 * code 1 is combination frequency, matching the switch cases in the collector's getRankHolder.
 */
package com.zoho.nlp.raz.ranking.history;

import com.zoho.nlp.ranking.datamodel.RankStageInterface;

public enum UsageHistoryRankStage implements RankStageInterface {

	USAGE_FREQUENCY(0),
	COMBINATION_FREQUENCY(1);

	private int usageHistoryRankStage;

	UsageHistoryRankStage(int usageHistoryRankStage) {
		this.usageHistoryRankStage = usageHistoryRankStage;
	}

	@Override
	public byte getRankStage(){
		// The stored int is narrowed to a byte; both codes, 0 and 1, fit without loss.
		return (byte)this.usageHistoryRankStage;
	}

}
