/*
 * Holds one parent-to-child column join, keyed by Long table and column ids and carrying the
 * matching names. It presents the join as single-row join data, a fixed type of 1, no expression
 * flag and single-element column-id sets. Equality and hashing use only the four ids and ignore
 * the names. Setters can replace the ids, while the names are fixed at construction.
 */
package com.zoho.nlp.datamodel.graph;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class DBParentChildRelData {
	
	/**
	 * The four ids can change through the setters, and any change alters hashCode, so an instance
	 * should not be modified while it sits in a hash-based collection.
	 */
	private Long parentTblID;
	private Long childTblID;
	private Long parentColID;
	private Long childColID;
	private final String parentTblName;
	private final String childTblName;
	private final String parentColName;
	private final String childColName;
	
	public DBParentChildRelData(Long parentTblID,String parentTblName,Long childTblID,String childTblName,Long parentJoinColID,String parentJoinDBColName,Long childJoinColID,String childJoinDBColName){

		this.parentTblID=parentTblID;
		this.parentTblName=parentTblName;
		this.childTblID=childTblID;
		this.childTblName=childTblName;
		this.parentColID=parentJoinColID;
		this.childColID=childJoinColID;
		this.parentColName=parentJoinDBColName;
		this.childColName=childJoinDBColName;
	}
	
	/**
	 * Replaces the parent table id; the three setters below likewise write the child table, parent
	 * column and child column ids.
	 */
	public void setPkTblID(Long pkTblID) {
		this.parentTblID = pkTblID;
	}

	public void setFkTblID(Long fkTblID) {
		this.childTblID = fkTblID;
	}
	public void setPkColID(Long pkColID) {
		this.parentColID = pkColID;
	}

	public void setFkColID(Long fkColID) {
		this.childColID = fkColID;
	}

	public Long getParentTblID() {
		return parentTblID;
	}
	public String getParentTblName(){
		return this.parentTblName;
	}
	public Long getChildTblID() {
		return childTblID;
	}
	
	public String getParentJoinDBColName(){
		return this.parentColName;
	}
	
	public String getChildJoinDBColName(){
		return this.childColName;
	}
	
	public String getChildTblName(){
		return this.childTblName;
	}

	/**
	 * Builds a fresh one-row list on each call, ordered {child column, "=", parent column}, which
	 * is the child-first order DBGraphRelation expects.
	 */
	public List<String[]> getJoinData(){
		List<String[]> joinDataList = new ArrayList<>();
		String[] joinData = {this.childColName,"=",this.parentColName}; 
		joinDataList.add(joinData);
		return joinDataList;
	}
	
	public Integer getType(){
		return 1;
	}
	
	/**
	 * Returns a new one-element LinkedHashSet on each call; a null id is stored as a null element.
	 */
	public Set<Long> getChildColIDs(){
		Set<Long> childColIDs=new LinkedHashSet<>();
		childColIDs.add(this.childColID);
		return childColIDs;
	}
	
	public Set<Long> getParentColIDs(){
		Set<Long> parentColIDs=new LinkedHashSet<>();
		parentColIDs.add(this.parentColID);
		return parentColIDs;
	}

	public Long getParentColID() {
		return parentColID;
	}

	public Long getChildColID() {
		return childColID;
	}
		
	/**
	 * Returns true only when all four ids are non-null on both sides and equal pair by pair; a
	 * null in any id slot on either side makes the result false.
	 */
	@Override 
	public boolean equals(Object obj){
		
		DBParentChildRelData targetDBRelMetaData = (DBParentChildRelData) obj;
		
		Boolean parentTblIDsEqual = Boolean.FALSE;
		if(parentTblID != null && targetDBRelMetaData.parentTblID != null) {
			parentTblIDsEqual = this.parentTblID.equals(targetDBRelMetaData.parentTblID);
		}		
		Boolean childTblIDsEqual = Boolean.FALSE;
		if(childTblID != null && targetDBRelMetaData.childTblID != null) {
			childTblIDsEqual = this.childTblID.equals(targetDBRelMetaData.childTblID);
		}
		
		Boolean parentColIDsEqual = Boolean.FALSE;
		if(parentColID != null && targetDBRelMetaData.parentColID != null) {
			parentColIDsEqual = this.parentColID.equals(targetDBRelMetaData.parentColID);
		}
		
		Boolean childColIDsEqual = Boolean.FALSE;;
		if(childColID != null && targetDBRelMetaData.childColID != null) {
			childColIDsEqual = this.childColID.equals(targetDBRelMetaData.childColID);
		}
		
		return parentTblIDsEqual && childTblIDsEqual && parentColIDsEqual && childColIDsEqual; 
	}
	
	public Boolean isExpression() {
		return Boolean.FALSE;
	}
	
	@Override
	public int hashCode() {
			
		// Starts at 3 and folds in each id with multiplier 19; Objects.hashCode maps a null id to
		// 0.
		int hash = 3;
		hash = 19 * hash + Objects.hashCode(this.parentTblID);
		hash = 19 * hash + Objects.hashCode(this.childTblID);
		hash = 19 * hash + Objects.hashCode(this.parentColID);
		hash = 19 * hash + Objects.hashCode(this.childColID);
		return hash;
	}
	
	/**
	 * Sets of different size return FALSE at once. Otherwise the two sets are compared position by
	 * position in their iteration order, so the same members in a different order compare unequal.
	 */
	private Boolean areEqual(Set<Long> firstIDs,Set<Long> secondIDs) {
		
		if(firstIDs == null || secondIDs == null || (!(firstIDs.size() == secondIDs.size()))) {
			return Boolean.FALSE;
		}
		
		Long[] childColIDArr = firstIDs.toArray(new Long[firstIDs.size()]);
		Long[] parentColIDArr = secondIDs.toArray(new Long[secondIDs.size()]);
		
		for(int i=0;i<childColIDArr.length;i++) {
		
			Long childLong = childColIDArr[i];
			Long parentLong = parentColIDArr[i];
	
			if(! childLong.equals(parentLong)) {
				
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}
	
	/**
	 * Requires equal list sizes and equal row lengths, then compares the rows string by string
	 * with equals.
	 */
	private Boolean areEqual(List<String[]> first,List<String[]> second) {
		
		if(first == null || second == null || (!(first.size() == second.size()))) {
			return Boolean.FALSE;
		}
		
		for(int i=0;i<first.size();i++) {
			
			String[] firstValues = first.get(i);
			String[] secondValues = second.get(i);
			
			if(firstValues.length != secondValues.length) {
				return Boolean.FALSE;
			}
			for(int j=0;j<firstValues.length;j++) {

				String firstValue = firstValues[j];
				String secondValue = secondValues[j];
				
				if(! firstValue.equals(secondValue)) {
					return Boolean.FALSE;
				}
			}
		}
		
		return Boolean.TRUE;
	}
}
