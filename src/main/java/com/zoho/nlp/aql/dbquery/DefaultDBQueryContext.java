/*
 * Fallback context that reports no query type and returns a new, empty Properties object on every
 * call.
 */
package com.zoho.nlp.aql.dbquery;

import java.util.Properties;

public class DefaultDBQueryContext implements DBQueryContext{

    @Override
    public DBQueryType getDBQueryType() {
        return DBQueryType.NONE;
    }

    @Override
    public Properties getDBProperties() {
        return new Properties();
    }
    
}
