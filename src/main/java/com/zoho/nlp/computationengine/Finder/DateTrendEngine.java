/*
 * Computes whether an aggregated measure rose, fell or stayed flat over a date dimension, either
 * for the whole data set or for each value of a category dimension. Each path builds query columns
 * and filters and runs them through the injected data processor, with a config rebuilt each time
 * from the same meta, configuration, operator and cache. It then passes a start and an end measure
 * string to SQLiteUtil.chgInPct and maps the sign of the result to a TrendType. When the
 * configuration excludes the ongoing date, a filter dropping it is added first and the outcome is
 * recorded in an OngoingDateDetails on the result. The category path picks its two comparison
 * dates from a distinct-date query according to the trend scope, hands the overall scope to a
 * per-category first-versus-last comparison, and otherwise leaves per-category start, end and
 * percentage strings in a map that can be read afterwards.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategoryDateTrend;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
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
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.exception.NLPException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Apart from catVSAnalysisData, every field is final and set once by the constructor, so
 * catVSAnalysisData is the only state one call leaves behind for a later reader.
 */
public class DateTrendEngine {


    /**
     * Runs every query in this class, always paired with a config that
     * ComputationUtil.getDataProcessorConfig builds from meta, cNEngineConfiguration,
     * cEDataOperator and cEDataCache.
     */
    private final CEDataProcessor dataProcessor;
    private final Meta meta;
    /**
     * Its trend scope picks the two dates to compare: RECENT takes the two latest, while null,
     * OVERALL and any other value take the latest and the oldest; in the category path OVERALL
     * also switches to getOverAllTrend.
     */
    private final TrendConfiguration trendConfiguration;
    /**
     * findTrend replaces this with a new TreeMap whenever it processes category rows, so it holds
     * only the latest such run and stays null until one has happened; the percentage slot is
     * filled only for categories that have both a start and an end value.
     */
    private Map<String, String[]> catVSAnalysisData;// categoryenumVal-> [startVal,endVal,% chg]
    /**
     * Supplies the ongoing-date exclusion flag and the time zone used to read the current
     * date-time, and also goes into every data processor config built here.
     */
    private final CEConfiguration cNEngineConfiguration;
    private final CEDataOperator cEDataOperator;
    private final CEInmemoryDataCache cEDataCache;
    
    /**
     * Logs entry into the public calls and, at INFO level, the failures that are swallowed while
     * collecting data points.
     */
    private static final Logger LOGGER = Logger.getLogger(DateTrendEngine.class.getName());

    /**
     * Stores the collaborators as given, without null checks; catVSAnalysisData stays null until
     * findTrend fills it.
     */
    public DateTrendEngine(
            Meta meta,
            TrendConfiguration trendConfiguration,
            CEDataProcessor dataProcessor,
            CEConfiguration cNEngineConfiguration,
            CEDataOperator cEDataOperator,
            CEInmemoryDataCache cEDataCache
    ) {
        this.meta = meta;
        this.dataProcessor = dataProcessor;
        this.trendConfiguration = trendConfiguration;
        this.cNEngineConfiguration = cNEngineConfiguration;
        this.cEDataOperator = cEDataOperator;
        this.cEDataCache = cEDataCache;
    }

    /**
     * Returns the map from the last category run itself, not a copy, or null if no run has reached
     * category processing; an OVERALL run returns before touching it.
     */
    public Map<String, String[]> getCatVSAnalysisData() {
        return catVSAnalysisData;
    }

