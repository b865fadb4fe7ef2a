/*
 * Stores one data match for a tree, and clones it without sharing its ID holder or its dictTypes
 * array with the original.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;

import java.io.Serializable;

public class DataLeaf extends Leaf implements Serializable {

    public DataLeaf(AbstractIDHolder idHolder, byte actualTokensCount, byte targetTokenPos, byte matchCategory, byte[] dictTypes) {
        super(idHolder, actualTokensCount, targetTokenPos, matchCategory, dictTypes);
    }

    @Override
    public int getMem() {
        // Adds the ID holder's own reported size to a fixed base of 37.
        return 37 + getID().getMem();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The ID holder and the dictTypes array are both copied, so changing the clone does not
        // touch the original. The byte fields are copied by value.
        AbstractIDHolder clonedAbstractIDHolder = (AbstractIDHolder) idHolder.clone();
        byte[] clonedDictTypes = dictTypes.clone();
        return new DataLeaf(clonedAbstractIDHolder, actualTokensCount, targetTokenPos, matchCategory, clonedDictTypes);
    }

}
