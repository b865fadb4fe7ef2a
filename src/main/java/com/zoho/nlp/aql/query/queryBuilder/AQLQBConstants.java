/*
 * Shared names and numbers for the query builder. They cover JSON keys for query parts, positional
 * indexes into column, MDF and order property arrays, expression type tags, and join codes with
 * their SQL keywords. Alias prefixes for generated names are here too. Classes in this package
 * pick them up by implementing the interface, as AQLEngine and AQLQBUtil do.
 */
package com.zoho.nlp.aql.query.queryBuilder;

public interface AQLQBConstants
{
    /**
     *  Expression JSON keys.
     */
    String QB_EXPRESSION = "Expression";
    /**
     * As interface fields, all of these are implicitly public, static and final, even where the
     * modifiers are left out.
     */
    String QB_FILTER = "Filter";
    String QB_MDF = "MDF";
    String QB_TABLE_AS_FILTER = "TableAsFilter";
    String QB_SUMMARIZE = "Summarize";
    String QB_ORDER = "Order";
    String QB_LIMIT = "Limit";
    String QB_OFFSET = "Offset";
    String QB_JOIN_TYPE = "JoinType";
    String QB_CASE_INSENSITIVE = "CaseInSensitive";
    String QB_PROCESSING_TABLE_ID = "ProcessingTableId";

    /**
     *  Column Properties
     */
    public static final int QB_TABLEOBJID = 0;
    /**
     * Positions in a column property array; index 2 is QB_CLUSTERID, declared with the filter
     * properties.
     */
    public static final int QB_COLID = 1;
    public static final int QB_OPERATION = 3;
    public static final int QB_FILTER_TYPE = 4;
    public static final int QB_FILTER_VALUE = 5;
    public static final int QB_FILTER_MODE = 6;

    /**
     *  SelExp Properties
     */
    public static final int QB_SELCOL_PROP = 4;


    /**
     *  MDF Properties
     */
    public static final int QB_MDF_EXP = 0;
    public static final int QB_MDF_FIL_MODE = 1;
    /**
     * Filter-mode flags: false keeps the listed values and true excludes them.
     */
    public static final boolean QB_FIL_MODE_INCLUDE = false;
    public static final boolean QB_FIL_MODE_EXCLUDE = true;

    /**
     *  FilterCol Properties
     */
    public static final int QB_FILCOL_PROP = 7;
    public static final int QB_CLUSTERID = 2;
    /**
     * String keys, unlike the integer indexes around them.
     */
    public static final String QB_RANGE_INTERVAL = "MeaCatInterval";
    public static final String QB_OR_FILTERS = "OrFilterList";
    public static final String QB_IS_DEFAULT_FILTER = "IsDefaultFilter";
    
    /**
     *  Expression Properties
     */
    public static final String EXPR_TYPE = "Type";
    public static final String EXPR = "Expr";
    public static final String EXPR_ASSOCIATED_TABLE = "AssociatedTable";

    /**
     * Same text as QB_FILTER, but used as an expression type tag rather than a query key.
     */
    public static final String TYPE_FILTER = "Filter";
    public static final String TYPE_WINDOW = "Window";
    public static final String TYPE_AGG = "Agg";
    public static final String TYPE_DIM = "Dim";
    public static final String TYPE_TABLE = "TableName";
    public static final String TYPE_LOD = "Lod";
    public static final String TYPE_BLENDER = "Blender";
    public static final String TYPE_MDF = "Mdf";
    public static final String TYPE_FIL_CRI = "FilterCriteria";



    /**
     *  Order Properties
     */
    static final int QB_ORDER_IDX  = 0;
    static final int QB_ORDER_TYPE = 1;
    /**
     * Ascending is true, matching the Boolean values that AQLEngine puts in its order map.
     */
    static final boolean QB_ASC  = true;
    static final boolean QB_DESC = false;

    public static final int INNER_JOIN = 0;
    /**
     * LEFT_JOIN is the default join type of every ZAQueryConstructor.
     */
    public static final int LEFT_JOIN = 1;
    public static final int RIGHT_JOIN = 2;
    /**
     * SQL keyword text for each join code above, in the same order.
     */
    public static final String INNER_JOIN_STR = "inner join";
    public static final String LEFT_JOIN_STR = "left join";
    public static final String RIGHT_JOIN_STR = "right join";

    /**
     * Prefixes for generated aliases. BLENDER_ALIAS, VUD_ALIAS and MDF_QUERY_ALIAS have no
     * trailing underscore.
     */
    public static final String AGG_ALIAS = "AQ_";
    public static final String BLENDER_ALIAS = "BQ";
    public static final String WINDOW_ALIAS = "WQ_";
    public static final String VUD_ALIAS = "VUDQ";

    public static final String MDF_ALIAS = "MDF_";
    public static final String MDF_QUERY_ALIAS = "MDFQuery";
    public static final String TABLE_ALIAS = "TC_";
    
    public static final String COLUMN_ALIAS = "COL_";
    public static final String MEA_COL_ALIAS = "MCOL_";
    public static final String MDF_COL_ALIAS = "MDFCOL_";
    public static final String JOIN_COL_ALIAS = "JOINCOL_";
    
    
    public static final int QB_SELEXP_LENGTH = 2;
}