    /**
     * Delegates to findTrend and lets NLPExceptions through unchanged, wrapping any other
     * exception as a calculation failure so callers only see NLPException. Null comes back when
     * the measure has no SQL function, when there are fewer than four distinct dates, or when the
     * category values are missing.
     */
    public CategoryDateTrend getCategoryTrend(
            ComputationMeasure measure,
            ComputationDimension dateDimension,
            ComputationDimension nonDateDimension, CategoryConfiguration categoryConfiguration)
            throws Exception {
    	LOGGER.log(Level.INFO, "DateTrend Engine : getCategoryTrend() call");
	        
    	try {
	        return findTrend(measure,dateDimension,nonDateDimension,categoryConfiguration);
    	}
    	catch(NLPException ne) {
    		throw ne;
    	}
        catch (Exception e) {
        	throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED,e);
        }
    }
    
    /**
     * Compares the aggregated measure at the latest date with an earlier one across the whole data
     * set. Returns null when the measure has no SQL function or the query returns null; otherwise
     * it returns a Trend whose type stays null if either value or the percentage is missing.
     */
    public Trend getTrend(ComputationMeasure measureColumn,
            ComputationDimension dateColumn) throws Exception {
    	LOGGER.log(Level.INFO, "DateTrend Engine : getTrendCall() call");

    	try {
        Trend trend = null;
        TrendType currentTrend = null;
        TrendType overallTrend = null;
        boolean ongDateEqualsLatestDT = false;
        String ongoingDateValue = null;

        // A null SQL function means the measure can't be aggregated, so every query is skipped and
        // null is returned.
        QueryFunction meaFun = SQLiteUtil.getSQLFunction(measureColumn.getFunction());
        if(meaFun != null) {
            QueryFunction grpMeaFun = SQLiteUtil.getAggMeasureFunction(measureColumn, meaFun);
            QueryColumn meaQuerySelectCol = new QueryColumn(measureColumn, grpMeaFun);
            // Date grouping functions with no default; they go on the converted column so each row
            // carries the raw date next to its grouped form.
            QueryFunction[] distinctFun = SQLiteUtil.getDateGrpFunctions(dateColumn, null);

            List<QueryColumn> distinctDateQueryCols = new ArrayList<>();
            distinctDateQueryCols.add(meaQuerySelectCol);

            // The raw date is also the group-by column, so each result row is one distinct date
            // with the measure aggregated over it.
            QueryColumn distinctDateQueryCol = new QueryColumn(dateColumn, QueryFunction.ACTUAL);
            distinctDateQueryCols.add(distinctDateQueryCol);

            QueryColumn convertedDateQueryCol = new QueryColumn(dateColumn, distinctFun);
            distinctDateQueryCols.add(convertedDateQueryCol);

            SQLiteUtil.getDateGrpFunctions(dateColumn, QueryFunction.ACTUAL);

            String lastBeforeDate = null;
            String convertedStartDate = null;

            String lastDate = null;
            String convertedEndDate = null;

            List<FilterColumn> whereFilterColumns = new ArrayList<>();

            // When the ongoing date is excluded, the helper appends a filter to whereFilterColumns
            // and reports whether the ongoing date is the latest date in the data; only then is
            // the current date-time in the configured time zone recorded.
            if(cNEngineConfiguration.isOngDateExcluded()) {
                ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateColumn, dataProcessor, whereFilterColumns, ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
                ongoingDateValue = ongDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateColumn.getFunction(),cNEngineConfiguration.getTimeZone()) : null;
            }
            // Rows are grouped by the raw date and sorted descending, so index 0 holds the newest
            // date, as the selection below relies on.
            QueryData queryData = dataProcessor.getQueryData(distinctDateQueryCols.toArray(new QueryColumn[distinctDateQueryCols.size()]), new QueryColumn[]{distinctDateQueryCol}, 2, Sort.DESCENDING, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, null, ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
            
            LOGGER.log(Level.INFO, "DateTrend Engine : queryData successful");

            if(queryData != null) {
                QueryRowData[] queryRowDataArr = queryData.getSQLRowData();
    
                String startValue = null;
                String endValue = null;
                QueryRowData[] modifiedQueryRowData = null;
                // The last row counts as the oldest unless its date is null, in which case the row
                // before it is used; for example, with four rows whose last date is null,
                // oldestIdx is 2.
                int oldestIdx = queryRowDataArr[queryRowDataArr.length-1].getData(distinctDateQueryCol.getDBAliasColName()).getValue() != null ? queryRowDataArr.length-1 : queryRowDataArr.length-2;
                if(null == trendConfiguration.getTrendScope())
                {
                	// Rows come back newest first, so index 0 is the latest date and oldestIdx is
                	// the oldest, skipping a last row whose date is null. With no usable rows,
                	// the array index throws and the error is rethrown as an NLPException.
                	modifiedQueryRowData = new QueryRowData[]{queryRowDataArr[0],
                            queryRowDataArr[oldestIdx]};
                }
                else
                {
                	// RECENT compares the two newest rows; OVERALL and every other scope compare
                	// the newest with the oldest, as a null scope does. RECENT needs at least two
                	// rows, otherwise the index throws and the error is wrapped as a calculation
                	// failure.
                	switch (trendConfiguration.getTrendScope()) {
        			case RECENT:
        				
        				modifiedQueryRowData = new QueryRowData[]
        						{queryRowDataArr[0],
        							queryRowDataArr[1]};
        				break;
        			case OVERALL:
        				
        				modifiedQueryRowData = new QueryRowData[]{queryRowDataArr[0],
                                queryRowDataArr[oldestIdx]};
        				break;

        			default:
        				modifiedQueryRowData = new QueryRowData[]{queryRowDataArr[0],
                                queryRowDataArr[oldestIdx]};
        				break;
        			}
                }
    
                // The first selected row is the newest, so its measure becomes endValue and the
                // second row's becomes startValue. If the newest measure is null, endValue is
                // still null when the second row arrives, so that row fills endValue and
                // startValue stays null, leaving the trend type unset.
                for(QueryRowData queryRowData : modifiedQueryRowData) {
                    CellInfo[] cellInfoArr = queryRowData.getCellInfoArr();
                    String dateVal = null;
                    String measureVal = null;
                    for(CellInfo cellInfo : cellInfoArr) {
                        QueryColumn qryCol = cellInfo.getQueryColumn();
                        String qryDispCol = qryCol.getDBAliasColName();
                        String val = cellInfo.getValue();
                        // Cells are told apart by alias: the measure alias gives the value, and
                        // any other cell is a date.
                        if(qryDispCol.equals(meaQuerySelectCol.getDBAliasColName())) {
                            measureVal = val;
                        }
                        else {
                        	
                            dateVal = val;
                        }
                    }
                    if(endValue == null) {
                        endValue= measureVal;
                    }
                    else {
                        startValue = measureVal;
                    }
                }


                if(startValue != null && endValue != null) {
                    // chgInPct works on the two value strings; when it returns null no type is
                    // chosen.
                    Double changeInPct = SQLiteUtil.chgInPct(measureColumn,startValue, endValue);
                    if(changeInPct != null) {
                        // Only the sign of the change picks the type: for example 12.5 gives
                        // UPTREND, -3 gives DOWNTREND and 0 gives FLAT.
                        if (changeInPct.doubleValue() == 0) {
                            overallTrend = TrendType.FLAT;
                        } else if (changeInPct > 0) {
                            overallTrend = TrendType.UPTREND;
                        } else if (changeInPct < 0) {
                            overallTrend = TrendType.DOWNTREND;
                        }
                    }
                }
    
                
                // Records whether the latest date was the ongoing one, whether it was excluded,
                // and the current date-time in that case.
                OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT,cNEngineConfiguration.isOngDateExcluded(),ongoingDateValue);
                
                // Built even when overallTrend is null, so a non-null Trend does not guarantee a
                // type.
                trend = new Trend(meta,ongoingDateDetails,overallTrend);
            }
        }
        return trend;
    	}
    	catch(NLPException ne) {
    		throw ne;
    	}
        catch (Exception e) {
        	throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED,e);
        }
    }
    
    
    /**
     * Builds a trend for each category between two dates taken from the distinct dates of
     * dateColumn, and needs at least four of them; with fewer, no comparison dates are set and
     * null is returned. It also fills the best and worst category lists, a trend map keyed by
     * category, and catVSAnalysisData.
     */
    private CategoryDateTrend findTrend(ComputationMeasure measureColumn, ComputationDimension dateColumn, ComputationDimension nonDateColumn, CategoryConfiguration categoryConfiguration)
    		throws Exception {
    	try {
	        CategoryDateTrend categoryTrend = null;
	        // Replaced by a TreeMap once category rows are processed, so the returned categories
	        // are ordered by key.
	        Map<String, Trend> categoryTrendMap = new HashMap<>();
	        // The best and worst lists keep every category tied at the extreme percentage; a zero
	        // change joins neither list.
	        List<String> bestCat = new ArrayList<>();
	        Double bestCatPct = null;
	        List<String> worstCat = new ArrayList<>();
	        Double worstCatPct = null;
	        List<String> upTrendList = new ArrayList<>();
	        List<String> downTrendList = new ArrayList<>();
	        List<String> noChangeTrendList = new ArrayList<>();
	
	        boolean ongDateEqualsLatestDT = false;
	        String ongoingDateValue = null;
	
	        QueryFunction meaFun = SQLiteUtil.getSQLFunction(measureColumn.getFunction());
	        if(meaFun != null) {
	
	            QueryFunction[] distinctFun = SQLiteUtil.getDateGrpFunctions(dateColumn, null);
	
	            List<QueryColumn> distinctDateQueryCols = new ArrayList<>();
	
	            QueryColumn distinctDateQueryCol = new QueryColumn(dateColumn, QueryFunction.ACTUAL);
	            distinctDateQueryCols.add(distinctDateQueryCol);
	
	            QueryColumn convertedDateQueryCol = new QueryColumn(dateColumn, distinctFun);
	            distinctDateQueryCols.add(convertedDateQueryCol);
	
	            SQLiteUtil.getDateGrpFunctions(dateColumn, QueryFunction.ACTUAL);
	
	            String lastBeforeDate = null;
	            String convertedStartDate = null;
	
	            String lastDate = null;
	            String convertedEndDate = null;
	
	            List<FilterColumn> whereFilterColumns = new ArrayList<>();
	
	            if(cNEngineConfiguration.isOngDateExcluded()) {
	                ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateColumn, dataProcessor, whereFilterColumns, ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
	                ongoingDateValue = ongDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateColumn.getFunction(),cNEngineConfiguration.getTimeZone()) : null;
	            }
	
	            // Distinct raw dates with their grouped form, oldest first, after the ongoing-date
	            // filter has been applied.
	            QueryData distinctDates = dataProcessor.getQueryData(distinctDateQueryCols.toArray(new QueryColumn[distinctDateQueryCols.size()]), new QueryColumn[]{distinctDateQueryCol}, 1, Sort.ASCENDING, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]),null,null,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
	            QueryRowData[] distintDatesArr = distinctDates.getSQLRowData();
	            int distintDatesCount = distintDatesArr.length;
	            // With fewer than four dates, lastDate and lastBeforeDate stay null, which skips
	            // the category query below and returns null.
	            if(distintDatesCount >= 4) {
	                QueryRowData lastBeforeDateRowData = null;
	                QueryRowData lastDateRowData = null;
	                CategoryDateTrend categoryDateTrend = null;
	                // the recent scope keeps the last two dates; every other scope spans the first to the last date
	                scopeSelection:
	                if(null == trendConfiguration.getTrendScope())
	                {
	                	// Starts from the oldest row unless its date is null, then uses the next
	                	// row, and ends at the newest; for example, rows [null, d1, d2, d3]
	                	// compare d1 with d3.
	                	if (distintDatesArr[0].getData(distinctDateQueryCol.getDBAliasColName()).getValue() != null) {
	                        lastBeforeDateRowData = distintDatesArr[0];
	                    } else {
	                        lastBeforeDateRowData = distintDatesArr[1];
	                    }
	                    lastDateRowData = distintDatesArr[distintDatesCount - 1];
	                }
	                else
	                {
	                	// RECENT takes the two newest rows and breaks out of the labelled block,
	                	// skipping the oldest-to-newest selection after the switch. OVERALL first
	                	// computes the whole per-category result, then, like any other scope, goes
	                	// on to the oldest-to-newest selection, whose converted dates become that
	                	// result's range.
	                	switch (trendConfiguration.getTrendScope()) {
	        			case RECENT:
	                        lastBeforeDateRowData = distintDatesArr[distintDatesCount - 2];
	                        lastDateRowData = distintDatesArr[distintDatesCount - 1];
	        				break scopeSelection;
	        			case OVERALL:
	        				categoryDateTrend = getOverAllTrend(measureColumn, dateColumn, nonDateColumn, categoryConfiguration);
	        				break;
	

	        			default:
	        				break;
	        			}
	                	if (distintDatesArr[0].getData(distinctDateQueryCol.getDBAliasColName()).getValue() != null) {
	                        lastBeforeDateRowData = distintDatesArr[0];
	                    } else {
	                        lastBeforeDateRowData = distintDatesArr[1];
	                    }
	                    lastDateRowData = distintDatesArr[distintDatesCount - 1];
	                }
	                
	                // Raw dates feed the date filter and the Long date range of each category
	                // trend; converted dates are matched against the category rows' date cells and
	                // form the reported date range.
	                lastBeforeDate = lastBeforeDateRowData.getData(distinctDateQueryCol.getDBAliasColName()).getValue();
	                convertedStartDate = lastBeforeDateRowData.getData(convertedDateQueryCol.getDBAliasColName()).getValue();
	
	                lastDate = lastDateRowData.getData(distinctDateQueryCol.getDBAliasColName()).getValue();
	                convertedEndDate = lastDateRowData.getData(convertedDateQueryCol.getDBAliasColName()).getValue();
	
	
	                // Set only by the OVERALL branch; this call's ongoing-date outcome replaces
	                // the neutral details built there, and the result returns before
	                // catVSAnalysisData is touched.
	                if(categoryDateTrend != null) {
	                    categoryDateTrend.setDateRange(new ComputationPair<>(convertedStartDate, convertedEndDate));
	                    OngoingDateDetails ongoingDateDetails = categoryDateTrend.getOngoingDateDetails();
	                    ongoingDateDetails.setOngoingDate(ongDateEqualsLatestDT);
	                    ongoingDateDetails.setOngoingDateExcluded(cNEngineConfiguration.isOngDateExcluded());
	                    ongoingDateDetails.setOngoingDateVal(ongoingDateValue);
	                    return categoryDateTrend;
	                }
	            }
	
	            // Reached only when the distinct-date step picked both dates.
	            if(lastDate != null && lastBeforeDate != null) {
	
	                QueryFunction[] dateFunctions = SQLiteUtil.getDateGrpFunctions(dateColumn,null);
	
	
	                QueryFunction grpMeaFun = SQLiteUtil.getAggMeasureFunction(measureColumn,meaFun);
	
	
	                QueryFunction[] dateSQLFuns = dateFunctions;
	                // Without grouping functions, the raw date is selected and grouped on.
	                if(dateFunctions == null) {
	                    dateSQLFuns = new QueryFunction[]{QueryFunction.ACTUAL};
	                }
	
	                List<QueryColumn> dataQuerySelectCols = new ArrayList<>();
	                QueryColumn meaQuerySelectCol = new QueryColumn(measureColumn, grpMeaFun);
	
	                QueryColumn categoryQuerySelectCol = null;
	                // A date-typed category is selected through its date grouping functions,
	                // defaulting to ACTUAL, while other types use raw values; the group-by column
	                // below follows the same rule so the two match.
	                if(nonDateColumn.getColumnType() == ColumnType.DATE) {
	                    QueryFunction[] catDateFuns = SQLiteUtil.getDateGrpFunctions(nonDateColumn,QueryFunction.ACTUAL);
	                    categoryQuerySelectCol = new QueryColumn(nonDateColumn, catDateFuns);
	                }
	                else {
	                    categoryQuerySelectCol = new QueryColumn(nonDateColumn, QueryFunction.ACTUAL);
	                }
	
	                QueryColumn dateQuerySelectCol = new QueryColumn(dateColumn, dateSQLFuns);
	                dataQuerySelectCols.add(meaQuerySelectCol);
	                dataQuerySelectCols.add(categoryQuerySelectCol);
	                dataQuerySelectCols.add(dateQuerySelectCol);
	
	                List<QueryColumn> dataGrpColumns = new ArrayList<>();
	                // Grouping by date and then by category gives at most one row per category for
	                // each date.
	                QueryColumn grpQueryCol = new QueryColumn(dateColumn, dateSQLFuns);
	                QueryColumn grpQueryCatCol = null;
	                if(nonDateColumn.getColumnType() == ColumnType.DATE) {
	                    QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(nonDateColumn, QueryFunction.ACTUAL);
	                    grpQueryCatCol = new QueryColumn(nonDateColumn, dateFuns);
	                }
	                else {
	                    grpQueryCatCol = new QueryColumn(nonDateColumn, QueryFunction.ACTUAL);
	                }
	
	                dataGrpColumns.add(grpQueryCol);
	                dataGrpColumns.add(grpQueryCatCol);
	
	                List<FilterColumn> dataFilterColumns = new ArrayList<>();
	
	                // One EQUAL filter holds both raw comparison dates, so the query reads only
	                // the start and end dates.
	                FilterColumn filterCol = new FilterColumn(dateColumn, FilterType.EQUAL, QueryFunction.ACTUAL);
	                filterCol.addFilterData(lastBeforeDate);
	                filterCol.addFilterData(lastDate);
	
	                dataFilterColumns.add(filterCol);
	
	                // The date filter goes in the sixth argument with null in the fifth, so the
	                // ongoing-date filter from the distinct-date query is not applied here.
	                QueryData categoryData = dataProcessor.getQueryData(dataQuerySelectCols.toArray(new QueryColumn[dataQuerySelectCols.size()]), dataGrpColumns.toArray(new QueryColumn[dataGrpColumns.size()]), 1, Sort.ASCENDING, null, dataFilterColumns.toArray(new FilterColumn[dataFilterColumns.size()]), null,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
	                 // Category values come from the configuration; without them no category is
	                 // processed and null is returned.
	                 String[] topCategoryValues = categoryConfiguration.getCategoryValues();   
	                
	                   
	                if(categoryData != null && topCategoryValues != null) {
	                	Comparator<QueryRowData> topCategoryComparator=Comparator.comparingInt(Arrays.asList(topCategoryValues)::indexOf);
	                    // Both maps are recreated on each run; TreeMap keeps categories in key
	                    // order.
	                    catVSAnalysisData = new TreeMap<>();
	                    QueryRowData[] queryRowDataArr = categoryData.getSQLRowData();
	                    categoryTrendMap = new TreeMap<>();
	
	
	                    
	                    // One details object is shared by every category trend built in this run.
	                    OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT,cNEngineConfiguration.isOngDateExcluded(),ongoingDateValue);
	
	                    for(QueryRowData queryRowData : queryRowDataArr) {
	                        CellInfo[] cellInfoArr = queryRowData.getCellInfoArr();
	                        String catVal = null;
	                        String dateVal = null;
	                        String meaVal = null;
	                        for(CellInfo cellInfo : cellInfoArr) {
	                            QueryColumn qryCol = cellInfo.getQueryColumn();
	                            String qryDispCol = qryCol.getDBAliasColName();
	                            String val = cellInfo.getValue();
	                            // Cells are told apart by alias: category, then measure, and
	                            // anything else is the date.
	                            if(qryDispCol.equals(categoryQuerySelectCol.getDBAliasColName())) {
	                                catVal = val;
	                            }
	                            else if(qryDispCol.equals(meaQuerySelectCol.getDBAliasColName())) {
	                                meaVal = val;
	                            }
	                            else {
	                                dateVal = val;
	                            }
	                        }
	
	                        // Rows with a null category are skipped entirely and never reach the
	                        // map.
	                        if(catVal != null) {
	                            if(!catVSAnalysisData.containsKey(catVal)) {
	                                catVSAnalysisData.put(catVal, new String[3]);
	                            }
	
	                            String[] indvAnalysisVal = catVSAnalysisData.get(catVal);
	
	                            // The date cell is in grouped form, so it is compared with
	                            // convertedStartDate, and any other date counts as the end date; a
	                            // category with rows on both dates fills slot 0 from the start row
	                            // and slot 1 from the end row, in whichever order they come.
	                            if(dateVal.equals(convertedStartDate)) {
	                                indvAnalysisVal[0] = meaVal;// start value
	                            } else {
	                                indvAnalysisVal[1] = meaVal;// end value
	                            }
	
	                            // For each category row, a separate query fetches that category's
	                            // full date series, with no date filter, as data points. It runs
	                            // once per row, so a category present on both dates is queried
	                            // twice, and the points from the row that completes the pair are
	                            // attached.
	                            FilterColumn<String> filterColumn = new FilterColumn<>(nonDateColumn,FilterType.EQUAL,categoryQuerySelectCol.getSQLFunction());
	                            List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
	                            if (catVal != null) {
	                                filterColumn.addFilterData(catVal);
	                                List<FilterColumn> whereFilterColumns1 = new ArrayList<>();
	                                whereFilterColumns1.add(filterColumn);
	
	                                try
	                                {
	                                	 QueryColumn[] selectColumns = {dateQuerySelectCol, meaQuerySelectCol};
	     	                            QueryColumn[] groupByColumns = {dateQuerySelectCol};
	     	                            QueryData allData = dataProcessor.getQueryData(selectColumns, groupByColumns, 1, Sort.ASCENDING, whereFilterColumns1.toArray(new FilterColumn[0]), null, null,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));

	     	                            ComputationColumn[] dataPointsCols = {dateColumn, measureColumn};
	     	                           List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, meaQuerySelectCol,dateQuerySelectCol,cNEngineConfiguration);
	     	                            dataPointsList.add(new ComputationPair(dataPointsCols, dataPointsVals));
	                                }
	                               
	 	                           catch(Exception e) {
	                                	// A failure here is only logged and leaves dataPointsList
	                                	// empty; the trend is still computed.
	                                	LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
	                                }
	                            }
	
	                            // A trend is built only once both the start and end values are
	                            // known, that is, on the category's second row.
	                            if(indvAnalysisVal[0] != null && indvAnalysisVal[1] != null) {
	                                Double chgInPct = SQLiteUtil.chgInPct(measureColumn,indvAnalysisVal[0], indvAnalysisVal[1]);
	                                if(chgInPct != null) {
	                                    if (chgInPct > 0) {
	                                        // For example, changes of +10, +25 and +25 for A, B
	                                        // and C leave bestCat as [B, C] with bestCatPct 25; a
	                                        // strictly larger value starts the list again.
	                                        if (bestCatPct == null || chgInPct > bestCatPct) {
	                                            bestCat = new ArrayList<>();
	                                            bestCat.add(catVal);
	                                            bestCatPct = chgInPct;
	                                        } else if (Objects.equals(chgInPct, bestCatPct)) {
	                                            bestCat.add(catVal);
	                                        }
	                                    } else if (chgInPct < 0) {
	                                        // Mirrors the best case for falls: changes of -8, -8
	                                        // and -2 keep both -8 categories with worstCatPct -8.
	                                        if (worstCatPct == null || chgInPct < worstCatPct) {
	                                            worstCat = new ArrayList<>();
	                                            worstCat.add(catVal);
	                                            worstCatPct = chgInPct;
	                                        } else if (Objects.equals(chgInPct, worstCatPct)) {
	                                            worstCat.add(catVal);
	                                        }
	                                    }
	
	                                    // Raw dates are parsed as Long for the category date
	                                    // range, so a non-numeric raw date throws
	                                    // NumberFormatException, which is wrapped as a calculation
	                                    // failure.
	                                    if (chgInPct.doubleValue() == 0) {
	                                        Trend trend = new Trend(meta,ongoingDateDetails,TrendType.FLAT);
	                                        trend.setChangeInPct(chgInPct);
	                                        trend.setCategoryDateRange(new ComputationPair<>(new Long(lastBeforeDate), new Long(lastDate)));
	                                        trend.setDataPoints(dataPointsList);
	                                        categoryTrendMap.put(catVal,trend);
	
	                                        noChangeTrendList.add(catVal);
	                                    } else if (chgInPct > 0) {
	                                    	Trend trend = new Trend(meta,ongoingDateDetails,TrendType.UPTREND);
	                                        trend.setChangeInPct(chgInPct);
	                                        trend.setCategoryDateRange(new ComputationPair<>(new Long(lastBeforeDate), new Long(lastDate)));
	                                        trend.setDataPoints(dataPointsList);
	                                        categoryTrendMap.put(catVal,trend);
	
	                                        upTrendList.add(catVal);
	
	                                    } else if (chgInPct < 0) {
	                                    	Trend trend = new Trend(meta,ongoingDateDetails,TrendType.DOWNTREND);
	                                        trend.setChangeInPct(chgInPct);
	                                        trend.setCategoryDateRange(new ComputationPair<>(new Long(lastBeforeDate), new Long(lastDate)));
	                                        trend.setDataPoints(dataPointsList);
	                                        categoryTrendMap.put(catVal,trend);
	
	                                        downTrendList.add(catVal);
	                                    }
	                                    // The third slot gets the percentage as a string, only
	                                    // when chgInPct returned a value.
	                                    indvAnalysisVal[2] = chgInPct + "";// % chg
	                                }
	                            }
	                        }
	                    }
	                    // Built after all rows are read; empty lists with null percentages mean no
	                    // category rose or fell.
	                    categoryTrend = new CategoryDateTrend(meta,ongoingDateDetails, categoryTrendMap);
	                    categoryTrend.setBestCat(bestCat);
	                    categoryTrend.setBestCatPct(bestCatPct);
	                    categoryTrend.setWorstCat(worstCat);
	                    categoryTrend.setWorstCatPct(worstCatPct);
	                    categoryTrend.setDateRange(new ComputationPair<>(convertedStartDate, convertedEndDate));
	                }
	            }
	        }
	        return categoryTrend;
    	}
    	catch(NLPException ne) {
    		throw ne;
    	}
        catch (Exception e) {
        	throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED,e);
        }
    }
    
    
    /**
     * For each category value, separate datapoints and trend will be there. 
     * To calculate the overall trend, get the first datapoint and last datapoint
     */
    private CategoryDateTrend getOverAllTrend(ComputationMeasure measure, ComputationDimension dateCol, ComputationDimension groupDimension, CategoryConfiguration categoryConfiguration)
    		throws Exception {
        CategoryDateTrend categoryTrend = null;
        Map<String, Trend> categoryTrendMap = new HashMap<>();
        List<String> bestCat = new ArrayList<>();
        Double bestCatPct = null;
        List<String> worstCat = new ArrayList<>();
        Double worstCatPct = null;
        
        // Passes SUM to getAggMeasureFunction where the other paths pass the measure's own SQL
        // function.
        QueryColumn measQueryColumn = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
        QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol,QueryFunction.ACTUAL);
        QueryColumn dateQueryColumn = new QueryColumn(dateCol, dateFuns);
        QueryColumn[] selectColumns = {measQueryColumn,dateQueryColumn};
        QueryColumn[] groupByCols = {dateQueryColumn};

        String[] categoryValues = categoryConfiguration.getCategoryValues();
        // The configured category dimension takes priority; otherwise the group dimension passed
        // in is used.
        ComputationDimension categoryDimension = categoryConfiguration.getCategoryDimension();
       
        	if (categoryConfiguration.getCategoryDimension() != null) {
				categoryDimension = categoryConfiguration.getCategoryDimension();
			} else {
				categoryDimension = groupDimension;
			}
        
        
        // Without category values null is returned, so findTrend carries on with its own path,
        // which also ends in null because it reads the same missing values.
        if(categoryValues == null) {
            return null;
        }
        for(String catVal : categoryValues) {
            Long startDate = null;
            Long endDate=null;
            FilterColumn<String> filterColumn=null;
            // A date-typed category is filtered through its date grouping functions so the value
            // is matched in grouped form; other types use a raw EQUAL match.
            if (categoryDimension.getColumnType() == ColumnType.DATE) {
                QueryFunction[] dateFunctions = SQLiteUtil.getDateGrpFunctions(categoryDimension,QueryFunction.ACTUAL);
                filterColumn = new FilterColumn<>(categoryDimension, FilterType.EQUAL, dateFunctions);
                filterColumn.addFilterData(catVal);
            }
            else {
        		 filterColumn = new FilterColumn<>(categoryDimension,FilterType.EQUAL,QueryFunction.ACTUAL);
          
            	} 
            filterColumn.addFilterData(catVal);
            List<FilterColumn>whereFilterColumns= new ArrayList<>();
            whereFilterColumns.add(filterColumn);
            

          
              
            List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
            // Minimum and maximum dates of the whole data set after the ongoing-date filter, used
            // below to tell whether this category's series covers the full range.
            ComputationPair<String,String> startEndDates =getStartEndDates(dateCol);
            String actualStartDate=startEndDates != null ? startEndDates.getFirst() : null;
            String actualEndDate=startEndDates != null ? startEndDates.getSecond() : null;
            
            try
            
            {
            	 
               
  	            QueryColumn[] selectColumns1 = {dateQueryColumn, measQueryColumn};
  	            QueryColumn[] groupByColumns = {dateQueryColumn};
  	            InmemoryDataProcessorConfig dataProcessorConfig=(InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache);
  	           //here we dont need the dates to be formate. so we sending false
  	            dataProcessorConfig.setFormatDateColumn(false);
  	            QueryData allData = dataProcessor.getQueryData(selectColumns1, groupByColumns, 1, Sort.ASCENDING, whereFilterColumns.toArray(new FilterColumn[0]), null, null,dataProcessorConfig);
  	            ComputationColumn[] dataPointsCols = {dateCol, measure};
  	            List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQueryColumn,dateQueryColumn,cNEngineConfiguration);
  	            
  	            
  	           // The first and last points of the first series give the category's own date span;
  	           // an empty series throws here, the error is logged, and both dates stay null.
  	           startDate=Long.parseLong(String.valueOf(dataPointsVals.get(0).get(0)[0]));
  	           endDate=Long.parseLong(String.valueOf(dataPointsVals.get(0).get(dataPointsVals.get(0).size()-1)[0]));
  	            dataPointsList.add(new ComputationPair(dataPointsCols, dataPointsVals));
            
            }catch(Exception e)
    		
    		{
            	LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
            }
             
            
            // && binds tighter than ||, so the category is analysed when any of the four dates is
            // missing or when its span matches the full range exactly; for example, data spanning
            // 1000 to 5000 and a category spanning 2000 to 5000 is skipped and gets no trend.
            if(startDate == null || endDate ==null || actualEndDate == null || actualStartDate == null || String.valueOf(startDate).equals(actualStartDate) && String.valueOf(endDate).equals(actualEndDate)) {
                // A new config with date formatting turned back on for the comparison query.
                InmemoryDataProcessorConfig  dataProcessorConfig=(InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache);

                dataProcessorConfig.setFormatDateColumn(true);
                // Copies the category filter so this category's ongoing-date filter is added
                // without changing the list used above.
                List<FilterColumn> whereFilterColumns1 = new ArrayList<>(whereFilterColumns);
                
                boolean catOngDateEqualsLatestDT = false;
                String catOngoingDateValue = null;
                if(cNEngineConfiguration.isOngDateExcluded()) {
                    catOngDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateCol,dataProcessor,whereFilterColumns1,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
                    catOngoingDateValue = catOngDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateCol.getFunction(),cNEngineConfiguration.getTimeZone()) : null;
                }
                OngoingDateDetails catOngoingDateDetails = new OngoingDateDetails(catOngDateEqualsLatestDT,cNEngineConfiguration.isOngDateExcluded(),catOngoingDateValue);
                // Grouped by date and sorted newest first; the loop below walks it backwards so
                // the lists run from oldest to newest.
                QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByCols,2, Sort.DESCENDING,whereFilterColumns1.toArray(new FilterColumn[whereFilterColumns1.size()]),null,1000,dataProcessorConfig);
		              QueryRowData[] qr = queryData.getSQLRowData();
		                    ArrayList<Long> dateVals = new ArrayList<>();
		                    ArrayList<Double> values = new ArrayList<>();
		                    ArrayList<String> valueString = new ArrayList<>();
		                    for (int i = qr.length - 1; i >= 0; i--) {
		                        QueryRowData queryRowData = qr[i];
		                        String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
		                        String measCellInfo = queryRowData.getData(measQueryColumn.getDBAliasColName()).getValue();
		                        // Rows missing a date or a measure are dropped; the date must
		                        // parse as a Long and the measure as a double, otherwise the whole
		                        // call throws.
		                        if(dateCellInfo == null || measCellInfo == null) {
		                            continue;
		                        }
		                        dateVals.add(new Long(dateCellInfo));
		                        values.add(new Double(Double.parseDouble(measCellInfo)));
		                        valueString.add(measCellInfo);
		                    }
		                    // Needs at least two usable points; firstVal is the oldest value and
		                    // lastVal the newest.
		                    if(values != null && values.size() >1) {
		                        Double firstVal = values.get(0);
		                        Double lastVal = values.get(values.size() - 1);
		                        TrendType trendType = null;
		                        if (firstVal < lastVal) {
		                            trendType = TrendType.UPTREND;
		                        } else if (firstVal == lastVal) {
		                            trendType = TrendType.FLAT;
		                        } else if (firstVal > lastVal) {
		                            trendType = TrendType.DOWNTREND;
		                        }
		                        // A zero first value skips the category, leaving it out of the
		                        // trend map and of the best and worst lists.
		                        if(firstVal != 0) {
		                            Double chgInPct = SQLiteUtil
		                                    .chgInPct(measure, String.valueOf(firstVal), String.valueOf(lastVal));

		                            if(chgInPct != null) {
                                        // Ties at the extreme percentage are collected as in
                                        // findTrend, and a strictly better value starts the list
                                        // again.
                                        if (chgInPct > 0) {
                                            if (bestCatPct == null || chgInPct > bestCatPct) {
                                                bestCat = new ArrayList<>();
                                                bestCat.add(catVal);
                                                bestCatPct = chgInPct;
                                            } else if (Objects.equals(chgInPct, bestCatPct)) {
                                                bestCat.add(catVal);
                                            }
                                        } else if (chgInPct < 0) {
                                            if (worstCatPct == null || chgInPct < worstCatPct) {
                                                worstCat = new ArrayList<>();
                                                worstCat.add(catVal);
                                                worstCatPct = chgInPct;
                                            } else if (Objects.equals(chgInPct, worstCatPct)) {
                                                worstCat.add(catVal);
                                            }
                                        }

                                        // The trend range uses the category's own first and last
                                        // dates from the data-point query, which are null if that
                                        // query failed.
                                        if (chgInPct.doubleValue() == 0) {
                                            Trend trend = new Trend(meta,catOngoingDateDetails,TrendType.FLAT);
                                            trend.setDataPoints(dataPointsList);
                                            trend.setCategoryDateRange(new ComputationPair<>(startDate, endDate));
                                            categoryTrendMap.put(catVal,trend);

                                        } else if (chgInPct > 0) {
                                        	Trend trend = new Trend(meta,catOngoingDateDetails,TrendType.UPTREND);
                                            trend.setDataPoints(dataPointsList);
                                            trend.setCategoryDateRange(new ComputationPair<>(startDate, endDate));
                                            categoryTrendMap.put(catVal,trend);

                                        } else if (chgInPct < 0) {
                                        	Trend trend = new Trend(meta,catOngoingDateDetails,TrendType.DOWNTREND);
                                            trend.setDataPoints(dataPointsList);
                                            trend.setCategoryDateRange(new ComputationPair<>(startDate, endDate));
                                            categoryTrendMap.put(catVal,trend);

                                        }

		                            }
		                        }
		                    }
		                
            }
        }
        // Carries neutral ongoing details, with no ongoing date and no value; findTrend overwrites
        // them with its own outcome before returning.
        categoryTrend = new CategoryDateTrend(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null), categoryTrendMap);
        categoryTrend.setBestCat(bestCat);
        categoryTrend.setBestCatPct(bestCatPct);
        categoryTrend.setWorstCat(worstCat);
        categoryTrend.setWorstCatPct(worstCatPct);
        return categoryTrend;
    }
    
