/*
 * Names the two stages of PropertyBasedRankCollector and gives each its byte key into rankMap:
 * META_PROPERTY is 0 and DATA_PROPERTY is 1.
 */
package com.zoho.nlp.raz.ranking.property;

import com.zoho.nlp.ranking.datamodel.RankStageInterface;

public enum PropertyBasedRankStage implements RankStageInterface{
    
    META_PROPERTY(0),DATA_PROPERTY(1);
    private int propertyBasedRankStage;
    PropertyBasedRankStage(int propertyBasedRankStage) {
        this.propertyBasedRankStage = propertyBasedRankStage;
    }
    @Override
    public byte getRankStage() {
        return (byte) propertyBasedRankStage;
    }
}
