/*
 * Wraps an existing Leaf: it copies that leaf's five fields through the copy constructor, keeps a
 * reference to the leaf itself, and adds an orgData string.
 */
package com.zoho.nlp.treedatastructure;

public class LeafWithOrgWord extends Leaf {
    private  String orgData;
    private  Leaf actualLeaf;
    public LeafWithOrgWord(Leaf leaf, String orgData) {
        super(leaf);
        this.actualLeaf = leaf;
        this.orgData = orgData;
    }
    
    public Leaf getActualLeaf() {
        return actualLeaf;
    }

    public String getOrgData() {
        return orgData;
    }

    @Override
    public int getMem() {
       return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return null;
    }
    
}
