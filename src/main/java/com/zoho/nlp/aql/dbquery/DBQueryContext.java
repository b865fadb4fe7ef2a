/*
 * Supplies the kind of database query to build and the properties that go with it.
 */
package com.zoho.nlp.aql.dbquery;

import java.util.Properties;

public interface DBQueryContext {
    public DBQueryType getDBQueryType();
    public Properties getDBProperties();

}
