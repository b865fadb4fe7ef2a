/*
 * Ranks a data match by its match stage and its probability, for picking between demo data
 * suggestions. compareTo orders by stage first, then by probability, and updateRank uses that
 * order to keep the lower-ordered of two holders. getRank instead blends both into one weighted
 * score and caches it.
 */
package com.zoho.nlp.raz.ranking.demodatamatch;

import com.zoho.nlp.matchfinder.dbdata.DBDataConstants;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.ranking.datamodel.RankHolderInterface;
import com.zoho.nlp.ranking.util.RankingUtil;

// Used to compare and rank data based on demo data suggestion
public class DBDataMatchRankHolder implements RankHolderInterface<DBDataMatchRankHolder> {

    private final DBDataMatchStage dbDataMatchStage;

    private Double probability;

    private Double rank;

    public DBDataMatchRankHolder(DBDataMatchStage dbDataMatchStage, Double probability) {
        this.dbDataMatchStage = dbDataMatchStage;
        this.probability = probability;
    }

    public Double getProbability() {
        return probability;
    }

    public DBDataMatchStage getDataMatchStage() {
        return dbDataMatchStage;
    }

    public void setProbability(Double prob) {
        this.probability = prob;
    }

    /**
     * A non-zero stage comparison decides the order on its own; probability only breaks ties, so
     * both holders need a non-null probability when their stages are equal.
     */
    public int compareTo(DBDataMatchRankHolder dmRankHolder) {
        Integer val = this.dbDataMatchStage.compareTo(dmRankHolder.dbDataMatchStage);
        if (val > 0 || val < 0) return val;

        val = this.probability.compareTo(dmRankHolder.probability);
        return val;
    }

    @Override
    public DBDataMatchRankHolder updateRank(Object dmRankObj) {

        if (dmRankObj != null) {
            DBDataMatchRankHolder dmRank = (DBDataMatchRankHolder) dmRankObj;

            // Whichever holder compares lower survives; on a tie this holder is kept. A holder
            // with a lower stage wins even when its probability is lower.
            Integer val = this.compareTo(dmRank);
            DBDataMatchRankHolder tempDataMatchRank = null;

            if (val > 0)
                tempDataMatchRank = dmRank;
            else
                tempDataMatchRank = this;

            return tempDataMatchRank;
        }
        return this;
    }

    @Override
    public DBDataMatchRankHolder clone() {
        return new DBDataMatchRankHolder(this.dbDataMatchStage, this.probability);
    }

    @Override
    public Double getRank() {
        // The score is computed once and then cached, so a later setProbability call does not
        // change what getRank returns.
        if (rank == null) {

            Integer stage = this.dbDataMatchStage.ordinal();
            // The stage ordinal is normalized with 0 as the lower bound and the number of stage
            // constants as the upper bound.
            Double normalizedStage = RankingUtil.normalizer(0.0, (double) DBDataMatchStage.values().length, (double) stage);
            // The final score is the weighted sum of the normalized stage and the probability,
            // using the two contribution constants.
            Double value = (DBDataConstants.DATA_STAGE_CONTRIBUTION * normalizedStage) + (DBDataConstants.DATA_PROBABILITY_CONTRIBUTION * probability);
            rank = value;
        }
        return rank;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DBDataMatchRankHolder").append("\t");
        stringBuilder.append("DB Data Match Stage-").append(this.dbDataMatchStage).append("\t");
        stringBuilder.append("Match Probability-").append(this.probability).append("\t");
        stringBuilder.append("Rank-").append(getRank()).append("\n");
        return stringBuilder.toString();
    }
}
