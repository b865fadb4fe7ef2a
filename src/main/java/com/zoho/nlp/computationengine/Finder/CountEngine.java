package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategoryCount;
import com.zoho.nlp.computationengine.Count;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.CellInfo;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.Numeric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs count, distinct-count and sum aggregates over the table described by meta, through the data
 * processor, and wraps each result in a Count whose ongoing-date details are built from the
 * configuration.
 */
public class CountEngine {
	private final Meta meta;
	private final CEDataProcessor dataProcessor;
	private final CEConfiguration cNEngineConfiguration;
	private final CEDataOperator cEDataOperator;
	private final CEInmemoryDataCache cEDataCache;
	private static final Logger LOGGER = Logger.getLogger(CountEngine.class.getName());

	public CountEngine( Meta meta, CEDataProcessor dataProcessor, CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache) {
		this.meta = meta;
		this.dataProcessor = dataProcessor;
		this.cNEngineConfiguration = cNEngineConfiguration;
		this.cEDataOperator = cEDataOperator;
		this.cEDataCache = cEDataCache;
	}

	/**
	 * Calculates the count of distinct values in the specified dimension.
	 * @param dimension a ComputationDimension representing the dimension to count distinct values for
	 * @return a Count object containing the count of distinct values in the specified dimension
	 * @throws Exception if an error occurs while calculating the count
	 */

