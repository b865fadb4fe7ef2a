/*
 * One-to-many map: each key holds a set of values, and each value points back to one key, kept in
 * two HashMaps. Both put methods reject a value that is already present under any key, which keeps
 * the value-to-key side single-valued. The remove methods update both sides.
 */
package com.zoho.nlp.datastructure;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BidirectionalOneToNMap<KEY, VALUE> implements Serializable {
	private final HashMap<KEY, Set<VALUE>> map1;
	private final HashMap<VALUE, KEY> map2;
	
	public void put(KEY ky, VALUE vl) throws Exception {
		// Adding a value a second time throws, even under the same key.
		if(map2.containsKey(vl)) {
			throw new Exception("This value is already added");
		}
		Set<VALUE> values = null;
		if(map1.containsKey(ky)) {
			values = map1.get(ky);
		}
		else {
			values = new HashSet<VALUE>();
		}
		values.add(vl);
		map1.put(ky, values);
		map2.put(vl, ky);
	}
	
	/**
	 * Replaces the key's whole set, and the old values lose their reverse entries first. The
	 * duplicate check runs before that removal, so a set that repeats a value already held by this
	 * same key still throws. The passed set is stored as given, not copied.
	 */
	public void put(KEY ky, Set<VALUE> vlSet) throws Exception {
		if(containsAny(map2, vlSet)) {
			throw new Exception("One of the value in the set is already added");
		}
		if(map1.containsKey(ky)) {
			removeKey(ky);
		}
		map1.put(ky, vlSet);
		for(VALUE vl: vlSet) {
			map2.put(vl, ky);
		}
	}
	
	public boolean containsKey(KEY ky) {
		return map1.containsKey(ky);
	}
	
	public boolean containsVal(VALUE vl) {
		return map2.containsKey(vl);
	}
	
	public Set<VALUE> getVal(KEY ky) {
		if(map1.containsKey(ky)) return map1.get(ky);
		else return null;
	}
	
	public KEY getKey(VALUE val) {
		if(map2.containsKey(val)) return map2.get(val);
		else return null;
	}
	
	public Set<KEY> getKeySet() {
		return map1.keySet();
	}

	public Set<VALUE> getValSet() {
		return map2.keySet();
	}
	
	public void removeKey(KEY ky) {
		if(map1.containsKey(ky)) {
			Set<VALUE> values = map1.remove(ky);
			for(VALUE value: values) {
				if(map2.containsKey(value)) {
					map2.remove(value);
				}
			}
		}
	}
	
	/**
	 * The key stays in the forward map even when its set becomes empty, so containsKey still
	 * reports it.
	 */
	public void removeValue(VALUE vl) {
		if(map2.containsKey(vl)) {
			KEY ky = map2.remove(vl);
			if(map1.containsKey(ky)) {
				Set<VALUE> values = map1.get(ky);
				values.remove(vl);
				map1.put(ky, values);
			}
		}
	}
	
	/**
	 * Stops at the first value that is already present.
	 */
	private boolean containsAny(HashMap<VALUE, KEY> map, Set<VALUE> values) {
		for(VALUE val: values) {
			if(map.containsKey(val)) {
				return true;
			}
		}
		return false;
	}

	public BidirectionalOneToNMap() {
		map1 = new HashMap<KEY, Set<VALUE>>();
		map2 = new HashMap<VALUE, KEY>();
	}
}
