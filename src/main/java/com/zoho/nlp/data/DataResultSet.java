/*
 * Wraps a JDBC ResultSet in the RAZData type, and the getter returns that same held ResultSet.
 */
package com.zoho.nlp.data;

import java.sql.ResultSet;

public class DataResultSet extends RAZData {
    private ResultSet resultSet;

    public DataResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }
}
