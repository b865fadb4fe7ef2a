/*
 * Pairs a cluster, table and column IDHolder with a row index, and the id getters forward to the
 * IDHolder. Two holders are equal when their IDHolders are equal by value and their indexes match,
 * which keeps them consistent with hashCode as hash keys.
 */
package com.zoho.nlp.matchfinder.idholder.dbdata;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.Objects;

/**
 * this class contains the clusterID, tableID, columnID and row index
 *
 */
public class DBDataIDHolder extends AbstractDBDataIDHolder implements Serializable {

    private IDHolder idHolder;

    private int dataIndex;

    /**
     *
     * @param idHolder contains clusterID,tableID,columnID
     * @param dataIndex row index of the data
     */
    public DBDataIDHolder(IDHolder idHolder, int dataIndex) {
        this.idHolder = idHolder;
        this.dataIndex = dataIndex;
    }

    @Override
    public Long getClusterID() {
        return this.idHolder.getClusterID();
    }

    @Override
    public Long getColumnID() {
        return this.idHolder.getColumnID();
    }

    @Override
    public Long getTableID() {
        return this.idHolder.getTableID();
    }

    @Override
    public int getMem() {
        // The estimate is the wrapped IDHolder's figure plus a fixed 8 for this wrapper.
        return 8 + this.idHolder.getMem();
    }

    @Override
    public int getDataIndex() {
        return this.dataIndex;
    }

    public IDHolder getIDHolder() {
        return this.idHolder;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast and the IDHolder call throw on a foreign type or a null argument, and the catch
        // maps that to false instead of propagating it.
        try {
            DBDataIDHolder testDataIDHolder = (DBDataIDHolder) obj;
            if (this.idHolder.equals(testDataIDHolder.idHolder)
                    && this.dataIndex == testDataIDHolder.dataIndex) {
                return Boolean.TRUE;
            }
        } catch (Exception e) {
            return Boolean.FALSE;
        }

        return Boolean.FALSE;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 13 * hash + Objects.hashCode(this.idHolder);
        hash = 13 * hash + (this.dataIndex ^ (this.dataIndex >>> 32));
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cloning the IDHolder gives the copy its own metadata object, so the original and the
        // copy do not share it.
        IDHolder clonedIDHolder = (IDHolder) this.idHolder.clone();
        return new DBDataIDHolder(clonedIDHolder, this.dataIndex);
    }

}
