/*
 * Supplies the byte code identifying a ranking stage.
 */
package com.zoho.nlp.ranking.datamodel;

public interface RankStageInterface {

	public byte getRankStage();

}
