/*
 * Holds one join relation between a parent table and a child table, built from
 * DBParentChildRelData or copied from another instance. Each join condition is a three-element
 * array of child expression, comparator and parent expression. From these the getters build
 * table-qualified lists, bare lists and single AND-joined condition strings, and they swap the two
 * sides when the caller views the relation from the other table. getMergedRel combines two
 * relations that link the same pair of tables into a new instance and leaves both inputs
 * unchanged.
 */
package com.zoho.nlp.datamodel.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;

public class DBRemoteGraphRel {

	private final Object lock = new Object();
	Long relId;
	Long parentTableId;
	Long childTableId;
	String parentTableName;
	String childTableName;
	/**
	 * Defaults to 1, the ONE_TO_MANY code, when no metadata sets it.
	 */
	private int relType = 1;
	private boolean isExpression=false;
	private Set<Long> parentColIds = new HashSet<>();
	private Set<Long> childColIds = new HashSet<>();
	private List<String[]> joinData;
	/**
	 * Stays null until a merge. After a merge it holds the sorted, comma-separated ids of every
	 * relation folded in, and getRelIdStr falls back to relId while it is null.
	 */
	private String relIdStr = null;

	/**
	 * Keeps whatever list and sets relMetaData returns, without wrapping them.
	 */
	public DBRemoteGraphRel(DBParentChildRelData relMetaData, Long relLong) throws JSONException {
		this.relId = relLong;
		this.parentTableId = relMetaData.getParentTblID();
		this.parentTableName = relMetaData.getParentTblName();
		this.childTableName = relMetaData.getChildTblName();
		this.childTableId = relMetaData.getChildTblID();
		this.joinData=relMetaData.getJoinData();
		this.relType=relMetaData.getType();
		this.isExpression=relMetaData.isExpression();
		this.parentColIds=relMetaData.getParentColIDs();
		this.childColIds=relMetaData.getChildColIDs();
	}
	
	/**
	 * Copies joinData and both column sets into new collections, so adding to the copy leaves the
	 * source relation unchanged. The String[] triples inside joinData are still shared, and a null
	 * joinData makes the ArrayList constructor throw.
	 */
	public DBRemoteGraphRel(DBRemoteGraphRel zrRelation) {
		this.relId = zrRelation.relId;
		this.parentTableId = zrRelation.parentTableId;
		this.childTableId = zrRelation.childTableId;
		this.parentTableName = zrRelation.parentTableName;
		this.childTableName = zrRelation.childTableName;
		this.joinData = new ArrayList<>(zrRelation.joinData);
		this.relType = zrRelation.relType;
		this.isExpression = zrRelation.isExpression;
		this.relIdStr = zrRelation.relIdStr;
		this.parentColIds = new HashSet<>(zrRelation.parentColIds);
		this.childColIds = new HashSet<>(zrRelation.childColIds);
	}

	/**
	 * Builds the merge on a copy of rel1, so rel1's orientation wins. If rel2 is anti-parallel
	 * (rel1 A→B, rel2 B→A), its parent columns are added as child columns and the reverse. Its
	 * triples are also fetched in the copy's orientation, so [c, op, p] arrives as [p, op, c].
	 * Throws IllegalArgumentException when the relations share no table pair.
	 */
	public static DBRemoteGraphRel getMergedRel(DBRemoteGraphRel rel1, DBRemoteGraphRel rel2, Long dbLong, HttpServletRequest req) throws Exception {
		
		if (!rel1.canMerge(rel2)) {
			throw new IllegalArgumentException(rel1.getRelIdStr() + " != " + rel2.getRelIdStr());
		}
		
		DBRemoteGraphRel mergeRel = new DBRemoteGraphRel(rel1);
		mergeRel.mergeRelIdStr(rel2.getRelIdStr());
		// For example, merging a 1 with a 2 gives 0, and merging a 3 with a 1 gives 1.
		mergeRel.relType = mergeRelType(mergeRel.relType, rel2.relType);
		mergeRel.isExpression = rel1.isExpression || rel2.isExpression;
		
		if (mergeRel.isParallel(rel2)) {
			mergeRel.parentColIds.addAll(rel2.parentColIds);
			mergeRel.childColIds.addAll(rel2.childColIds);
		} else {
			mergeRel.parentColIds.addAll(rel2.childColIds);
			mergeRel.childColIds.addAll(rel2.parentColIds);
		}
		// Passing the copy's childTableId makes getJoinData reverse rel2's triples only when rel2
		// points the other way.
		mergeRel.joinData.addAll(rel2.getJoinData(mergeRel.childTableId));
		mergeRel.getDBExpJoinData(dbLong, req);
		return mergeRel;
	}

