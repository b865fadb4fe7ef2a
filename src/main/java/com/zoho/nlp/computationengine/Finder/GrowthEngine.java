/*
 * Computes growth figures for a summed measure over a date dimension. It covers period-over-period
 * growth per date bucket, the same growth split by category values, growth across trailing time
 * frames, and the dates or category-date pairs with the largest rises and falls. Each public
 * method builds QueryColumn objects for the aggregated measure and the grouped date, then queries
 * the processor, cast to CEInmemoryDataProcessor where a growth query is needed. It reads fixed
 * growth columns from each row and packs them into Growth, CategoryGrowth or TimeOverTimeGrowth
 * objects. Most of these results also carry a chart series from a second ascending query, and a
 * failure there is only logged.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.CategoryTimeOverTimeGrowth;
import com.zoho.nlp.computationengine.Growth;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.TimeFrameGrowth;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.computationengine.configuration.TimeFrameConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.CEInmemoryDataProcessor;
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
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GrowthEngine
{
    /**
     * Passed unchanged into every result object and into each
     * ComputationUtil.getDataProcessorConfig lookup.
     */
    private final Meta meta;
    
    /**
     * Runs every query; methods needing growth-specific queries cast it to
     * CEInmemoryDataProcessor, so another implementation fails with ClassCastException at that
     * cast.
     */
    private final CEDataProcessor dataProcessor;
    
    /**
     * Supplies the growth period, the order-by column, the time-frame settings and whether gaps
     * between date buckets are tolerated (considerDiscontinuousDateValues).
     */
    private final GrowthConfiguration timeOverTimeGrowthConfiguration;
    
    /**
     * Read for the time zone used in date arithmetic and for whether the ongoing date is excluded
     * from queries.
     */
    private final CEConfiguration cNEngineConfiguration;
    
    private final CEDataOperator cEDataOperator;
    
    private final CEInmemoryDataCache cEDataCache;

    private static final Logger LOGGER = Logger.getLogger(GrowthEngine.class.getName());
    /**
     * Null, so a row whose measure cell is null gets a null measure in getTimeFrameGrowth and is
     * then skipped there.
     */
    private static final Double DEFAULT_MEASURE_VALUE = null;
    
    public GrowthEngine(Meta meta, CEDataProcessor dataProcessor, GrowthConfiguration timeOverTimeGrowthConfiguration, CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache)
    {
        this.meta = meta;
        this.dataProcessor = dataProcessor;
        this.timeOverTimeGrowthConfiguration = timeOverTimeGrowthConfiguration;
        this.cNEngineConfiguration = cNEngineConfiguration;
        this.cEDataOperator = cEDataOperator;
        this.cEDataCache = cEDataCache;
    }
    
    
    /**
     * Returns the growth of the summed measure from each date bucket to an earlier one, keyed by
     * bucket value in row order. It returns null when the period does not fit the dimension's date
     * function or no rows come back. TIME_FRAME periods are handed to getTimeFrameGrowth. Growth
     * fractions are scaled to percent, and unless discontinuous dates are allowed, a bucket whose
     * immediate predecessor is absent has its growth cleared.
     */
    public TimeOverTimeGrowth getTimeOverTimeGrowth(ComputationMeasure measure, ComputationDimension dimension) throws Exception
    {
        LOGGER.log(Level.INFO, "Growth Engine : getTimeOverTimeGrowth() call");
        QueryColumn measQryCol = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
        QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dimension, QueryFunction.ACTUAL);
        QueryColumn dateQryCol = new QueryColumn(dimension, dateFuns);
        GrowthConfiguration.Period period = timeOverTimeGrowthConfiguration.getPeriod();
        // The cast comes before the period switch, so even the TIME_FRAME path needs an in-memory
        // processor.
        CEInmemoryDataProcessor inmemoryDataProcessor = (CEInmemoryDataProcessor)dataProcessor;
        QueryData queryData = null;
        GrowthConfiguration.OrderBy orderCol = timeOverTimeGrowthConfiguration.getOrderBy();
        // For YEAR, the step count handed to the processor is how many buckets of the dimension's
        // date function make up a year: 4 quarters, 12 months, 52 weeks, 365 days or 1 year. Every
        // other period needs a date function of the same size and uses a step of 1. Pairings not
        // listed, such as a MONTH period on a week dimension, leave queryData null and the method
        // returns null.
        switch (period) 
        {
            case YEAR:
                if (dimension.getFunction().equals(Function.ABS_QUARTER)) 
                {
                    queryData = inmemoryDataProcessor.getTimeOverTimeGrowth(measQryCol, dateQryCol, orderCol, 4, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                } 
                else if (dimension.getFunction().equals(Function.ABS_MONTH)) 
                {
                    queryData = inmemoryDataProcessor.getTimeOverTimeGrowth(measQryCol, dateQryCol, orderCol, 12, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                } 
                else if (dimension.getFunction().equals(Function.ABS_WEEK)) 
                {
                    queryData = inmemoryDataProcessor.getTimeOverTimeGrowth(measQryCol, dateQryCol, orderCol, 52, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                } 
                else if (dimension.getFunction().equals(Function.FULLDATE)) 
                {
                    queryData = inmemoryDataProcessor.getTimeOverTimeGrowth(measQryCol, dateQryCol, orderCol, 365, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                } 
                else if (dimension.getFunction().equals(Function.YEAR)) 
                {
                    queryData = inmemoryDataProcessor.getTimeOverTimeGrowth(measQryCol, dateQryCol, orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                }
                break;
            case QUARTER:
                if (dimension.getFunction().equals(Function.ABS_QUARTER)) 
                {
                    queryData = inmemoryDataProcessor.getTimeOverTimeGrowth(measQryCol, dateQryCol, orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                } 
                break;
            case MONTH:
                if (dimension.getFunction().equals(Function.ABS_MONTH)) 
                {
                    queryData = inmemoryDataProcessor.getTimeOverTimeGrowth(measQryCol, dateQryCol, orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                } 
                break;
            case WEEK:
                if (dimension.getFunction().equals(Function.ABS_WEEK)) 
                {
                    queryData = inmemoryDataProcessor.getTimeOverTimeGrowth(measQryCol, dateQryCol, orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                } 
                break;
            case DAY:
                if (dimension.getFunction().equals(Function.FULLDATE)) 
                {
                    queryData = inmemoryDataProcessor.getTimeOverTimeGrowth(measQryCol, dateQryCol, orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                }
                break;
            case HOUR:
                if (dimension.getFunction().equals(Function.ABS_HOUR)) 
                {
                    queryData = inmemoryDataProcessor.getTimeOverTimeGrowth(measQryCol, dateQryCol, orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                } 
                break;
            // Returns early, so the growth map and data-point steps below never run for
            // TIME_FRAME; without a time frame configuration the result is null.
            case TIME_FRAME:
                if(timeOverTimeGrowthConfiguration.getTimeFrameConfiguration() != null)
                {
                    return getTimeFrameGrowth(dimension, measure, timeOverTimeGrowthConfiguration.getTimeFrameConfiguration());
                }
                else
                {
                    return null;
                }
        }
        if (queryData == null)
        {
            return null;
        }
        LOGGER.log(Level.INFO, "Growth Engine : getTimeOverTimeGrowth() queryData successful");
        // Insertion order keeps the processor's row order, and a repeated bucket value overwrites
        // the earlier entry.
        Map<String, ComputationPair<String, String>> categoryGrowthMap = new LinkedHashMap<>();
        QueryRowData[] qr = queryData.getSQLRowData();
        String category = null;
        String meaVal =  null;
        String growthPer = null;
        for (int i = 0; i < qr.length; i++) 
        {
            QueryRowData queryRowData = qr[i];
            // Each row gives the bucket value used as the key, the aggregated measure and the
            // growth fraction, all read as strings through the columns' alias names.
            category = queryRowData.getData(dateQryCol.getDBAliasColName()).getValue();
            meaVal = queryRowData.getData(measQryCol.getDBAliasColName()).getValue();
            growthPer = null;
            // The growth cell holds a fraction, so "0.125" becomes "12.5"; the result is a
            // double's string form and can carry binary rounding digits. A null cell stays null
            // instead of being parsed.
            if (queryRowData.getData("growth_per").getValue() != null) 
            {
                growthPer = String.valueOf((Double.parseDouble(queryRowData.getData("growth_per").getValue()) * 100));
            }
            categoryGrowthMap.put(category, new ComputationPair<>(meaVal, growthPer));
        }
        // Runs only after the map is complete because gap detection compares each bucket with its
        // sorted neighbour; it changes the pairs in place.
        preProcessCategoryGrowthMap(categoryGrowthMap, dimension.getFunction());
        List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();    
        // The chart series comes from a separate unfiltered query in ascending order with date
        // formatting turned off. Any failure is logged and leaves dataPointsList empty instead of
        // failing the growth result.
        try 
        {
            QueryColumn[] selectColumns = new QueryColumn[] {dateQryCol,measQryCol};
            QueryColumn[] groupByColumns = new QueryColumn[] { dateQryCol };
            InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
            dataProcessorConfig.setFormatDateColumn(false);
            // Grouped on the date column only, so the series has one point per bucket over the
            // whole data set.
            QueryData allData = dataProcessor.getQueryData(selectColumns, groupByColumns, 1, Sort.ASCENDING, null, null, null, dataProcessorConfig);
            ComputationColumn[] dataPointsCols = new ComputationColumn[] {dateQryCol.getComputationColumn(), measure};
            List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQryCol, dateQryCol, this.cNEngineConfiguration);
            dataPointsList.add(new ComputationPair<>(dataPointsCols, dataPointsVals));
        } 
        catch (Exception e) 
        {
            LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
        }
        // No rows means an empty map and a null result, even if the data points were fetched.
        if (categoryGrowthMap.size() > 0) 
        {
            // This path adds no ongoing-date filter; the details record false for it next to the
            // configuration's exclusion setting.
            TimeOverTimeGrowth timeOverTimeGrowth = new TimeOverTimeGrowth(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null), categoryGrowthMap);
            timeOverTimeGrowth.setDataPoints(dataPointsList);
            return timeOverTimeGrowth;
        }
        return null;
    }
    
    /**
     * Repeats the period-growth query once per configured category value, each time filtered to
     * rows equal to that value. For each value it returns that value's TimeOverTimeGrowth together
     * with the mean of its non-null growth strings. It returns null when no values are configured
     * or the period and date function form no supported pair. Values whose query returns no rows
     * are left out.
     */
    public CategoryTimeOverTimeGrowth getcategoryTimeOverTimeGrowth(ComputationMeasure measure, ComputationDimension dateCol, ComputationDimension groupDimension, CategoryConfiguration categoryConfiguration) throws Exception
    {
        LOGGER.log(Level.INFO, "Growth Engine : getTimeOverTimeGrowth() call");
        QueryColumn measQryCol = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
        QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol, QueryFunction.ACTUAL);
        QueryColumn dateQryCol = new QueryColumn(dateCol, dateFuns);
        GrowthConfiguration.Period period = timeOverTimeGrowthConfiguration.getPeriod();
        CEInmemoryDataProcessor inmemoryDataProcessor = (CEInmemoryDataProcessor)dataProcessor;
        QueryData queryData = null;
        GrowthConfiguration.OrderBy orderCol = timeOverTimeGrowthConfiguration.getOrderBy();
        String[] categoryValues = categoryConfiguration.getCategoryValues();
        if (categoryValues == null)
        {
            return null;
        }
        Map<String, ComputationPair<TimeOverTimeGrowth, String>> categoryTimeOverTimeGrowthMap = new LinkedHashMap<>();
        ComputationDimension categoryDimension = null;
        // A category dimension in the configuration takes precedence; groupDimension is used only
        // when none is set.
        if(categoryConfiguration.getCategoryDimension() != null)
        {
            categoryDimension = categoryConfiguration.getCategoryDimension();
        }
        else
        {
            categoryDimension = groupDimension;
        }
        // Built once and reused for every value; only the filter changes between iterations.
        QueryColumn nonDateQryCol = new QueryColumn(categoryDimension,QueryFunction.ACTUAL);
        for(String enumVal:categoryValues)
        {
            FilterColumn<String> filterColumn = null;
            // A fresh single-value EQUAL filter per iteration, so the value "East" limits that
            // iteration's query to rows whose category is "East".
            filterColumn = new FilterColumn<String>(categoryDimension, FilterType.EQUAL, QueryFunction.ACTUAL);
            filterColumn.addFilterData(enumVal);
            List<FilterColumn> whereFilterColumns = new ArrayList<>();
            whereFilterColumns.add(filterColumn);
            // Same period-to-step mapping as getTimeOverTimeGrowth, but with no HOUR or TIME_FRAME
            // branch, so those periods leave queryData null.
            switch (period) 
            {
                case YEAR:
                    if (dateCol.getFunction().equals(Function.ABS_QUARTER)) 
                    {
                        queryData = inmemoryDataProcessor.getCategoryTimeOverTimeGrowth(measQryCol, dateQryCol, nonDateQryCol, whereFilterColumns.toArray(new FilterColumn[0]), orderCol, 4, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                    } 
                    else if (dateCol.getFunction().equals(Function.ABS_MONTH)) 
                    {
                        queryData = inmemoryDataProcessor.getCategoryTimeOverTimeGrowth(measQryCol, dateQryCol, nonDateQryCol, whereFilterColumns.toArray(new FilterColumn[0]), orderCol, 12, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                    } 
                    else if (dateCol.getFunction().equals(Function.ABS_WEEK)) 
                    {
                        queryData = inmemoryDataProcessor.getCategoryTimeOverTimeGrowth(measQryCol, dateQryCol, nonDateQryCol, whereFilterColumns.toArray(new FilterColumn[0]), orderCol, 52, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                    } 
                    else if (dateCol.getFunction().equals(Function.FULLDATE)) 
                    {
                        queryData = inmemoryDataProcessor.getCategoryTimeOverTimeGrowth(measQryCol, dateQryCol, nonDateQryCol, whereFilterColumns.toArray(new FilterColumn[0]), orderCol, 365, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                    } 
                    else if (dateCol.getFunction().equals(Function.YEAR)) 
                    {
                        queryData = inmemoryDataProcessor.getCategoryTimeOverTimeGrowth(measQryCol, dateQryCol, nonDateQryCol, whereFilterColumns.toArray(new FilterColumn[0]), orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                    }
                    break;
                case QUARTER:
                    if (dateCol.getFunction().equals(Function.ABS_QUARTER)) 
                    {
                        queryData = inmemoryDataProcessor.getCategoryTimeOverTimeGrowth(measQryCol, dateQryCol, nonDateQryCol, whereFilterColumns.toArray(new FilterColumn[0]), orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                    } 
                    break;
                case MONTH:
                    if (dateCol.getFunction().equals(Function.ABS_MONTH)) 
                    {
                        queryData = inmemoryDataProcessor.getCategoryTimeOverTimeGrowth(measQryCol, dateQryCol, nonDateQryCol, whereFilterColumns.toArray(new FilterColumn[0]), orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                    } 
                    break;
                case WEEK:
                    if (dateCol.getFunction().equals(Function.ABS_WEEK)) 
                    {
                        queryData = inmemoryDataProcessor.getCategoryTimeOverTimeGrowth(measQryCol, dateQryCol, nonDateQryCol, whereFilterColumns.toArray(new FilterColumn[0]), orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                    } 
                    break;
                case DAY:
                    if (dateCol.getFunction().equals(Function.FULLDATE)) 
                    {
                        queryData = inmemoryDataProcessor.getCategoryTimeOverTimeGrowth(measQryCol, dateQryCol, nonDateQryCol, whereFilterColumns.toArray(new FilterColumn[0]), orderCol, 1, Sort.ASCENDING, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                    }
                    break;
            }
            // Period and date function stay the same across values, so this is null either on the
            // first value or never, and it ends the whole method with null.
            if (queryData == null)
            {
                return null;
            }
            LOGGER.log(Level.INFO, "Growth Engine : getTimeOverTimeGrowth() queryData successful");
            Map<String, ComputationPair<String, String>> categoryGrowthMap = new LinkedHashMap<>();
            QueryRowData[] qr = queryData.getSQLRowData();
            String category = null;
            String meaVal =  null;
            String growthPer = null;
            for (int i = 0; i < qr.length; i++) 
            {
                QueryRowData queryRowData = qr[i];
                category = queryRowData.getData(dateQryCol.getDBAliasColName()).getValue();
                meaVal = queryRowData.getData(measQryCol.getDBAliasColName()).getValue();
                // Unlike getTimeOverTimeGrowth, the growth string is stored as the processor
                // returns it, with no scaling by 100 and no continuity check.
                growthPer = queryRowData.getData("growth_per").getValue();
                categoryGrowthMap.put(category, new ComputationPair<>(meaVal, growthPer));
            }
            List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();    
            // The series query has no category filter, so every value is given the series of the
            // whole data set; a failure is logged and leaves the list empty.
            try 
            {
                QueryColumn[] selectColumns = new QueryColumn[] {dateQryCol,measQryCol};
                QueryColumn[] groupByColumns = new QueryColumn[] { dateQryCol };
                InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
                dataProcessorConfig.setFormatDateColumn(false);
                QueryData allData = dataProcessor.getQueryData(selectColumns, groupByColumns, 1, Sort.ASCENDING, null, null, null, dataProcessorConfig);
                ComputationColumn[] dataPointsCols = new ComputationColumn[] {dateQryCol.getComputationColumn(), measure};
                List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQryCol, dateQryCol, this.cNEngineConfiguration);
                dataPointsList.add(new ComputationPair<>(dataPointsCols, dataPointsVals));
            } 
            catch (Exception e) 
            {
                LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
            }
            if (categoryGrowthMap.size() > 0) 
            {
                TimeOverTimeGrowth timeOverTimeGrowth = new TimeOverTimeGrowth(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null), categoryGrowthMap);
                timeOverTimeGrowth.setDataPoints(dataPointsList);
                // Mean of the non-null growth strings: "10", "20" and null give 30 / 2 = 15.0,
                // stored as "15.0". If every growth is null the division is 0.0 / 0, which yields
                // NaN and is stored as "NaN".
                double sum = 0;
                int size = 0;
                for (Map.Entry<String, ComputationPair<String, String>> entry : categoryGrowthMap.entrySet())
                {
                    if (entry.getValue().getSecond() != null) 
                    {
                        sum = sum + Double.parseDouble(entry.getValue().getSecond());
                        size++;
                    }
                }
                Double averagePctChangeOfCausalValueforOverall = sum / size;
                // Only values with rows are put here, so the map can hold fewer entries than the
                // configured list, in list order.
                categoryTimeOverTimeGrowthMap.put(enumVal, (new ComputationPair<>(timeOverTimeGrowth, String.valueOf(averagePctChangeOfCausalValueforOverall))));          
            }        
        }
        // Always non-null once the loop finishes, even when every value was skipped and the map is
        // empty.
        return new CategoryTimeOverTimeGrowth(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null), categoryTimeOverTimeGrowthMap);
    }
    
    public Map<String, TimeOverTimeGrowth> getCategoryTimeOverTimeGrowthForDateFunction (ComputationMeasure measure,ComputationDimension dateDimension,OutlierConfiguration outlierConfiguration,Integer limit) throws Exception
    {
        List<QueryColumn> selectCols = new ArrayList<>();
        LinkedHashMap<String,TimeOverTimeGrowth> categoryTimeOverTimeGrowthMap = new LinkedHashMap<>();
        OutlierConfiguration.Period period = outlierConfiguration.getPeriod();
        Function computationDateFunction = ComputationUtil.toComputationDateFunction(period);
        com.zoho.nlp.function.Function dateFunction=ComputationUtil.toDateFunction(period);
        QueryColumn dateColumn = new QueryColumn(dateDimension, QueryFunction.ACTUAL);
        QueryColumn measQueryColumn = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure,QueryFunction.SUM));
        selectCols.add(measQueryColumn);
        CEInmemoryDataProcessor inmemoryDataProcessor = (CEInmemoryDataProcessor)dataProcessor;
        QueryData queryData = inmemoryDataProcessor.getExplicitDateFunctionForOutlier(selectCols.get(0), dateColumn,ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache),computationDateFunction);
        QueryRowData[] qr = queryData.getSQLRowData();
        ArrayList<String> measureData = new ArrayList<>();
        ArrayList<String> timeData = new ArrayList<>();
        String category = null;

        for (int i = 0; i < qr.length; i++)
        {
        	Boolean lastData = i == (qr.length-1) ? Boolean.TRUE : Boolean.FALSE;
            QueryRowData queryRowData = qr[i];
            String enumValue = ComputationUtil.getDateNarrationForCategoryCorrelation(queryRowData,dateFunction, computationDateFunction, cNEngineConfiguration.getTimeZone());
            if(category == null)
            {
                category = enumValue;
                addMeasureAndTimeData(measureData, timeData, queryRowData, measQueryColumn, dateColumn);
            }
            else if(category.equals(enumValue) && !lastData)
            {
                addMeasureAndTimeData(measureData, timeData, queryRowData, measQueryColumn, dateColumn);
            }
            else if(!categoryTimeOverTimeGrowthMap.containsKey(enumValue))
            {
                if (lastData)
                {
                	addMeasureAndTimeData(measureData, timeData, queryRowData, measQueryColumn, dateColumn);
                }
                if(!lastData)
                {
                    i--;
                    category = null;
                    measureData = new ArrayList<>();
                }
            }
        }
        return null;
    }
    
    /**
     * Adds the row's measure cell to measureData only when it is non-null. It adds the cell named
     * after the date column's function constant to timeData, so the two lists can differ in length
     * when measure cells are null.
     */
    private void addMeasureAndTimeData(ArrayList<String> measureData, ArrayList<String> timeData, QueryRowData queryRowData, QueryColumn measureColumn, QueryColumn dateColumn)
    {
        if(queryRowData.getData(measureColumn.getDBAliasColName()).getValue()!=null)
        {
            measureData.add(queryRowData.getData(measureColumn.getDBAliasColName()).getValue());
        }
        if(dateColumn.getComputationColumn().getFunction().name()!=null)
        {
            timeData.add(queryRowData.getData(dateColumn.getComputationColumn().getFunction().name()).getValue());
        }
    }
    
    /**
     * Compares, for each configured frame length N, the total of the newest N date buckets with
     * the total of the N buckets before them. The results come back in a TimeOverTimeGrowth keyed
     * by frame length. Only SUM, COUNT and ACTUAL measures are accepted; any other returns null.
     * Buckets are read newest first into a list carrying a running total, so each frame total is a
     * single lookup. Unless discontinuous dates are allowed, gaps are padded with placeholder
     * points.
     */
    public TimeOverTimeGrowth getTimeFrameGrowth(ComputationDimension dateDimension,ComputationMeasure measure, TimeFrameConfiguration timeFrameConfiguration) throws Exception
    {
        if(measure.getFunction() != Function.SUM && measure.getFunction() != Function.COUNT && measure.getFunction() != Function.ACTUAL) 
        {
            return null;
        }
        // ACTUAL measures are queried as they are; SUM and COUNT measures both get a SUM column.
        QueryColumn measureQryColumn = measure.getFunction() == Function.ACTUAL ? new QueryColumn(measure, QueryFunction.ACTUAL) : new QueryColumn(measure, QueryFunction.SUM);
        QueryColumn dateQryColumn = new QueryColumn(dateDimension, SQLiteUtil.getDateGrpFunctions(dateDimension, QueryFunction.ACTUAL));
        QueryColumn[] selectColumns = new QueryColumn[]{dateQryColumn, measureQryColumn};
        QueryColumn[] groupByColumns = new QueryColumn[]{dateQryColumn};
        List<FilterColumn> whereFilters = new ArrayList<>();
        boolean ongDateEqualsLatestDT = false;
        String ongoingDateValue = null;
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
        // With ongoing-date exclusion on, the helper appends a filter to whereFilters. Only when
        // its boolean result, kept as ongDateEqualsLatestDT, is true is the current date-time
        // string for the date function kept for the result.
        if (cNEngineConfiguration.isOngDateExcluded() && dateDimension != null)
        {
            ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateDimension, dataProcessor, whereFilters, dataProcessorConfig);
            ongoingDateValue = ongDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateDimension.getFunction(), cNEngineConfiguration.getTimeZone()) : null;
        }
        // Descending order puts the newest bucket at index 0, which the running totals and frame
        // indexes below rely on; reversing the sort would reverse what every frame covers.
        QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByColumns, 1, Sort.DESCENDING, whereFilters.toArray(new FilterColumn[whereFilters.size()]), null, null, dataProcessorConfig);
        QueryRowData[] qr = queryData.getSQLRowData();
        ArrayList<TimeSeriesDataPoint> timeSeriesDataPoints = new ArrayList<>();
        // Used only in the discontinuous branch; the gap-padding branch takes its totals from the
        // last list entry instead.
        Double runningTotal = 0D;
        for (int rowIndex = 0; rowIndex < qr.length; rowIndex++)
        {
            QueryRowData queryRowData = qr[rowIndex];
            String dateValue = queryRowData.getData(dateQryColumn.getDBAliasColName()).getValue();
            String measureValueStr = queryRowData.getData(measureQryColumn.getDBAliasColName()).getValue();
            Double measureValue = measureValueStr != null ? Double.valueOf(measureValueStr) : DEFAULT_MEASURE_VALUE;
            // Rows with a null date or measure are dropped, so they add nothing to the totals. In
            // gap-padding mode, such a bucket becomes a placeholder when buckets exist on both
            // sides of it.
            if (dateValue != null && measureValue != null)
            {
                // Gap-padding mode inserts a placeholder for every absent period so list positions
                // match calendar periods; discontinuous mode just appends, so positions count only
                // buckets that have data.
                if(!timeOverTimeGrowthConfiguration.considerDiscontinuousDateValues())
                {
                    checkAndPopulateMissingValues(timeSeriesDataPoints, dateValue, measureValue, dateDimension.getFunction(), cNEngineConfiguration.getTimeZone());
                }
                else
                {
                    runningTotal = runningTotal + measureValue;
                    TimeSeriesDataPoint timeSeriesDataPoint = new TimeSeriesDataPoint(dateValue, measureValue, runningTotal);
                    timeSeriesDataPoints.add(timeSeriesDataPoint);
                }
            }
        }
        Comparator<String> timeFrameComparator = ComputationUtil.getStringAsIntegerComparator();
        Map<String, TimeFrameGrowth> timeFrameGrowthMap = new TreeMap<>(timeFrameComparator);
        // Each frame length must fit twice into the list: with 7 points, frames up to 3 are
        // computed. The loop stops at the first frame that does not fit, so entries after it are
        // skipped even when smaller.
        Integer[] timeFrames = timeFrameConfiguration.getTimeFrames();
        // Data points are ordered latest first; the target frame covers the first timeFrame points and the previous frame the next timeFrame points
        for(int index = 0; index < timeFrames.length && timeFrames[index] <= timeSeriesDataPoints.size()/2; index++)
        {
            // For N = 3 the target frame is points 0..2 and ends at index 2; the previous frame is
            // points 3..5 and ends at index 5, which is 2 * 2 + 1.
            Integer timeFrame = timeFrames[index];
            int timeFrameIndex = timeFrame-1;
            int previousTimeFrameIndex = timeFrameIndex*2+1;
            TimeSeriesDataPoint targetTimeFrameDataPoint = timeSeriesDataPoints.get(timeFrameIndex);
            TimeSeriesDataPoint previousTimeFrameDataPoint = timeSeriesDataPoints.get(previousTimeFrameIndex);
            // A frame is used only if each boundary point is either a real bucket or a placeholder
            // for which N minus its gap distance exceeds 1. For N = 3 a placeholder at distance 0
            // passes (3 > 1) while one at distance 2 fails (1 > 1 is false). For N = 1 every
            // placeholder fails.
            if((!targetTimeFrameDataPoint.isMissedDataPoint() || timeFrame-targetTimeFrameDataPoint.getMissedDataPointDistance() > 1) && (!previousTimeFrameDataPoint.isMissedDataPoint() ||  timeFrame-previousTimeFrameDataPoint.getMissedDataPointDistance() > 1))
            {
                // Running totals accumulate from the newest bucket, so the difference isolates the
                // older frame. For example, values 10, 20, 30, 40 newest first give totals 10, 30,
                // 60, 100. For N = 2 the target is 30 and the previous frame is 100 - 30 = 70.
                Double targetFrameValue = targetTimeFrameDataPoint.getRunningTotal();
                Double previousFrameValue = previousTimeFrameDataPoint.getRunningTotal() - targetFrameValue;
                // Rounding defaults to 2 decimals and takes the decimal points of the measure's
                // currency, percent or number format when one of those is set.
                int decimalPlaces = 2;
                if(measure.getFormat() != null)
                {
                    if(measure.getFormat() instanceof CurrencyFormat)
                    {
                        decimalPlaces =((CurrencyFormat)measure.getFormat()).getDecimalPoints();
                    }
                    else if(measure.getFormat() instanceof PercentFormat)
                    {
                        decimalPlaces =((PercentFormat)measure.getFormat()).getDecimalPoints();
                    }
                    else if(measure.getFormat() instanceof NumberFormat)
                    {
                        decimalPlaces =((NumberFormat)measure.getFormat()).getDecimalPoints();
                    }
                }
                // Both totals pass through their string form to become the measure's numeric type.
                // They are given to changeInPercent as previous frame first, then target frame,
                // with the chosen decimal places.
                Double changeInPct = GenericArithmeticUtil.changeInPercent(SQLiteUtil.getNumericVal(measureQryColumn, previousFrameValue.toString()), SQLiteUtil.getNumericVal(measureQryColumn, targetFrameValue.toString()), decimalPlaces);
                String changeInPctString = null;
                // A null or infinite result is stored as null instead of a string such as
                // "Infinity".
                if(changeInPct != null && !changeInPct.isInfinite())
                {
                    changeInPctString = changeInPct.toString();
                }
                // Because the list is newest first, a frame starts at its highest index and ends
                // at its lowest. The target frame spans index N-1 to 0 and the previous frame
                // spans 2N-1 to N; placeholder points lend their computed dates here as well.
                String targetFrameStartDate = targetTimeFrameDataPoint.getDateInMS();
                String targetFrameEndDate = timeSeriesDataPoints.get(0).getDateInMS();
                String previousFrameStartDate = previousTimeFrameDataPoint.getDateInMS();
                String previousFrameEndDate = timeSeriesDataPoints.get(timeFrameIndex+1).getDateInMS();
                // A repeated frame length overwrites the earlier entry. Each frame's
                // OngoingDateDetails records false, while the top-level result below carries the
                // real ongoing-date flag and value.
                timeFrameGrowthMap.put(timeFrame.toString(), new TimeFrameGrowth(meta, targetFrameValue.toString(), new ComputationPair<>(targetFrameStartDate, targetFrameEndDate), previousFrameValue.toString(), new ComputationPair<>(previousFrameStartDate, previousFrameEndDate), changeInPctString, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null)));
            }
        }
        // The per-bucket growth map is null for this result; frame results travel in
        // timeFrameGrowthMap instead.
        TimeOverTimeGrowth timeOverTimeGrowth = new TimeOverTimeGrowth(meta, new OngoingDateDetails(ongDateEqualsLatestDT, cNEngineConfiguration.isOngDateExcluded(), ongoingDateValue), null);
        timeOverTimeGrowth.setTimeFrameGrowthMap(timeFrameGrowthMap);
        List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();    
        // The series reuses the same config with date formatting now off and applies none of the
        // ongoing-date filters, so it covers every bucket in ascending order. A failure is logged
        // and leaves the series empty.
        try 
        {
            QueryColumn[] selectColumns1 = new QueryColumn[] {dateQryColumn,measureQryColumn};
            QueryColumn[] groupByColumn1 = new QueryColumn[] { dateQryColumn };
            dataProcessorConfig.setFormatDateColumn(false);
            QueryData allData = dataProcessor.getQueryData(selectColumns1, groupByColumn1, 1, Sort.ASCENDING, null, null, null, dataProcessorConfig);
            ComputationColumn[] dataPointsCols = new ComputationColumn[] {dateQryColumn.getComputationColumn(), measure};
            List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measureQryColumn, dateQryColumn, cNEngineConfiguration);
            dataPointsList.add(new ComputationPair<>(dataPointsCols, dataPointsVals));
        } 
        catch (Exception e) 
        {
            LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
        }
        timeOverTimeGrowth.setDataPoints(dataPointsList);
        return timeOverTimeGrowth;
    }
    
    /**
     * Finds the category-date pairs with the largest rises and falls of the summed measure, but
     * only when the category column has between 1 and 50 distinct values. Otherwise, or when the
     * count cannot be read, it returns null. The distinct count runs before any ongoing-date
     * filter is added, so it covers all rows, while the growth query does get that filter.
     */
    public CategoryGrowth getLargestChange(ComputationMeasure measureCol, ComputationDimension dateColumn,ComputationDimension nonDateColumn, CategoryConfiguration categoryConfiguration) throws Exception
    {
        LOGGER.log(Level.INFO, "Growth Engine : CategoryGrowth getLargestChange() call");
        QueryColumn meaQueryCol = new QueryColumn(measureCol, SQLiteUtil.getAggMeasureFunction(measureCol, QueryFunction.SUM));
        QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateColumn, QueryFunction.ACTUAL);
        QueryColumn dateQueryCol = new QueryColumn(dateColumn, dateFuns);
        QueryColumn nonDateQueryCol = new QueryColumn(nonDateColumn,QueryFunction.ACTUAL);
        getLargestChange(measureCol, dateColumn);
        List<FilterColumn> whereFilterColumns = new ArrayList<FilterColumn>();
        boolean ongDateEqualsLatestDT = false;
        QueryData nonDateQryDCData = null;
        QueryColumn nonDateQryDCCol = new QueryColumn(nonDateColumn, QueryFunction.DISTINCT_COUNT);
        nonDateQryDCData = dataProcessor.getQueryData(new QueryColumn[]
        { nonDateQryDCCol }, null, null, null, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
        // The helper appends to whereFilterColumns, and that list is what the growth query
        // receives below.
        if (cNEngineConfiguration.isOngDateExcluded()) 
        {
            ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateColumn, dataProcessor, whereFilterColumns, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
        }
        LOGGER.log(Level.INFO, "Growth Engine : CategoryGrowth getLargestChange() queryData successful");
        CategoryGrowth growthByCategoryDate = null;
        QueryRowData[] nonDateQryDCRowDataArr = nonDateQryDCData.getSQLRowData();
        // Expects exactly one row holding the distinct count; any other shape falls through to
        // null.
        if (nonDateQryDCRowDataArr != null && nonDateQryDCRowDataArr.length == 1) 
        {
            QueryRowData nonDateQryDCRowData = nonDateQryDCRowDataArr[0];
            CellInfo nonDateQryCellInfo = nonDateQryDCRowData.getCellInfoMap().get(nonDateQryDCCol.getDBAliasColName());
            if (nonDateQryCellInfo != null && nonDateQryCellInfo.getValue() != null)
            {
                String nonDateStrValue = nonDateQryCellInfo.getValue();
                // Integer.parseInt accepts only an integer string. A count of 12 passes the 1..50
                // window; 0 or 51 does not.
                Integer dc = Integer.parseInt(nonDateStrValue);
                if (dc > 0 && dc <= 50)
                {
                    CEInmemoryDataProcessor inmemoryDataProcessor = (CEInmemoryDataProcessor)dataProcessor;
                    QueryData queryData = inmemoryDataProcessor.getLargestChange(meaQueryCol, dateQueryCol, nonDateQueryCol, whereFilterColumns, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
                    // getCategoryGrowth itself returns null when a category configuration exists
                    // but lists no values.
                    return getCategoryGrowth(dateColumn, nonDateColumn,queryData, meaQueryCol,dateQueryCol, nonDateQueryCol, categoryConfiguration);
                }
            }        
        }
        return null;
    }
    
    /**
     * Scans growth rows of the summed measure per date bucket in the processor's row order. It
     * records the largest positive and negative change, both in value and in percent, keeping
     * every tying date together with the date of the row before it. Changes of zero count as
     * neither. Rows that have both a value and a percent also go into a date-to-(value, percent)
     * map.
     */
    public Growth getLargestChange(ComputationMeasure measureCol, ComputationDimension dateColumn) throws Exception 
    {
        LOGGER.log(Level.INFO, "Growth Engine : Growth getLargestChange() call");
        QueryColumn meaQueryCol = new QueryColumn(measureCol, SQLiteUtil.getAggMeasureFunction(measureCol, QueryFunction.SUM));
        QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateColumn,QueryFunction.ACTUAL);
        QueryColumn dateQueryCol = new QueryColumn(dateColumn, dateFuns);
        CEInmemoryDataProcessor inmemoryDataProcessor = (CEInmemoryDataProcessor)dataProcessor;
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
        dataProcessorConfig.setFormatDateColumn(true);
        List<FilterColumn> whereFilterColumns = new ArrayList<>();
        boolean ongDateEqualsLatestDT = false;
        // When ongoing dates are excluded, a filter is added before the growth query and the
        // helper's boolean result is reported through setOngDateNeglected.
        if(cNEngineConfiguration.isOngDateExcluded())
        {
            ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateColumn, dataProcessor, whereFilterColumns, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
        }
        QueryData queryData = inmemoryDataProcessor.getLargestChange(meaQueryCol, dateQueryCol, null, whereFilterColumns, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
        LOGGER.log(Level.INFO, "Growth Engine : Growth getLargestChange() queryData successful");
        QueryRowData[] qr = queryData.getSQLRowData();
        String date = null;
        String meaVal = null;
        String diffValueStr = null;
        String growthPct = null;
        String prevDate = null;
        
        Double diffPct = null;
        Numeric diffValue = null;
        
        Set<String> largestPositiveChangeInValueDate = new LinkedHashSet<>();
        Set<String> largestPositiveChangeInPctDate = new LinkedHashSet<>();
        Set<String> largestPositiveChangeInValuePrevDate = new LinkedHashSet<>();
        Set<String> largestPositiveChangeInPctPrevDate = new LinkedHashSet<>();
        Numeric largestPositiveChangeInValue = null;
        Double largestPositiveChangeInPct = null;
        
        Set<String> largestNegativeChangeInValueDate = new HashSet<>();
        Set<String> largestNegativeChangeInPctDate = new HashSet<>();
        Set<String> largestNegativeChangeInValuePrevDate = new HashSet<>();
        Set<String> largestNegativeChangeInPctPrevDate = new HashSet<>();
        Numeric largestNegativeChangeInValue = null;
        Double largestNegativeChangeInPct = null;
        
        Map<String,ComputationPair<Numeric, Double>> dateVSCatVSGrowth= new LinkedHashMap<>();
        for (int i = 0; i < qr.length; i++) 
        {
            QueryRowData queryRowData = qr[i];
            
            date = (queryRowData.getData(dateQueryCol.getDBAliasColName())).getValue();
            meaVal = (queryRowData.getData(meaQueryCol.getDBAliasColName())).getValue();
            // The processor returns the change in value and in percent under these fixed column
            // labels; a null label value skips the matching branch below.
            diffValueStr = (queryRowData.getData("ZIA_Growth_Value_Label")).getValue();
            growthPct = (queryRowData.getData("ZIA_Growth_Pct_Label")).getValue();
            
            // The first row leaves prevDate null, so a change recorded on it stores null as its
            // previous date.
            if (i != 0) 
            {
                QueryRowData previousQD = qr[i - 1];
                prevDate = (previousQD.getData(dateQueryCol.getDBAliasColName())).getValue();
            }
            diffPct = null;
            if(growthPct != null) 
            {
                diffPct = Double.parseDouble(growthPct);
            }
            // The first positive change sets the maximum, a strictly larger one replaces both date
            // sets with new ones, and the == branch adds to the current sets. Negatives mirror
            // this with the most negative change. Changes 5, 8, -2, -7 leave 8 as the positive
            // extreme and -7 as the negative one.
            if(diffValueStr != null) 
            {
                diffValue = SQLiteUtil.getNumericVal(meaQueryCol, diffValueStr);
                int sign = diffValue.signum();
                if (sign == 1) 
                {
                    if (largestPositiveChangeInValue == null) 
                    {
                        largestPositiveChangeInValueDate.add(date);
                        largestPositiveChangeInValuePrevDate.add(prevDate);
                        largestPositiveChangeInValue = diffValue;
                    } 
                    else if (diffValue == largestPositiveChangeInValue) 
                    {
                        largestPositiveChangeInValueDate.add(date);
                        largestPositiveChangeInValuePrevDate.add(prevDate);
                    } 
                    else if (GenericArithmeticUtil.compareTo(diffValue, largestPositiveChangeInValue) > 0) 
                    {
                        largestPositiveChangeInValueDate = new LinkedHashSet<>();
                        largestPositiveChangeInValuePrevDate = new LinkedHashSet<>();
                        largestPositiveChangeInValueDate.add(date);
                        largestPositiveChangeInValuePrevDate.add(prevDate);
                        largestPositiveChangeInValue = diffValue;
                    }
                } 
                else if (sign == -1) 
                {
                    if (largestNegativeChangeInValue == null) 
                    {
                        largestNegativeChangeInValueDate.add(date);
                        largestNegativeChangeInValuePrevDate.add(prevDate);
                        largestNegativeChangeInValue = diffValue;
                    } 
                    else if (diffValue == largestNegativeChangeInValue) 
                    {
                        largestNegativeChangeInValueDate.add(date);
                        largestNegativeChangeInValuePrevDate.add(prevDate);
                    } 
                    else if (GenericArithmeticUtil.compareTo(diffValue, largestNegativeChangeInValue) < 0) 
                    {
                        largestNegativeChangeInValueDate = new LinkedHashSet<>();
                        largestNegativeChangeInValuePrevDate = new LinkedHashSet<>();
                        largestNegativeChangeInValueDate.add(date);
                        largestNegativeChangeInValuePrevDate.add(prevDate);
                        largestNegativeChangeInValue = diffValue;
                    }
                }
            }
            // Percent extremes follow the same rule, with ties found by Double.equals; percents
            // 12.5, 12.5, 3.0 keep 12.5 and both of its dates.
            if(diffPct != null) 
            {
                if (diffPct > 0.0D) 
                {
                    if (largestPositiveChangeInPct == null) 
                    {
                        largestPositiveChangeInPctDate.add(date);
                        largestPositiveChangeInPctPrevDate.add(prevDate);
                        largestPositiveChangeInPct = diffPct;
                    } 
                    else if (diffPct.equals(largestPositiveChangeInPct)) 
                    {
                        largestPositiveChangeInPctDate.add(date);
                        largestPositiveChangeInPctPrevDate.add(prevDate);
                    } 
                    else if (diffPct > largestPositiveChangeInPct) 
                    {
                        largestPositiveChangeInPctDate = new LinkedHashSet<>();
                        largestPositiveChangeInPctPrevDate = new LinkedHashSet<>();
                        largestPositiveChangeInPctDate.add(date);
                        largestPositiveChangeInPctPrevDate.add(prevDate);
                        largestPositiveChangeInPct = diffPct;
                    }
                }
                else if(diffPct < 0.0D) 
                {
                    if (largestNegativeChangeInPct == null) 
                    {
                        largestNegativeChangeInPctDate.add(date);
                        largestNegativeChangeInPctPrevDate.add(prevDate);
                        largestNegativeChangeInPct = diffPct;
                    } 
                    else if (diffPct.equals(largestNegativeChangeInPct)) 
                    {
                        largestNegativeChangeInPctDate.add(date);
                        largestNegativeChangeInPctPrevDate.add(prevDate);
                    } 
                    else if (diffPct < largestNegativeChangeInPct) 
                    {
                        largestNegativeChangeInPctDate = new LinkedHashSet<>();
                        largestNegativeChangeInPctPrevDate = new LinkedHashSet<>();
                        largestNegativeChangeInPctDate.add(date);
                        largestNegativeChangeInPctPrevDate.add(prevDate);
                        largestNegativeChangeInPct = diffPct;
                    }
                }
            }
            // A later row with the same date overwrites the earlier entry.
            if(diffValue != null && diffPct != null) 
            {
                ComputationPair<Numeric, Double> growth = new ComputationPair<>(diffValue, diffPct);
                dateVSCatVSGrowth.put(date, growth);
            }
        }
        
        // OngoingDateDetails records false; the ongoing-date result from the filter step is
        // carried by setOngDateNeglected instead.
        Growth growth = new Growth(meta,new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null));
        growth.setLargestPositiveChangeInValueDate(largestPositiveChangeInValueDate);
        growth.setLargestPositiveChangeInPctDate(largestPositiveChangeInPctDate);
        growth.setLargestPositiveChangeInValuePrevDate(largestPositiveChangeInValuePrevDate);
        growth.setLargestPositiveChangeInPctPrevDate(largestPositiveChangeInPctPrevDate);
        growth.setLargestPositiveChangeInValue(largestPositiveChangeInValue);
        growth.setLargestPositiveChangeInPct(largestPositiveChangeInPct);
        growth.setLargestNegativeChangeInValueDate(largestNegativeChangeInValueDate);
        growth.setLargestNegativeChangeInPctDate(largestNegativeChangeInPctDate);
        growth.setLargestNegativeChangeInValuePrevDate(largestNegativeChangeInValuePrevDate);
        growth.setLargestNegativeChangeInPctPrevDate(largestNegativeChangeInPctPrevDate);
        growth.setLargestNegativeChangeInValue(largestNegativeChangeInValue);
        growth.setLargestNegativeChangeInPct(largestNegativeChangeInPct);
        growth.setDateVSCatVSGrowth(dateVSCatVSGrowth);
        growth.setOngDateNeglected(ongDateEqualsLatestDT);
        return growth;
    }

    /**
     * Turns rows of a category growth query into a CategoryGrowth. Each row holds a date, a
     * category, a measure, a change value and a change percent. The result holds overall extremes
     * as (category, date) pairs, each category's highest and lowest percent with its date, and a
     * date-to-category-to-(value, percent) map. It also holds one chart series per category plus
     * one for all data. It returns null when a configuration is given without category values;
     * with no configuration every category is kept.
     */
    private CategoryGrowth getCategoryGrowth(ComputationDimension dateColumn, ComputationDimension nonDateColumn, QueryData queryData,QueryColumn measureQueryColumn, QueryColumn dateQueryColumn, QueryColumn nonDateQueryColumn, CategoryConfiguration categoryConfiguration) throws Exception 
    {
        QueryRowData[] qr = queryData.getSQLRowData();
        String date = null;
        String meaVal = null;
        String diffValueStr = null;
        String growthPct = null;
        String category = null;
        Double diffPct = null;
        Numeric diffValue = null;
        
        Set<ComputationPair<String, String>> largestPositiveChangeInValueCat = new LinkedHashSet<ComputationPair<String, String>>();
        Set<ComputationPair<String, String>> largestPositiveChangeInPctCat = new LinkedHashSet<ComputationPair<String, String>>();
        Numeric largestPositiveChangeInValue = null;
        Double largestPositiveChangeInPct = null;
        
        Set<ComputationPair<String, String>> largestNegativeChangeInValueCat = new LinkedHashSet<ComputationPair<String, String>>();
        Set<ComputationPair<String, String>> largestNegativeChangeInPctCat = new LinkedHashSet<ComputationPair<String, String>>();
        Numeric largestNegativeChangeInValue = null;
        Double largestNegativeChangeInPct = null;
        
        Map<String, ComputationPair<Double, String>> largestPostiveChangePctCatMap = new LinkedHashMap<>();
        Map<String, ComputationPair<Double, String>> largestNegativeChangePctCatMap = new LinkedHashMap<>();
        
        Map<String, Map<String, ComputationPair<Numeric, Double>>> dateVSCatVSGrowth = new LinkedHashMap<>();
        Map<String, List<ComputationPair<ComputationColumn[], List<List<Object[]>>>>> categoryWiseDataPoints = new HashMap<>();
        
        // Null means no restriction; a non-null set keeps only rows whose category is listed.
        Set<String> allowedCategories = null;
        if (categoryConfiguration != null)
        {
            allowedCategories = new LinkedHashSet<>();
            String[] categoryValues = categoryConfiguration.getCategoryValues();
            if (categoryValues == null)
            {
                return null;
            }
            else
            {
                allowedCategories.addAll(Arrays.asList(categoryValues));
            }
        }
        
        for (int i = 0; i < qr.length; i++) 
        {
            QueryRowData queryRowData = qr[i];
            date = ((queryRowData.getData(dateQueryColumn.getDBAliasColName())).getValue());
            meaVal = ((queryRowData.getData(measureQueryColumn.getDBAliasColName())).getValue());
            category = ((queryRowData.getData(nonDateQueryColumn.getDBAliasColName())).getValue());
            
            if (allowedCategories == null || allowedCategories.contains(category))
            {
                diffValueStr = (queryRowData.getData("ZIA_Growth_Value_Label")).getValue();
                growthPct = (queryRowData.getData("ZIA_Growth_Pct_Label")).getValue();
                diffPct = null;
                if (growthPct != null) 
                {
                    diffPct = Double.parseDouble(growthPct);
                }
                // Rows with a null category skip all bookkeeping, including the per-category data
                // points.
                if(category != null)
                {
                    // Reset per row, so a row with no value change leaves diffValue null and stays
                    // out of dateVSCatVSGrowth.
                    diffValue = null;
                    if (diffValueStr != null)
                    {
                        diffValue = SQLiteUtil.getNumericVal(measureQueryColumn, diffValueStr);
                        ComputationPair<String, String> categoryDatePair = new ComputationPair<String, String>(category, date);
                        
                        int sign = diffValue.signum();
                        // Same extreme tracking as the overall getLargestChange, but the sets hold
                        // (category, date) pairs, so a tie across categories keeps each of them.
                        if (sign == 1)
                        {
                            if (largestPositiveChangeInValue == null)
                            {
                                largestPositiveChangeInValueCat.add(categoryDatePair);
                                largestPositiveChangeInValue = diffValue;
                            }
                            else if (diffValue == largestPositiveChangeInValue)
                            {
                                largestPositiveChangeInValueCat.add(categoryDatePair);
                            }
                            else if (GenericArithmeticUtil.compareTo(diffValue, largestPositiveChangeInValue) > 0)
                            {
                                largestPositiveChangeInValueCat = new LinkedHashSet<ComputationPair<String, String>>();
                                largestPositiveChangeInValueCat.add(categoryDatePair);
                                largestPositiveChangeInValue = diffValue;
                            }
                        }
                        else if (sign == -1)
                        {
                            if (largestNegativeChangeInValue == null)
                            {
                                largestNegativeChangeInValueCat.add(categoryDatePair);
                                largestNegativeChangeInValue = diffValue;
                            }
                            else if (diffValue == largestNegativeChangeInValue)
                            {
                                largestNegativeChangeInValueCat.add(categoryDatePair);
                            }
                            else if (GenericArithmeticUtil.compareTo(diffValue, largestNegativeChangeInValue) < 0)
                            {
                                largestNegativeChangeInValueCat = new LinkedHashSet<ComputationPair<String, String>>();
                                largestNegativeChangeInValueCat.add(categoryDatePair);
                                largestNegativeChangeInValue = diffValue;
                            }
                        }
                    }
                    if (diffPct != null)
                    {
                        if (diffPct > 0.0D)
                        {
                            ComputationPair<String, String> categoryDatePair = new ComputationPair<String, String>(category, date);
                            if (largestPositiveChangeInPct == null)
                            {
                                largestPositiveChangeInPctCat.add(categoryDatePair);
                                largestPositiveChangeInPct = diffPct;
                            }
                            else if (diffPct.equals(largestPositiveChangeInPct))
                            {
                                largestPositiveChangeInPctCat.add(categoryDatePair);
                            }
                            else if (diffPct > largestPositiveChangeInPct)
                            {
                                largestPositiveChangeInPctCat = new LinkedHashSet<ComputationPair<String, String>>();
                                largestPositiveChangeInPctCat.add(categoryDatePair);
                                largestPositiveChangeInPct = diffPct;
                            }
                        }
                        else if (diffPct < 0.0D)
                        {
                            ComputationPair<String, String> categoryDatePair = new ComputationPair<String, String>(category, date);
                            if (largestNegativeChangeInPct == null)
                            {
                                largestNegativeChangeInPctCat.add(categoryDatePair);
                                largestNegativeChangeInPct = diffPct;
                            }
                            else if (diffPct.equals(largestNegativeChangeInPct))
                            {
                                largestNegativeChangeInPctCat.add(categoryDatePair);
                            }
                            else if (diffPct < largestNegativeChangeInPct)
                            {
                                largestNegativeChangeInPctCat = new LinkedHashSet<ComputationPair<String, String>>();
                                largestNegativeChangeInPctCat.add(categoryDatePair);
                                largestNegativeChangeInPct = diffPct;
                            }
                        }
                    }
                    if(diffValue != null && diffPct != null) 
                    {
                        ComputationPair<Numeric, Double> growth = new ComputationPair<Numeric, Double>(diffValue, diffPct);
                        // Nested by date, then by category; each inner map keeps category
                        // insertion order, and a repeated date-category pair overwrites.
                        if(dateVSCatVSGrowth.containsKey(date)) 
                        {
                            Map<String, ComputationPair<Numeric, Double>> categoryVSGrowth = dateVSCatVSGrowth.get(date);
                            categoryVSGrowth.put(category, growth);
                        }
                        else 
                        {
                            Map<String, ComputationPair<Numeric, Double>> categoryVSGrowth = new LinkedHashMap<>();
                            categoryVSGrowth.put(category, growth);
                            dateVSCatVSGrowth.put(date, categoryVSGrowth);
                        }
                    }
                    // largestPostiveChangePctCatMap keeps each category's highest percent and
                    // largestNegativeChangePctCatMap its lowest, whatever their signs, each with
                    // the date of the first row that reached it. Percents 5, -3, 8 for one
                    // category store 8 and -3. A category with the single percent 5 has 5 in both
                    // maps.
                    if (diffPct != null) 
                    {
                        if(largestPostiveChangePctCatMap.containsKey(category)) 
                        {
                            ComputationPair<Double, String> tempLargestChgPctDatePair = largestPostiveChangePctCatMap.get(category);
                            Double pctVal = tempLargestChgPctDatePair.getFirst();
                            if (diffPct > pctVal) 
                            {
                                tempLargestChgPctDatePair = new ComputationPair<>(diffPct, date);
                                largestPostiveChangePctCatMap.put(category, tempLargestChgPctDatePair);
                            }
                        }
                        else 
                        {
                            ComputationPair<Double, String> tempLargestChgPctDatePair = new ComputationPair<>(diffPct, date);
                            largestPostiveChangePctCatMap.put(category, tempLargestChgPctDatePair);
                        }
                        if(largestNegativeChangePctCatMap.containsKey(category)) 
                        {
                            ComputationPair<Double, String> tempLargestChgPctDatePair = largestNegativeChangePctCatMap.get(category);
                            Double pctVal = tempLargestChgPctDatePair.getFirst();
                            if (diffPct < pctVal) 
                            {
                                tempLargestChgPctDatePair = new ComputationPair<>(diffPct, date);
                                largestNegativeChangePctCatMap.put(category, tempLargestChgPctDatePair);
                            }
                        }
                        else
                        {
                            ComputationPair<Double, String> tempLargestChgPctDatePair = new ComputationPair<>(diffPct, date);
                            largestNegativeChangePctCatMap.put(category, tempLargestChgPctDatePair);
                        }
                    }
                    // A category's series is fetched the first time it appears. A failed query is
                    // only logged and leaves no entry, so the next row of that category tries
                    // again.
                    if(!categoryWiseDataPoints.containsKey(category)) 
                    {
                        FilterColumn<String> filterColumn = null;
                        filterColumn = new FilterColumn<>(nonDateColumn, FilterType.EQUAL, QueryFunction.ACTUAL);
                        filterColumn.addFilterData(category);
                        List<FilterColumn> whereFilterColumns = new ArrayList<FilterColumn>();
                        whereFilterColumns.add(filterColumn);
                        try
                        {
                            QueryColumn[] selectColumns = new QueryColumn[]
                            { dateQueryColumn, measureQueryColumn };
                            QueryColumn[] groupByColumns = new QueryColumn[]
                            { dateQueryColumn };
                            InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
                            dataProcessorConfig.setFormatDateColumn(false);
                            // Filtered to this category, in ascending order with date formatting
                            // off; the column pair lists the date dimension before the measure.
                            QueryData allData = dataProcessor.getQueryData(selectColumns, groupByColumns, 1, Sort.ASCENDING, whereFilterColumns.toArray(new FilterColumn[0]), null, null, dataProcessorConfig);
                            ComputationColumn[] dataPointsCols = new ComputationColumn[]
                            { dateColumn, measureQueryColumn.getComputationColumn() };
                            List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measureQueryColumn, dateQueryColumn, cNEngineConfiguration);
                            List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
                            dataPointsList.add(new ComputationPair<>(dataPointsCols, dataPointsVals));
                            categoryWiseDataPoints.put(category, dataPointsList);
                        }
                        catch (Exception e)
                        {
                            LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
                        }
                    }
                }
            }
        }

        // The ongoing-date flag is recorded as false in this result.
        CategoryGrowth categoryGrowth = new CategoryGrowth(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null));
        categoryGrowth.setDateVSCatVSGrowth(dateVSCatVSGrowth);
        // largest negativeChangeInPct
        categoryGrowth.setLargestNegativeChangeInPct(largestNegativeChangeInPct);
        categoryGrowth.setLargestNegativeChangeInPctCat(largestNegativeChangeInPctCat);
        // largest negativeChangeInValue
        categoryGrowth.setLargestNegativeChangeInValue(largestNegativeChangeInValue);
        categoryGrowth.setLargestNegativeChangeInValueCat(largestNegativeChangeInValueCat);
        // largest negativeChangeInPctCatMap (CatVSLargestNegativeChgPctDate)
        categoryGrowth.setLargestNegativeChangePctCatMap(largestNegativeChangePctCatMap);
        
        // largest postive growth
        // largest positiveChangeInPct
        categoryGrowth.setLargestPositiveChangeInPct(largestPositiveChangeInPct);
        categoryGrowth.setLargestPositiveChangeInPctCat(largestPositiveChangeInPctCat);
        // largest positiveChangeInValue
        categoryGrowth.setLargestPositiveChangeInValue(largestPositiveChangeInValue);
        categoryGrowth.setLargestPositiveChangeInValueCat(largestPositiveChangeInValueCat);
        // largest postiveChangePctCatMap
        categoryGrowth.setLargestPostiveChangePctCatMap(largestPostiveChangePctCatMap);
        
        // The all-data series runs with no filters and without setting the date formatting flag,
        // unlike the per-category queries; a failure leaves the data points unset.
        try
        {
            QueryColumn[] selectColumns = new QueryColumn[]
            { dateQueryColumn, measureQueryColumn };
            QueryColumn[] groupByColumns = new QueryColumn[]
            { dateQueryColumn };
            InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
            QueryData allData = dataProcessor.getQueryData(selectColumns, groupByColumns, 1, Sort.ASCENDING, null, null, null, dataProcessorConfig);
            ComputationColumn[] dataPointsCols = new ComputationColumn[]
            { dateColumn, measureQueryColumn.getComputationColumn() };
            List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measureQueryColumn, dateQueryColumn, cNEngineConfiguration);
            List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
            dataPointsList.add(new ComputationPair<>(dataPointsCols, dataPointsVals));
            categoryGrowth.setDataPoints(dataPointsList);
        }
        catch (Exception e)
        {
            LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
        }
        // Set even when empty; categories whose series query failed are absent from it.
        categoryGrowth.setCategoryDataPoints(categoryWiseDataPoints);
        return categoryGrowth;
    }
    
    /**
     * Clears the growth of each bucket whose immediate predecessor is absent, unless discontinuous
     * dates are allowed. Monthly keys for January, February and April give an expected predecessor
     * of March for April, not February, so April's growth becomes null. The first key is never
     * cleared. An exception stops the pass and is logged as a warning, and changes already made
     * stay in place.
     */
    private void preProcessCategoryGrowthMap(Map<String, ComputationPair<String, String>> categoryGrowthMap, Function dateFunction)
    {
        try
        {
            if(!timeOverTimeGrowthConfiguration.considerDiscontinuousDateValues())
            {
                // A copy in natural String key order that holds the same pair objects, so
                // setSecond below changes the caller's map while its insertion order stays
                // untouched.
                Map<String, ComputationPair<String, String>> orderedCatGrowthMap = new TreeMap<>(categoryGrowthMap);
                if(orderedCatGrowthMap.size() > 1)
                {
                    String[] keys = orderedCatGrowthMap.keySet().toArray(new String[categoryGrowthMap.size()]);
                    for(int keyIndex = 1; keyIndex < orderedCatGrowthMap.size(); keyIndex++)
                    {
                        String currentDataPointInMs = keys[keyIndex];
                        String previousDataPointInMs = keys[keyIndex-1];
                        // Only the bucket right after a gap is cleared; its predecessor keeps its
                        // own growth value.
                        if(!isContinuousDataPoint(previousDataPointInMs, currentDataPointInMs, dateFunction))
                        {
                            categoryGrowthMap.get(currentDataPointInMs).setSecond(null);
                        }
                    }
                }   
            }
        }
        catch(Exception e)
        {
            LOGGER.log(Level.WARNING, "Exception occurred while preprocessing categoryGrowthMap", e);
        }
        
    }
    
    /**
     * True when the period before currentDataPoint, as computed by ComputationUtil for the date
     * function, equals previousDataPoint as a string; a null previousDataPoint throws
     * NullPointerException.
     */
    private Boolean isContinuousDataPoint(String previousDataPoint, String currentDataPoint, Function dateFunction)
    {
        String actualPreviousDataPoint = ComputationUtil.getPreviousPeriodInMs(currentDataPoint, dateFunction);
        return previousDataPoint.equals(actualPreviousDataPoint);
    }
    
    /**
     * Appends the bucket for targetDateValueInMS to a list built newest first, inserting a
     * placeholder for each absent period between it and the last entry. Placeholders carry a null
     * measure, the last entry's running total and their 0-based distance from that entry; the new
     * bucket adds its measure to that total. For monthly buckets with June as the last entry and
     * March as the target, 3 months apart gives 2 placeholders, May at distance 0 and April at
     * distance 1, then March.
     */
    private void checkAndPopulateMissingValues(ArrayList<TimeSeriesDataPoint> timeSeriesDataPoints, String targetDateValueInMS, Double measureValue, Function dateFunction, TimeZone timeZone)
    {
        Double runningTotal = 0D;
        if(!timeSeriesDataPoints.isEmpty())
        {
            TimeSeriesDataPoint lastAddedDataPoint = timeSeriesDataPoints.get(timeSeriesDataPoints.size()-1);
            String lastAddedDateValueInMS = lastAddedDataPoint.getDateInMS();
            runningTotal = lastAddedDataPoint.getRunningTotal();
            // Rows arrive newest first, so the target is the older instant and is passed as the
            // start. An equal or reversed pair gives a count of zero or less, and no placeholders
            // are added.
            int missedValuesCount = getTotalMissedValues(Long.parseLong(targetDateValueInMS), Long.parseLong(lastAddedDateValueInMS), dateFunction, timeZone);
            for(int missedDataDist = 0; missedDataDist < missedValuesCount; missedDataDist++)
            {
                // Steps back d+1 periods from the last entry, so d = 0 gives the period just
                // before it.
                String missedDateValue = ComputationUtil.getNextPeriodInMS(lastAddedDateValueInMS, dateFunction, (-1*(missedDataDist+1)));
                TimeSeriesDataPoint missedDataPoint = new TimeSeriesDataPoint(missedDateValue, null, runningTotal, Boolean.TRUE, missedDataDist);
                timeSeriesDataPoints.add(missedDataPoint);
            }
        }
        // On the first row the list is empty and the total starts at zero, so the first entry's
        // total equals its measure.
        runningTotal = runningTotal + measureValue;
        TimeSeriesDataPoint timeSeriesDataPoint = new TimeSeriesDataPoint(targetDateValueInMS, measureValue, runningTotal);
        timeSeriesDataPoints.add(timeSeriesDataPoint);
    }
    
    /**
     * Counts whole periods of the date function between the two instants, minus one, which gives
     * the periods strictly between two buckets. Daily buckets three days apart give 2. Quarters
     * use whole months divided by 3, so January to July gives 6 / 3 - 1 = 1. Other or null
     * functions return 0. ChronoUnit.between drops partial units.
     */
    private int getTotalMissedValues(long startDateInMS, long endDateInMS, Function dateFunction, TimeZone timeZone)
    {
        // Both instants become local date-times in the engine's zone, so day, month and year
        // boundaries follow that zone.
        LocalDateTime startDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(startDateInMS), timeZone.toZoneId());
        LocalDateTime endDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(endDateInMS), timeZone.toZoneId());
        if(dateFunction != null)
        {
            switch(dateFunction)
            {
                case YEAR:
                    return (int) (ChronoUnit.YEARS.between(startDate, endDate) - 1);
                case ABS_QUARTER:
                    int differenceInMonths = (int) ChronoUnit.MONTHS.between(startDate, endDate);
                    return (differenceInMonths/3) - 1;
                case ABS_MONTH:
                    return (int) (ChronoUnit.MONTHS.between(startDate, endDate) - 1);
                case ABS_WEEK:
                    return (int) (ChronoUnit.WEEKS.between(startDate, endDate) - 1);
                case FULLDATE:
                    return (int) (ChronoUnit.DAYS.between(startDate, endDate) - 1);
                case ABS_HOUR:
                    return (int) (ChronoUnit.HOURS.between(startDate, endDate) - 1);
            }
        }
        return 0;
    }
    
    /**
     * One bucket of the newest-first series used by getTimeFrameGrowth. It holds the bucket's
     * epoch-millisecond date string, its measure (null for placeholders) and the cumulative total
     * from the newest bucket through this one. Placeholders also carry a flag and their distance
     * from the real bucket before the gap. Real points use the three-argument constructor, which
     * sets the flag false and the distance to -1.
     */
    private class TimeSeriesDataPoint
    {
        private final String dateInMS;
        private final Double measureValue;
        private final Double runningTotal;
        private final Boolean missedDataPoint;
        /**
         * 0 for the placeholder nearest the real bucket before the gap and one more for each
         * period further back; -1 for real points.
         */
        private final int missedDataPointDistance;
        
        private TimeSeriesDataPoint(String dateInMS, Double measureValue, Double runningTotal)
        {
            this.dateInMS = dateInMS;
            this.measureValue = measureValue;
            this.runningTotal = runningTotal;
            this.missedDataPoint = Boolean.FALSE;
            this.missedDataPointDistance = -1;
        }
        
        private TimeSeriesDataPoint(String dateInMS, Double measureValue, Double runningTotal, Boolean missedDataPoint, int missedDataPointDistance)
        {
            this.dateInMS = dateInMS;
            this.measureValue = measureValue;
            this.runningTotal = runningTotal;
            this.missedDataPoint = missedDataPoint;
            this.missedDataPointDistance = missedDataPointDistance;
        }
        
        public String getDateInMS()
        {
            return this.dateInMS;
        }
        
        public Double getMeasureValue()
        {
            return this.measureValue;
        }
        
        public Double getRunningTotal()
        {
            return this.runningTotal;
        }
        
        public Boolean isMissedDataPoint()
        {
            return this.missedDataPoint;
        }
        
        public int getMissedDataPointDistance()
        {
            return this.missedDataPointDistance;
        }
    }

}
