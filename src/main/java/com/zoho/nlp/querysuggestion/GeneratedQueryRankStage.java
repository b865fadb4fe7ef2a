/*
 * Names the stages of generated-query ranking. Each stage has a small integer code that
 * getRankStage narrows to a byte, which serves as the key in rank collectors.
 */
package com.zoho.nlp.querysuggestion;

import com.zoho.nlp.ranking.datamodel.RankStageInterface;

public enum GeneratedQueryRankStage implements RankStageInterface {
	ENTITIES_SCORE(0),
	PREVIOUS_QUERY_MATCH(1),
	NEXT_TEMPLATE_PROPERTY(2)
	;
	private int generatedQueryRankStage;
	private GeneratedQueryRankStage(int generatedQueryRankStage) {
		this.generatedQueryRankStage = generatedQueryRankStage;
	}
	
	public byte getRankStage() {
		return (byte) generatedQueryRankStage;
	} 
}