	public boolean canMerge(DBRemoteGraphRel zrRelation) {
		return isParallel(zrRelation) || isAntiParallel(zrRelation);
	}

	public boolean isParallel(DBRemoteGraphRel zrRelation) {
		
		if (zrRelation == null) {
			return false;
		}
		return ( 
				Objects.equals(this.parentTableId, zrRelation.parentTableId) 
					&& Objects.equals(this.childTableId, zrRelation.childTableId)
					);
	}

	public boolean isAntiParallel(DBRemoteGraphRel zrRelation) {
		if (zrRelation == null) {
			return false;
		}
		return ( 
				Objects.equals(this.parentTableId, zrRelation.childTableId) 
					&& Objects.equals(this.childTableId, zrRelation.parentTableId)
					);
	}
	
	private static int mergeRelType(int relType1, int relType2) {

		if ( ( relType1 == 1 && relType2 == 2 )
				|| ( relType1 == 2 && relType2 == 1 )) {
			return 0;
		}
		return relType1 < relType2 ? relType1 : relType2;
	}
	
	/**
	 * Ids from both strings are parsed, pooled, sorted and kept with duplicates. List.toString
	 * then separates them with ", ", and the surrounding brackets are stripped. For example, "5,
	 * 3" merged with "4" gives "3, 4, 5". Any non-numeric piece throws NumberFormatException.
	 */
	private void mergeRelIdStr(String relIdStr) {

		List<Long> relList = new ArrayList<>();
		String[] relStrAry = getRelIdStr().split(",");

		for (String relStr : relStrAry) {
			relList.add(new Long(relStr.trim()));
		}

		relStrAry = relIdStr.split(",");

		for (String relStr : relStrAry) {
			relList.add(new Long(relStr.trim()));
		}

		Collections.sort(relList);
		String relStr = relList.toString();
		this.relIdStr = relStr.substring(1, relStr.length() - 1);
	}
	
	/**
	 * A null childTableId means the lists are returned in this relation's own orientation.
	 */
	public List<String[]> getDBExpJoinData(Long dbLong,HttpServletRequest request) throws Exception {
		return getDBExpJoinData(request,dbLong, null);
	}
	public List<String[]> getUserExpJoinData( Long dbLong,HttpServletRequest request) throws Exception {
		return  getUserExpJoinData(request,dbLong, null);
	}
	
	public List<String[]> getJoinData() throws Exception {
		return  getJoinData(null);
	}
	/**
	 * Element 0 of the pair is the table-qualified list. Sides are swapped only when a non-null
	 * childTableId differs from this relation's child table.
	 */
	public List<String[]> getDBExpJoinData(HttpServletRequest request,Long dbLong, Long childTableId) throws Exception {

		
		List<String[]> dbExpJoinData = lazyInitialiseDBAndUserExp(dbLong,request).get(0);
		if (childTableId != null && !Objects.equals(childTableId, this.childTableId)) {
			
			return reverseAnyJoinData(dbExpJoinData);
		}
		return dbExpJoinData;
	}
	
	public List<String[]> getUserExpJoinData(HttpServletRequest request,Long dbLong, Long childTableId) throws Exception {

		
		List<String[]> userExpJoinData = lazyInitialiseDBAndUserExp(dbLong,request).get(1);
		if (childTableId != null && !Objects.equals(childTableId, this.childTableId)) {
			
			return reverseAnyJoinData(userExpJoinData);
		}
		return userExpJoinData;
	}
	
