/*
 * Keeps one holder per meta-property stage byte and combines the DB_LEVEL_PROPERTY and
 * SERVICE_LEVEL_PROPERTY stages into one weighted rank using MetaPropertyRankConstants.
 * setRankHolder folds a new holder into an occupied stage through the stored holder's updateRank,
 * and updateRank merges two collectors stage by stage into a new one. The class itself implements
 * MetaPropertyRankHolderInterface, and so PropertyBasedRankHolderInterface. A whole collector can
 * therefore be stored as a stage holder inside a PropertyBasedRankCollector, whose merges then
 * call this updateRank.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty;

import com.zoho.nlp.ranking.datamodel.AbstractRankCollector;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MetaPropertyRankCollector extends AbstractRankCollector<MetaPropertyRankHolderInterface> implements MetaPropertyRankHolderInterface<MetaPropertyRankCollector> {
    
    public MetaPropertyRankCollector () {
        rankMap = new HashMap<>();
    }
    
    @Override
    public MetaPropertyRankHolderInterface getRankHolder(Byte rankStage) {
        if(rankMap.containsKey(rankStage)) {
            return rankMap.get(rankStage);
        }
        else {
            // No stage has a fallback holder: every case returns null, which getRank reads as a
            // rank of 0.
            switch(rankStage) {
                case 0 :
                    return null; 
                case 1:
                    return null; 
                default :
                    return null; 
            }
        }
    }
    
    @Override
    public void setRankHolder(MetaPropertyRankHolderInterface rankHolder, Byte rankStage) {
        MetaPropertyRankHolderInterface finalRankHolder = rankHolder;
        if(rankMap.containsKey(rankStage)) {
            // On a tie the stored holder's updateRank keeps itself, so the earlier holder wins; an
            // empty stage takes the new holder unchanged.
            finalRankHolder = (MetaPropertyRankHolderInterface) rankMap.get(rankStage).updateRank(rankHolder);
        }
        rankMap.put(rankStage, finalRankHolder);
    }

    @Override
    public MetaPropertyRankCollector updateRank(Object obj) {
        // The merge fills a new collector, and a non-matching argument leaves that collector empty.
        // A null argument (the other side has no such stage) keeps this collector.
        MetaPropertyRankCollector tempMetaPropertyBasedRankCollector = obj == null ? this : new MetaPropertyRankCollector();
        try {
            if(obj instanceof MetaPropertyRankCollector) {
                MetaPropertyRankCollector propertyBasedRankCollector = (MetaPropertyRankCollector) obj;
                // Stages held here are merged with the argument's holder for the same stage; when
                // the argument lacks that stage, get returns null and this side's holder decides.
                for(Entry<Byte, MetaPropertyRankHolderInterface> rankHolderMap : rankMap.entrySet()) {
                    MetaPropertyRankHolderInterface rankHolder = rankHolderMap.getValue();
                    Byte rankStage = rankHolderMap.getKey();
                    // Throws if this map holds a null value; the catch below then returns this
                    // collector.
                    rankHolder = (MetaPropertyRankHolderInterface) rankHolder.updateRank(propertyBasedRankCollector.rankMap.get(rankStage));
                    tempMetaPropertyBasedRankCollector.setRankHolder(rankHolder, rankStage);
                }
                // Stages present only in the argument are added by reference. For example, {0:A}
                // merged with {1:S} yields stage 0 from A.updateRank(null) and stage 1 as S
                // itself.
                for(Entry<Byte, MetaPropertyRankHolderInterface> rankHolderMap : propertyBasedRankCollector.rankMap.entrySet()) {
                    MetaPropertyRankHolderInterface rankHolder = rankHolderMap.getValue();
                    Byte rankStage = rankHolderMap.getKey();
                    if(!tempMetaPropertyBasedRankCollector.rankMap.containsKey(rankStage)) {
                        tempMetaPropertyBasedRankCollector.setRankHolder(rankHolder, rankStage);
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.getLogger(MetaPropertyRankCollector.class.getName()).log(Level.SEVERE,"Exception occurred while updateding MetaPropertyRankCollector",e);
            // A failure anywhere in the merge drops the partial result and keeps this collector.
            tempMetaPropertyBasedRankCollector = this;
        }
        return tempMetaPropertyBasedRankCollector;
    }

    @Override
    public Double getRank() {
        double rank = 0;
        int count = 0;
        //dbLevelMetaPropertyRank
        MetaPropertyRankHolderInterface rankHolder = getRankHolder(MetaPropertyBasedRankStage.DB_LEVEL_PROPERTY.getRankStage());
        double dbLevelMetaPropertyRank = 0;
        if(rankHolder != null) {
            dbLevelMetaPropertyRank = rankHolder.getRank();
        }
        //serviceLevelMetaPropertyRank
        rankHolder = getRankHolder(MetaPropertyBasedRankStage.SERVICE_LEVEL_PROPERTY.getRankStage());
        double serviceLevelMetaPropertyRank = 0;
        if(rankHolder != null) {
            serviceLevelMetaPropertyRank = rankHolder.getRank();
        }
        // A missing stage contributes 0. Example: DB level 0.4 and service level 0.8 give 0.85*0.4
        // + 0.15*0.8 = 0.34 + 0.12 = 0.46.
        rank = (MetaPropertyRankConstants.DB_LEVEL_META_PROPERTY_RANK_CONTRIBUTION * dbLevelMetaPropertyRank + MetaPropertyRankConstants.SERVICE_LEVEL_DATA_PROPERTY_RANK_CONTRIBUTION * serviceLevelMetaPropertyRank);
        return rank;
    }
    
    @Override
    public Map<Byte, MetaPropertyRankHolderInterface> getRankMap() {
        // Returns the live map; a caller that changes it changes this collector.
        return rankMap;
    }
    
    @Override
    public String toString() {
        StringBuilder string  = new StringBuilder();
        // Iterates in HashMap order and frames each stage holder's own toString with a header and
        // separators; null holders print only the frame.
        for(Entry<Byte, MetaPropertyRankHolderInterface> rankStageVsHolder : rankMap.entrySet()) {
            string.append("MetaPropertyRankCollectorRankStage ").append(rankStageVsHolder.getKey()).append("\n");
            string.append("______________________________________").append("\n");
            if(rankStageVsHolder.getValue() != null) {
                string.append(rankStageVsHolder.getValue().toString());
            }
            string.append("______________________________________").append("\n");
        }
        return string.toString();
    }
}
