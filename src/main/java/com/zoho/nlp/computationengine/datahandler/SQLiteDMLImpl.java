/*
 * Loads row-wise RAZData into an existing SQLite table using one prepared insert whose column list
 * and placeholders follow the given columns. It turns auto-commit off, binds each cell as a string
 * after mapping null or "unknown" to SQL NULL, and sends the rows in batches of INSERT_BATCH_SIZE.
 * Any failure rolls back and is rethrown as NLPException. The finally block then commits, restores
 * the saved auto-commit flag and closes the statement. RAZData that is not DataRowWise is ignored.
 */
package com.zoho.nlp.computationengine.datahandler;

import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.db.inmemory.sqlite.SQLiteDataType;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SQLiteDMLImpl extends SQLiteDML {

    private static final Logger LOGGER = Logger.getLogger(SQLiteDMLImpl.class.getName());

    /**
     * Number of rows per executeBatch call; a final partial batch is sent at the last row.
     */
    private static final int INSERT_BATCH_SIZE = 1000;

    public SQLiteDMLImpl(SQLiteDBProperties dBProperties) {
        super(dBProperties);
    }

    @Override
    public void insertData(String tableName, List<ComputationColumn> columns, RAZData razData) throws NLPException {
        insertDataUsingStmt(tableName, columns, razData);
    }

    private void insertDataUsingStmt(String tableName, List<ComputationColumn> columns, RAZData dbData) throws NLPException {
        if (dbData != null) {
            // Only DataRowWise is written; null or any other RAZData kind returns without
            // inserting or throwing.
            if (dbData instanceof DataRowWise) {
                insertDataUsingStmt(tableName, columns, (DataRowWise) dbData);
            }
        }
    }

    private void insertDataUsingStmt(String tableName, List<ComputationColumn> columns, DataRowWise dataRowWise) throws NLPException {
        PreparedStatement preparedStatement = null;
        Boolean oldAutoCommit = null;
        SQLiteDBProperties sqLiteDBProp = getDBProperties();
        LOGGER.log(Level.INFO, "Inserting {0} ...", tableName);
        try {
            if (dataRowWise != null) {
                // Each row is read by column position, so row i must hold at least columns.size()
                // cells in the same order as columns. A shorter row throws and triggers the
                // rollback below.
                String[][] rowDataArr = dataRowWise.getData();
                int colLength = columns.size();
                StringBuilder colBuilder = new StringBuilder("");
                int counter = 0;
                colBuilder.append("(");
                for (int i = 0; i < columns.size(); i++) {
                    // Uses the same naming rule as SQLiteDDLImpl.getCreateClause, so the names
                    // match the created table only when each column object reports the same
                    // hashCode. For example, hashCodes 7 and -9 with table T give: insert into
                    // T(Column_7,Column__9) values (?,?).
                    String colName = "Column_" + String.valueOf(columns.get(i).hashCode()).replaceAll("-", "_");
                    colBuilder.append(colName);
                    if (i != columns.size() - 1) {
                        colBuilder.append(",");
                    }
                }
                colBuilder.append(")");
                if (colBuilder.length() > 0) {
                    String emptyValues = getEmptyValuesString(colLength);
                    String insertQuery = "insert into " + tableName + colBuilder.toString() + " values " + emptyValues;
                    // The caller's auto-commit setting is saved so that finally can restore it.
                    // Turning it off keeps all batches in one transaction that rollback can undo.
                    oldAutoCommit = sqLiteDBProp.getConnection().getAutoCommit();
                    LOGGER.log(Level.INFO, "getAutoCommit Successful - {0}", tableName);
                    LOGGER.log(Level.INFO, "setAutoCommit initiating - {0}", tableName);
                    sqLiteDBProp.getConnection().setAutoCommit(Boolean.FALSE);
                    LOGGER.log(Level.INFO, "setAutoCommit Successful - {0}", tableName);
                    preparedStatement = sqLiteDBProp.getConnection().prepareStatement(insertQuery);
                    LOGGER.log(Level.INFO, "prepareStatement Successful - {0}", tableName);
                    String dateTime;
                    for (int i = 0; i < rowDataArr.length; i++) {

                        for (int j = 0; j < columns.size(); j++) {
                            String cellValue = rowDataArr[i][j];
                            ComputationColumn dbCol = columns.get(j);

                            ColumnType columnType = dbCol.getColumnType();
                            SQLiteDataType dbDataType = SQLiteUtil.getSQLiteDataType(columnType, dbCol.getFunction());

                            // A null cell is bound as SQL NULL, so it never keeps the value bound
                            // for the previous row.
                            if (dbCol != null) {
                                if (null == dbDataType) {
                                    // A case-insensitive "unknown" is treated like a missing value
                                    // and stored as NULL.
                                    if (cellValue == null || cellValue.equalsIgnoreCase("unknown")) {
                                        cellValue = null;
                                    }
                                    preparedStatement.setString(j + 1, cellValue);
                                } else {
                                    switch (dbDataType) {
                                        case TEXT:
                                        case VARCHAR_100:
                                            if (cellValue == null || cellValue.equalsIgnoreCase("unknown")) {
                                                cellValue = null;
                                            }
                                            preparedStatement.setString(j + 1, cellValue);
                                            break;
                                        case DATETIME:
                                            // A date value goes through getModifiedDateTime only
                                            // when SQLiteUtil flags the column's function. That
                                            // path needs a whole-number string; anything else
                                            // throws NumberFormatException, which the catch below
                                            // turns into an insertion failure.
                                            if (cellValue != null && !cellValue.equalsIgnoreCase("unknown")) {
                                                dateTime = cellValue;
                                                String modifiedDateTime = SQLiteUtil.notSeasonalAndNumericDateFun(dbCol.getFunction()) ? getModifiedDateTime(dateTime) : dateTime;
                                                preparedStatement.setString(j + 1, modifiedDateTime);
                                            } else {
                                                cellValue = null;
                                                preparedStatement.setString(j + 1, cellValue);
                                            }
                                            break;
                                        default:
                                            if (cellValue == null || cellValue.equalsIgnoreCase("unknown")) {
                                                cellValue = null;
                                            }
                                            preparedStatement.setString(j + 1, cellValue);
                                            break;
                                    }
                                }
                            }
                        }
                        preparedStatement.addBatch();
                        // With 2500 rows, executeBatch runs after rows 1000, 2000 and 2500; with
                        // no rows the loop never runs and nothing is executed.
                        if ((i + 1) % INSERT_BATCH_SIZE == 0 || (i + 1) == rowDataArr.length) {
                            preparedStatement.executeBatch();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Rollback undoes any batches already executed in this transaction. If rollback itself
            // fails, SQLITE_ROLLBACK_EXCEPTION is thrown instead of the insertion error.
            try {
                sqLiteDBProp.getConnection().rollback();
                LOGGER.log(Level.INFO, "rollback Successful - {0}", tableName);
            } catch (SQLException sqlEx) {
                InsightThreadLocalUtil.logError(SQLiteDMLImpl.class.getName(), sqlEx.toString());
                throw new NLPException(ComputationEngineExceptions.SQLITE_ROLLBACK_EXCEPTION, sqlEx);
            }
            InsightThreadLocalUtil.logError(SQLiteDMLImpl.class.getName(), e.toString());
            throw new NLPException(ComputationEngineExceptions.SQLITE_TABLE_INSERTION_EXCEPTION, e);
        } finally {
            // Runs both on success and after a rollback. An exception thrown here, or from closing
            // the statement, replaces any exception already leaving the try block.
            try {
                sqLiteDBProp.getConnection().commit();
                // oldAutoCommit stays null when the failure happened before the flag was read, and
                // in that case the flag is left as it is.
                if (oldAutoCommit != null) {
                    sqLiteDBProp.getConnection().setAutoCommit(oldAutoCommit);
                }
            } catch (Exception ex) {
                throw new NLPException(ComputationEngineExceptions.SQLITE_TRANSACTION_EXCEPTION, ex);
            }
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
                } catch (SQLException ex) {
                    throw new NLPException(ComputationEngineExceptions.SQLITE_STATEMENT_EXCEPTION, ex);
                }
            }
        }
        LOGGER.log(Level.INFO, "Table {0} inserted.", tableName);
    }

    /**
     * Builds one placeholder per column, so size 3 gives (?,?,?) and size 0 gives ().
     */
    private String getEmptyValuesString(int size) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < size; i++) {
            sb.append("?");
            if (i != size - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Parses the value as a long, so it must be a whole-number string, and returns it in plain
     * decimal form; for example, "0042" becomes "42".
     */
    private String getModifiedDateTime(String dateTimeMillis) {
        long epoch = Long.parseLong(dateTimeMillis);
        int offsetMillis = 0;
        long modifiedDateEpoch = epoch + offsetMillis;
        return String.valueOf(modifiedDateEpoch);

    }
}
