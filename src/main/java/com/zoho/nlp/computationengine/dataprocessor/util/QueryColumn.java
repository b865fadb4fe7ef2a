/*
 * Wraps a ComputationColumn with optional query functions and derives the names used for it in
 * database queries and results. Database names come from the column's hash code, so two columns
 * that hash alike get the same names. Display names and table names come from the column itself.
 * QueryRowData keys its cells by getDBAliasColName, so that value must stay stable for a column
 * while rows are built and read.
 */
package com.zoho.nlp.computationengine.dataprocessor.util;

import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;

public class QueryColumn 
{
	
	private final ComputationColumn column;
	
	/**
	 * Varargs array; it is empty, not null, when the constructor gets no functions.
	 */
	private final QueryFunction[] sqlFunctions;

	public QueryColumn(ComputationColumn column,QueryFunction... sqlFunction)
	{
		this.column=column;
		
		this.sqlFunctions=sqlFunction;
	}
	
	public QueryFunction[] getSQLFunction()
	{
		return this.sqlFunctions;
	}
	
	public String getDBAliasColName()
	{
		
		// Hash codes can be negative, so the minus sign becomes an underscore; for example, -123
		// gives "_123".
		String hashcode=String.valueOf(column.hashCode()).replaceAll("-", "_");
		
		// Dimensions, measures and criteria all give the same alias, which is the hash plus the
		// text that SQLiteUtil builds from the functions; any other column type gives null.
		if(column instanceof ComputationDimension)
		{
			return "Table_Column_"+hashcode+"_"+SQLiteUtil.sqliteFunsToStr(sqlFunctions);
		}
		else if(this.column instanceof ComputationMeasure)
		{
			return "Table_Column_"+hashcode+"_"+SQLiteUtil.sqliteFunsToStr(sqlFunctions);
		}
		else if(this.column instanceof ComputationCriteria)
		{
			return "Table_Column_"+hashcode+"_"+SQLiteUtil.sqliteFunsToStr(sqlFunctions);
		}
		return null;
	}
	
	public String getDBColName()
	{
		// For example, a hash of 42 gives "Column_42" and a hash of -42 gives "Column__42".
		String hashcode=String.valueOf(column.hashCode()).replaceAll("-", "_");
		
		if(this.column instanceof ComputationDimension)
		{
			return "Column_"+hashcode;
		}
		else if(this.column instanceof ComputationMeasure)
		{
			return "Column_"+hashcode;
		}
		else if(this.column instanceof ComputationCriteria)
		{
			return "Column_"+hashcode;
		}
		return null;
	}
	
	public String getDispColName()
	{              
		// Unlike the database names, this works for any column type; a null column throws.
		return this.column.getColumnName();
	}

	public Function getFunction() 
	{
		return column.getFunction();
	}

	public ColumnType getColumnType() 
	{
		return column.getColumnType();
	}

	public ComputationColumn getSQLiteColumn() 
	{
		return this.column;
	}

	public String getDBTblName()
	{
		// Reads the table name only for the three known subtypes and returns null otherwise, while
		// getDispTblName asks any column.
		if(this.column instanceof ComputationDimension)
		{
			return ((ComputationDimension)this.column).getTableName();
		}
		else if(this.column instanceof ComputationMeasure)
		{
			return ((ComputationMeasure)this.column).getTableName();
		}
		else if(this.column instanceof ComputationCriteria)
		{
			return ((ComputationCriteria)this.column).getTableName();
		}
		return null;
	}

	public String getDispTblName()
	{
		return this.column.getTableName();
	}

	public ComputationColumn getComputationColumn() 
	{
		return this.column;
	}
	
	
}
