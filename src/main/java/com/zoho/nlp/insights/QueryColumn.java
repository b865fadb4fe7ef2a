/*
 * Couples an insight column with the SQL functions applied to it and exposes two kinds of names.
 * Database table and column names are read from whichever of InsightDimension, InsightMeasure or
 * InsightCriteria the column is. Display names, function and type are read from the column's own
 * accessors.
 */
package com.zoho.nlp.insights;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

public class QueryColumn {
    private InsightColumn column;
    private QueryFunction[] sqlFunctions;

    /**
     * With no functions passed, varargs gives an empty array; an explicit null argument leaves
     * sqlFunctions null.
     */
    public QueryColumn(InsightColumn column, QueryFunction ... sqlFunction) {
        this.column = column;
        this.sqlFunctions = sqlFunction;
    }
    public QueryFunction[] getSQLFunction() {
        return sqlFunctions;
    }

    /**
     * Joins table, column and the text from InsightSQLiteUtil.sqliteFunsToStr with underscores;
     * e.g. table sales and column amount give sales_amount_ followed by that text. For a column of
     * none of the three subtypes both names stay null, and the result starts null_null_.
     */
    public String getDBAliasColName() {
        String tblName = null;
        String colName = null;
        if (column instanceof InsightDimension) {
            tblName = ((InsightDimension) column).getDBTableName();
            colName = ((InsightDimension) column).getDBColumnName();
        }
        else if(column instanceof InsightMeasure) {
            tblName = ((InsightMeasure) column).getDBTableName();
            colName = ((InsightMeasure) column).getDBColumnName();
        }
        else if(column instanceof InsightCriteria) {
            tblName = ((InsightCriteria) column).getDBTableName();
            colName = ((InsightCriteria) column).getDBColumnName();
        }
        return  tblName + "_" + colName + "_" + InsightSQLiteUtil.sqliteFunsToStr(sqlFunctions);
    }

    public String getDBTblName() {
        if(column instanceof InsightDimension) {
            return ((InsightDimension) column).getDBTableName();
        }
        else if(column instanceof InsightMeasure) {
            return ((InsightMeasure) column).getDBTableName();
        }
        else if(column instanceof InsightCriteria) {
            return ((InsightCriteria) column).getDBTableName();
        }
        // Null when the column is none of the three handled subtypes; getDBColName below follows
        // the same rule.
        return null;
    }

    public String getDispTblName() {
        return column.getTableName();
    }

    public String getDBColName() {
        if(column instanceof InsightDimension) {
            return ((InsightDimension) column).getDBColumnName();
        }
        else if(column instanceof InsightMeasure) {
            return ((InsightMeasure) column).getDBColumnName();
        }
        else if(column instanceof InsightCriteria) {
            return ((InsightCriteria) column).getDBColumnName();
        }
        return null;
    }

    public String getDispColName() {
        return column.getColumnName();
    }

    public Function getFunction() {
        return column.getFunction();
    }

    public ColumnType getColumnType() {
        return column.getColumnType();
    }

    public InsightColumn getInsightCol() {
        return column;
    }
}
