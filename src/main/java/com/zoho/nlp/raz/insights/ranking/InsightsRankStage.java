/*
 * Names the insight ranking stages and their byte keys in a collector's rank map; order precedence
 * is stage 0.
 */
package com.zoho.nlp.raz.insights.ranking;

import com.zoho.nlp.ranking.datamodel.RankStageInterface;

public enum InsightsRankStage implements RankStageInterface {

    ORDER_PRECEDENCE(0);

    private final int rankStage;

    private InsightsRankStage(int rankStage) {
        this.rankStage = rankStage;
    }

    @Override
    public byte getRankStage() {
        return (byte) rankStage;
    }

}
