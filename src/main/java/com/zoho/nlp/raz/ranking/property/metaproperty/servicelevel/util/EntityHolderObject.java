/*
 * Indexes the candidate entities of one EntityType by match stage and then by table ID, and
 * answers lookups over that two-level map. getNextBestStage walks the stages in the enum's
 * declaration order, so callers can move from one populated stage to the next. The other methods
 * read entities for a chosen stage. For a null or absent stage, those lookups give an empty set,
 * an empty list or null instead of throwing.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty.servicelevel.util;

import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class EntityHolderObject {
    /**
     * The outer key is the match stage and the inner key the table ID; the constructor keeps the
     * caller's map rather than copying it.
     */
    private final HashMap<DBMetaMatchStage, HashMap<Long, List<EntityInfo>>> batchedTableEIMap;
    private final EntityType meType;

    public EntityHolderObject(EntityType meType, HashMap<DBMetaMatchStage, HashMap<Long, List<EntityInfo>>> batchedTableEIMap) {
        this.meType = meType;
        this.batchedTableEIMap = batchedTableEIMap;
    }

    /**
     * Returns the inner map's live key set, so later changes to that map show through it.
     */
    public Set<Long> getAllTables(DBMetaMatchStage dmStage) {
        if (dmStage != null && batchedTableEIMap.containsKey(dmStage)) {
            return batchedTableEIMap.get(dmStage).keySet();
        }
        return new HashSet<>(0);
    }

    /**
     * Returns null when the stage is present but tableID is not a key of its inner map.
     */
    public List<EntityInfo> getPossibleEntities(DBMetaMatchStage dmStage, Long tableID) {
        if (dmStage != null && batchedTableEIMap.containsKey(dmStage)) {
            return batchedTableEIMap.get(dmStage).get(tableID);
        }
        return new ArrayList<>(0);
    }

    public List<com.zoho.nlp.mapper.EntityInfo> getPossibleEntities(DBMetaMatchStage dmStage) {
        List<EntityInfo> entityInformationList = new ArrayList<>();
        if (dmStage != null && batchedTableEIMap.containsKey(dmStage)) {
            HashMap<Long, List<EntityInfo>> tableEIMap = batchedTableEIMap.get(dmStage);
            for (Long tableID : tableEIMap.keySet()) {
                entityInformationList.addAll(tableEIMap.get(tableID));
            }
        }
        return entityInformationList;
    }

    /**
     * Example: with entries only for ordinals 0 and 2, null yields ordinal 0, ordinal 0 yields
     * ordinal 2, and ordinal 2 yields null.
     */
    public DBMetaMatchStage getNextBestStage(DBMetaMatchStage prevStage) {
        /*
         *  [Get index of the enum and add +1]
         *  For first element, prevStage is null and so it will start from 0 and thus it will return the first enum element.
         *  For second element, next element, i.e.., index of first element +1 will be returned.
         *  For last element, next one will be null and so will return null
         *
         */
        for (int i = (prevStage == null) ? 0 : (prevStage.ordinal() + 1);
             i < DBMetaMatchStage.values().length; i = i + 1) {
            DBMetaMatchStage dmStage = DBMetaMatchStage.values()[i];
            if (batchedTableEIMap.containsKey(dmStage)) {
                return dmStage;
            }
        }
        return null;
    }

    /**
     * Scans the table's list and compares each entity's metadata IDHolder with equals; the first
     * match is returned.
     */
    public EntityInfo getEntityInformation(DBMetaMatchStage dmStage, IDHolder idHolder) {
        if (dmStage != null && batchedTableEIMap.containsKey(dmStage)) {
            HashMap<Long, List<EntityInfo>> tableEIMap = batchedTableEIMap.get(dmStage);
            if (tableEIMap != null && idHolder != null && tableEIMap.containsKey(idHolder.getTableID())) {
                List<EntityInfo> entityInformations = tableEIMap.get(idHolder.getTableID());
                for (EntityInfo entityInformation : entityInformations) {
                    if (entityInformation.getMetaDataInformation().getIDHolder().equals(idHolder)) {
                        return entityInformation;
                    }
                }
            }
        }
        return null;
    }

    public EntityType getMapperEntityType() {
        return meType;
    }
}
