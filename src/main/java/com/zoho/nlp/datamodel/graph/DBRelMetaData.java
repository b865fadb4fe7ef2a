/*
 * Describes one single-column join between a parent and a child table, identified by IDHolder ids
 * and carrying the table and column names. DBGraphRelation's first constructor reads its ids,
 * names, join row, type, expression flag and column-id sets to build a graph edge. equals and
 * hashCode use only the four ids. clone copies the ids and reuses the name strings.
 */
package com.zoho.nlp.datamodel.graph;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class DBRelMetaData implements  Serializable {

	/**
	 * The four ids can change through the setters below, and any change alters hashCode, so an
	 * instance should not be modified while it is held in a hash-based collection.
	 */
	private IDHolder parentTblID;
	private IDHolder childTblID;
	private IDHolder parentColID;
	private IDHolder childColID;

	private final String parentTblName;
	private final String childTblName;
	private final String parentColName;
	private final String childColName;

	public DBRelMetaData(IDHolder parentTblID,String parentTblName,IDHolder childTblID,String childTblName,IDHolder parentJoinColID,String parentJoinDBColName,IDHolder childJoinColID,String childJoinDBColName){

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
	 * Replaces the parent table id; the setters that follow write the child table, parent column
	 * and child column ids in the same way.
	 */
	public void setPkTblID(IDHolder pkTblID) {
		this.parentTblID = pkTblID;
	}

	public void setFkTblID(IDHolder fkTblID) {
		this.childTblID = fkTblID;
	}

	public void setPkColID(IDHolder pkColID) {
		this.parentColID = pkColID;
	}

	public void setFkColID(IDHolder fkColID) {
		this.childColID = fkColID;
	}

	public IDHolder getParentTblID() {
		return parentTblID;
	}

	public String getParentTblName(){
		return this.parentTblName;
	}

	public IDHolder getChildTblID() {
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


	public IDHolder getParentColID() {
		return parentColID;
	}

	public IDHolder getChildColID() {
		return childColID;
	}

	/**
	 * Produces a new list on each call, holding one row {child column name, "=", parent column
	 * name}; DBGraphRelation prefixes each side with its table name to form the database
	 * expression.
	 */
	public List<String[]> getJoinData(){
		List<String[]> joinDataList = new ArrayList<>();
		String[] joinData = {this.childColName,"=",this.parentColName}; 
		joinDataList.add(joinData);
		return joinDataList;
	}

	/**
	 * Always 1, which DBGraphRelation keeps as its relType until a merge changes it.
	 */
	public Integer getType(){
		return 1;
	}

	/**
	 * A new LinkedHashSet is built on each call, so the DBGraphRelation that stores it gets a set
	 * of its own; a null column id becomes a null element.
	 */
	public Set<IDHolder> getChildColIDs(){
		Set<IDHolder> childColIDs=new LinkedHashSet<>();
		childColIDs.add(this.childColID);
		return childColIDs;
	}

	public Set<IDHolder> getParentColIDs(){
		Set<IDHolder> parentColIDs=new LinkedHashSet<>();
		parentColIDs.add(this.parentColID);
		return parentColIDs;
	}

	/**
	 * Returns true only when all four ids are non-null on both sides and equal pair by pair using
	 * IDHolder.equals; a null in any slot gives false.
	 */
	@Override 
	public boolean equals(Object obj){

		DBRelMetaData targetDBRelMetaData = (DBRelMetaData) obj;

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

		// Seeded with 3 and folded with multiplier 19 over the four ids, the same way equals reads
		// them; a null id contributes 0.
		int hash = 3;
		hash = 19 * hash + Objects.hashCode(this.parentTblID);
		hash = 19 * hash + Objects.hashCode(this.childTblID);
		hash = 19 * hash + Objects.hashCode(this.parentColID);
		hash = 19 * hash + Objects.hashCode(this.childColID);
		return hash;
	}

	/**
	 * A size mismatch returns FALSE at once. Otherwise the two sets are compared position by
	 * position in iteration order, so the same ids in a different order compare unequal.
	 */
	private Boolean areEqual(Set<IDHolder> firstIDs,Set<IDHolder> secondIDs) {

		if(firstIDs == null || secondIDs == null || (!(firstIDs.size() == secondIDs.size()))) {
			return Boolean.FALSE;
		}

		IDHolder[] childColIDArr = firstIDs.toArray(new IDHolder[firstIDs.size()]);
		IDHolder[] parentColIDArr = secondIDs.toArray(new IDHolder[secondIDs.size()]);

		for(int i=0;i<childColIDArr.length;i++) {

			IDHolder childIDHolder = childColIDArr[i];
			IDHolder parentIDHolder = parentColIDArr[i];

			if(! childIDHolder.equals(parentIDHolder)) {

				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * Lists must have the same size and each pair of rows the same length; the strings are then
	 * compared one by one with equals.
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
	
	/**
	 * Calls clone on each of the four IDHolder ids, so a null id throws NullPointerException; the
	 * name strings are immutable and shared with the new instance.
	 */
	@Override
	public DBRelMetaData clone() throws CloneNotSupportedException {
		
		return new DBRelMetaData((IDHolder) this.parentTblID.clone(), this.parentTblName, (IDHolder) this.childTblID.clone(), this.childTblName, (IDHolder) this.parentColID.clone(), this.parentColName, (IDHolder) this.childColID.clone(), this.childColName);
	}
}
