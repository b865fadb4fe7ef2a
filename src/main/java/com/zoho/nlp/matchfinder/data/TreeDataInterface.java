/*
 * Declares a DictInterface that also returns string data for a typed tree ID.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.matchfinder.DictInterface;

public abstract interface TreeDataInterface<T> extends DictInterface {
	
	public abstract String getData(T cTrieId, short treeType);

}
