/*
 * Tree data implementation whose methods return a fixed constant whatever their arguments.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.matchfinder.data.TreeDataInterface;

public class ViewsMetaDataImpl implements TreeDataInterface {

	public ViewsMetaDataImpl() {
	}

	@Override
	public String getData(Object dataID, short synonymIndex) {
		return "";
	}

	@Override
	public byte getStemmedMatchCategory(byte matchCategory) {
		return 0;
	}

	@Override
	public String getDictType(byte dictType) {
		return "";
	}
}
