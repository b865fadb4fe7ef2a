/*
 * Names the two stages of MetaPropertyRankCollector and maps each to its byte key in rankMap:
 * DB_LEVEL_PROPERTY is 0 and SERVICE_LEVEL_PROPERTY is 1, the keys getRank looks up.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty;

import com.zoho.nlp.ranking.datamodel.RankStageInterface;

public enum MetaPropertyBasedRankStage implements RankStageInterface {
    
    DB_LEVEL_PROPERTY(0),SERVICE_LEVEL_PROPERTY(1);
    private int metaPropertyBasedRankStage;
    MetaPropertyBasedRankStage(int metaPropertyBasedRankStage) {
        this.metaPropertyBasedRankStage = metaPropertyBasedRankStage;
    }
    @Override
    public byte getRankStage() {
        return (byte) metaPropertyBasedRankStage;
    }
    
}
