/*
 * Trie node holding one character, a count of words passing through it, and a lazily created
 * linked list of children that lookups scan one by one by character.
 */
package com.zoho.nlp.treedatastructure.trie;

import com.zoho.nlp.treedatastructure.AbstractNode;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Used as tree node datastructure
 */
public class TreeNode extends AbstractNode implements Serializable{

    public TreeNode(char alphaNum) {
        super(alphaNum);
    }

    /**
     * Insert raises this for each word that passes through the node and remove lowers it; a value
     * of 1 lets remove drop the whole branch.
     */
    short count = 0;

    private List<TreeNode> childNodeList;

    public List<TreeNode> getChildList() {
        if (childNodeList == null) {
            childNodeList  = new LinkedList<>();
        }
        return childNodeList;
    }

    /**
     * Returns the first child with this character, or null when none matches or no child list
     * exists yet; unlike getChildList, it never creates the list.
     */
    public TreeNode subNode(char alphaNum) {
        if (childNodeList != null) {
            for(TreeNode eachChild: childNodeList) {
                if (eachChild.getData() == alphaNum) {
                    return eachChild;
                }
            }
        }
        return null;
    }
}
