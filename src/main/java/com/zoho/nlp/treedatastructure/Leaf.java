/*
 * Describes one match attached to the end of a word in the tree: an ID holder, a byte match
 * category, a token count, a target token position and an array of dictionary type bytes. Equality
 * and hashing use all five, which lets AbstractNode's set drop duplicate leaves. Subclasses supply
 * clone and a memory estimate.
 */
package com.zoho.nlp.treedatastructure;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Leaf implements Serializable, Cloneable {

    private static final Logger LOGGER = Logger.getLogger(Leaf.class.getName());
    protected final AbstractIDHolder idHolder;
    /**
     * This is the only mutable field, yet it takes part in equals and hashCode. Changing it while
     * the leaf sits in a hash-based set stops that set from finding the leaf.
     */
    protected byte matchCategory;
    protected final byte actualTokensCount;
    protected final byte targetTokenPos; 
    protected final byte[] dictTypes;

    /**
     * Copies the five fields by reference, so the copy shares the same ID holder and the same
     * dictTypes array with the given leaf.
     */
    public Leaf(Leaf leaf) {
        this(leaf.idHolder, leaf.actualTokensCount, leaf.targetTokenPos, leaf.matchCategory, leaf.dictTypes);
    }

    public Leaf(AbstractIDHolder idHolder, byte colTokensCount, byte targetTokenPos, byte matchCategory, byte[] dictTypes) {
        actualTokensCount = colTokensCount;    // number of word
        this.matchCategory = matchCategory;
        this.dictTypes = dictTypes;
        this.idHolder = idHolder;
        this.targetTokenPos = targetTokenPos;
    }

    public void setMatchCategory(byte matchCategory) {
        this.matchCategory = matchCategory;
    }

    public byte getMatchCategory() {
        return matchCategory;
    }

    public byte getActualTokensCount() {
        return actualTokensCount;
    }

    public byte getTargetTokenPos() {
        return targetTokenPos;
    }

    public AbstractIDHolder getID() {
        return idHolder;
    }

    public byte[] getDictTypes() {
        return dictTypes;
    }
    
    public abstract int getMem();

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ColTokensCount: ").append(actualTokensCount).append(" ");
        stringBuilder.append("metaType: ").append(matchCategory).append(" ");
        return stringBuilder.toString();
    }

    /**
     * Two leaves are equal when their id holders, token counts, match categories,
     * target token positions and dict types are equal. {@link AbstractIDHolder} equals must be implemented.
     */
    @Override
    public boolean equals(Object targetObj) {
        try {
            if (targetObj != null) {
                // A non-Leaf argument throws ClassCastException here, and a null idHolder throws
                // NullPointerException below; both are caught and logged, and the method returns
                // false.
                Leaf targetLeaf = (Leaf) targetObj;
                if (idHolder.equals(targetLeaf.getID())
                        && actualTokensCount == targetLeaf.getActualTokensCount()
                        && matchCategory == targetLeaf.getMatchCategory()
                        && targetTokenPos == targetLeaf.getTargetTokenPos()
                        && Arrays.equals(dictTypes, targetLeaf.getDictTypes())) {
                    return Boolean.TRUE;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while compareing leaf", e);
        }
        return Boolean.FALSE;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 89 * hash + Objects.hashCode(this.idHolder);
        hash = 89 * hash + this.matchCategory;
        hash = 89 * hash + this.actualTokensCount;
        hash = 89 * hash + this.targetTokenPos;
        hash = 89 * hash + Arrays.hashCode(this.dictTypes);
        return hash;
    }

    @Override
    public abstract Object clone() throws CloneNotSupportedException;
}
