/*
 * Detects a repeating seasonal cycle in a measure summed per date bucket, either over all the data
 * or separately for each value of a category column. Each public method asks the injected data
 * processor for at most 1000 grouped rows and turns them into index-aligned date and value lists.
 * It hands those lists to a forecast API from InsightTimeSeriesAPIFactory, which returns a
 * seasonal component and a cycle length. The first cycle of that component is scanned for its
 * highest and lowest positions, and the dates that recur at those positions are packed into a
 * Seasonality result. The constructor dependencies are stored once and never reassigned, and every
 * query reads them again.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategorySeasonality;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.Seasonality;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterType;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.computationengine.helper.InsightsColumnConversion;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.timeseries.InsightForecastAPI;
import com.zoho.nlp.insights.timeseries.InsightForecastMeta;
import com.zoho.nlp.insights.timeseries.InsightTimeSeriesAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SeasonalityEngine {

	/**
	 * Collaborators fixed at construction; meta is copied into every result, and together with the
	 * configuration, operator and cache it builds the data processor config for each query.
	 */
	private final Meta meta;
	private final CEDataProcessor dataProcessor;
	private final Object serviceContext;
	private final CEConfiguration cNEngineConfiguration;
	private final CEDataOperator cEDataOperator;
	private final CEInmemoryDataCache cEDataCache;

	private static final Logger LOGGER = Logger.getLogger(SeasonalityEngine.class.getName());

	public SeasonalityEngine(Meta meta, CEDataProcessor dataProcessor, Object serviceContext,
			CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache) {
		this.meta = meta;
		this.dataProcessor = dataProcessor;
		this.serviceContext = serviceContext;
		this.cNEngineConfiguration = cNEngineConfiguration;
		this.cEDataOperator = cEDataOperator;
		this.cEDataCache = cEDataCache;
	}

	/**
	 * Returns null when there are too few usable dated rows, when no cycle of two or more periods
	 * is found, or when the cycle's high and low fall on the same position; otherwise returns a
	 * Seasonality with 1-based peak and trough positions and the dates at each.
	 */
	public Seasonality getSeasonality(ComputationMeasure measure, ComputationDimension dateCol) throws Exception {	
		LOGGER.log(Level.INFO, "Seasonality Engine : getSeasonality() call");

		// The measure is aggregated with SUM per group, so each row carries the total for one date
		// bucket.
		QueryColumn measQueryColumn = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
		QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol, QueryFunction.ACTUAL);
		QueryColumn dateQueryColumn = new QueryColumn(dateCol, dateFuns);
		
		QueryColumn selectColumns[] = {measQueryColumn, dateQueryColumn};
		QueryColumn groupByCols[] = {dateQueryColumn};

		List<FilterColumn> whereFilters = new ArrayList<FilterColumn>();
		
		// Both keep these defaults unless the configuration excludes the ongoing date; the value
		// is filled with the current date-time, formatted for the column's function and the
		// configured time zone, only when the helper reports that the ongoing date equals the
		// latest one.
		boolean ongDateEqualsLatestDT = false;
		String ongoingDateValue = null;
		if(cNEngineConfiguration.isOngDateExcluded()) {
			// The helper appends any exclusion filter into whereFilters, so this call must come
			// before the list is turned into an array for the query.
			ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateCol, dataProcessor, whereFilters, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
			ongoingDateValue = ongDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateCol.getFunction(), cNEngineConfiguration.getTimeZone()) : null;
		}	
	
		InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
		
		// Rows are sorted descending on the second select position and capped at 1000.
		QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByCols, 2, Sort.DESCENDING, whereFilters.toArray(new FilterColumn[whereFilters.size()]), null, 1000, dataProcessorConfig);
		
		LOGGER.log(Level.INFO, "Seasonality Engine : getSeasonality() queryData successful");
		QueryRowData[] qr = queryData.getSQLRowData();
		ArrayList<Long> dateVals = new ArrayList<Long>();
		ArrayList<Double> values = new ArrayList<Double>();
		ArrayList<String> valueString = new ArrayList<String>();
		// Walking rows from last to first reverses the descending sort, so dateVals and values
		// fill in ascending order; a row with a null date or measure is skipped in both lists at
		// once, which keeps them index-aligned.
		for (int i=qr.length-1; i>=0; i--)
		{
			QueryRowData queryRowData = qr[i];
			String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
			String measCellInfo = queryRowData.getData(measQueryColumn.getDBAliasColName()).getValue();
			if(dateCellInfo!=null && measCellInfo!=null)
			{
				// Date cells are parsed as long numbers and measure cells as doubles; a
				// non-numeric cell throws NumberFormatException out of this method.
				dateVals.add(new Long(dateCellInfo));
				values.add(Double.parseDouble(measCellInfo));
				valueString.add(measCellInfo);
			}
		}
		InsightForecastAPI forecastAPI = null;
		InsightForecastMeta insightForecastMeta = null;
		insightForecastMeta = getInsightForecastMeta(measure, dateCol);
		forecastAPI = InsightTimeSeriesAPIFactory.getInsightForecastAPI(3, serviceContext);
		// Strictly more points than the API minimum are required; at exactly the minimum no
		// seasonality is attempted.
		if (dateVals.size() > forecastAPI.getMinInputDates()) 
		{
			double[] season = forecastAPI.getSeasonalityComponent(dateVals, values, insightForecastMeta);
			Integer seasonFrequency = forecastAPI.getSeasonality(dateVals, values, insightForecastMeta);
			
			// A frequency of 1 would make every point its own cycle, so only cycles of two or more
			// periods are accepted here.
			if (season != null &&  seasonFrequency != null && seasonFrequency > 1) 
			{
				// Only positions 0 to seasonFrequency - 1 of the component are examined;
				// copyOfRange pads with zeros if the component is shorter.
				double[] singleSeason = Arrays.copyOfRange(season,0,seasonFrequency);
				ComputationPair<Integer, Integer> seasonMaxAndMin = getSeasonHighAndLow(singleSeason,seasonFrequency);

				// Equal indices mean a flat cycle (every entry equal, so both scans stay at 0),
				// which has no distinct high or low and is not reported.
				if (seasonMaxAndMin != null && !seasonMaxAndMin.getFirst().equals(seasonMaxAndMin.getSecond())) 
				{
					// Stored positions are 1-based: with frequency 12 and the maximum at index 6,
					// maxIndex is 7, while the variation points still use the 0-based index.
					int maxIndex = seasonMaxAndMin.getFirst() + 1;
					int minIndex = seasonMaxAndMin.getSecond() + 1;
					OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT, cNEngineConfiguration.isOngDateExcluded(), ongoingDateValue);
					return new Seasonality(meta, ongoingDateDetails,seasonFrequency, maxIndex, getSeasonalVariationPoints(dateVals, seasonMaxAndMin.getFirst(), seasonFrequency), minIndex, getSeasonalVariationPoints(dateVals, seasonMaxAndMin.getSecond(), seasonFrequency));
				}
			}
		}
		return null;
	}

	/**
	 * Runs the same detection once per configured category value, each with an equality filter on
	 * the category column; categories without a result are left out of the map, and null is
	 * returned when no values are configured or none yields a result.
	 */
	public CategorySeasonality getSeasonality(ComputationMeasure measure, ComputationDimension dateCol, ComputationDimension groupDimension, CategoryConfiguration categoryConfiguration) throws Exception {	
		LOGGER.log(Level.INFO, "Seasonality Engine : CategorySeasonality getSeasonality() call");

		Map<String, Seasonality> categorySeasonalityMap = new HashMap<>();
		String[] categoryValues = categoryConfiguration.getCategoryValues();
		if (categoryValues == null) {
			return null;	
		}
		ComputationDimension categoryDimension = null;
		// A category dimension from the configuration takes precedence; groupDimension is only the
		// fallback.
		if (categoryConfiguration.getCategoryDimension() != null) {
			categoryDimension = categoryConfiguration.getCategoryDimension();
		} else {
			categoryDimension = groupDimension;
		}

		QueryColumn measQueryColumn = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
		QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol, QueryFunction.ACTUAL);
		QueryColumn dateQueryColumn = new QueryColumn(dateCol, dateFuns);
		QueryColumn selectColumns[] = {measQueryColumn, dateQueryColumn};
		QueryColumn groupByCols[] = {dateQueryColumn};

		// Declared outside the loop, these are overwritten for each category, so the wrapper built
		// after the loop carries the values from the last category processed.
		boolean ongDateEqualsLatestDT = false;
		String ongoingDateValue = null;
		
		for (String category : categoryValues) {
			FilterColumn<String> filterColumn = null;
			
			// A date category column is compared through the same date grouping functions used for
			// grouping, so the category value is matched against the grouped date; other columns
			// are compared as stored.
			if (categoryDimension.getColumnType() == ColumnType.DATE)
			{
				QueryFunction dateFunctions[] = SQLiteUtil.getDateGrpFunctions(categoryDimension, QueryFunction.ACTUAL);
				filterColumn = new FilterColumn<>(categoryDimension, FilterType.EQUAL, dateFunctions);
				filterColumn.addFilterData(category);
			}
			else
			{
				filterColumn = new FilterColumn<String>(categoryDimension, FilterType.EQUAL, QueryFunction.ACTUAL);
			}
			filterColumn.addFilterData(category);
			
			List<FilterColumn> whereFilterColumns = new ArrayList<FilterColumn>();
			
			// The exclusion filter goes into a fresh list on every iteration, ahead of the
			// category filter appended after it.
			if(cNEngineConfiguration.isOngDateExcluded()) 
			{
				ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateCol, dataProcessor, whereFilterColumns, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
				ongoingDateValue = ongDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateCol.getFunction(), cNEngineConfiguration.getTimeZone()) : null;
			}	
			
			whereFilterColumns.add(filterColumn);
			InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
			QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByCols, 2, Sort.DESCENDING, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, 1000, dataProcessorConfig);
			QueryRowData[] qr = queryData.getSQLRowData();
			ArrayList<Long> dateVals = new ArrayList<Long>();
			ArrayList<Double> values = new ArrayList<Double>();
			ArrayList<String> valueString = new ArrayList<String>();
			for (int i=qr.length-1; i>=0; i--)
			{
				QueryRowData queryRowData = qr[i];
				String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
				String measCellInfo = queryRowData.getData(measQueryColumn.getDBAliasColName()).getValue();
				if(dateCellInfo!=null && measCellInfo!=null)
				{
					dateVals.add(new Long(dateCellInfo));
					values.add(Double.parseDouble(measCellInfo));
					valueString.add(measCellInfo);
				}
			}
			InsightForecastAPI forecastAPI = null;
			InsightForecastMeta insightForecastMeta = null;
			// The forecast criteria pair groupDimension with the category value, whichever
			// dimension the query filter used.
			insightForecastMeta = getInsightForecastMeta(measure, dateCol, groupDimension, category);
			forecastAPI = InsightTimeSeriesAPIFactory.getInsightForecastAPI(3, serviceContext);
			if (dateVals.size() > forecastAPI.getMinInputDates()) {
				double[] season = forecastAPI.getSeasonalityComponent(dateVals, values, insightForecastMeta);
				Integer seasonFrequency = forecastAPI.getSeasonality(dateVals, values, insightForecastMeta);

				// Unlike the overall method, a frequency of 1 is accepted here and equal high and
				// low positions are not rejected; with frequency 1 both indices are 0 and both
				// stored positions are 1.
				if (season != null &&  seasonFrequency != null && seasonFrequency > 0)
				{
					double[] singleSeason = Arrays.copyOfRange(season,0,seasonFrequency);
					ComputationPair<Integer, Integer> seasonMaxAndMin = getSeasonHighAndLow(singleSeason,seasonFrequency);
					if (seasonMaxAndMin != null) 
					{
						int maxIndex = seasonMaxAndMin.getFirst() + 1;
						int minIndex = seasonMaxAndMin.getSecond() + 1;
						OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT, cNEngineConfiguration.isOngDateExcluded(), ongoingDateValue);
						categorySeasonalityMap.put(category, new Seasonality(meta, ongoingDateDetails, seasonFrequency, maxIndex, getSeasonalVariationPoints(dateVals, seasonMaxAndMin.getFirst(), seasonFrequency), minIndex, getSeasonalVariationPoints(dateVals, seasonMaxAndMin.getSecond(), seasonFrequency)));
					}
				}
			}
		}
		// The wrapper is created only when at least one category produced a result.
		if(categorySeasonalityMap.size() > 0) {
			
			OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT, cNEngineConfiguration.isOngDateExcluded(), ongoingDateValue);
			return new CategorySeasonality(meta, ongoingDateDetails, categorySeasonalityMap);
		}
		return null;
	}
	
	/**
	 * Builds forecast metadata with an empty criteria array, describing the unfiltered series.
	 */
	private InsightForecastMeta getInsightForecastMeta(ComputationMeasure measure, ComputationDimension dimension) {
		InsightMeasure insightMeasure = InsightsColumnConversion.convertComputationMeasureToInsightMeasure(measure);
		InsightDimension insightDimension = InsightsColumnConversion.convertComputationDimensionToInsightDimension(dimension);
		return new InsightForecastMeta(insightMeasure, insightDimension, new InsightCriteria[0]);
	}
	
	/**
	 * Adds one criterion that pairs the converted non-date dimension with filterValue, so the
	 * metadata describes the filtered series.
	 */
	private InsightForecastMeta getInsightForecastMeta(ComputationMeasure measure, ComputationDimension dimension, ComputationDimension nonDateDimension, String filterValue) {
		InsightMeasure insightMeasure = InsightsColumnConversion.convertComputationMeasureToInsightMeasure(measure);
		InsightDimension insightDimension = InsightsColumnConversion.convertComputationDimensionToInsightDimension(dimension);
		InsightDimension nonDateDim = InsightsColumnConversion.convertComputationDimensionToInsightDimension(nonDateDimension);
		InsightCriteria insightCriteria = InsightsColumnConversion.constructInsightCriteria(nonDateDim, filterValue);
		return new InsightForecastMeta(insightMeasure, insightDimension, new InsightCriteria[] {insightCriteria});
	}

	/**
	 * Returns the pair (max index, min index) of the cycle, or null when the array length differs
	 * from the frequency.
	 */
	private ComputationPair<Integer, Integer> getSeasonHighAndLow(double[] singleSeason, int seasonFrequency) {

		if (singleSeason.length == seasonFrequency) {
			Integer max = getMaxIndex(singleSeason);

			Integer min = getMinIndex(singleSeason);

			return new ComputationPair<Integer, Integer>(max, min);
		}
		return null;
	}

	/**
	 * Linear scan from index 0 with a strict comparison, so ties keep the earliest index; for
	 * example {2, 5, 5} gives 1. The array must not be empty.
	 */
	private int getMaxIndex(double[] season) {
		int maxIndex = 0;
		double maxValue = season[maxIndex];
		for (int i=1; i<season.length; i++) {
			if (season[i] > maxValue) {
				maxIndex = i;
				maxValue = season[maxIndex];
			}	
		}
		return maxIndex;
	}
	
	/**
	 * Mirror of getMaxIndex: {3, 1, 1} gives 1, and a constant array gives 0.
	 */
	private int getMinIndex(double[] season) {
		int minIndex = 0;
		double minValue = season[minIndex];
		for (int i=1; i<season.length; i++) {
			if (season[i] < minValue) {
				minIndex = i;
				minValue = season[minIndex];
			}	
		}
		return minIndex;
	}
	
	/**
	 * Collects the dates recurring at one cycle position by stepping seasonalFreq through the
	 * ascending date list from pointInd; for example 10 dates, pointInd 1 and frequency 4 yield
	 * the dates at positions 1, 5 and 9 as strings. seasonalFreq must be positive or the loop
	 * never advances.
	 */
	private String[] getSeasonalVariationPoints(ArrayList<Long> seasonalPoints, int pointInd, int seasonalFreq) 
	{
		ArrayList<String> seasonalVarPoints = new ArrayList<String>();
		for(int ind = pointInd; ind < seasonalPoints.size(); ind += seasonalFreq) {
			seasonalVarPoints.add(seasonalPoints.get(ind).toString());
		}
		return seasonalVarPoints.toArray(new String[seasonalVarPoints.size()]);
	}
}