	/**
	 * Unreversed, this returns the live joinData list itself, so a caller that adds to it changes
	 * this relation.
	 */
	public List<String[]> getJoinData(Long childTableId) throws Exception {
		
		if (childTableId != null && !Objects.equals(childTableId, this.childTableId)) {
			
			return reverseAnyJoinData(joinData);
		}
		return joinData;
	}
	/**
	 * Each element j moves to index length-1-j in a new three-slot array. For a triple this swaps
	 * the child and parent expressions and leaves the comparator at index 1. A two-element array
	 * leaves index 2 null, and an array longer than three throws.
	 */
	private List<String[]> reverseAnyJoinData(List<String[]> joinData) {
		
		List<String[]> reversedJoinData = new ArrayList<>();
		for (String[] strings : joinData) {

			String[] reversedStrings = new String[3];

			for (int j = 0; j < strings.length; j++) {
				String string = strings[j];
				reversedStrings[strings.length - 1 - j] = string;
			}
			reversedJoinData.add(reversedStrings);
		}
		return reversedJoinData;
	}
	/**
	 * Both lists are rebuilt on every call and nothing is cached. When isExpression is true, both
	 * come back empty. For example, child table orders, parent customers and triple ["cust_id",
	 * "=", "id"] give the DB triple ["orders.cust_id", "=", "customers.id"] and the user triple
	 * ["cust_id", "=", "id"].
	 */
	private List<List<String[]>> lazyInitialiseDBAndUserExp(Long dbLong,HttpServletRequest req) throws Exception {
		List<List<String[]>> returnExps=new ArrayList<>(2);
		List<String[]> dbExpJoinData = new ArrayList<>();
		List<String[]> userExpJoinData = new ArrayList<>();
		for (int i = 0; i < joinData.size(); i++) {
			String[] innerJoinData = joinData.get(i);

			if (!isExpression) {

				String childTabUserJoinExp = innerJoinData[0];
				String parentTabUserJoinExp = innerJoinData[2];
				String childExp;
				String parentExp;

				childExp = innerJoinData[0] ;
				parentExp = innerJoinData[2] ;

				String childTabDBJoinExp = childTableName + "." +  childExp;
				String parentTabDBJoinExp = parentTableName + "." +  parentExp;
				String[] innerUserExpJoinData = new String[] { childTabUserJoinExp, innerJoinData[1],
						parentTabUserJoinExp };
				String[] innerDBExpJoinData = new String[] { childTabDBJoinExp, innerJoinData[1],
						parentTabDBJoinExp };
				dbExpJoinData.add(innerDBExpJoinData);
				userExpJoinData.add(innerUserExpJoinData);
			}

		}
		returnExps.add(dbExpJoinData);
		returnExps.add(userExpJoinData);
		return returnExps;
	}
	public String getDBExpJoinDataStr(Long dbLong,HttpServletRequest req) throws Exception {
		
		List<String[]> joinExp = getDBExpJoinData(dbLong,req);
		return getAnyJoinDataStr(joinExp);
	}
	public String getUserExpJoinDataStr(Long dbLong,HttpServletRequest request) throws Exception {
		
		List<String[]> joinExp = getUserExpJoinData(dbLong,request);
		return getAnyJoinDataStr(joinExp);
	}
	public String getJoinDataStr() {
		return getAnyJoinDataStr(joinData);
	}
	/**
	 * Joins each triple's three parts with no spacing and separates triples with " AND ". Two
	 * triples give "orders.a=customers.b AND orders.c=customers.d", and an empty list gives "".
	 */
	private String getAnyJoinDataStr(List<String[]> joinExp) {
		StringBuilder joinStr=new StringBuilder();
		for (int i = 0; i < joinExp.size(); i++) {
			String[] innerJoinExp= joinExp.get(i);
			joinStr.append(innerJoinExp[0]).append(innerJoinExp[1]).append(innerJoinExp[2]);
			
			if (i != (joinExp.size() - 1) ) {
				joinStr.append(DBRelationConstants.AND);
			}
		}
		return joinStr.toString();
	}
	/**
	 * String.replace swaps every literal occurrence, including matches inside other identifiers.
	 * Parent names are replaced before child names, so a childName that appears inside parentAlias
	 * would be replaced again.
	 */
	public String getJoinCondition(Long dbLong,HttpServletRequest req,String parentName, String parentAlias, String childName, String childAlias) throws Exception {
		
		
		String joinCondStr=getDBExpJoinDataStr(dbLong,req);
		joinCondStr = replaceFunc(joinCondStr, parentName, parentAlias);
		joinCondStr = replaceFunc(joinCondStr, childName, childAlias);
		return joinCondStr;
	}
	
