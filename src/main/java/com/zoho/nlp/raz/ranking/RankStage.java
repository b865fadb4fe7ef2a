/*
 * Ranking stages of this package, each exposed as a byte code from 1 to 4 through
 * RankStageInterface.
 */
package com.zoho.nlp.raz.ranking;

import com.zoho.nlp.ranking.datamodel.RankStageInterface;

public enum RankStage implements  RankStageInterface {

	HISTORY(1), PROPERTY(2), FUNCTION(3), RELATIONALRANK(4);

	private int rankStage;

	RankStage(int rankStage){
		this.rankStage = rankStage;
	}

	@Override
	public byte getRankStage() {
		return (byte)rankStage;
	}
}
