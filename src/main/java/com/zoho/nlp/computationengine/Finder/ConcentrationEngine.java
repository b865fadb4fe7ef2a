/*
 * Compares a measure between two dates, per category and overall, and computes each category's
 * share of a measure's total. Each method builds QueryColumn and FilterColumn lists and sends them
 * to the shared CEDataProcessor, with a processor config made by
 * ComputationUtil.getDataProcessorConfig from the same four injected objects. The change methods
 * first fetch overall per-date sums, then per-category or per-key-influencer sums, and pair the
 * two into ImpactPctComponents. getTargetYearChange instead reads change columns that already
 * exist and rebuilds the previous value and percentage for each row. getConcentration requires the
 * processor to be a CEInmemoryDataProcessor and hands the share calculation to it.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.CategoryChangeFromPrevDate;
import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.ChangeFromPrevDate;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryWiseTargetDateGrowthConfiguration;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.CEInmemoryDataProcessor;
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
import com.zoho.nlp.computationengine.params.ImpactPctComponents;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

/**
 * All fields are final and set only in the constructor, so calls keep no state of their own
 * between them beyond what the injected collaborators hold.
 */
public class ConcentrationEngine {
	
	/**
	 * Passed into every processor config and also into the CategoryConcentration result.
	 */
	private final Meta meta;
	
	/**
	 * Runs every query; getConcentration also casts it to CEInmemoryDataProcessor.
	 */
	private final CEDataProcessor dataProcessor;

	/**
	 * Used for every processor config, and read by getConcentration for the ongoing-date exclusion
	 * flag and passed to getMeasureConcentration.
	 */
	private final CEConfiguration cNEngineConfiguration;
	
	/**
	 * Like cEDataCache, only forwarded to ComputationUtil.getDataProcessorConfig when each query
	 * is built.
	 */
	private final CEDataOperator cEDataOperator;
	
	private final CEInmemoryDataCache cEDataCache;
	
	private static final Logger LOGGER = Logger.getLogger(ConcentrationEngine.class.getName());
	
	/**
	 * Stores the references without null checks, so a null collaborator only fails when a query
	 * first uses it.
	 */
	public ConcentrationEngine(Meta meta,CEDataProcessor dataProcessor,CEConfiguration cNEngineConfiguration,CEDataOperator cEDataOperator,CEInmemoryDataCache cEDataCache) {
		this.meta=meta;
		this.dataProcessor=dataProcessor;
		this.cNEngineConfiguration=cNEngineConfiguration;
		this.cEDataOperator=cEDataOperator;
		this.cEDataCache=cEDataCache;
	}
	
