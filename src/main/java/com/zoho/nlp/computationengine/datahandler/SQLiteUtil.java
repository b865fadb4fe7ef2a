/*
 * Builds SQLite SQL fragments for an in-memory query engine (select lists, from, where and having
 * filters, group by, order by, limit and lag window clauses) out of QueryColumn and FilterColumn
 * descriptions, and reads typed cell values back out of result sets. The static maps are filled
 * once in the static block and only read afterwards. getSQLiteDataType turns a column type plus
 * engine function into a SQLite storage type, and that choice drives literal rendering,
 * prepared-statement binding, numeric parsing and percent-change arithmetic. Filter clauses carry
 * either inline literals or "?" placeholders, and in the placeholder case updatePreparedStatement
 * must bind values in the same order the clause lists them. Date values are epoch milliseconds, so
 * date expressions divide by 1000 before SQLite's unixepoch conversion, and the "stdev" aggregate
 * works only after addUserDefinedFunctions has run on the connection.
 */
package com.zoho.nlp.computationengine.datahandler;

import com.zoho.nlp.computationengine.configuration.AbsQuarterOperation;
import com.zoho.nlp.computationengine.configuration.AbsWeekOperation;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.configuration.YearOperation;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.CellInfo;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterType;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericBigDecimal;
import com.zoho.nlp.genericnumber.GenericLong;
import com.zoho.nlp.genericnumber.GenericShort;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.db.DataType;
import com.zoho.nlp.insights.db.inmemory.sqlite.SQLiteDataType;
import com.zoho.nlp.insights.db.inmemory.sqlite.function.StandardDeviation;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SQLiteUtil {
    private static final Logger LOGGER = Logger.getLogger(SQLiteUtil.class.getName());
    /**
     * Nothing in this class fills or reads this map.
     */
    public static final BidirectionalMap<String, String> DATEFORMAT_SQLITEDATESYNTAX = new BidirectionalMap<>();

    /**
     * Storage types consulted by getSQLiteDataType for literals, binding and parsing. PLAIN has no
     * entry, so it falls back to VARCHAR_100 there. NUMBER and POSITIVE_NUMBER resolve to DOUBLE
     * here, while getDBDataType gives BIG_INT_20 for the same types.
     */
    public static final BidirectionalMap<ColumnType, SQLiteDataType> COLUMNNTYPE_VS_SQLITEDATATYPE = new BidirectionalMap<ColumnType, SQLiteDataType>();

    /**
     * Query-level functions paired with engine functions, read in reverse by getSQLFunction. MEAN
     * and AVG both map to AVERAGE, so a reverse lookup of AVERAGE can yield only one of the two
     * keys.
     */
    private static final BidirectionalMap<QueryFunction, Function> SQLFUN_VS_FUN = new BidirectionalMap<>();

    /**
     * The cyclic date parts tested by isSeasonalDateFunction; YEAR, MINUTE and all ABS_ forms are
     * not members.
     */
    private static final Set<Function> SEASONAL_DATES = new HashSet<Function>();

    static {
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.EMAIL, SQLiteDataType.VARCHAR_100);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.URL, SQLiteDataType.VARCHAR_100);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.AUTO, SQLiteDataType.VARCHAR_100);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.GEO, SQLiteDataType.VARCHAR_100);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.PERSON, SQLiteDataType.VARCHAR_100);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.ORG, SQLiteDataType.VARCHAR_100);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.ENUM, SQLiteDataType.VARCHAR_100);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.MULTI_LINE, SQLiteDataType.TEXT);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.NUMBER, SQLiteDataType.DOUBLE);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.POSITIVE_NUMBER, SQLiteDataType.DOUBLE);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.DECIMAL_NUMBER, SQLiteDataType.DOUBLE);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.CURRENCY, SQLiteDataType.DOUBLE);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.PERCENT, SQLiteDataType.DOUBLE);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.DATE, SQLiteDataType.DATETIME);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.BOOLEAN, SQLiteDataType.TINY_INT_1);
        COLUMNNTYPE_VS_SQLITEDATATYPE.put(ColumnType.BOOLEAN, SQLiteDataType.TINY_INT_1);

        SQLFUN_VS_FUN.put(QueryFunction.YEAR, Function.YEAR);
        SQLFUN_VS_FUN.put(QueryFunction.ABS_QUARTER, Function.ABS_QUARTER);
        SQLFUN_VS_FUN.put(QueryFunction.QUARTER, Function.QUARTER);
        SQLFUN_VS_FUN.put(QueryFunction.ABS_MONTH, Function.ABS_MONTH);
        SQLFUN_VS_FUN.put(QueryFunction.MONTH, Function.MONTH);
        SQLFUN_VS_FUN.put(QueryFunction.ABS_WEEK, Function.ABS_WEEK);
        SQLFUN_VS_FUN.put(QueryFunction.WEEK, Function.WEEK);
        SQLFUN_VS_FUN.put(QueryFunction.DAY, Function.DAY);
        SQLFUN_VS_FUN.put(QueryFunction.DATE, Function.FULLDATE);
        SQLFUN_VS_FUN.put(QueryFunction.DATE_TIME, Function.DATE_TIME);
        SQLFUN_VS_FUN.put(QueryFunction.ABS_HOUR, Function.ABS_HOUR);
        SQLFUN_VS_FUN.put(QueryFunction.HOUR, Function.HOUR);
        SQLFUN_VS_FUN.put(QueryFunction.MINUTE, Function.MINUTE);
        SQLFUN_VS_FUN.put(QueryFunction.WEEKDAY, Function.WEEKDAY);
        SQLFUN_VS_FUN.put(QueryFunction.DISTINCT_COUNT, Function.DISTINCT_COUNT);
        SQLFUN_VS_FUN.put(QueryFunction.VARIANCE, Function.VARIANCE);
        SQLFUN_VS_FUN.put(QueryFunction.MEDIAN, Function.MEDIAN);
        SQLFUN_VS_FUN.put(QueryFunction.MEAN, Function.AVERAGE);
        SQLFUN_VS_FUN.put(QueryFunction.COUNT, Function.COUNT);
        SQLFUN_VS_FUN.put(QueryFunction.SUM, Function.SUM);
        SQLFUN_VS_FUN.put(QueryFunction.AVG, Function.AVERAGE);
        SQLFUN_VS_FUN.put(QueryFunction.MIN, Function.MINIMUM);
        SQLFUN_VS_FUN.put(QueryFunction.MAX, Function.MAXIMUM);
        SQLFUN_VS_FUN.put(QueryFunction.STANDARD_DEVIATION, Function.STANDARD_DEVIATION);
        SQLFUN_VS_FUN.put(QueryFunction.ACTUAL, Function.ACTUAL);
        SQLFUN_VS_FUN.put(QueryFunction.FORMULA, Function.FORMULA);

        SEASONAL_DATES.add(Function.DAY);
        SEASONAL_DATES.add(Function.HOUR);
        SEASONAL_DATES.add(Function.WEEK);
        SEASONAL_DATES.add(Function.MONTH);
        SEASONAL_DATES.add(Function.QUARTER);
        SEASONAL_DATES.add(Function.WEEKDAY);
    }

    /**
     * Joins the functions' string forms with underscores, so two functions give "first_second". An
     * empty array gives an empty string.
     */
    public static String sqliteFunsToStr(QueryFunction[] sqlFunctions) {
        StringBuilder funBuilder = new StringBuilder("");
        for(int i=0; i< sqlFunctions.length; i++){
            funBuilder.append(sqlFunctions[i]);
            if(i != sqlFunctions.length -1){
                funBuilder.append("_");
            }
        }
        return funBuilder.toString();
    }

    public static String getSelectClause(){
        return "select";
    }

    public static String getWithClause(){
        return "with";
    }

    public static String getTableClause(String tableName) {
        return "from " + tableName;
    }

    /**
     * Orders by the select column's ordinal position, e.g. 2 gives "order by 2". A null index
     * returns null so the caller can drop the clause.
     */
    public static String getOrderByClause(Integer sortColIndex) {
        if(sortColIndex != null) {
            return "order by " + sortColIndex;
        }
        return null;
    }

    /**
     * Keyed by alias; if two columns share an alias, the later one in the array replaces the
     * earlier.
     */
    public static Map<String, QueryColumn> getDispColVSQueryCol(QueryColumn[] queryColumns) {
        Map<String, QueryColumn> dispColVSQueryCol = new HashMap<>();
        for (QueryColumn queryColumn : queryColumns){
            dispColVSQueryCol.put(queryColumn.getDBAliasColName(), queryColumn);
        }
        return dispColVSQueryCol;
    }

    /**
     * Keyed by DB column name, so two query columns over the same DB column (say with different
     * functions) collide, and the later one wins.
     */
    public static Map<String, QueryColumn> getDBColVSQueryCol(QueryColumn[] queryColumns) {
        Map<String, QueryColumn> dispColVSQueryCol = new HashMap<>();
        for (QueryColumn queryColumn : queryColumns){
            dispColVSQueryCol.put(queryColumn.getDBColName(), queryColumn);
        }
        return dispColVSQueryCol;
    }

    /**
     * Each select expression is followed by ", ". The trailing space is trimmed and then the final
     * comma cut, e.g. "a as x, b as y". An empty array gives "".
     */
    public static String getDispColVSActualCol(QueryColumn[] queryColumns, InmemoryDataProcessorConfig inmemoryDataProcessorConfig) {
        StringBuilder dispColBuilder = new StringBuilder("");
        for (QueryColumn queryColumn : queryColumns){
            dispColBuilder.append(getSelectColClause(queryColumn, inmemoryDataProcessorConfig));
            dispColBuilder.append(", ");
        }
        String dispColVal = dispColBuilder.toString().trim();
        if(dispColVal.endsWith(",")) {
            return dispColVal.substring(0, dispColVal.length() - 1);
        }
        return dispColVal;
    }

    /**
     * Date columns with formatting turned off take the path that applies only aggregates, so the
     * select returns the raw epoch-millisecond value. Every other column gets the full nested
     * function chain. The result has the form "expression as alias".
     */
    public static String getSelectColClause(QueryColumn queryColumn, InmemoryDataProcessorConfig inmemoryDataProcessorConfig) {
        String colName = queryColumn.getDBColName(), colAliasName = queryColumn.getDBAliasColName();
        QueryFunction[] functions = queryColumn.getSQLFunction();
        if(!inmemoryDataProcessorConfig.isFormatDateColumn() && queryColumn.getColumnType().equals(ColumnType.DATE)){
            colName = getColFunPhraseForDateWithoutFormatting(functions, colName, inmemoryDataProcessorConfig.getcNEngineConfiguration());
        }else {
            colName = getColFunPhrase(functions, colName, inmemoryDataProcessorConfig.getcNEngineConfiguration());
        }
        return colName + " as " + colAliasName;
    }

    /**
     * Nests the functions: the first wraps the column and each later one wraps the phrase built so
     * far. For example, [ABS_MONTH, MAX] on c gives max applied around the year-month cast of c.
     * An empty function array yields "", not the column name.
     */
    public static String getColFunPhrase(QueryFunction[] functions, String colName, CEConfiguration cNEngineConfiguration) {
        String colFunPhrase = "";
        for(int i=0; i< functions.length; i++){
            QueryFunction fun = functions[i];
            String funStr = getFunStr(fun);
            if(i == 0){
                String colWithFun = getColWithFun(colName, funStr, cNEngineConfiguration);
                colFunPhrase = colFunPhrase + colWithFun;
            }
            else{
                colFunPhrase =  getColWithFun(colFunPhrase, funStr, cNEngineConfiguration);  // actualCol will be the modified col if any previous fun str present
            }
        }
        return colFunPhrase;
    }

    /**
     * Only the first function can wrap the column, and only when it is an aggregate or distinct
     * count; date-part tokens leave the raw column in place. Filters reach this method through
     * getFilterColClause, so they compare against stored values rather than formatted ones.
     */
    public static String getColFunPhraseForDateWithoutFormatting(QueryFunction[] functions, String colName, CEConfiguration cNEngineConfiguration) {
        String colFunPhrase = "";
        for(int i=0; i< functions.length; i++){
            QueryFunction fun = functions[i];
            String funStr = getFunStr(fun);
            if(i == 0){
                String colWithFun = colName;
                if(funStr != null) {
                    switch (funStr) {
                        case "avg":
                        case "count":
                        case "max":
                        case "min":
                        case "sum":
                        case "stdev":
                            colWithFun = "(" + funStr + "(" + colName + "))";
                            break;
                        case "dc":
                            colWithFun = "(count(distinct(" + colName + ")))";
                            break;
                    }
                }
                colFunPhrase = colFunPhrase + colWithFun;
            }
            else{
                colFunPhrase =  colName;
            }
        }
        return colFunPhrase;
    }

    /**
     * Produces the tokens that getColWithFun and the unformatted-date path switch on. Functions
     * without a case here, such as WEEKDAY or MEAN, give null, and a null token leaves the column
     * unwrapped downstream.
     */
    public static String getFunStr(QueryFunction sqlFun) {
        if(sqlFun != null) {
            switch (sqlFun) {
                case MIN:
                    return "min";
                case MAX:
                    return "max";
                case AVG:
                    return "avg";
                case SUM:
                    return "sum";
                case COUNT:
                    return "count";
                case DISTINCT_COUNT:
                    return "dc";
                case ACTUAL:
                    return "actual";
                case DISTINCT:
                    return "distinct";
                case YEAR:
                    return "year";
                case ABS_QUARTER:
                    return "absquarter";
                case QUARTER:
                    return "quarter";
                case ABS_MONTH:
                    return "absmonth";
                case MONTH:
                    return "month";
                case ABS_WEEK:
                    return "absweek";
                case WEEK:
                    return "week";
                case DAY:
                    return "day";
                case HOUR:
                    return "hour";
                case MINUTE:
                    return "minute";
                case SECOND:
                    return "second";
                case DATE:
                    return "date";
                case DATE_TIME:
                    return "datetime";
                case STANDARD_DEVIATION:
                    return "stdev";
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Aggregate tokens wrap the column in an extra pair of parentheses, "stdev" included, which
     * relies on the user function from addUserDefinedFunctions. "dc" becomes count distinct, and a
     * null or "actual" token returns the column unchanged.
     */
    public static String getColWithFun(String actualCol, String function, CEConfiguration cNEngineConfiguration) {
        if (function != null && !function.equals("actual")) {
            switch (function) {
                case "avg" :
                case "count" :
                case "max" :
                case "min" :
                case "sum" :
                case "distinct" :
                case "stdev" :
                    return "(" + function + "(" + actualCol + "))";
                case "dc":
                    return "(count(distinct(" + actualCol + ")))";
            }
            if(function.equals("date")) {
                // date values are stored as epoch milliseconds
                return "cast (strftime('%s',strftime('%Y-%m-%d', DATETIME("+actualCol+"/1000,'unixepoch'))) as int)";
            } else {
                // The year expression comes from YearOperation and depends on the engine
                // configuration passed along. Quarter, month, week, day and hour tokens (absolute
                // or not) return the column untouched at this stage.
                YearOperation operation;
                switch (function) {
                    case "year":
                        operation = new YearOperation();
                        return operation.getSqliteFunction(actualCol, cNEngineConfiguration);
                    case "absquarter":
                        return actualCol;
                    case "quarter":
                        return actualCol;
                    case "absmonth":
                        // Concatenates the four-digit year text with the two-digit month text and
                        // casts the result, so March 2021 gives "2021" || "03", which is 202103.
                        // Ordering on this value therefore stays chronological.
                        return "cast(strftime('%Y',DATETIME("+actualCol+"/1000,'unixepoch')) ||"
                                +"strftime('%m',DATETIME("+actualCol+"/1000,'unixepoch')) as int)";
                    case "month":
                        return actualCol;
                    case "absweek":
                        return actualCol;
                    case "week":
                        return actualCol;
                    case "day":
                        return actualCol;
                    case "hour":
                        return actualCol;
                    case "minute":
                        // Minute and second come back as integers 0–59, read from the UTC datetime
                        // derived from the millisecond value.
                        return "cast(strftime('%M',DATETIME("+actualCol+"/1000,'unixepoch')) as int)";
                    case "second":
                        return "cast(strftime('%S',DATETIME("+actualCol+"/1000,'unixepoch')) as int)";

                }
            }
        }
        return actualCol;
    }

    /**
     * lag with a default of 0, so the first n rows in the ordering get 0 instead of NULL. For
     * example, 1, sales and month give "lag(sales,1,0) over (order by month)". Any null argument
     * returns null.
     */
    public static String getLagClause(Integer lagValue, String lagQueryColumn, String overQueryColumn){
        if(lagValue != null && lagQueryColumn != null && overQueryColumn != null){
            return "lag(" + lagQueryColumn + "," + String.valueOf(lagValue) + ",0)"
                    + " over (" + "order by" + " " + overQueryColumn + ")";
        }
        return null;
    }

    /**
     * Lags the group SUM, so the query must also group rows. The window restarts in each
     * partition, which means the first n rows of every partition read 0.
     */
    public static String getPartitionedLagOverSumClause(Integer lagValue, String lagQueryColumn, String partitionQueryColumn, String overQueryColumn){
        if(lagValue != null && lagQueryColumn != null && overQueryColumn != null){
            return "lag(" + "SUM(" + lagQueryColumn + ")," + String.valueOf(lagValue) + ",0)"
                    + " over (" + "partition by" + " " + partitionQueryColumn +  " "+ "order by" + " " + overQueryColumn + ")";
        }
        return null;
    }

    /**
     * Same as the partitioned form, but over one window spanning all grouped rows.
     */
    public static String getLagOverSumClause(Integer lagValue, String lagQueryColumn, String overQueryColumn){
        if(lagValue != null && lagQueryColumn != null && overQueryColumn != null){
            return "lag(" + "SUM(" + lagQueryColumn + ")," + String.valueOf(lagValue) + ",0)"
                    + " over (" + "order by" + " " + overQueryColumn + ")";
        }
        return null;
    }

    /**
     * A null array returns null. An empty array returns "" without the "where" prefix, because
     * getFilterClause yields an empty string.
     */
    public static String getWhereEqualClause(FilterColumn[] filterDataArr, boolean withData, CEConfiguration cNEngineConfiguration) {
        String filterClause = null;
        if(filterDataArr != null){
            filterClause = getFilterClause(filterDataArr, withData, cNEngineConfiguration);
            if(filterClause != null && filterClause.length()>0){
                filterClause = "where " + filterClause;
            }
        }
        return filterClause;
    }

    /**
     * Each filter becomes one parenthesised group, and groups are joined by AND. With withData
     * false, one "?" appears per value in list order, and IS_NULL and NOT_NULL add none. For
     * example, EQUAL [a,b] followed by GREATER_THAN [5] gives "(c1=? OR c1=?) AND (c2 > ?)".
     */
    public static String getFilterClause(FilterColumn[] filterDataArr, boolean withData, CEConfiguration cNEngineConfiguration) {
        StringBuilder stringBuilder = new StringBuilder("");
        if(filterDataArr != null && filterDataArr.length > 0){
            for (int i = 0; i< filterDataArr.length; i++){
                stringBuilder.append("(");
                // The column name is built from the hash code of the source column. hashCode can
                // be negative, and the minus sign becomes an underscore so the name stays a valid
                // identifier: -123 gives Column__123.
                FilterColumn filterData = filterDataArr[i];
                QueryFunction[] sqlFunctions = filterData.getSQLFunction();
                // the table column is named after the hash code of the source column
                String filterColPhrase = getFilterColClause(
                        "Column_" + String.valueOf(filterData.getSQLiteColumn().hashCode()).replaceAll("-", "_"),
                        sqlFunctions, cNEngineConfiguration);
                FilterType filterType = filterData.getFilterType();
                if(null != filterType) {
                    switch (filterType) {
                        case EQUAL:
                            // Equality values are ORed inside the group, so the row matches if any
                            // of them matches.
                            List data = filterData.getFilterData();
                            int filterValSize = data.size();
                            for (int j = 0; j < filterValSize; j++) {
                                String token = withData ? toSQLiteLiteral(filterData, data.get(j)) : "?";
                                stringBuilder.append(filterColPhrase).append("=").append(token);
                                if (j != filterValSize - 1) {
                                    stringBuilder.append(" ").append("OR").append(" ");
                                }
                            }
                            break;
                        case NOT_EQUAL:
                            List data1 = filterData.getFilterData();
                            int filterValSize1 = data1.size();

                            // Exclusion is written as a single NOT IN list with one token per
                            // value.
                            stringBuilder.append(filterColPhrase);
                            stringBuilder.append(" ");
                            stringBuilder.append("NOT IN (");

                            for (int j = 0; j < filterValSize1; j++) {
                                String token = withData ? toSQLiteLiteral(filterData, data1.get(j)) : "?";
                                stringBuilder.append(token);
                                if (j != filterValSize1 - 1) stringBuilder.append(",");
                            }

                            stringBuilder.append(")");
                            break;
                        case GREATER_THAN:
                        case GREATER_THAN_OR_EQUAL:
                        case LESS_THAN:
                        case LESS_THAN_OR_EQUAL:
                            List data2 = filterData.getFilterData();
                            int filterValSize2 = data2.size();

                            // A comparison is written only when exactly one value is present.
                            if (data2.size() == 1) {
                                stringBuilder.append(filterColPhrase);
                                stringBuilder.append(" ");
                                stringBuilder.append(getComparisionOperrator(filterType));
                                stringBuilder.append(" ");
                                String token = withData ? toSQLiteLiteral(filterData, data2.get(0)) : "?";
                                stringBuilder.append(token);
                            }
                            break;
                        case IS_NULL:
                            stringBuilder.append(filterColPhrase).append(" ").append("IS NULL");
                            break;
                        case NOT_NULL:
                            stringBuilder.append(filterColPhrase).append(" ").append("IS NOT NULL");
                            break;
                    }
                }
                stringBuilder.append(")");
                // AND is placed only between groups, never after the last one.
                if (i != filterDataArr.length - 1) stringBuilder.append(" ").append("AND").append(" ");
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Numeric storage types are parsed and written unquoted: DOUBLE "5" gives 5.0, TINY_INT_1
     * "1.0" gives 1, and BIG_INT_20 "12.7" truncates to 12. Non-numeric text for those types
     * throws NumberFormatException. All other types are quoted with embedded single quotes
     * doubled, so O'Neil becomes 'O''Neil'.
     */
    private static String toSQLiteLiteral(FilterColumn filterColumn, Object value) {
        String str = String.valueOf(value);
        SQLiteDataType dataType = getSQLiteDataType(filterColumn.getSQLiteColumn().getColumnType(), filterColumn.getSQLiteColumn().getFunction());
        if(dataType != null) {
            switch (dataType) {
                case DOUBLE:
                    return String.valueOf(Double.parseDouble(str));
                case TINY_INT_1:
                    return String.valueOf(Double.valueOf(str).intValue());
                case BIG_INT_20:
                    return String.valueOf(Double.valueOf(str).longValue());
                default:
                    break;
            }
        }
        return "'" + str.replace("'", "''") + "'";
    }

    /**
     * Binds one parameter per filter value, starting at startIndex (JDBC indexes start at 1), in
     * the order getFilterClause wrote the "?" tokens. The next filter's values must therefore
     * start at startIndex plus this list's size. Integer types are parsed through Double and
     * truncated, so "3.9" binds 3.
     */
    public static void updatePreparedStatement(FilterColumn filterColumn, PreparedStatement preparedStatement, int startIndex) throws SQLException {
        ColumnType columnType = filterColumn.getSQLiteColumn().getColumnType();
        SQLiteDataType dataType = getSQLiteDataType(columnType, filterColumn.getSQLiteColumn().getFunction());
        if(dataType != null){
            List<String> string = filterColumn.getFilterData();
            switch (dataType) {
                case DOUBLE:
                    for (int i = 0; i < string.size(); i++){
                        preparedStatement.setDouble((startIndex + i), Double.parseDouble(string.get(i)));
                    }
                    break;
                case TINY_INT_1:
                    for (int i = 0; i < string.size(); i++){
                        preparedStatement.setInt((startIndex + i), Double.valueOf(string.get(i)).intValue());
                    }
                    break;
                case BIG_INT_20:
                    for (int i = 0; i < string.size(); i++){
                        preparedStatement.setLong((startIndex + i), Double.valueOf(string.get(i)).longValue());
                    }
                    break;
                case VARCHAR_100:
                case TEXT:
                case DATETIME:
                    for (int i = 0; i < string.size(); i++){
                        preparedStatement.setString((startIndex + i), string.get(i));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A RANGE function or an unmapped type keeps VARCHAR_100, and a VARCHAR result becomes
     * BIG_INT_20 under COUNT or DISTINCT_COUNT. For example, PLAIN with COUNT gives BIG_INT_20,
     * NUMBER with SUM gives DOUBLE, and DATE with COUNT stays DATETIME. function must be non-null
     * whenever the result is VARCHAR_100, because equals is called on it.
     */
    public static SQLiteDataType getSQLiteDataType(ColumnType columnType, Function function) {
        SQLiteDataType dataType = SQLiteDataType.VARCHAR_100;
        if (COLUMNNTYPE_VS_SQLITEDATATYPE.containsKey(columnType) && function != Function.RANGE) {
            dataType = COLUMNNTYPE_VS_SQLITEDATATYPE.getVal(columnType);
        }
        if(dataType.equals(SQLiteDataType.VARCHAR_100)) {
            if(function.equals(Function.COUNT) || function.equals(Function.DISTINCT_COUNT)) {
                dataType = SQLiteDataType.BIG_INT_20;
            }
        }
        return dataType;
    }

    /**
     * "unknown" in any case, and null, both give null. Any value containing a dot becomes
     * BigDecimal whatever the storage type, so "3.0" under BIG_INT_20 is a BigDecimal while "3" is
     * a Long, and "1" under TINY_INT_1 is a Short. Text that does not parse throws
     * NumberFormatException.
     */
    public static Numeric getNumericVal(QueryColumn queryColumn, String value){
        if(value != null && !value.equalsIgnoreCase("unknown")) {
            ColumnType columnType = queryColumn.getColumnType();
            SQLiteDataType sqlDataType = SQLiteUtil.getSQLiteDataType(columnType, queryColumn.getFunction());
            if(value.contains(".")){
               return new GenericBigDecimal(new BigDecimal(value));
            }
            switch (sqlDataType) {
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
     * Unlike getSQLiteDataType, this covers PLAIN explicitly, gives integer storage to NUMBER and
     * POSITIVE_NUMBER, and ignores functions. Types without a case fall back to VARCHAR_100.
     */
    public static DataType getDBDataType(ColumnType colType) {
        switch (colType) {
            case PLAIN:
            case EMAIL:
            case URL:
            case AUTO:
            case GEO:
            case PERSON:
            case ORG:
            case ENUM:
                return SQLiteDataType.VARCHAR_100;
            case MULTI_LINE:
                return SQLiteDataType.TEXT;
            case NUMBER:
            case POSITIVE_NUMBER:
                return SQLiteDataType.BIG_INT_20;
            case DECIMAL_NUMBER:
            case CURRENCY:
            case PERCENT:
                return SQLiteDataType.DOUBLE;
            case DATE:
                return SQLiteDataType.DATETIME;
            case BOOLEAN:
                return SQLiteDataType.TINY_INT_1;
        }
        return SQLiteDataType.VARCHAR_100;
    }

    /**
     * Filter columns only apply an aggregate, if one comes first, so a SUM filter in a having
     * clause compares "(sum(col))" while date parts compare the raw stored value.
     */
    public static String getFilterColClause(String colName, QueryFunction[] functions, CEConfiguration cNEngineConfiguration) {
        return getColFunPhraseForDateWithoutFormatting(functions, colName, cNEngineConfiguration);
    }

    /**
     * The returned cell keeps the query column, so later code knows its type and functions.
     */
    public static CellInfo getCellData(ResultSet resultSet, QueryColumn insightCol, String aliasCol,
                                       InmemoryDataProcessorConfig dataProcessorConfig) {
        String cellValue = getCellValue(resultSet, insightCol, aliasCol, dataProcessorConfig);
        return new CellInfo<String>(insightCol, cellValue);
    }
    /**
     * Passing a null query column makes getCellValue read the alias as plain text with no type
     * handling.
     */
    public static CellInfo getCellData(ResultSet resultSet, String aliasCol,
                                       InmemoryDataProcessorConfig dataProcessorConfig) {
        String cellValue = getCellValue(resultSet, null, aliasCol, dataProcessorConfig);
        return new CellInfo<String>(aliasCol, cellValue);
    }

    /**
     * DOUBLE columns are read through getBigDecimal so the decimal text keeps its scale, and other
     * types through getString. A SQL NULL gives null. With date formatting on, absolute week and
     * quarter values are converted to display form, and the week check runs first. SQL or NLP
     * failures are logged and also yield null, so callers cannot tell them apart from NULL cells.
     */
    public static String getCellValue(ResultSet resultSet, QueryColumn insightCol, String aliasCol,
                                      InmemoryDataProcessorConfig dataProcessorConfig) {
        try {
            if(insightCol == null){
                return resultSet.getString(aliasCol);
            }
            ColumnType columnType = insightCol.getColumnType();
            SQLiteDataType sqliteDataType = getSQLiteDataType(columnType, insightCol.getFunction());
            if(resultSet == null) {
                return null;
            }
            String value =  sqliteDataType.equals(SQLiteDataType.DOUBLE) && resultSet.getBigDecimal(aliasCol) != null ? String.valueOf(resultSet.getBigDecimal(aliasCol)) : resultSet.getString(aliasCol);
            if(value == null) {
                String s = resultSet.getObject(aliasCol) + "";
                return null;
            } else {
                Set<QueryFunction> queryFunctions = new HashSet<QueryFunction>(Arrays.asList(insightCol.getSQLFunction()));
                if(dataProcessorConfig.isFormatDateColumn() && queryFunctions.contains(QueryFunction.ABS_WEEK)) {
                    AbsWeekOperation absWeekOperation = new AbsWeekOperation();
                    return absWeekOperation.convert(value, dataProcessorConfig.getcNEngineConfiguration());
                } else if(dataProcessorConfig.isFormatDateColumn() && queryFunctions.contains(QueryFunction.ABS_QUARTER)) {
                    AbsQuarterOperation  absQuarterOperation = new AbsQuarterOperation();
                    return absQuarterOperation.convert(value, dataProcessorConfig.getcNEngineConfiguration());
                } else {
                    return value;
                }
            }
        } catch(NLPException | SQLException e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return null;
    }

    /**
     * "limit 10" for 10; null returns null so the clause can be omitted.
     */
    public static String getLimitClause(Integer limt) {
        if(limt != null){
            return "limit" + " " + String.valueOf(limt);
        }
        return null;
    }

    /**
     * Builds the same nested expressions as the select list, so grouped expressions match
     * textually. For example, a with [ABS_MONTH] and b with [ACTUAL] gives "group by cast(...) as
     * int), b". The trailing space after the last item is trimmed.
     */
    public static String getGroupByClause(QueryColumn[] groupByCols, CEConfiguration cNEngineConfiguration) {
        if(groupByCols != null && groupByCols.length > 0){
            StringBuilder groupByBuilder = new StringBuilder("");
            for (int i=0; i<groupByCols.length; i++){
                QueryColumn grpCol = groupByCols[i];
                String colName = grpCol.getDBColName();
                QueryFunction[] sqlFuns = grpCol.getSQLFunction();
                String grpColFun = getGrpColClause(colName, sqlFuns, cNEngineConfiguration);
                groupByBuilder.append(grpColFun);
                if(i != groupByCols.length -1){
                    groupByBuilder.append(",");
                }
                groupByBuilder.append(" ");
            }
            return "group by" + " " + groupByBuilder.toString().trim();
        }
        return null;
    }

    public static String getGrpColClause(String colName, QueryFunction[] functions, CEConfiguration cNEngineConfiguration) {
        return getColFunPhrase(functions, colName, cNEngineConfiguration);
    }

    /**
     * A null or empty filter array returns null here, where getWhereEqualClause would return ""
     * for an empty one.
     */
    public static String getHavingEqualClause(FilterColumn[] filterDataArr, boolean withData, CEConfiguration cNEngineConfiguration) {
        if(filterDataArr != null){
            String equalClause = getFilterClause(filterDataArr, withData, cNEngineConfiguration);
            if(equalClause != null && equalClause.length()>0){
                return "having" + " " + equalClause;
            }
        }
        return null;
    }

    /**
     * Returns the given function as is; the column is only read.
     */
    public static QueryFunction getAggMeasureFunction(ComputationColumn column, QueryFunction sqlFunction) {
        column.getFunction();
        return sqlFunction;
    }

    /**
     * Reverse lookup in SQLFUN_VS_FUN. getDateGrpFunctions treats a null result as "no SQL
     * equivalent".
     */
    public static QueryFunction getSQLFunction(Function function) {
        return SQLFUN_VS_FUN.getKey(function);
    }

    /**
     * Null counts as not seasonal.
     */
    public static boolean isSeasonalDateFunction(Function orgDateFun) {
        if(orgDateFun != null){
            return SEASONAL_DATES.contains(orgDateFun);
        }
        return false;
    }

    /**
     * dateFun must be non-null, since equals is called on it. This is true for YEAR or ABS_MONTH,
     * for example, and false for MONTH, COUNT and DISTINCT_COUNT.
     */
    public static boolean notSeasonalAndNumericDateFun(Function dateFun) {
        return !isSeasonalDateFunction(dateFun) && !dateFun.equals(Function.COUNT) && !dateFun.equals(Function.DISTINCT_COUNT);
    }

    /**
     * Registers the aggregate that the "stdev" token calls. It is needed on each connection before
     * a query uses STANDARD_DEVIATION; a null connection is ignored.
     */
    public static void addUserDefinedFunctions(Connection c) throws SQLException {
        if(c != null){
            org.sqlite.Function.create(c, "stdev", new StandardDeviation());
        }
    }

    /**
     * The date function comes first so getColFunPhrase applies it before the aggregate: a YEAR
     * dimension with SUM gives [YEAR, SUM], which yields the sum of the year expression. A date
     * function with no mapping makes the whole result null.
     */
    public static QueryFunction[] getDateGrpFunctions(ComputationDimension dateColumn, QueryFunction sqlFunction) throws Exception {
        Function orgDateFun = dateColumn.getFunction();
        QueryFunction sqlInnerFun = null;
        sqlInnerFun = getSQLFunction(orgDateFun);
        if(sqlInnerFun != null){
            if(sqlFunction != null){
                return new QueryFunction[]{sqlInnerFun, sqlFunction};
            }
            return new QueryFunction[]{sqlInnerFun};
        }
        return null;
    }

    /**
     * Percent change from the first to the second value: 50 to 60 gives (60 − 50) / 50 × 100 =
     * 20.0. All three numeric types compute this the same way in double arithmetic. Text and date
     * types, and a null measure, return null.
     */
    public static Double chgInPct(ComputationMeasure measure, String firtValue, String secondValue) {
        if(measure !=null) {
            SQLiteDataType dbDataType = getSQLiteDataType(measure.getColumnType(), measure.getFunction());
            switch (dbDataType) {
                case DOUBLE:
                    Double dblFirstVal = Double.parseDouble(firtValue);
                    Double dblSecondVal = Double.parseDouble(secondValue);
                    return ((dblSecondVal - dblFirstVal) / dblFirstVal) * 100;
                case TINY_INT_1:
                    Double longFirstVal = Double.parseDouble(firtValue);
                    Double longSecondVal = Double.parseDouble(secondValue);
                    return ((longSecondVal - longFirstVal) / longFirstVal) * 100;
                case BIG_INT_20:
                    Double firstVal = Double.parseDouble(firtValue);
                    Double secondVal = Double.parseDouble(secondValue);
                    return ((secondVal - firstVal) / firstVal) * 100;
            }
        }
        return null;
    }

    /**
     * Orders by alias, e.g. "order by total"; the direction from getSortClause is appended
     * separately.
     */
    public static String getOrderByClause(String sortColALias) {
        if(sortColALias != null){
            return "order by" + " " + sortColALias;
        }
        return null;
    }

    /**
     * sort must be non-null; any other constant returns null.
     */
    public static String getSortClause(Sort sort) {
        switch (sort){
            case ASCENDING:
                return "asc";
            case DESCENDING:
                return "desc";
        }
        return null;
    }

    /**
     * For example, "sum(amount) as total".
     */
    public static String getAggFunOnColWithDispName(String colName, String dispName, QueryFunction function) {
        String aggFunOnCol = getAggFunOnCol(colName, function);
        if(aggFunOnCol != null){
            return aggFunOnCol + " as " + dispName;
        }
        return null;
    }

    /**
     * Unlike getColWithFun, there are no outer parentheses and no stdev case. Any other function,
     * or null, returns the column bare.
     */
    public static String getAggFunOnCol(String colName, QueryFunction function) {
        if(function != null) {
            switch (function){
                case MIN:
                    return "min(" + colName + ")";
                case MAX:
                    return "max(" + colName + ")";
                case AVG:
                    return "avg(" + colName + ")";
                case SUM:
                    return "sum(" + colName + ")";
                case COUNT:
                    return "count(" + colName + ")";
                case DISTINCT_COUNT:
                    return "count(distinct(" + colName + "))";
                default:
                   return colName;
            }
        }
       return colName;
    }

    /**
     * Non-comparison filter types give an empty operator string.
     */
    private static String getComparisionOperrator(FilterType filterType) {
        switch (filterType) {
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
