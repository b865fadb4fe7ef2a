/*
 * Builds SQL fragments as strings for a caller to join: select, from, order by, sort direction,
 * limit, lag window, where and having filters, and column alias names. Filter text comes from
 * getFilterClause, which either writes values inline as SQL literals through toSQLLiteral or
 * writes ? placeholders that the caller binds in the order they appear. Many builders return null
 * instead of a fragment when a needed input is null, so callers must skip null pieces.
 */
package com.zoho.nlp.insights.db;

import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SQLUtil {

	public static String getSelectClause() {
		return "select";
	}
	
	
	public static String getTableClause(String tableName) {
		return "from"+" "+tableName;
	}
	
	
	/**
	 * The number is written as given, so it names a column position in the select list: 2 gives
	 * "order by 2".
	 */
	public static String getOrderByClause(Integer sortColIndex) {
		if(sortColIndex != null) {
			return "order by"+" "+sortColIndex;
		}
		return null;
	}
	
	
	public static String getOrderByClause(String sortColALias) {
		if(sortColALias != null) {
			return "order by"+" "+sortColALias;
		}
		return null;
	}
	
	
	/**
	 * A null sort throws NullPointerException from the switch; a constant without a case returns
	 * null.
	 */
	public static String getSortClause(Sort sort) {
		switch(sort) {
		case ASCENDING:
			return "asc";
		case DESCENDING:
			return "desc";
		}
		return null;
	}
	
	
	public static String getLimitClause(Integer limt) {
		if(limt != null) {
			return "limit"+" "+ String.valueOf(limt);
		}
		return null;
	}
	
	
	/**
	 * Example: (1, "sales", "month") gives "lag(sales,1,0) over (order by month)"; the third
	 * argument, 0, is the value returned where no earlier row exists.
	 */
	public static String getLagClause(Integer lagValue, String lagQueryColumn, String overQueryColumn) {
		if(lagValue == null || lagQueryColumn == null || overQueryColumn == null) {
			return null;
		}
		return "lag("+lagQueryColumn+","+String.valueOf(lagValue)+","+"0) over ("+"order by"+" "+overQueryColumn+")";
	}
	
	
	/**
	 * 
	 * @param filterDataArr
	 * @param withData - true then it will attach the data to the query.
	 * @return
	 */
	public static String getWhereEqualClause(FilterColumn[] filterDataArr, boolean withData, DescriptiveIOConf insightConfiguration) {
		// A null array returns null, but a non-null array that yields no filter text returns the
		// empty string rather than null.
		String filterClause = null;
		if(filterDataArr != null) {
	    	filterClause = getFilterClause(filterDataArr,withData,insightConfiguration);
			if(filterClause != null && filterClause.length() > 0) {
				return "where"+" "+filterClause;
			}
		}
		return filterClause;
	}
	
	/**
	 * Unlike getWhereEqualClause, both a null array and empty filter text return null.
	 */
	public static String getHavingEqualClause(FilterColumn[] filterDataArr, boolean withData,DescriptiveIOConf insightConfiguration) {
		if(filterDataArr != null) {
	    	String equalClause = getFilterClause(filterDataArr,withData,insightConfiguration);
			if(equalClause != null && equalClause.length() > 0) {
				return "having"+" "+equalClause;
			}
		}
		return null;
	}
	
	/**
	 * construct Display[Actual]Column
	 * @param tbl
	 * @param actualCol
	 * @param function
	 * @return
	 */
	public static String getDispCol(String tbl, String actualCol, String function) {
		// Example: ("sales", "amount", "sum") gives "sales_amount_sum"; with a null function, the
		// column name alone is returned without the table prefix.
		if(function != null) {
			return tbl+"_"+actualCol+"_"+function;
		}
		return actualCol;
	}
	
	
	public static String getTblColName(String actualTbl, String actualCol) {
		return actualTbl+"_"+actualCol;
	}
	
	
	/**
	 * Wraps each filter in parentheses and joins filters with AND. EQUAL values are joined with
	 * OR, NOT_EQUAL becomes NOT IN, each of the four range types compares against one value, and
	 * the null checks take no value. Example with values written inline: EQUAL on col with [1, 2]
	 * plus IS_NULL on other gives "(col=1 OR col=2) AND (other IS NULL)", where col and other are
	 * the phrases from InsightSQLiteUtil.getFilterColClause.
	 */
	public static String getFilterClause(FilterColumn[] filterDataArr, boolean withData,DescriptiveIOConf insightConfiguration) {
		StringBuilder stringBuilder = new StringBuilder("");
		if(filterDataArr!=null && filterDataArr.length > 0) {
	    	for(int i=0;i<filterDataArr.length;i++) {
	    		stringBuilder.append("(");
	    		FilterColumn filterData = filterDataArr[i];
	    		QueryFunction[] sqlFunctions = filterData.getSQLFunction();
				String filterColPhrase = InsightSQLiteUtil.getFilterColClause(filterData.getInsightColumn().getDBColumnName(), sqlFunctions,insightConfiguration);
				FilterType filterType = filterData.getFilterType();
	    		if(filterType == FilterType.EQUAL){
	    			List data = filterData.getFilterData();
	    			int filterValSize = data.size(); 
		    		for(int j=0;j<filterValSize;j++) {
	    				// With withData false, placeholders appear filter by filter in list order:
	    				// one per value for EQUAL and NOT_EQUAL, one for a range filter, and none
	    				// for the null checks; the caller must bind in that order.
	    				String token =   withData ? toSQLLiteral(data.get(j)) : "?";
			    		stringBuilder.append(filterColPhrase).append("=").append(token);
			    		if(j != filterValSize -1) {
			    			stringBuilder.append(" ").append(SQLConstants.SQL_OR).append(" ");
			    		}
		    		}
	    		}else if(filterType == FilterType.NOT_EQUAL){
	    			List data = filterData.getFilterData();
	    			int filterValSize = data.size();
	    			stringBuilder.append(filterColPhrase);
	    			stringBuilder.append(" ");
	    			stringBuilder.append("NOT IN (");
	        		for(int j=0;j<filterValSize;j++) {
	    				String token =  withData ?toSQLLiteral(data.get(j)) : "?";
			    		stringBuilder.append(token);
			    		if(j!=filterValSize-1)
			    			stringBuilder.append(",");
	    			}
	        		stringBuilder.append(")");
	    		}else if(filterType == FilterType.GREATER_THAN || filterType == FilterType.GREATER_THAN_OR_EQUAL || filterType == FilterType.LESS_THAN || filterType == FilterType.LESS_THAN_OR_EQUAL){
	    			List data = filterData.getFilterData();
	    			int filterValSize = data.size(); 
	    			// A range filter writes its comparison only when it has exactly one value.
	    			if(data.size() == 1){
	    				stringBuilder.append(filterColPhrase );
	    				stringBuilder.append(" ");
	    				stringBuilder.append(getComparisionOperrator(filterType));
	    				stringBuilder.append(" ");
	    				String token = withData ? toSQLLiteral(data.get(0)):"?";
	    				stringBuilder.append(token);
	    			}
	    		}else if(filterType == FilterType.IS_NULL) {
	    			stringBuilder.append(filterColPhrase).append(" ").append("IS NULL");
	    		}else if(filterType == FilterType.NOT_NULL) {
	    			stringBuilder.append(filterColPhrase).append(" ").append("IS NOT NULL");
	    		}
	    		stringBuilder.append(")");
	    		if(i != filterDataArr.length -1) {
	    			stringBuilder.append(" ").append(SQLConstants.SQL_AND).append(" ");
	    		}
	    	}
		}
		return stringBuilder.toString();
	}
	
	
	/**
	 * The list form still writes a single ? inside the parentheses, so the caller binds one
	 * parameter in both forms.
	 */
	public static String getEqualFilterClause(String columnName, Boolean singleValue) {
		if(singleValue == null || columnName == null) {
			return null;
		}
		if(singleValue) {
			return columnName+" = ?";
		}
		return columnName+" in"+" "+"(?)";	
	}
	
	
	/**
	 * Maps the DB alias name of each query column to the query column.
	 * @param queryColumns
	 * @return
	 */
	public static Map<String, QueryColumn> getDispColVSQueryCol(QueryColumn[] queryColumns) {
		Map<String, QueryColumn> dispColVSQueryCol = new HashMap<String, QueryColumn>();
		// A repeated alias keeps the later column, since put overwrites the earlier entry.
		for(QueryColumn queryColumn: queryColumns) {
			dispColVSQueryCol.put(queryColumn.getDBAliasColName(), queryColumn);
		}
		return dispColVSQueryCol;
	}
	
	
	/**
	 * Convert dispCol -> schemaCol to schemacol as dispCol
	 * @param dispColVSActualColMap
	 * @return
	 */
	private static String getDispColsClause(Map<String, String> dispColVSActualColMap) {
		StringBuilder stringBuilder = new StringBuilder("");
		Iterator<Map.Entry<String, String>> iterator = dispColVSActualColMap.entrySet().iterator();
		int counter = 0;
		int totalCols = dispColVSActualColMap.size();
		while(iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String dispCol = entry.getKey();
			String actualCol = entry.getValue();
			// An entry with a null key or value writes nothing but still gets its comma, and trim
			// removes the trailing space. Example: {amount_sum -> sum(amount)} gives "sum(amount)
			// as amount_sum"; entries follow the map's iteration order.
			if(dispCol != null && actualCol != null) {
				stringBuilder.append(actualCol).append(" as ").append(dispCol);
			}
			if(counter != totalCols -1) {
				stringBuilder.append(",");
			}
			stringBuilder.append(" ");
			counter++;
		}
		return stringBuilder.toString().trim();
	}

	
	/**
	 * A null function, or a constant without a case here, returns null.
	 */
	public static String getFunStr(QueryFunction sqlFun) {
		if(sqlFun != null) {
			switch(sqlFun) {
			case MIN:
				return SQLConstants.SQL_FUNCTION_MIN;
			case MAX:
				return SQLConstants.SQL_FUNCTION_MAX;
			case AVG:
				return SQLConstants.SQL_FUNCTION_AVG;
			case SUM:
				return SQLConstants.SQL_FUNCTION_SUM;
			case COUNT:
				return SQLConstants.SQL_FUNCTION_COUNT;
			case DISTINCT_COUNT:
				return SQLConstants.SQL_FUNCTION_DC;
			case ACTUAL:
				return SQLConstants.SQL_FUNCTION_ACTUAL;
			case DISTINCT:
				return SQLConstants.SQL_FUNCTION_DISTINCT;
			case YEAR:
				return SQLConstants.SQL_FUNCTION_YEAR;
			case ABS_QUARTER:
				return SQLConstants.SQL_FUNCTION_ABSQUARTER;
			case QUARTER:
				return SQLConstants.SQL_FUNCTION_QUARTER;
			case ABS_MONTH:
				return SQLConstants.SQL_FUNCTION_ABSMONTH;
			case MONTH:
				return SQLConstants.SQL_FUNCTION_MONTH;
			case ABS_WEEK:
				return SQLConstants.SQL_FUNCTION_ABSWEEK;
			case WEEK:
				return SQLConstants.SQL_FUNCTION_WEEK;
			case DAY:
				return SQLConstants.SQL_FUNCTION_DAY;
			case HOUR:
				return SQLConstants.SQL_FUNCTION_HOUR;	
			case MINUTE:
				return SQLConstants.SQL_FUNCTION_MINUTE;
			case SECOND:
				return SQLConstants.SQL_FUNCTION_SECOND;
			case DATE:
				return SQLConstants.SQL_FUNCTION_DATE;
			case DATE_TIME:
				return SQLConstants.SQL_FUNCTION_DATETIME;
			case STANDARD_DEVIATION:
				return SQLConstants.SQL_FUNCTION_STANDARD_DEVIATION;
			default:
				break;
			}
		}
		return null;
	}
	
	public static String escapeStringForSQL(String s) {
		if (s != null) {
			// The backslash is replaced first, so backslashes added by the later replacements are
			// not doubled again. Replacement strings follow Matcher rules, where a backslash takes
			// the next character literally. A null input is returned as null.
			s = s.replaceAll("\\\\", "\\\\\\\\").replaceAll("\b", "\\\\b").replaceAll("\n", "\\\\n").replaceAll("\r", "\\\\r").replaceAll("\t", "\\\\t").replaceAll("\\x1A", "\\Z").replaceAll("\\x00", "\\0").replaceAll("%", "\\%").replaceAll("_", "\\_");
		}
		return s;
	}
	
	/**
	 * Numbers and booleans are written bare and null as NULL; anything else goes through toString
	 * inside single quotes with inner quotes doubled, so it's becomes 'it''s'.
	 */
	private static String toSQLLiteral(Object value) {
		if(value == null) {
			return "NULL";
		}
		if(value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}
	
	/**
	 * Only the four range types have a case; any other type gives the empty string.
	 */
	private static String getComparisionOperrator(FilterType filterType) {
		switch(filterType) {
		case GREATER_THAN:
			 return ">";
		case GREATER_THAN_OR_EQUAL:
			return ">=";
		case LESS_THAN:
			return "<";
		case LESS_THAN_OR_EQUAL:
			return "<=";
		}
		return "";
	}
	
}