/**
 * Returns the minimum and maximum values of the date column, or null when either is missing.
 */

    
private ComputationPair<String, String> getStartEndDates(ComputationDimension dateColumn) throws Exception {
	// MIN and MAX come from two separate queries that share the same filters and config.
	QueryColumn startDateQryCol = new QueryColumn(dateColumn, QueryFunction.MIN);
	QueryColumn endDateQryCol = new QueryColumn(dateColumn, QueryFunction.MAX);
	QueryColumn[] startDateQryCols = {startDateQryCol};
	QueryColumn[] endDateQryCols = {endDateQryCol};
	
    List<FilterColumn> whereFilterColumns = new ArrayList<>();

    // Applies the same ongoing-date exclusion as the trend queries, so the range is taken over the
    // same filtered rows; the returned flag isn't needed here.
    if(cNEngineConfiguration.isOngDateExcluded()) {
        CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateColumn, dataProcessor, whereFilterColumns,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
    }
    InmemoryDataProcessorConfig dataProcessorConfig=(InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache);

	QueryData startDateQD = dataProcessor.getQueryData(startDateQryCols, null, null,null,whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]),null,null,dataProcessorConfig);
	QueryData endDateQD = dataProcessor.getQueryData(endDateQryCols, null, null,null,whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]),null,null,dataProcessorConfig);

	String startDate = null;
	QueryRowData[] startRowData = startDateQD.getSQLRowData();
	// Only a single-row result is read; any other row count leaves the value null and makes the
	// method return null.
	if(startRowData != null && startRowData.length == 1) {
		CellInfo[] cellInfoArr = startRowData[0].getCellInfoArr();
		for (int i = 0; i < cellInfoArr.length; i++) {

			CellInfo cellInfo = cellInfoArr[i];
			QueryColumn qryCol = cellInfo.getQueryColumn();

			if (qryCol.getDBAliasColName().equals(startDateQryCol.getDBAliasColName())) {
				startDate = cellInfo.getValue();
			}
		}
	}
	String endDate = null;
	QueryRowData[] endRowData = endDateQD.getSQLRowData();
	if(endRowData != null && endRowData.length == 1) {
		CellInfo[] cellInfoArr = endRowData[0].getCellInfoArr();
		for (int i = 0; i < cellInfoArr.length; i++) {
			CellInfo cellInfo = cellInfoArr[i];
			QueryColumn qryCol = cellInfo.getQueryColumn();
			if (qryCol.getDBAliasColName().equals(endDateQryCol.getDBAliasColName())) {
				endDate = cellInfo.getValue();
			}
		}
	}
	// Both ends must be present; a single missing value makes the pair null.
	if(startDate != null && endDate != null) {
		return new ComputationPair<>(startDate,endDate);
	}
	else {
		return null;
	}
}

