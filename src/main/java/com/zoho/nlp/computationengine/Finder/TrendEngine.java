/*
 * Detects the direction of a measure over time, either for the whole data or separately for each
 * value of a category column, and wraps the result in Trend or CategoryTrend objects. Each public
 * getTrend builds query columns (aggregated measure, grouped date), optionally adds an
 * ongoing-date exclusion filter, and asks the data processor for the newest date groups, which it
 * reverses into oldest-first date and value lists. A forecast API chosen by the trend scope then
 * returns either a direction and strength (COMPLEX_QUERIES) or a fitted trend series whose first
 * and last values give the direction and percent change. Separate unlimited ascending queries
 * supply the plotted data points, and getTrendDataPoints pairs their dates with the fitted series.
 * The only state is the final collaborators set by the constructor, and every call rebuilds its
 * queries.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zlabs.ml.timeseries.trendline.TrendHandler;
import com.zoho.nlp.computationengine.CategoryTrend;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.configuration.AbsMonthOperation;
import com.zoho.nlp.computationengine.configuration.AbsQuarterOperation;
import com.zoho.nlp.computationengine.configuration.AbsWeekOperation;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.configuration.YearOperation;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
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
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.computationengine.helper.InsightsColumnConversion;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.timeseries.InsightForecastAPI;
import com.zoho.nlp.insights.timeseries.InsightForecastMeta;
import com.zoho.nlp.insights.timeseries.InsightTimeSeriesAPIFactory;
import com.zoho.nlp.insights.timeseries.ZLabsForecastAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TrendEngine {
    
    private static final Logger LOGGER = Logger.getLogger(TrendEngine.class.getName());
    
    /**
     * Passed into every Trend and CategoryTrend and into each data processor config built here.
     */
    private final Meta meta;
    /**
     * Its trend scope picks both the forecast API and which of the two analysis branches runs in
     * each getTrend.
     */
    private final TrendConfiguration trendConfiguration;
    private final CEDataProcessor dataProcessor;
    /**
     * Handed unchanged to every forecast API created here.
     */
    private final Object serviceContext;
    
    /**
     * Supplies the ongoing-date exclusion flag, the time zone for the current date value and the
     * input for each data processor config; it is also passed to the date-group conversions in
     * getDateinMs.
     */
    private final CEConfiguration cNEngineConfiguration;
    private final CategoryConfiguration categoryConfiguration;
    
    /**
     * Together with the cache, these are passed on each call to
     * ComputationUtil.getDataProcessorConfig.
     */
    private final CEDataOperator cEDataOperator;
    private final CEInmemoryDataCache cEDataCache;
    
    /**
     * Stores the collaborators as given; nothing is checked for null here, so a null one fails
     * only when a method first uses it.
     */
    public TrendEngine(Meta meta, TrendConfiguration trendConfiguration, CEDataProcessor dataProcessor, Object serviceContext,CEConfiguration cNEngineConfiguration,CategoryConfiguration categoryConfiguration,CEDataOperator cEDataOperator,CEInmemoryDataCache cEDataCache) {
        this.meta = meta;
        this.trendConfiguration = trendConfiguration;
        this.dataProcessor = dataProcessor;
        this.serviceContext = serviceContext;
        
        this.cNEngineConfiguration = cNEngineConfiguration;
        this.categoryConfiguration = categoryConfiguration;
        this.cEDataOperator = cEDataOperator;
        this.cEDataCache = cEDataCache;
    }
    
    /**
     * Returns a Trend for the whole data set, or null when the scope's analysis gives no usable
     * result; throws NLPException when the COMPLEX_QUERIES scope has no non-null rows. Exceptions
     * from the main query propagate, while failures in the data-points query and in the direction
     * and strength call are only logged.
     */
    public Trend getTrend(ComputationMeasure measure, ComputationDimension dateCol) throws Exception {
        LOGGER.log(Level.INFO, "Trend Engine : getTrend() call");
        // The measure uses the aggregate SQLiteUtil picks with SUM as the default, and the date
        // uses the date column's grouping functions, so each result row is one date group.
        QueryColumn measQueryColumn= new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM)); 
        QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol,QueryFunction.ACTUAL);
        QueryColumn dateQueryColumn = new QueryColumn(dateCol,dateFuns); 
        QueryColumn[] selectColumns = new QueryColumn[] {measQueryColumn,dateQueryColumn};
        QueryColumn[] groupByCols = new QueryColumn[] {dateQueryColumn};
        List<FilterColumn> whereFilters=new ArrayList();
        boolean ongDateEqualsLatestDT = false;
        String ongoingDateValue = null;
        // When ongoing dates are excluded, the helper appends its filter to whereFilters and
        // reports whether the ongoing date equals the latest date; only then is the current
        // date-time, in the configured time zone, kept as the ongoing value.
        if(cNEngineConfiguration.isOngDateExcluded()) {
            ongDateEqualsLatestDT=CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateCol, dataProcessor, whereFilters,ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration,cEDataOperator,cEDataCache));
            ongoingDateValue=ongDateEqualsLatestDT?CEdatefunctions.getCurrentDateTime(dateCol.getFunction(),cNEngineConfiguration.getTimeZone()):null;
        }
        // Built before the queries so the same flags reach whichever Trend object is returned.
        OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT,cNEngineConfiguration.isOngDateExcluded(),ongoingDateValue);
        // The cast requires the helper to return an in-memory config; any other type fails with
        // ClassCastException before querying.
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig)ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration,cEDataOperator,cEDataCache);
        // Sort column 2 is the date in selectColumns, so descending order with the row limit keeps
        // the newest date groups.
        QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByCols,2, Sort.DESCENDING, whereFilters.toArray(new FilterColumn[whereFilters.size()]), null, 1000,dataProcessorConfig); //at most 1000 rows
    	LOGGER.log(Level.INFO, "Trend Engine : getTrend() queryData successful");
        
        // Each row's cells are looked up by the query columns' alias names, not by position.
        QueryRowData qr[] = queryData.getSQLRowData();
        ArrayList<Long> dateVals = new ArrayList<>();
        ArrayList<Double> values = new ArrayList<>();
        ArrayList<String> valueString = new ArrayList<>();
        
        // Walking the rows backwards turns the newest-first result into oldest-first lists; rows
        // dated 30, 20, 10 yield dateVals 10, 20, 30. Rows with a null date or measure are dropped
        // from all three lists together, keeping them index-aligned.
        for(int i = qr.length -1 ; i>=0 ;i--){
            QueryRowData queryRowData = qr[i];
            String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
            String measCellInfo = queryRowData.getData(measQueryColumn.getDBAliasColName()).getValue();
            if(dateCellInfo != null && measCellInfo != null) {
                // Date groups must be numeric strings; a non-numeric one throws
                // NumberFormatException out of this method.
                dateVals.add(new Long(dateCellInfo));
                values.add(Double.parseDouble(measCellInfo));
                valueString.add(measCellInfo);
            }
        }

        InsightForecastAPI forecastAPI=null;
        InsightForecastMeta insightForecastMeta=null;

        // The ZLABS API gets no forecast meta, so insightForecastMeta stays null for it; other
        // scopes describe the measure and date column with no criteria.
        if (trendConfiguration.getTrendScope()==TrendConfiguration.TrendScope.ZLABS){
            forecastAPI = new ZLabsForecastAPI(3,serviceContext);
        }else {
            insightForecastMeta = this.getInsightForecastMeta(measure,dateCol);
            forecastAPI = InsightTimeSeriesAPIFactory.getInsightForecastAPI(3,serviceContext);
        }
        
        // dataPointsList holds at most one entry, added only when the data-points query succeeds.
        List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
        Map<ComputationMeasure,double[]> trendPoints = new HashMap<>();
        try {
            QueryColumn[] selectColumns1 = new QueryColumn[] {dateQueryColumn,measQueryColumn};
            QueryColumn[] groupByColumns = new QueryColumn[] {dateQueryColumn}; 
            // Set after the first query has already run on this config, so date formatting is
            // turned off only for the data-points query.
            dataProcessorConfig.setFormatDateColumn(false);
            // This second query applies the same ongoing-date filter but no row limit, so the
            // plotted data points can cover more dates than the series used for the trend.
            QueryData allData = dataProcessor.getQueryData(selectColumns1, groupByColumns,1, Sort.ASCENDING, whereFilters.toArray(new FilterColumn[0]), null, null,dataProcessorConfig);
            // Fixes the date-then-measure order of each point, matching selectColumns1.
            ComputationColumn[] dataPointsCols = new ComputationColumn[] {dateCol,measure};
            List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQueryColumn, dateQueryColumn, cNEngineConfiguration);
            dataPointsList.add(new ComputationPair<ComputationColumn[],List<List<Object[]>>>(dataPointsCols,dataPointsVals));
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
        }
        
        // COMPLEX_QUERIES asks the API for direction and strength over the values alone, ignoring
        // the dates; every other scope fits a trend component over the dates.
        if(trendConfiguration.getTrendScope() ==TrendConfiguration.TrendScope.COMPLEX_QUERIES) {
            
            if(values.size() > 0) {
                try {
                    TrendHandler trendHandler = forecastAPI.getTrendDirectionAndStrength(values.stream().mapToDouble(Double::doubleValue).toArray());

                    // A null handler ends the call with null rather than an exception.
                    if(trendHandler == null) {
                        return null;
                    }
                    
                    // UNKNOWN remains only when the direction fails all three comparisons.
                    TrendType trendType = TrendType.UNKNOWN;
                    
                    if(trendHandler.getTrendDirection() > 0) {
                        trendType = TrendType.UPTREND;
                        
                    } else if(trendHandler.getTrendDirection() < 0) {
                        trendType = TrendType.DOWNTREND;
                        
                    }  else if(trendHandler.getTrendDirection()==0) {
                        trendType = TrendType.FLAT;
                    }
                    
                    // This branch attaches only the strength; no percent change, date range or
                    // data points are set.
                    Trend trendObject = new Trend(meta,ongoingDateDetails, trendType);
                    trendObject.setTrendStrength(trendHandler.getTrendStrength());
                    
                    return trendObject;
                }catch(Exception ex) {
                    // Errors here are logged and the method falls through to return null.
                    LOGGER.log(Level.WARNING, "Exception occured while processing trend", ex);
                }
            } else {
                // Reached when the query returned no rows or every row had a null cell.
                throw new NLPException(ComputationEngineExceptions.NO_DATA_EXCEPTION);
            }
            
        } else {
            
            // Strictly more dates than the API minimum are needed; with a minimum of 5, six dates
            // proceed and five lead to null.
            if(dateVals.size() > forecastAPI.getMinInputDates()) {// enough values
                double[] trend = forecastAPI.getTrendComponent(dateVals, values, insightForecastMeta);
                if(trend != null) {
                    ComputationColumn[] dataPointsCols = new ComputationColumn[] {dateCol,measure};
                    trendPoints.put(measure, trend); 
                    // Only the first and last fitted values are compared, so a series that rises
                    // and then falls below its start counts as a downtrend.
                    TrendType trendType = getTrend(trend[0],trend[trend.length - 1]);
                    
                    if(trendType != null) { // long-term trend
                        Trend trendObj = new Trend(meta,ongoingDateDetails,trendType);
                        // Percent change uses the same two fitted values; 200 to 250 gives 25.0.
                        trendObj.setChangeInPct(getChangeInPct(trend[0],trend[trend.length - 1]));
                        // The range spans the oldest and newest kept date groups, which are at
                        // most the newest 1000.
                        trendObj.setCategoryDateRange(new ComputationPair(dateVals.get(0), dateVals.get(dateVals.size()-1)));
                        trendObj.setDataPoints(dataPointsList);
                        // Pairs the latest dates of the first data-point series with the trend
                        // values in order.
                        trendObj.setTrendPoints(new ComputationPair(dataPointsCols, getTrendDataPoints(dataPointsList.get(0).getSecond().get(0), trend,measure.getFunction())));
                        return trendObj;
                    }
                    
                }
            }             
        }
        
        return null;
    }
    
    /**
     * Returns null only when all three comparisons are false, which for doubles means either value
     * is NaN; callers treat null as no trend.
     */
    private TrendType getTrend(double firstVal, double lastval){                                  
        if(firstVal  < lastval){
            return TrendType.UPTREND;
        } else if(firstVal == lastval) {
            return TrendType.FLAT;
        } else if(firstVal > lastval) {
            return TrendType.DOWNTREND;
        }
        return null;
    }
    /**
     * Change relative to firstVal, times 100; 80 to 60 gives -25.0, and a firstVal of 0 gives an
     * infinite or NaN result under double division.
     */
    private Double getChangeInPct(double firstVal, double secondVal) {
        return ((secondVal - firstVal )/firstVal)*100;
    }
    
    /**
     * Describes the measure and date dimension with an empty criteria array, for the whole-data
     * trend.
     */
    private InsightForecastMeta getInsightForecastMeta(ComputationMeasure measure,ComputationDimension dimension) {
    	InsightMeasure insightMeasure = InsightsColumnConversion.convertComputationMeasureToInsightMeasure(measure);
    	InsightDimension insightDimension = InsightsColumnConversion.convertComputationDimensionToInsightDimension(dimension);
        return new InsightForecastMeta(insightMeasure, insightDimension, new InsightCriteria[] {});
    }
    
    /**
     * Adds one criterion restricting the forecast to rows where nonDateDimension equals
     * filterValue, so a per-category forecast covers only that category.
     */
    private InsightForecastMeta getInsightForecastMeta(ComputationMeasure measure,ComputationDimension dimension,ComputationDimension nonDateDimension,String filterValue) {
    	InsightMeasure insightMeasure = InsightsColumnConversion.convertComputationMeasureToInsightMeasure(measure);
    	InsightDimension insightDimension = InsightsColumnConversion.convertComputationDimensionToInsightDimension(dimension);
        InsightDimension nonDateDim = InsightsColumnConversion.convertComputationDimensionToInsightDimension(nonDateDimension);
    	InsightCriteria insightCriteria = InsightsColumnConversion.constructInsightCriteria(nonDateDim, filterValue);
    	return new InsightForecastMeta(insightMeasure, insightDimension, new InsightCriteria[] {insightCriteria});
    }
    
    /**
     * Computes a trend per category value and collects them in a CategoryTrend, or returns null
     * when there are no category values or none produced a trend. The categoryConfiguration
     * parameter, not the field, supplies the values and dimension. Failures in one category's
     * data-points query or API call are logged and that category is skipped, but an exception from
     * its main query propagates and ends the whole call.
     */
    public CategoryTrend getTrend(ComputationMeasure measure, ComputationDimension dateCol,ComputationDimension groupDimension,CategoryConfiguration categoryConfiguration) throws Exception {

        LOGGER.log(Level.INFO, "Trend Engine : CategoryTrend getTrend() call");
        Map<String,Trend> categoryTrendMap = new LinkedHashMap<>();
        QueryColumn measQueryColumn= new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
        QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol,QueryFunction.ACTUAL);
        boolean ongDateEqualsLatestDT = false;
        String ongoingDateValue = null;
        QueryColumn dateQueryColumn = new QueryColumn(dateCol,dateFuns); 
        QueryColumn[] selectColumns = new QueryColumn[] {measQueryColumn,dateQueryColumn};
        QueryColumn[] groupByCols = new QueryColumn[] {dateQueryColumn};
        String[] categoryValues = categoryConfiguration.getCategoryValues();//null check
        // A null values array ends the call before any query runs; an empty array runs only the
        // overall data-points query and then returns null.
        if(categoryValues == null) {
            return null;
        }

        ComputationDimension categoryDimension = null;
        // A configured category dimension takes precedence; otherwise the caller's group dimension
        // is used, and a null one fails at the first getColumnType call in the loop.
        if(categoryConfiguration.getCategoryDimension() != null) {
            categoryDimension = categoryConfiguration.getCategoryDimension();
        }else {
            categoryDimension = groupDimension;
        }

        List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
        try {
            QueryColumn[] selectColumns1 = new QueryColumn[] {dateQueryColumn,measQueryColumn};
            QueryColumn[] groupByColumns = new QueryColumn[] {dateQueryColumn}; 
            InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig)ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration,cEDataOperator,cEDataCache);
            // This overall query has no where filters, so it ignores both the ongoing-date
            // exclusion and the category; its points become the CategoryTrend's data points.
            QueryData allData = dataProcessor.getQueryData(selectColumns1, groupByColumns,1, Sort.ASCENDING, null, null, null,dataProcessorConfig);
            ComputationColumn[] dataPointsCols = new ComputationColumn[] {dateCol,measure};
            List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQueryColumn, dateQueryColumn, cNEngineConfiguration);
            dataPointsList.add(new ComputationPair<ComputationColumn[],List<List<Object[]>>>(dataPointsCols,dataPointsVals));
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
        }

        // Each value gets its own filters, queries, forecast API and trend; the LinkedHashMap
        // keeps input order, and a repeated value replaces its earlier trend while keeping the
        // first position.
        for(String enumVal : categoryValues) {
            FilterColumn<String> filterColumn = null;
            // A date-typed category column is compared after the same date grouping, so the value
            // must be given at that grouping level; other columns are compared as stored.
            if(categoryDimension.getColumnType() == ColumnType.DATE) {
                QueryFunction[] dateFunctions = SQLiteUtil.getDateGrpFunctions(categoryDimension, QueryFunction.ACTUAL);
                filterColumn = new FilterColumn<>(categoryDimension, FilterType.EQUAL, dateFunctions); 
            } else {
                filterColumn = new FilterColumn<>(categoryDimension, FilterType.EQUAL, QueryFunction.ACTUAL); 
            }

            filterColumn.addFilterData(enumVal);

            // A fresh list per value keeps filters from piling up across iterations.
            List<FilterColumn> whereFilterColumns=new ArrayList();
            if(cNEngineConfiguration.isOngDateExcluded()) {
              // ongDateEqualsLatestDT and ongoingDateValue are declared outside the loop, so after
              // it they hold the values from the last category processed.
              ongDateEqualsLatestDT=CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateCol, dataProcessor, whereFilterColumns,ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration,cEDataOperator,cEDataCache));
              ongoingDateValue=ongDateEqualsLatestDT?CEdatefunctions.getCurrentDateTime(dateCol.getFunction(),cNEngineConfiguration.getTimeZone()):null;
            }
            OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT,cNEngineConfiguration.isOngDateExcluded(),ongoingDateValue);
            // The category filter goes after any ongoing-date filter, so both apply to each
            // per-category query.
            whereFilterColumns.add(filterColumn);

            List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsListForVal = new ArrayList<>();
            Long startDate = null;
            Long endDate = null;
            // The range covers the whole date column with only the ongoing-date filter, not the
            // category filter, so it is the reference range for the coverage check below.
            ComputationPair<String,String> startEndDates = getStartEndDates(dateCol); //separate queries for min and max of the date column
            String actualStartDate = startEndDates != null ? startEndDates.getFirst() : null;
            String actualEndDate = startEndDates != null ? startEndDates.getSecond() : null;

            try {
                QueryColumn[] selectColumns1 = new QueryColumn[] {dateQueryColumn,measQueryColumn};
                QueryColumn[] groupByColumns = new QueryColumn[] {dateQueryColumn}; 
                InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig)ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration,cEDataOperator,cEDataCache);
                dataProcessorConfig.setFormatDateColumn(false);
                // Date first with sort column 1, so rows are ordered by date, as in the overall query.
                QueryData allData = dataProcessor.getQueryData(selectColumns1, groupByColumns,1, Sort.ASCENDING, whereFilterColumns.toArray(new FilterColumn[0]), null, null,dataProcessorConfig);
                ComputationColumn[] dataPointsCols = new ComputationColumn[] {dateCol,measure};
                List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQueryColumn, dateQueryColumn, cNEngineConfiguration);
                dataPointsListForVal.add(new ComputationPair<ComputationColumn[],List<List<Object[]>>>(dataPointsCols,dataPointsVals));
                // The bounds come from the first and last points of this ascending series; an
                // exception here, including an empty series, leaves any bound not yet set as null.
                startDate = Long.parseLong(String.valueOf(dataPointsVals.get(0).get(0)[0]));
                endDate = Long.parseLong(String.valueOf(dataPointsVals.get(0).get(dataPointsVals.get(0).size()-1)[0]));
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
            }
            
            
            
            InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig)ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration,cEDataOperator,cEDataCache);
            // The same newest-first, 1000-row query as the whole-data trend, now restricted by the
            // category filter.
            QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByCols,2, Sort.DESCENDING, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, 1000,dataProcessorConfig); //at most 1000 rows
        	LOGGER.log(Level.INFO, "Trend Engine : CategoryTrend getTrend() queryData successful");
            
        	
            QueryRowData qr[] = queryData.getSQLRowData();
            ArrayList<Long> dateVals = new ArrayList<>();
            ArrayList<Double> values = new ArrayList<>();
            ArrayList<String> valueString = new ArrayList<>();

            // Reversed into oldest-first order with null cells dropped, as in the whole-data
            // method.
            for(int i = qr.length -1 ; i>=0 ;i--){
                QueryRowData queryRowData = qr[i];
                String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
                String measCellInfo = queryRowData.getData(measQueryColumn.getDBAliasColName()).getValue();
                if(dateCellInfo != null && measCellInfo != null) {
                    dateVals.add(new Long(dateCellInfo));
                    values.add(Double.parseDouble(measCellInfo));
                    valueString.add(measCellInfo);
                }
            }
            InsightForecastAPI forecastAPI=null;
            InsightForecastMeta insightForecastMeta=null;

            if (trendConfiguration.getTrendScope()==TrendConfiguration.TrendScope.ZLABS){
                forecastAPI = new ZLabsForecastAPI(3,serviceContext);
            }else {
                // Non-ZLABS scopes pass a criterion for this category so the forecast sees the
                // same subset.
                insightForecastMeta = this.getInsightForecastMeta(measure, dateCol,categoryDimension,enumVal);
                forecastAPI = InsightTimeSeriesAPIFactory.getInsightForecastAPI(3,serviceContext);
            }

            if(trendConfiguration.getTrendScope() ==TrendConfiguration.TrendScope.COMPLEX_QUERIES) {

                // At least three values are needed here, unlike the whole-data branch; a category
                // with fewer is skipped without a log entry.
                if(values.size() > 2) {

                    try {
                        TrendHandler trendHandler = forecastAPI.getTrendDirectionAndStrength(values.stream().mapToDouble(Double::doubleValue).toArray());
                        
                        if(trendHandler == null) {
                            // A null handler skips only this category.
                            continue;
                        }
                        
                        TrendType trendType = TrendType.UNKNOWN;

                        // Up and down also require isTrendDetected; an undetected trend with a
                        // nonzero direction stays UNKNOWN and is still stored.
                        if(trendHandler.isTrendDetected() && trendHandler.getTrendDirection() > 0) {
                            trendType = TrendType.UPTREND;
                        } else if(trendHandler.isTrendDetected() && trendHandler.getTrendDirection() < 0) {
                            trendType = TrendType.DOWNTREND;
                        } else if(trendHandler.getTrendDirection()==0) {
                            trendType = TrendType.FLAT;
                        }

                        // Only the strength and this category's data points are attached in this
                        // branch.
                        Trend trendObject = new Trend(meta,ongoingDateDetails, trendType);
                        trendObject.setTrendStrength(trendHandler.getTrendStrength());
                        trendObject.setDataPoints(dataPointsListForVal);
                        categoryTrendMap.put(enumVal,trendObject);

                    } catch(Exception ex) {
                        LOGGER.log(Level.WARNING, "Exception occured while processing trend", ex);
                    }

                }

            } else {

                // With more dates than the API minimum the fit is gated by date coverage;
                // otherwise the else branch below still requests a fit.
                if(dateVals.size() > forecastAPI.getMinInputDates()) {// enough values
                	// Fits the trend only when this category spans the same first and last date
                	// groups as the whole column, or when any of those dates is unknown. A category
                	// covering part of the range is skipped.
                	if(startDate == null || endDate==null || actualEndDate == null || actualStartDate==null || (getDateinMs(String.valueOf(startDate), dateCol.getFunction()).equals(getDateinMs(actualStartDate, dateCol.getFunction())) && getDateinMs(String.valueOf(endDate), dateCol.getFunction()).equals(getDateinMs(actualEndDate, dateCol.getFunction())))) { 
                    double[] trend = forecastAPI.getTrendComponent(dateVals, values, insightForecastMeta); //method call - API Call
                    if(trend != null ) {

                        TrendType trendType = getTrend(trend[0],trend[trend.length - 1]);

                        if(trendType != null) { // long-term trend
                            Trend trendObject = new Trend(meta,ongoingDateDetails,trendType);
                            // Here the percent change uses the first and last raw values, not the
                            // fitted ones; raw 40 then 50 gives 25.0.
                            trendObject.setChangeInPct(getChangeInPct(values.get(0),values.get(values.size()-1)));
                            // The range is this category's own first and last point dates, which
                            // the coverage check has matched to the column's range or which may be
                            // null.
                            trendObject.setCategoryDateRange(new ComputationPair(startDate, endDate));
                            trendObject.setDataPoints(dataPointsListForVal);
                            // Trend points align the fitted values with the newest dates of this
                            // category's series.
                            trendObject.setTrendPoints(new ComputationPair(new ComputationColumn[] {dateCol,measure}, getTrendDataPoints(dataPointsListForVal.get(0).getSecond().get(0), trend, measure.getFunction())));
                            categoryTrendMap.put(enumVal,trendObject);
                        }
                    }
                }
                } else {
                    // Runs when there are no more dates than the API minimum; a fit is still
                    // requested, with no coverage check, and needs at least two values to compare.
                    double[] trend = forecastAPI.getTrendComponent(dateVals, values, insightForecastMeta); //method call - API Call

                    if(trend != null && trend.length>1) {

                        double firstValue = trend[0];
                        double lastValue = trend[trend.length - 1];
                        TrendType trendType = getTrend(firstValue,lastValue);
                        if(trendType != null) { // long-term trend
                            Trend trendObject = new Trend(meta,ongoingDateDetails,trendType);
                            // In this branch the percent change uses the fitted first and last
                            // values.
                            trendObject.setChangeInPct(getChangeInPct(trend[0],trend[trend.length - 1]));
                            trendObject.setCategoryDateRange(new ComputationPair(startDate, endDate));
                            trendObject.setDataPoints(dataPointsListForVal);
                            trendObject.setTrendPoints(new ComputationPair(new ComputationColumn[] {dateCol,measure}, getTrendDataPoints(dataPointsListForVal.get(0).getSecond().get(0), trend, measure.getFunction())));
                            categoryTrendMap.put(enumVal,trendObject);
                        }
                    }

                }

            }



        }

        // The wrapper's ongoing-date details use the flags left by the last category; its date
        // range comes from a new min and max query and its data points from the unfiltered overall
        // query.
        if(categoryTrendMap.size() > 0) {
            OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT,cNEngineConfiguration.isOngDateExcluded(),ongoingDateValue);
            CategoryTrend categoryTrend = new CategoryTrend(meta,ongoingDateDetails, categoryTrendMap);
            categoryTrend.setDateRange(getStartEndDates(dateCol));
            categoryTrend.setDataPoints(dataPointsList);
            return categoryTrend;
        } else {
            return null;
        }

    }

    /**
     * Runs two single-aggregate queries, MIN and MAX of the date column, with the ongoing-date
     * filter when enabled, and returns their values as a (start, end) pair of strings. Returns
     * null when either query gives other than exactly one row or no cell matching its alias.
     */
    private ComputationPair<String,String> getStartEndDates(ComputationDimension dateColumn )throws Exception {
        QueryColumn startDateQryCol = new QueryColumn(dateColumn,QueryFunction.MIN);
        QueryColumn endDateQryCol = new QueryColumn(dateColumn,QueryFunction.MAX);
        QueryColumn[] startDateQryCols = new QueryColumn[] {startDateQryCol};
        QueryColumn[] endDateQryCols = new QueryColumn[] {endDateQryCol};
        List<FilterColumn> whereFilterColumns=new ArrayList();
        if(cNEngineConfiguration.isOngDateExcluded()) {
          CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateColumn, dataProcessor, whereFilterColumns,ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration,cEDataOperator,cEDataCache));
        }
        InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig)ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration,cEDataOperator,cEDataCache);
        QueryData startDateQD = dataProcessor.getQueryData(startDateQryCols, null, null, null, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]),null,null,dataProcessorConfig);
        QueryData endDateQD = dataProcessor.getQueryData(endDateQryCols, null, null, null, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]),null,null,dataProcessorConfig);

        String startDate = null;
        QueryRowData[] startRowData = startDateQD.getSQLRowData();
        // Zero rows or several rows leave startDate null.
        if(startRowData != null && startRowData.length == 1) {
            CellInfo[] cellInfoArr = startRowData[0].getCellInfoArr();
            for(int i=0; i< cellInfoArr.length;i++) {
                CellInfo cellInfo = cellInfoArr[i];
                QueryColumn qryCol = cellInfo.getQueryColumn();
                // The cell is found by alias rather than position; if several matched, the last
                // one would be kept.
                if(qryCol.getDBAliasColName().equals(startDateQryCol.getDBAliasColName())) {
                    startDate = cellInfo.getValue();
                }
            }
        }

        String endDate = null;
        QueryRowData[] endRowData = endDateQD.getSQLRowData();
        if(endRowData != null && endRowData.length == 1) {
            CellInfo[] cellInfoArr = endRowData[0].getCellInfoArr();
            for(int i=0; i< cellInfoArr.length;i++) {
                CellInfo cellInfo = cellInfoArr[i];
                QueryColumn qryCol = cellInfo.getQueryColumn();
                if(qryCol.getDBAliasColName().equals(endDateQryCol.getDBAliasColName())) {
                    endDate = cellInfo.getValue();
                }
            }
        }
        // A pair with a missing bound is never returned.
        if(startDate != null && endDate != null) {
            return new ComputationPair(startDate,endDate);
        }
        return null;
    }

    /**
     * Builds [date as string, trend value] pairs in order, aligning the trend values with the
     * latest dates of dataPointsList. function is not used.
     */
    private List<List<Object[]>> getTrendDataPoints(List<Object[]> dataPointsList, double[] trendValues, Function function)throws NLPException {
        List<List<Object[]>> listOflistOfObjectArray = new ArrayList<>();
        List<Object[]> listOfObjectArray = new ArrayList<>();

        // With more points than trend values, the trend is matched to the newest points: 5 points
        // and 3 values give offset 2, pairing points 2, 3, 4 with values 0, 1, 2. With fewer
        // points than values the offset is 0 and only the first dataPointsList.size() values are
        // used.
        int offset = Math.max(0, dataPointsList.size() - trendValues.length);
        for (int i=offset;i <dataPointsList.size(); i++) {
        	// Only the first element of each point, its date, is kept, converted to a string.
        	Object[] points = new Object[] {String.valueOf(dataPointsList.get(i)[0]),trendValues[i - offset]};
        	listOfObjectArray.add(points);
        }
        // Wrapped as a single series in an outer list to match the data-points shape.
        listOflistOfObjectArray.add(listOfObjectArray);
        return listOflistOfObjectArray;
    }
    
    /**
     * Converts a date value to a comparable form by its grouping function: year, quarter, week and
     * month use their operation classes with the engine configuration, full dates are divided by
     * 1000, and any other function returns the input unchanged.
     */
    private String getDateinMs(String date, Function function) throws NLPException {
        if(function.equals(Function.YEAR)) {
           YearOperation yearOperation = new YearOperation();
            return yearOperation.convert(date, cNEngineConfiguration);
        } else if(function.equals(Function.ABS_QUARTER)) {
            AbsQuarterOperation absQuarterOperation = new AbsQuarterOperation();
            return absQuarterOperation.convert(date, cNEngineConfiguration);
        } else if(function.equals(Function.ABS_WEEK)) {
            AbsWeekOperation absWeekOperation = new AbsWeekOperation();
            return absWeekOperation.convert(date, cNEngineConfiguration);
        } else if(function.equals(Function.ABS_MONTH)) {
            AbsMonthOperation absMonthOperation = new AbsMonthOperation();
            return absMonthOperation.convert(date, cNEngineConfiguration);
        } else if(function.equals(Function.FULLDATE)) {
            // Long integer division; 1500123 becomes 1500, and a non-numeric value throws
            // NumberFormatException.
            return String.valueOf(Long.valueOf(String.valueOf(date)) / 1000);
        }
        return date;
    }
  
}
