/*
 * Collects usage-history rank holders keyed by stage byte and scores them as the mean of the stage
 * ranks. setRankHolder merges a new holder into any holder already stored for that stage.
 * updateRank combines two collectors stage by stage into a new collector, adding the stages that
 * only one side has. getRankHolder returns a stored holder or a fresh default one for stages 0 and
 * 1.
 */
package com.zoho.nlp.raz.ranking.history;

import com.zoho.nlp.ranking.datamodel.AbstractRankCollector;
import com.zoho.nlp.ranking.datamodel.RankHolderInterface;
import com.zoho.nlp.raz.ranking.history.usageFrequency.UsageCombinationFrequencyRankHolder;
import com.zoho.nlp.raz.ranking.history.usageFrequency.UsageFrequencyRankHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * History based rank collector.
 */
public class UserHistoryBasedRankCollector extends AbstractRankCollector<UsageHistoryRankHolderInterface> implements RankHolderInterface<UserHistoryBasedRankCollector> {

    public UserHistoryBasedRankCollector() {
        // rankMap is inherited from AbstractRankCollector and must be set here before any other
        // method reads it.
        this.rankMap = new HashMap<>();
    }

    /**
     * These limits are passed as the second constructor argument of the default holders created in
     * getRankHolder.
     */
    public final static Integer MAX_VALUE_FOR_COMBINATION_USAGE = 100;
    public final static Integer MAX_VALUE_FOR_META_DATA_USAGE = 1000;

    @Override
    public UsageHistoryRankHolderInterface getRankHolder(Byte rankStage) {
        // A stored holder is returned as is. Otherwise a new default holder is returned without
        // being stored, so repeated calls create new objects.
        if (rankMap.containsKey(rankStage)) {
            return rankMap.get(rankStage);
        }
        switch (rankStage) {
            case 0:
                return new UsageFrequencyRankHolder(0, MAX_VALUE_FOR_META_DATA_USAGE);
            case 1:
                return new UsageCombinationFrequencyRankHolder(0, MAX_VALUE_FOR_COMBINATION_USAGE);
            default:
                return null;
        }
    }

    @Override
    public void setRankHolder(UsageHistoryRankHolderInterface rankHolder, Byte rankStage) {
        UsageHistoryRankHolderInterface finalRankHolder = rankHolder;
        // An existing holder for the stage absorbs the new one through its own updateRank, and the
        // result replaces the map entry.
        if (rankMap.containsKey(rankStage)) {
            finalRankHolder = (UsageHistoryRankHolderInterface) rankMap.get(rankStage).updateRank(rankHolder);
        }
        rankMap.put(rankStage, finalRankHolder);
    }

    @Override
    public UserHistoryBasedRankCollector updateRank(Object obj) {

        // A null argument (the other side has no such stage) keeps this collector.
        UserHistoryBasedRankCollector tempUserHistoryBasedRankCollector = obj == null ? this : new UserHistoryBasedRankCollector();

        try {

            // An argument of any other type leaves the new collector empty.
            if (obj instanceof UserHistoryBasedRankCollector) {

                UserHistoryBasedRankCollector userHistoryBasedRankCollector = (UserHistoryBasedRankCollector) obj;

                // First pass: each of this collector's stages is merged with the other collector's
                // holder for the same stage. That holder is null when the other side lacks the
                // stage, and the stage holder's updateRank receives that null.
                for (Map.Entry<Byte, UsageHistoryRankHolderInterface> rankHolderMap : this.rankMap.entrySet()) {

                    UsageHistoryRankHolderInterface rankHolder = rankHolderMap.getValue();
                    byte rankStage = rankHolderMap.getKey();
                    rankHolder = (UsageHistoryRankHolderInterface) rankHolder.updateRank(userHistoryBasedRankCollector.rankMap.get(rankStage));
                    tempUserHistoryBasedRankCollector.setRankHolder(rankHolder, rankStage);

                }

                for (Map.Entry<Byte, UsageHistoryRankHolderInterface> rankHolderMap : userHistoryBasedRankCollector.rankMap.entrySet()) {

                    UsageHistoryRankHolderInterface rankHolder = rankHolderMap.getValue();
                    byte rankStage = rankHolderMap.getKey();
                    // The check keeps stages that were merged in the first pass from being merged
                    // a second time through setRankHolder.
                    if(!tempUserHistoryBasedRankCollector.rankMap.containsKey(rankStage)){
                        tempUserHistoryBasedRankCollector.setRankHolder(rankHolder, rankStage);
                    }

                }
            }

        } catch (Exception e) {
            Logger.getLogger(UserHistoryBasedRankCollector.class.getName()).log(Level.SEVERE, "Exception occurred while updateding MetaPropertyRankCollector", e);
            // On any exception, this collector is returned unmerged.
            tempUserHistoryBasedRankCollector = this;
        }
        return tempUserHistoryBasedRankCollector;
    }

    @Override
    public Double getRank() {
        double rank = 0.0;
        int count = 0;
        // The score is the mean over the stored stages; for example, stage ranks 0.5 and 0.9 give
        // 1.4 / 2 = 0.7.
        for (Map.Entry<Byte, UsageHistoryRankHolderInterface> rankStageVSHolder : this.rankMap.entrySet()) {
            rank += rankStageVSHolder.getValue().getRank();
            count++;
        }

        // A collector with no stages scores 0.0 instead of dividing by zero.
        if (count == 0) {
            return 0.0;
        }

        return rank / count;
    }

    @Override
    public Map<Byte, UsageHistoryRankHolderInterface> getRankMap() {
        return this.rankMap;
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        for (Map.Entry<Byte, UsageHistoryRankHolderInterface> rankStageVsHolder : this.rankMap.entrySet()) {
            string.append("UsageHistoryRankCollectorRankStage ").append(rankStageVsHolder.getKey()).append("\n");
            string.append("______________________________________").append("\n");

            // A stage mapped to null prints only its header and separator lines.
            if (rankStageVsHolder.getValue() != null) {
                string.append(rankStageVsHolder.getValue().toString());
            }
            string.append("______________________________________").append("\n");
        }
        return string.toString();
    }
}
