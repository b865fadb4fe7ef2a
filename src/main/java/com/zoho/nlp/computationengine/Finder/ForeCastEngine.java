/*
 * Forecasts a measure over a date dimension, either as one series for all data or as one series
 * per configured value of a grouping dimension. Each path queries the data processor for the
 * measure's aggregate grouped by the date column, capped at 1000 rows in descending order. It
 * reads the rows backwards to build aligned lists of dates and values. It then hands these to a
 * forecast API from InsightTimeSeriesAPIFactory, which computes the trend component before the
 * forecast component. The change percentage is measured against the last value that the API does
 * not ignore. Only the single-series path also attaches historical and predicted points as data
 * points on the result.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategoryForecast;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.configuration.AbsMonthOperation;
import com.zoho.nlp.computationengine.configuration.AbsQuarterOperation;
import com.zoho.nlp.computationengine.configuration.AbsWeekOperation;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.DateTimeOperation;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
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
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.timeseries.ForecastData;
import com.zoho.nlp.insights.timeseries.ForecastResult;
import com.zoho.nlp.insights.timeseries.InsightForecastAPI;
import com.zoho.nlp.insights.timeseries.InsightForecastMeta;
import com.zoho.nlp.insights.timeseries.InsightTimeSeriesAPIFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ForeCastEngine
{
	private final Meta meta;
	private final CEDataProcessor dataProcessor;
	/**
	 * Passed unchanged to the forecast API factory on every forecast call.
	 */
	private final Object serviceContext;
	private final CEConfiguration cNEngineConfiguration;
	private final CEDataOperator cEDataOperator;
	private final CEInmemoryDataCache cEDataCache;
	private final static Logger LOGGER = Logger.getLogger(ForeCastEngine.class.getName());

	public ForeCastEngine(Meta meta, CEDataProcessor dataProcessor, Object serviceContext, CEConfiguration cNEngineConfiguration, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache)
	{
		this.meta = meta;
		this.dataProcessor = dataProcessor;
		this.serviceContext = serviceContext;
		this.cNEngineConfiguration = cNEngineConfiguration;
		this.cEDataOperator = cEDataOperator;
		this.cEDataCache = cEDataCache;
	}

	/**
	 * Returns null when there are not more usable points than the API's minimum, or when the API
	 * produces no forecast.
	 */
	public ForecastResult getForecast(ComputationMeasure measure, ComputationDimension dateCol) throws Exception
	{
		LOGGER.log(Level.INFO,"Forecast Engine : getForecast() call");
		// SUM is the default aggregate handed to SQLiteUtil, which may pick a different one for
		// this measure.
		QueryColumn measQueryColumn=new QueryColumn(measure,SQLiteUtil.getAggMeasureFunction(measure,QueryFunction.SUM));
		QueryFunction[] dateFuns=SQLiteUtil.getDateGrpFunctions(dateCol,QueryFunction.ACTUAL);
		QueryColumn dateQueryColumn=new QueryColumn(dateCol,dateFuns);
		QueryColumn[] selectColumns= {measQueryColumn,dateQueryColumn};
		QueryColumn[] groupByCols={dateQueryColumn};
		// The processor config must be an InmemoryDataProcessorConfig, otherwise the cast throws
		// ClassCastException; this same object is changed and reused for the data-points query.
		InmemoryDataProcessorConfig dataProcessorConfig = ((InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		// With the measure first and the date second in the select list, sort position 2 is the
		// date column when counted from one; the 1000 limit caps how many rows become forecast
		// input.
		QueryData queryData = dataProcessor.getQueryData(selectColumns,groupByCols, 2,Sort.DESCENDING,null,null,1000,dataProcessorConfig);
		LOGGER.log(Level.INFO,"Forecast Engine : getForecast() queryData successful");
		QueryRowData[] qr=queryData.getSQLRowData();
		ArrayList<Long> dateVals = new ArrayList<Long>();
		ArrayList<Double> values = new ArrayList<Double>();
		ArrayList<String> valueString = new ArrayList<String>();
		// Reading the descending rows from the end gives the API its points oldest first.
		for (int i = qr.length-1; i >=0 ; i--)
		{
			QueryRowData queryRowData = qr[i];

			String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
			String measCellInfo = queryRowData.getData(measQueryColumn.getDBAliasColName()).getValue();
			// Both lists are skipped together when either cell is null, so dateVals and values
			// stay the same length and index i in one matches index i in the other.
			if (dateCellInfo == null || measCellInfo == null)
			{
				continue;
			}

			// A date cell that is not an integer string makes this constructor throw
			// NumberFormatException, which ends the whole forecast.
			dateVals.add(new Long(dateCellInfo));
			values.add(Double.parseDouble(measCellInfo));
			valueString.add(measCellInfo);
		}

		InsightForecastAPI forecastAPI = null;
		InsightForecastMeta insightForecastMeta = null;
		insightForecastMeta = getInsightForecastMeta(measure, dateCol);
		forecastAPI = InsightTimeSeriesAPIFactory.getInsightForecastAPI(3, serviceContext);
		// The comparison is strict: if getMinInputDates() returns 5, at least six points are
		// needed to forecast.
		if (dateVals.size() > forecastAPI.getMinInputDates())
		{
			// The trend result is not stored here; the call runs before getForecastComponent on
			// the same lists and meta, in the same order as in the category path.
			forecastAPI.getTrendComponent(dateVals, values, insightForecastMeta);
			ForecastResult forecastResult = forecastAPI.getForecastComponent(dateVals, values, insightForecastMeta);
			if (forecastResult == null)
			{
				return null;
			}

			// Points dropped by the API at the end of the series are skipped when choosing the
			// base for the change percentage.
			Double lastValue = getLastDisplayedValue(values, forecastAPI.getNoPointsIgnored());
			forecastResult.computeChangePct(lastValue);
			
			// A failure while building data points is only logged; the forecast is still returned,
			// just without data points.
			try
			{
				QueryColumn[] selectColumns1 = {dateQueryColumn,measQueryColumn};
				QueryColumn[] groupByColumns = {dateQueryColumn};
				// Date formatting is switched off on the config object already used by the first
				// query, so the change only affects this second query.
				dataProcessorConfig.setFormatDateColumn(false);
				// This query lists the date first and sorts ascending on position 1, so it returns
				// the full history oldest first with no row limit, unlike the capped forecast
				// input.
				QueryData allData = dataProcessor.getQueryData(selectColumns1, groupByColumns, 1, Sort.ASCENDING,null,null,null,dataProcessorConfig);
				ComputationColumn[] dataPointsCols ={dateCol,measure};
				List<List<Object[]>> dataPointsVals=ComputationUtil.getDataPoints(allData,measQueryColumn,dateQueryColumn,cNEngineConfiguration);

				// Each predicted date and value pair is appended after the historical points in
				// the first series list returned by getDataPoints.
				for (ForecastData forecastData : forecastResult.getResultSet())
				{
					Object[] objects = {forecastData.getDate(), forecastData.getPredictedValue()};
					dataPointsVals.get(0).add(objects);
				}

				List<ComputationPair<ComputationColumn[],List<List<Object[]>>>> dataPointsList = new ArrayList<>();
				// The column array {dateCol, measure} gives the meaning of each two-element
				// Object[] in the series.
				dataPointsList.add(new ComputationPair<ComputationColumn[],List<List<Object[]>>>(dataPointsCols,dataPointsVals));
				forecastResult.setDataPoints(dataPointsList);			
			}
			catch(Exception e)
			{
				LOGGER.log(Level.INFO, "An exception occurred while retrieving values for data points.", e);
			}

			return forecastResult;
		}

		return null;
	}

	/**
	 * Converts a date label to milliseconds using the operation that matches the grouping
	 * function; any function not listed in the switch returns null.
	 */
	private Object getTimeInMs(String date,Function function) throws NLPException 
	{
		switch (function) 
		{
			case YEAR:
			{
				YearOperation yearOperation = new YearOperation();
				return yearOperation.convertToMS(date, cNEngineConfiguration);
			}

			case ABS_QUARTER:
			{
				AbsQuarterOperation absQuarterOperation=new AbsQuarterOperation();
				return absQuarterOperation.convertAbsQuarterToMS(date,cNEngineConfiguration);
			}

			case ABS_MONTH:
			{
				AbsMonthOperation absMonthOperation = new AbsMonthOperation();
				return absMonthOperation.convertToMS(date);
			}
			
			case ABS_WEEK:
			{
				AbsWeekOperation absWeekOperation=new AbsWeekOperation();
				return absWeekOperation.convertAbsWeekToMS(date,cNEngineConfiguration);
			}
			case FULLDATE:
			case DATE_TIME:
			{
				DateTimeOperation dateTimeOperation = new DateTimeOperation();
				return dateTimeOperation.convertToMS(date);
			}
		}

		return null;
	}

	/**
	 * Builds the meta for the whole-data series, with an empty criteria array so no category
	 * restriction is applied.
	 */
	private InsightForecastMeta getInsightForecastMeta(ComputationMeasure measure, ComputationDimension dimension)
	{
		InsightMeasure insightMeasure = InsightsColumnConversion.convertComputationMeasureToInsightMeasure(measure);
		InsightDimension insightDimension = InsightsColumnConversion.convertComputationDimensionToInsightDimension(dimension);
		return new InsightForecastMeta(insightMeasure, insightDimension, new InsightCriteria[0]);
	}

	/**
	 * Builds the meta for one category's series, carrying a single criterion that ties the
	 * non-date dimension to filterValue.
	 */
	private InsightForecastMeta getInsightForecastMeta(ComputationMeasure measure, ComputationDimension dimension, ComputationDimension nonDateDimension, String filterValue)
	{
		InsightMeasure insightMeasure = InsightsColumnConversion.convertComputationMeasureToInsightMeasure(measure);
		InsightDimension insightDimension = InsightsColumnConversion.convertComputationDimensionToInsightDimension(dimension);
		InsightDimension nonDateDim = InsightsColumnConversion.convertComputationDimensionToInsightDimension(nonDateDimension);
		InsightCriteria insightCriteria = InsightsColumnConversion.constructInsightCriteria(nonDateDim, filterValue);
		return new InsightForecastMeta(insightMeasure, insightDimension, new InsightCriteria[] { insightCriteria });
	}

	/**
	 * Index is size minus (ignored + 1); with 10 values and 2 ignored it reads index 7, the third
	 * value from the end. If ignored is equal to or greater than the size, the index falls out of
	 * range and get throws IndexOutOfBoundsException.
	 */
	private Double getLastDisplayedValue(ArrayList<Double> values, int noPointsIgnored)
	{
		return values.get(values.size() - (noPointsIgnored + 1));
	}

	/**
	 * Forecasts each configured category value on its own and keys the results by value in
	 * configuration order. Values with too few points or a null forecast are left out. Returns
	 * null when there are no category values or when no value yields a forecast.
	 */
	public CategoryForecast getForecast(ComputationMeasure measure,  ComputationDimension dateCol, ComputationDimension groupDimension, CategoryConfiguration categoryConfiguration) throws Exception
	{
		LOGGER.log(Level.INFO, "Forecast Engine : CategoryForecast getForecast() call");
		// LinkedHashMap keeps categories in the order they appear in categoryVals; if a value
		// repeats, its later forecast replaces the earlier one.
		Map<String,ForecastResult> categoryForecastMap = new LinkedHashMap<>();
		QueryColumn measQueryColumn = new QueryColumn(measure, SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
		QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol,QueryFunction.ACTUAL);
		QueryColumn dateQueryColumn = new QueryColumn(dateCol, dateFuns);
		QueryColumn[] selectColumns = { measQueryColumn, dateQueryColumn };
		QueryColumn[] groupByCols = { dateQueryColumn };

		String[] categoryVals = categoryConfiguration.getCategoryValues();
		if (categoryVals == null)
		{
			return null;
		}
		
		for (String enumVal : categoryVals)
		{
			FilterColumn<String> filterColumn =null;

			// A date grouping dimension is filtered through its own date grouping functions, while
			// any other dimension is compared on its actual value.
			if (groupDimension.getColumnType() == ColumnType.DATE)
			{
				QueryFunction[] dateFunctions = SQLiteUtil.getDateGrpFunctions(groupDimension, QueryFunction.ACTUAL);
				filterColumn= new FilterColumn<>(groupDimension, FilterType.EQUAL, dateFunctions);
				filterColumn.addFilterData(enumVal);		
			}
			else
			{
				filterColumn = new FilterColumn<>(groupDimension, FilterType.EQUAL, QueryFunction.ACTUAL);
			}
			filterColumn.addFilterData(enumVal);

			List<FilterColumn> whereFilterColumns=new ArrayList<>();
			whereFilterColumns.add(filterColumn);
			// A new config is built for each category, so no setting changes carry over from one
			// category's query to the next.
			InmemoryDataProcessorConfig dataProcessorConfig = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache);
			// Same query as the single-series path except for the equality filter that restricts
			// rows to the current category value.
			QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByCols, 2, Sort.DESCENDING,whereFilterColumns.toArray(new FilterColumn[whereFilterColumns.size()]), null, 1000, dataProcessorConfig);
			LOGGER.log(Level.INFO, "Forecast Engine : CategoryForecast getForecast() queryData successful");
			QueryRowData[] qr = queryData.getSQLRowData();
			ArrayList<Long> dateVals = new ArrayList<Long>();
			ArrayList<Double> values = new ArrayList<Double>();
			ArrayList<String> valueString = new ArrayList<String>();
			for (int i = qr.length - 1; i >= 0; i--)
			{
				QueryRowData queryRowData = qr[i];

				String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
				String measCellInfo = queryRowData.getData(measQueryColumn.getDBAliasColName()).getValue();
				if (dateCellInfo == null || measCellInfo == null)
				{
					continue;
				}

				dateVals.add(new Long(dateCellInfo));
				values.add(Double.parseDouble(measCellInfo));
				valueString.add(measCellInfo);
			}

			InsightForecastAPI forecastAPI = null;
			InsightForecastMeta insightForecastMeta = null;
			insightForecastMeta = getInsightForecastMeta(measure, dateCol, groupDimension, enumVal);
			forecastAPI = InsightTimeSeriesAPIFactory.getInsightForecastAPI(3, serviceContext);
			if (dateVals.size() > forecastAPI.getMinInputDates())
			{
				forecastAPI.getTrendComponent(dateVals, values, insightForecastMeta);
				ForecastResult forecastResult = forecastAPI.getForecastComponent(dateVals, values, insightForecastMeta);
				// Unlike the single-series path, a null forecast only skips this category instead
				// of ending the method.
				if (forecastResult != null)
				{
					Double lastValue = getLastDisplayedValue(values, forecastAPI.getNoPointsIgnored());
					forecastResult.computeChangePct(lastValue);
					// No data points are attached to category forecasts.
					categoryForecastMap.put(enumVal, forecastResult);
				}
			}
		}

		if (categoryForecastMap.size()>0)
		{
			// The ongoing-date details are built the same way as in the date engine: first flag
			// false, exclusion flag from the engine configuration.
			return new CategoryForecast(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null), categoryForecastMap);
		} 
		else
		{
			return null;
		}
	}
}
