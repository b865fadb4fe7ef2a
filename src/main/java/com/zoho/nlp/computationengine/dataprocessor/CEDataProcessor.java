package com.zoho.nlp.computationengine.dataprocessor;

import com.zoho.nlp.computationengine.configuration.DataProcessorConfig;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;

/**
 * Runs the queries of the computation engine. The finders only need these two queries; the
 * in-memory processor adds the special ones.
 */
public abstract class CEDataProcessor {

    /**
     * Selects the columns, grouped, filtered and sorted on the column at sortColIndex (1 based),
     * with at most limit rows. Null arguments leave out their clause.
     */
    public abstract QueryData getQueryData(QueryColumn[] selectColumns,
            QueryColumn[] groupByColumns, Integer sortColIndex, Sort groupByColSort,
            FilterColumn[] whereFilters, FilterColumn[] havingFilters, Integer limit,
            DataProcessorConfig dataProcessorConfig) throws Exception;

    /**
     * Gives the measure of the dimension value that stands nThPlace in the given order.
     */
    public abstract QueryData getValueNth(QueryColumn targetMeasureQueryColumn,
            QueryColumn targetDimensionQueryColumn, QueryColumn orderQueryColumn,
            Sort sortType, Integer nThPlace, FilterColumn[] whereFilters,
            DataProcessorConfig serviceObject) throws Exception;
}
