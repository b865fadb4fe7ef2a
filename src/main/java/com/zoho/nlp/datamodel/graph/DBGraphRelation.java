/*
 * Represents one join edge between a parent and a child table and builds the SQL-style join text
 * for it. An edge starts from a DBRelMetaData or as a copy of another edge. Two edges that join
 * the same table pair, in either direction, can be merged into a new edge. The merged edge
 * collects both sets of column ids and join rows, and holds the sorted list of source relation
 * ids. Every join row is stored as {child expression, operator, parent expression}. The getters
 * turn these rows into table-qualified or raw forms, swap them for the opposite direction, join
 * them with AND, and substitute table aliases.
 */
package com.zoho.nlp.datamodel.graph;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;

public class DBGraphRelation implements DBRelationConstants,Serializable {

	private final transient Object lock = new Object();
	/**
	 * Id of a single relation; getRelIdStr falls back to it while no merged id list has been set.
	 */
	Long relId;
	IDHolder parentTableId;
	IDHolder childTableId;
	String parentTableName;
	String childTableName;
	/**
	 * Starts at 1 but is always overwritten by both constructors; a merge recomputes it through
	 * mergeRelType.
	 */
	int relType = 1;
	private boolean isExpression = false;
        
	private Set<IDHolder> parentColIds = new HashSet<>();
	private Set<IDHolder> childColIds = new HashSet<>(); 
	/**
	 * Each row is {child expression, operator, parent expression}; every method below reads index
	 * 0 as the child side and index 2 as the parent side.
	 */
	private List<String[]> joinData;
	/**
	 * Comma-separated, numerically sorted ids of the relations merged into this one; it stays null
	 * until the first merge.
	 */
	private String relIdStr = null;
	
	/**
	 * The join row, type, expression flag and both column-id sets come straight from the metadata;
	 * the sets it returns replace the empty HashSets created by the field initialisers.
	 */
	public DBGraphRelation(DBRelMetaData zrRelMetaInfo, Long relIDHolder) throws JSONException{

		this.relId = relIDHolder;
		parentTableId = zrRelMetaInfo.getParentTblID();
		parentTableName = zrRelMetaInfo.getParentTblName();
		childTableName = zrRelMetaInfo.getChildTblName();
		childTableId = zrRelMetaInfo.getChildTblID();
		joinData = zrRelMetaInfo.getJoinData();
		relType = zrRelMetaInfo.getType();
		isExpression = zrRelMetaInfo.isExpression();
		
		parentColIds = zrRelMetaInfo.getParentColIDs();
		childColIds = zrRelMetaInfo.getChildColIDs();
	}
	
	/**
	 * The join list and both column-id sets are copied into new collections, so a merge can append
	 * to the copy without changing the source relation; the String[] rows and IDHolder objects
	 * themselves are shared.
	 */
	public DBGraphRelation(DBGraphRelation zrRelation) {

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
		this.childColIds= new HashSet<>(zrRelation.childColIds);
	}

	/**
	 * Works on a copy of zrRel1, so neither input changes, and the result keeps zrRel1's
	 * parent/child orientation; it throws IllegalArgumentException naming both id strings when the
	 * two relations do not join the same table pair.
	 */
	public static DBGraphRelation getMergedRel(DBGraphRelation zrRel1, DBGraphRelation zrRel2, DBDetails dbDetails) throws Exception {
		
		if(zrRel1.canMerge(zrRel2)) {
			DBGraphRelation mergeRel = new DBGraphRelation(zrRel1);
			mergeRel.mergeRelIdStr(zrRel2.getRelIdStr());
			mergeRel.relType = mergeRelType(mergeRel.relType, zrRel2.relType);
			// A merged relation is an expression only when either input is one.
			mergeRel.isExpression = zrRel1.isExpression || zrRel2.isExpression;
			// When zrRel2 runs the opposite way, its child columns belong on this relation's
			// parent side and its parent columns on the child side.
			if(mergeRel.isParallel(zrRel2)) {

				mergeRel.parentColIds.addAll(zrRel2.parentColIds);
				mergeRel.childColIds.addAll(zrRel2.childColIds);
			}
			else {

				mergeRel.parentColIds.addAll(zrRel2.childColIds);
				mergeRel.childColIds.addAll(zrRel2.parentColIds);
			}
			// getJoinData reverses zrRel2's rows when its child table is not the merged child, so
			// every appended row still starts with the merged relation's child expression.
			mergeRel.joinData.addAll(zrRel2.getJoinData(mergeRel.childTableId));
                        
			mergeRel.getDBExpJoinData(dbDetails);
			return mergeRel;
		}
		throw new IllegalArgumentException(zrRel1.getRelIdStr()+" != "+zrRel2.getRelIdStr());
	}
	
