/*
 * Indexes data values and their synonyms, token by token, into a tree (a trie by default) that
 * matching reads through getTree. Each inserted leaf records the ID holder, the value's token
 * count, the token's position and a match category. When stemming is requested, a second leaf for
 * the stemmed token is inserted under the stemmed category. Plain values use the caller's ID
 * holder, while each synonym gets its own DataIDHolder numbered from 1.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.matchfinder.FinderTreeType;
import com.zoho.nlp.matchfinder.MatchFinderModel;
import com.zoho.nlp.matchfinder.data.DataLeaf;
import com.zoho.nlp.matchfinder.data.DataMatchCategory;
import com.zoho.nlp.matchfinder.data.DataMatchUtil;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class ViewsMetaDataMatchFinderModel extends MatchFinderModel implements Serializable {
	/**
	 * Public, and the same reference getTree returns, so it can be read or replaced directly.
	 */
	public TreeInterface tree;

	public ViewsMetaDataMatchFinderModel(FinderTreeType finderTreeType, String modelKey, int minCharactersMatchForPartialMatch) {
		super(modelKey);
		this.tree = getTreeImpl(finderTreeType, minCharactersMatchForPartialMatch);
	}

	public ViewsMetaDataMatchFinderModel(String modelKey) {
		// Defaults to a trie with a partial-match minimum of 2 characters.
		this(FinderTreeType.TRIE, modelKey, 2);
	}
	
	public ViewsMetaDataMatchFinderModel(String modelKey, int minCharactersMatchForPartialMatch) {
		this(FinderTreeType.TRIE, modelKey, minCharactersMatchForPartialMatch);
	}

	public TreeInterface getTree() {
		return this.tree;
	}

	public void updateDataTree(String orgData, byte[] types, Boolean preProcessing, Boolean doStemming, AbstractIDHolder idHolder) {
		String stdData = orgData;
		// A null preProcessing flag is treated as false.
		if (preProcessing != null && preProcessing) {
			stdData = TreeUtil.preProcessValue(stdData);
		}
		String[] stdDataTokens = TreeUtil.splitByWhiteSpace(stdData);

		// A value that is empty after preprocessing inserts nothing.
		if (stdData.length() > 0) {
			String[] stemmedStdDataTokens = TreeUtil.getStemmedTokens(stdData);
			for (Byte k = 0; k < stdDataTokens.length; k++) {
				byte matchCategory = DataMatchUtil.getDataMatchCategory(DataMatchCategory.DATA);
				// Token count and position are stored as bytes. For "sales by region", three
				// leaves are inserted, at positions 0, 1 and 2, each with count 3.
				Leaf trieLeaf = new DataLeaf(idHolder, (byte) stdDataTokens.length, k, matchCategory, types);
				tree.insert(stdDataTokens[k], trieLeaf);
				if (doStemming) {
					byte tempMatchCategory = DataMatchUtil.getDataMatchCategory(DataMatchCategory.DATA_STEMMED);

					Leaf trieStemmedLeaf = new DataLeaf(idHolder, (byte) stemmedStdDataTokens.length, k, tempMatchCategory, types);
					tree.insert(stemmedStdDataTokens[k], trieStemmedLeaf);
				}
			}
		}
	}

	public <T> void updateDataSynonymsTree(Map<String, byte[]> synonymVSTypes, Boolean preProcessing, Boolean doStemming, T id) {
		Iterator iterator = synonymVSTypes.entrySet().iterator();
		// Numbering starts at 1 and advances only for non-empty synonyms, following the map's
		// iteration order.
		int counter = 1;
		while (iterator.hasNext()) {
			Map.Entry<String, byte[]> entry = (Map.Entry) iterator.next();
			
			String value = entry.getKey();
			// Converted to objects here and rebuilt as a new primitive array for each leaf, so
			// leaves do not share one types array.
			Byte[] types = getObjectByteArr(entry.getValue());
			String stdData = value;

			if (preProcessing != null && preProcessing) {
				stdData = TreeUtil.preProcessValue(stdData);
			}

			if (stdData.length() > 0) {
				String[] stdDataTokens = TreeUtil.splitByWhiteSpace(stdData);
				String[] stemmedStdDataTokens = TreeUtil.getStemmedTokens(stdData);

				// Every token of this synonym shares this holder, which combines the caller's id
				// with the synonym number.
				AbstractIDHolder idHolder  = new DataIDHolder(id, (short) counter++);
				for (Byte k = 0; k < stdDataTokens.length; k++) {
					byte matchCategory = DataMatchUtil.getDataMatchCategory(DataMatchCategory.DATA_SYNONYM);
					Leaf trieLeaf = new DataLeaf(idHolder, (byte) stdDataTokens.length, k, matchCategory, getPrimitiveByteArr(types));
					tree.insert(stdDataTokens[k], trieLeaf);
					if (doStemming) {
						byte tempMatchCategory = DataMatchUtil.getDataMatchCategory(DataMatchCategory.DATA_SYNONYM_STEMMED);
						Leaf trieStemmedLeaf = new DataLeaf(idHolder, (byte) stemmedStdDataTokens.length, k, tempMatchCategory, getPrimitiveByteArr(types));
						tree.insert(stemmedStdDataTokens[k], trieStemmedLeaf);
					}
				}
			}
		}
	}
	
	/**
	 * Unboxes each element into a newly allocated array of the same length.
	 */
	private byte[] getPrimitiveByteArr(Byte[] bytes) {
		byte[] primitiveBytes = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			primitiveBytes[i] = bytes[i].byteValue();
		}	
		return primitiveBytes;
	}
	
	private Byte[] getObjectByteArr(byte[] bytes) {
		Byte[] objectBytes = new Byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			objectBytes[i] = new Byte(bytes[i]);
		}	
		return objectBytes;
	}
}
