/*
 * Shared constants for the relation graph: JSON key names, integer codes for relation kinds,
 * direction, cardinality, derived info, sort order and table scope, index positions into record
 * and join arrays, and SQL fragments. Every member is an implicitly static final field, so classes
 * read the values directly and nothing needs initialising.
 */
package com.zoho.nlp.datamodel.graph;

import java.io.Serializable;

public interface DBRelationConstants extends Serializable {
	
	String JSON_DBID = "dbId";
	
	String JSON_REL_LIST = "relList";

	String JSON_TABLE_DETAILS = "tableDetails";
	
	String JSON_CLUSTER_INFO = "clusterInfo";
	
	String JSON_SORTING_ORDER = "sortingOrder";
	
	String JSON_POSSIBLE_PATH = "possiblePath";
	
	String JSON_DERIVED_INFO = "derivedInfo";
	
	int REL_MYSELF = 0;

	int REL_PARENT = 1;

	int REL_CHILD = 2;

	int REL_PARENTS_CHILD = 3;

	int REL_CHILDS_PARENT = 4;

	boolean PARENT_DIR = true;

	boolean CHILD_DIR = false;

	boolean REL_ASC = false;

	boolean REL_DESC = true;

	int DERV_INFO_RELATION = 0;
	
	int DERV_INFO_SHORTEST_PATH = 1;
	
	int DERV_INFO_LEVEL = 2;
	
	/**
	 * Cardinality codes; DBRemoteGraphRel.mergeRelType folds ONE_TO_MANY (1) with MANY_TO_ONE (2)
	 * into ONE_TO_ONE (0) and otherwise keeps the smaller code.
	 */
	int ONE_TO_ONE = 0;

	int ONE_TO_MANY = 1;

	int MANY_TO_ONE = 2;

	int MANY_TO_MANY = 3;

	String REL_INFO_ID = "relId";

	String REL_INFO_FROM_TABLE_ID = "fromTableId";

	String REL_INFO_TO_TABLE_ID = "toTableId";
	
	String REL_INFO_FROM_TABLE_NAME = "fromTableName";

	String REL_INFO_TO_TABLE_NAME = "toTableName";

	String REL_INFO_TYPE = "relType";

	String REL_INFO_JOIN_CONDITION = "joinCondition";

	String REL_INFO_FROM_EXP_LIST = "fromExpList";

	String REL_INFO_TO_EXP_LIST = "toExpList";

	String REL_INFO_CHILD_COLS = "childCols";

	String REL_INFO_PARENT_COLS = "parentCols";

	String REL_INFO_IS_EXPRESSION = "isExp";

	String REL_INFO_DATE_OPERATION = "dateOperation";
	
	String REL_INFO_CONSTRAINT_ID = "constraintId";
	
	String REL_INFO_FK_CONSTRAINT_STRING = "constraintName";
	
	int REL_ID = 0;

	int REL_PARENT_TABLE_ID = 1;

	int REL_CHILD_TABLE_ID = 2;

	int REL_JOIN_DATA = 3;

	int REL_TYPE = 4;

	int REL_IS_EXPRESSION = 5;
	
	int REL_DATE_OPERATION = 6;

	int REL_CONSTRAINT_ID = 7;
	
	int REL_CHILD_COLS = 8;

	int REL_PARENT_COLS = 9;
	
	int REL_FK_CONSTRAINT_STRING = 10;

	int REL_PARENT_JOIN_EXP = 11;

	int REL_CHILD_JOIN_EXP = 12;

	int TBL_NAME = 0;

	int TBL_TABLE_ID = 1;

	int TBL_DISPLAY_NAME = 2;

	int TBL_OBJID = 3;
	
	/**
	 * ZR_SORT_ASC (0) and ZR_SORT_DESC (1) equal the indexes of ZR_SORT_STRING, so
	 * ZR_SORT_STRING[ZR_SORT_DESC] is "DESC"; ZR_NO_SORT (-1) has no entry there and would throw
	 * if used as an index.
	 */
	int ZR_NO_SORT = -1;

	int ZR_SORT_ASC = 0;

	int ZR_SORT_DESC = 1;

	int SINGLE_TABLE = 1;

	int MULTI_TABLE = 2;

	int ALL_TABLE = 3;
	
	int TABLE_LIMIT_FOR_JSON = 100;
	
	String[] ZR_SORT_STRING = {"ASC", "DESC"};
	
	String ZRM_FIELDS = "ZRM_FIELDS";
	
	int MAX_TBL_FETCH_COUNT = 5;
	
	/**
	 * Slots of each join triple built in DBRemoteGraphRel: index 0 holds the child-side
	 * expression, 1 the comparator, 2 the parent-side expression.
	 */
	int CHILD_TAB_JOIN_EXP = 0;
	
	int COMPARATOR_OF_JOIN_EXP = 1; 
	
	int PARENT_TAB_JOIN_EXP = 2;
	
	int USER_EXP = 0;
	
	int DB_EXP = 1;
	

	String EQUALS = "=";
	String GREATER_THAN = "<";
	String LESSER_THAN = ">";
	String GREATER_OR_EQUAL_TO = "=<";
	String LESSER_OR_EQUAL_TO = "=>";
	/**
	 * AND keeps its surrounding spaces because DBRemoteGraphRel.getAnyJoinDataStr appends it
	 * directly between conditions that have no spaces of their own.
	 */
	String AND = " AND ";
	String OR = " OR ";
}
