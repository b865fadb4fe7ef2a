/*
 * TreeDataInterface stub that names every dict type "data", returns -1 as the stemmed category and
 * returns null for any data lookup.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.matchfinder.data.TreeDataInterface;

public class DataDummyImpl<T> implements TreeDataInterface<T>{

	@Override
	public String getDictType(byte dictType) {
		return "data";
	}

	@Override
	public byte getStemmedMatchCategory(byte matchCategory) {
		return -1;
	}

	@Override
	public String getData(T dataID, short synonymIndex) {
		return null;
	}}
