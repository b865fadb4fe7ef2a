/*
 * Keeps one rank holder per byte rank stage in the inherited rankMap and combines them into one
 * score. A holder added for a stage already present is merged through the stored holder's
 * updateRank. The overall rank reads only the order-precedence stage, scaled by a constant weight.
 */
package com.zoho.nlp.raz.insights.ranking;

import com.zoho.nlp.ranking.RankCollector;
import com.zoho.nlp.ranking.datamodel.RankHolderInterface;

import java.util.Map;

public class InsightsRankCollector extends RankCollector<InsightsRankCollector> {

    /**
     * Weight of the order precedence rank in the overall rank
     */
    private final double orderPrecedenceContribution = 1D;

    @Override
    public Map<Byte, RankHolderInterface> getRankMap() {
        return rankMap;
    }

    @Override
    public RankHolderInterface getRankHolder(Byte rankStage) {
        // Returns null for a stage that has no holder yet.
        if (rankMap.containsKey(rankStage)) {
            return rankMap.get(rankStage);
        }

        return null;
    }

    @Override
    public void setRankHolder(RankHolderInterface rankHolder, Byte rankStage) {

        RankHolderInterface finalRankHolder = rankHolder;

        // Merging is left to the stored holder; OrderPrecedenceRankHolder returns the incoming
        // holder, so the newer one replaces the older.
        if (rankMap.containsKey(rankStage)) {
            finalRankHolder = rankMap.get(rankStage).updateRank(rankHolder);
        }

        rankMap.put(rankStage, finalRankHolder);
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();

        for (Map.Entry<Byte, RankHolderInterface> rankStageVsHolder : rankMap.entrySet()) {
            string.append("InsightsRankCollectorStage").append(rankStageVsHolder.getKey()).append("\n");
            string.append("______________________________________").append("\n");
            if (rankStageVsHolder.getValue() != null) {
                string.append(rankStageVsHolder.getValue().toString());
            }
            string.append("______________________________________").append("\n");
        }

        return string.toString();
    }

    @Override
    public InsightsRankCollector updateRank(Object obj) {
        // Merging keeps the incoming collector; any other type makes the cast throw.
        return (InsightsRankCollector) obj;
    }

    @Override
    public Double getRank() {
        double rank = 0;

        // The order-precedence holder must be set first; otherwise getRankHolder returns null and
        // this line throws a NullPointerException.
        OrderPrecedenceRankHolder orderPrecedenceRankHolder = (OrderPrecedenceRankHolder) this.getRankHolder(InsightsRankStage.ORDER_PRECEDENCE.getRankStage());
        double orderPrecedenceRank = orderPrecedenceRankHolder.getRank();
        rank = orderPrecedenceRank * orderPrecedenceContribution;

        return rank;
    }

}
