package com.zoho.nlp.aql;

/**
* AQL JSON constants.
*/
public class AQLJSONConstants {
    /** AQL select list key in json **/
    public static final String SELECT_LIST = "selectlist";
    /** AQL filter list key in json **/
    public static final String FILTER_LIST = "filterlist";
    /** AQL MDF list key in json **/
    public static final String MDF_LIST = "mdflist";
    /** AQL order list key in json **/
    public static final String ORDER_LIST = "orderlist";
    /** AQL limit key in json **/
    public static final String LIMIT = "limit";
    /** AQL offset key in json **/
    public static final String OFFSET = "offset";
    /** AQL table name key in json **/
    public static final String TABLE_NAME = "tablename";
    /** AQL column name key in json **/
    public static final String COLUMN_NAME = "columnname";
    /** AQL operation key in json **/
    public static final String OPERATION = "operation";
    /** AQL filter type key in json **/
    public static final String FILTER_TYPE = "filtertype";
    /** AQL filter value key in json **/
    public static final String FILTER_VALUES = "filtervalues";
    /** AQL object key in json **/
    public static final String AQL_OBJECT = "AQL";
    /** AQL DATA array key in json **/
    public static final String DATA_ARRAY = "DATA";
                    
    
}
