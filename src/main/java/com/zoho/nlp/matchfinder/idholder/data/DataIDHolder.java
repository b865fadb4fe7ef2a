/*
 * Holds a generic id together with a short synonym index. Two holders are equal, and hash alike,
 * only when both values match, so they can serve as map or set keys.
 */
package com.zoho.nlp.matchfinder.idholder.data;

import com.zoho.nlp.matchfinder.idholder.AbstractDataIDHolder;

import java.io.Serializable;
import java.util.Objects;

public class DataIDHolder<T> extends AbstractDataIDHolder implements Serializable {

    private T id;

    private short dataSynonymIndex;

    public DataIDHolder(T id, short dataSynonymIndex) {
        this.id = id;
        this.dataSynonymIndex = dataSynonymIndex;
    }

    public void setID(T id) {
        this.id = id;
    }

    @Override
    public T getID() {
        return this.id;
    }

    @Override
    public short getDataSynonymIndex() {
        return this.dataSynonymIndex;
    }

    @Override
    public boolean equals(Object dataIDHolderObj) {
        // The cast assumes the argument is a DataIDHolder. The id is compared with Objects.equals,
        // so two null ids count as equal.
        DataIDHolder targetDataIDHolder = (DataIDHolder) dataIDHolderObj;
        if (Objects.equals(this.id, targetDataIDHolder.getID()) && this.dataSynonymIndex == targetDataIDHolder.getDataSynonymIndex()) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + Objects.hashCode(this.id);
        // The short index is boxed before hashing, which yields its own numeric value.
        hash = 29 * hash + Objects.hashCode(this.dataSynonymIndex);
        return hash;
    }

    @Override
    public int getMem() {
        return 26;
    }

    /**
     * To print the data values
     *
     * @return id
     */
    @Override
    public String toString() {
        return this.id + "";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy shares the same id object; only the holder itself is new.
        return new DataIDHolder<>(this.id, this.dataSynonymIndex);
    }

}
