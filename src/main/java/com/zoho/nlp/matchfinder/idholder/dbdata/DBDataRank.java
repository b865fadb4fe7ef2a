/*
 * Ranks a found data intent by its match stage and probability. updateRank keeps whichever of two
 * ranks is better. getRank turns stage and probability into one weighted score, which is computed
 * once and then cached.
 */
package com.zoho.nlp.matchfinder.idholder.dbdata;

import com.zoho.nlp.matchfinder.DataMatchStage;
import com.zoho.nlp.matchfinder.MatchFinderUtil;
import com.zoho.nlp.matchfinder.dbdata.DBDataConstants;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;

import java.io.Serializable;

/**
 * this class is used to rank the found data intents based on the match stage
 * and probability
 *
 */
public class DBDataRank extends RankHolder implements Serializable {

    private final DBDataMatchStage dbDataMatchStage;

    private Double probability;

    private Double rank;

    /**
     * initializes the DBDataRank
     *
     * @param dbDataMatchStage match stage at which the data rank is formed
     * @param probability probability of the data intent
     */
    public DBDataRank(DBDataMatchStage dbDataMatchStage, Double probability) {
        this.dbDataMatchStage = dbDataMatchStage;
        this.probability = probability;
    }

    @Override
    public RankHolder updateRank(Object obj) {

        DBDataRank dbDataRank = (DBDataRank) obj;
        DBDataRank tempDataModelRank = null;
        // An earlier stage beats a later one: if this stage compares greater, say ordinal 3
        // against 1, the argument wins. On a tie the higher probability wins, and equal
        // probabilities favour the argument. The winner is one of the two existing objects, not a
        // new one.
        Integer val = this.dbDataMatchStage.compareTo(dbDataRank.dbDataMatchStage);

        if (val > 0) {
            tempDataModelRank = dbDataRank;
        } else if (val == 0) {
            if (this.probability > dbDataRank.probability) {
                tempDataModelRank = this;
            } else {
                tempDataModelRank = dbDataRank;
            }
        } else {
            tempDataModelRank = this;
        }

        return tempDataModelRank;
    }

    @Override
    public Double getRank() {
        if (this.rank == null) {
            Integer stage = this.dbDataMatchStage.ordinal();
            // The stage ordinal is normalised over the range from 0 to the number of
            // DataMatchStage values. It is then weighted and added to the weighted probability.
            Double normalizedStage = MatchFinderUtil.normalizer(0.0, (double) DataMatchStage.values().length, (double) stage.intValue());
            Double value = DBDataConstants.DATA_STAGE_CONTRIBUTION * normalizedStage + (DBDataConstants.DATA_PROBABILITY_CONTRIBUTION * this.probability);
            this.rank = value;
        }

        return rank;
    }

    public Double getProbability() {
        return this.probability;
    }

    public DBDataMatchStage getMetaMatchStage() {
        return this.dbDataMatchStage;
    }

    @Override
    public RankHolder clone() {
        // The cached rank is not carried over, so the copy recomputes it on first use.
        return new DBDataRank(this.dbDataMatchStage, this.probability);
    }

}
