/*
 * Derives a rank from a usage count and its ceiling through RankingUtil.normalizer. When two
 * holders are merged, updateRank keeps the one with the larger usageFrequency, so the survivor of
 * many merges holds the highest count seen. toString reports both values and the rank.
 */
package com.zoho.nlp.raz.ranking.history.usageFrequency;

import com.zoho.nlp.ranking.util.RankingUtil;
import com.zoho.nlp.raz.ranking.history.UsageHistoryRankHolderInterface;

public class UsageFrequencyRankHolder implements UsageHistoryRankHolderInterface<UsageFrequencyRankHolder>{
    
    Integer usageFrequency;
    Integer maxFrequency;
    
    public UsageFrequencyRankHolder(Integer usageFrequency, Integer maxFrequency) {
        this.usageFrequency = usageFrequency;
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
    public UsageFrequencyRankHolder updateRank(Object obj) {
        if(obj != null) {
            UsageFrequencyRankHolder ufRankHolder = (UsageFrequencyRankHolder) obj;
            // The argument wins only with a strictly larger count, e.g. 9 against this holder's 4;
            // equal counts keep this holder. Passing any non-null object of another class fails
            // with ClassCastException at the cast.
            int val = ufRankHolder.compareTo(this);
            UsageFrequencyRankHolder temp;
            if(val > 0) {
                temp = ufRankHolder;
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
        // Needs both Integers non-null, since each is unboxed before the call.
        return RankingUtil.normalizer(maxFrequency.doubleValue(), 0.0, usageFrequency.doubleValue());
    }
  
    public int compareTo(UsageFrequencyRankHolder rankHolder) {
        // Positive when this holder's usageFrequency is larger; maxFrequency is ignored.
        return this.usageFrequency.compareTo(rankHolder.usageFrequency);
    }
    
    @Override
    public String toString() {
        StringBuilder stringBuilder  = new StringBuilder();
        stringBuilder.append("UsageFrequencyRankHolder").append("\t");
        stringBuilder.append("Usage Frequency-").append(usageFrequency).append("\t");
        stringBuilder.append("Max Frequency-").append(maxFrequency).append("\t");
        stringBuilder.append("Rank-").append(getRank()).append("\n");
        return stringBuilder.toString();
    }
}
