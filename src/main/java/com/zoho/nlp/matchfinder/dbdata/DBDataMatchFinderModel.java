/*
 * Holds the searchable tree for database data and fills it. The constructor builds the tree from
 * the tree type and the minimum partial-match length. updateDataTree splits a value on whitespace
 * and inserts each token under a leaf holding the ID holder, the token count, the token's
 * position, the byte code of its match category and the dict types.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.matchfinder.FinderTreeType;
import com.zoho.nlp.matchfinder.MatchFinderModel;
import com.zoho.nlp.matchfinder.idholder.dbdata.DBDataIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.io.Serializable;

public class DBDataMatchFinderModel extends MatchFinderModel implements Serializable{
	public TreeInterface tree;
	
	public DBDataMatchFinderModel(FinderTreeType finderTreeType, String modelKey, int minCharactersMatchForPartialMatch){
		super(modelKey);
		tree = getTreeImpl(finderTreeType, minCharactersMatchForPartialMatch);
	}
	
	public DBDataMatchFinderModel(String modelKey, int minCharactersMatchForPartialMatch){
		// Uses a trie when no tree type is given.
		this(FinderTreeType.TRIE, modelKey, minCharactersMatchForPartialMatch);
	}

	public TreeInterface getTree() {
		return tree;
	}

	// Inserts each whitespace-separated token of the data into the tree with its position
	public void updateDataTree(String data, byte[] dictTypes, DBDataMatchCategory dbDataMatchCategory, DBDataIDHolder dbDataIDHolder) {
		// Null or empty data returns at once and leaves the tree unchanged.
		if(data == null || data.length() <= 0) {
			return;
		}
		String[] stdDataTokens = TreeUtil.splitByWhiteSpace(data);
		for (int k = 0; k < stdDataTokens.length; k++) {
			byte matchCategoryValue = DBDataMatchUtil.getDBDataMatchCategory(dbDataMatchCategory);
			// Count and index are cast to byte, so for "red apple" both leaves store count 2, with
			// positions 0 and 1.
			Leaf trieLeaf = new DBDataLeaf(dbDataIDHolder, (byte)stdDataTokens.length, (byte)k, matchCategoryValue, dictTypes);
			tree.insert(stdDataTokens[k], trieLeaf);
		}
	}

}
