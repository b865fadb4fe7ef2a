/*
 * Ranks by a count of unique data values against a ceiling, subtracting the normalized count from
 * 1.0. updateRank keeps the holder with the larger uniqueDataCount, and getRank guards the zero
 * cases before normalizing. toString prints the count, the ceiling and the rank.
 */
package com.zoho.nlp.raz.ranking.property.dataproperty;

import com.zoho.nlp.ranking.util.RankingUtil;
import com.zoho.nlp.raz.ranking.property.PropertyBasedRankHolderInterface;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UniqueDataRankHolder implements PropertyBasedRankHolderInterface<UniqueDataRankHolder>{
    
    Integer uniqueDataCount;
    Integer maxFrequency;
    public static final Logger LOGGER = Logger.getLogger(UniqueDataRankHolder.class.getName());
    
    public UniqueDataRankHolder(Integer uniqueDataCount, Integer maxFrequency) {
        this.uniqueDataCount = uniqueDataCount;
        this.maxFrequency = maxFrequency;
    }
    
    /**
     * 
     * {@inheritDoc}
     * 
     * @param obj
     * @return rankHolder
     */
    @Override
    public UniqueDataRankHolder updateRank(Object obj) {
        if(obj != null) {
            UniqueDataRankHolder udRankHolder = (UniqueDataRankHolder) obj;
            // The argument wins only with a strictly larger uniqueDataCount, e.g. 3 against this
            // holder's 2; equal counts keep this holder. A non-null argument of another class
            // throws ClassCastException at the cast.
            int val = udRankHolder.compareTo(this);
            UniqueDataRankHolder temp;
            if(val > 0) {
                temp = udRankHolder;
            } else {
                temp = this;
            }
            return temp;
        } else {
            return this;
        }
    }
    
    /**
     * Returns the rank of the rank holder
     * 
     * @return Double
     */
    @Override
    public Double getRank() {
        // Both fields are unboxed in these checks, so neither may be null. A zero count returns
        // 0.0 before maxFrequency is examined.
        if(uniqueDataCount == 0) {
            return 0.0;
        }
        else if(maxFrequency == 0) {
            // A zero ceiling is logged as SEVERE and gives 0.0 instead of reaching the normalizer.
            LOGGER.log(Level.SEVERE, "SRL is not computed");
            return 0.0;
        }
        else {
            // Subtracting from 1.0 makes the rank move opposite to the normalized count.
            return (1.0 - RankingUtil.normalizer(maxFrequency.doubleValue(), 0.0, uniqueDataCount.doubleValue()));
        }
    }
    
    public int compareTo(UniqueDataRankHolder rankHolder) {
        // Ordering uses uniqueDataCount alone; maxFrequency does not affect which holder wins a
        // merge.
        return this.uniqueDataCount.compareTo(rankHolder.uniqueDataCount);
    }
    
    @Override
    public String toString() {
        StringBuilder stringBuilder  = new StringBuilder();
        stringBuilder.append("UniqueDataRankHolder").append("\t");
        stringBuilder.append("UniqueDataCount-").append(uniqueDataCount).append("\t");
        stringBuilder.append("Max Data Count-").append(maxFrequency).append("\t");
        stringBuilder.append("Rank-").append(getRank()).append("\n");
        return stringBuilder.toString();
    }
}
