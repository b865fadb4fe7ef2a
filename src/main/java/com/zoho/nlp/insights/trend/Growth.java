/*
 * Base class for growth analyzers that scan a query result set for notable changes. It holds the
 * measure and date columns that subclasses share. The two label constants name the result columns
 * from which each subclass reads the growth value and the growth percentage in its analyzeGrowth
 * implementation.
 */
package com.zoho.nlp.insights.trend;

import com.zoho.nlp.insights.QueryColumn;

import java.sql.ResultSet;

public abstract class Growth
{
    public static final String INSIGHT_GROWTH_VALUE_LABEL = "ZIA_Growth_Value_Label";
    
    public static final String INSIGHT_GROWTH_PCT_LABEL = "ZIA_Growth_Pct_Label";
    
    protected QueryColumn measureColumn;

    protected QueryColumn dateColumn;
    
    public abstract void analyzeGrowth(ResultSet rs);
    
    public Growth(QueryColumn measureColumn, QueryColumn dateColumn)
    {
        this.measureColumn = measureColumn;
        this.dateColumn = dateColumn;
    }
    
    public static String getINSIGHT_GROWTH_VALUE_LABEL()
    {
        return INSIGHT_GROWTH_VALUE_LABEL;
    }
    
    public static String getINSIGHT_GROWTH_PCT_LABEL()
    {
        return INSIGHT_GROWTH_PCT_LABEL;
    }

    public QueryColumn getMeasureColumn()
    {
        return measureColumn;
    }

    public QueryColumn getDateColumn()
    {
        return dateColumn;
    }
}
