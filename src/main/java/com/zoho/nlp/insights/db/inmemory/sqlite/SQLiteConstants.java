/*
 * Holds lowercase SQLite column type names and column constraint keywords as shared string
 * constants; the class has no behavior of its own.
 */
package com.zoho.nlp.insights.db.inmemory.sqlite;

public class SQLiteConstants {

    public static final String SQLITE_DATATYPE_VARCHAR100 = "varchar(100)";
    public static final String SQLITE_DATATYPE_TEXT = "text";

    public static final String SQLITE_DATATYPE_TINYINT_1 = "tinyint(1)";
    public static final String SQLITE_DATATYPE_BIGINT_20 = "big int";

    public static final String SQLITE_DATATYPE_DOUBLE = "double";

    public static final String SQLITE_DATATYPE_DATETIME = "datetime";

    public static final String SQLITE_PRIMARY_KEY = "primary key";
    public static final String SQLITE_NOT_NULL = "not null";
    public static final String SQLITE_UNIQUE = "unique";

}
