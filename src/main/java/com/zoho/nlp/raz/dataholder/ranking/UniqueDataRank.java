package com.zoho.nlp.raz.dataholder.ranking;

import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.matchfinder.idholder.RankHolder;

/**
 * Relative Ranking of column value based on number of matching values in the data base - less matching values, higher is the rank
 */
public class UniqueDataRank extends RankHolder {

    /**
     * Both counts are boxed; null values throw NullPointerException in getRank.
     */
    Integer uniqueDataCount;
    Integer maxFrequency;

    /**
     * Constructor for <code>UniqueDataRank</code> object
     * @param uniqueDataCount number of matches for the column value
     * @param maxFrequency frequency for most occurring match
     */
    public UniqueDataRank (Integer uniqueDataCount, Integer maxFrequency) {
        this.uniqueDataCount = uniqueDataCount;
        this.maxFrequency = maxFrequency;
    }

    /**
     * Calculates the unique data rank score from the match count and the most occurring match frequency
     * @return unique data rank score, zero when there are no matches
     */
    @Override
    public Double getRank() {
        // Returns early so there is no division by a zero match count.
        if ( uniqueDataCount == 0) {
            return 0.0;
        }
        else {
            // Fewer distinct matches relative to the top frequency give a higher rank, as the
            // class comment states.
            return 1.0 - DataModelUtil.normalizer (maxFrequency.doubleValue(), 0.0, uniqueDataCount.doubleValue());
        }
    }

    /**
     * Replaces this rank with the incoming unique rank object
     * @param obj unique rank object
     * @return the incoming unique rank object
     */
    @Override
    public UniqueDataRank updateRank (Object obj) {
        // Always takes the incoming object; a different RankHolder type throws ClassCastException.
        return (UniqueDataRank)obj;
    }

    /**
     * Returns a copy of the unique rank object
     * @return unique rank copy
     */
    @Override
    public UniqueDataRank clone() {
        return new UniqueDataRank(uniqueDataCount, maxFrequency);
    }
}
