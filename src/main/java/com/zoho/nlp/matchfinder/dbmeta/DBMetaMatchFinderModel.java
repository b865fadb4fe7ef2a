/*
 * A match model that wraps a searchable tree, a trie by default, indexing metadata text token by
 * token. updateTree splits the text on whitespace and inserts each token with a DBMetaLeaf. The
 * leaf records the entry's token count, the token's position, the category code, the dictionary
 * types and the id holder, so each token's leaf carries the whole entry's identity.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.matchfinder.FinderTreeType;
import com.zoho.nlp.matchfinder.MatchFinderModel;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.io.Serializable;

public class DBMetaMatchFinderModel extends MatchFinderModel implements Serializable {

    /**
     * Public and also returned by getTree; the parent's getTreeImpl builds it using
     * minCharactersMatchForPartialMatch.
     */
    public TreeInterface tree;

    public DBMetaMatchFinderModel(FinderTreeType finderTreeType, String modelKey, int minCharactersMatchForPartialMatch) {
        super(modelKey);
        tree = getTreeImpl(finderTreeType, minCharactersMatchForPartialMatch);
    }

    /**
     * Without an explicit tree type, the model uses FinderTreeType.TRIE.
     */
    public DBMetaMatchFinderModel(String modelKey, int minCharactersMatchForPartialMatch) {
        this(FinderTreeType.TRIE, modelKey, minCharactersMatchForPartialMatch);
    }

    public TreeInterface getTree() {
        return tree;
    }

    public void updateTree(String data, byte[] dictTypes, DBMetaMatchCategory dbDataMatchCategory, DBMetaIDHolder ddMetaIDHolder) {
        // Null or empty data leaves the tree unchanged.
        if (data != null && data.length() > 0) {
            String[] stdDataTokens = TreeUtil.splitByWhiteSpace(data);
            // For example, "total sales amount" gives three inserts, each with count 3, at
            // positions 0, 1 and 2.
            for (Byte k = 0; k < stdDataTokens.length; k++) {
                byte matchCategoryValue = DBMetaMatchUtil.getDBMetaMatchCategory(dbDataMatchCategory);
                // Every token's leaf receives the same id holder and dictTypes array, not copies.
                Leaf trieLeaf = new DBMetaLeaf(ddMetaIDHolder, (byte) stdDataTokens.length, k, matchCategoryValue, dictTypes);
                tree.insert(stdDataTokens[k], trieLeaf);
            }
        }
    }
}
