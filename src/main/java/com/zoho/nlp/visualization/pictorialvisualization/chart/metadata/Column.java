/*
 * Describes one data column by position, name, kind and optional type details, and serialises
 * these into the JSON object that MetaData collects.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import org.json.JSONObject;

public class Column
{
	private final Integer dataIndex;
	private final String columnName;
	private final DataType dataType;
	private final ColumnDataType columnDataType;
	
	
	public Integer getDataIndex()
	{
		return dataIndex;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public DataType getDataType()
	{
		return dataType;
	}

	public ColumnDataType getColumnDataType()
	{
		return columnDataType;
	}
	
	public Column(Integer dataIndex,String columnName,DataType dataType,ColumnDataType columnDataType)
	{
		this.dataIndex=dataIndex;
		this.columnName=columnName;
		this.dataType=dataType;
		this.columnDataType=columnDataType;
	}
	
	/**
	 * A null dataIndex or columnName drops that key, because org.json removes a key when put is
	 * given null.
	 */
	public JSONObject toJSON()
	{
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("dataindex", dataIndex);
		jsonObject.put("columnname", columnName);
		jsonObject.put("datatype", dataType);
		// The detail object goes under a key named for its runtime class. The three classes are
		// siblings, so at most one branch matches, and any other subclass adds nothing.
		if(columnDataType!=null)
		{
			if(columnDataType instanceof NumericDataType)
			{
				jsonObject.put("numeric",columnDataType.toJSON());
			}
			if(columnDataType instanceof TimeDataType)
			{
				jsonObject.put("time",columnDataType.toJSON());
			}
			if(columnDataType instanceof OrdinalDataType)
			{
				jsonObject.put("ordinal",columnDataType.toJSON());
			}
		}
		return jsonObject;
	}
}
