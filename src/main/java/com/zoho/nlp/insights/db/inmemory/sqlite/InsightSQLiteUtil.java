/*
 * Translates insight column metadata into SQLite query text and back. It maps column types to
 * SQLite storage types, wraps column names in aggregate and date expressions for select, filter
 * and group-by clauses, binds filter values to prepared statements by type, and reads result cells
 * back as strings or typed numbers. The static ColumnType-to-SQLiteDataType map, filled once in
 * the static block, is shared state read through getSQLiteDataType by most typed helpers. The
 * updateMetaData overloads gather column names, aliases and filter values into caller-owned sets
 * that getAnonymizedSQliteQuery then masks. addUserDefinedFunctions must run on a connection
 * before any query whose text contains a "stdev" call.
 */
package com.zoho.nlp.insights.db.inmemory.sqlite;

import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.genericnumber.GenericBigDecimal;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.GenericLong;
import com.zoho.nlp.genericnumber.GenericShort;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.db.DataType;
import com.zoho.nlp.insights.db.FilterColumn;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.SQLUtil;
import com.zoho.nlp.insights.db.date.AbsQuarterOperation;
import com.zoho.nlp.insights.db.date.AbsWeekOperation;
import com.zoho.nlp.insights.db.date.YearOperation;
import com.zoho.nlp.insights.db.inmemory.sqlite.function.StandardDeviation;
import com.zoho.nlp.insights.kpi.KPIFunction;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.sqlite.Function;

public class InsightSQLiteUtil {

	private final static Logger LOGGER = Logger.getLogger(InsightSQLiteUtil.class.getName());

