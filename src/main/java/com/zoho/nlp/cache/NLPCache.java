package com.zoho.nlp.cache;

import com.zoho.nlp.NLPRequestContext;

/**
 * Cache keyed by a database id of type T and a two-level address: a key and a member within that
 * key. Return values are boxed, so implementations may return null.
 */
public abstract class NLPCache<T> extends NLPRequestContext{

    /**
     * 
     * @param dbID
     * @param key
     * @param member
     * @param cachedInfo
     * @return boolean
     */
    public abstract Boolean cacheInfo(T dbID, String key, String member,String cachedInfo);
    /**
     * 
     * @param dbID
     * @param key
     * @param member
     * @return the cached info String
     */	
    public abstract String getCachedInfo(T dbID,String key, String member);
    /**
     * 
     * @param dbID
     * @param key
     * @return false, if it not drops
     */	
    public abstract Boolean dropCache(T dbID, String key);
    /**
     * 
     * @param dbID
     * @param key
     * @param member
     * @return false, if it not drops
     */	
    public abstract Boolean dropCache(T dbID, String key, String member);
    /**
     * 
     * @param dbID
     * @param key
     * @param member
     * @return true, if it is cached
     */	
    public abstract Boolean containsCache(T dbID, String key, String member);
	
}
