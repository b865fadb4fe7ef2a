/*
 * Converts the computation engine's dimension, measure and criteria descriptions into the NLP
 * layer's Dimension, Measure and Criteria objects, and turns row-wise result data into QueryData.
 * Four static maps, filled once in the static block, translate each computation-engine enum
 * constant to the NLP enum constant of the same name. Each single-item converter looks up column
 * metadata through DataModelAPI by cluster, table and column ID, stamps the item's instance ID on
 * it, then copies names and mapped enum values. The array converters call the single-item
 * converters element by element, so one failed element becomes a null slot instead of aborting the
 * whole array. convertRAZDataToQueryData pairs the cells of each row with the columns built by
 * getQueryColumn, so it relies on that method's order: dimensions first, then measures.
 */
package com.zoho.nlp.computationengine.helper;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.CriteriaType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.data.WindowFunction;
import com.zoho.nlp.computationengine.data.WindowFunctionHolder;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataprocessor.util.CellInfo;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Holds no instance state; every method is static and reads only the four maps below, which are
 * written only inside the static initializer.
 */
public class ComputationColumnUtil {
	
	/**
	 * Maps computation-engine Function constants to the NLP Function constants of the same name. A
	 * Function that is not put in the static block gives null from get, and the converters below
	 * then set a null function on the result without any error.
	 */
	public static final Map<Function, com.zoho.nlp.function.Function> NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP = new HashMap<Function, com.zoho.nlp.function.Function>();
	/**
	 * Maps computation-engine WindowFunction constants to NLP WindowFunction constants. Only
	 * getRAZMeasure reads it, and only when the measure carries a window function holder.
	 */
	public static final Map<WindowFunction, com.zoho.nlp.function.WindowFunction> NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP = new HashMap<WindowFunction, com.zoho.nlp.function.WindowFunction>();
	/**
	 * Maps computation-engine ColumnType constants to the NLP column types used by the match
	 * finder metadata. An unmapped or null type yields null, and that null is what gets stored on
	 * the converted column.
	 */
	public static final Map<ColumnType, com.zoho.nlp.matchfinder.dbmeta.ColumnType> NLP_VS_COMPUTATION_COLUMN_TYPE_MAP = new HashMap<ColumnType, com.zoho.nlp.matchfinder.dbmeta.ColumnType>();
	/**
	 * Maps computation-engine CriteriaType constants to NLP CriteriaType constants; getRAZCriteria
	 * is its only reader. RANGE appears both here and in the function map, but the two keys belong
	 * to different enums and do not collide.
	 */
	public static final Map<CriteriaType, com.zoho.nlp.criteria.CriteriaType> NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP = new HashMap<CriteriaType, com.zoho.nlp.criteria.CriteriaType>();
	
