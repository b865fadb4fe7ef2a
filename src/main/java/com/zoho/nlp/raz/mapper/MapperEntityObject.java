/*
 * Holds the candidate entity infos for one query entity type, grouped first by match stage and
 * then by table. A caller walks the stages in enum order: getNextBestStage(null) gives the first
 * stage that has entries, and each later call passes in the stage it returned last time. For each
 * stage, getAllTables and getPossibleEntities read that stage's tables and their candidates.
 */
package com.zoho.nlp.raz.mapper;

import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * MapperEntityObject class used for storing the batched EI's
 */
class MapperEntityObject {
    private final HashMap<DBMetaMatchStage, HashMap<IDHolder,List<EntityInfo>>>     batchedTableEIMap;
    private final MapperEntityType                                                  meType;
    
    public MapperEntityObject(MapperEntityType meType, HashMap<DBMetaMatchStage, HashMap<IDHolder,List<EntityInfo>>> batchedTableEIMap) {
        this.meType = meType;
        this.batchedTableEIMap = batchedTableEIMap;
    }
    
    public Set<IDHolder> getAllTables(DBMetaMatchStage dmStage) {
        if(dmStage != null && batchedTableEIMap.containsKey(dmStage)) {
            // Returns the map's live key set rather than a copy, so removing from it also removes
            // tables from the stored map.
            return batchedTableEIMap.get(dmStage).keySet();
        }
        return new HashSet<>(0);
    }
    
    public List<EntityInfo> getPossibleEntities(DBMetaMatchStage dmStage, IDHolder tableID) {
        if(dmStage != null && batchedTableEIMap.containsKey(dmStage)) {
            // Gives null, not an empty list, when the stage exists but has no entry for tableID.
            return batchedTableEIMap.get(dmStage).get(tableID);
        }
        return new ArrayList<>(0);
    }
    
    public DBMetaMatchStage getNextBestStage(DBMetaMatchStage prevStage){
        // Scans ordinals after prevStage, or from the first constant when prevStage is null, and
        // gives null once no later stage has entries.
        for(int i=prevStage==null?0:prevStage.ordinal() + 1; i < DBMetaMatchStage.values().length; i++){
            DBMetaMatchStage dmStage = DBMetaMatchStage.values()[i];
            if(batchedTableEIMap.containsKey(dmStage)){
                return dmStage;
            }
        }
        return null;
    }
    
    public MapperEntityType getMapperEntityType() {
        return this.meType;
    }
}
