package com.zoho.nlp.matchfinder;

import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.ternary.Ternary;
import com.zoho.nlp.treedatastructure.trie.Trie;

import java.io.Serializable;

/**
 * This class contains abstract model for Match Finders
 */
public abstract class MatchFinderModel implements Serializable {

    /**
     * Identifies the model; subclasses can read and reassign it.
     */
    protected String modelKey;

    /**
     * Constructor to set modelKey
     *
     * @param modelKey
     */
    public MatchFinderModel(String modelKey) {
        this.modelKey = modelKey;
    }

    /**
     * Method to get Tree implementation
     *
     * @param finderTreeType
     * @return
     */
    protected TreeInterface getTreeImpl(FinderTreeType finderTreeType) {
        // A null type falls back to TRIE.
        if (finderTreeType == null) {
            finderTreeType = FinderTreeType.TRIE;
        }

        if (finderTreeType == FinderTreeType.TRIE) {
            return new Trie();
        } else if (finderTreeType == FinderTreeType.TERNARY) {
            // Ternary has no minimum partial-match length, so this overload behaves exactly like
            // the one-argument version for TERNARY.
            return new Ternary();
        }
        // Reached only for an enum constant not handled above, which yields null.
        return null;
    }

    /**
     * Method to get Tree implementation
     *
     * @param finderTreeType
     * @param minCharactersMatchForPartialMatch
     * @return
     */
    protected TreeInterface getTreeImpl(FinderTreeType finderTreeType, int minCharactersMatchForPartialMatch) {
        if (finderTreeType == null) {
            finderTreeType = FinderTreeType.TRIE;
        }

        if (finderTreeType == FinderTreeType.TRIE) {
            // The minimum character count for a partial match applies only to the Trie.
            return new Trie(minCharactersMatchForPartialMatch);
        } else if (finderTreeType == FinderTreeType.TERNARY) {
            return new Ternary();
        }

        return null;
    }

    /**
     * Method to get model key
     *
     * @return
     */
    public String getModelKey() {
        return this.modelKey;
    }

    /**
     * Method to get the tree the model's entries are stored in
     *
     * @return
     */
    public abstract TreeInterface getTree();
}
