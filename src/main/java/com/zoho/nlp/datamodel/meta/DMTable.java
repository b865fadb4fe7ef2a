/*
 * Immutable snapshot of a table: display and database names, table and object ids, column count,
 * default columns, its DMColumn array, usage count and favourite flag. Every constructor chains
 * into the full nine-argument one, filling omitted values with null, 0 or false.
 */
package com.zoho.nlp.datamodel.meta;

/**
 * Static metadata of a table and its columns
 */
@Deprecated
public class DMTable {

    private final String tableName, dbTableName;
    private final Long tableID;
    private final Long tableObjID;
    private final int colCount;
    private final TableDefaultColumns defaultColumns;
    private final DMColumn[] column;
    private final int usageCount;
    private final boolean isFavorite;

    /**
     * Derives colCount from col.length, so col must be non-null; dbTableName and tableObjID stay
     * null.
     */
    public DMTable(String name, Long tableID, TableDefaultColumns defaultColumns, DMColumn[] col, int usageCount, boolean favorite) {
        this( name, null, tableID, null, col.length, defaultColumns, col, usageCount, favorite );
    }

    @Deprecated
    public DMTable( String name, String dbTableName, Long tableID, Long tableObjID, int colCount, TableDefaultColumns defaultColumns, DMColumn[] col ) {
        this( name, dbTableName, tableID, tableObjID, colCount, defaultColumns, col, 0 );
    }

    @Deprecated
    public DMTable( String name, String dbTableName, Long tableID, Long tableObjID, int colCount, TableDefaultColumns defaultColumns, DMColumn[] col, int useageCount ) {
        this( name, dbTableName, tableID, tableObjID, colCount, defaultColumns, col, useageCount, false );
    }

    /**
     * colCount is taken as given and never checked against col.length, so getcolCount and
     * getColumns().length can differ.
     */
    public DMTable(String name, String dbTableName, Long tableID, Long tableObjID, int colCount, TableDefaultColumns defaultColumns, DMColumn[] col, int useageCount, boolean isFavorite) {
        tableName = name;
        this.dbTableName = dbTableName;
        this.tableID = tableID;
        this.tableObjID = tableObjID;
        this.colCount = colCount;
        this.defaultColumns = defaultColumns;
        column = col;
        usageCount = useageCount;
        this.isFavorite = isFavorite;
    }
    
    /**
     * No default columns, so that value is null; usage count 0 and not a favourite.
     */
    public DMTable( String name, String dbTableName, Long tableID, Long tableObjID, int colCount, DMColumn[] col) {
        this( name, dbTableName, tableID, tableObjID, colCount, null, col, 0, false );
    }
    
    public String getTableName() {
        return tableName;
    }
    
    public String getDbTableName() {
        return dbTableName;
    }
    
    public Long getTableID() {
        return tableID;
    }
    
    public Long getTableObjID() {
        return tableObjID;
    }
    
    public int getcolCount() {
        return colCount;
    }
    
    /**
     * Returns the stored array itself, so changes to its elements show through every holder of
     * this table.
     */
    public DMColumn[] getColumns() {
        return column;
    }

    public TableDefaultColumns getDefaultColumns() {
        return defaultColumns;
    }

    public int getUsageCount() {
        return usageCount;
    }
    
    public boolean isFavorite() {
        return isFavorite;
    }

}
