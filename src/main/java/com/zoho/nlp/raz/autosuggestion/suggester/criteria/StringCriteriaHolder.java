/*
 * Mutable holder for a set of string values plus start and end indexes, which stay null until set.
 * The no-argument constructor starts an empty ordered set; the set constructor and setColumnValues
 * store the caller's set itself, not a copy.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.criteria;

import java.util.LinkedHashSet;
import java.util.Set;

public class StringCriteriaHolder {
	
	private Set<String> values;
	
	private Integer startIndex;
	
	private Integer endIndex;
	
	public  StringCriteriaHolder(){
		values = new LinkedHashSet<String>();
	}
	
	public StringCriteriaHolder(Set<String> values){
		this.values=values;
	}
	
	public void setColumnValues(Set<String> values){
		this.values=values;
	}
	
	public void setStartIndex(Integer startIndex)
	{
		this.startIndex=startIndex;
	}
	
	public void setEndIndex(Integer endIndex)
	{
		this.endIndex=endIndex;
	}
	
	public Set<String> getValues(){
		return this.values;
	}

	public Integer getStartIndex()
	{
		return startIndex;
	}
	
	public Integer getEndIndex()
	{
		return endIndex;
	}
	
}
