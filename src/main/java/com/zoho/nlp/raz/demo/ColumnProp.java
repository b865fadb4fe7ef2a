package com.zoho.nlp.raz.demo;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

/**
 * This class holds the property of a column.
 *
 */
public class ColumnProp
{
	/**
	 * Column name, type and optional date format are kept together for one column.
	 */
	private String colName;
	private ColumnType colType;
	/**
	 * Null until setDateFormat is called, which the constructor does not do.
	 */
	private String dateFormat;
	
	/**
	 * The date format is not part of the constructor and is set separately when the column holds
	 * dates.
	 */
	public ColumnProp(String colName, ColumnType colType)
	{
		this.colName = colName;
		this.colType = colType;
	}
	
	public void setDateFormat(String dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	/**
	 * @return the colName
	 */
	public String getColName()
	{
		return colName;
	}

	/**
	 * @return the colType
	 */
	public ColumnType getColType()
	{
		return colType;
	}

	/**
	 * @return the dateFormat
	 */
	public String getDateFormat()
	{
		return dateFormat;
	}
}
