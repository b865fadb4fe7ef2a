/*
 * Declares the in-memory query processor. getInstance is the only factory shown, and each call
 * returns a new CESQLiteDataProcessorImpl built from the caller's tracer. The DBProperties field
 * is written only by setProperties, and getProperties returns whatever was set last. The abstract
 * methods add concentration, growth, correlation, outlier, mode and largest-change queries to the
 * two base queries of CEDataProcessor, and each answers with a QueryData.
 */
package com.zoho.nlp.computationengine.dataprocessor;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.DataProcessorConfig;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.datahandler.DBProperties;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.trace.InsightsTracer;

import java.util.List;

/**
 * A processor that queries data copied into an in-memory database. The operator opens the
 * connection and hands it over through setProperties.
 */
public abstract class CEInmemoryDataProcessor extends CEDataProcessor {

    /**
     * Holds the reference passed to setProperties, not a copy; it stays null until that setter or
     * a subclass constructor calls it.
     */
    private DBProperties properties;

    /**
     * Each call gives a new processor, since every processor owns its own connection.
     */
    public static CEInmemoryDataProcessor getInstance(InsightsTracer insightsTracer) {
        // The concrete type is always the SQLite implementation, but callers see only this
        // abstract type.
        return new CESQLiteDataProcessorImpl(insightsTracer);
    }

    public DBProperties getProperties() {
        return properties;
    }

    public void setProperties(DBProperties properties) {
        this.properties = properties;
    }

    /**
     * Unlike the base queries, the filters here are Lists: whereFilters and categoryFilters are
     * passed separately.
     */
    public abstract QueryData getMeasureConcentration(QueryColumn measureQueryColumn, QueryColumn groupQueryColumn, List<FilterColumn> whereFilters, List<FilterColumn> categoryFilters, DataProcessorConfig serviceObject, CEConfiguration cNEngineConfiguration) throws NLPException;

    /**
     * lagValue, sort and limit are passed through unchanged; no filters are taken.
     */
    public abstract QueryData getSuccessivePercentageChange(QueryColumn targetMeasureQueryColumn, QueryColumn targetDimensionQueryColumn, QueryColumn nonDateColumn, Integer lagValue, Sort sort, Integer limit, DataProcessorConfig serviceObject) throws NLPException;

    /**
     * Throws Exception rather than NLPException, as getExplicitDateFunctionForOutlier also does.
     */
    public abstract QueryData getExplicitDateFunctionCorrelation(QueryColumn measureColumn1, QueryColumn measureColumn2, QueryColumn dateColumn, DataProcessorConfig serviceObject, Function dateFunction) throws Exception;

    public abstract QueryData getExplicitDateFunctionForOutlier(QueryColumn measureColumn, QueryColumn dateColumn, DataProcessorConfig serviceObject, Function dateFunction) throws Exception;

    public abstract QueryData getTimeOverTimeGrowth(QueryColumn targetMeasureQueryColumn, QueryColumn targetDimensionQueryColumn, GrowthConfiguration.OrderBy ordercol, Integer lagValue, Sort sort, Integer limit, DataProcessorConfig serviceObject) throws NLPException;

    /**
     * This is the only growth query that takes whereFilters, and it takes them as an array.
     */
    public abstract QueryData getCategoryTimeOverTimeGrowth(QueryColumn targetMeasureQueryColumn, QueryColumn targetDimensionQueryColumn, QueryColumn categoryQueryColumn, FilterColumn[] whereFilters, GrowthConfiguration.OrderBy ordercol, Integer lagValue, Sort sort, Integer limit, DataProcessorConfig serviceObject) throws NLPException;

    public abstract QueryData getMode(QueryColumn measureColumn, DataProcessorConfig serviceObject) throws NLPException;

    /**
     * Like getMeasureConcentration, it takes whereFilters as a List.
     */
    public abstract QueryData getLargestChange(QueryColumn measureColumn, QueryColumn dateColumn, QueryColumn nonDateColumn, List<FilterColumn> whereFilters, DataProcessorConfig serviceObject) throws Exception;
}
