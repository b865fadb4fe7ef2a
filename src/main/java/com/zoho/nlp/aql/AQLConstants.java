package com.zoho.nlp.aql;

import com.zoho.nlp.aql.query.queryBuilder.AQLDataConstants;
import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLFilterConstants;

import java.util.Map;

/**
 * Contains all constants of AQL mechanism
 */
public interface AQLConstants extends AQLDataConstants, AQLFilterConstants {
    
    /**
     * Default String value to represent all null values
     */
    public static final String NULLSTRING = "Unknown";
    
    /**
     * Serves as mapping for week start property and the corresponding SQL week mode
     */
    public static final Map<Integer,Integer> WKPROP_TO_SQLMODE = AQLUtil.initWeekSQLModeMap();
}
