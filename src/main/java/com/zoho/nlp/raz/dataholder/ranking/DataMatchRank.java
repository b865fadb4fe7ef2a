package com.zoho.nlp.raz.dataholder.ranking;

import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;

/**
 * Ranking information for column value
 */
public class DataMatchRank extends RankHolder {
    private final DBDataMatchStage dbDataMatchStage;
    /**
     * Can be null; updateRank and getRank unbox it, which throws NullPointerException.
     */
    private Double probability;

    /**
     * Cached by getRank and never cleared, so setProbability after the first getRank call does not
     * change the rank.
     */
    private Double rank;

    /**
     * Constructor for <code>DataMatchRank</code> object
     * @param dbDataMatchStage match stage for a column value
     * @param probability probability of obtaining match stage
     */
    public DataMatchRank(DBDataMatchStage dbDataMatchStage, Double probability) {
        this.dbDataMatchStage = dbDataMatchStage;
        this.probability = probability;
    }

    public Double getProbability() {
        return probability;
    }

    public DBDataMatchStage getMetaMatchStage() {
        return dbDataMatchStage;
    }

    public void setProbability(Double prob) {
        this.probability = prob;
    }

    /**
     * Compares an existing data rank stored with that of the incoming data rank for ranking purposes
     * @param dmRankObj incoming data rank object
     * @return Updated data rank object
     */
    @Override
    public DataMatchRank updateRank (Object dmRankObj)
    {
        DataMatchRank dmRank = (DataMatchRank)dmRankObj;
        // A lower enum ordinal is the better stage: whichever holder has the earlier stage wins
        // outright.
        Integer val = this.dbDataMatchStage.compareTo (dmRank.dbDataMatchStage);
        DataMatchRank tempDataMatchRank = null;
        if (val > 0) {
            tempDataMatchRank = dmRank;
        }
        else if (val == 0 ) {
            // On equal stages a tie in probability goes to the incoming object.
            if (probability > dmRank.probability) {
                tempDataMatchRank = this;
            }
            else {
                tempDataMatchRank = dmRank;
            }
        }
        else {
            tempDataMatchRank = this;
        }
        return tempDataMatchRank;
    }

    /**
     * Returns a copy of the data match rank object
     * @return data match rank copy
     */
    @Override
    public DataMatchRank clone () {
        // The cached rank is not copied, so the clone computes it again.
        return new DataMatchRank(dbDataMatchStage, probability);
    }

    /**
     * Calculates data match rank score based on probability and match stage score
     * @return data match rank score - rank
     */
    @Override
    public Double getRank() {
        if ( this.rank == null ) {
            Integer stage = dbDataMatchStage.ordinal();
            // The stage ordinal is scaled against the number of stages, so adding enum constants
            // shifts every score.
            Double normalizedStage = DataModelUtil.normalizer (0.0, (double) DBDataMatchStage.values().length, stage.doubleValue());
            Double value = (DataModelConstants.DATAMATCH_STAGE_CONTRIBUTION*normalizedStage) + (DataModelConstants.DATAMATCH_PROBABILITY_CONTRIBUTION*probability);
            this.rank = value;
        }
        return this.rank;
    }  
}
