/*
 * Contract for a keyed store whose values map short hit counts to strings, read back by key and
 * count.
 */
package com.zoho.nlp.datamodel.dict;

import java.util.Map;

public interface ConstantDictMapInterface<T> {
	public void setData(T key, Map<Short, String> value);
	public String getData(T key,short hitCount);
}
