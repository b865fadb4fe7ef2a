/*
 * Derives spread statistics for a measure through the shared data processor: the coefficient of
 * variation (absolute standard deviation over mean, times 100), either overall or per category,
 * the standard deviation alone, and the most frequent values. Deviation and mean come from
 * separate aggregate queries, and their single-row or per-category results are combined in Java.
 * Every query gets a config rebuilt from the stored meta, configuration, operator and cache. Each
 * public method returns null when nothing could be computed.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategoryCoEffVariation;
import com.zoho.nlp.computationengine.CoEffVariation;
import com.zoho.nlp.computationengine.Mode;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.StandardDeviation;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.CEInmemoryDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.exception.NLPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CVEngine {

	private final Meta meta;
	private final CEDataProcessor dataProcessor;
	private final CEConfiguration cNEngineConfiguration;
	private final CEDataOperator cEDataOperator;
	private final CEInmemoryDataCache cEDataCache;
	private static final Logger LOGGER = Logger.getLogger(CVEngine.class.getName());

	public CVEngine(Meta meta, CEDataProcessor dataProcessor, CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache) {

		this.meta = meta;
		this.dataProcessor = dataProcessor;
		this.cNEngineConfiguration = cNEngineConfiguration;
		this.cEDataOperator = cEDataOperator;
		this.cEDataCache = cEDataCache;

	}

	/**
	 * Runs a whole-table standard deviation query and a whole-table AVG query, then returns |sd /
	 * mean| * 100. Example: sd 5 and mean -20 give 25. Because these are Double values, a zero
	 * mean yields Infinity (NaN if sd is also 0) and no exception. Returns null when either query
	 * gives other than exactly one row.
	 */
	public CoEffVariation getCV(ComputationMeasure measure) throws Exception {

		LOGGER.log(Level.INFO, "CV Engine : getCV() call");

		QueryColumn measureQueryColumn = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.STANDARD_DEVIATION));

		QueryColumn[] selectColumns = { measureQueryColumn };

		QueryData stdDeviationdata = dataProcessor.getQueryData(selectColumns, null, null, null, null, null, null,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));

		Double standardDeviation = getValue(stdDeviationdata, measureQueryColumn);

		QueryColumn measureMeanQueryColumn = new QueryColumn(measure, QueryFunction.AVG);

		selectColumns = new QueryColumn[]{measureMeanQueryColumn};

		QueryData meanData = dataProcessor.getQueryData(selectColumns, null, null, null, null, null, null,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));

		LOGGER.log(Level.INFO, "CV Engine : getCV() queryData successful");

		Double mean = getValue(meanData, measureMeanQueryColumn);
		if(standardDeviation != null && mean != null){

			Double coefficientOfVariationPercent = (Math.abs(standardDeviation/mean)) * 100;

			return new CoEffVariation(meta, new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded() , null), coefficientOfVariationPercent);
		}
		return null;
	}

	/**
	 * Reads the column by its DB alias from a result that must hold exactly one row; any other row
	 * count gives null, which the callers treat as no result.
	 */
	private Double getValue(QueryData queryData, QueryColumn column) {

		QueryRowData[] queryRowData = queryData.getSQLRowData();

		if (queryRowData.length == 1) {

			return Double.parseDouble(queryRowData[0].getData(column.getDBAliasColName()).getValue());

		}

		return null;
	}

	/**
	 * Computes the coefficient of variation for each value of dimension. Deviation and mean come
	 * from two grouped queries that share the same WHERE filters, and the two results are joined
	 * by category key. When the configuration excludes the ongoing date, a filter on dateColumn is
	 * added first, and the result's details record whether that date was the latest one.
	 */
	public CategoryCoEffVariation getCV(ComputationMeasure measure, ComputationDimension dimension, ComputationDimension dateColumn) throws Exception {

		LOGGER.log(Level.INFO, "CV Engine : CategoryCoEffVariation getCV() call");

		QueryColumn primaryDimensionQueryCol = new QueryColumn(dimension, QueryFunction.ACTUAL);

		QueryColumn measureQueryCol = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.STANDARD_DEVIATION));

		SQLiteUtil.getDateGrpFunctions(dateColumn, QueryFunction.ACTUAL);

		List<QueryColumn> selectCols = new ArrayList<QueryColumn>();

		selectCols.add(primaryDimensionQueryCol);

		selectCols.add(measureQueryCol);

		List<QueryColumn> groupByCols = new ArrayList<QueryColumn>();

		groupByCols.add(primaryDimensionQueryCol);

		List<FilterColumn> whereFilterColumns = new ArrayList<FilterColumn>();

		// These stay false and null unless ongoing-date exclusion is on; they feed the
		// OngoingDateDetails of the result.
		boolean ongDateEqualsLatestDT = false;

		String ongoingDateValue = null;

		if(cNEngineConfiguration.isOngDateExcluded()) {

			// Adds the exclusion filter into whereFilterColumns and reports whether the ongoing
			// date equals the latest date. Only in that case is the current date recorded,
			// formatted for dateColumn's function and the configured time zone.
			ongDateEqualsLatestDT = CEdatefunctions.addFilterInfoForExclOngDate(cNEngineConfiguration, dateColumn, dataProcessor, whereFilterColumns, ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));

			ongoingDateValue = ongDateEqualsLatestDT ? CEdatefunctions.getCurrentDateTime(dateColumn.getFunction(), cNEngineConfiguration.getTimeZone()) : null;

		}

		QueryData stddevQueryData = dataProcessor.getQueryData(selectCols.toArray(new QueryColumn[selectCols.size()]), groupByCols.toArray(new QueryColumn[groupByCols.size()]), null, null, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, null,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));

		LOGGER.log(Level.INFO, "CV Engine : CategoryCoEffVariation getCV() queryData successful");

		Map<String, Double> stdevMap = getDataMap(stddevQueryData, primaryDimensionQueryCol, measureQueryCol);

		// The lists are refilled rather than replaced. primaryDimensionQueryCol is reused so mean
		// rows are keyed by the same alias as deviation rows, and whereFilterColumns is kept so
		// both queries cover the same rows.
		selectCols.clear();

		groupByCols.clear();

		measureQueryCol = new QueryColumn(measure, QueryFunction.AVG);

		selectCols.add(primaryDimensionQueryCol);

		selectCols.add(measureQueryCol);

		groupByCols.add(primaryDimensionQueryCol);

		QueryData meanQueryData = dataProcessor.getQueryData(selectCols.toArray(new QueryColumn[selectCols.size()]), groupByCols.toArray(new QueryColumn[groupByCols.size()]), null, null, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, null,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));

		Map<String, Double> meanMap = getDataMap(meanQueryData, primaryDimensionQueryCol, measureQueryCol);

		Map<String, Double> cvMap = getCVMap(stdevMap, meanMap);
		if (cvMap.size() > 0) {

			OngoingDateDetails ongoingDateDetails = new OngoingDateDetails(ongDateEqualsLatestDT,cNEngineConfiguration.isOngDateExcluded(), ongoingDateValue);

			return new CategoryCoEffVariation(meta, ongoingDateDetails, cvMap);

		}

		return null;
	}

	/**
	 * Turns grouped rows into category-to-value pairs, reading both cells by DB alias. Rows with a
	 * null key or null value are skipped, and a repeated key keeps the last row's value. The
	 * result is a HashMap, so row order is not kept.
	 */
	private Map<String, Double> getDataMap(QueryData queryData, QueryColumn nonDateCol, QueryColumn measureCol) {

		Map<String, Double> dataMap = new HashMap<String, Double>();

		QueryRowData[] queryRowData = queryData.getSQLRowData();

		for (QueryRowData row : queryRowData) {

			String key = row.getData(nonDateCol.getDBAliasColName()).getValue();

			String valueString = row.getData(measureCol.getDBAliasColName()).getValue();

			if (key != null && valueString != null) {

				Double value = Double.parseDouble(valueString);

				dataMap.put(key, value);

			}
		}

		return dataMap;

	}

	/**
	 * Keeps only categories present in both maps. Example: stdev {A: 4, B: 3} and mean {A: 8} give
	 * {A: 50.0}; B is dropped because it has no mean. A zero mean gives Infinity or NaN rather
	 * than an exception.
	 */
	private Map<String, Double> getCVMap(Map<String, Double> stdevMap, Map<String, Double> meanMap) {

		Map<String, Double> cvMap = new HashMap<String, Double>();

		for (String key : stdevMap.keySet()) {

			Double stdDev = stdevMap.get(key);

			Double mean = meanMap.get(key);

			if (stdDev == null || mean == null) {

				continue;

			}

			Double cv = (Math.abs(stdDev / mean)) * 100;

			cvMap.put(key, cv);

		}

		return cvMap;

	}

	/**
	 * Runs the same whole-table standard deviation query as getCV, without the mean; returns null
	 * unless exactly one row comes back.
	 */
	public StandardDeviation getStdDev(ComputationMeasure measure) throws Exception{
		LOGGER.log(Level.INFO, "CV Engine : getStdDev() call");
		QueryColumn measureQueryColumn = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.STANDARD_DEVIATION));
		QueryColumn[] selectColumns = { measureQueryColumn };
		QueryData stdDeviationdata = dataProcessor.getQueryData(selectColumns, null, null, null, null, null, null,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));
		LOGGER.log(Level.INFO, "CV Engine : getStdDev() queryData successful");

		Double standardDeviation = getValue(stdDeviationdata, measureQueryColumn);

		if(standardDeviation != null){
			return new StandardDeviation(meta, new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded() , null), standardDeviation);
		}

		return null;
	}

	/**
	 * The data processor must be a CEInmemoryDataProcessor, or the cast throws ClassCastException.
	 * Each measure value is mapped to its count from the "occurence" column, both kept as strings
	 * and in the order the rows are returned. Rows where either is null are skipped, and no usable
	 * rows gives null.
	 */
	public Mode getMode(ComputationMeasure measureCol) throws NLPException {

		LOGGER.log(Level.INFO, "CV Engine : getMode() call");

		QueryColumn qryMeaCol = new QueryColumn(measureCol, QueryFunction.ACTUAL);

		final CEInmemoryDataProcessor inmemoryDataProcessor = (CEInmemoryDataProcessor) dataProcessor;
		QueryData queryData = inmemoryDataProcessor.getMode(qryMeaCol,ComputationUtil.getDataProcessorConfig(meta,cNEngineConfiguration,cEDataOperator,cEDataCache));

		LOGGER.log(Level.INFO, "CV Engine : getMode() queryData successful");

		Map<String,String> modeMap = new LinkedHashMap<String,String>();

		QueryRowData[] qr = queryData.getSQLRowData();

		for(int i = 0; i < qr.length; i++) {

			QueryRowData queryRowData = qr[i];
			String categoryVal = queryRowData.getData(qryMeaCol.getDBAliasColName()).getValue();
			String totalOccurence = queryRowData.getData("occurence").getValue();

			if(categoryVal != null && totalOccurence != null){

				modeMap.put(categoryVal,totalOccurence);

			}

		}

		if(modeMap.size() > 0) {

			return (new Mode(meta, new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded() , null), modeMap));

		}

		return null;

	}

}
