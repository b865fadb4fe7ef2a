/*
 * One-to-one map kept as two HashMaps, key to value and value to key, so lookups work in both
 * directions; put and both remove methods update the two maps together to keep them mirrored.
 */
package com.zoho.nlp.datastructure;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BidirectionalMap<KEY, VALUE> implements Serializable {
	private Map<KEY, VALUE> map1;
	private Map<VALUE, KEY> map2;

	public BidirectionalMap() {
		map1 = new HashMap<KEY, VALUE>();
		map2 = new HashMap<VALUE, KEY>();
	}

	public void put(KEY key, VALUE val) {
		// Rebinding a key drops its old value's reverse entry; for example, put(a,1) then put(a,2)
		// leaves no 1 -> a.
		if(map1.containsKey(key)) {
			map2.remove(map1.get(key));
		}
		map1.put(key, val);
		map2.put(val, key);
	}

	public VALUE getVal(KEY key) {
		return map1.get(key);
	}

	public KEY getKey(VALUE val) {
		return map2.get(val);
	}

	/**
	 * An absent key yields null, which is then passed to the reverse map's remove.
	 */
	public VALUE removeKey(KEY key) {
		VALUE valueForKey = map1.remove(key);
		map2.remove(valueForKey);
		return valueForKey;
	}

	public KEY removeVal(VALUE val) {
		KEY keyForValue = map2.remove(val);
		map1.remove(keyForValue);
		return keyForValue;
	}

	public Set<KEY> getKeySet() {
		return map1.keySet();
	}

	/**
	 * The value set is the reverse map's live key view, so changing it directly would put the two
	 * maps out of step.
	 */
	public Set<VALUE> getValSet() {
		return map2.keySet();
	}
	
	public Integer size() {
		return map1.size();
	}
	
	public boolean containsKey(KEY key) {
		return map1.containsKey(key);
	}
	
	public boolean containsValue(VALUE value) {
		return map2.containsKey(value);
	}
}
