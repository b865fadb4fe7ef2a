package com.zoho.nlp.datamodel.meta;

import java.util.Objects;

/**
 * This denotes the table details from the meta
 *
 */
@Deprecated
public class TableDetails {

    /**
     * Refers to the table id
     */
    private final Long tableID;

    /**
     * Refers to the table object id
     */
    private final Long tableObjID;

    /**
     * Refers to the cluster id
     */
    private Long clusterID;

    /**
     * Refers to the table name
     */
    private final String tableName;

    /**
     * Refers to the database table name
     */
    private final String dbTableName;

    /**
     * Denotes the usage count(popularity) of the table.
     */
    private final int usageCount;

    /**
     * Denotes whether the table is marked as favorite or not.
     */
    private final boolean isFavorite;


    /**
     * Constructor for creating table details
     *
     * @param tableName Variable containing the name of the table
     * @param dbTableName Variable containing the table name in the database
     * @param tableID Variable containing the resource ID
     * @param tableObjID Variable containing the table object ID
     */
    @Deprecated
    public TableDetails(String tableName, String dbTableName, Long tableID, Long tableObjID) {
        // This overload defaults usageCount to 0 and isFavorite to false through the chained
        // constructors.
        this(tableName, dbTableName, tableID, tableObjID, 0);
    }


    /**
     * Constructor for creating table details
     *
     * @param tableName  Variable containing the name of the table
     * @param dbTableName  Variable containing the table name in the database
     * @param tableID  Variable containing the resource ID
     * @param tableObjID  Variable containing the table object ID
     * @param usageCount Variable Count(Popularity) of the table.
     */
    @Deprecated
    public TableDetails(String tableName, String dbTableName, Long tableID, Long tableObjID, int usageCount) {
        this(tableName, dbTableName, tableID, tableObjID, usageCount, false);
    }


    /**
     * Constructor for creating table details
     *
     * @param tableName  Variable containing the name of the table
     * @param dbTableName  Variable containing the table name in the database
     * @param tableID  Variable containing the resource ID
     * @param tableObjID  Variable containing the table object ID
     * @param usageCount Variable Count(Popularity) of the table.
     * @param isFavorite Boolean Represents whether the table was marked as favorite or not.
     */
    public TableDetails(String tableName, String dbTableName, Long tableID, Long tableObjID, int usageCount,
                       boolean isFavorite) {
        this.tableName = tableName;
        this.dbTableName = dbTableName;
        this.tableID = tableID;
        this.tableObjID = tableObjID;
        this.usageCount = usageCount;
        this.isFavorite = isFavorite;
    }


    /**
     * Gets the table ID
     *
     * @return table ID
     */
    public Long getTableID() {
        return tableID;
    }


    /**
     * Gets the table object ID
     *
     * @return table object ID
     */
    public Long getTableObjID() {
        return tableObjID;
    }


    /**
     * Gets the cluster ID
     *
     * @return cluster ID
     */
    public Long getClusterID() {
        return clusterID;
    }


    /**
     * Sets the cluster ID
     *
     * @param clusterID ID of the cluster
     */
    public void setClusterID(Long clusterID) {
        // clusterID is the only mutable field, and it is left out of equals and hashCode, so
        // changing it does not move an instance within a hash set.
        this.clusterID = clusterID;
    }


    /**
     * Gets the table name
     *
     * @return table name
     */
    public String getTableName() {
        return tableName;
    }


    /**
     * Returns the dbtable name
     *
     * @return dbTableName
     */
    public String getDbTableName() {
        return dbTableName;
    }

    @Override
    public boolean equals(Object obj) {
        // The names are compared case-insensitively here, but hashCode hashes them
        // case-sensitively. Two objects whose names differ only in case may compare equal yet hash
        // differently. A null tableID, tableObjID or name on the argument side throws
        // NullPointerException. usageCount and isFavorite are ignored.
        if (obj instanceof TableDetails) {
            TableDetails tableLoc = (TableDetails) obj;
            return (tableLoc.tableID.equals(this.tableID) && tableLoc.tableObjID.equals(this.tableObjID)
                    && tableLoc.tableName.equalsIgnoreCase(this.tableName) && tableLoc.dbTableName.equalsIgnoreCase
                    (this.dbTableName));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This combines the same four fields that equals compares, each null-tolerant, using a 7
        // seed and a 97 multiplier.
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.tableID);
        hash = 97 * hash + Objects.hashCode(this.tableObjID);
        hash = 97 * hash + Objects.hashCode(this.tableName);
        hash = 97 * hash + Objects.hashCode(this.dbTableName);
        return hash;
    }

    /**
     * Returns the popularity count of the table.
     *
     * @return Integer
     */
    public int getUsageCount() {
        return usageCount;
    }

    /**
     * Returns whether the table was marked as favorite or not.
     *
     * @return Boolean
     */
    public boolean isFavorite() {
        return isFavorite;
    }

}