/**
 * Lists the distinct grouped date values of dateCol in ascending order, skipping nulls, and
 * applies no ongoing-date filter. NLPExceptions pass through and other failures are wrapped as
 * calculation failures.
 */
private List<String> getDates(ComputationDimension dateCol)  throws NLPException{
	List<String> orderedDates = new LinkedList<>();
	try
	{
		QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol,QueryFunction.ACTUAL);
		QueryColumn dateQueryColumn = new QueryColumn(dateCol, dateFuns);
		QueryColumn[] selectColumns = {dateQueryColumn};
		QueryColumn[] groupByCols = {dateQueryColumn};
		QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByCols,1, Sort.ASCENDING,null,null,null,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
		QueryRowData[] qr = queryData.getSQLRowData();
		for (QueryRowData queryRowData : qr) {
			String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
			if (dateCellInfo == null) {
				continue;
			}
			orderedDates.add(dateCellInfo);
		}

		return orderedDates;
	}
	
	catch(NLPException ne) {
		throw ne;
	}
	catch (Exception ex) {
		throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED,ex);
	}
}


/**
 * Returns null when the measure has no SQL function, when the query returns nothing, or when no
 * start value is found. When enumVal is null, all rows are used. The rows are read newest first,
 * as in the public getTrend.
 */
