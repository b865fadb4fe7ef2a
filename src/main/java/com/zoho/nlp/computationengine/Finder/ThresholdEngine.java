/*
 * Compares aggregated measure values against a configured threshold and sorts each group into
 * exceeded, equal or receded buckets by the sign of its percent change from that threshold.
 * getThreshold groups the measure by one dimension in a single query and returns a ThresholdLine.
 * getCategoryThreshold runs one query per configured category value, filtering the dimension to
 * that value and grouping by a second dimension. It keeps only rows whose group value appears in a
 * candidate list taken from getEnumValues or getDates, and nests the results into a
 * CategoryThresholdLine. Every query goes through the shared CEDataProcessor with a config built
 * from the same injected fields.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategoryThresholdLine;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.ThresholdLine;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.ThresholdConfiguration;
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
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps no mutable state between calls: each public method builds its own queries and result maps
 * from the final fields.
 */
public class ThresholdEngine 
{
	
	/**
	 * meta, cNEngineConfiguration, cEDataOperator and cEDataCache are passed to
	 * ComputationUtil.getDataProcessorConfig on every query, and getEnumValues also hands them to
	 * TopDataFinderEngine.
	 */
	private final Meta meta;
	private final CEDataProcessor dataProcessor;
	/**
	 * Supplies the single threshold value; getCategoryThreshold falls back to its per-category map
	 * when that value is null.
	 */
	private final ThresholdConfiguration thresholdConfiguration;
	private final CEConfiguration cNEngineConfiguration;
	/**
	 * Its category values drive the per-value query loop in getCategoryThreshold.
	 */
	private final CategoryConfiguration categoryConfiguration;
	private final CEDataOperator cEDataOperator;
	private final CEInmemoryDataCache cEDataCache;
	
	private static final Logger LOGGER = Logger.getLogger(ThresholdEngine.class.getName()); 
	
	/**
	 * Stores every collaborator reference as given, without null checks.
	 */
	public ThresholdEngine(Meta meta, CEDataProcessor dataProcessor, ThresholdConfiguration thresholdConfiguration,
			CategoryConfiguration categoryConfiguration, CEConfiguration cNEngineConfiguration,
			CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache) {
		this.meta=meta;
		this.dataProcessor = dataProcessor;
		this.thresholdConfiguration = thresholdConfiguration;
		this.cNEngineConfiguration = cNEngineConfiguration;
		this.categoryConfiguration = categoryConfiguration;
		this.cEDataOperator = cEDataOperator;
		this.cEDataCache = cEDataCache;
	}

	/**
	 * Returns null rather than an empty line when no grouped row yields a usable percent change,
	 * even if rows were read.
	 */
	public ThresholdLine getThreshold(ComputationMeasure measure,ComputationDimension dimension) throws Exception
	{
		LOGGER.log(Level.INFO, "Threshold Engine : getThreshold() call");
		QueryFunction measureQF = null;
		// SUM and COUNT are both re-aggregated with SUM, MAXIMUM and MINIMUM map to their SQL
		// function, and any other function reads the raw column value.
		if(measure.getFunction()==Function.SUM 
				|| measure.getFunction()==Function.COUNT)
		{
			measureQF = QueryFunction.SUM;
		}
		else if(measure.getFunction() == Function.MAXIMUM 
				|| measure.getFunction() == Function.MINIMUM)
		{	
			measureQF = SQLiteUtil.getSQLFunction(measure.getFunction());
		}
		else
		{
			measureQF = QueryFunction.ACTUAL;
		}
		
		QueryColumn measureQueryColumn = new QueryColumn(measure, measureQF);		
		
		QueryColumn dimensionQryColumn = null;
		FilterColumn<String> criteriaNotNull = null;
		// For a date dimension the grouping and the not-null filter use the same date-group
		// functions, so the filter applies to the grouped date expression and not to the raw
		// column.
		if(dimension.getColumnType()==ColumnType.DATE)
		{
			QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dimension,QueryFunction.ACTUAL);
			dimensionQryColumn = new QueryColumn(dimension, dateFuns);
			criteriaNotNull = new FilterColumn<>(dimension, FilterType.NOT_NULL, dateFuns);
		}
		else
		{
			dimensionQryColumn = new QueryColumn(dimension, QueryFunction.ACTUAL);
			criteriaNotNull = new FilterColumn<>(dimension, FilterType.NOT_NULL, QueryFunction.ACTUAL);
		}
		
