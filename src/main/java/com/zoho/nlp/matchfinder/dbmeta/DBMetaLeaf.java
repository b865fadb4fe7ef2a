/*
 * A tree leaf that records one token of indexed metadata text: its id holder, the entry's token
 * count, this token's position, a match category code and dictionary type bytes. It also reports a
 * memory estimate and can deep-copy itself.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;

import java.io.Serializable;

/**
 * Leaf which holds the details of the meta data type
 */
public class DBMetaLeaf extends Leaf implements Serializable {
    public DBMetaLeaf(AbstractIDHolder idHolder, byte colTokensCount, byte targetTokenPos,
            byte matchCategory, byte[] dictTypes) {
        super(idHolder, colTokensCount, targetTokenPos, matchCategory, dictTypes);
    }

    /**
     * Its area on memory
     *
     * @return
     */
    @Override
    public int getMem() {
        // The estimate is a fixed 34 plus whatever the held ID reports for itself.
        return 34 + getID().getMem();
    }

    /**
     * clone it
     *
     * @return
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The id holder and the dictTypes array are both cloned, so the copy shares neither with
        // this leaf, while the byte fields are copied by value.
        AbstractIDHolder clonedAbstractIDHolder = (AbstractIDHolder) this.idHolder.clone();
        byte[] clonedDictTypes = this.dictTypes.clone();
        return new DBMetaLeaf(clonedAbstractIDHolder, this.actualTokensCount, this.targetTokenPos, this.matchCategory, clonedDictTypes);
    }
}