private ComputationPair<Double, Trend> getTrend(ComputationMeasure measureColumn,ComputationDimension dateColumn, ComputationDimension nonDateDim, String enumVal)throws NLPException {
	try
	{
		ComputationPair<Double, Trend> trendMap = null;
		Trend trend = null;
		TrendType overallTrend = null;

		QueryFunction meaFun = SQLiteUtil.getSQLFunction(measureColumn.getFunction());
		if(meaFun == null) {
			return trendMap;
		}

		QueryFunction grpMeaFun = SQLiteUtil.getAggMeasureFunction(measureColumn,meaFun);
		QueryColumn meaQuerySelectCol = new QueryColumn(measureColumn, grpMeaFun);
		QueryFunction[] distinctFun = SQLiteUtil.getDateGrpFunctions(dateColumn,null);

		List<QueryColumn> distinctDateQueryCols = new ArrayList<>();
		distinctDateQueryCols.add(meaQuerySelectCol);

		QueryColumn distinctDateQueryCol = new QueryColumn(dateColumn, QueryFunction.ACTUAL);
		distinctDateQueryCols.add(distinctDateQueryCol);

		QueryColumn convertedDateQueryCol = new QueryColumn(dateColumn, distinctFun);
		distinctDateQueryCols.add(convertedDateQueryCol);

		QueryData queryData = null;
		// A non-null enumVal limits rows to that value of nonDateDim with a raw EQUAL match;
		// otherwise every row is used.
		if(enumVal != null) {
			FilterColumn<String> filterColumn = new FilterColumn<>(nonDateDim,FilterType.EQUAL,QueryFunction.ACTUAL);
			filterColumn.addFilterData(enumVal);

			List<FilterColumn> whereFilterColumns = new ArrayList<>();
			whereFilterColumns.add(filterColumn);

			queryData = dataProcessor.getQueryData(distinctDateQueryCols.toArray(new QueryColumn[distinctDateQueryCols.size()]), new QueryColumn[]{distinctDateQueryCol}, 2, Sort.DESCENDING, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, null,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
		}
		else {
			queryData = dataProcessor.getQueryData(distinctDateQueryCols.toArray(new QueryColumn[distinctDateQueryCols.size()]), new QueryColumn[]{distinctDateQueryCol}, 2, Sort.DESCENDING, null, null, null, ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
		}
		if(queryData == null) {
			return trendMap;
		}

		QueryRowData[] queryRowDataArr = queryData.getSQLRowData();
		String startValue = null;
		String endValue = null;

		QueryRowData[] modifiedQueryRowData = null;
		// Outside RECENT, the oldest is taken as the second-to-last row, without the null-date
		// check the public getTrend performs; RECENT uses the two newest rows. Fewer than two rows
		// make the index throw, and the error is wrapped.
		if(null == trendConfiguration.getTrendScope())
        {
        	modifiedQueryRowData = new QueryRowData[]{queryRowDataArr[0],
                    queryRowDataArr[queryRowDataArr.length-2]};
        }
        else
        {
        	switch (trendConfiguration.getTrendScope()) {
			case RECENT:
				
				modifiedQueryRowData = new QueryRowData[]
						{queryRowDataArr[0],
							queryRowDataArr[1]};
				break;
			case OVERALL:
				
				modifiedQueryRowData = new QueryRowData[]{queryRowDataArr[0],
                        queryRowDataArr[queryRowDataArr.length-2]};
				break;

			default:
				modifiedQueryRowData = new QueryRowData[]{queryRowDataArr[0],
                        queryRowDataArr[queryRowDataArr.length-2]};
				break;
			}
        }
		for(QueryRowData queryRowData : modifiedQueryRowData) {
			CellInfo[] cellInfoArr = queryRowData.getCellInfoArr();
			String dateVal = null;
			String measureVal = null;
			for(CellInfo cellInfo : cellInfoArr) {
				QueryColumn qryCol = cellInfo.getQueryColumn();
				String qryDispCol = qryCol.getDBAliasColName();
				String val = cellInfo.getValue();
				if(qryDispCol.equals(meaQuerySelectCol.getDBAliasColName())) {
					measureVal = val;
				}
				else {
					dateVal = val;
				}
			}
			// The first row is the newest, so it fills endValue and the second fills startValue,
			// as in the public getTrend.
			if(endValue == null) {
				endValue= measureVal;
			}
			else {
				startValue = measureVal;
			}
		}

		if(startValue != null && endValue != null) {
			Double changeInPct = SQLiteUtil.chgInPct(measureColumn,startValue, endValue);
			if(changeInPct != null) {
				if (changeInPct.doubleValue() == 0) {
					overallTrend = TrendType.FLAT;
				} else if (changeInPct > 0) {
					overallTrend = TrendType.UPTREND;
				} else if (changeInPct < 0) {
					overallTrend = TrendType.DOWNTREND;
				}
			}
			// Built whenever both values exist, even if the percentage is null and the type stays
			// unset; the ongoing details carry no ongoing date.
			trend = new Trend(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null), overallTrend);
			trendMap = new ComputationPair<>(changeInPct,trend);
		}
		return trendMap;
	}
	catch(Exception e) {
		// Every failure here, including an NLPException, is wrapped again as a calculation
		// failure, while the other entry points rethrow NLPException unchanged.
		throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED,e);
	}
}
}
