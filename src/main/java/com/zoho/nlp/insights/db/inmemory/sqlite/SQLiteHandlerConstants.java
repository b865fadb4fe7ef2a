/*
 * Sorts column types into groups named after SQLite storage types: date, whole number, double,
 * 100-character text and 250-character text, next to uppercase SQLite type names. Each group is
 * kept both as an array and as a HashSet built from it, and the set serves membership checks. In
 * the arrays shown, no column type belongs to more than one group.
 */
package com.zoho.nlp.insights.db.inmemory.sqlite;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SQLiteHandlerConstants {

    public static final String SQLITE_DATATYPE_NUMERIC = "NUMERIC";
    public static final String SQLITE_DATATYPE_REAL = "REAL";
    public static final String SQLITE_DATATYPE_BLOB = "BLOB";

    public static final String SQLITE_DATATYPE_VARCHAR100 = "VARCHAR(100)";
    public static final String SQLITE_DATATYPE_VARCHAR250 = "VARCHAR(250)";

    public static final String SQLITE_DATATYPE_DOUBLE = "DOUBLE";

    /**
     * A column type listed in none of these arrays is in none of the sets below, so it matches no
     * group.
     */
    public static final ColumnType[] DATE_COLUMNTYPES =
    {
        ColumnType.DATE
    };

    public static final ColumnType[] NUMERIC_COLUMNTYPES =
    {
        ColumnType.NUMBER,
        ColumnType.POSITIVE_NUMBER
    };

    public static final ColumnType[] DOUBLE_COLUMNTYPES =
    {
        ColumnType.CURRENCY,
        ColumnType.DECIMAL_NUMBER,
        ColumnType.PERCENT
    };

    public static final ColumnType[] VARCHAR100_COLUMNTYPES =
    {
        ColumnType.EMAIL,
        ColumnType.ENUM,
        ColumnType.GEO,
        ColumnType.ORG,
        ColumnType.PERSON,
        ColumnType.PLAIN,
        ColumnType.URL
    };

    public static final ColumnType[] VARCHAR250_COLUMNTYPES =
    {
        ColumnType.MULTI_LINE
    };

    /**
     * Each set copies its array when the class loads, so later changes to a public array do not
     * reach its set.
     */
    public static final Set<ColumnType> DATE_COLUMNTYPES_SET = new HashSet<>(Arrays.asList(SQLiteHandlerConstants.DATE_COLUMNTYPES));
    public static final Set<ColumnType> NUMERIC_COLUMNTYPES_SET = new HashSet<>(Arrays.asList(SQLiteHandlerConstants.NUMERIC_COLUMNTYPES));
    public static final Set<ColumnType> DOUBLE_COLUMNTYPES_SET = new HashSet<>(Arrays.asList(SQLiteHandlerConstants.DOUBLE_COLUMNTYPES));
    public static final Set<ColumnType> VARCHAR100_COLUMNTYPES_SET = new HashSet<>(Arrays.asList(SQLiteHandlerConstants.VARCHAR100_COLUMNTYPES));
    public static final Set<ColumnType> VARCHAR250_COLUMNTYPES_SET = new HashSet<>(Arrays.asList(SQLiteHandlerConstants.VARCHAR250_COLUMNTYPES));

}
