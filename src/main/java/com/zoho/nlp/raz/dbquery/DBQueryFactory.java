package com.zoho.nlp.raz.dbquery;

import com.zoho.nlp.aql.dbquery.DBQueryContext;

/**
 * Returns a proper sub class for given DBQueryContext
 *
 */
public class DBQueryFactory {

	/**
	 * Returns null when the context is null or its type has no case below, so callers must check
	 * the result.
	 */
	public static DBQuery getDBQuery(DBQueryContext dbQueryContext) {

		DBQuery dbQuery = null;

		if (dbQueryContext != null) {

			// Only SQL_QUERY is handled; any other type falls through and leaves dbQuery null.
			switch (dbQueryContext.getDBQueryType()) {
			// For SQLQuery
			case SQL_QUERY:
				dbQuery = new SQLQuery(dbQueryContext.getDBProperties());
				break;
			}
		}
		return dbQuery;
	}

}
