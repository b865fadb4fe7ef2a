/*
 * Finds the top values of a dimension for a measure and returns them as strings, in the order the
 * data processor returns its rows. getTopData sends DATE dimensions to getTopDates and all other
 * dimensions to getTopNonDates. Each of these selects the measure and the dimension, groups by the
 * dimension and asks for Sort.DESCENDING with sort argument 1. Each runs one query through the
 * data processor, using a config that ComputationUtil builds from the shared meta, configuration,
 * operator and cache. The noOfValues and includeNullValues fields are fixed at construction and
 * shape every query.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.CellInfo;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterType;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.exception.NLPException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopDataFinderEngine{
    private final Meta meta;

    private final CEDataProcessor dataProcessor;

    private final CEConfiguration cNEngineConfiguration;

    private final CEDataOperator cEDataOperator;

    private final CEInmemoryDataCache cEDataCache;
    
    /**
     * Passed unchanged to every query in both getTopNonDates and getTopDates, right after the
     * where-filter arguments.
     */
    private final Integer noOfValues; 
    
    /**
     * When true, queries run with no where filter; when false, a NOT_NULL filter on the dimension
     * is added. It is unboxed in both query methods, so it must be set to a non-null value.
     */
    private final Boolean includeNullValues; 

    private static final Logger LOGGER = Logger.getLogger(TopDataFinderEngine.class.getName());
    
    public TopDataFinderEngine(Meta meta, CEDataProcessor dataProcessor, CEConfiguration cNEngineConfiguration,
            CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache,Integer noOfValues, Boolean includeNullValues) {
        this.meta = meta;
        this.dataProcessor = dataProcessor;
        this.cNEngineConfiguration = cNEngineConfiguration;
        this.cEDataOperator = cEDataOperator;
        this.cEDataCache = cEDataCache;
        this.noOfValues = noOfValues;
        this.includeNullValues = includeNullValues;
    }
    
    
    
    /**
     * Returns an empty array when dimension is null. A dimension whose column type is null is
     * handled as a non-date.
     */
    public String[] getTopData(ComputationMeasure measure,ComputationDimension dimension) throws NLPException
    {
        if (dimension != null){
            if (dimension.getColumnType() != null && dimension.getColumnType() == ColumnType.DATE) {
                return getTopDates(measure, dimension);                
            }
            else {
                return getTopNonDates(measure, dimension);
            }           
        }

        return new String[0];
        
    }

    private String[] getTopNonDates(ComputationMeasure measure, ComputationDimension dimension) throws NLPException
    {
        
        LOGGER.log(Level.INFO, "TopDataFinder Engine : getTopNonDates() call");
        
        List<String> enumValues = new ArrayList<>();
        try {
            
            // Each column gets the SQLite function that SQLiteUtil maps from that column's own
            // function setting.
            QueryColumn measureColumn = new QueryColumn(measure, SQLiteUtil.getSQLFunction(measure.getFunction()));
            QueryColumn dimensionColumn = new QueryColumn(dimension, SQLiteUtil.getSQLFunction(dimension.getFunction()));

            List<QueryColumn> selectColumns = new ArrayList<>();
            selectColumns.add(measureColumn);
            selectColumns.add(dimensionColumn);
            List<QueryColumn> groupByCols = new ArrayList<>();
            // The same QueryColumn object is both selected and grouped by, so its DB alias later
            // finds the dimension cell in each result row.
            groupByCols.add(dimensionColumn);
            QueryData queryData = null;
            // Both branches send the same columns, grouping, sort and noOfValues; they differ only
            // in the where filters.
            if(includeNullValues)
            {
                queryData = dataProcessor.getQueryData(selectColumns.toArray(new QueryColumn[selectColumns.size()]), groupByCols.toArray(new QueryColumn[groupByCols.size()]), 1, Sort.DESCENDING, null, null, noOfValues,
                        ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));    
            }
            else
            {
                List<FilterColumn> whereFilters = new ArrayList<>();
                // Keeps only rows whose dimension, read with QueryFunction.ACTUAL, is not null, so
                // no null category reaches the result.
                FilterColumn<String> criteriaNotNull = new FilterColumn(dimension, FilterType.NOT_NULL, QueryFunction.ACTUAL);
                whereFilters.add(criteriaNotNull);
                queryData = dataProcessor.getQueryData(selectColumns.toArray(new QueryColumn[selectColumns.size()]), groupByCols.toArray(new QueryColumn[groupByCols.size()]), 1, Sort.DESCENDING, whereFilters.toArray(new FilterColumn[whereFilters.size()]),null, noOfValues,
                        ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
            }
            
            
            LOGGER.log(Level.INFO, "TopDataFinder Engine : getTopNonDates() queryData successful");
            

            QueryRowData[] queryRowData = queryData.getSQLRowData();

            // A null row array leaves the list empty, so the method returns an empty array.
            if (queryRowData != null) {
                for (QueryRowData row : queryRowData) {
                        CellInfo cellInfo = row.getData(dimensionColumn.getDBAliasColName());
                        // Values keep the row order of the query result and are added even when
                        // the cell value is null.
                        enumValues.add(cellInfo.getValue());
                }
            }
        }
        catch (NLPException ne) {
            throw ne;
        }
        catch (Exception ex) {

            throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, ex);
        }

        return enumValues.toArray(new String[enumValues.size()]);               
    
    }
    
    /**
     * Unlike getTopNonDates, this wraps the date column in the grouping functions from
     * SQLiteUtil.getDateGrpFunctions, so each row stands for a date group. Null group values are
     * dropped from the result.
     */
    private String[] getTopDates(ComputationMeasure measure, ComputationDimension dateColumn)
                    throws NLPException {
        
        LOGGER.log(Level.INFO, "TopDataFinder Engine : getTopDates() call");
        List<String> orderedDates = new LinkedList<>();
        try {
            QueryColumn measureColumn = new QueryColumn(measure, SQLiteUtil.getSQLFunction(measure.getFunction()));
            // ACTUAL is passed as the base function; the returned functions apply to the column in
            // both the select and the group by.
            QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateColumn,QueryFunction.ACTUAL);
            QueryColumn dateQueryColumn = new QueryColumn(dateColumn, dateFuns);
            QueryColumn[] selectColumns = { measureColumn, dateQueryColumn };
            QueryColumn[] groupByCols = { dateQueryColumn };
            QueryData queryData = null;
            if(includeNullValues)
            {
                queryData = dataProcessor.getQueryData(selectColumns,groupByCols, 1, Sort.DESCENDING,null,null,noOfValues,
                    ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
            }
            else
            {
                List<FilterColumn> whereFilters = new ArrayList<>();
                FilterColumn<String> criteriaNotNull = new FilterColumn(dateColumn, FilterType.NOT_NULL, QueryFunction.ACTUAL);
                whereFilters.add(criteriaNotNull);
                queryData = dataProcessor.getQueryData(selectColumns,groupByCols, 1, Sort.DESCENDING,whereFilters.toArray(new FilterColumn[whereFilters.size()]),null,noOfValues,
                        ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
            }
            LOGGER.log(Level.INFO, "TopDataFinder Engine : getTopDates() queryData successful");
            QueryRowData[] qr = queryData.getSQLRowData();
            for (QueryRowData queryRowData : qr) {
                String dateCellInfo = queryRowData
                                .getData(dateQueryColumn.getDBAliasColName()).getValue();
                // Null group values are skipped, so the result can hold fewer entries than the
                // rows returned.
                if (dateCellInfo != null) {
                    orderedDates.add(dateCellInfo);
                }
            }
        }
        catch (NLPException ne) {
            throw ne;
        }
        catch (Exception ex) {

            throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, ex);
        }

        return orderedDates.toArray(new String[orderedDates.size()]);
    }
    
    /**
     * Exposes the null-inclusion choice made at construction.
     */
    public Boolean getIncludeNullValues() {
        return includeNullValues;
    }
}
