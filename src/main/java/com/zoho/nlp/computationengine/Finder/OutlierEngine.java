/*
 * Finds lower and upper outliers in a measure's time series. Each path aggregates the measure per
 * date through the data processor, reverses the rows into a series, passes the series to an
 * insights outlier API, and re-keys the anomaly positions to date labels with getAnomaliesMap.
 * There are three paths: a single unfiltered series, one series per category value filtered by
 * equality, and runs of rows that share a date-part narration from the in-memory processor. The
 * only state is the set of collaborators injected in the constructor, which are read on every
 * query and never reassigned.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategoryOutliers;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.computationengine.data.ColumnType;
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
import com.zoho.nlp.insights.timeseries.InsightOutlierAPI;
import com.zoho.nlp.insights.timeseries.InsightOutlierMeta;
import com.zoho.nlp.insights.timeseries.InsightTimeSeriesAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OutlierEngine {

	/**
	 * The meta, configuration, data operator and cache are passed together to
	 * ComputationUtil.getDataProcessorConfig before every query. The data processor runs the
	 * queries and must be a CEInmemoryDataProcessor for the date-function path.
	 */
	private final Meta meta;
	private final CEDataProcessor dataProcessor;
	private final Object serviceContext;
	private final CEConfiguration cNEngineConfiguration;
	private final CEDataOperator cEDataOperator;
	private final CEInmemoryDataCache cEDataCache;
	
	
	private static final Logger LOGGER = Logger.getLogger(OutlierEngine.class.getName());

	/**
	 * Only stores references. A null collaborator surfaces later, when the first query or API call
	 * uses it.
	 */
	public OutlierEngine(Meta meta, CEDataProcessor dataProcessor, Object serviceContext,
			CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache) {
		this.meta = meta;
		this.dataProcessor = dataProcessor;
		this.serviceContext = serviceContext;
		this.cNEngineConfiguration = cNEngineConfiguration;
		this.cEDataOperator = cEDataOperator;
		this.cEDataCache = cEDataCache;
	}

    /**
     * Builds one series for the whole data set and returns its outliers along with the raw data
     * points. Returns null only when the outlier API returns null for both lower and upper
     * anomalies. With four or fewer usable values it returns an Outliers whose anomaly maps are
     * empty.
     */
    public Outliers getOutlier(ComputationMeasure measure,
							   ComputationDimension dateCol,
							   OutlierConfiguration outlierConfiguration) throws Exception {

		LOGGER.log(Level.INFO, "Outlier Engine : getOutlier() call");

		// The measure is summed per group. The date column is selected twice: raw for grouping,
		// and with its grouping functions to produce the label that keys the anomalies.
		QueryColumn measQueryColumn = new QueryColumn( measure, QueryFunction.SUM );
		QueryColumn rawDateQueryColumn = new QueryColumn( dateCol,  QueryFunction.ACTUAL );
        QueryFunction[] dateFunctions = SQLiteUtil.getDateGrpFunctions( dateCol, QueryFunction.ACTUAL );
		QueryColumn dateQueryColumn = new QueryColumn( dateCol, dateFunctions );
		SQLiteUtil.getDateGrpFunctions( dateCol, QueryFunction.ACTUAL );
		QueryColumn[] selectColumns = { measQueryColumn, dateQueryColumn, rawDateQueryColumn };
		QueryColumn[] groupByColumns = { rawDateQueryColumn };

		// This list stays empty, so both queries in this method cover all rows with no filter.
		List<FilterColumn> whereFilterColumns = new ArrayList<>();
		QueryData queryData = dataProcessor.getQueryData( selectColumns, groupByColumns, 3, Sort.DESCENDING, whereFilterColumns.toArray( new FilterColumn[whereFilterColumns.size()] ), null, 1000, ComputationUtil.getDataProcessorConfig( this.meta, this.cNEngineConfiguration, this.cEDataOperator, this.cEDataCache ) );

		LOGGER.log(Level.INFO, "Outlier Engine : getOutlier() queryData successful");

		QueryRowData[] qr = queryData.getSQLRowData();

		ArrayList<String> timeSeriesVals = new ArrayList<>();
		ArrayList<String> dateVals = new ArrayList<>();

		// Walking from the last row reverses the descending query order, so rows returned as Mar,
		// Feb, Jan give dateVals Jan, Feb, Mar.
		for( int i = qr.length - 1; i >= 0; i-- ) {
			QueryRowData queryRowData = qr[i];

			String dateCellInfo = queryRowData.getData( dateQueryColumn.getDBAliasColName() ).getValue();
			String measCellInfo = queryRowData.getData( measQueryColumn.getDBAliasColName() ).getValue();

			// A row missing either value is dropped from both lists together. This keeps position
			// n of timeSeriesVals paired with position n of dateVals, which getAnomaliesMap
			// depends on.
			if(dateCellInfo == null || measCellInfo == null){
				continue;
			}

			dateVals.add( dateCellInfo );
			timeSeriesVals.add( measCellInfo );
		}

		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
		// Collect all the data for the current measure column and date column as data points
		try {
			QueryColumn[] selectColumns1 = {dateQueryColumn, measQueryColumn};
			QueryColumn[] groupByColumns1 = {dateQueryColumn};
			InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(this.meta, this.cNEngineConfiguration, this.cEDataOperator, this.cEDataCache);
			// The formatting flag is cleared only on the config object passed to this query. The
			// first query used its own config.
			dataProcessorConfig.setFormatDateColumn(false);
			QueryData allData = dataProcessor.getQueryData(selectColumns1, groupByColumns1, 1, Sort.ASCENDING, whereFilterColumns.toArray(new FilterColumn[0]),
					null, null, dataProcessorConfig);
			ComputationColumn[] dataPointsCols = {dateCol, measure};
			List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQueryColumn, dateQueryColumn, this.cNEngineConfiguration);
			dataPointsList.add(new ComputationPair<>(dataPointsCols,dataPointsVals));
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e); //No I18N
		}

		// The defaults are empty but non-null. When the API is skipped, the null check below
		// therefore still builds an Outliers with empty maps instead of returning null.
		Map<Integer, Map<String, Double>> lowerAnomalies = new LinkedHashMap<>();
		Map<Integer, Map<String, Double>> upperAnomalies = new LinkedHashMap<>();

		InsightOutlierMeta insightOutlierMeta = null;

		// At least five values are needed. With exactly four the API is never created and both
		// maps stay empty.
		if( timeSeriesVals.size() > 4 ) {
			InsightOutlierAPI insightOutlierAPI = InsightTimeSeriesAPIFactory.getInsightOutlierAPI( 0.1, this.serviceContext, outlierConfiguration );
			insightOutlierMeta = getInsightOutlierMeta( measure, dateCol );

			lowerAnomalies = insightOutlierAPI.getLowerAnomalies( timeSeriesVals, insightOutlierMeta );
			upperAnomalies = insightOutlierAPI.getUpperAnomalies( timeSeriesVals, insightOutlierMeta );

		}

		// Conversion happens before the null check, and getAnomaliesMap turns a null input into an
		// empty map, so the Outliers never holds null maps.
		Map<String, Map<String, Double>> lowerAnomaliesMap = getAnomaliesMap(lowerAnomalies, dateVals);
		Map<String, Map<String, Double>> upperAnomaliesMap = getAnomaliesMap(upperAnomalies, dateVals);

		if(lowerAnomalies == null && upperAnomalies == null) {
			return null;
		} else {
			// No ongoing-date filter is applied in this path, so the details are built with false
			// and a null date.
			Outliers outliers = new Outliers( this.meta,new OngoingDateDetails(false,this.cNEngineConfiguration.isOngDateExcluded(),null), lowerAnomaliesMap, upperAnomaliesMap );
			outliers.setDataPoints(dataPointsList);
			return outliers;
		}
	}

	/**
	 * Converts position-keyed anomalies into date-keyed ones while keeping insertion order. Every
	 * key must be a valid index into dateValues or get throws. A null anomalies map yields an
	 * empty map.
	 */
	private Map<String, Map<String, Double>> getAnomaliesMap( Map<Integer, Map<String, Double>> anomalies, List<String> dateValues ) {

		Map<String, Map<String, Double>> newAnomaliesMap = new LinkedHashMap<>();

		if( anomalies != null && anomalies.size() > 0 ) {
			newAnomaliesMap = new LinkedHashMap<>();

			for(Map.Entry<Integer, Map<String, Double>> entry : anomalies.entrySet()){
				Integer key = entry.getKey();
				Map<String, Double> value = entry.getValue();

				// Keys index into dateValues, so {3: a, 7: b} with dateValues[3]="Jan" and
				// dateValues[7]="Mar" becomes {"Jan": a, "Mar": b}. If two indexes map to the same
				// date label, the later value replaces the earlier one but keeps the first one's
				// position.
				newAnomaliesMap.put( dateValues.get(key), value );
			}
		}
		return newAnomaliesMap;
	}

	/**
	 * Runs the single-series procedure once per configured category value, each time filtering the
	 * data to that value. It returns null when categoryValues is null. It also returns null when
	 * no category produced a result, which includes an empty values array.
	 */
	public CategoryOutliers getOutlier(ComputationMeasure measure,
									   ComputationDimension dateDimension,
									   ComputationDimension nonDateDimension,
									   CategoryConfiguration categoryConfiguration,
									   OutlierConfiguration outlierConfiguration) throws Exception {

		LOGGER.log(Level.INFO, "Outlier Engine : CategoryOutliers getOutlier() call");

		Map<String, Outliers> categoryOutlierMap = new LinkedHashMap<>();

		ComputationDimension categoryDimension = categoryConfiguration.getCategoryDimension();

		// The configured category dimension takes precedence. The non-date dimension is the
		// fallback filter column when none is configured.
		if(categoryConfiguration.getCategoryDimension() != null) {
			categoryDimension = categoryConfiguration.getCategoryDimension();
		} else {
			categoryDimension = nonDateDimension;
		}

		String[] categoryValues = categoryConfiguration.getCategoryValues();
		if(categoryValues == null){
			return null;
		}
		QueryColumn measQueryColumn = new QueryColumn( measure, QueryFunction.SUM );
		QueryColumn rawDateQueryColumn = new QueryColumn( dateDimension,  QueryFunction.ACTUAL );
		QueryFunction[] dateFunctions = SQLiteUtil.getDateGrpFunctions( dateDimension, QueryFunction.ACTUAL );
		QueryColumn dateQueryColumn = new QueryColumn( dateDimension, dateFunctions );
		QueryColumn[] selectColumns = { measQueryColumn, dateQueryColumn, rawDateQueryColumn };
		QueryColumn[] groupByColumns = { rawDateQueryColumn };

		// These are overwritten on every category iteration. The CategoryOutliers built at the end
		// therefore carries the values from the last category processed.
		boolean ongDateEqualsLatestDT = false;
		String ongoingDateValue = null;

		for (String category : categoryValues) {

			FilterColumn<String> filterColumn = null;

			filterColumn = new FilterColumn<>( categoryDimension, FilterType.EQUAL, QueryFunction.ACTUAL );
			filterColumn.addFilterData( category );

			List<FilterColumn> whereFilterColumns = new ArrayList<>();
			// When the ongoing date is excluded, CEdatefunctions adds its filter to the list and
			// reports whether the ongoing date equals the latest date. Only in that case is the
			// current date-time, in the configured time zone, kept as the ongoing value.
			if( this.cNEngineConfiguration.isOngDateExcluded() ) {
				ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(this.cNEngineConfiguration, dateDimension, this.dataProcessor, whereFilterColumns, ComputationUtil.getDataProcessorConfig( this.meta, this.cNEngineConfiguration, this.cEDataOperator, this.cEDataCache ));
				ongoingDateValue = ongDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateDimension.getFunction(), cNEngineConfiguration.getTimeZone()) : null;
			}
			// The category equality filter is added last. Both the series query and the data-point
			// query below receive this same list, so both see the same category and ongoing-date
			// restriction.
			whereFilterColumns.add( filterColumn );

			QueryData queryData = dataProcessor.getQueryData( selectColumns, groupByColumns, 3, Sort.DESCENDING, whereFilterColumns.toArray( new FilterColumn[whereFilterColumns.size()] ), null, 1000, ComputationUtil.getDataProcessorConfig( this.meta, this.cNEngineConfiguration, this.cEDataOperator, this.cEDataCache ) );
			LOGGER.log(Level.INFO, "Outlier Engine : CategoryOutliers getOutlier() queryData successful");
			QueryRowData[] qr = queryData.getSQLRowData();

			ArrayList<String> timeSeriesVals = new ArrayList<>();
			ArrayList<String> dateVals = new ArrayList<>();

			// Same reversal and paired null-skipping as the single-series path. Dates and values
			// keep matching positions within this category.
			for( int i = qr.length - 1; i >= 0; i-- ) {
				QueryRowData queryRowData = qr[i];

				String dateCellInfo = queryRowData.getData( dateQueryColumn.getDBAliasColName() ).getValue();
				String measCellInfo = queryRowData.getData( measQueryColumn.getDBAliasColName() ).getValue();

				if(dateCellInfo == null || measCellInfo == null){
					continue;
				}

				dateVals.add( dateCellInfo );
				timeSeriesVals.add( measCellInfo );

			}

			Map<Integer, Map<String, Double>> lowerAnomalies = new LinkedHashMap<>();
			Map<Integer, Map<String, Double>> upperAnomalies = new LinkedHashMap<>();

			InsightOutlierMeta insightOutlierMeta = null;

			// The criteria built for this category add the category filter to the outlier meta,
			// alongside the measure and date dimension.
			if( timeSeriesVals.size() > 4 ) {
				InsightOutlierAPI insightOutlierAPI = InsightTimeSeriesAPIFactory.getInsightOutlierAPI( 0.1, this.serviceContext, outlierConfiguration );
				insightOutlierMeta = getInsightOutlierMeta( measure, dateDimension, nonDateDimension, category );

				lowerAnomalies = insightOutlierAPI.getLowerAnomalies( timeSeriesVals, insightOutlierMeta );
				upperAnomalies = insightOutlierAPI.getUpperAnomalies( timeSeriesVals, insightOutlierMeta );

			}

			Map<String, Map<String, Double>> lowerAnomaliesMap = getAnomaliesMap(lowerAnomalies, dateVals);
			Map<String, Map<String, Double>> upperAnomaliesMap = getAnomaliesMap(upperAnomalies, dateVals);
			// Collect all the data for the current measure column and date column as data points
			List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
			// Unlike the single-series path, this data-point query uses the config as returned,
			// without changing the date formatting flag.
			try {
				QueryColumn[] selectColumns1 = {dateQueryColumn, measQueryColumn};
				QueryColumn[] groupByColumns1 = {dateQueryColumn};
				InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(this.meta, this.cNEngineConfiguration, this.cEDataOperator, this.cEDataCache);
				QueryData allData = dataProcessor.getQueryData(selectColumns1, groupByColumns1, 1, Sort.ASCENDING, whereFilterColumns.toArray(new FilterColumn[0]),
						null, null, dataProcessorConfig);
				ComputationColumn[] dataPointsCols = {dateDimension, measure};
				List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQueryColumn, dateQueryColumn, this.cNEngineConfiguration);
				dataPointsList.add(new ComputationPair<>(dataPointsCols,dataPointsVals));
			} catch (Exception e) {
				LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e); //No I18N
			}
			// A category with four or fewer values still enters the map, because its default maps
			// are non-null. A category is left out only when both API results are null.
			if( lowerAnomalies != null || upperAnomalies != null ) {
				OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT, this.cNEngineConfiguration.isOngDateExcluded(), ongoingDateValue);
				Outliers outliers = new Outliers(this.meta, ongoingDateDetails, lowerAnomaliesMap, upperAnomaliesMap );
				outliers.setDataPoints(dataPointsList);
				categoryOutlierMap.put(category,outliers);
			}

		}

		// Categories appear in the order of categoryValues, because the map is a LinkedHashMap.
		if(categoryOutlierMap.size() > 0){
			OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT, this.cNEngineConfiguration.isOngDateExcluded(), ongoingDateValue);
			return new CategoryOutliers( this.meta, ongoingDateDetails, categoryOutlierMap );
		}
		return null;
	}

	/**
	 * Splits one ordered result into consecutive runs of rows whose date narration is the same,
	 * and detects outliers separately in each run. The narration of each run becomes the key of
	 * the returned map, for example one run per weekday label. At most limit runs are stored. The
	 * processor must be a CEInmemoryDataProcessor, or the cast throws ClassCastException.
	 */
	public Map<String, Outliers> getCategoryOutlierForDateFunction(ComputationMeasure measure,
																   ComputationDimension dateDimension,
																   OutlierConfiguration outlierConfiguration,
																   Integer limit) throws Exception {

		List<QueryColumn> selectCols = new ArrayList<>();

		LinkedHashMap<String, Outliers> categoryOutliersMap = new LinkedHashMap<>();

		// The configured period gives two date functions. The computation one drives the query,
		// and the other one drives the narration of each row.
		OutlierConfiguration.Period period = outlierConfiguration.getPeriod();
		Function computationDateFunction = ComputationUtil.toComputationDateFunction(period);
		com.zoho.nlp.function.Function dateFunction=ComputationUtil.toDateFunction(period);

		QueryColumn dateColumn = new QueryColumn(dateDimension,QueryFunction.ACTUAL);

		// The aggregation is chosen per measure by SQLiteUtil, with SUM as the fallback passed in.
		QueryColumn measQueryColumn = new QueryColumn( measure, SQLiteUtil.getAggMeasureFunction( measure, QueryFunction.SUM ) );
		selectCols.add( measQueryColumn );

		CEInmemoryDataProcessor inmemoryDataProcessor = (CEInmemoryDataProcessor) this.dataProcessor;
		QueryData queryData = inmemoryDataProcessor.getExplicitDateFunctionForOutlier(selectCols.get(0), dateColumn, ComputationUtil.getDataProcessorConfig( this.meta, this.cNEngineConfiguration, this.cEDataOperator, this.cEDataCache ), computationDateFunction );

		QueryRowData[] qr = queryData.getSQLRowData();

		ArrayList<String> measureData = new ArrayList<>();
		ArrayList<String> timeData = new ArrayList<>();
		String category = null;
		// category holds the narration of the run being collected, and null means no run is open.
		// measureData and timeData accumulate the run's values and date labels.
		for( int i = 0; i < qr.length; i++ ) {

			Boolean lastData = i == qr.length-1 ? Boolean.TRUE : Boolean.FALSE;
			QueryRowData queryRowData = qr[i];
			// The narration is computed per row, so a run lasts only while adjacent rows share a
			// label. A label that appears again after another label starts a new run.
			String enumValue = ComputationUtil.getDateNarrationForCategoryCorrelation(queryRowData, dateFunction, computationDateFunction, cNEngineConfiguration.getTimeZone());
			if (category == null) {
				category = enumValue;
				addMeasureAndTimeData( measureData, timeData, queryRowData, measQueryColumn, dateColumn );

			} else {
				// A run ends when the narration changes or the final row is reached. Otherwise the
				// else branch extends the current run.
				if(!category.equals(enumValue) || lastData ) {
					// The finished run is evaluated and reset only when the incoming row's
					// narration has no entry yet in the result map.
					if( !categoryOutliersMap.containsKey( enumValue) ) {
						// The last row is added to the run before it is evaluated only when its
						// narration matches the current category.
						if( lastData && category.equals( enumValue ) ) {
							addMeasureAndTimeData( measureData, timeData, queryRowData, measQueryColumn, dateColumn );
						}
						// As in the other paths, a run needs more than four values. Shorter runs
						// are discarded without an entry.
						if( measureData.size() > 4 ) {
							InsightOutlierAPI insightOutlierAPI = InsightTimeSeriesAPIFactory.getInsightOutlierAPI( 0.1, this.serviceContext, outlierConfiguration );
							InsightOutlierMeta insightOutlierMeta = getInsightOutlierMeta( measure, dateDimension, null, category );

							Map<Integer, Map<String, Double>> lowerAnomalies = insightOutlierAPI.getLowerAnomalies( measureData, insightOutlierMeta );
							Map<Integer, Map<String, Double>> upperAnomalies = insightOutlierAPI.getUpperAnomalies( measureData, insightOutlierMeta );

							Map<String, Map<String, Double>> lowerAnomaliesMap = getAnomaliesMap( lowerAnomalies, timeData );
							Map<String, Map<String, Double>> upperAnomaliesMap = getAnomaliesMap( upperAnomalies, timeData );
							// No ongoing-date details are attached in this path.
							Outliers outliers = new Outliers( this.meta, null, lowerAnomaliesMap, upperAnomaliesMap );
							// The limit is unboxed here, so it must be non-null whenever a run has
							// five or more values. Runs found after the limit is reached are
							// evaluated but not stored.
							if( categoryOutliersMap.size() < limit ){
								categoryOutliersMap.put( category, outliers );
							}

						}
						// Start a new category and process the current row again
						if( !lastData ) {
							// Stepping i back makes the loop reread the row that ended the run,
							// now with category null. That row then opens the next run. For
							// narrations Mon×5 then Tue at index 5, Mon is evaluated, i becomes 4,
							// the loop moves to 5, and Tue starts fresh.
							i--;
							category = null;
							measureData = new ArrayList<>();
							timeData = new ArrayList<>();

						}

					}
				} else {
					addMeasureAndTimeData( measureData, timeData, queryRowData, measQueryColumn, dateColumn );
				}
			}
		}

		return categoryOutliersMap;
	}

	/**
	 * The measure value is appended only when it is non-null, while the time value is appended
	 * regardless. The two lists stay index-aligned only while every measure value in the run is
	 * non-null. The time cell is read under the date function's name, not under the column's
	 * alias.
	 */
	private void addMeasureAndTimeData( ArrayList<String> measureData, ArrayList<String> timeData, QueryRowData queryRowData, QueryColumn measureColumn, QueryColumn dateColumn) {
		if(queryRowData.getData( measureColumn.getDBAliasColName() ).getValue() != null){
			measureData.add( queryRowData.getData( measureColumn.getDBAliasColName() ).getValue() );
		}
		if(dateColumn.getComputationColumn().getFunction().name() != null){
			timeData.add( queryRowData.getData( dateColumn.getComputationColumn().getFunction().name() ).getValue() );
		}
	}

	/**
	 * If category values are given and the category dimension is missing or is not a DATE column,
	 * this repeats the per-category filtering procedure. In every other case, including null
	 * category values, it delegates to the date-function run detection with the configured limit.
	 * It never returns null, and the map it returns may be empty.
	 */
	public CategoryOutliers getCategoryOutliersForComplexQuery(ComputationMeasure measure, ComputationDimension dateDimension,
                                                               ComputationDimension nonDateDimension, CategoryConfiguration categoryConfiguration,
                                                               OutlierConfiguration outlierConfiguration) throws Exception {
        LOGGER.log(Level.INFO, "Correlation Engine : getCategoryCorrelation() call"); //No i18n
        CategoryOutliers categoryOutliers = null;
        Map<String, Outliers> categoryOutlierMap = new HashMap<>();
        try{
            String[] categoryValues = categoryConfiguration.getCategoryValues();
            ColumnType columnType = categoryConfiguration.getCategoryDimension() != null ? categoryConfiguration.getCategoryDimension().getColumnType() : null;
            // A null categoryValues always falls through to the date-function branch, whatever the
            // dimension type.
            if(categoryValues != null && (columnType == null || !columnType.equals(ColumnType.DATE))){
                ComputationDimension categoryDimension = categoryConfiguration.getCategoryDimension();
                if(categoryConfiguration.getCategoryDimension() != null) {
                    categoryDimension = categoryConfiguration.getCategoryDimension();
                } else {
                    categoryDimension = nonDateDimension;
                }

                QueryColumn measQueryColumn = new QueryColumn( measure, QueryFunction.SUM );
                QueryColumn rawDateQueryColumn = new QueryColumn( dateDimension,  QueryFunction.ACTUAL );
                QueryFunction[] dateFunctions = SQLiteUtil.getDateGrpFunctions( dateDimension, QueryFunction.ACTUAL );
                QueryColumn dateQueryColumn = new QueryColumn( dateDimension, dateFunctions );
                QueryColumn[] selectColumns = { measQueryColumn, dateQueryColumn, rawDateQueryColumn };
                QueryColumn[] groupByColumns = { rawDateQueryColumn };
                boolean ongDateEqualsLatestDT = false;
				String ongoingDateValue = null;

                // The per-value body matches getOutlier's category loop. Results go into a
                // HashMap, so category order is not preserved here, whereas the date-function
                // branch returns an insertion-ordered map.
                for(String enumVal : categoryValues){
					FilterColumn<String> filterColumn = null;

					filterColumn = new FilterColumn<>( categoryDimension, FilterType.EQUAL, QueryFunction.ACTUAL );
					filterColumn.addFilterData( enumVal );

					List<FilterColumn> whereFilterColumns = new ArrayList<>();
					if( this.cNEngineConfiguration.isOngDateExcluded() ) {
						ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(this.cNEngineConfiguration, dateDimension, this.dataProcessor, whereFilterColumns, ComputationUtil.getDataProcessorConfig( this.meta, this.cNEngineConfiguration, this.cEDataOperator, this.cEDataCache ));
						ongoingDateValue = ongDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateDimension.getFunction(), cNEngineConfiguration.getTimeZone()) : null;
					}
					whereFilterColumns.add( filterColumn );

					QueryData queryData = dataProcessor.getQueryData( selectColumns, groupByColumns, 3, Sort.DESCENDING, whereFilterColumns.toArray( new FilterColumn[whereFilterColumns.size()] ), null, 1000, ComputationUtil.getDataProcessorConfig( this.meta, this.cNEngineConfiguration, this.cEDataOperator, this.cEDataCache ) );
					LOGGER.log(Level.INFO, "Outlier Engine : CategoryOutliers getOutlier() queryData successful");
					QueryRowData[] qr = queryData.getSQLRowData();

					ArrayList<String> timeSeriesVals = new ArrayList<>();
					ArrayList<String> dateVals = new ArrayList<>();

					for( int i = qr.length - 1; i >= 0; i-- ) {
						QueryRowData queryRowData = qr[i];

						String dateCellInfo = queryRowData.getData( dateQueryColumn.getDBAliasColName() ).getValue();
						String measCellInfo = queryRowData.getData( measQueryColumn.getDBAliasColName() ).getValue();

						if(dateCellInfo == null || measCellInfo == null){
							continue;
						}

						dateVals.add( dateCellInfo );
						timeSeriesVals.add( measCellInfo );

					}

					Map<Integer, Map<String, Double>> lowerAnomalies = new LinkedHashMap<>();
					Map<Integer, Map<String, Double>> upperAnomalies = new LinkedHashMap<>();

					InsightOutlierMeta insightOutlierMeta = null;

					if( timeSeriesVals.size() > 4 ) {
						InsightOutlierAPI insightOutlierAPI = InsightTimeSeriesAPIFactory.getInsightOutlierAPI( 0.1, this.serviceContext, outlierConfiguration );
						insightOutlierMeta = getInsightOutlierMeta( measure, dateDimension, nonDateDimension, enumVal );

						lowerAnomalies = insightOutlierAPI.getLowerAnomalies( timeSeriesVals, insightOutlierMeta );
						upperAnomalies = insightOutlierAPI.getUpperAnomalies( timeSeriesVals, insightOutlierMeta );

					}

					Map<String, Map<String, Double>> lowerAnomaliesMap = getAnomaliesMap(lowerAnomalies, dateVals);
					Map<String, Map<String, Double>> upperAnomaliesMap = getAnomaliesMap(upperAnomalies, dateVals);
					// Collect all the data for the current measure column and date column as data points
					List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsList = new ArrayList<>();
					try {
						QueryColumn[] selectColumns1 = {dateQueryColumn, measQueryColumn};
						QueryColumn[] groupByColumns1 = {dateQueryColumn};
						InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(this.meta, this.cNEngineConfiguration, this.cEDataOperator, this.cEDataCache);
						QueryData allData = dataProcessor.getQueryData(selectColumns1, groupByColumns1, 1, Sort.ASCENDING, whereFilterColumns.toArray(new FilterColumn[0]),
								null, null, dataProcessorConfig);
						ComputationColumn[] dataPointsCols = {dateDimension, measure};
						List<List<Object[]>> dataPointsVals = ComputationUtil.getDataPoints(allData, measQueryColumn, dateQueryColumn, this.cNEngineConfiguration);
						dataPointsList.add(new ComputationPair<>(dataPointsCols,dataPointsVals));
					} catch (Exception e) {
						LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e); //No I18N
					}
					if( lowerAnomalies != null || upperAnomalies != null ) {
						OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT, this.cNEngineConfiguration.isOngDateExcluded(), ongoingDateValue);
						Outliers outliers = new Outliers(this.meta, ongoingDateDetails, lowerAnomaliesMap, upperAnomaliesMap);
						outliers.setDataPoints(dataPointsList);
						categoryOutlierMap.put(enumVal,outliers);
					}

                }
            } else {
                Integer categoryLimit = categoryConfiguration.getLimit();
                // That method returns a LinkedHashMap, which replaces the HashMap created above.
                categoryOutlierMap = getCategoryOutlierForDateFunction(measure, dateDimension, outlierConfiguration, categoryLimit );
            }
            // The per-category ongoing-date values are not passed on. The returned wrapper always
            // carries false and a null ongoing date.
            categoryOutliers = new CategoryOutliers(this.meta, new OngoingDateDetails(false, this.cNEngineConfiguration.isOngDateExcluded(),null), categoryOutlierMap);
            return categoryOutliers;
        } catch (NLPException ne){
            throw ne;
        } catch(Exception e){
            throw new NLPException( com.zoho.nlp.computationengine.exception.ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e);
        }
    }

	/**
	 * Builds meta for an unfiltered series, so the criteria array is empty.
	 */
	private InsightOutlierMeta getInsightOutlierMeta( ComputationMeasure measure, ComputationDimension dimension) {
		InsightMeasure insightMeasure = InsightsColumnConversion.convertComputationMeasureToInsightMeasure( measure );
		InsightDimension insightDimension = InsightsColumnConversion.convertComputationDimensionToInsightDimension( dimension );
		return new InsightOutlierMeta( insightMeasure, insightDimension, new InsightCriteria[]{} );
	}

	/**
	 * Builds meta whose single criterion ties the non-date dimension to the category or narration
	 * value that the series was built for.
	 */
	private InsightOutlierMeta getInsightOutlierMeta( ComputationMeasure measure, ComputationDimension dimension, ComputationDimension nonDateDimension, String filterValue) {
		InsightMeasure insightMeasure = InsightsColumnConversion.convertComputationMeasureToInsightMeasure( measure );
		InsightDimension insightDimension = InsightsColumnConversion.convertComputationDimensionToInsightDimension( dimension );
		InsightDimension nonDateDim = InsightsColumnConversion.convertComputationDimensionToInsightDimension(nonDateDimension);
		InsightCriteria insightCriteria = InsightsColumnConversion.constructInsightCriteria(nonDateDim, filterValue);
		return new InsightOutlierMeta( insightMeasure, insightDimension, new InsightCriteria[]{insightCriteria} );
	}

}
