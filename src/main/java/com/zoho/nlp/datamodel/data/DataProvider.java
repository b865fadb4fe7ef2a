/*
 * Holds a query result list together with per-column metadata arrays and a few result flags, all
 * set and read through plain accessors with no validation.
 */
package com.zoho.nlp.datamodel.data;

import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataProvider {
	
	/**
	 * @return - Returns a boolean to know if the result is empty.
	 */
	private List<Object> dataList = null;
	/**
	 * Throws NullPointerException if called before setDataList, since dataList starts as null;
	 * returns true only when the stored list has no elements.
	 */
	public boolean isEmptyResult()
	{
		return (dataList.isEmpty())?true:false;
	}
	/**
	 * Sets the final result list to a data object
	 */
	public void setDataList(List list)
	{
		// Keeps the caller's list itself, not a copy, so later changes to that list show in
		// getDataList and isEmptyResult; the raw List is accepted without checking element types.
		dataList = list;
	}
	/**
	 * Gets the final result list from the data provider object
	 */
	public List getDataList()
	{
		return dataList;
	}
	
	private boolean getAsList = false;
	public void setResultAsList(boolean getAsList)
	{
		this.getAsList = getAsList;
	}
	public boolean getResultAsList()
	{
		return getAsList;
	}
	private Row[] metaRow = null;
	private Row[] rsMetaRow = null;
	
	private String[] metaClassName = null;
	public String[] getMetaClassName()
	{
		return metaClassName;
	}
	private String[] metaColumnName =  null;
	public String[] getMetaColumnName()
	{
		return metaColumnName;
	}	
	
	private boolean[] isGroupByCol = null;
	
	public void setMetaRow(Row[] metadataSet)
	{
		metaRow = metadataSet;
	}
	/**
	 * Starts at -1, and is what getTotalRecordCount returns, boxed as a Long.
	 */
	private long groupedRowCount = -1;
	
	private boolean isMultiPath = false;
	public boolean isMultiPath()
	{
		return isMultiPath;
	}
	
	private List<Long> invTableObjId = new ArrayList<Long>();
	public List<Long> getInvTableObjIdList()
	{
		return invTableObjId;
	}
	
	private String baseTableName = null;
	
	private boolean isProjectionReport = false;
	public boolean isProjectionReport()
	{
		return isProjectionReport;
	}

	public Long getTotalRecordCount() {
		return this.groupedRowCount;
	}
	
	public void setMetaClassName(String[] metaClassName) {
		this.metaClassName = metaClassName;
	}
	
	public void setMetaColumnName(String[] metaColumnName) {
		this.metaColumnName = metaColumnName;
	}
	
	public void setIsGroupByCol(boolean[] isGroupByCol) {
		this.isGroupByCol = isGroupByCol;
	}
	
	private HashMap<Row, Integer> vcPosMap = new HashMap<Row, Integer>();
	
}