		FilterColumn<Double> thresholdFilter = new FilterColumn<>(measure, FilterType.GREATER_THAN_OR_EQUAL, measureQF);
		// The threshold value is read once and reused for every row's comparison below.
		Double thresholdValue = thresholdConfiguration.getThresholdValue();
		thresholdFilter.addFilterData(thresholdValue);
		QueryColumn[] selectCols = {measureQueryColumn,
									dimensionQryColumn};
		QueryColumn[] groupByCols = {dimensionQryColumn};
		FilterColumn[] whereColumns = {criteriaNotNull};
		// One query groups the measure by the dimension, drops rows whose dimension is null and
		// asks for descending order.
		QueryData queryData = dataProcessor.getQueryData(selectCols, groupByCols, 1,
				Sort.DESCENDING, whereColumns, null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		LOGGER.log(Level.INFO, "Threshold Engine : getThreshold() queryData successful");
		QueryRowData[] queryRowDatas = queryData.getSQLRowData();
		// Each bucket is keyed by the dimension value, so a repeated value overwrites the earlier
		// pair while LinkedHashMap keeps its first position in query order.
		Map<String, ComputationPair<String, Double>> exceededValues= new LinkedHashMap<>();
		Map<String, ComputationPair<String, Double>>  equalValues= new LinkedHashMap<>();
		Map<String, ComputationPair<String, Double>>  recededValues= new LinkedHashMap<>();
		ArrayList<ThresholdLine.ThresholdDataPoint> thresholdDataPoints = new ArrayList<ThresholdLine.ThresholdDataPoint>();

		for (QueryRowData queryRowData : queryRowDatas)
		{
			String catVal = queryRowData.getData(dimensionQryColumn.getDBAliasColName()).getValue();
			String actualValue = queryRowData.getData(measureQueryColumn.getDBAliasColName()).getValue();
			Numeric actualValueNumeric = SQLiteUtil.getNumericVal(measureQueryColumn, actualValue);
			// The threshold is converted with the same measure column as the row value, so both
			// sides of the comparison share one numeric type.
			Double chgPct=GenericArithmeticUtil.changeInPercent(SQLiteUtil.getNumericVal(measureQueryColumn, String.valueOf(thresholdValue)), actualValueNumeric);

			// A null or infinite change is left out of every bucket; otherwise the sign alone
			// picks the bucket, e.g. 12.5 goes to exceeded, 0.0 to equal and -3.0 to receded.
			if(chgPct!=null && !chgPct.isInfinite())
			{
				if(chgPct > 0.0)
				{
					exceededValues.put(catVal, new ComputationPair<>(actualValue, chgPct));
				}
				else if(chgPct == 0.0)
				{
					equalValues.put(catVal, new ComputationPair<>(actualValue, chgPct));
				}
				else
				{
					recededValues.put(catVal, new ComputationPair<>(actualValue, chgPct));
				}
			}
			// A data point is added for every row, including rows that were left out of the
			// buckets above.
			ComputationColumn[] columns = new ComputationColumn[]{dimension, measure};
			String[] values = new String[]{catVal, actualValue};
			ThresholdLine.ThresholdDataPoint thresholdDataPoint = new ThresholdLine.ThresholdDataPoint(columns, values);
			thresholdDataPoints.add(thresholdDataPoint);
			
		}
		// The data points alone do not make a result: at least one bucket must be non-empty.
		if(exceededValues.size()>0 || equalValues.size()>0 ||recededValues.size()>0)
		{
			return new ThresholdLine(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null), exceededValues, equalValues, recededValues, thresholdDataPoints);
		}
		return null;
	}

	/**
	 * Returns null when no row passes every filter below.
	 */
	public CategoryThresholdLine getCategoryThreshold(ComputationMeasure measure,ComputationDimension dimension,ComputationDimension categoryDimension) throws Exception
	{
		LOGGER.log(Level.INFO, "Threshold Engine : getCategoryThreshold() call");
		Map<String, ThresholdLine> categoryThresholdMap = new LinkedHashMap<>();
		ArrayList<QueryColumn> selectQueryColumns = new ArrayList<>();
		ArrayList<QueryColumn> groupByQueryColumns = new ArrayList<>();
		// The measure is always summed here, whatever its own function is.
		QueryColumn measureQueryColumn = new QueryColumn(measure, QueryFunction.SUM);
		selectQueryColumns.add(measureQueryColumn);
		
		//a date dimension always groups the category by its plain values
		QueryColumn dimensionQueryCol = null;
		List<String> catValues = null;
		String [] itrValues = null;
		FilterColumn filterColumn = null;
		// In all three branches the grouped column ends up on categoryDimension, and itrValues
		// always comes from the category configuration; only the candidate list differs, with
		// dates from getDates and other values from getEnumValues.
		if(dimension.getColumnType()==ColumnType.DATE)	
		{
			// The date-group functions computed here are not kept; the dimension's date functions
			// are built again inside the loop.
			SQLiteUtil.getDateGrpFunctions(dimension,QueryFunction.ACTUAL);
			dimensionQueryCol = new QueryColumn(categoryDimension, QueryFunction.ACTUAL);
			catValues = getEnumValues(measure, categoryDimension);
			itrValues = categoryConfiguration.getCategoryValues();
		}
		else
		{
			// This column is replaced in both inner branches, so the non-date dimension is used
			// only as a filter.
			dimensionQueryCol = new QueryColumn(dimension, QueryFunction.ACTUAL);
			if(categoryDimension.getColumnType()==ColumnType.DATE)
			{
				catValues = getDates(categoryDimension);
				itrValues = categoryConfiguration.getCategoryValues();
				QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(categoryDimension,QueryFunction.ACTUAL);
				dimensionQueryCol = new QueryColumn(categoryDimension, dateFuns);
			}
			else
			{
				catValues = getEnumValues(measure, categoryDimension);
				itrValues = categoryConfiguration.getCategoryValues();
				dimensionQueryCol = new QueryColumn(categoryDimension, QueryFunction.ACTUAL);
			}
		}
		// The same column object is both selected and grouped so its alias can be read back from
		// each row.
		selectQueryColumns.add(dimensionQueryCol);
		groupByQueryColumns.add(dimensionQueryCol);
		// Each configured value causes one query; an empty array gives no queries and so a null
		// result.
		for(String itrVal : itrValues)
		{
			// The filter pins the dimension to the current value, using the date-group functions
			// when the dimension is a date so the value is matched against the grouped date form.
			if(dimension.getColumnType()==ColumnType.DATE)
			{
				QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dimension,QueryFunction.ACTUAL);
				filterColumn = new FilterColumn<String>(dimension, FilterType.EQUAL, dateFuns);
				filterColumn.addFilterData(itrVal);
			}
			else
			{
				filterColumn = new FilterColumn<String>(dimension, FilterType.EQUAL, QueryFunction.ACTUAL);
				filterColumn.addFilterData(itrVal);
			}
			FilterColumn[] whereQueryColumns = {filterColumn};
			// Grouped by the category column, each returned row carries one category value and the
			// measure summed within the current filter value.
			QueryData queryData = dataProcessor.getQueryData(selectQueryColumns.toArray(new QueryColumn[selectQueryColumns.size()]),
					groupByQueryColumns.toArray(new QueryColumn[groupByQueryColumns.size()]),
					1, Sort.DESCENDING, whereQueryColumns, null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
			LOGGER.log(Level.INFO, "Threshold Engine : getCategoryThreshold() queryData successful");
			QueryRowData[] queryRowDatas = queryData.getSQLRowData();
			for (QueryRowData queryRowData : queryRowDatas)
			{	
				String catValue=queryRowData.getData(dimensionQueryCol.getDBAliasColName()).getValue();
				String actualValue = queryRowData.getData(measureQueryColumn.getDBAliasColName()).getValue();
				// Rows with a null group value or null sum are skipped before any conversion.
				if(catValue!=null && actualValue!=null)
				{	
					// Only group values in the candidate list are kept, so with a non-date
					// category just the values returned by getEnumValues can appear in the result.
					if(catValues != null && catValues.contains(catValue))
					{
						Numeric actualValueNumeric = SQLiteUtil.getNumericVal(measureQueryColumn, actualValue);
						String thresholdValue = null;
						// A global threshold takes precedence; only when it is null is the
						// per-category map consulted, keyed by the current configured value.
						if(thresholdConfiguration.getThresholdValue() != null)
						{
							thresholdValue = String.valueOf(thresholdConfiguration.getThresholdValue());
						}
						else
						{
							thresholdValue = String.valueOf(thresholdConfiguration.getCategoryThresholdMap().get(itrVal));
						}
						// String.valueOf on a missing map entry yields the text null, so this
						// check skips rows whose category has no threshold.
						if(!thresholdValue.equals("null"))
						{
							Double chgPct=GenericArithmeticUtil.changeInPercent(SQLiteUtil.getNumericVal(measureQueryColumn, thresholdValue), actualValueNumeric);
							// continue moves on to the next row of the same query; unlike
							// getThreshold, an infinite change is not filtered out here.
							if(chgPct==null)
							{
								continue;
							}
							// Nesting depends on the dimension type: for a date dimension the
							// outer key is the category value and the inner key is the configured
							// value, otherwise the reverse, e.g. configured value A with row value
							// X is stored at map[X][A] or at map[A][X].
							if(dimension.getColumnType()==ColumnType.DATE)
							{
								if(chgPct>0.0)
								{
									// To add to an existing entry, the matching bucket is fetched,
									// the new pair is put into it, and a fresh ThresholdLine built
									// from that bucket and the entry's other two buckets replaces
									// the old entry.
									if(categoryThresholdMap.containsKey(catValue))
									{
										Map<String ,ComputationPair<String,Double>> storedMap=categoryThresholdMap.get(catValue).getExceededList();
										storedMap.put(itrVal,new ComputationPair<String,Double>(actualValue, chgPct));	
										categoryThresholdMap.put(catValue,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),storedMap,categoryThresholdMap.get(catValue).getEqualList(),categoryThresholdMap.get(catValue).getRecededList()));				
									}
									else
									{
										// A first hit for this key starts a line with one filled
										// bucket and two empty ones.
										Map<String ,ComputationPair<String,Double>> exceededValues=new LinkedHashMap<>();
										exceededValues.put(itrVal,new ComputationPair<String,Double>(actualValue, chgPct));	
										categoryThresholdMap.put(catValue,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),exceededValues,new LinkedHashMap<>(),new LinkedHashMap<>()));		
									}
								}
								else if(chgPct == 0.0)
								{
									if(categoryThresholdMap.containsKey(catValue))
									{
										Map<String ,ComputationPair<String,Double>> storedMap=categoryThresholdMap.get(catValue).getEqualList();
										storedMap.put(itrVal,new ComputationPair<String,Double>(actualValue, chgPct));
										categoryThresholdMap.put(catValue,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),categoryThresholdMap.get(catValue).getExceededList(),storedMap,categoryThresholdMap.get(catValue).getRecededList()));
									}
									else
									{
										Map<String ,ComputationPair<String,Double>> equalValues=new LinkedHashMap<>();
										equalValues.put(itrVal,new ComputationPair<String,Double>(actualValue, chgPct));
										categoryThresholdMap.put(catValue,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),new LinkedHashMap<>(),equalValues,new LinkedHashMap<>()));
									}
								}
								else
								{
									if(categoryThresholdMap.containsKey(catValue))
									{
										Map<String ,ComputationPair<String,Double>> storedMap=categoryThresholdMap.get(catValue).getRecededList();									
										storedMap.put(itrVal,new ComputationPair<String,Double>(actualValue, chgPct));
										categoryThresholdMap.put(catValue,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),categoryThresholdMap.get(catValue).getExceededList(),categoryThresholdMap.get(catValue).getEqualList(),storedMap));
									}
									else
									{
										Map<String ,ComputationPair<String,Double>> recededValues=new LinkedHashMap<>();
										recededValues.put(itrVal,new ComputationPair<String,Double>(actualValue, chgPct));
										categoryThresholdMap.put(catValue,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),new LinkedHashMap<>(),new LinkedHashMap<>(),recededValues));
									}
								}
							}
							else
							{
								// Same three-way merge as the date branch, but keyed outer by the
								// configured value and inner by the row's group value.
								if(chgPct>0.0)
								{
									if(categoryThresholdMap.containsKey(itrVal))
									{
										Map<String ,ComputationPair<String,Double>> storedMap=categoryThresholdMap.get(itrVal).getExceededList();
										storedMap.put(catValue,new ComputationPair<String,Double>(actualValue, chgPct));	
										categoryThresholdMap.put(itrVal,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),storedMap,categoryThresholdMap.get(itrVal).getEqualList(),categoryThresholdMap.get(itrVal).getRecededList()));				
									}
									else
									{
										Map<String ,ComputationPair<String,Double>> exceededValues=new LinkedHashMap<>();
										exceededValues.put(catValue,new ComputationPair<String,Double>(actualValue, chgPct));	
										categoryThresholdMap.put(itrVal,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),exceededValues,new LinkedHashMap<>(),new LinkedHashMap<>()));		
									}
								}
								else if(chgPct == 0.0)
								{
									if(categoryThresholdMap.containsKey(itrVal))
									{
										Map<String ,ComputationPair<String,Double>> storedMap=categoryThresholdMap.get(itrVal).getEqualList();
										storedMap.put(catValue,new ComputationPair<String,Double>(actualValue, chgPct));
										categoryThresholdMap.put(itrVal,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),categoryThresholdMap.get(itrVal).getExceededList(),storedMap,categoryThresholdMap.get(itrVal).getRecededList()));
									}
									else
									{
										Map<String ,ComputationPair<String,Double>> equalValues=new LinkedHashMap<>();
										equalValues.put(catValue,new ComputationPair<String,Double>(actualValue, chgPct));
										categoryThresholdMap.put(itrVal,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),new LinkedHashMap<>(),equalValues,new LinkedHashMap<>()));
									}
								}
								else
								{
									if(categoryThresholdMap.containsKey(itrVal))
									{
										Map<String ,ComputationPair<String,Double>> storedMap=categoryThresholdMap.get(itrVal).getRecededList();									
										storedMap.put(catValue,new ComputationPair<String,Double>(actualValue, chgPct));
										categoryThresholdMap.put(itrVal,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),categoryThresholdMap.get(itrVal).getExceededList(),categoryThresholdMap.get(itrVal).getEqualList(),storedMap));
									}
									else
									{
										Map<String ,ComputationPair<String,Double>> recededValues=new LinkedHashMap<>();
										recededValues.put(catValue,new ComputationPair<String,Double>(actualValue, chgPct));
										categoryThresholdMap.put(itrVal,new ThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),new LinkedHashMap<>(),new LinkedHashMap<>(),recededValues));
									}
								}
							}
						}
					}
				}
			}
		}
		// An empty map means no row passed the candidate, threshold and null-change checks.
		if(categoryThresholdMap.size()>0)
		{
			return new CategoryThresholdLine(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null), categoryThresholdMap);
		}
		return null;
	}
	
	/**
	 * Returns the values TopDataFinderEngine.getTopData yields for the measure over the dimension,
	 * wrapped by Arrays.asList as a fixed-size list that getCategoryThreshold only reads through
	 * contains.
	 */
	private List<String> getEnumValues(ComputationMeasure measure,ComputationDimension nonDateDimension) throws NLPException
	{
		TopDataFinderEngine topDateFinderEngine = new TopDataFinderEngine(meta, dataProcessor, cNEngineConfiguration, cEDataOperator, cEDataCache,5, false);
		return Arrays.asList(topDateFinderEngine.getTopData(measure,nonDateDimension));
	}
	
	/**
	 * Returns the distinct grouped date values of the column in ascending order, which
	 * getCategoryThreshold uses as its candidate list for a date category.
	 */
	private List<String> getDates(ComputationDimension dateCol) throws  NLPException
	{
		List<String> orderedDates = new LinkedList<>();
		try
		{
			QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(dateCol, QueryFunction.ACTUAL);
			QueryColumn dateQueryColumn = new QueryColumn(dateCol, dateFuns);
			QueryColumn[] selectColumns = new QueryColumn[]{dateQueryColumn};
			QueryColumn[] groupByCols = new QueryColumn[]{dateQueryColumn};
			List<FilterColumn> whereFilters = new ArrayList<>();
			// The not-null filter checks the raw column, while grouping uses the date-group
			// functions.
			FilterColumn<String> criteriaNotNull = new FilterColumn<>(dateCol, FilterType.NOT_NULL, QueryFunction.ACTUAL);
			whereFilters.add(criteriaNotNull);
			QueryData queryData = dataProcessor.getQueryData(selectColumns, groupByCols, 1, Sort.ASCENDING, whereFilters.toArray(new FilterColumn[whereFilters.size()]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
			QueryRowData[] qr = queryData.getSQLRowData();
			for(QueryRowData queryRowData :qr)
			{
				String dateCellInfo = queryRowData.getData(dateQueryColumn.getDBAliasColName()).getValue();
				// A grouped value can still come back null, so it is checked again before being
				// added.
				if(dateCellInfo != null)
				{
					orderedDates.add(dateCellInfo);
				}
			}
			return orderedDates;
		}
		catch (NLPException ne)
		{
			// An NLPException is rethrown as it is, so callers see the original error code.
			throw ne;
		}
		catch (Exception ex)
		{
			// Any other failure is wrapped as a calculation failure with the cause attached.
			throw new NLPException(ComputationEngineExceptions.COMPUTATION_ENGINE_CALCULATION_FAILED, ex);
		}
	}
}
