/*
 * Finds peaks and valleys of a measure: the extreme summed values and the groups where they occur,
 * or plain MIN, MAX and AVG over the whole data. Every query runs on the CEDataProcessor with a
 * config built from the meta, configuration, operator and cache fields. getCategoryPeakValley and
 * the per-category getPeakValley both rank group sums with getExtremeValue, then query again for
 * every group whose sum equals that extreme, so ties give several categories. Both also attach
 * chart data points; a failure to fetch them is logged, not thrown. Each public method returns
 * null when no usable result is found.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategoryAggregate;
import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.PeakValley;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.CellInfo;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterType;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.exception.NLPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class finds data contains in PeakValley.
 */
public class PeaKValleyEngine
{
    /**
     * These references are held for the engine's lifetime: dataProcessor runs every query, and
     * meta, configuration, operator and cache go to ComputationUtil.getDataProcessorConfig before
     * each query and, with dataProcessor, to SumEngine.
     */
    private final Meta meta;
    private final CEDataProcessor dataProcessor;
    private final CEConfiguration cNEngineConfiguration;
    private final CEDataOperator cEDataOperator;
    private final CEInmemoryDataCache cEDataCache;
    private static final Logger LOGGER = Logger.getLogger(PeaKValleyEngine.class.getName());

    /**
     * This method is constructor for the class.
     * @param meta 
     * @param dataProcessor 
     * @param cNEngineConfiguration 
     * @param cEDataOperator 
     * @param cEDataCache
     */
    public PeaKValleyEngine(Meta meta, CEDataProcessor dataProcessor, CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache)
    {
        // Stores the references as given, with no checks.
        this.meta = meta;
        this.dataProcessor = dataProcessor;
        this.cNEngineConfiguration = cNEngineConfiguration;
        this.cEDataOperator = cEDataOperator;
        this.cEDataCache = cEDataCache;
    }
    
    /**
     * This method is used to send category in which values of measures yields peak and valley.
     * @param measure
     * @param dimension
     * @param dateDimension
     * @return categoryAndPeakValley it is an object which will categorize the value of particular measure as peak and valley with respect to particular category.
     * @throws Exception
     */
    public CategoryPeakValley getCategoryPeakValley(ComputationMeasure measure, ComputationDimension dimension, ComputationDimension dateDimension) throws Exception
    {
        LOGGER.log(Level.INFO, "PeakValley Engine : getCategoryPeakValley() call");
        
        CategoryPeakValley categoryAndPeakValley ;
        // The measure is summed per group, so peak and valley compare group totals rather than
        // single rows; the function actually used comes from SQLiteUtil.getAggMeasureFunction
        // given the measure and SUM.
        QueryColumn measQryCol = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
        QueryColumn dimensionQueryCol = null;

        // A DATE dimension is grouped through the functions SQLiteUtil.getDateGrpFunctions returns
        // for it, so categories are those grouped values; any other dimension groups on its raw
        // value.
        if (dimension.getColumnType() == ColumnType.DATE)
        {
            QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dimension, QueryFunction.ACTUAL);
            dimensionQueryCol = new QueryColumn(dimension, dateFuns);
        }
        else
        {
            dimensionQueryCol = new QueryColumn(dimension, QueryFunction.ACTUAL);
        }

        new FilterColumn (dimension, FilterType.NOT_NULL, QueryFunction.ACTUAL);
        List<FilterColumn> whereFilters = new ArrayList<>();
        
