/*
 * Holds one result row as cells keyed by column name. QueryData gathers these rows.
 */
package com.zoho.nlp.computationengine.dataprocessor.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QueryRowData 
{
	/**
	 * Keys are unique, so adding a second cell with the same key replaces the first.
	 */
	private final Map<String,CellInfo> cellDataMap=new HashMap<String,CellInfo>();

	private static final Logger LOGGER = Logger.getLogger(QueryRowData.class.getName());
	
	public QueryRowData()
	{
	}
	 
	public void addData(CellInfo cellData)
	{
		// A cell with no query column is keyed by its custom label; otherwise it is keyed by the
		// column's alias name.
		if(cellData.getQueryColumn() == null)
		{
			cellDataMap.put(cellData.getCustomColumnLabel(), cellData);
		}
		else
		{
			cellDataMap.put(cellData.getQueryColumn().getDBAliasColName(), cellData);
		}
		
	}
	
	/**
	 * The key must be the alias name or custom label used by addData, whatever this parameter is
	 * called.
	 */
	public CellInfo getData(String dispColName)
	{
		return this.cellDataMap.get(dispColName);
	}
	
	public Map<String,CellInfo> getCellInfoMap()
	{
		// Returns the live map, so changes made through it change this row.
		return this.cellDataMap;
	}
	
	public CellInfo[] getCellInfoArr()
	{
		Collection<CellInfo> values=this.cellDataMap.values();
		
		return values.toArray(new CellInfo[values.size()]);
	}
	
	@Override
	public String toString()
	{
		StringBuilder stringBuilder=new StringBuilder("");
		
		try
		{
			// HashMap iteration order is unspecified, so the order of cells in the text can vary.
			Iterator iterator = this.cellDataMap.entrySet().iterator();   
			
			while(iterator.hasNext()) 
			{
				Map.Entry<String,CellInfo> entry = (Map.Entry<String,CellInfo>)iterator.next();
				
				String key = entry.getKey();
				
				CellInfo value=entry.getValue();
				
				stringBuilder.append("Key: ");stringBuilder.append(key);stringBuilder.append(" Value: ");stringBuilder.append(value.toString());
				
				stringBuilder.append("\n");
			}		
		} 
		catch (Exception e)
		{
			// Logs the exception and returns the text built up to the failing entry.
			LOGGER.log(Level.SEVERE, "Exception occured",e);
		}
		
		return stringBuilder.toString();
	}
	
}
