/*
 * Fills, once at class initialisation, a two-way map from each dictionary type name to its array
 * index.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.util.NLPUtil;

/**
 * Helper to have collection data
 */
public class NLPDBDataHelper {
	public static final BidirectionalMap<String, Byte> DATA_TYPES_MAP = new BidirectionalMap<>();
	
	static {
		NLPDMData nlpDMData = NLPUtil.getNLPDMDataImpl();
		String[] metaDictTypes = nlpDMData.getDataDictTypes();
		for(int i = 0; i < metaDictTypes.length; i++) {
			// The byte cast keeps indexes 0 to 127 intact; larger indexes wrap to negative values.
			DATA_TYPES_MAP.put(metaDictTypes[i], (byte) i);
		}
	}
}
