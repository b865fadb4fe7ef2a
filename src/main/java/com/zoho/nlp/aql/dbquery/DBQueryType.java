/*
 * Names the query kinds a context can report: SQL or none.
 */
package com.zoho.nlp.aql.dbquery;

public enum DBQueryType {
    SQL_QUERY,
    NONE;


}