	/**
	 * Reads slot 0, the table-qualified child side, and substitutes the alias for the table name.
	 */
	public List<String> getChildDBExpList(Long dbLong,HttpServletRequest req,String childName, String childAlias) throws Exception {
		List<String> childList = new ArrayList<>();
		List<String[]> joinExp = getDBExpJoinData(dbLong,req);

		for (int i = 0; i < joinExp.size(); i++) {
			String childExp = joinExp.get(i)[0];
			childExp = replaceFunc(childExp, childName, childAlias);
			childList.add(childExp);
		}
		return childList;
	}

	public List<String> getChildExpList(String childName, String childAlias) throws Exception {
		List<String> childList = new ArrayList<>();
		List<String[]> joinExp = new ArrayList<>(joinData);

		for (int i = 0; i < joinExp.size(); i++) {
			String childExp = joinExp.get(i)[0];
			childExp = replaceFunc(childExp, childName, childAlias);
			childList.add(childExp);
		}
		return childList;
	}
	
	public List<String> getChildExpList() throws Exception {
		List<String> childList = new ArrayList<>();
		List<String[]> joinExp = joinData;

		for (int i = 0; i < joinExp.size(); i++) {
			String childExp = joinExp.get(i)[0];
			childList.add(childExp);
		}
		return childList;
	}

	/**
	 * Reads slot 2, the table-qualified parent side, and substitutes the alias for the table name.
	 */
	public List<String> getParentDBExpList(Long dbLong,HttpServletRequest req, String parentName, String parentAlias) throws Exception {
		List<String> parentList = new ArrayList<>();
		List<String[]> joinExp = getDBExpJoinData(dbLong,req);

		for (int i = 0; i < joinExp.size(); i++) {
			String parentExp = joinExp.get(i)[2];
			parentExp = replaceFunc(parentExp, parentName, parentAlias);
			parentList.add(parentExp);
		}
		return parentList;
	}

	public List<String> getParentExpList(String parentName, String parentAlias) throws Exception {
		List<String> parentList = new ArrayList<>();
		List<String[]> joinExp = new ArrayList<>(joinData);

		for (int i = 0; i < joinExp.size(); i++) {
			String parentExp = joinExp.get(i)[2];
			parentExp = replaceFunc(parentExp, parentName, parentAlias);
			parentList.add(parentExp);
		}
		return parentList;
	}
	
	public List<String> getParentExpList() throws Exception {
		List<String> parentList = new ArrayList<>();
		List<String[]> joinExp = joinData;

		for (int i = 0; i < joinExp.size(); i++) {
			String parentExp = joinExp.get(i)[2];
			parentList.add(parentExp);
		}
		return parentList;
	}
	
	private String replaceFunc(String exp, String target, String replacement){
		return exp.replace(target, replacement);
	}
	
	public Long getRelId() {
		return relId;
	}
	
	public Long getParentTableId() {
		return parentTableId;
	}

	public Long getChildTableId() {
		return childTableId;
	}
	
	public String getParentTableName() {
		return parentTableName;
	}

	public String getChildTableName() {
		return childTableName;
	}

    /**
     * Any one of the column, not all needed to map with this relation mapped to parent table
     */
	public Long getParentColId() {
		// HashSet iteration order decides which id is returned, and an empty set throws
		// NoSuchElementException.
		return parentColIds.iterator().next();
	}

    /**
     * Any one of the column, not all needed to map with this relation mapped to child table
     */
	public Long getChildColId() {
		return childColIds.iterator().next();
	}
	
    /**
     * All possible list of columns which are mapped to parent table
     */
	public Set<Long> getParentColIdList() {
		// Returns the live set, so callers that change it change this relation.
		return parentColIds;
	}

    /**
     * All possible list of columns which are mapped to child table
     */
	public Set<Long> getChildColIdList() {
		return childColIds;
	}
	
	public Integer getRelType() {
		return relType;
	}

	public boolean isExpression() {
		return isExpression;
	}

	/**
	 * A null relId with no merged string throws NullPointerException here.
	 */
	public String getRelIdStr() {
		
		if ( relIdStr == null) {
			return relId.toString();
		}
		return relIdStr;
	}
	
	public Set<Long> getParentColIds() {
		return parentColIds;
	}

	public Set<Long> getChildColIds() {
		return childColIds;
	}
}
