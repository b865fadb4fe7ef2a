/*
 * Declares the contract for data-level id holders, which pair a typed id with a short synonym
 * index.
 */
package com.zoho.nlp.matchfinder.idholder;

import com.zoho.nlp.treedatastructure.AbstractIDHolder;

public abstract class AbstractDataIDHolder<T> extends AbstractIDHolder {

    public abstract T getID();

    public abstract short getDataSynonymIndex();
}
