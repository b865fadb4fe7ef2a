package com.zoho.nlp.matchfinder.idholder.dbmeta;

import java.io.Serializable;
import java.util.Objects;

/**
 *
 * this class contains the clusterID, tableID and columnID ---MetaData
 *
 */
public class IDHolder implements Serializable, Cloneable {

    private final Long clusterID;
    private final Long tableID;
    private final Long columnID;

    /**
     * initializes the IDHolder
     *
     * @param clusterID
     * @param tableID
     * @param columnID
     */
    public IDHolder(Long clusterID, Long tableID, Long columnID) {
        // Any of the IDs may be null. equals and hashCode use null-tolerant Objects methods.
        this.clusterID = clusterID;
        this.tableID = tableID;
        this.columnID = columnID;
    }

    /**
     *
     * @return clusterID
     */
    public Long getClusterID() {
        return this.clusterID;
    }

    /**
     *
     * @return tableID
     */
    public Long getTableID() {
        return this.tableID;
    }

    /**
     *
     * @return columnID
     */
    public Long getColumnID() {
        return this.columnID;
    }

    @Override
    public boolean equals(Object obj) {
        // An instanceof check is used, so a BlacklistedIDHolder and a plain IDHolder with the same
        // IDs compare equal both ways.
        if (obj instanceof IDHolder) {
            IDHolder iDHolder = (IDHolder) obj;
            return Objects.equals(clusterID, iDHolder.clusterID)
                    && Objects.equals(tableID, iDHolder.tableID)
                    && Objects.equals(columnID, iDHolder.columnID);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + Objects.hashCode(this.clusterID);
        hash = 53 * hash + Objects.hashCode(this.tableID);
        hash = 53 * hash + Objects.hashCode(this.columnID);
        return hash;
    }

    @Override
    public String toString() {
        return "ClusterID: " + this.clusterID + " TableID: " + this.tableID + " ColumnID: " + this.columnID;
    }

    /**
     * gets the approx. memory allotted for one instance of the class in bytes
     *
     * @return memory allotted
     */
    public int getMem() {
        // A fixed estimate for three boxed Longs plus the object header, used by wrapper getMem
        // sums.
        return 112;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The Long values are immutable, so sharing them gives an independent copy.
        return new IDHolder(this.clusterID, this.tableID, this.columnID);
    }
}