	/**
	 * getSQLiteDateFunPattern looks up by key and getSQLiteDispDateFunPattern looks up by value,
	 * so both directions go through this one map.
	 */
	public static final BidirectionalMap<String, String> DATEFORMAT_SQLITEDATESYNTAX = new BidirectionalMap<String, String>();  //Date type - displayDateFun->Pattern
	/**
	 * Several column types share one SQLite type here, so a reverse lookup through getColumnType
	 * cannot tell, for example, EMAIL from URL.
	 */
	public static final BidirectionalMap<ColumnType, SQLiteDataType> COLUMNNTYPE_VS_SQLITEDATATYPE = new BidirectionalMap<ColumnType, SQLiteDataType>();		//Column type and SQLITE Data type
	
	
	static {
		// PLAIN has no entry, so getSQLiteDataType reaches its VARCHAR_100 fallback for it, the
		// same answer getDBDataType gives.
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.EMAIL, SQLiteDataType.VARCHAR_100);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.URL, SQLiteDataType.VARCHAR_100);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.AUTO, SQLiteDataType.VARCHAR_100);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.GEO, SQLiteDataType.VARCHAR_100);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.PERSON, SQLiteDataType.VARCHAR_100);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.ORG, SQLiteDataType.VARCHAR_100);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.ENUM, SQLiteDataType.VARCHAR_100);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.MULTI_LINE, SQLiteDataType.TEXT);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.NUMBER, SQLiteDataType.BIG_INT_20);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.POSITIVE_NUMBER, SQLiteDataType.BIG_INT_20);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.DECIMAL_NUMBER, SQLiteDataType.DOUBLE);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.CURRENCY, SQLiteDataType.DOUBLE);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.PERCENT, SQLiteDataType.DOUBLE);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.DATE, SQLiteDataType.DATETIME);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.BOOLEAN, SQLiteDataType.TINY_INT_1);
		COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.BOOLEAN, SQLiteDataType.TINY_INT_1);	
	}
	
	/**
	 * Null input, or "unknown" in any letter case, yields null. Any value with a decimal point
	 * becomes a BigDecimal whatever the column type, so "3.0" in a NUMBER column gives a
	 * GenericBigDecimal rather than a GenericLong. Otherwise the SQLite type decides: "42" in a
	 * NUMBER column parses as a GenericLong, and "1" in a BOOLEAN column as a GenericShort. Text
	 * that is not numeric throws NumberFormatException to the caller.
	 */
	public static Numeric getNumericVal(QueryColumn queryColumn, String value){
		if(value!=null && !value.equalsIgnoreCase("unknown")){
			ColumnType columnType = queryColumn.getColumnType();
			SQLiteDataType sqlDataType = getSQLiteDataType(columnType);
			
			if(value.contains(".")){
				return new GenericBigDecimal(new BigDecimal(value));
			}
			
			switch(sqlDataType){
				case TINY_INT_1:
					return new GenericShort(Short.valueOf(value));
				case BIG_INT_20:
					return new GenericLong(Long.valueOf(value));
				case DOUBLE:
					return new GenericBigDecimal(new BigDecimal(value));
				default:
					return new GenericBigDecimal(new BigDecimal(value));
			}
		}
		return null;
	}
	
	/**
	 * Same parsing rules as the QueryColumn overload, but the column type is passed in directly.
	 */
	public static Numeric getNumericVal(ColumnType columnType, String value){
		if(value!=null && !value.equalsIgnoreCase("unknown")){
			SQLiteDataType sqlDataType = getSQLiteDataType(columnType);
			
			if(value.contains(".")){
				return new GenericBigDecimal(new BigDecimal(value));
			}
			
			switch(sqlDataType){
				case TINY_INT_1:
					return new GenericShort(Short.valueOf(value));
				case BIG_INT_20:
					return new GenericLong(Long.valueOf(value));
				case DOUBLE:
					return new GenericBigDecimal(new BigDecimal(value));
				default:
					return new GenericBigDecimal(new BigDecimal(value));
			}
		}
		return null;
	}
	
	/**
	 * There is no null or "unknown" guard here. AVG always gives a GenericDouble because SQLite's
	 * avg can be fractional even over integer columns: avg of 1 and 2 is "1.5", which Long.valueOf
	 * would reject. Other functions parse by column type, so a BIG_INT_20 column needs an integer
	 * string here.
	 */
	public static Numeric getNumericVal(QueryColumn queryColumn, KPIFunction kpiFunction, String value){
		ColumnType columnType = queryColumn.getColumnType();
		SQLiteDataType sqlDataType = getSQLiteDataType(columnType);
		
		if(kpiFunction==KPIFunction.AVG){
			return new GenericDouble(Double.valueOf(value));
		}
		
		switch(sqlDataType){
			case TINY_INT_1:
				return new GenericShort(Short.valueOf(value));
			case BIG_INT_20:
				return new GenericLong(Long.valueOf(value));
			case DOUBLE:
				return new GenericBigDecimal(new BigDecimal(value));
			default:
				return new GenericBigDecimal(new BigDecimal(value));
		}
	}

	
	/**
	 * The sets are checked in this order, and date and integer types both come back as NUMERIC. A
	 * null type, or a type found in no set, yields null.
	 */
	public static String getDataType(ColumnType columnType) {
		if (columnType != null) {
			if (SQLiteHandlerConstants.DATE_COLUMNTYPES_SET.contains(columnType)) {
				return "NUMERIC";
			} else if (SQLiteHandlerConstants.NUMERIC_COLUMNTYPES_SET.contains(columnType)) {
				return "NUMERIC";
			} else if (SQLiteHandlerConstants.DOUBLE_COLUMNTYPES_SET.contains(columnType)) {
				return "DOUBLE";
			} else if (SQLiteHandlerConstants.VARCHAR100_COLUMNTYPES_SET.contains(columnType)) {
				return "VARCHAR(100)";
			} else if (SQLiteHandlerConstants.VARCHAR250_COLUMNTYPES_SET.contains(columnType)) {
				return "VARCHAR(250)";
			}
		}		
		return null;
	}

	/**
	 * ACTUAL falls to the default branch of getAggFunOnCol, so the bare column name is used,
	 * giving "order by col". A null column or a null DB column name yields null.
	 */
	public static String getOrderColClause(InsightColumn column) {
		String orderByCol = null;
		if(column!= null){
			orderByCol = getAggFunOnCol(column.getDBColumnName(),QueryFunction.ACTUAL);
		}
		if (orderByCol != null) {
			return "order by " + orderByCol;
		} else {
			return null;
		}
	}
	

	

	/**
	 * A null function, or any function not listed here (ACTUAL, for example), leaves the name
	 * bare. DISTINCT_COUNT on price gives "count(distinct(price))".
	 */
	public static String getAggFunOnCol(String colName, QueryFunction function) {
		if(function != null) {
			switch(function){				
				case AVG:
					return "avg(" + colName + ")";
				case COUNT:
					return "count(" + colName + ")";
				case DISTINCT_COUNT:
					return "count(distinct(" + colName + "))";
				case MAX:
					return "max(" + colName + ")";
				case MIN:
					return "min(" + colName + ")";
				case SUM:
					return "sum(" + colName + ")";
				default: 
					return colName;
			}
		} else {
			return colName;
		}
	}
	
	public static String getAggFunOnColWithDispName(String colName, String dispName, QueryFunction function) {
		String aggFunOnCol = getAggFunOnCol(colName, function);
		// The null branch is reached only when colName itself is null.
		if( aggFunOnCol != null ){
			return aggFunOnCol + " as " + dispName;
		} else {
			return null;
		}
	}

	
	/**
	 * The function suffix is added only when SQLUtil.getFunStr returns a string for the function.
	 * Otherwise the display name is the plain table-column name from SQLUtil.
	 */
	public static String getDispCol(String actualTbl,String actualCol, QueryFunction function){
		String fun = SQLUtil.getFunStr(function);
		if(fun != null){
			return SQLUtil.getTblColName(actualTbl,actualCol) + "_" + fun;
		}else{
			return  SQLUtil.getTblColName(actualTbl,actualCol);
		}
	}

	/**
	 * Each clause is followed by ", ". The trailing separator is then removed by trimming and
	 * dropping the final comma, so two columns give "a as x, b as y".
	 */
	public static String getDispColVSActualCol(QueryColumn[] queryColumns, DescriptiveIOConf insightConfiguration) {
		StringBuilder dispColBuilder = new StringBuilder("");
		for (int i = 0; i < queryColumns.length; i++) {
			QueryColumn queryColumn = queryColumns[i];
			dispColBuilder.append(getSelectColClause(queryColumn,insightConfiguration));
			dispColBuilder.append(", ");
		}
		String dispColVal = dispColBuilder.toString().trim();
		if(dispColVal.endsWith(",")){
			return dispColVal.substring(0,dispColVal.length()-1);
		}else{
			return dispColVal;
		}
	}


	public static String getSelectColClause(QueryColumn queryColumn, DescriptiveIOConf insightConfiguration) {
		String colName = queryColumn.getDBColName();
		String colAliasName = queryColumn.getDBAliasColName();
		QueryFunction[] functions = queryColumn.getSQLFunction();

		// Functions nest in array order through getColFunPhrase, and the alias is appended after
		// the whole expression.
		String colWithFun = getColFunPhrase(functions, colName, insightConfiguration);

		return 	colWithFun + " as " + colAliasName;
	}
	
	public static String getFilterColClause(String colName, QueryFunction[] functions, DescriptiveIOConf insightConfiguration) {

		return getColFunPhrase(functions, colName, insightConfiguration);
	}
	
	/**
	 * Filter and group-by clauses build the same expression as the select list without an alias,
	 * so grouping and filtering act on exactly the value that is selected.
	 */
	public static String getGrpColClause(String colName, QueryFunction[] functions, DescriptiveIOConf insightConfiguration) {

		return getColFunPhrase(functions, colName, insightConfiguration);
	}


	/**
	 * Items are joined with "," plus a space, and the final trailing space is trimmed, giving
	 * "group by a, b". A null or empty array yields null.
	 */
	public static String getGroupByClause(QueryColumn[] groupByCols, DescriptiveIOConf insightConfiguration) {
		if(groupByCols!=null && groupByCols.length>0){
			StringBuilder groupByBuilder = new StringBuilder("");
			for(int i=0;i<groupByCols.length;i++){
				QueryColumn grpCol = groupByCols[i];
				String colName = grpCol.getDBColName();
				QueryFunction[] sqlFuns = grpCol.getSQLFunction();
				String grpColFun = getGrpColClause(colName, sqlFuns, insightConfiguration);
				groupByBuilder.append(grpColFun);
				if(i!=groupByCols.length-1){
					groupByBuilder.append(",");
				}
				groupByBuilder.append(" ");
			}
			return "group by " + groupByBuilder.toString().trim();
		}
		return null;
	}
	
	/**
	 * The first function wraps the column name, and each later function wraps the phrase built so
	 * far. If getFunStr yields "date" and then "max", the date cast expression ends up inside
	 * "(max(...))".
	 */
	public static String getColFunPhrase(QueryFunction[] functions, String colName, DescriptiveIOConf insightConfiguration){
		String colFunPhrase = "";
		for(int i=0; i< functions.length; i++){
			QueryFunction fun = functions[i];
			String funStr = SQLUtil.getFunStr(fun);
			if( i==0 ){
				String colWithFun = getColWithFun(colName, funStr, insightConfiguration);
				colFunPhrase = colFunPhrase + colWithFun;
			} else {
				colFunPhrase = getColWithFun(colFunPhrase, funStr, insightConfiguration);
			}
		}
		return colFunPhrase;
	}
	
	/**
	 * KPI functions other than these four map to null. A null kpiFunction throws
	 * NullPointerException from the switch.
	 */
	public static String getKPIFunStr(KPIFunction kpiFunction){
		switch(kpiFunction){
			case SUM:
				return "sum";
			case AVG:
				return "avg";
			case MIN:
				return "min";
			case MAX:
				return "max";
			default:
				return null;
		}
	}

	/**
	 * The date expressions treat the column as epoch milliseconds and divide by 1000 before
	 * 'unixepoch'. Aggregates get an extra pair of parentheses so they nest cleanly inside outer
	 * calls. A null function, "actual" or an unrecognised string returns the column untouched.
	 */
	public static String getColWithFun(String actualCol, String function, DescriptiveIOConf insightConfiguration) {
		if(function != null && !function.equals("actual")){
			if(function.equals("avg") || function.equals("count") || function.equals("max") || function.equals("min") || function.equals("sum") || function.equals("distinct") || function.equals("stdev")){
				return "(" + function + "(" + actualCol + "))";
			} else if( function.equals("dc") ){
				return "(count(distinct(" + actualCol + ")))";
			} else if( function.equals("date") ){
				// The value is truncated to the start of its day and returned in epoch seconds,
				// not milliseconds. For example, 90000000 ms is 90000 s, and the day start is
				// 86400.
				return "cast (strftime('%s',strftime('%Y-%m-%d', DATETIME("+actualCol+"/1000,'unixepoch'))) as int)";
			} else if( function.equals("year") ){
				return (new YearOperation()).getSqliteFunction(actualCol, insightConfiguration);
			} else if( function.equals("absquarter") ){
				// absquarter, quarter, month, absweek, week, day and hour return the raw column
				// here. getCellValue converts ABS_WEEK and ABS_QUARTER values after they are read.
				return actualCol;
			} else if( function.equals("quarter") ){
				return actualCol;
			} else if( function.equals("absmonth") ){
				// Produces the four year digits followed by the two-digit month, a six-character
				// string that sorts in time order.
				return "strftime('%Y',DATETIME("+actualCol+"/1000,'unixepoch')) ||strftime('%m',DATETIME("+actualCol+"/1000,'unixepoch'))";
			} else if( function.equals("month") ){
				return actualCol;
			} else if( function.equals("absweek") ){
				return actualCol;
			} else if( function.equals("week") ){
				return actualCol;
			} else if( function.equals("day") ){
				return actualCol;
			} else if( function.equals("hour") ){
				return actualCol;
			} else if( function.equals("minute") ){
				// For 61000 ms the value is 61 s, so the minute expression gives 1 and the second
				// expression also gives 1.
				return "cast(strftime('%M',DATETIME("+actualCol+"/1000,'unixepoch')) as int)";
			} else if( function.equals("second") ){
				return "cast(strftime('%S',DATETIME("+actualCol+"/1000,'unixepoch')) as int)";
			}
 		} 
		return actualCol;
	}
	
	/**
	 * Values bind to consecutive placeholders starting at startIndex. Three values with startIndex
	 * 3 use positions 3, 4 and 5, so the caller must advance its index by the list size.
	 */
	public static void updatePreparedStatement( FilterColumn filterColumn, PreparedStatement preparedStatement, int startIndex) throws SQLException {
		ColumnType columnType = filterColumn.getInsightColumn().getColumnType();
		SQLiteDataType dataType = getSQLiteDataType(columnType);
		if (dataType != null) {
			List<String> filterValues = filterColumn.getFilterData();
			switch (dataType) {
				case TINY_INT_1:
					for (int i = 0; i < filterValues.size(); i++) {
						// Integer types parse through Double and then truncate toward zero, so
						// "2.9" binds as 2 and "-2.9" as -2.
						preparedStatement.setInt((startIndex + i), Double.valueOf(filterValues.get(i)).intValue());
					}
					break;
				case BIG_INT_20:
					for (int i = 0; i < filterValues.size(); i++) {
						preparedStatement.setLong((startIndex + i), Double.valueOf(filterValues.get(i)).longValue());
					}
					break;
				case DOUBLE:
					for (int i = 0; i < filterValues.size(); i++) {
						preparedStatement.setDouble((startIndex + i), Double.parseDouble(String.valueOf(filterValues.get(i))));
					}
					break;
				case TEXT:
				case VARCHAR_100:
					for (int i = 0; i < filterValues.size(); i++) {
						preparedStatement.setString((startIndex + i), filterValues.get(i));
					}
					break;
				case DATETIME:
					for (int i = 0; i < filterValues.size(); i++) {
						// Date filters bind as doubles, matching the millisecond numbers stored in
						// DATETIME columns.
						preparedStatement.setDouble((startIndex + i), Double.parseDouble(filterValues.get(i)));
					}
					break;
				default: 
					break;
			}
		}
	}

	public static  String getCellValue( ResultSet resultSet, QueryColumn insightCol, String aliasCol, DescriptiveIOConf insightConfiguration){
		try {
			ColumnType columnType = insightCol.getColumnType();
			SQLiteDataType sqLiteDataType = getSQLiteDataType(columnType);

			if( resultSet == null ){
				return null;
			}

			// Values are read by alias, so aliasCol must match the "as" name used in the select
			// clause.
			String value = resultSet.getString(aliasCol);

			if( value == null ){
				String s = resultSet.getObject(aliasCol) + "";
				return null;
			}


			// A null function array makes Arrays.asList throw. The catch below then logs the error
			// and returns null.
			Set<QueryFunction> queryFunctions = new HashSet<>(Arrays.asList(insightCol.getSQLFunction()));

			// ABS_WEEK is tested first, so a column carrying both ABS_WEEK and ABS_QUARTER is
			// converted as a week.
			if(queryFunctions.contains(QueryFunction.ABS_WEEK)){
				AbsWeekOperation absWeekOperation = new AbsWeekOperation();
				return absWeekOperation.convert(value, insightConfiguration);
			} else if(queryFunctions.contains(QueryFunction.ABS_QUARTER)){
				AbsQuarterOperation absQuarterOperation = new AbsQuarterOperation();
				return absQuarterOperation.convert(value, insightConfiguration);
			}

			return value;

		}catch(Exception e) {
			// Failures return null, the same value as a SQL NULL cell, so callers cannot tell the
			// two apart.
			LOGGER.log(Level.SEVERE,"Exception occured", e);
		}	
		return null;
	}

	

	
	/**
	 * Joins with bare commas, with no spaces: {"a","b"} gives "a,b".
	 */
	public static String getCommaSeparatedValues(String[] valArr) {
		StringBuilder stringBuilder  = new StringBuilder("");
		if(valArr != null){
			for(int i=0; i<valArr.length; i++){
				stringBuilder.append(valArr[i]);
				if(i!=valArr.length-1){
					stringBuilder.append(",");
				}
			}
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Three outcomes: TRUE for exactly one element, FALSE for more than one, and null for a null
	 * or empty list.
	 */
	public static <T> Boolean isSingleValue(List<T> values){
		if(values != null && values.size() == 1){
			return Boolean.TRUE;
		}
		else if(values != null && values.size()>1){
			return Boolean.FALSE;
		}
		return null;
	}
	
	public static String getSQLiteDateFunPattern(String dateFun){
		return DATEFORMAT_SQLITEDATESYNTAX.getVal(dateFun);
	}
	
	public static String getSQLiteDispDateFunPattern(String dateFun){
		return DATEFORMAT_SQLITEDATESYNTAX.getKey(dateFun);
	}
	
	/**
	 * Joins each function's string form with underscores, with no separator after the last one.
	 */
	public static String sqliteFunsToStr(QueryFunction[] sqlFunctions){
		StringBuilder funBuilder = new StringBuilder("");
		for(int i=0;i<sqlFunctions.length;i++){
			funBuilder.append(sqlFunctions[i]);
			if(i!= sqlFunctions.length-1){
				funBuilder.append("_");
			}
		}
		return funBuilder.toString();
	}

	/**
	 * Replacement is plain substring matching, so a name inside a longer word is masked too.
	 * Aliases are masked before data so that an alias containing a column name is replaced whole,
	 * instead of being broken up by the column name's replacement first.
	 */
	public static String getAnonymizedSQliteQuery(String sqliteQuery,Set<String> actualData, Set<String> aliasSet){
		if(sqliteQuery!=null){
			if(aliasSet != null){
				for(String alias:aliasSet){
					sqliteQuery = sqliteQuery.replace(alias, "yyyyy");
				}
			}
			if( actualData != null ) {
				for (String data:actualData){
					sqliteQuery = sqliteQuery.replace(data, "xxxxx");
				}
			}
			return sqliteQuery;
		}
		return null;
	}

	/**
	 * Adds to the caller's set in place and skips null columns and null names.
	 */
	public static void updateMetaData(Set<String> actualDataList,InsightColumn... columns){
		if(columns!=null){
			for(InsightColumn insightDBCol:columns){
				if(insightDBCol!=null){
					String col = insightDBCol.getDBColumnName();
					if(col!=null){
						actualDataList.add(col);
					}
				}
			}
		}
	}

	public static void updateMetaData(Set<String> actualDataList,Set<String> aliasList,QueryColumn... qryCols){
		if(qryCols!= null){
			for(QueryColumn qryCol:qryCols){
				if(qryCol!=null){
					String col = qryCol.getDBColName();
					String alias = qryCol.getDBAliasColName();
					// Column and alias are recorded together or not at all, so the two sets stay
					// in step.
					if(col!= null && alias!= null ){
						actualDataList.add(col);
						aliasList.add(alias);
					}
				}
			}
		}
	}
	/**
	 * Numeric filter values are stored as their toString forms and strings are stored unchanged.
	 * Values of any other type are ignored.
	 */
	public static void updateMetaData(Set<String> actualDataList,FilterColumn... filterCols){
		if(filterCols!= null){
			for(FilterColumn filterCol:filterCols){
				if(filterCol.getInsightColumn()!= null){
					String col = filterCol.getInsightColumn().getDBColumnName();
					if(col!= null ){
						actualDataList.add(col);
					}
				}
				List filterData = filterCol.getFilterData();
				if(filterData!= null){
					for(int i=0;i<filterData.size();i++){
						Object filterDatum = filterData.get(i);
						if(filterDatum!=null){
							if(filterDatum instanceof Short){
							    actualDataList.add(((Short)filterDatum)+"");
							}
							if(filterDatum instanceof Integer){
								actualDataList.add(((Integer)filterDatum)+"");
							} else if(filterDatum instanceof Float){
								actualDataList.add(((Float)filterDatum)+"");
							} else if(filterDatum instanceof Double){
								actualDataList.add(((Double)filterDatum)+"");
							} else if(filterDatum instanceof Long){
								actualDataList.add(((Long)filterDatum)+"");
							} else if(filterDatum instanceof String){
								actualDataList.add(((String)filterDatum));
							}
						}
					}
				}
			}
		}
	}
	
	public static void addUserDefinedFunctions(Connection connection) throws SQLException {
		if( connection != null ){
			// A null connection is skipped. Without this registration, SQLite rejects the
			// "(stdev(...))" phrase built by getColWithFun as an unknown function.
			Function.create(connection, "stdev", new StandardDeviation());
		}
	}
	
	/**
	 * PLAIN and any unlisted type get VARCHAR_100. A null colType throws NullPointerException from
	 * the switch.
	 */
	public static DataType getDBDataType(ColumnType colType) {
		switch(colType) {
			case PLAIN	: case EMAIL	: case URL	: case AUTO	: case GEO	: case PERSON	: case ORG	: case ENUM	: {
				return SQLiteDataType.VARCHAR_100;
			}
			case MULTI_LINE : {
				return SQLiteDataType.TEXT;
			}
			case NUMBER	: case POSITIVE_NUMBER	: {
				return SQLiteDataType.BIG_INT_20;
			}
			case DECIMAL_NUMBER : case CURRENCY : case PERCENT : {
				return SQLiteDataType.DOUBLE;
			}
			case DATE : {
				return SQLiteDataType.DATETIME;
			}
			case BOOLEAN : {
				return SQLiteDataType.TINY_INT_1;
			}
			default : {
				return SQLiteDataType.VARCHAR_100;
			}
		}
	}
	
	/**
	 * Unmapped types such as PLAIN fall back to VARCHAR_100.
	 */
	public static SQLiteDataType getSQLiteDataType(ColumnType columnType) {
		if(COLUMNNTYPE_VS_SQLITEDATATYPE.containsKey(columnType)) {
			return COLUMNNTYPE_VS_SQLITEDATATYPE.getVal(columnType);
		}
		return SQLiteDataType.VARCHAR_100;
	}
	
	/**
	 * TEXT maps back to MULTI_LINE, and unmapped SQLite types also fall back to MULTI_LINE.
	 */
	public static ColumnType getColumnType(SQLiteDataType sqliteDataType) {
		if(COLUMNNTYPE_VS_SQLITEDATATYPE.containsValue(sqliteDataType)) {
			return COLUMNNTYPE_VS_SQLITEDATATYPE.getKey(sqliteDataType);
		}
		return ColumnType.MULTI_LINE;
	}
}
