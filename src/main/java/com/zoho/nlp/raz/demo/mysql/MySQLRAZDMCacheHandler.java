/*
 * Keeps one MySQLRAZDMCache per database ID in a static map, and every method locks on the class.
 * The map is created only in the private constructor, so getInstance must run before contains,
 * getCache or addCache. addCache replaces any cache already stored under the same ID.
 */
package com.zoho.nlp.raz.demo.mysql;

import java.util.HashMap;
import java.util.Map;

public class MySQLRAZDMCacheHandler 
{
	private static MySQLRAZDMCacheHandler instance;
	private static Map<Object, MySQLRAZDMCache> dbidVSCache;
	
	private MySQLRAZDMCacheHandler() {
		dbidVSCache = new HashMap<Object, MySQLRAZDMCache>();
	}
	
	public static synchronized MySQLRAZDMCacheHandler getInstance() {
		
		if(instance == null) {
			instance = new MySQLRAZDMCacheHandler();
		}
		
		return instance;
	}
	
	
	public static synchronized Boolean contains(Object dbID) {
		return dbidVSCache.containsKey(dbID);
	}
	
	public static synchronized MySQLRAZDMCache getCache(Object dbID) {
		return dbidVSCache.get(dbID);
	}
	
	public static synchronized void addCache(Object dbID, MySQLRAZDMCache cache) {
		dbidVSCache.put(dbID, cache);
	}
	
}
