/*
 * Runs SQLite schema statements on the connection held by its SQLiteDBProperties. createTable
 * builds a create-table statement through getCreateClause, which names each column from its
 * hashCode and maps its type through SQLiteUtil and getSQLiteDataType; truncateTable and dropTable
 * send delete and drop statements. Each method opens its own Statement and closes it in finally,
 * leaving the connection open for the caller. A failed create or truncate surfaces as
 * NLPException, while dropTable only logs the failure and returns FALSE.
 */
package com.zoho.nlp.computationengine.datahandler;

import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.db.inmemory.sqlite.SQLiteDataType;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SQLiteDDLImpl extends SQLiteDDL {

    private static final Logger LOGGER = Logger.getLogger(SQLiteDDLImpl.class.getName());

    public SQLiteDDLImpl(SQLiteDBProperties dBProperties) {
        super(dBProperties);
    }

    /**
     * Performs no work on the connection and always reports FALSE.
     */
    @Override
    public Boolean createDatabase() {
        return Boolean.FALSE;
    }

    @Override
    public Boolean createTable(String table, ComputationDimension[] dimensions, ComputationMeasure[] measures) throws NLPException {
        Statement stmt = null;
        try {
            SQLiteDBProperties sQLiteDBProp = getDBProperties();
            // Holds the complete create-table statement built by getCreateClause.
            String insertValueClause = getCreateClause(table, dimensions, measures);
            if (insertValueClause != null) {
                stmt = sQLiteDBProp.getConnection().createStatement();
                // Returns TRUE only after executeUpdate completes; a SQLException from it becomes
                // SQLITE_TABLE_CREATION_EXCEPTION instead.
                stmt.executeUpdate(insertValueClause);
                LOGGER.log(Level.INFO, "Table {0} created.", table);
                return Boolean.TRUE;
            }
        } catch (SQLException e) {
            throw new NLPException(ComputationEngineExceptions.SQLITE_TABLE_CREATION_EXCEPTION, e);
        } finally {
            // Only the Statement is closed here; the connection belongs to the SQLiteDBProperties
            // and stays open for later inserts.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    // A close failure is logged and not rethrown, so it never replaces the
                    // method's result or the exception already being thrown.
                    LOGGER.log(Level.SEVERE, "Exception occured while closing SQlite connection", ex);
                }
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public Boolean dropDatabase() {
        return Boolean.FALSE;
    }

    @Override
    public Boolean truncateTable(String table) throws NLPException {
        Statement stmt = null;
        try {
            SQLiteDBProperties sQLiteDBProp = getDBProperties();
            // SQLite has no TRUNCATE statement, so the table is emptied with an unfiltered delete
            // that keeps its schema.
            String truncateClause = getTruncateClause(table);
            if (truncateClause != null) {
                stmt = sQLiteDBProp.getConnection().createStatement();
                stmt.executeUpdate(truncateClause);
                return Boolean.TRUE;
            }
        } catch (SQLException e) {
            throw new NLPException(ComputationEngineExceptions.SQLITE_TABLE_TRUNCATE_EXCEPTION, e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    LOGGER.log(Level.SEVERE, "Exception occured while closing SQlite connection", ex);
                }
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public Boolean dropTable(String table) {
        Statement stmt = null;
        try {
            SQLiteDBProperties sQLiteDBProp = getDBProperties();
            // A null table name skips the statement and falls through to FALSE.
            if (table != null) {
                String dropQuery = "drop table " + table;
                stmt = sQLiteDBProp.getConnection().createStatement();
                stmt.executeUpdate(dropQuery);
                return Boolean.TRUE;
            }
        } catch (SQLException e) {
            // Unlike create and truncate, a failed drop, such as one on a table that does not
            // exist, is only logged and reported as FALSE.
            LOGGER.log(Level.SEVERE, "Exception occured while dropping a table", e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    LOGGER.log(Level.SEVERE, "Exception occured while closing SQlite connection", ex);
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Dimensions are placed first and measures after them, so the table's column order follows
     * that order; either array may be null.
     */
    private static String getCreateClause(String table, ComputationDimension[] dimensions, ComputationMeasure[] measures) {
        StringBuilder createClauseBuilder = new StringBuilder("");
        StringBuilder colBuilder = new StringBuilder("");
        List<ComputationColumn> columns = new ArrayList<>();
        if (dimensions != null) {
            columns.addAll(Arrays.asList(dimensions));
        }
        if (measures != null) {
            columns.addAll(Arrays.asList(measures));
        }
        for (int i = 0; i < columns.size(); i++) {
            ComputationColumn column = columns.get(i);
            // Column names come from the column object's hashCode with minus signs turned into
            // underscores, so a hashCode of -123 gives Column__123. SQLiteDMLImpl derives insert
            // names the same way, so the columns passed to the insert must report matching
            // hashCodes.
            String colName = "Column_" + String.valueOf(column.hashCode()).replaceAll("-", "_");
            ColumnType columnType = column.getColumnType();
            // The SQLite type depends on both the column type and the column's function, and
            // SQLiteUtil resolves it.
            SQLiteDataType dataType = SQLiteUtil.getSQLiteDataType(columnType, column.getFunction());
            Boolean isPrimaryKey = Boolean.FALSE;
            Boolean nullValueAllowed = Boolean.TRUE;
            Boolean uniqueValue = Boolean.FALSE;
            if (colName == null) {
                return null;
            }
            // Each entry is written as the quoted name, its type, and then a comma and a space,
            // because the fixed header column is always appended after the loop.
            colBuilder.append("'");
            colBuilder.append(colName);
            colBuilder.append("'");
            colBuilder.append(" ");
            colBuilder.append(getSQLiteDataType(dataType));
            colBuilder.append(" ");
            if (isPrimaryKey) {
                colBuilder.append("primary key");
                colBuilder.append(" ");
            }
            if (!nullValueAllowed) {
                colBuilder.append("not null");
                colBuilder.append(" ");
            }
            if (uniqueValue) {
                colBuilder.append("unique");
                colBuilder.append(" ");
            }
            colBuilder.append(",");
            colBuilder.append(" ");
        }
        // Every table gets this extra tinyint(1) column, and inserts do not list it, so SQLite
        // leaves it NULL in inserted rows. For example, one text dimension with hashCode 42 and
        // table T yields: create table T ('Column_42' text , 'INSIGHT_FORECASTED_HEADER'
        // tinyint(1)).
        colBuilder.append("'").append("INSIGHT_FORECASTED_HEADER").append("'").append(" ").append(getSQLiteDataType(SQLiteDataType.TINY_INT_1));
        if (colBuilder.length() > 0) {
            createClauseBuilder.append("create table ");
            createClauseBuilder.append(table);
            createClauseBuilder.append(" (");
            createClauseBuilder.append(colBuilder.toString());
            createClauseBuilder.append(")");
            return createClauseBuilder.toString();
        }
        return null;
    }

    /**
     * Maps the enum to the SQLite type text, and a null type or any unlisted value falls back to
     * varchar(100). SQLite derives a storage affinity from these names; for example, big int
     * contains INT and so gets integer affinity.
     */
    private static String getSQLiteDataType(SQLiteDataType dataType) {
        if (dataType != null) {
            switch (dataType) {
                case VARCHAR_100:
                    return "varchar(100)";
                case TEXT:
                    return "text";
                case TINY_INT_1:
                    return "tinyint(1)";
                case BIG_INT_20:
                    return "big int";
                case DOUBLE:
                    return "double";
                case DATETIME:
                    return "datetime";
                default:
                    return "varchar(100)";
            }
        }
        return "varchar(100)";
    }

    /**
     * Returns only the statement text, and truncateTable executes it.
     */
    public String getTruncateClause(String tableName) {
        return "delete from " + tableName;
    }
}