        // These stay false and null unless ongoing-date exclusion is on and a date dimension is
        // given; they feed the OngoingDateDetails on the result.
        boolean ongDateEqualsLatestDT = false;
        String ongoingDateValue = null;
        // The cast requires getDataProcessorConfig to return an InmemoryDataProcessorConfig; this
        // one object is reused by the ongoing-date filter, both category queries and the
        // data-point query.
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig)ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);        
        if (cNEngineConfiguration.isOngDateExcluded() && dateDimension != null)
        {            
            // addFilterInfoForExclOngDate appends its filters to whereFilters, which both extreme
            // searches and both category queries then apply; the data-point query does not. Its
            // boolean result decides whether the current date-time for the date dimension's
            // function is recorded as the ongoing value.
            ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateDimension, dataProcessor, whereFilters, dataProcessorConfig);
            ongoingDateValue = ongDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateDimension.getFunction(), cNEngineConfiguration.getTimeZone()) : null;
        }
        
        // getExtremeValue fills this with measure values of ranked rows that had no usable
        // category; the ascending and descending searches share the list, so it can hold entries
        // from both ends and null entries.
        List<String> unAccountedValues = new ArrayList<>();
        //Determining the category in which  minimum value occurs
        List<String> minCategories = new ArrayList<>();
        //Determining the category in which  maximum value occurs
        List<String> maxCategories = new ArrayList<>();
        // Both searches sort on the same summed column they return, so minValue and maxValue are
        // the smallest and largest group sums that came with a category, as strings.
        String minValue = getExtremeValue(measQryCol, dimensionQueryCol, measQryCol, Sort.ASCENDING, whereFilters, unAccountedValues);
        String maxValue = getExtremeValue(measQryCol, dimensionQueryCol, measQryCol, Sort.DESCENDING, whereFilters, unAccountedValues);       
        // If either search returns null, no further query runs and the method returns null.
        if (minValue != null && maxValue != null)
        {
            // This equality filter carries QueryFunction.SUM and is passed in the query's sixth
            // argument, not with the where filters, so it compares each group's total; every group
            // whose total equals minValue is returned, which is how ties yield several min
            // categories.
            FilterColumn minValueFilterCol = new FilterColumn (measure, FilterType.EQUAL, QueryFunction.SUM);
            minValueFilterCol.addFilterData(minValue);
            FilterColumn minValFilter[] = new FilterColumn[] {minValueFilterCol};
            
            FilterColumn maxValueFilterCol = new FilterColumn (measure, FilterType.EQUAL, QueryFunction.SUM);
            maxValueFilterCol.addFilterData(maxValue);
            FilterColumn maxValFilter[] = new FilterColumn[] {maxValueFilterCol};
            
            QueryColumn catSelectCols[] = new QueryColumn[] {dimensionQueryCol};
            QueryColumn groupByCols[] = new QueryColumn[] {dimensionQueryCol};
            
            // Reapplies the same where filters so the groups checked are the ones the extreme
            // search ranked; rows whose category reads as null are skipped.
            QueryData minCategoryQD = dataProcessor.getQueryData(catSelectCols, groupByCols, null, null, whereFilters.toArray(new FilterColumn[whereFilters.size()]), minValFilter, null, dataProcessorConfig);
            QueryRowData minRowData[] = minCategoryQD.getSQLRowData();
            for (int index=0; index < minRowData.length; index++)
            {
                String minCategory = getData(minCategoryQD, dimensionQueryCol, index);
                if(minCategory != null)
                {
                    minCategories.add(minCategory);            
                }
            }
            
            QueryData maxCategoryQD = dataProcessor.getQueryData(catSelectCols, groupByCols, null, null, whereFilters.toArray(new FilterColumn[whereFilters.size()]), maxValFilter, null, dataProcessorConfig);
            QueryRowData maxRowData[] = maxCategoryQD.getSQLRowData();
            for (int index = 0; index < maxRowData.length; index++)
            {
                String maxCategory = getData(maxCategoryQD, dimensionQueryCol, index);
                if(maxCategory != null)
                {
                    maxCategories.add(maxCategory);
                }
            }
           
            //List containing dimension and measure. Dimension labels are at index 
            //0 and measure label as values at index 1
            List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();

            // Data points are best effort: any exception is logged at INFO and the result is still
            // built, with an empty data-point list.
            try
            {
                QueryColumn[] selectColumns = new QueryColumn[]
                {
                    dimensionQueryCol, measQryCol
                };
                QueryColumn[] groupByColumns = new QueryColumn[]
                {
                    dimensionQueryCol
                };
                // Turned off on the same config object the category queries already used, so only
                // the data-point query runs with this setting.
                dataProcessorConfig.setFormatDateColumn(false);
                // No where filters are passed, so data points cover every group, including any
                // ongoing period that the extreme searches left out.
                QueryData allData = dataProcessor.getQueryData(selectColumns, groupByColumns, 1, Sort.ASCENDING, null, null, null, dataProcessorConfig);
                ComputationColumn[] dataPointsCols = new ComputationColumn[]{dimension, measure};
                List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQryCol, dimensionQueryCol, cNEngineConfiguration);
                dataPointsList.add(new ComputationPair<>(dataPointsCols, dataPointsVals));
            }
            catch (Exception e)
            {
                LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
            }  
        
            // Both category lists must be non-empty; otherwise the method falls through to return
            // null even though minValue and maxValue were found.
            if(minCategories.size() > 0 && maxCategories.size() > 0)
            {
                OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT, cNEngineConfiguration.isOngDateExcluded(),ongoingDateValue);
                // The third constructor argument is null here; the per-category getPeakValley is
                // the path that passes a map of PeakValley objects.
                categoryAndPeakValley = new CategoryPeakValley(meta, ongoingDateDetails,null);
                categoryAndPeakValley.setMaxCategories(maxCategories);
                categoryAndPeakValley.setMaxValue(maxValue);
                categoryAndPeakValley.setMinCategories(minCategories);
                categoryAndPeakValley.setMinValue(minValue);           
                categoryAndPeakValley.setUnAccountedMeasureValues(unAccountedValues);
                categoryAndPeakValley.setDataPoints(dataPointsList);
                return categoryAndPeakValley;
            }
        }
        
        return null;
    }
    
    /**
     * This method is used to count total no number of values.
     * @param column
     * @return int
     * @throws Exception
     */
    private int getTotalValues(ComputationColumn column) throws Exception
    {
        // Counts distinct raw values of the column by grouping on it with QueryFunction.ACTUAL and
        // no filters, so date group functions and ongoing-date filters play no part; for example,
        // 30 distinct dates within one month count as 30, not 1. Returns 0 when the query data or
        // its rows are null.
        int returnValue = 0;
        
        QueryColumn dimensionQueryCol = new QueryColumn(column, QueryFunction.ACTUAL);
        List<QueryColumn> selectColumns = new ArrayList<>();
        selectColumns.add(dimensionQueryCol);

        List<QueryColumn> groupByColumns = new ArrayList<>();
        groupByColumns.add(dimensionQueryCol);

        QueryData countQueryData = dataProcessor.getQueryData(selectColumns.toArray(new QueryColumn[selectColumns.size()]), groupByColumns.toArray(new QueryColumn[groupByColumns.size()]), null, null, null, null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
        if (countQueryData != null)
        {
            QueryRowData[] rowData = countQueryData.getSQLRowData();
            if (rowData != null)
            {
                returnValue = rowData.length;
            }
        }
        
        return returnValue;
    }
    
    /**
     * This function take arguments query data, queryColumn ,index and then return particular data.
     * @param queryData
     * @param queryColumn
     * @param index
     * @return 
     */
    private String getData(QueryData queryData, QueryColumn queryColumn, int index)
    {
        // Returns the string in row index under the column's DB alias name, or null when there is
        // no query data, no rows, or index is past the last row; the QueryColumn must match one
        // used to build the query for the alias to be found.
        String data = null;
        if(queryData != null)
        {
            QueryRowData[] dateRowData = queryData.getSQLRowData();
            if (dateRowData != null && dateRowData.length > 0 && index < dateRowData.length)
            {
                String colName = queryColumn.getDBAliasColName();
                CellInfo cellinfo1 = dateRowData[index].getData(colName);
                data = cellinfo1.getValue();
            }
        }
        return data;
    }
    
     /**
      * This function have purpose of the get data of single value and return it as data.
      * @param queryData
      * @param queryColumn
      * @return data
      */
    private String getData(QueryData queryData, QueryColumn queryColumn)
    {
        // Unlike the indexed overload, this reads a value only when the result has exactly one
        // row; zero or several rows give null.
        String data = null;
        if(queryData != null)
        {
            QueryRowData[] dateRowData = queryData.getSQLRowData();
            if (dateRowData != null && dateRowData.length == 1)
            {
                data = dateRowData[0].getData(queryColumn.getDBAliasColName()).getValue();
            }
        }
        return data;
    }
    
    /**
     * This method finds the extreme measure value and collects the values that are not to be considered.
     * @param targetMeasure
     * @param targetDimension
     * @param orderByColumn
     * @param sortType
     * @param whereFilters
     * @param unAccountedValues
     * @return extremeValue
     * @throws Exception
     */
    private String getExtremeValue(QueryColumn targetMeasure, QueryColumn targetDimension, QueryColumn orderByColumn, Sort sortType,  List<FilterColumn> whereFilters, List<String> unAccountedValues) throws Exception
    {  
        // The retry cap is the distinct raw value count of the dimension's underlying column, so a
        // search makes at most that many getValueNth calls, and exactly one when the count is 0 or
        // 1.
        int noOfValues  = getTotalValues(targetDimension.getComputationColumn());
        int k           = 1;
        //Safe counter: stop after as many tries as there are dimension values
        int safeCounter = noOfValues;   
        
        String extremeCategory= null;
        String extremeValue=null;
        QueryData extremeQueryData = null;
        
        // Keeps ranking deeper, raising k by one each round, until a round ends with a non-null
        // category.
        while(extremeCategory==null)
        {
            // From the second round on, the previous round found no category; its measure value is
            // recorded as unaccounted, but the single-row getData returns null unless that result
            // had exactly one row, and the null is then added as an entry.
            if (extremeCategory == null && extremeQueryData != null)
            {
                String meaValue = getData(extremeQueryData, targetMeasure);
                unAccountedValues.add(meaValue);
            }

            // Asks for the k-th ranked value under the given where filters, with a freshly built
            // config; k starts at 1 for the extreme itself.
            extremeQueryData = dataProcessor.getValueNth(targetMeasure, targetDimension, orderByColumn, sortType, k, whereFilters.toArray(new FilterColumn[whereFilters.size()]), ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
            
            // Rows 0 to k-1 are scanned and the first with both a category and a value ends the
            // scan; if none has both, the variables keep the last row's values, and a non-null
            // category there still ends the while loop.
            for (int index = 0; index < k; index++)
            {
                extremeCategory = getData(extremeQueryData, targetDimension, index);
                extremeValue = getData(extremeQueryData, targetMeasure, index);
                if(!(extremeCategory == null || extremeValue == null))
                {
                    break;
                }
            }            
            
            //Increment k for getting the next nth value
            k++;
            // Example: with 3 distinct values and no category ever found, rounds run with k = 1,
            // 2, 3 while safeCounter drops to 2, 1, 0, and the loop stops after the third.
            safeCounter--;
            if(safeCounter <= 0)
            {
                break;
            }
        }
        // Returns the summed measure as a string, possibly null, not the category; callers query
        // again for categories by this value.
        return extremeValue;
    }
        
    /**
     * This method is used to find peak and valley and returns its values.
     * @param measure
     * @return peakValley
     * @throws Exception
     */
    public PeakValley getPeakValley(ComputationMeasure measure) throws Exception
    {
        LOGGER.log(Level.INFO, "PeakValley Engine : getPeakValley() call");
        
        List<QueryColumn> selectColList = new ArrayList<>();
        
        // MIN, MAX and AVG run ungrouped over the whole measure in one query with no filters, so
        // ongoing-date exclusion is not applied here even though the result reports the exclusion
        // flag.
        QueryColumn minMeaCol = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.MIN));
        QueryColumn maxMeaCol = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.MAX));
        QueryColumn avgMeaCol = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.AVG));
            
        selectColList.add(minMeaCol);
        selectColList.add(maxMeaCol);
        selectColList.add(avgMeaCol);

        PeakValley peakValley;
        String minValue = null;
        String maxValue = null;
        String avgValue = null;
        QueryData qryData = dataProcessor.getQueryData(selectColList.toArray(new QueryColumn[selectColList.size()]), null, null, null, null, null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
        
        LOGGER.log(Level.INFO, "PeakValley Engine : getPeakValley() queryData successful");
        
        if (qryData != null)
        {
            QueryRowData[] qryRowDataArr = qryData.getSQLRowData();
            // Without grouping one row is expected; null data or any other row count gives a null
            // return, while a missing cell only leaves that value null.
            if (qryRowDataArr != null && qryRowDataArr.length == 1)
            {
                QueryRowData qryRowData = qryRowDataArr[0];
                CellInfo minCellInfo = qryRowData.getData(minMeaCol.getDBAliasColName());
                CellInfo maxCellInfo = qryRowData.getData(maxMeaCol.getDBAliasColName());
                CellInfo avgCellInfo = qryRowData.getData(avgMeaCol.getDBAliasColName());

                if (minCellInfo != null)
                {
                    minValue = minCellInfo.getValue();
                }

                if (maxCellInfo != null)
                {
                    maxValue = maxCellInfo.getValue();
                }

                if (avgCellInfo != null)
                {
                    avgValue = avgCellInfo.getValue();
                }

                peakValley = new PeakValley(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null), minValue, maxValue);
                peakValley.setAvgValue(avgValue);
                return peakValley;
            }
        }
        
        return null;
    }
    
    /**
     * This method is returning the peak and valley for category.
     * @param measure
     * @param dateCol
     * @param groupDimension
     * @param dateDimension
     * @param categoryConfiguration
     * @return CategoryPeakValley
     * @throws NLPException
     * @throws Exception 
     */
    public CategoryPeakValley getPeakValley(ComputationMeasure measure, ComputationDimension dateCol, ComputationDimension groupDimension, ComputationDimension dateDimension, CategoryConfiguration categoryConfiguration) throws NLPException, Exception
    {
        // Builds one PeakValley per category value, each holding the extremes of the measure
        // summed per dateCol group within that category, and wraps them in a CategoryPeakValley
        // keyed by category value.
        LOGGER.log(Level.INFO, "PeakValley Engine : CategoryPeakValley getPeakValley() call");
        
        //Get the category values; nothing can be computed without them
        String[] nonDateVals = categoryConfiguration.getCategoryValues();
        
        // A null array returns at once; an empty array skips the loop, still runs the overall
        // data-point query, and then returns null because the map stays empty.
        if(nonDateVals == null)
        {
            return null;
        }
        //Here the user expectations is to get peaks and valley for given category dimension.
        //For example: Category Dimension= Year, Category Dimension Value=2017, DateDimension= Month
        //Group Dimension= Area and Measure = Sales, the expectations is to get peaks and valley after summing 
        //the Sales for each and every month
        //Note: Here is the difference between getSum and getPeakValley for category
        //for example: Area=Pune and Year=2017, the peak for category as 1000 belongs to one Area and 
        //the valley for category as 500 belongs to other Area. In this case SumEngine takes care of it and would
        //return Sum as 1500 but peak and valley would be returned as null as the peak and valley could not found 
        //for category.
        
        ComputationDimension categoryDimension =null;
        // The configured category dimension wins and groupDimension is the fallback;
        // groupDimension is still passed to SumEngine below whichever is chosen.
        if(categoryConfiguration.getCategoryDimension()!= null)
        {
            categoryDimension = categoryConfiguration.getCategoryDimension();
        }
        else
        {
            categoryDimension =groupDimension;
        }
        
        // Only category values for which both extremes and their dates were found get an entry;
        // others are left out rather than mapped to null.
        Map<String,PeakValley> categoryPeakValleyMap = new HashMap<>();
        //Iterate for each value given by the category and find the peak and valley
        for(String enumVal : nonDateVals)
        {
            FilterColumn<String> filterColumn = null;
            
            // A DATE category dimension is compared through its date group functions, so enumVal
            // is matched against the grouped value, not the raw date.
            if(categoryDimension.getColumnType() == ColumnType.DATE)
            {
                QueryFunction[] dateFunctions = SQLiteUtil.getDateGrpFunctions(categoryDimension, QueryFunction.ACTUAL); 
                filterColumn = new FilterColumn<>(categoryDimension, FilterType.EQUAL, dateFunctions);
                
            }
            else
            {
                filterColumn = new FilterColumn<>(categoryDimension, FilterType.EQUAL, QueryFunction.ACTUAL);
            }
            filterColumn.addFilterData(enumVal);
            
            // Starts with only the category filter; ongoing-date filters are appended to this same
            // list further down, after the data points have been fetched.
            List<FilterColumn> whereFilterColumns = new ArrayList<>();
            whereFilterColumns.add(filterColumn);
            
            // measQryCol and dimensionQueryCol are rebuilt on each pass although they depend only
            // on measure and dateCol.
            QueryColumn measQryCol = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
            QueryColumn dimensionQueryCol = null;

            if (dateCol.getColumnType() == ColumnType.DATE)
            {
                QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol, QueryFunction.ACTUAL);
                dimensionQueryCol = new QueryColumn(dateCol, dateFuns);
            }
            else
            {
                dimensionQueryCol = new QueryColumn(dateCol, QueryFunction.ACTUAL);
            }
            
            //List containing dimension and measure. Dimension labels are at index 
            //0 and measure label as values at index 1
            List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = null;
            
            // Per-category data points use only the category filter; on failure dataPointsList
            // stays null and that null is what the PeakValley receives.
            try
            {
                QueryColumn[] selectColumns = new QueryColumn[]
                {
                    dimensionQueryCol, measQryCol
                };
                QueryColumn[] groupByColumns = new QueryColumn[]
                {
                    dimensionQueryCol
                };
                InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig)ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
                dataProcessorConfig.setFormatDateColumn(false);
                QueryData allData = dataProcessor.getQueryData(selectColumns, groupByColumns, 1, Sort.ASCENDING, whereFilterColumns.toArray(new FilterColumn[0]), null, null, dataProcessorConfig);
                ComputationColumn[] dataPointsCols = new ComputationColumn[]{dateCol, measure};
                List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQryCol, dimensionQueryCol, cNEngineConfiguration);
                dataPointsList = new ArrayList<>();
                dataPointsList.add(new ComputationPair<>(dataPointsCols, dataPointsVals));
            }
            catch (Exception e)
            {
                LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
            }  
        
            // Counts distinct raw dateCol values over the whole data, not just this category, so a
            // category with one date still passes when others add dates; fewer than two values
            // skips the category.
            int noOfVals = getTotalValues(dateCol);
            if (noOfVals >= 2)
            {
                List<String> minCategories = new ArrayList<>();
                List<String> maxCategories = new ArrayList<>();

                InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig)ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);  
                QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(groupDimension, QueryFunction.ACTUAL);
                new QueryColumn(dateCol, dateFuns);

                boolean ongDateEqualsLatestDT = false;
                String ongoingDateValue = null;
                // Unlike getCategoryPeakValley, no date dimension is needed: the exclusion filter
                // is built from dateCol and appended to whereFilterColumns, so it affects the
                // extreme searches and date queries but not the data points above or the date
                // count below.
                if (cNEngineConfiguration.isOngDateExcluded())
                {
                    ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateCol, dataProcessor, whereFilterColumns, dataProcessorConfig);
                    ongoingDateValue = ongDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateCol.getFunction(), cNEngineConfiguration.getTimeZone()) : null;
                }
                OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT, cNEngineConfiguration.isOngDateExcluded(), ongoingDateValue);  
                PeakValley peakValley;

                // Fresh lists are passed, so values skipped by the extreme searches are discarded
                // and not reported for per-category results.
                String minValue = getExtremeValue(measQryCol, dimensionQueryCol, measQryCol, Sort.ASCENDING, whereFilterColumns, new ArrayList<>());
                String maxValue = getExtremeValue(measQryCol, dimensionQueryCol, measQryCol, Sort.DESCENDING, whereFilterColumns, new ArrayList<>());           
                if (minValue != null && maxValue != null)
                {
                    FilterColumn minValFilterCol = new FilterColumn (measure, FilterType.EQUAL, QueryFunction.SUM);
                    minValFilterCol.addFilterData(minValue);
                    FilterColumn minValFilter[] = new FilterColumn[] {minValFilterCol};

                    FilterColumn maxValFilterCol = new FilterColumn (measure, FilterType.EQUAL, QueryFunction.SUM);
                    maxValFilterCol.addFilterData(maxValue);
                    FilterColumn maxValFilter[] = new FilterColumn[] {maxValFilterCol};

                    QueryColumn selectColumns[] = new QueryColumn[] {dimensionQueryCol};

                    QueryColumn groupByColumns[] = new QueryColumn[] {dimensionQueryCol};

                    // Here the groups are dateCol values inside one category, so the matches are
                    // stored as min and max dates.
                    QueryData minCategoryQD = dataProcessor.getQueryData(selectColumns, groupByColumns, null, null, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), minValFilter, null, dataProcessorConfig);
                    QueryRowData minRowData[] = minCategoryQD.getSQLRowData();
                    for (int index=0; index < minRowData.length; index++)
                    {
                        String minCategory = getData(minCategoryQD, dimensionQueryCol, index);
                        if(minCategory != null)
                        {
                            minCategories.add(minCategory);
                        }
                    }

                    QueryData maxCategoryQD = dataProcessor.getQueryData(selectColumns, groupByColumns, null, null, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), maxValFilter, null, dataProcessorConfig);
                    QueryRowData maxRowData[] = maxCategoryQD.getSQLRowData();
                    for (int index = 0; index < maxRowData.length; index++)
                    {
                        String maxCategory = getData(maxCategoryQD, dimensionQueryCol, index);
                        if(maxCategory != null)
                        {
                            maxCategories.add(maxCategory);
                        }
                    }

                    if(minCategories.size() > 0 && maxCategories.size() > 0)
                    {
                        peakValley = new PeakValley(meta, ongoingDateDetails,minValue, maxValue);
                        peakValley.setMaxDates(maxCategories);
                        peakValley.setMinDates(minCategories);
                        peakValley.setDataPoints(dataPointsList);

                        // getSum is computed for the whole category configuration and only the
                        // entry for enumVal is read; a new SumEngine and a full sum run on each
                        // loop pass.
                        SumEngine sumEngine = new SumEngine(meta, dataProcessor, cNEngineConfiguration, cEDataOperator, cEDataCache, null, null);
                        CategoryAggregate categoryAggregate = sumEngine.getSum(measure, dateCol, groupDimension, categoryConfiguration);

                        if(categoryAggregate != null)
                        {
                            //Get the sum for the category
                            Double sum = categoryAggregate.getCategoryAggregateMap().get(enumVal).getSum();
                            //Get the no of unique dates for category
                            if(sum != null)
                            {
                                List<QueryColumn> selectColList         = new ArrayList<>();
                                List<QueryColumn> groupByColList        = new ArrayList<>();

                                QueryColumn dimensionQueryColumn1 = new QueryColumn(dateCol, QueryFunction.ACTUAL);
                                selectColList.add(dimensionQueryColumn1);
                                groupByColList.add(dimensionQueryColumn1);

                                FilterColumn whereFilterColumns1[] = new FilterColumn[]{filterColumn};

                                // The denominator is the count of distinct raw dateCol values
                                // under the category filter alone, so ongoing-date exclusion does
                                // not reduce it.
                                QueryData queryData = dataProcessor.getQueryData(selectColList.toArray(new QueryColumn[selectColList.size()]), groupByColList.toArray(new QueryColumn[groupByColList.size()]), 1, Sort.ASCENDING, whereFilterColumns1, null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));

                                // Example: a sum of 1200.0 over 12 distinct dates gives 100.0. The
                                // Double division does not throw, so a zero row count yields
                                // Infinity or NaN.
                                Double avgVal = sum / queryData.getSQLRowData().length;
                               peakValley.setAvgValue(String.valueOf(avgVal));
                            }
                        }                    

                        // Stored even when no sum was available, in which case setAvgValue was
                        // never called on it.
                        categoryPeakValleyMap.put(enumVal, peakValley);
                    }
                }
            }
        }
        
        // After the loop, overall data points are built over dateCol with no filters, covering
        // every category; they attach to the wrapper, while each PeakValley keeps its own
        // category-filtered set.
        QueryColumn measQryCol = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
        QueryColumn dimensionQueryCol = null;

        if (dateCol.getColumnType() == ColumnType.DATE)
        {
            QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol, QueryFunction.ACTUAL);
            dimensionQueryCol = new QueryColumn(dateCol, dateFuns);
        }
        else
        {
            dimensionQueryCol = new QueryColumn(dateCol, QueryFunction.ACTUAL);
        }
        //List containing dimension and measure. Dimension labels are at index 
        //0 and measure label as values at index 1
        List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
        
        try
        {
            QueryColumn[] selectColumns = new QueryColumn[]
            {
                dimensionQueryCol, measQryCol
            };
            QueryColumn[] groupByColumns = new QueryColumn[]
            {
                dimensionQueryCol
            };
            InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
            dataProcessorConfig.setFormatDateColumn(false);
            QueryData allData = dataProcessor.getQueryData(selectColumns, groupByColumns, 1, Sort.ASCENDING, null, null, null, dataProcessorConfig);
            ComputationColumn[] dataPointsCols = new ComputationColumn[]
            {
                dateCol, measure
            };
            List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQryCol, dimensionQueryCol, cNEngineConfiguration);
            dataPointsList.add(new ComputationPair<>(dataPointsCols, dataPointsVals));
        }
        catch (Exception e)
        {
            // As in the loop, a failure here is only logged and the wrapper gets an empty
            // data-point list.
            LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
        }

        // An empty map, from no values or no value passing every check, gives null even when the
        // overall data points were built.
        if(categoryPeakValleyMap.size()>0)
        {
            // The wrapper's ongoing details are fixed at false and null; per-category ongoing-date
            // information lives in each PeakValley.
            CategoryPeakValley categoryPeakValley = new CategoryPeakValley(meta,new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null),categoryPeakValleyMap);
            categoryPeakValley.setDataPoints(dataPointsList);
            return categoryPeakValley;
        }
        return null;
    } 
}