	static{
		// Each key is put exactly once, so the order of these puts does not matter. A constant
		// added to the computation-engine Function enum needs a matching line here, or it converts
		// to null. Constant names such as QUARTER_DISCTINCT_COUNT must match their spelling in
		// both enums exactly.
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.SUM, com.zoho.nlp.function.Function.SUM);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.MAXIMUM, com.zoho.nlp.function.Function.MAXIMUM);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.MINIMUM, com.zoho.nlp.function.Function.MINIMUM);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.AVERAGE, com.zoho.nlp.function.Function.AVERAGE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.STANDARD_DEVIATION, com.zoho.nlp.function.Function.STANDARD_DEVIATION);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.VARIANCE, com.zoho.nlp.function.Function.VARIANCE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.COUNT, com.zoho.nlp.function.Function.COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.DISTINCT_COUNT, com.zoho.nlp.function.Function.DISTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.MEDIAN, com.zoho.nlp.function.Function.MEDIAN);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.MODE, com.zoho.nlp.function.Function.MODE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.FREQUENCY, com.zoho.nlp.function.Function.FREQUENCY);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ABSOLUTE, com.zoho.nlp.function.Function.ABSOLUTE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ACOS, com.zoho.nlp.function.Function.ACOS);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ACOSH, com.zoho.nlp.function.Function.ACOSH);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ACOT, com.zoho.nlp.function.Function.ACOT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ASIN, com.zoho.nlp.function.Function.ASIN);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ASINH, com.zoho.nlp.function.Function.ASINH);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ATAN, com.zoho.nlp.function.Function.ATAN);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ATANH, com.zoho.nlp.function.Function.ATANH);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.MEASURE, com.zoho.nlp.function.Function.MEASURE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.DIMENSION, com.zoho.nlp.function.Function.DIMENSION);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.RANGE, com.zoho.nlp.function.Function.RANGE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ACTUAL, com.zoho.nlp.function.Function.ACTUAL);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.GEO, com.zoho.nlp.function.Function.GEO);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.CONTINENT, com.zoho.nlp.function.Function.CONTINENT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.COUNTRY, com.zoho.nlp.function.Function.COUNTRY);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.STATE_PROVINCE, com.zoho.nlp.function.Function.STATE_PROVINCE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.COUNTY, com.zoho.nlp.function.Function.COUNTY);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.CITY, com.zoho.nlp.function.Function.CITY);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ZIP_CODE, com.zoho.nlp.function.Function.ZIP_CODE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.YEAR, com.zoho.nlp.function.Function.YEAR);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.QUARTER, com.zoho.nlp.function.Function.QUARTER);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.MONTH, com.zoho.nlp.function.Function.MONTH);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.WEEK, com.zoho.nlp.function.Function.WEEK);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.DAY, com.zoho.nlp.function.Function.DAY);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.MINUTE, com.zoho.nlp.function.Function.MINUTE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.HOUR, com.zoho.nlp.function.Function.HOUR);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.WEEKDAY, com.zoho.nlp.function.Function.WEEKDAY);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ABS_QUARTER, com.zoho.nlp.function.Function.ABS_QUARTER);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ABS_WEEK, com.zoho.nlp.function.Function.ABS_WEEK);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ABS_MONTH, com.zoho.nlp.function.Function.ABS_MONTH);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.FULLDATE, com.zoho.nlp.function.Function.FULLDATE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.DATE_TIME, com.zoho.nlp.function.Function.DATE_TIME);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.ABS_HOUR, com.zoho.nlp.function.Function.ABS_HOUR);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.YEAR_DISTINCT_COUNT, com.zoho.nlp.function.Function.YEAR_DISTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.MONTH_DISTINCT_COUNT, com.zoho.nlp.function.Function.MONTH_DISTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.QUARTER_DISCTINCT_COUNT, com.zoho.nlp.function.Function.QUARTER_DISCTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.WEEK_DISTINCT_COUNT, com.zoho.nlp.function.Function.WEEK_DISTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.HOUR_DISTINCT_COUNT, com.zoho.nlp.function.Function.HOUR_DISTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.WEEKDAY_DISTINCT_COUNT, com.zoho.nlp.function.Function.WEEKDAY_DISTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.QUARTER_YEAR_DISTINCT_COUNT, com.zoho.nlp.function.Function.QUARTER_YEAR_DISTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.WEEK_YEAR_DISTINCT_COUNT, com.zoho.nlp.function.Function.WEEK_YEAR_DISTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.MONTH_YEAR_DISCTINCT_COUNT, com.zoho.nlp.function.Function.MONTH_YEAR_DISCTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.DATE_DISTINCT_COUNT, com.zoho.nlp.function.Function.DATE_DISTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.DATE_TIME_DISTINCT_COUNT, com.zoho.nlp.function.Function.DATE_TIME_DISTINCT_COUNT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.SEASONAL, com.zoho.nlp.function.Function.SEASONAL);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.FORMULA, com.zoho.nlp.function.Function.FORMULA);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.PERCENTILE, com.zoho.nlp.function.Function.PERCENTILE);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.CONSTANT, com.zoho.nlp.function.Function.CONSTANT);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.SECOND, com.zoho.nlp.function.Function.SECOND);
		NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.put(Function.RELATIVE, com.zoho.nlp.function.Function.RELATIVE);
		
		// NORMAL is mapped like every other window function type, so a holder whose type is NORMAL
		// still produces a non-null NLP holder.
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.NORMAL, com.zoho.nlp.function.WindowFunction.NORMAL);
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.RUNNING_TOTAL, com.zoho.nlp.function.WindowFunction.RUNNING_TOTAL);
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.TOTAL_PERCENTAGE, com.zoho.nlp.function.WindowFunction.TOTAL_PERCENTAGE);
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.DIFFERENCE, com.zoho.nlp.function.WindowFunction.DIFFERENCE);
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.DIFFERENCE_PERCENTAGE, com.zoho.nlp.function.WindowFunction.DIFFERENCE_PERCENTAGE);
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.GROUP_100_PERCENTAGE, com.zoho.nlp.function.WindowFunction.GROUP_100_PERCENTAGE);
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.MOVING_SUM, com.zoho.nlp.function.WindowFunction.MOVING_SUM);
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.MOVING_AVERAGE, com.zoho.nlp.function.WindowFunction.MOVING_AVERAGE);
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.MOVING_MINIMUM, com.zoho.nlp.function.WindowFunction.MOVING_MINIMUM);
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.MOVING_MAXIMUM, com.zoho.nlp.function.WindowFunction.MOVING_MAXIMUM);
		NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.put(WindowFunction.PREVIOUS_PERCENTAGE, com.zoho.nlp.function.WindowFunction.PREVIOUS_PERCENTAGE);
		
		
		// Column types map one to one by name; NO_TYPE is an explicit entry, so it converts to the
		// NLP NO_TYPE rather than to null.
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.PLAIN, com.zoho.nlp.matchfinder.dbmeta.ColumnType.PLAIN);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.MULTI_LINE, com.zoho.nlp.matchfinder.dbmeta.ColumnType.MULTI_LINE);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.EMAIL, com.zoho.nlp.matchfinder.dbmeta.ColumnType.EMAIL);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.URL, com.zoho.nlp.matchfinder.dbmeta.ColumnType.URL);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.AUTO, com.zoho.nlp.matchfinder.dbmeta.ColumnType.AUTO);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.NUMBER, com.zoho.nlp.matchfinder.dbmeta.ColumnType.NUMBER);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.POSITIVE_NUMBER, com.zoho.nlp.matchfinder.dbmeta.ColumnType.POSITIVE_NUMBER);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.DECIMAL_NUMBER, com.zoho.nlp.matchfinder.dbmeta.ColumnType.DECIMAL_NUMBER);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.CURRENCY, com.zoho.nlp.matchfinder.dbmeta.ColumnType.CURRENCY);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.PERCENT, com.zoho.nlp.matchfinder.dbmeta.ColumnType.PERCENT);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.GEO, com.zoho.nlp.matchfinder.dbmeta.ColumnType.GEO);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.DATE, com.zoho.nlp.matchfinder.dbmeta.ColumnType.DATE);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.BOOLEAN, com.zoho.nlp.matchfinder.dbmeta.ColumnType.BOOLEAN);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.PERSON, com.zoho.nlp.matchfinder.dbmeta.ColumnType.PERSON);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.ORG, com.zoho.nlp.matchfinder.dbmeta.ColumnType.ORG);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.ENUM, com.zoho.nlp.matchfinder.dbmeta.ColumnType.ENUM);
		NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.put(ColumnType.NO_TYPE, com.zoho.nlp.matchfinder.dbmeta.ColumnType.NO_TYPE);
		
		// Criteria types map one to one by name. A criteria type that is not listed here converts
		// to null in getRAZCriteria.
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.INDIVIDUAL_VALUES, com.zoho.nlp.criteria.CriteriaType.INDIVIDUAL_VALUES);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.RANGE, com.zoho.nlp.criteria.CriteriaType.RANGE);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.RANKING, com.zoho.nlp.criteria.CriteriaType.RANKING);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.RANKING_PCT, com.zoho.nlp.criteria.CriteriaType.RANKING_PCT);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.YEAR, com.zoho.nlp.criteria.CriteriaType.YEAR);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.QUARTER, com.zoho.nlp.criteria.CriteriaType.QUARTER);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.MONTH, com.zoho.nlp.criteria.CriteriaType.MONTH);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.WEEK, com.zoho.nlp.criteria.CriteriaType.WEEK);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.DAY, com.zoho.nlp.criteria.CriteriaType.DAY);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.HOUR, com.zoho.nlp.criteria.CriteriaType.HOUR);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.WEEKDAY, com.zoho.nlp.criteria.CriteriaType.WEEKDAY);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.ABS_QUARTER, com.zoho.nlp.criteria.CriteriaType.ABS_QUARTER);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.ABS_WEEK, com.zoho.nlp.criteria.CriteriaType.ABS_WEEK);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.FULLDATE, com.zoho.nlp.criteria.CriteriaType.FULLDATE);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.DATE, com.zoho.nlp.criteria.CriteriaType.DATE);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.DATE_TIME, com.zoho.nlp.criteria.CriteriaType.DATE_TIME);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.DATE_RANGE, com.zoho.nlp.criteria.CriteriaType.DATE_RANGE);
		NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.put(CriteriaType.ABS_MONTH, com.zoho.nlp.criteria.CriteriaType.ABS_MONTH);
	}
	
	/**
	 * Converts an array of dimensions in order, so the output always has the same length as the
	 * input. A null array gives an empty array, never null. A null element, or one whose
	 * conversion throws, leaves a null slot at that index, so callers must check each entry.
	 */
	public static Dimension[] getRAZDimensions(com.zoho.nlp.computationengine.data.ComputationDimension[] dimensions, DBDetails dbDetails){
		if(dimensions != null){
			Dimension[] razDimensions = new Dimension[dimensions.length];
			for (int i = 0; i < razDimensions.length; i++) {
				razDimensions[i] = getRAZDimension(dimensions[i], dbDetails);
			}
			return razDimensions;
		}
		else{
			return new Dimension[0];	
		}
	}
	
	/**
	 * Builds one NLP Dimension from a computation dimension. Any exception inside the try block is
	 * logged at SEVERE and the method returns null. This covers a null argument, a failing
	 * metadata lookup, and a lookup that returns null, since setInstanceID then throws
	 * NullPointerException.
	 */
	public static Dimension getRAZDimension(com.zoho.nlp.computationengine.data.ComputationDimension a_oComputationDimension, DBDetails dbDetails) {
		try{
			Long lColumnClusterID = a_oComputationDimension.getClusterID();
			Long lTableID = a_oComputationDimension.getTableID();
			Long lColumnID = a_oComputationDimension.getColumnID();
			String sTableName = a_oComputationDimension.getTableName();
			String sColumnName = a_oComputationDimension.getColumnName();
			ColumnType columnType = a_oComputationDimension.getColumnType();
			Function function = a_oComputationDimension.getFunction();

			Dimension razDimension = new Dimension();
			// The column is looked up in the data model by its IDs, and the instance ID is set
			// separately just below.
			MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfoWithoutPermission(dbDetails, lColumnClusterID, lTableID, lColumnID);
			metaDataInformation.setInstanceID(a_oComputationDimension.getInstanceID());
			razDimension.setMetaDataInformation(metaDataInformation);
			razDimension.setTableName(sTableName);
			razDimension.setColumnName(sColumnName);
			// The column type and the function are both translated through the static maps; an
			// unmapped value is stored as null rather than rejected.
			razDimension.setColumnType(NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.get(columnType));
			razDimension.setFunction(NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.get(function));
			return razDimension;
		}
		catch (Exception e) {
			PrimaryColumnDataAPI.LOGGER.log(Level.SEVERE, "Exception occured while converting InsightDimension to Dimension", e);
		}
		return null;
	}

	/**
	 * Same contract as getRAZDimensions: the result has the input's length, null input gives an
	 * empty array, and an element that fails to convert leaves a null slot.
	 */
	public static Measure[] getRAZMeasures(ComputationMeasure[] a_oComputationMeasure, DBDetails dbDetails){
		if(a_oComputationMeasure != null){
			Measure[] aMeasures = new Measure[a_oComputationMeasure.length];
			for (int i = 0; i < aMeasures.length; i++) {
				aMeasures[i] = getRAZMeasure(a_oComputationMeasure[i], dbDetails);
			}
			return aMeasures;
		}
		else{
			return new Measure[0];	
		}
	}
	
	/**
	 * Builds one NLP Measure the same way as getRAZDimension and additionally converts the
	 * optional window function. Any exception is logged at SEVERE and null is returned, so callers
	 * cannot tell a failed conversion from a null input apart.
	 */
	public static Measure getRAZMeasure(ComputationMeasure a_oComputationMeasure, DBDetails dbDetails) {
		try{
			Long lColumnClusterID = a_oComputationMeasure.getClusterID();
			Long lTableID = a_oComputationMeasure.getTableID();
			Long lColumnID = a_oComputationMeasure.getColumnID();
			String sTableName = a_oComputationMeasure.getTableName();
			String sColumnName = a_oComputationMeasure.getColumnName();
			ColumnType columnType = a_oComputationMeasure.getColumnType();
			Function function = a_oComputationMeasure.getFunction();
			WindowFunctionHolder windowFunction = a_oComputationMeasure.getWindowFunction();

			Measure razMeasure = new Measure();
			// The metadata lookup comes before any field is copied, so a failed lookup means
			// nothing is set and the whole measure becomes null.
			MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfoWithoutPermission(dbDetails, lColumnClusterID, lTableID, lColumnID);
			metaDataInformation.setInstanceID(a_oComputationMeasure.getInstanceID());
			razMeasure.setMetaDataInformation(metaDataInformation);
			razMeasure.setTableName(sTableName);
			razMeasure.setColumnName(sColumnName);
			razMeasure.setColumnType(NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.get(columnType));
			razMeasure.setFunction(NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.get(function));
			// Stays null when the computation measure has no window function, and in that case
			// null is what setWindowFunction receives.
			com.zoho.nlp.function.WindowFunctionHolder windowFuncHolder = null;
			// The window function type goes through the window function map, and the base
			// dimension index is copied unchanged, even when it is null. For example,
			// RUNNING_TOTAL with base dimension 0 becomes a new NLP holder of (RUNNING_TOTAL, 0).
			if (windowFunction != null) {
				com.zoho.nlp.function.WindowFunction wFunctionType = NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.get(windowFunction.getWindowFunctionType());
				Integer iBaseIndex = windowFunction.getBaseDimension();
				windowFuncHolder = new com.zoho.nlp.function.WindowFunctionHolder(wFunctionType, iBaseIndex);
			}
			razMeasure.setWindowFunction(windowFuncHolder);
			// The threshold is always set to null here; no threshold value is read from the
			// computation measure.
			razMeasure.setThreshold(null);
			return razMeasure;
		}
		catch (Exception e) {
			PrimaryColumnDataAPI.LOGGER.log(Level.SEVERE, "Exception occured while converting InsightMeasure to Measure", e);
		}
		return null;
	}
	
	/**
	 * Converts the criteria array element by element using the overload below. The output has the
	 * input's length, a null array gives an empty array, and a failed element gives a null slot.
	 */
	public static Criteria[] getRAZCriteria(ComputationCriteria[] a_oComputationCriteria, DBDetails dbDetails){
		if(a_oComputationCriteria != null){
			Criteria[] aCriteria = new Criteria[a_oComputationCriteria.length];
			for (int i = 0; i < a_oComputationCriteria.length; i++) {
				aCriteria[i] = getRAZCriteria(a_oComputationCriteria[i], dbDetails);
			}
			return aCriteria;
		}
		else{
			return new Criteria[0];	
		}
	}
	
	/**
	 * Builds one NLP Criteria: the column metadata, names, column type and function are handled as
	 * for dimensions, and the criteria type goes through its own map. Any exception is logged at
	 * SEVERE and null is returned.
	 */
	public static Criteria getRAZCriteria(ComputationCriteria a_oComputationCriteria, DBDetails dbDetails) {
		try{
			Long lColumnClusterID = a_oComputationCriteria.getClusterID();
			Long lTableID = a_oComputationCriteria.getTableID();
			Long lColumnID = a_oComputationCriteria.getColumnID();
			String sTableName = a_oComputationCriteria.getTableName();
			String sColumnName = a_oComputationCriteria.getColumnName();
			ColumnType columnType = a_oComputationCriteria.getColumnType();
			Function function = a_oComputationCriteria.getFunction();
			CriteriaType criteriaType = a_oComputationCriteria.getCriteriaType();
			// StandardCriteria, the inclusion flag, the Zia flag and the criteria values are
			// passed straight to the Criteria setters without going through any map. The two flags
			// are Boolean wrappers, so they may arrive as null.
			StandardCriteria stdCriteria = a_oComputationCriteria.getStdCriteria();
			Boolean bCriteriaInclusion = a_oComputationCriteria.isCriteriaIncluded();
			Boolean bZiaCriteria = a_oComputationCriteria.getZiaCriteria();
			
			Criteria razCriteria = new Criteria();
			MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfoWithoutPermission(dbDetails, lColumnClusterID, lTableID, lColumnID);
			metaDataInformation.setInstanceID(a_oComputationCriteria.getInstanceID());
			razCriteria.setMetaDataInformation(metaDataInformation);
			razCriteria.setTableName(sTableName);
			razCriteria.setColumnName(sColumnName);
			razCriteria.setColumnType(NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.get(columnType));
			razCriteria.setFunction(NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.get(function));
			razCriteria.setCriteriaType(NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.get(criteriaType));
			razCriteria.setStandardCriteria(stdCriteria);
			razCriteria.setCriteriaInclusion(bCriteriaInclusion);
			razCriteria.setCriteriaValue(a_oComputationCriteria.getCriteriaValues());
			razCriteria.setZiaCriteria(bZiaCriteria);
			return razCriteria;
		}
		catch (Exception e) {
			PrimaryColumnDataAPI.LOGGER.log(Level.SEVERE, "Exception occured while converting InsightCriteria to Criteria", e);
		}
		return null;
	}
	
	/**
	 * Always returns a non-null QueryData. It stays empty unless both the dimension and the
	 * measure arrays are non-null and razData is a DataRowWise; other RAZData types also yield an
	 * empty result. The criteria argument does not affect the output.
	 */
	public static QueryData convertRAZDataToQueryData(ComputationMeasure[] a_aMeasures, ComputationDimension[] a_aDimensions, ComputationCriteria[] a_aCriteria, RAZData razData) {

		QueryData queryData = new QueryData();
		if (a_aDimensions != null && a_aMeasures != null) {
			// The columns are built once and shared by all rows. Their order, dimensions followed
			// by measures, decides which column each cell index is attached to.
			QueryColumn[] queryColumns = getQueryColumn(a_aDimensions, a_aMeasures);
			if (razData != null) {
				if (razData instanceof DataRowWise) {
					DataRowWise dataRowWise = (DataRowWise) razData;
					String[][] dataArr = dataRowWise.getData();
					// Each String row becomes one QueryRowData, and rows are added to queryData in
					// the same order as the source array.
					for (String[] singleRowData : dataArr) {
						QueryRowData queryRowData = new QueryRowData();
						// Cell j is paired with queryColumns[j]. For example, with one dimension
						// and two measures the columns are [dim, m1, m2], and the row
						// {"East","120","4"} yields cells (dim,"East"), (m1,"120"), (m2,"4"). A
						// row shorter than the column array simply yields fewer cells. A longer
						// row throws ArrayIndexOutOfBoundsException, which is not caught here.
						for (int j = 0; j < singleRowData.length; j++) {
							String cellData = singleRowData[j];
							// The cell keeps the raw String value; no parsing by column type
							// happens at this step.
							CellInfo cellInfo = new CellInfo<>(queryColumns[j], cellData);
							queryRowData.addData(cellInfo);
						}
						queryData.addRowData(queryRowData);
					}
					return queryData;
				}
			}
		}

		return queryData;
	}

	/**
	 * Builds one QueryColumn per dimension, then one per measure, each in its array order. Each
	 * column pairs the item with the SQL function that SQLiteUtil derives from the item's
	 * computation Function. A null array is skipped, so two null arrays give an empty result,
	 * while a null element inside an array throws NullPointerException at getFunction.
	 */
	public static QueryColumn[] getQueryColumn(ComputationDimension[] a_oDimensions, ComputationMeasure[] a_oMeasures) {
		List<QueryColumn> queryColumns = new ArrayList<>();
		if (a_oDimensions != null) {
			for (ComputationDimension dim : a_oDimensions) {
				QueryColumn queryColumn = new QueryColumn(dim, SQLiteUtil.getSQLFunction(dim.getFunction()));
				queryColumns.add(queryColumn);
			}
		}
		if (a_oMeasures != null) {
			for (ComputationMeasure measure : a_oMeasures) {
				QueryColumn queryColumn = new QueryColumn(measure, SQLiteUtil.getSQLFunction(measure.getFunction()));
				queryColumns.add(queryColumn);
			}
		}
		// The sized target array makes toArray fill and return that same array, whose length
		// equals the number of dimensions plus measures added above.
		return queryColumns.toArray(new QueryColumn[queryColumns.size()]);
	}

}
