/*
 * A trie leaf for data values that adds a memory estimate and a deep clone to the base leaf.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;

import java.io.Serializable;

public class DBDataLeaf extends Leaf implements Serializable, Cloneable {
	
	public DBDataLeaf(AbstractIDHolder idHolder, byte colTokensCount, byte targetTokenPos, byte matchCategory, byte[] dictTypes) {
		super(idHolder, colTokensCount, targetTokenPos, matchCategory, dictTypes);
	}
	
	@Override
	public int getMem() {
		// The estimate is a fixed 36 for the leaf plus the id holder's own estimate.
		return 36 + getID().getMem();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The id holder and the dictTypes array are cloned, so the copy shares neither with this
		// leaf. The count, position and category bytes are copied by value.
		AbstractIDHolder clonedAbstractIDHolder = (AbstractIDHolder) this.idHolder.clone();
		byte[] clonedDictTypes = this.dictTypes.clone();
		return new DBDataLeaf(clonedAbstractIDHolder, this.actualTokensCount, this.targetTokenPos, this.matchCategory, clonedDictTypes);
	}
}
