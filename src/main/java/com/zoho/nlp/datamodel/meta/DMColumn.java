/*
 * Immutable snapshot of a column's metadata: display and database names, id, type, property,
 * parent column id, synonyms and usage count. Every constructor chains into the String[] form with
 * usage count, defaulting the usage count to 0 or the database name to null when they are omitted.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.List;

/**
 * Static metadata of a column with synonyms and ids
 */
@Deprecated
public class DMColumn 
{
	private final String columnName, dbColumnName;
	private final Long columnID;
	private final ColumnType columnType;
	private final ColumnProperty columnProperty;
	private final Long parentColumnID;
	private final String[] synonymArray;
	private final int usageCount;

	/**
	 * Chains to the List form below with usage count 0.
	 */
	@Deprecated
	public DMColumn( String name, String dbCol, Long colID, ColumnType colType, ColumnProperty columnProperty, Long parentColID, List<String> synonymArr ) {
		this( name, dbCol, colID, colType, columnProperty, parentColID, synonymArr, 0 );
	}

	/**
	 * Takes no database column name, so dbColumnName stays null.
	 */
	public DMColumn( String name, Long colID, ColumnType colType, ColumnProperty columnProperty, Long parentColID, String[] synonymArr, int usageCount) {
		this( name, null, colID, colType, columnProperty, parentColID, synonymArr, usageCount );
	}

	public DMColumn(String name, String dbCol, Long colID, ColumnType colType, ColumnProperty columnProperty, Long parentColID, String[] synonymArr, int usageCount)
	{
		columnName = name;
		dbColumnName = dbCol;
		columnID = colID;
		columnType = colType;
		this.columnProperty = columnProperty;
		parentColumnID = parentColID;
		this.usageCount = usageCount;
		synonymArray = synonymArr;
	}

	/**
	 * Converts the list to an array and turns null into an empty array; the String[] constructors
	 * store the given array as is, so getSynonymData can return null.
	 */
	@Deprecated
	public DMColumn( String name, String dbCol, Long colID, ColumnType colType, ColumnProperty columnProperty, Long parentColID, List<String> synonymArr, int usageCount ) {
		this( name, dbCol, colID, colType, columnProperty, parentColID, synonymArr == null ? new String [ 0 ] : synonymArr.toArray( new String[ synonymArr.size() ] ), usageCount );
	}

	public DMColumn( String name, String dbCol, Long colID, ColumnType colType, ColumnProperty columnProperty, Long parentColID, String[] synonymArr)
	{
		this( name, dbCol, colID, colType, columnProperty, parentColID, synonymArr, 0 );
	}
	
	
	/**
	 * Returns the stored array itself, not a copy, so changes to it affect this column.
	 */
	public String[] getSynonymData() {
		return synonymArray;
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public String getDbColumnName() {
		return dbColumnName;
	}
	
	public Long getColumnID() {
		return columnID;
	}
	
	public ColumnType getColumnType() {
		return columnType;
	}

	public ColumnProperty getColumnProperty() { return columnProperty; }

	public Long getParentColumnID() { return parentColumnID; }
	
	public int getUsageCount()
	{
		return usageCount;
	}
	
}