	/**
	 * True when both relations join the same two tables in either direction; a relation whose
	 * parent and child are the same table passes both checks.
	 */
	public boolean canMerge(DBGraphRelation zrRelation) {
		return isParallel(zrRelation) ||  isAntiParallel(zrRelation);
	}
	
	/**
	 * Table ids are compared with Objects.equals, so two null ids count as equal; a null argument
	 * gives false.
	 */
	public boolean isParallel(DBGraphRelation zrRelation) {
		
		if(zrRelation == null) {
			return false;
		}
		
		if(Objects.equals(parentTableId, zrRelation.parentTableId)){
			if(Objects.equals(childTableId, zrRelation.childTableId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same test as isParallel, with the other relation's parent and child ids swapped.
	 */
	public boolean isAntiParallel(DBGraphRelation zrRelation) {
		
		if(zrRelation == null) {
			return false;
		}
		
		if(Objects.equals(parentTableId, zrRelation.childTableId)){
			if(Objects.equals(childTableId, zrRelation.parentTableId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Worked cases: (1,2) and (2,1) give 0, (2,3) gives 2, and (1,1) gives 1.
	 */
	private static int mergeRelType(int relType1, int relType2) {
		
		// types 1 and 2 in opposite directions merge into type 0, otherwise the smaller type wins
		if((relType1 == 1 && relType2 == 2) || 
				(relType1 == 2 && relType2 == 1)) {

			return 0;
		}
		
		return (relType1 < relType2) ? relType1 : relType2;
	}
	
	/**
	 * Parses both comma-separated id lists as Long, sorts them numerically and strips the brackets
	 * from List.toString. For example, current "12" and incoming "5, 9" become "5, 9, 12".
	 * Duplicate ids are kept, and an entry that is not a number throws NumberFormatException.
	 */
	private void mergeRelIdStr(String relIdStr) {

		List<Long> relList = new ArrayList<>();
		
		String[] relStrAry = this.getRelIdStr().split(",");
		for (String relStr : relStrAry) {
			relList.add(new Long(relStr.trim()));
		}
		
		relStrAry = relIdStr.split(",");
		for (String relStr : relStrAry) {
			relList.add(new Long(relStr.trim()));
		}
		
		Collections.sort(relList);
		String relStr = relList.toString();
		
		this.relIdStr = relStr.substring(1,relStr.length()-1);
	}
	
	public List<String[]> getDBExpJoinData(DBDetails dbDetails) throws Exception {
		return getDBExpJoinData(dbDetails,null);
	}
	
	public List<String[]> getUserExpJoinData(DBDetails dbDetails) throws Exception {
		return getUserExpJoinData(dbDetails,null);
	}

	public List<String[]> getJoinData() throws Exception {
		return getJoinData(null);
	}
	
	/**
	 * The rows are rebuilt from joinData on every call. A null id, or one equal to this relation's
	 * child table id, returns the rows as built; any other id returns every row reversed, so the
	 * given table's side comes first.
	 */
	public List<String[]> getDBExpJoinData(DBDetails dbDetails, Long childTableId) throws Exception {

		List<String[]> dbExpJoinData = lazyInitialiseDBAndUserExp(dbDetails).get(0);
		
		if(childTableId == null || Objects.equals(childTableId, this.childTableId.getTableID())) {
			return dbExpJoinData;
		}
		else {
			return reverseAnyJoinData(dbExpJoinData);
		}
	}
	
	public List<String[]> getUserExpJoinData(DBDetails dbDetails, Long childTableId) throws Exception {

		List<String[]> userExpJoinData = lazyInitialiseDBAndUserExp(dbDetails).get(1);
		
		if(childTableId == null || Objects.equals(childTableId, this.childTableId.getTableID())) {
			return userExpJoinData;
		}
		else {
			return reverseAnyJoinData(userExpJoinData);
		}
	}
	
	/**
	 * Unlike the Long overloads, this compares whole IDHolder objects, and on a match it returns
	 * the live joinData list rather than a copy.
	 */
	public List<String[]> getJoinData(IDHolder childTableId) throws Exception {
            
		if(childTableId == null || Objects.equals(childTableId, this.childTableId)) {
			return joinData;
		}
		else {
			return reverseAnyJoinData(joinData);
		}
	}

	/**
	 * Each row is written back to front into a new three-slot array; for example {"C.x","=","P.y"}
	 * becomes {"P.y","=","C.x"}. The input list is left unchanged.
	 */
	private List<String[]> reverseAnyJoinData(List<String[]> joinData){

		List<String[]> reversedJoinData = new ArrayList<>();

		for (String[] strings : joinData) {
			
			String[] reversedStrings = new String[3];
			
			for (int j = 0; j < strings.length; j++) {
				
				String string = strings[j];
				reversedStrings[strings.length-1-j] = string;
			}
			
			reversedJoinData.add(reversedStrings);
		}

		return reversedJoinData;
	}
            
	/**
	 * Returns a two-element list. Index 0 holds rows with each side prefixed by its table name,
	 * and index 1 holds the raw rows as user expressions. Rows are built only while isExpression
	 * is false, so an expression relation yields two empty lists. Example: child Orders, parent
	 * Customers and row {"cust_id","=","id"} give {"Orders.cust_id","=","Customers.id"} at index
	 * 0.
	 */
	private List<List<String[]>> lazyInitialiseDBAndUserExp(DBDetails dbDetails) throws Exception {

		List<List<String[]>> returnExps = new ArrayList<>(2);

		List<String[]> dbExpJoinData = new ArrayList<>();
		List<String[]> userExpJoinData = new ArrayList<>();

			for (int i = 0; i < joinData.size(); i++) {
				
				String[] innerJoinData = joinData.get(i);

				if(!isExpression){
				
					String childTabUserJoinExp = innerJoinData[0];
					String parentTabUserJoinExp = innerJoinData[2];

                                        String childExp = innerJoinData[0];
					String parentExp = innerJoinData[2];

                                        String childTabDBJoinExp = this.childTableName + "." + childExp;
					String parentTabDBJoinExp = this.parentTableName +"."+parentExp;
					
                                        
					String[] innerUserExpJoinData = {childTabUserJoinExp,innerJoinData[1],parentTabUserJoinExp};
                                        
					String[] innerDBExpJoinData = {childTabDBJoinExp,innerJoinData[1],parentTabDBJoinExp};
					dbExpJoinData.add(innerDBExpJoinData);
                                        
					userExpJoinData.add(innerUserExpJoinData);
				}
			}

			returnExps.add(dbExpJoinData);
			returnExps.add(userExpJoinData);
			
		return returnExps;
	}
	
	public String getDBExpJoinDataStr(DBDetails dbDetails) throws Exception{
		List<String[]> joinExp = getDBExpJoinData(dbDetails);
		return getAnyJoinDataStr(joinExp);
	}
	
	public String getUserExpJoinDataStr(DBDetails dbDetails) throws Exception{
		List<String[]> joinExp = getUserExpJoinData(dbDetails);
		return getAnyJoinDataStr(joinExp);
	}
	
	public String getJoinDataStr() {
		return getAnyJoinDataStr(joinData);
	}
	
	/**
	 * The three parts of each row are appended with no spaces and rows are separated by " AND ".
	 * Two rows give "a=b AND c=d", and an empty list gives an empty string.
	 */
	private String getAnyJoinDataStr(List<String[]> joinExp) {
            
		StringBuilder joinStr = new StringBuilder();
 
		for(int i=0;i<joinExp.size();i++) {
			
			String[] innerJoinExp = joinExp.get(i);
			joinStr.append(innerJoinExp[0]).append(innerJoinExp[1]).append(innerJoinExp[2]);
			if(i != joinExp.size() - 1) {
				joinStr.append(" AND ");
			}
		}
		return joinStr.toString();
	}

	/**
	 * Aliases are substituted into the table-qualified condition string. The parent name is
	 * replaced before the child name, so when one name contains the other, this order decides
	 * which alias ends up in the shared text.
	 */
	public String getJoinCondition(DBDetails dbDetails, String parentName,String parentAlias,String childName,String childAlias) throws Exception{
		
		String joinCondStr = getDBExpJoinDataStr(dbDetails);
		joinCondStr = replaceFunc(joinCondStr, parentName, parentAlias);
		joinCondStr = replaceFunc(joinCondStr, childName, childAlias);
		
		return joinCondStr;		
	}
	
	
	/**
	 * Takes index 0 of each table-qualified row and replaces the child name with its alias.
	 */
	public List<String> getChildDBExpList(DBDetails dbDetails, String childName,String childAlias) throws Exception{
			
		List<String> childList = new ArrayList<>();	
		List<String[]> joinExp = getDBExpJoinData(dbDetails);
		
		for(int i=0;i<joinExp.size();i++) {

			String childExp = joinExp.get(i)[0];
			childExp = replaceFunc(childExp, childName, childAlias);	

			childList.add(childExp);		
		}				
		return childList;
	}

	/**
	 * Same as getChildDBExpList, but over the raw joinData rows, which carry no table prefix.
	 */
	public List<String> getChildExpList(String childName,String childAlias) throws Exception{
			
		List<String> childList = new ArrayList<>();	
		List<String[]> joinExp = new ArrayList<>(joinData);
		
		for(int i=0;i<joinExp.size();i++) {

			String childExp = joinExp.get(i)[0];
			childExp = replaceFunc(childExp, childName, childAlias);	

			childList.add(childExp);		
		}				
		return childList;
	}

	public List<String> getChildExpList() throws Exception{
			
		List<String> childList = new ArrayList<>();	
		List<String[]> joinExp = joinData;
		
		for(int i=0;i<joinExp.size();i++) {

			String childExp = joinExp.get(i)[0];
		
			childList.add(childExp);		
		}				
		return childList;
	}
	
	/**
	 * Takes index 2 of each table-qualified row and replaces the parent name with parentAlias.
	 */
	public List<String> getParentDBExpList(DBDetails dbDetails, String parentName,String parentAlias) throws Exception {
		
		List<String> parentList = new ArrayList<>();	
		List<String[]> joinExp = getDBExpJoinData(dbDetails);
		
		for(int i=0;i<joinExp.size();i++) {

			String parentExp = joinExp.get(i)[2];
			parentExp = replaceFunc(parentExp, parentName, parentAlias);	

			parentList.add(parentExp);		

		}				
		return parentList;
	}
	
	public List<String> getParentExpList(String parentName,String parentAlias) throws Exception {

		List<String> parentList = new ArrayList<>();	
		List<String[]> joinExp = new ArrayList<>(joinData);
		
		for(int i=0;i<joinExp.size();i++) {

			String parentExp = joinExp.get(i)[2];
			parentExp = replaceFunc(parentExp, parentName, parentAlias);	

			parentList.add(parentExp);		
		}				
		return parentList;
	}
	
	public List<String> getParentExpList() throws Exception {

		List<String> parentList = new ArrayList<>();	
		List<String[]> joinExp = joinData;
		
		for(int i=0;i<joinExp.size();i++) {

			String parentExp = joinExp.get(i)[2];

			parentList.add(parentExp);		
		}				
		return parentList;
	}
	
	/**
	 * String.replace substitutes every literal occurrence of target; the target is not treated as
	 * a regular expression.
	 */
	private String replaceFunc(String exp, String target,String replacement) {
		
		exp = exp.replace(target, replacement);
                
		return exp;
		
	}
	public Long getRelId(){return this.relId;}
	public IDHolder getParentTableId(){return parentTableId;}
	public IDHolder getChildTableId(){return childTableId;}
	public String getParentTableName(){ return parentTableName; }
	public String getChildTableName(){return childTableName;}
	/**
	 * Returns one element of the set and throws NoSuchElementException if the set is empty; when
	 * there are several ids, HashSet iteration order decides which one comes back.
	 */
	public IDHolder getParentColId() { return parentColIds.iterator().next();}
	public IDHolder getChildColId() { return childColIds.iterator().next();}
	
	/**
	 * These return the live sets, so changes made through them show up in this relation.
	 */
	public Set<IDHolder> getParentColIdList(){return this.parentColIds;}
	public Set<IDHolder> getChildColIdList(){return this.childColIds;}
        
	public Integer getRelType(){return relType;}
	public boolean isExpression(){return isExpression;}
	/**
	 * A merged relation reports its sorted id list; any other relation reports just relId.
	 */
	public String getRelIdStr(){
		if(relIdStr == null) {
			return this.relId.toString();
		}
		return this.relIdStr;
	}
        public Set<IDHolder> getParentColIds() {
            return parentColIds;
        }

        public Set<IDHolder> getChildColIds() {
            return childColIds;
        }
}
