/*
 * Keeps one rank holder per property stage byte in rankMap and combines them into a single
 * weighted rank. setRankHolder folds a holder into its stage by letting the stored holder's
 * updateRank pick the survivor. updateRank merges two whole collectors stage by stage into a fresh
 * collector. getRank reads the META_PROPERTY and DATA_PROPERTY stages and weights them with
 * PropertyBasedRankConstants.
 */
package com.zoho.nlp.raz.ranking.property;

import com.zoho.nlp.ranking.datamodel.AbstractRankCollector;
import com.zoho.nlp.ranking.datamodel.RankHolderInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyBasedRankCollector extends AbstractRankCollector<PropertyBasedRankHolderInterface> implements RankHolderInterface<PropertyBasedRankCollector>{
    
    public PropertyBasedRankCollector() {
        // rankMap is inherited from AbstractRankCollector and is created here, so the getters and
        // setters can use it right after construction.
        rankMap = new HashMap<>();
    }
    
    /**
     * 
     * {@inheritDoc}
     * 
     * @param rankStage rank stage
     * @return rankHolder
     */
    @Override
    public PropertyBasedRankHolderInterface getRankHolder(Byte rankStage) {
        if(rankMap.containsKey(rankStage)) {
            return rankMap.get(rankStage);
        }
        else {
            // Every branch, stages 0 and 1 included, returns null for a stage with no stored
            // holder, so callers such as getRank must treat null as absent.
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
    
    /**
     * 
     * {@inheritDoc}
     * 
     * @param rankHolder
     */
    @Override
    public void setRankHolder(PropertyBasedRankHolderInterface rankHolder, Byte rankStage) {
        PropertyBasedRankHolderInterface finalRankHolder = rankHolder;
        if(rankMap.containsKey(rankStage)) {
            // The stored holder's updateRank runs with the new holder as argument, so on a tie the
            // holder already in the map stays; an empty stage stores the given holder as is.
            finalRankHolder = (PropertyBasedRankHolderInterface) rankMap.get(rankStage).updateRank(rankHolder);
        }
        rankMap.put(rankStage, finalRankHolder);
    }

    @Override
    public PropertyBasedRankCollector updateRank(Object obj) {
        PropertyBasedRankCollector tempPropertyBasedRankCollector = obj == null ? this : new PropertyBasedRankCollector();
        try {
            // A null argument (the other side has no such stage) gives back this collector, and any
            // other argument that is not a PropertyBasedRankCollector an empty one.
            if(obj instanceof PropertyBasedRankCollector) {
                PropertyBasedRankCollector propertyBasedRankCollector = (PropertyBasedRankCollector) obj;
                // First pass: each stage this collector has is merged with the argument's holder
                // for the same stage; a missing one arrives as null, which keeps this side's
                // holder.
                for(Entry<Byte, PropertyBasedRankHolderInterface> rankHolderMap : rankMap.entrySet()) {
                    PropertyBasedRankHolderInterface rankHolder = rankHolderMap.getValue();
                    byte rankStage = rankHolderMap.getKey();
                    // A null holder value in this map throws here and lands in the catch, which
                    // then returns this collector unmerged.
                    rankHolder = (PropertyBasedRankHolderInterface) rankHolder.updateRank(propertyBasedRankCollector.rankMap.get(rankStage));
                    tempPropertyBasedRankCollector.setRankHolder(rankHolder, rankStage);
                }
                // Second pass: stages found only in the argument are copied in by reference.
                // Example: this {0:A} merged with {0:B, 1:C} gives {0: A.updateRank(B), 1: C}.
                for(Entry<Byte, PropertyBasedRankHolderInterface> rankHolderMap : propertyBasedRankCollector.rankMap.entrySet()) {
                    PropertyBasedRankHolderInterface rankHolder = rankHolderMap.getValue();
                    byte rankStage = rankHolderMap.getKey();
                    if(!tempPropertyBasedRankCollector.rankMap.containsKey(rankStage)) {
                        tempPropertyBasedRankCollector.setRankHolder(rankHolder, rankStage);
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.getLogger(PropertyBasedRankCollector.class.getName()).log(Level.SEVERE,"Exception occurred while updateding MetaPropertyRankCollector",e);
            // Any failure discards the partly filled collector and falls back to this one.
            tempPropertyBasedRankCollector = this;
        }
        return tempPropertyBasedRankCollector;
    }

    @Override
    public Double getRank() {
        double rank = 0;
        int count = 0;
        //metaPropertyRank
        PropertyBasedRankHolderInterface rankHolder = getRankHolder(PropertyBasedRankStage.META_PROPERTY.getRankStage());
        double metaPropertyRank = 0;
        if(rankHolder != null) {
            metaPropertyRank = rankHolder.getRank();
        }
        //dataPropertyRank
        rankHolder = getRankHolder(PropertyBasedRankStage.DATA_PROPERTY.getRankStage());
        double dataPropertyRank = 0;
        if(rankHolder != null) {
            dataPropertyRank = rankHolder.getRank();
        }
        // Absent stages count as 0. Example: meta 0.5 and data 1.0 give 0.9*0.5 + 0.1*1.0 = 0.55.
        rank = (PropertyBasedRankConstants.META_PROPERTY_RANK_CONTRIBUTION * metaPropertyRank + PropertyBasedRankConstants.DATA_PROPERTY_RANK_CONTRIBUTION * dataPropertyRank);
        return rank;
    }
    
    @Override
    public Map<Byte, PropertyBasedRankHolderInterface> getRankMap() {
        // Returns the live map, so changes made by a caller alter this collector's stages and
        // rank.
        return rankMap;
    }

    @Override
    public String toString() {
        StringBuilder string  = new StringBuilder();
        // Iterates in HashMap order, so stage blocks need not appear by ascending stage; a null
        // holder prints only its frame.
        for(Entry<Byte, PropertyBasedRankHolderInterface> rankStageVsHolder : rankMap.entrySet()) {
            string.append("PropertyBasedRankCollectorRankStage ").append(rankStageVsHolder.getKey()).append("\n");
            string.append("______________________________________").append("\n");
            if(rankStageVsHolder.getValue() != null) {
                string.append(rankStageVsHolder.getValue().toString());
            }
            string.append("______________________________________").append("\n");
        }
        return string.toString();
    }
}
