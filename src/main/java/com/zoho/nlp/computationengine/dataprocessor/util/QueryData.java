/*
 * Collects result rows in the order they were added and can render them as text, one row per line.
 */
package com.zoho.nlp.computationengine.dataprocessor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QueryData 
{
	private final List<QueryRowData> rowDataList=new ArrayList<QueryRowData>();

	private static final Logger LOGGER = Logger.getLogger(QueryData.class.getName());
	
	public QueryData()
	{
		
	}
	
	public void addRowData(QueryRowData sqlRowData)
	{
		this.rowDataList.add(sqlRowData);
	}
	
	public QueryRowData[] getSQLRowData()
	{
		// Returns a new array each call, so changing the array leaves the list untouched.
		return this.rowDataList.toArray(new QueryRowData[this.rowDataList.size()]);
	}
	     
	@Override
	public String toString()
	{
		try
		{
			StringBuilder stringBuilder=new StringBuilder("");
		       
			if(this.rowDataList!=null)
			{
				for(QueryRowData rowData:this.rowDataList)
				{
					// Each row's toString output is followed by a newline.
					stringBuilder.append(rowData.toString());
					stringBuilder.append("\n");
				}
			}

			return stringBuilder.toString();
		}
		catch(Exception e)
		{
			// If an exception is thrown, it is logged and an empty string is returned instead of
			// partial text.
			LOGGER.log(Level.SEVERE, "Exception occured",e);
		}
		return "";
	}

}
