/*
 * Ties a cluster, table and column IDHolder to a row index and the row's original text, and the
 * three id getters delegate to the wrapped IDHolder. Equality and hashing take in all three
 * fields, so two rows at the same index with different text are distinct. Clone makes a deep copy
 * of the IDHolder through its own clone.
 */
package com.zoho.nlp.matchfinder.idholder.dbdata;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.Objects;

public class AnalyticsDBDataIDHolder extends AbstractDBDataIDHolder implements Serializable {

    private IDHolder idHolder;

    private int dataIndex;

    private String originalData;

    public AnalyticsDBDataIDHolder(IDHolder idHolder, int dataIndex, String originalData) {
        this.idHolder = idHolder;
        this.dataIndex = dataIndex;
        this.originalData = originalData;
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
        // Adds a fixed 8 to the wrapped IDHolder's own estimate.
        return 8 + idHolder.getMem();
    }

    @Override
    public int getDataIndex() {
        return this.dataIndex;
    }

    public IDHolder getIDHolder() {
        return this.idHolder;
    }

    public String getOriginalData() {
        return this.originalData;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 13 * hash + Objects.hashCode(this.idHolder);
        hash = 13 * hash + (this.dataIndex ^ (this.dataIndex >>> 32));
        hash = 13 * hash + Objects.hashCode(this.originalData);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // A wrong argument type, a null argument or a null field throws inside the try, and the
        // catch reports that as not equal.
        try {
            AnalyticsDBDataIDHolder testDataIDHolder = (AnalyticsDBDataIDHolder) obj;
            if (this.idHolder.equals(testDataIDHolder.idHolder)
                    && this.dataIndex == testDataIDHolder.dataIndex
                    && this.originalData.equals(testDataIDHolder.originalData)) {
                return Boolean.TRUE;
            }
        } catch (Exception e) {
            return Boolean.FALSE;
        }

        return Boolean.FALSE;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        IDHolder clonedIDHolder = (IDHolder) this.idHolder.clone();
        // The text string is shared rather than copied, as strings cannot change.
        return new AnalyticsDBDataIDHolder(clonedIDHolder, this.dataIndex, this.originalData);
    }

}
