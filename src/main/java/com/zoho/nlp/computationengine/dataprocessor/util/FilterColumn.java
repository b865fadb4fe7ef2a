package com.zoho.nlp.computationengine.dataprocessor.util;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one column, the values to filter it by and the functions applied to it. Values accumulate
 * in insertion order.
 */
public class FilterColumn <T>
{
	private final ComputationColumn sqliteColumn;
	private final List<T> filterData;
	private final QueryFunction[] sqlFunctions;
	private final FilterType filterType;
	
	/**
	 * <pre>
	 * 	FilterColumn constructor
	 * </pre>
	 * @param sqliteColumn
	 * 		ComputationColumn whose data is to be filtered
	 * @param filterType
	 * 		Column value type
	 * @param sqlFunctions
	 * 		As many functions as you want
	 */
	public FilterColumn(ComputationColumn sqliteColumn,FilterType filterType,QueryFunction... sqlFunctions)
	{
		this.sqliteColumn=sqliteColumn;
		// A varargs call with no functions gives an empty array, not null; getDispColName treats
		// both as no functions and returns a name.
		this.sqlFunctions=sqlFunctions;
		// Starts empty and is exposed by reference, so callers adding through getFilterData change
		// this filter.
		this.filterData=new ArrayList<T>();
		this.filterType=filterType;
	}
	
	/**
	 * <pre>
	 * 	Adds data that needs to be filtered
	 * </pre>
	 * @param data
	 * 		data that needs to be filtered
	 */
	public void addFilterData(T data)
	{
		this.filterData.add(data);
	}
	
	/**
	 * <pre>
	 * 	Used to retrieve filter data
	 * </pre>
	 * @return filter data
	 */
	public List<T> getFilterData()
	{
		return this.filterData;
	}
	
	/**
	 * <pre>
	 * 	Used to retrieve the column
	 * </pre>
	 * @return sqliteColumn
	 */
	public ComputationColumn getSQLiteColumn()
	{
		return this.sqliteColumn;
	}
	
	/**
	 * <pre>
	 * 	Used to retrieve the display column name of sqliteColumn, or null when functions are set
	 * </pre>
	 * @return display column name
	 */
	public String getDispColName()
	{
		String tblName=null;
		
		String colName=null;
		
		// A column of any other type leaves the name null.
		if(this.sqliteColumn instanceof ComputationDimension)
		{
			colName=((ComputationDimension)this.sqliteColumn).getColumnName();
		}
		else if(this.sqliteColumn instanceof ComputationMeasure)
		{
			colName=((ComputationMeasure)this.sqliteColumn).getColumnName();
		}
		else if(this.sqliteColumn instanceof ComputationCriteria)
		{
			colName=((ComputationCriteria)this.sqliteColumn).getColumnName();
		}
		
		// Any non-empty array makes the result null.
		if(this.sqlFunctions==null || this.sqlFunctions.length==0)
		{
			return colName;
		}
		
		return null;
	}
	
	/**
	 * <pre>
	 * 	Used to retrieve database functions
	 * </pre>
	 * @return dbfunctions
	 */
	public QueryFunction[] getSQLFunction()
	{
		return this.sqlFunctions;
	}

	public FilterType getFilterType() 
	{
		return filterType;
	}
	
	
}
