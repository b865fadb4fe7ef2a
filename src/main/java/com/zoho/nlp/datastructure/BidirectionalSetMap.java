/*
 * Many-to-many map kept as two HashMaps of sets, key to values and value to keys. put replaces a
 * key's set and adds the key to each value's reverse set, while removeKey and removeValue take the
 * entry out of the other side as well.
 */
package com.zoho.nlp.datastructure;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BidirectionalSetMap<KEY, VALUE> implements Serializable {
	private final HashMap<KEY, Set<VALUE>> map1;
	private final HashMap<VALUE, Set<KEY>> map2;

	/**
	 * A value may sit under many keys; for example, put(a,{1}) then put(b,{1}) makes getKey(1)
	 * return {a,b}.
	 */
	public void put(KEY ky, Set<VALUE> vlSet) {
		if(map1.containsKey(ky)) {
			removeKey(ky);
		}
		map1.put(ky, vlSet);
		for(VALUE vl: vlSet) {
			Set<KEY> keySet = new HashSet<KEY>();
			if(map2.containsKey(vl)) {
				keySet = map2.get(vl);
			}
			keySet.add(ky);
			map2.put(vl, keySet);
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

	public Set<KEY> getKey(VALUE val) {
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
					Set<KEY> keys = map2.get(value);
					keys.remove(ky);
					// Once a value loses its last key, it leaves the reverse map, and containsVal
					// then returns false.
					if(keys.isEmpty()) {
						map2.remove(value);
					}
					else {
						map2.put(value, keys);
					}
				}
			}
		}
	}

	/**
	 * Keys left with an empty set stay in the forward map, unlike the empty value entries that
	 * removeKey drops.
	 */
	public void removeValue(VALUE vl) {
		if(map2.containsKey(vl)) {
			Set<KEY> keys = map2.remove(vl);
			for(KEY key: keys) {
				Set<VALUE> values = map1.get(key);
				values.remove(vl);
				map1.put(key, values);
			}
		}
	}

	public BidirectionalSetMap() {
		map1 = new HashMap<KEY, Set<VALUE>>();
		map2 = new HashMap<VALUE, Set<KEY>>();
	}
}
