/*
 * Holds the identity and typing shared by every computation column: cluster, table and column ids,
 * their names, a value type and the function applied to the column. The shown subclasses add their
 * own fields and define equals and hashCode, while this class defines neither and keeps Object
 * identity. Every field can be changed through a setter, and the subclasses hash these fields, so
 * a column must not be changed while it sits in a hash set or is used as a map key.
 */
package com.zoho.nlp.computationengine.data;

public abstract class ComputationColumn {

    private Long clusterID;
    private Long tableID;
    private Long columnID;
    private String tableName;
    private String columnName;
    private ColumnType columnType;
    private Function function;
    /**
     * Not set by the constructor, so it stays null until setInstanceID is called; none of the
     * subclass equals methods here compare it.
     */
    private Long instanceID;

    public ComputationColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function) {
        this.clusterID = clusterID;
        this.tableID = tableID;
        this.columnID = columnID;
        this.tableName = tableName;
        this.columnName = columnName;
        this.columnType = columnType;
        this.function = function;
    }

    public Long getClusterID() {
        return clusterID;
    }

    public void setClusterID(Long clusterID) {
        this.clusterID = clusterID;
    }

    public Long getTableID() {
        return tableID;
    }

    public void setTableID(Long tableID) {
        this.tableID = tableID;
    }

    public Long getColumnID() {
        return columnID;
    }

    public void setColumnID(Long columnID) {
        this.columnID = columnID;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    public void setColumnType(ColumnType columnType) {
        this.columnType = columnType;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    public Long getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(Long instanceID) {
        this.instanceID = instanceID;
    }

}