	public Count getDistinctDimensionCount(ComputationDimension dimension) throws Exception {
		LOGGER.log(Level.INFO, "Count Engine : getDistinctDimensionCount() call");
		Function function = Function.DISTINCT_COUNT;
		Integer count = getCount(dimension, function);
		if (count != null) {
			return new Count(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null),
					count);
		} else {
			return null;
		}
	}

	/**
	 * Calculates the count of a dimension.
	 * @param dimension a ComputationDimension representing the dimension to count
	 * @return a Count object containing the count of the specified dimension
	 * @throws Exception if an error occurs while calculating the count
	 */

	public Count getDimensionCount(ComputationDimension dimension) throws Exception {
		LOGGER.log(Level.INFO, "Count Engine : getDimensionCount() call");
		Function function = Function.COUNT;
		Integer count = getCount(dimension, function);
		if (count != null) {
			return new Count(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null),
					count);
		} else {
			return null;
		}
	}

	/**
	 * Calculates the count of distinct values in the specified measure.
	 * @param measure a ComputationMeasure representing the measure to count distinct values for
	 * @return a Count object containing the count of distinct values in the specified measure
	 * @throws Exception if an error occurs while calculating the count
	 */

	public Count getDistinctMeasureCount(ComputationMeasure measure) throws Exception {
		LOGGER.log(Level.INFO, "Count Engine : getDistinctMeasureCount() call");
		Function function = Function.DISTINCT_COUNT;
		Integer count = getCount(measure, function);
		if (count != null) {
			return new Count(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null),
					count);
		} else {
			return null;
		}
	}

	/**
	 * Calculates the sum of values in the specified measure.
	 * @param measure a ComputationMeasure representing the measure to calculate the sum for
	 * @return a Count object containing the sum of values in the specified measure
	 * @throws Exception if an error occurs while calculating the sum
	 */

	public Count getMeasureCount(ComputationMeasure measure) throws Exception {
		LOGGER.log(Level.INFO, "Count Engine : getMeasureCount() call");
		// The result is a SUM of the measure, not a row count, even though it comes back as a
		// Count.
		Function function = Function.SUM;
		// getCount truncates the aggregate to an int, so a sum of 12.7 becomes 12.
		Integer count = getCount(measure, function);
		if (count != null) {
			return new Count(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null),
					count);
		} else {
			return null;
		}
	}

	/**
	 * Calculates the count of records for each category of a dimension for a specified measure.
	 * @param measureCol a ComputationMeasure representing the measure to calculate the count for
	 * @param dateCol a ComputationDimension representing the date dimension
	 * @param groupDimension a ComputationDimension representing the grouping dimension
	 * @param categoryConfiguration a CategoryConfiguration representing the configuration for the category
	 * @return a CategoryCount object containing the count of records for each category of the specified dimension
	 * @throws Exception if an error occurs while calculating the count
	 */

	public CategoryCount getCategoryRecordsCount(ComputationMeasure measureCol, ComputationDimension dateCol,
			ComputationDimension groupDimension, CategoryConfiguration categoryConfiguration) throws Exception {
		// The category pass runs two queries: an ungrouped COUNT for the overall total, then the
		// same COUNT grouped by the dimension, so each category share is category count / overall
		// count.
		LOGGER.log(Level.INFO, "Average Engine : CategoryAggregate call");
		Map<String, Count> categoryCountMap = new LinkedHashMap<>();
		List<QueryColumn> queryColList = new ArrayList<>();
		QueryFunction sqlMeaAggFun = SQLiteUtil.getAggMeasureFunction(measureCol,
				SQLiteUtil.getSQLFunction(Function.COUNT));
		QueryColumn queryColCount = new QueryColumn(measureCol, sqlMeaAggFun);
		queryColList.add(queryColCount);
		QueryColumn groupByQueryCol = null;
		// A DATE grouping dimension is grouped through its date group functions, while any other
		// dimension is grouped on its raw value.
		if (groupDimension.getColumnType().equals(ColumnType.DATE)) {
			QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(groupDimension, QueryFunction.ACTUAL);
			groupByQueryCol = new QueryColumn(groupDimension, dateFuns);
		} else {
			groupByQueryCol = new QueryColumn(groupDimension, QueryFunction.ACTUAL);
		}
		QueryData catCountData = null, overallCountData = null;
		List<FilterColumn> whereFilterColumns = new ArrayList<>();
		FilterColumn<String> filterColumn = null;
		QueryColumn[] selectColumns = queryColList.toArray(new QueryColumn[queryColList.size()]);
		try {
			overallCountData = dataProcessor.getQueryData(selectColumns, null, null, null,
					whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, null,
					ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e);
		}
		String overallCountVal = null;

		// This column is built only to look up the alias of the overall COUNT cell, and it must
		// resolve to the same alias as queryColCount.
		QueryColumn countMeasureCol = new QueryColumn(measureCol,
				SQLiteUtil.getAggMeasureFunction(measureCol, QueryFunction.COUNT));

		if (overallCountData != null) {
			QueryRowData[] qryRowData = overallCountData.getSQLRowData();

			// This assumes the ungrouped aggregate returns at least one row.
			CellInfo meaCellInfo = qryRowData[0].getData(countMeasureCol.getDBAliasColName());
			overallCountVal = meaCellInfo.getValue();
		}

		// The group column is added after the overall query has run, so the first query stays
		// ungrouped.
		queryColList.add(groupByQueryCol);

		selectColumns = queryColList.toArray(new QueryColumn[queryColList.size()]);

		Map<String, QueryColumn> dispColVSQueryCol = SQLiteUtil.getDispColVSQueryCol(selectColumns);

		List<QueryColumn> groupByCols = new ArrayList<>();
		groupByCols.add(groupByQueryCol);
		try {
			// The results are sorted ascending on select column 1, and the LinkedHashMap keeps
			// categories in that order.
			catCountData = dataProcessor.getQueryData(selectColumns, groupByCols.toArray(new QueryColumn[0]), 1,
					Sort.ASCENDING, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, null,
					ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e);
		}
		LOGGER.log(Level.INFO, "Count Engine - CategoryCount: queryData successful");
		QueryRowData[] rowDataArr = catCountData.getSQLRowData();
		for (int i = 0; i < rowDataArr.length; i++) {
			QueryRowData queryRowData = rowDataArr[i];
			String category = queryRowData.getData(groupByQueryCol.getDBAliasColName()).getValue();
			String countValStr = queryRowData.getData(queryColCount.getDBAliasColName()).getValue();
			Numeric countVal = SQLiteUtil.getNumericVal(queryColCount, countValStr);
			// The COUNT text has to parse as an integer, so a decimal string would throw
			// NumberFormatException here.
			int catCountVal = Integer.parseInt(countValStr);
			int overallCount = Integer.parseInt(overallCountVal);
			// Example: a category count of 30 out of 120 overall gives 25.0. If overallCount is 0
			// this double division gives Infinity or NaN rather than throwing.
			double catCountPercentage = ((double) catCountVal / overallCount) * 100.0;
			// A category is left out of the map when its count does not convert to a Numeric.
			if (countVal != null) {
				Count catCount = new Count(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null), catCountVal);
				catCount.setCatCountPercentage(catCountPercentage);
				// When two rows share a category value, the later one replaces the earlier one.
				categoryCountMap.put(category, catCount);
			}

		}
		// The method returns null instead of an empty CategoryCount when no category was kept.
		if (!categoryCountMap.isEmpty()) {
			return new CategoryCount(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null) ,categoryCountMap, Integer.parseInt(overallCountVal));
		} else {
			return null;
		}
	}

	/**
	 * Calculates the count of records for the specified column using the specified function.
	 * @param col a ComputationColumn representing the column to calculate the count for
	 * @param function a Function representing the count function to use for the calculation
	 * @return an Integer containing the count of records for the specified column, or null if no single result row is returned
	 * @throws Exception if an error occurs while calculating the count
	 */

	private Integer getCount(ComputationColumn col, Function function) throws Exception {
		if (function != null) {
			List<QueryColumn> queryColList = new ArrayList<>();

			QueryFunction sqlMeaAggFun = SQLiteUtil.getAggMeasureFunction(col, SQLiteUtil.getSQLFunction(function));

			QueryColumn queryColAvg = new QueryColumn(col, sqlMeaAggFun);
			queryColList.add(queryColAvg);

			QueryColumn[] selectColumns = queryColList.toArray(new QueryColumn[queryColList.size()]);

			Map<String, QueryColumn> dispColVSQueryColumn = SQLiteUtil.getDispColVSQueryCol(selectColumns);
			QueryData queryData = dataProcessor.getQueryData(selectColumns, null, null, null, null, null, null,
					ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
			LOGGER.log(Level.INFO, "Count Engine : getCount() queryData successful");
			QueryRowData[] rowDataArr = queryData.getSQLRowData();
			if (rowDataArr != null && rowDataArr.length == 1) {
				QueryRowData rowData = rowDataArr[0];
				// only the first (single) aggregated column is read
				for (Map.Entry<String, QueryColumn> entry : dispColVSQueryColumn.entrySet()) {
					String dispCol = entry.getKey();
					QueryColumn queryCol = entry.getValue();
					CellInfo cellInfo = rowData.getData(dispCol);
					String aggValStr = cellInfo.getValue();
					if (aggValStr == null) {
						return null;
					}
					// The aggregate is parsed as a double and truncated toward zero, so "3.9"
					// yields 3.
					Double aggVal = Double.parseDouble(aggValStr);
					// The method returns from inside the loop, so only the first entry of the map
					// is ever read.
					return aggVal.intValue();
				}
			}
		}
		return null;
	}

	/**
	 * The "count" here is the SUM of the measure for each raw group value, and the share is that
	 * sum as a percentage of the ungrouped SUM.
	 */
	public CategoryCount getActual(ComputationMeasure measureCol,
			ComputationDimension groupDimension) throws Exception {
		Map<String, Count> categoryCountMap = new LinkedHashMap<>();
		List<QueryColumn> queryColList = new ArrayList<>();

		QueryFunction sqlMeaAggFun = SQLiteUtil.getAggMeasureFunction(measureCol,
				SQLiteUtil.getSQLFunction(Function.SUM));
		QueryColumn measAggQryCol = new QueryColumn(measureCol, sqlMeaAggFun);

		QueryColumn groupByQueryCol = new QueryColumn(groupDimension, QueryFunction.ACTUAL);

		QueryColumn[] selectColumns = queryColList.toArray(new QueryColumn[queryColList.size()]);

		QueryData ovralQryData = dataProcessor.getQueryData(new QueryColumn[] {measAggQryCol}, null, null, null, null,
				null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		QueryData queryData = dataProcessor.getQueryData(new QueryColumn[] {groupByQueryCol, measAggQryCol},
				new QueryColumn[] {groupByQueryCol}, null, null, null, null, null,
				ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		LOGGER.log(Level.INFO, "Count Engine : getCount() queryData successful");
		QueryRowData[] rowDataArr = queryData.getSQLRowData();
		// This assumes the overall query returns at least one row.
		String overallCountVal = ovralQryData.getSQLRowData()[0].getData(measAggQryCol.getDBAliasColName()).getValue();
		for (int i = 0; i < rowDataArr.length; i++) {
			QueryRowData queryRowData = rowDataArr[i];
			String category = queryRowData.getData(groupByQueryCol.getDBAliasColName()).getValue();
			String countValStr = queryRowData.getData(measAggQryCol.getDBAliasColName()).getValue();
			double countValDouble = Double.parseDouble(countValStr);
			double overallCountValDouble = Double.parseDouble(overallCountVal);
			// Both sums are truncated to int for the stored counts, while the share is computed
			// from the untruncated sums.
			int catCountVal = (int) countValDouble;
			int overallCount = (int) overallCountValDouble;
			double catCountPercentage = (countValDouble / overallCountValDouble) * 100.0;
			Count catCount = new Count(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null), catCountVal);
			catCount.setCatCountPercentage(catCountPercentage);
			categoryCountMap.put(category, catCount);
		}
		if (!categoryCountMap.isEmpty()) {
			// The total stored is the truncated overall sum.
			return new CategoryCount(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null) ,categoryCountMap, (int) Double.parseDouble(overallCountVal));
		} else {
			return null;
		}
	}
}
