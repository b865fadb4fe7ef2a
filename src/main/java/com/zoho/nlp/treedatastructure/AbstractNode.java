/*
 * Holds one character of a tree, a flag marking that a word ends here, and the insertion-ordered
 * set of Leaf matches attached to that end. Leaves are added one at a time, with duplicates
 * rejected, or in bulk. getMatches hands them out as copies made by each Leaf's clone.
 */
package com.zoho.nlp.treedatastructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AbstractNode implements Serializable {

    private static final Logger LOGGER = Logger.getLogger(AbstractNode.class.getName());

    protected char data;
    protected boolean isEnd;
    /**
     * Created lazily on the first add, so a node that never ends a word keeps this null;
     * duplicates are judged by Leaf.equals and hashCode.
     */
    protected Set<Leaf> leaves;

    public AbstractNode(final char data) {
        this.data = data;
        isEnd = Boolean.FALSE;
        leaves = null;
    }

    public void setEnd(final boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public boolean addLeaf(final Leaf metaMatch) {
        //we use ternary leaf sequentially
        if (leaves == null) {
            leaves = new LinkedHashSet<>();
        }
        // Returns false for a leaf equal to one already stored, and the set is left unchanged.
        if (leaves.contains(metaMatch)) {
            return Boolean.FALSE;
        }
        leaves.add(metaMatch);
        return Boolean.TRUE;
    }

    public void setTrieLeaves(List<Leaf> metaMatches) {
        if (leaves == null) {
            leaves = new LinkedHashSet<>();
        }
        leaves.addAll(metaMatches);
    }

    public char getData() {
        return data;
    }

    public List<Leaf> getMatches() {
        List<Leaf> clonedLeaves = new ArrayList<>();
        // The try covers the whole loop, so the first clone failure is logged and only the leaves
        // cloned before it are returned.
        try {
            if (leaves != null) {
                for (Leaf leaf : leaves) {
                    clonedLeaves.add((Leaf) leaf.clone());
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while cloning Trie Leaf", e);
        }
        return clonedLeaves;
    }
}
