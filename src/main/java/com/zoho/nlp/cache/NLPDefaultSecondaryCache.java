/*
 * A cache that does nothing: every override ignores its arguments. Storing, dropping and contains
 * checks report false, and a lookup returns null. Every request therefore behaves as a miss, and
 * nothing is ever held between calls.
 */
package com.zoho.nlp.cache;

/**
 * NLP default secondary cache implementation
 *
 **/
public class NLPDefaultSecondaryCache extends NLPCache {

    @Override
    public Boolean cacheInfo(Object hashKey, String cacheUUID, String uuidHashKey, String cacheInfo) {
        return false;
    }

    @Override
    public String getCachedInfo(Object hashKey, String cacheUUID, String uuidHashKey) {
        return null;
    }

    @Override
    public Boolean dropCache(Object hashKey, String cacheUUID) {
        return false;
    }

    @Override
    public Boolean containsCache(Object hashKey, String cacheUUID, String secondaryKey) {
        return false;
    }

    @Override
    public Boolean dropCache(Object hashKey, String cacheUUID, String uuidHashKey) {
        return false;
    }
}
