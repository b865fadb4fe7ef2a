/*
 * Keeps two per-instance lookup maps: one from a Meta to the name of the table that holds its
 * data, and one from a query string to its QueryData. Adding again under an equal key replaces the
 * old value. The class itself offers no way to remove entries.
 */
package com.zoho.nlp.computationengine.helper;

import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;

import java.util.HashMap;
import java.util.Map;

public class CEInmemoryDataCache {
    /**
     * Lookups depend on Meta's equals and hashCode, because HashMap finds keys through them.
     */
    private final Map<Meta, String> metaTableMap = new HashMap<>();
    private final Map<String, QueryData> ceInmemoryQueryCacheMap = new HashMap<>();

    public void addDataInMetaTableMap(Meta meta, String tableName) {
        metaTableMap.put(meta, tableName);
    }

    public String getTableName(Meta meta) {
        if(metaTableMap.containsKey(meta)) {
            return metaTableMap.get(meta);
        }
        return null;
    }

    public boolean hasTable(Meta meta) {
        return metaTableMap.containsKey(meta);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in the cache.
     */
    public Map<Meta, String> getMetaTableMap() {
        return metaTableMap;
    }

    public void cacheQueryData(String query, QueryData queryData) {
        ceInmemoryQueryCacheMap.put(query, queryData);
    }

    public QueryData getQueryData(String query) {
        if(ceInmemoryQueryCacheMap.containsKey(query)) {
            return ceInmemoryQueryCacheMap.get(query);
        }
        return null;
    }

    public boolean hasQueryData(String query) {
        return ceInmemoryQueryCacheMap.containsKey(query);
    }
}
