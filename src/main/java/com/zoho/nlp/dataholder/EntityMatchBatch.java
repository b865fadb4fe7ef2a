/*
 * Serves entity matches one batch at a time, grouped by the DBMetaMatchStage that produced them.
 * The map is held by reference, not copied. Each call returns the batch of the next stage after
 * the one passed in.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;

import java.util.HashMap;
import java.util.List;

public class EntityMatchBatch {

    private final HashMap<DBMetaMatchStage, List<com.zoho.nlp.mapper.EntityInfo>> batchedEntityInfo;

    public EntityMatchBatch(HashMap<DBMetaMatchStage, List<com.zoho.nlp.mapper.EntityInfo>> batchedEntityInfo) {
        this.batchedEntityInfo = batchedEntityInfo;
    }

    // Returns the batch of the first stage after prevBestStage (or the first stage at all) that has entries
    public com.zoho.nlp.mapper.EntityInfo[] getNextBestBatch(DBMetaMatchStage prevBestStage) {
        // Stages are walked in enum declaration order. Example: with stages A, B, C and only A and
        // C mapped, null gives A's batch, A gives C's, and C gives an empty array. A stage mapped
        // to an empty list also yields an empty array.
        if (prevBestStage == null) {
            for (DBMetaMatchStage dmStage : DBMetaMatchStage.values()) {
                if (batchedEntityInfo.containsKey(dmStage)) {
                    List<com.zoho.nlp.mapper.EntityInfo> allBatchEI = batchedEntityInfo.get(dmStage);
                    return allBatchEI.toArray(new com.zoho.nlp.mapper.EntityInfo[allBatchEI.size()]);
                }
            }
        } else {
            for (int i = prevBestStage.ordinal() + 1; i < DBMetaMatchStage.values().length; i++) {
                DBMetaMatchStage dmStage = DBMetaMatchStage.values()[i];
                if (batchedEntityInfo.containsKey(dmStage)) {
                    List<com.zoho.nlp.mapper.EntityInfo> nextBatch = batchedEntityInfo.get(dmStage);
                    return nextBatch.toArray(new com.zoho.nlp.mapper.EntityInfo[nextBatch.size()]);
                }
            }
        }
        return new com.zoho.nlp.mapper.EntityInfo[0];
    }

}