	/**
	 * Builds an ImpactPctComponents for one category value (filterData) by comparing its per-date
	 * sums with the overall per-date sums, or returns null when the data does not fit that shape.
	 */
	public ImpactPctComponents getChangeFromPrevDate(ComputationMeasure measureActual,ComputationDimension dateDimension,ComputationDimension categoryDimension,String targetDate, String prevDate, String filterData, CategoryWiseTargetDateGrowthConfiguration.ORDER order) throws Exception {
		
		QueryColumn measActSum = new QueryColumn(measureActual, QueryFunction.SUM);
		QueryColumn measAct = new QueryColumn(measureActual, QueryFunction.SUM);
		QueryColumn catDim = new QueryColumn(categoryDimension, QueryFunction.ACTUAL);
		QueryColumn dateDim = new QueryColumn(dateDimension, QueryFunction.DATE);
		
		List<QueryColumn> selectCols = new ArrayList<>();
		
		List<QueryColumn> selectColsOvr = new ArrayList<>();
		
		List<QueryColumn> groupByCols = new ArrayList<>();
		
		// Grouping by date and selecting the summed measure with the date gives one row per date,
		// holding that date's total.
		groupByCols.add(dateDim);
		selectColsOvr.add(measActSum);
		selectColsOvr.add(dateDim);
		QueryData queryData=null;
		
		List<FilterColumn> whereFilters=new ArrayList<>();
		
		Sort sortType=order==CategoryWiseTargetDateGrowthConfiguration.ORDER.TOP ? Sort.DESCENDING : Sort.ASCENDING;
		
		// Overall query with no filters: totals across all categories. Later code reads row 0 as
		// the target date and row 1 as the previous date, so it relies on this descending order.
		QueryData overallData=dataProcessor.getQueryData(selectColsOvr.toArray( new QueryColumn[selectColsOvr.size()]), groupByCols.toArray( new QueryColumn[groupByCols.size()]), 2,Sort.DESCENDING, whereFilters.toArray(new FilterColumn[0]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		
		// Same query again, narrowed to rows whose category equals filterData; whereFilters was
		// still empty for the overall query above.
		FilterColumn<String> catFilter = new FilterColumn<>(categoryDimension, FilterType.EQUAL, QueryFunction.ACTUAL);
		catFilter.addFilterData(filterData);
		whereFilters.add(catFilter);
		
		
		QueryData actualData=dataProcessor.getQueryData(selectColsOvr.toArray( new QueryColumn[selectColsOvr.size()]), groupByCols.toArray( new QueryColumn[groupByCols.size()]), 2,Sort.DESCENDING, whereFilters.toArray(new FilterColumn[0]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		queryData = actualData;
		
		QueryRowData[] ovrQr = overallData.getSQLRowData();
		
		QueryRowData[] qr = queryData.getSQLRowData();
		ImpactPctComponents changeFromPrevDate = null;
		// No rows means the category has no data on either date. The overall result must have
		// exactly two rows, or ovrQr[1] would be wrong or out of range.
		if(qr.length == 0) {
			return null;
		}
		else if (ovrQr.length !=2) {
			return null;
		}
		else {
			
			String targetDateMeasVal = null;
			String prevMeasVal = null;
			String pctChange = null;
			String absChange = null;
			String ovrTargetDateVal = ovrQr[0].getData(measAct.getDBAliasColName()).getValue();
			String ovrPrevDateVal = ovrQr[1].getData(measAct.getDBAliasColName()).getValue();
			// Overall change is target minus previous, e.g. 1000 and 800 give "200.0"; values are
			// parsed as doubles and turned back into strings.
			String ovrAbsChange = String.valueOf(Double.parseDouble(ovrTargetDateVal)- Double.parseDouble(ovrPrevDateVal)); 
			List<ImpactPctComponents> changeFromPrevDateList = new ArrayList<>();
			// The category has data on only one of the two dates, so no change can be computed and
			// pct and abs stay null.
			if (qr.length == 1) {
				targetDateMeasVal = qr[0].getData(measAct.getDBAliasColName()).getValue();
				// String comparison against targetDate, so the date format from the DATE function
				// must match the caller's; any other date puts the value in the previous-value
				// slot.
				if (Objects.equals(qr[0].getData(dateDim.getDBAliasColName()).getValue(), targetDate)) {
					targetDateMeasVal = qr[0].getData(measAct.getDBAliasColName()).getValue();
					changeFromPrevDate = new ImpactPctComponents(null, null,
							null, targetDateMeasVal,
							ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange);
					changeFromPrevDateList.add(changeFromPrevDate);
				}
				else {
					prevMeasVal = qr[0].getData(measAct.getDBAliasColName()).getValue();
					changeFromPrevDate = new ImpactPctComponents(null, null,
							prevMeasVal, null,
							ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange);
					changeFromPrevDateList.add(changeFromPrevDate);
				}
			}
			else {
				// Two rows: row 0 is taken as the target date and row 1 as the previous date, e.g.
				// 150 and 120 give abs "30.0" and pct "25.0". Dividing by the absolute previous
				// value keeps the sign of the change: -50 against -100 gives +50.0. A previous
				// value of zero yields Infinity or NaN from the double division.
				targetDateMeasVal = qr[0].getData(measAct.getDBAliasColName()).getValue();
				prevMeasVal = qr[1].getData(measAct.getDBAliasColName()).getValue();
				absChange = String.valueOf(Double.parseDouble(targetDateMeasVal)- Double.parseDouble(prevMeasVal));
				pctChange = String.valueOf(((Double.parseDouble(absChange))/
						(Math.abs(Double.parseDouble(prevMeasVal)))) * 100);
				changeFromPrevDate = new ImpactPctComponents(pctChange, absChange,
						prevMeasVal, targetDateMeasVal,
						ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange);
				changeFromPrevDateList.add(changeFromPrevDate);
			}

			return changeFromPrevDate;
		}
	}
	


	/**
	 * Returns each category's summed measure and concentration, keyed by category value in query
	 * order, or null when the measure has no grouping aggregate or the count query returns null.
	 */
	public CategoryConcentration getConcentration(ComputationMeasure measure, ComputationDimension primaryDimension, ComputationDimension seconDaryDimension)
			throws Exception {
		CategoryConcentration categoryConcentration = null;
		LinkedHashMap<String, ComputationPair<String, String>> categoryConcentrationMap = null;
		// Throws ClassCastException unless the processor is the in-memory kind, because
		// getMeasureConcentration exists only there.
		CEInmemoryDataProcessor inmemoryDataProcessor = (CEInmemoryDataProcessor) dataProcessor;
		QueryFunction meaFun = SQLiteUtil.getSQLFunction(measure.getFunction());
		QueryFunction grpMeaFun = SQLiteUtil.getAggMeasureFunction(measure, meaFun);
		// With no aggregate function for this measure, nothing is queried and null is returned.
		if(grpMeaFun!=null)
		{
			//get total category values
			List<QueryColumn> totalCatValSelectCols = new ArrayList<>();
			QueryColumn totalCatValSelectCol = null;
			// The primary dimension is preferred; the secondary is used only when the primary is
			// null.
			if(primaryDimension!=null) {
				totalCatValSelectCol = new QueryColumn(primaryDimension, QueryFunction.DISTINCT_COUNT);
			}else if(seconDaryDimension!=null) {
				totalCatValSelectCol = new QueryColumn(seconDaryDimension, QueryFunction.DISTINCT_COUNT);
			}
			totalCatValSelectCols.add(totalCatValSelectCol);
			QueryData totalCatValsQryData = dataProcessor.getQueryData(
					totalCatValSelectCols.toArray(new QueryColumn[totalCatValSelectCols.size()]), null, null, null,
					null,null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
			Long totalCatVals = null;
			if(totalCatValsQryData != null)
			{
				QueryRowData[] qryRowDataArr = totalCatValsQryData.getSQLRowData();
				// totalCatVals is set only when exactly one row comes back; Long.valueOf throws
				// NumberFormatException if the cell is not an integer.
				if(qryRowDataArr!=null && qryRowDataArr.length==1)
				{
					CellInfo cellInfo = qryRowDataArr[0].getData(totalCatValSelectCol.getDBAliasColName());
					totalCatVals = Long.valueOf(cellInfo.getValue());
				}

				QueryColumn concentrationMeaCol = new QueryColumn(measure,
						SQLiteUtil.getAggMeasureFunction(measure, QueryFunction.SUM));
				QueryColumn groupByQueryCol = null;
				// Reassigning the parameter makes the grouping below use the same dimension as the
				// distinct count above.
				if(primaryDimension==null) {
					primaryDimension = seconDaryDimension;
				}
				// Date columns are grouped through the date functions SQLiteUtil gives for the
				// dimension; other columns are grouped by raw value.
				if(primaryDimension.getColumnType().equals(ColumnType.DATE)) {
					QueryFunction[] dateFuns = SQLiteUtil.getDateGrpFunctions(primaryDimension, QueryFunction.ACTUAL);
					groupByQueryCol = new QueryColumn(primaryDimension, dateFuns);
				}else {
					groupByQueryCol = new QueryColumn(primaryDimension, QueryFunction.ACTUAL);
				}           
				QueryData queryData=null;

				List<FilterColumn> whereFilters=new ArrayList<>();

				if(totalCatVals != null)
				{
					// The concentration query runs only when the distinct count was read;
					// whereFilters is empty, so the whole data set is used.
					queryData=inmemoryDataProcessor.getMeasureConcentration(concentrationMeaCol, groupByQueryCol,whereFilters, null,ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache),cNEngineConfiguration);
				}
				categoryConcentrationMap = new LinkedHashMap<String, ComputationPair<String, String>>();
				QueryRowData[] qr = queryData.getSQLRowData();
				String category = null,meaVal = null,concentration=null,totalSum = null;
				// Each row adds category -> (measure value, concentration); a repeated category
				// value overwrites the earlier entry, and the LinkedHashMap keeps row order.
				for(int i=0;i<qr.length;i++)
				{
					QueryRowData queryRowData = qr[i];
					category = queryRowData.getData(groupByQueryCol.getDBAliasColName()).getValue();
					meaVal = queryRowData.getData(concentrationMeaCol.getDBAliasColName()).getValue();
					concentration = queryRowData.getData("concentration").getValue();
					// The "concentration" and "totalMeasureSum" cells are read by literal name;
					// totalSum keeps the last row's value and stays null when no rows come back.
					totalSum = queryRowData.getData("totalMeasureSum").getValue();
					categoryConcentrationMap.put(category, new ComputationPair<String, String>(meaVal, concentration));
				}
				// The ongoing-date details carry a false first flag, the configured exclusion flag
				// and no date.
				categoryConcentration = new CategoryConcentration(meta,new OngoingDateDetails(false,cNEngineConfiguration.isOngDateExcluded(),null),totalSum,categoryConcentrationMap);
			}
		}
		return categoryConcentration;
	}

	/**
	 * Lists per-category changes from rows that already hold the actual value and the absolute
	 * change, returning null only when the distinct-count query returns null.
	 */
	public CategoryChangeFromPrevDate getTargetYearChange(ComputationMeasure measureActual,ComputationMeasure absChangeMeasure, ComputationMeasure pctChangeMeasure,
			ComputationDimension dateDimension, ComputationDimension categoryDimension, int limit,
			CategoryWiseTargetDateGrowthConfiguration.ORDER order) throws Exception {
		// The distinct count of category values works only as a gate: the main query runs only
		// when it can be read.
		QueryColumn catDimensionCountColumn = new QueryColumn(categoryDimension, QueryFunction.DISTINCT_COUNT);
		List<QueryColumn> totalCatValSelectCols = new ArrayList<>();
		totalCatValSelectCols.add(catDimensionCountColumn);
		QueryData totalCatValsQryData = dataProcessor.getQueryData(
				totalCatValSelectCols.toArray(new QueryColumn[totalCatValSelectCols.size()]), null, null, null,
				null,null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		Long totalCatVals = null;
		if(totalCatValsQryData != null)
		{
			QueryRowData[] qryRowDataArr = totalCatValsQryData.getSQLRowData();
			if(qryRowDataArr!=null && qryRowDataArr.length==1)
			{
				CellInfo cellInfo = qryRowDataArr[0].getData(catDimensionCountColumn.getDBAliasColName());
				totalCatVals = Long.valueOf(cellInfo.getValue());
			}
			QueryColumn measAct = new QueryColumn(measureActual, QueryFunction.ACTUAL);
			QueryColumn measAbsChange = new QueryColumn(absChangeMeasure, QueryFunction.ACTUAL);
			QueryColumn measPctDiff = new QueryColumn(pctChangeMeasure, QueryFunction.ACTUAL);
			QueryColumn catDim = new QueryColumn(categoryDimension, QueryFunction.ACTUAL);
			QueryColumn dateDim = new QueryColumn(dateDimension, QueryFunction.ACTUAL);

			List<QueryColumn> selectCols = new ArrayList<>();
			selectCols.add(measAct);
			selectCols.add(measAbsChange);
			selectCols.add(measPctDiff);
			selectCols.add(catDim);
			selectCols.add(dateDim);
			QueryData queryData=null;

			List<FilterColumn> whereFilters=new ArrayList<>();
			// Rows with a null category or a null absolute-change value are dropped, since both
			// are parsed or shown below.
			FilterColumn<String> catNotNull = new FilterColumn<>(categoryDimension, FilterType.NOT_NULL, QueryFunction.ACTUAL);
			FilterColumn<String> pctChangeNotNull = new FilterColumn<>(absChangeMeasure, FilterType.NOT_NULL, QueryFunction.ACTUAL);
			whereFilters.add(pctChangeNotNull);
			whereFilters.add(catNotNull);
			

			// TOP sorts descending so the largest values come first; any other order sorts
			// ascending.
			Sort sortType=order==CategoryWiseTargetDateGrowthConfiguration.ORDER.TOP ? Sort.DESCENDING : Sort.ASCENDING;
			if(totalCatVals != null)
			{
				// Up to limit rows come back, in the order given by sortType.
				QueryData actualData=dataProcessor.getQueryData(selectCols.toArray( new QueryColumn[selectCols.size()]), null, 2,sortType, whereFilters.toArray(new FilterColumn[0]), null, limit, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
				queryData = actualData;
			}

			QueryRowData[] qr = queryData.getSQLRowData();
			String categoryVal=null;
			// This is the dimension's column name, not a row value; every entry gets the same
			// name.
			String catDimVal = categoryDimension.getColumnName();
			String measVal=null, measPctDiffVal=null;
			String prevMeasVal=null;
			String absChange = null;
			List<ChangeFromPrevDate> changeFromPrevDateList = new ArrayList<>();
			for(int i=0;i<qr.length;i++)
			{
				QueryRowData queryRowData = qr[i];
				measVal= queryRowData.getData(measAct.getDBAliasColName()).getValue();
				categoryVal= queryRowData.getData(catDim.getDBAliasColName()).getValue();
				absChange= queryRowData.getData(measAbsChange.getDBAliasColName()).getValue();
				// The previous value is rebuilt as current minus change, and the percentage is
				// recomputed rather than read from the pct column. For example, 200 with a change
				// of 50 gives previous 150.0 and pct 33.333…; Double.parseDouble throws on a
				// non-numeric cell.
				prevMeasVal = String.valueOf(getPreviousValue(Double.parseDouble(measVal), Double.parseDouble(absChange)));
				measPctDiffVal = String.valueOf(getPctChange(Double.parseDouble(prevMeasVal), Double.parseDouble(absChange)));
				ChangeFromPrevDate changeFromPrevDate = new ChangeFromPrevDate(measPctDiffVal,
						absChange,
						prevMeasVal, measVal,
						categoryVal, catDimVal);
				changeFromPrevDateList.add(changeFromPrevDate);
				
			}
			return new CategoryChangeFromPrevDate(changeFromPrevDateList);
		}
		// Reached only when the count query returned null.
		return null;
	}
	
	/**
	 * Overload taking a key-influencer measure: when that measure is given, its unfiltered
	 * per-date sums are compared; otherwise it works like the first overload for filterData, but
	 * uses the nine-argument ImpactPctComponents constructor.
	 */
	public ImpactPctComponents getChangeFromPrevDate(ComputationMeasure measureActual, ComputationMeasure targetKeyInfMeasure, ComputationDimension dateDimension,  ComputationDimension categoryDimension,String targetDate, String prevDate,String filterData, CategoryWiseTargetDateGrowthConfiguration.ORDER order) throws Exception {
		
		QueryColumn measAct = new QueryColumn(measureActual, QueryFunction.SUM);
		QueryColumn dateDim = new QueryColumn(dateDimension, QueryFunction.DATE);
		
		List<QueryColumn> selectCols = new ArrayList<>();
		
		List<QueryColumn> selectColsOvr = new ArrayList<>();
		
		List<QueryColumn> groupByCols = new ArrayList<>();
		
		groupByCols.add(dateDim);
		selectColsOvr.add(measAct);
		selectColsOvr.add(dateDim);
		QueryData queryData=null;
		
		List<FilterColumn> whereFilters=new ArrayList<>();
		// Overall per-date totals of measureActual, shared by both branches and read as row 0
		// target, row 1 previous.
		QueryData overallData=dataProcessor.getQueryData(selectColsOvr.toArray( new QueryColumn[selectColsOvr.size()]), groupByCols.toArray( new QueryColumn[groupByCols.size()]), 2,Sort.DESCENDING, whereFilters.toArray(new FilterColumn[0]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		
		// The key-influencer measure is summed per date over all rows; no category filter is added
		// here.
		if (targetKeyInfMeasure != null) {
		QueryColumn keyInfMeas = new QueryColumn(targetKeyInfMeasure, QueryFunction.SUM);
		selectCols.add(keyInfMeas);
		selectCols.add(dateDim);
		QueryData actualData=dataProcessor.getQueryData(selectCols.toArray( new QueryColumn[selectCols.size()]), groupByCols.toArray( new QueryColumn[groupByCols.size()]), 2,Sort.DESCENDING, whereFilters.toArray(new FilterColumn[0]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		
		queryData = actualData;
		
		QueryRowData[] ovrQr = overallData.getSQLRowData();
		
		QueryRowData[] qr = queryData.getSQLRowData();
		ImpactPctComponents changeFromPrevDate = null;
		if(qr.length == 0) {
			return null;
		}
		else if (ovrQr.length !=2) {
			return null;
		}
		else {
			
			String targetDateMeasVal = null;
			String prevMeasVal = null;
			String pctChange = null;
			String absChange = null;
			
			String ovrTargetDateVal = ovrQr[0].getData(measAct.getDBAliasColName()).getValue();
			String ovrPrevDateVal = ovrQr[1].getData(measAct.getDBAliasColName()).getValue();
			String ovrAbsChange = String.valueOf(Double.parseDouble(ovrTargetDateVal)- Double.parseDouble(ovrPrevDateVal)); 
			
			
			
			List<ImpactPctComponents> changeFromPrevDateList = new ArrayList<>();
			// With one date present, the pct and abs arguments get the literals as written, and
			// the missing side gets "0". A value on the target date fills the target slot;
			// otherwise it fills the previous slot, even though it was read into
			// targetDateMeasVal.
			if (qr.length == 1) {
				targetDateMeasVal = qr[0].getData(keyInfMeas.getDBAliasColName()).getValue();
				if (Objects.equals(qr[0].getData(dateDim.getDBAliasColName()).getValue(), targetDate)) {
					changeFromPrevDate = new ImpactPctComponents("0-", "0",
							"0", targetDateMeasVal,
							ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange, null, null);
					changeFromPrevDateList.add(changeFromPrevDate);
				}
				else {
					changeFromPrevDate = new ImpactPctComponents("0", "0",
							targetDateMeasVal, "0",
							ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange, null, null);
					changeFromPrevDateList.add(changeFromPrevDate);
				}
			}
			else {
				// Same two-row arithmetic as the first overload, applied to the key-influencer
				// sums: target minus previous, divided by the absolute previous value, times 100.
				targetDateMeasVal = qr[0].getData(keyInfMeas.getDBAliasColName()).getValue();
				prevMeasVal = qr[1].getData(keyInfMeas.getDBAliasColName()).getValue();
				absChange = String.valueOf(Double.parseDouble(targetDateMeasVal)- Double.parseDouble(prevMeasVal));
				pctChange = String.valueOf(((Double.parseDouble(absChange))/
						(Math.abs(Double.parseDouble(prevMeasVal)))) * 100);
				changeFromPrevDate = new ImpactPctComponents(pctChange, absChange,
						prevMeasVal, targetDateMeasVal,
						ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange, null, null);
				changeFromPrevDateList.add(changeFromPrevDate);
			}

			return changeFromPrevDate;
		}
		}
		else {
			// Without a key-influencer measure, the measureActual sums are limited to rows whose
			// category equals filterData.
			FilterColumn<String> catFilter = new FilterColumn<>(categoryDimension, FilterType.EQUAL, QueryFunction.ACTUAL);
			catFilter.addFilterData(filterData);
			whereFilters.add(catFilter);
			
			
			QueryData actualData=dataProcessor.getQueryData(selectColsOvr.toArray( new QueryColumn[selectColsOvr.size()]), groupByCols.toArray( new QueryColumn[groupByCols.size()]), 2,Sort.DESCENDING, whereFilters.toArray(new FilterColumn[0]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
			queryData = actualData;
		
		QueryRowData[] ovrQr = overallData.getSQLRowData();
		
		QueryRowData[] qr = queryData.getSQLRowData();
		ImpactPctComponents changeFromPrevDate = null;
		if(qr.length == 0) {
			return null;
		}
		else if (ovrQr.length !=2) {
			return null;
		}
		else {
			
			String targetDateMeasVal = null;
			String prevMeasVal = null;
			String pctChange = null;
			String absChange = null;
			
			String ovrTargetDateVal = ovrQr[0].getData(measAct.getDBAliasColName()).getValue();
			String ovrPrevDateVal = ovrQr[1].getData(measAct.getDBAliasColName()).getValue();
			String ovrAbsChange = String.valueOf(Double.parseDouble(ovrTargetDateVal)- Double.parseDouble(ovrPrevDateVal)); 
			
			List<ImpactPctComponents> changeFromPrevDateList = new ArrayList<>();
			// With one date, the value goes to the target or previous slot depending on whether
			// its date string equals targetDate; pct and abs stay null.
			if (qr.length == 1) {
				targetDateMeasVal = qr[0].getData(measAct.getDBAliasColName()).getValue();
				if (Objects.equals(qr[0].getData(dateDim.getDBAliasColName()).getValue(), targetDate)) {
					changeFromPrevDate = new ImpactPctComponents(null, null,
							null, targetDateMeasVal,
							ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange, null, null);
					changeFromPrevDateList.add(changeFromPrevDate);
				}
				else {
					changeFromPrevDate = new ImpactPctComponents(null, null,
							targetDateMeasVal, null,
							ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange, null, null);
					changeFromPrevDateList.add(changeFromPrevDate);
				}
			}
			else {
				targetDateMeasVal = qr[0].getData(measAct.getDBAliasColName()).getValue();
				prevMeasVal = qr[1].getData(measAct.getDBAliasColName()).getValue();
				absChange = String.valueOf(Double.parseDouble(targetDateMeasVal)- Double.parseDouble(prevMeasVal));
				pctChange = String.valueOf(((Double.parseDouble(absChange))/
						(Math.abs(Double.parseDouble(prevMeasVal)))) * 100);
				changeFromPrevDate = new ImpactPctComponents(pctChange, absChange,
						prevMeasVal, targetDateMeasVal,
						ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange, null, null);
				changeFromPrevDateList.add(changeFromPrevDate);
			}

			return changeFromPrevDate;
		}
		}
	}
	
	/**
	 * Computes one ImpactPctComponents per key influencer, each filtered on that influencer's own
	 * column and value, tagged with the value and column name, and skipped when the data does not
	 * fit the two-date shape.
	 */
	public ImpactPctComponents[] getAllChangeFromPrevDate(ComputationMeasure measureActual,ComputationDimension dateDimension,ComputationDimension[] categoryDimensions,String targetDate, String prevDate,KeyInfluencer[] keyInfluencers, CategoryWiseTargetDateGrowthConfiguration.ORDER order) throws Exception {
		
		QueryColumn measActSum = new QueryColumn(measureActual, QueryFunction.SUM);
		QueryColumn measAct = new QueryColumn(measureActual, QueryFunction.SUM);
		// categoryDimensions must hold at least one element, since index 0 is read even though the
		// filters below use each influencer's column.
		QueryColumn catDim = new QueryColumn(categoryDimensions[0], QueryFunction.ACTUAL);
		QueryColumn dateDim = new QueryColumn(dateDimension, QueryFunction.DATE);
		
		List<QueryColumn> selectCols = new ArrayList<>();
		
		List<QueryColumn> selectColsOvr = new ArrayList<>();
		
		List<QueryColumn> groupByCols = new ArrayList<>();
		
		groupByCols.add(dateDim);
		selectColsOvr.add(measActSum);
		selectColsOvr.add(dateDim);
		QueryData queryData=null;
		
		List<FilterColumn> whereFilters=new ArrayList<>();
		
		Sort sortType=order==CategoryWiseTargetDateGrowthConfiguration.ORDER.TOP ? Sort.DESCENDING : Sort.ASCENDING;
		
		// The overall per-date totals are queried once and reused for every influencer in the
		// loop.
		QueryData overallData=dataProcessor.getQueryData(selectColsOvr.toArray( new QueryColumn[selectColsOvr.size()]), groupByCols.toArray( new QueryColumn[groupByCols.size()]), 2,Sort.DESCENDING, whereFilters.toArray(new FilterColumn[0]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		List<ImpactPctComponents> impactPctComponentsList = new ArrayList<>();
		// Iterates keyInfluencers in order; the result keeps that order, minus any skipped
		// entries.
		for(KeyInfluencer keyInfluencer : keyInfluencers) {
			// The influencer's column is converted to a ComputationDimension so it can build an
			// EQUAL filter on the influencer's data string.
			ComputationDimension categoryDimension = ComputationEngineConversion.
					convertInsightDimToComputationDim(InsightColumnUtil.
							getInsightDimension(keyInfluencer.getKeyInfluencerColumn()));
			String filterData = keyInfluencer.getKeyInfluencerData().getKeyInfluencerDataString();
			List<FilterColumn> whereFilters1=new ArrayList<>();
			FilterColumn<String> catFilter = new FilterColumn<>(categoryDimension, FilterType.EQUAL, QueryFunction.ACTUAL);
			catFilter.addFilterData(filterData);
			whereFilters1.add(catFilter);
			
			
			// A fresh filter list per influencer keeps earlier influencers' filters out of this
			// query.
			QueryData actualData=dataProcessor.getQueryData(selectColsOvr.toArray( new QueryColumn[selectColsOvr.size()]), groupByCols.toArray( new QueryColumn[groupByCols.size()]), 2,Sort.DESCENDING, whereFilters1.toArray(new FilterColumn[0]), null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
			queryData = actualData;

		QueryRowData[] ovrQr = overallData.getSQLRowData();
		
		QueryRowData[] qr = queryData.getSQLRowData();
		ImpactPctComponents changeFromPrevDate = null;
		// An influencer with no rows, or an overall result without exactly two dates, is skipped
		// rather than ending the whole call.
		if(qr.length == 0) {
			continue;
		}
		else if (ovrQr.length !=2) {
			continue;
		}
		else {
			
			String targetDateMeasVal = null;
			String prevMeasVal = null;
			String pctChange = null;
			String absChange = null;
			String ovrTargetDateVal = ovrQr[0].getData(measAct.getDBAliasColName()).getValue();
			String ovrPrevDateVal = ovrQr[1].getData(measAct.getDBAliasColName()).getValue();
			String ovrAbsChange = String.valueOf(Double.parseDouble(ovrTargetDateVal)- Double.parseDouble(ovrPrevDateVal)); 
			List<ImpactPctComponents> changeFromPrevDateList = new ArrayList<>();
			// One date only: the value fills the target or previous slot depending on whether its
			// date string equals targetDate, and pct and abs stay null.
			if (qr.length == 1) {
				targetDateMeasVal = qr[0].getData(measAct.getDBAliasColName()).getValue();
				if (Objects.equals(qr[0].getData(dateDim.getDBAliasColName()).getValue(), targetDate)) {
					changeFromPrevDate = new ImpactPctComponents(null, null,
							null, targetDateMeasVal,
							ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange, filterData, keyInfluencer.getKeyInfluencerColumn().getColumnName());
					changeFromPrevDateList.add(changeFromPrevDate);
				}
				else {
					changeFromPrevDate = new ImpactPctComponents(null, null,
							targetDateMeasVal, null,
							ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange,filterData, keyInfluencer.getKeyInfluencerColumn().getColumnName());
					changeFromPrevDateList.add(changeFromPrevDate);
				}
			}
			else {
				// Two dates: abs is target minus previous and pct is abs over the absolute
				// previous value times 100, e.g. 90 and 60 give "30.0" and "50.0".
				targetDateMeasVal = qr[0].getData(measAct.getDBAliasColName()).getValue();
				prevMeasVal = qr[1].getData(measAct.getDBAliasColName()).getValue();
				absChange = String.valueOf(Double.parseDouble(targetDateMeasVal)- Double.parseDouble(prevMeasVal));
				pctChange = String.valueOf(((Double.parseDouble(absChange))/
						(Math.abs(Double.parseDouble(prevMeasVal)))) * 100);
				changeFromPrevDate = new ImpactPctComponents(pctChange, absChange,
						prevMeasVal, targetDateMeasVal,
						ovrPrevDateVal, ovrTargetDateVal, ovrAbsChange,filterData, keyInfluencer.getKeyInfluencerColumn().getColumnName());
				changeFromPrevDateList.add(changeFromPrevDate);
			}

			impactPctComponentsList.add(changeFromPrevDate);
		}
		}
		// Returns an empty array when every influencer was skipped or none were given.
		return impactPctComponentsList.toArray(new ImpactPctComponents[0]);
	}
	
	/**
	 * Rebuilds the earlier value from the current value and its absolute change, e.g. 200 - 50 =
	 * 150.
	 */
	private double getPreviousValue(double currentValue, double absValue) {
		return currentValue - absValue;
	}
	/**
	 * The percentage is absolute change over the absolute previous value times 100, so a drop from
	 * -100 to -150 gives -50.0; a zero previous value gives Infinity or NaN.
	 */
	private double getPctChange(double prevValue, double absValue) {
		return absValue/Math.abs(prevValue)*100;
	}

}
