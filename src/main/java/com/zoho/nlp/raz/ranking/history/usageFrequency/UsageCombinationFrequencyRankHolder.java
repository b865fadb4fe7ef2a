/*
 * Turns one usage count and its ceiling into a rank by passing them to RankingUtil.normalizer.
 * updateRank merges two holders by returning whichever has the larger usageFrequency, so repeated
 * merges end on the holder with the highest count seen, which carries its own maxFrequency with
 * it. toString prints both numbers and the derived rank.
 */
package com.zoho.nlp.raz.ranking.history.usageFrequency;

import com.zoho.nlp.ranking.util.RankingUtil;
import com.zoho.nlp.raz.ranking.history.UsageHistoryRankHolderInterface;

public class UsageCombinationFrequencyRankHolder implements UsageHistoryRankHolderInterface<UsageCombinationFrequencyRankHolder>{
    
    Integer usageFrequency;
    Integer maxFrequency;
    
    public UsageCombinationFrequencyRankHolder(Integer usageFrequency, Integer maxFrequency) {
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
    public UsageCombinationFrequencyRankHolder updateRank(Object obj) {
        if(obj != null) {
            UsageCombinationFrequencyRankHolder ufRankHolder = (UsageCombinationFrequencyRankHolder) obj;
            // Positive only when the argument's usageFrequency is strictly larger. For example,
            // this at 5 and the argument at 7 returns the argument, while a tie at 5 keeps this
            // holder. A non-null argument of another class throws ClassCastException at the cast
            // above.
            int val = ufRankHolder.compareTo(this);
            UsageCombinationFrequencyRankHolder temp;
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
        // Both fields are unboxed, so neither may be null; maxFrequency, a fixed 0.0 and
        // usageFrequency go to the normalizer in that order.
        return RankingUtil.normalizer(maxFrequency.doubleValue(), 0.0, usageFrequency.doubleValue());
    }
    
    public int compareTo(UsageCombinationFrequencyRankHolder rankHolder) {
        // Only usageFrequency decides the order; maxFrequency plays no part.
        return this.usageFrequency.compareTo(rankHolder.usageFrequency);
    }
    
    @Override
    public String toString() {
        StringBuilder stringBuilder  = new StringBuilder();
        stringBuilder.append("UsageCombinationFrequencyRankHolder").append("\t");
        stringBuilder.append("Usage Frequency-").append(usageFrequency).append("\t");
        stringBuilder.append("Max Frequency-").append(maxFrequency).append("\t");
        stringBuilder.append("Rank-").append(getRank()).append("\n");
        return stringBuilder.toString();
    }
}
