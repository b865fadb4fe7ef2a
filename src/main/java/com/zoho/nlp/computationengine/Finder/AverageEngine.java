/*
 * Computes the average of one measure for each configured category of a grouping dimension, along
 * with the measure's unfiltered total. getAverage loops over the category values. On each pass it
 * runs an unfiltered SUM query and then an AVG query limited to that category, both through the
 * shared data processor. Each query gets a config rebuilt from the stored meta, configuration,
 * operator and cache. The averages are gathered in category order and wrapped with the total into
 * an AverageCategoryAggregate, or null is returned when no category yields a value.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.Average;
import com.zoho.nlp.computationengine.AverageCategoryAggregate;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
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
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.Numeric;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AverageEngine {

	/**
	 * Collaborators are set once at construction; meta, configuration, operator and cache are
	 * combined again for every query by ComputationUtil.getDataProcessorConfig.
	 */
	private final Meta meta;
	private final CEDataProcessor dataProcessor;
	private final CEConfiguration cNEngineConfiguration;
	private final CEDataOperator cEDataOperator;
	private final CEInmemoryDataCache cEDataCache;
	private final DBDetails dBDetails;
	private final Object serviceContext;
	private static final Logger LOGGER = Logger.getLogger(SumEngine.class.getName());

	public AverageEngine(Meta meta, CEDataProcessor dataProcessor, CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache , DBDetails dBDetails, Object serviceContext) {
		this.meta = meta;
		this.dataProcessor = dataProcessor;
		this.cNEngineConfiguration = cNEngineConfiguration;
		this.cEDataOperator = cEDataOperator;
		this.cEDataCache = cEDataCache;
		this.dBDetails = dBDetails;
		this.serviceContext = serviceContext;
	}

	/**
	 * Returns averages keyed by category value, in the order getCategoryValues gives them; a
	 * repeated value overwrites its earlier entry. A category whose query gives no single row or
	 * no numeric value is left out. dateCol is not read. NLPException from the processor passes
	 * through unchanged, and any other exception is wrapped as
	 * COMPUTATION_ENGINE_CALCULATION_FAILED.
	 */
	public AverageCategoryAggregate getAverage(final ComputationMeasure measureCol, final ComputationDimension dateCol, final ComputationDimension groupDimension, final CategoryConfiguration categoryConfiguration) throws NLPException, Exception{

		LOGGER.log(Level.INFO, "Average Engine : CategoryAggregate call");

		final Map<String,Average> categoryAggregateMap = new LinkedHashMap<>();

		final List<QueryColumn> queryColList = new ArrayList<>();
		// The AVG select column is built once and reused for every category; only the WHERE filter
		// changes from pass to pass.
		final QueryFunction sqlMeaAggFun = SQLiteUtil.getAggMeasureFunction(measureCol, SQLiteUtil.getSQLFunction(Function.AVERAGE));
		final QueryColumn queryColAvg = new QueryColumn(measureCol, sqlMeaAggFun);

		queryColList.add(queryColAvg);

		final QueryColumn[] selectColumns = queryColList.toArray(new QueryColumn[queryColList.size()]);

		// Result rows are read by display name through this map; with the single AVG column it
		// holds one entry.
		final Map<String, QueryColumn> dispColVSQueryColumn = SQLiteUtil.getDispColVSQueryCol(selectColumns);

		// Holds the unfiltered total. Every pass reruns the same query, so after the loop it has
		// the last pass's sum, and it stays null if there are no category values.
		String otherAverageAggregate = null;

		for(final String  enumVal : categoryConfiguration.getCategoryValues()) {

			final List<FilterColumn> whereFilterColumnsForOtherAvg = new ArrayList<>();

			QueryData otherAverageAggregateData = null;

			// Sum of the measure with no filters applied.

			final QueryFunction sqlMeaAggFunForOtherAvg = SQLiteUtil.getAggMeasureFunction(measureCol, SQLiteUtil.getSQLFunction(Function.SUM));
			final QueryColumn queryColSum = new QueryColumn(measureCol, sqlMeaAggFunForOtherAvg);

			final List<QueryColumn> queryColForOtherAvgList = new ArrayList<>();

			queryColForOtherAvgList.add(queryColSum);

			final QueryColumn[] selectColumnsForOtherAvg = queryColForOtherAvgList.toArray(new QueryColumn[queryColList.size()]);
			
			try {

				otherAverageAggregateData = dataProcessor.getQueryData(selectColumnsForOtherAvg, null, null, null, whereFilterColumnsForOtherAvg.toArray(new FilterColumn[whereFilterColumnsForOtherAvg.size()]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));

			}catch (final NLPException ne) {

				throw ne;

			}catch (final Exception e) {

				throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e);

			}

			if(otherAverageAggregateData != null){

				final QueryRowData[] qryRowData = otherAverageAggregateData.getSQLRowData();

				// Reads only the first row, by the SUM column's DB alias rather than by a display
				// name.
				final CellInfo meaCellInfo = qryRowData[0].getData(queryColSum.getDBAliasColName());
				otherAverageAggregate = meaCellInfo.getValue();
			}



			FilterColumn<String> filterColumn = null;

			// Date dimensions are compared through their date grouping functions, so the category
			// value is matched against the grouped form of the date rather than its raw value.
			if(groupDimension.getColumnType() == ColumnType.DATE) {
				final QueryFunction[] dateFunctions = SQLiteUtil.getDateGrpFunctions(groupDimension, QueryFunction.ACTUAL);
				filterColumn = new FilterColumn(groupDimension, FilterType.EQUAL, dateFunctions);
				filterColumn.addFilterData(enumVal);
			}
			else {
				filterColumn = new FilterColumn(groupDimension, FilterType.EQUAL, QueryFunction.ACTUAL);
			}	

			filterColumn.addFilterData(enumVal);

			final List<FilterColumn> whereFilterColumns = new ArrayList<>();
			whereFilterColumns.add(filterColumn);



			QueryData queryData = null;

			try {

				queryData = dataProcessor.getQueryData(selectColumns, null, null, null, whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));

			}catch (final NLPException ne) {

				throw ne;

			}catch (final Exception e) {

				throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, e);

			}

			LOGGER.log(Level.INFO, "Average Engine - CategoryAggregate: queryData successful");

			// Exactly one row is required; a null array, zero rows or several rows leave this
			// category out of the map.
			final QueryRowData[] rowDataArr = queryData.getSQLRowData();

			if(rowDataArr != null && rowDataArr.length == 1) {

				final QueryRowData rowData = rowDataArr[0];

				Iterator iterator = dispColVSQueryColumn.entrySet().iterator();

				while(iterator.hasNext()) {

					Map.Entry<String, QueryColumn> entry = (Map.Entry<String, QueryColumn>) iterator.next();

					final String dispCol = entry.getKey();
					final QueryColumn queryCol = entry.getValue();

					final CellInfo cellInfo = rowData.getData(dispCol);

					final String aggValStr = cellInfo.getValue();

					// aggVal is used only to test that the cell is numeric; the stored number
					// comes from parsing the string again. Example: an AVG cell of "12.5" for
					// category "East" stores an Average of 12.5 under "East".
					final Numeric aggVal = SQLiteUtil.getNumericVal(queryColAvg, aggValStr);

					if(aggVal != null) {

						// Ongoing-date details carry a false first flag and no date value, while
						// the exclusion flag is copied from the configuration; no ongoing-date
						// filter is added to these queries.
						categoryAggregateMap.put(enumVal, new Average(Double.parseDouble(aggValStr), null, meta, new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null)));

					}

				}

			}
		}

		// An empty map gives null. Otherwise otherAverageAggregate must hold a numeric string for
		// Double.parseDouble. Example: averages {East: 12.5, West: 8.0} with a total of 300 yield
		// an aggregate whose other value is 300.0.
		if(categoryAggregateMap.size() > 0) {

			return (new AverageCategoryAggregate(meta, categoryAggregateMap,Double.parseDouble(otherAverageAggregate)));

		}

		return null;
	}

}
