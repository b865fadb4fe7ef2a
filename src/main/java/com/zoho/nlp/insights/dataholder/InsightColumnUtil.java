package com.zoho.nlp.insights.dataholder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.datamodelapi.AnalyticsDataModelInterface;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.CriteriaInReportsFormat;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.insights.datamodelapi.InsightsDataModelAPIFactory;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHandler;
import com.zoho.nlp.ranking.RankCollector;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;
import com.zoho.nlp.translation.plugin.PluginFilter;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.plugin.reports.ReportsFilter;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InsightColumnUtil {
	
	/**
	 * <p> Method To Convert InsightDimension Array To RAZ Dimension Array </p>
	 * @param insightDimensions - Array Of InsightDimension
	 * @param dbDetails - DBDetails
	 * @return - Array Of RAZ Dimension
	 */
	public static Dimension[] getRAZDimensions(InsightDimension[] insightDimensions, DBDetails dbDetails) {
		if(insightDimensions != null) {
			Dimension[] dimensions = new Dimension[insightDimensions.length];
			for(int i = 0; i < insightDimensions.length; i++) {
				dimensions[i] = getRAZDimension(insightDimensions[i], dbDetails);
			}
			return dimensions;
		}
		return new Dimension[0];
	}
	
	/**
	 * <p>
	 * Method To Convert InsightDimension To Dimension
	 * </p>
	 * @param insightDimension - InsightDimension
	 * @param dbDetails - DBDetails
	 * @return - Dimension
	 */
	public static Dimension getRAZDimension(InsightDimension insightDimension, DBDetails dbDetails) {
		// Any failure, including a null input, is logged and gives null. Array callers can
		// therefore hold null elements.
		try {
			Long clusterID = insightDimension.getClusterID();
			Long tableID = insightDimension.getTableID();
			Long columnID = insightDimension.getColumnID();
			String tableName = insightDimension.getTableName();
			String columnName = insightDimension.getColumnName();
			ColumnType columnType = insightDimension.getColumnType();
			com.zoho.nlp.function.Function function = insightDimension.getFunction();
			Dimension dimension = new Dimension();
			
			// When no metadata is found, a placeholder with a null table ID is used, so the
			// Dimension is still built. The all-functions flag is carried over from the insight
			// column.
			MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails,clusterID,tableID,columnID);
			if(metaDataInfo == null ) {
				metaDataInfo = new MetaDataInfo(null, columnID, clusterID, insightDimension.isAllFunctionsAllowed());
			}
			dimension.setMetaDataInformation(metaDataInfo);
			dimension.setTableName(tableName);
			dimension.setColumnName(columnName);
			dimension.setColumnType(columnType);
			dimension.setFunction(function);
			return dimension;
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting InsightDimension to Dimension", e);
		}
		return null;
	}
	
	/**
	 * <p>
	 * Method To Convert InsightMeasure Array To RAZ Measure Array
	 * </p>
	 * @param insightMeasures - Array Of InsightMeasure
	 * @param dbDetails - DBDetails
	 * @return - Array Of RAZ Measure
	 */
	public static Measure[] getRAZMeasures(InsightMeasure[] insightMeasures, DBDetails dbDetails) {
		if(insightMeasures != null) {
			Measure[] measures = new Measure[insightMeasures.length];
			for(int i = 0; i < insightMeasures.length; i++) {
				measures[i] = getRAZMeasure(insightMeasures[i], dbDetails);
			}
			return measures;
		}
		return new Measure[0];
	}
	
	/** 
	 * <p>
	 * Method To Convert InsightMeaure To Measure
	 * </p>
	 * @param insightMeasure - InsightMeasure
	 * @param dbDetails - DBDetails
	 * @return - Measure
	 */
	public static Measure getRAZMeasure(InsightMeasure insightMeasure, DBDetails dbDetails) {
		try {
			Long clusterID = insightMeasure.getClusterID();
			Long tableID = insightMeasure.getTableID();
			Long columnID = insightMeasure.getColumnID();
			String tableName = insightMeasure.getTableName();
			String columnName = insightMeasure.getColumnName();
			ColumnType columnType = insightMeasure.getColumnType();
			Function function = insightMeasure.getFunction();
			WindowFunctionHolder wfholder = insightMeasure.getWindowFunction();
			Threshold[] threshold = insightMeasure.getThresholds();
			
			Measure measure = new Measure();
			// A missing metadata entry is replaced with a placeholder, in the same way as for
			// dimensions.
			MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, clusterID, tableID, columnID);
			if(metaDataInfo == null ) {
				metaDataInfo = new MetaDataInfo(null, columnID, clusterID, insightMeasure.isAllFunctionsAllowed());
			}
			measure.setMetaDataInformation(metaDataInfo);
			measure.setTableName(tableName);
			measure.setColumnName(columnName);
			measure.setColumnType(columnType);
			measure.setFunction(function);
			measure.setWindowFunction(wfholder);
			measure.setThreshold(threshold);
			return measure;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting InsightMeasure to Measure", e);
		}
		return null;
	}
	
	/**
	 * <p>
	 * Method To Convert InsightCriteria Array To RAZ Criteria Array
	 * </p>
	 * @param insightCriteria - Array Of InsightCriteria
	 * @param dbDetails - DBDetails
	 * @return - Array Of RAZ Criteria
	 */
	public static Criteria[] getRAZCriteria(InsightCriteria[] insightCriteria, DBDetails dbDetails) {
		if(insightCriteria != null) {
			Criteria[] criteria = new Criteria[insightCriteria.length];
			for(int i = 0; i < insightCriteria.length; i++) {
				criteria[i] = getRAZCriteria(insightCriteria[i], dbDetails);
			}
			return criteria;
		}
		return new Criteria[0];
	}
	
	/**
	 * <p>
	 * Method To Convert InsightCriteria To RAZ Criteria
	 * </p>
	 * @param insightCriteria - InsightCriteria
	 * @param dbDetails - DBDetails
	 * @return - Criteria
	 */
	public static Criteria getRAZCriteria(InsightCriteria insightCriteria, DBDetails dbDetails) {
		try {
			Long clusterID = insightCriteria.getClusterID();
			Long tableID = insightCriteria.getTableID();
			Long columnID = insightCriteria.getColumnID();
			String tableName = insightCriteria.getTableName();
			String columnName = insightCriteria.getColumnName();
			ColumnType columnType = insightCriteria.getColumnType();
			Function function = insightCriteria.getFunction();
			CriteriaType criteriaType = insightCriteria.getCriteriaType();
			StandardCriteria stdCriteria = insightCriteria.getStandardCriteria();
			Boolean isCriteriaIncluded = insightCriteria.isCriteriaIncluded();
			Boolean isZiaCriteria = insightCriteria.isZiaCriteria();
			String displayCriteria = insightCriteria.getDisplayCriteria();
			
			Criteria criteria = new Criteria();
			// A missing metadata entry is replaced with a placeholder, in the same way as for
			// dimensions.
			MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails,clusterID,tableID,columnID);
			if(metaDataInfo == null ) {
				metaDataInfo = new MetaDataInfo(null, columnID, clusterID, insightCriteria.isAllFunctionsAllowed());
			}
			criteria.setMetaDataInformation(metaDataInfo);
			criteria.setTableName(tableName);
			criteria.setColumnName(columnName);
			criteria.setColumnType(columnType);
			criteria.setFunction(function);
			criteria.setCriteriaType(criteriaType);
			criteria.setStandardCriteria(stdCriteria);
			criteria.setCriteriaInclusion(isCriteriaIncluded);
			criteria.setCriteriaValue(insightCriteria.getCriteriaValues());
			criteria.setZiaCriteria(isZiaCriteria);
			criteria.setDisplayCriteria(displayCriteria);
			return criteria;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting InsightCriteria to Criteria", e);
		}
		return null;
	}
	
	/**
	 * <p>
	 * Method To Convert Array Of RAZ Dimension To InsightDimension
	 * </p>
	 * @param test - Array Of RAZ Dimension
	 * @param dBDetails - DBDetails
	 * @return Array Of InsightDimension
	 */
	public static InsightDimension[] getInsightDimensions(Dimension[] test, DBDetails dBDetails) {
		if(test != null) {
			InsightDimension[] insightDimensions = new InsightDimension[test.length];
			for(int i = 0; i < test.length; i++) {
				insightDimensions[i] = getInsightDimension(test[i], dBDetails);
			}
			return insightDimensions;
		}
		return new InsightDimension[0];
	}
	
	/**
	 * <p>
	 * Method To Convert Instance Of RAZ Dimension To InsightDimension
	 * </p>
	 * @param test - Instance Of RAZ Dimension
	 * @param dBDetails - DBDetails
	 * @return - Instance of InsightDimension
	 */
	public static InsightDimension getInsightDimension(Dimension test, DBDetails dBDetails) {
		try {
			// A Dimension without metadata throws here and yields null.
			MetaDataInfo metaDataInfo = test.getMetaDataInformation();
			Long clusterID = metaDataInfo.getClusterID();
			Long tableID = metaDataInfo.getTableID();
			Long columnID = metaDataInfo.getColumnID();
			String tableName = test.getTableName();
			String columnName = test.getColumnName();
			ColumnType columnType = test.getColumnType();
			com.zoho.nlp.function.Function function = test.getFunction();
			InsightDimension insightDimension = new InsightDimension(clusterID, tableID, columnID, tableName, columnName, columnType, function);
			insightDimension.setAllFunctionsAllowed(metaDataInfo.isAllowedForAllOperations());
			insightDimension.setAllowedFunctions(metaDataInfo.getAllowedFunctions());
			return insightDimension;
		}catch(Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting Dimension to InsightDimension", e);
		}
		return null;
	}
	/**
	 * <p>
	 * Method To Convert Instance Of RAZ Dimension To InsightDimension
	 * </p>
	 * @param test - Instance Of RAZ Dimension
	 * @return - Instance of InsightDimension
	 */
	public static InsightDimension getInsightDimension(Dimension test) {
		try {
			MetaDataInfo metaDataInfo = test.getMetaDataInformation();
			Long clusterID = metaDataInfo.getClusterID();
			Long tableID = metaDataInfo.getTableID();
			Long columnID = metaDataInfo.getColumnID();
			String tableName = test.getTableName();
			String columnName = test.getColumnName();
			ColumnType columnType = test.getColumnType();
			com.zoho.nlp.function.Function function = test.getFunction();
			InsightDimension insightDimension = new InsightDimension(clusterID, tableID, columnID, tableName, columnName, columnType, function);
			insightDimension.setAllFunctionsAllowed(metaDataInfo.isAllowedForAllOperations());
			insightDimension.setAllowedFunctions(metaDataInfo.getAllowedFunctions());
			return insightDimension;
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting Dimension to InsightDimension", e);
		}
		return null;
	}
	
	/**
	 * <p>
	 * Method To Convert InsightColumn To InsightDimension
	 * </p>
	 * 
	 * @param keyInfCol - InsightColumn to be converted.
	 * @return InsightDimension with the same column details, allowing all functions.
	 */
	public static InsightDimension getInsightDimension(InsightColumn keyInfCol) {
		try {
			Long clusterID = keyInfCol.getClusterID();
			Long tableID = keyInfCol.getTableID();
			Long columnID = keyInfCol.getColumnID();
			String tableName = keyInfCol.getTableName();
			String columnName = keyInfCol.getColumnName();
			ColumnType columnType = keyInfCol.getColumnType();
			com.zoho.nlp.function.Function function = keyInfCol.getFunction();
			InsightDimension insightDimension = new InsightDimension(clusterID, tableID, columnID, tableName, columnName, columnType, function);
			// Unlike conversion from a RAZ Dimension, every function is allowed here regardless of
			// the column's metadata.
			insightDimension.setAllFunctionsAllowed(true);
			insightDimension.setAllowedFunctions(keyInfCol.getAllowedFunctions());
			return insightDimension;
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting Dimension to InsightDimension", e);
		}
		return null;
	}
	
	/**
	 * <p>
	 * Method To Convert InsightColumn To InsightMeasure
	 * </p>
	 * 
	 * @param keyInfCol - InsightColumn to be converted.
	 * @return InsightMeasure with the same column details, allowing all functions.
	 */
	public static InsightMeasure getInsightMeasure(InsightColumn keyInfCol) {
		try {
			Long clusterID = keyInfCol.getClusterID();
			Long tableID = keyInfCol.getTableID();
			Long columnID = keyInfCol.getColumnID();
			String tableName = keyInfCol.getTableName();
			String columnName = keyInfCol.getColumnName();
			ColumnType columnType = keyInfCol.getColumnType();
			com.zoho.nlp.function.Function function = keyInfCol.getFunction();
			InsightMeasure insightMeasure = new InsightMeasure(clusterID, tableID, columnID, tableName, columnName, columnType, function);
			insightMeasure.setAllFunctionsAllowed(true);
			insightMeasure.setAllowedFunctions(keyInfCol.getAllowedFunctions());
			return insightMeasure;
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting Dimension to InsightDimension", e);
		}
		return null;
	}
	
	/**
	 * <p>
	 * Method To Convert Array Of RAZ Measure To InsightMeasure
	 * </p>
	 * @param razMeasures - Array Of RAZ Measure
	 * @param dBDetails - DBDetails
	 * @return - Array Of InsightMeasure
	 */
	public static InsightMeasure[] getInsightMeasures(Measure[] razMeasures, DBDetails dBDetails) {
		if(razMeasures != null) {
			InsightMeasure[] insightMeasures = new InsightMeasure[razMeasures.length];
			for(int i = 0; i < razMeasures.length; i++) {
				insightMeasures[i] = getInsightMeasure(razMeasures[i], dBDetails);
			}
			return insightMeasures;
		}
		return new InsightMeasure[0];
	}
	
	/**
	 * <p>
	 * Method To Convert RAZ Measure To InsightMeasure
	 * </p>
	 * @param measure - RAZ Measure
	 * @param dBDetails -DBDetails
	 * @return - InsightMeasure
	 */
	public static InsightMeasure getInsightMeasure(Measure measure,DBDetails dBDetails) {
		try {
			MetaDataInfo metaDataInfo =measure.getMetaDataInformation();
			Long clusterID = metaDataInfo.getClusterID();
			Long tableID =metaDataInfo.getTableID();
			Long columnID = metaDataInfo.getColumnID();
			String tableName = measure.getTableName();
			String columnName = measure.getColumnName();
			ColumnType columnType = measure.getColumnType();
			Function function = measure.getFunction();
			WindowFunctionHolder wfholder = measure.getWindowFunction();
			Format format = null ;
			// Format is chosen by column type: currency gets dollar symbol, 2 decimals and
			// thousand/million/billion units; percent gets a percent format; numeric types get 2
			// decimals with the same units. Any other type leaves the format null.
			if(columnType==ColumnType.CURRENCY)
			{
				format = new CurrencyFormat("US", Language.ENGLISH.getValue(), "$");
				((CurrencyFormat) format).setDecimalPoints(2);
				((CurrencyFormat) format).setRoundingMode(UnitType.THOUSANDS_MILLIONS_BILLIONS);
			}
			if(columnType==ColumnType.PERCENT) 
			{
				format = new PercentFormat() ;
			}
			if(columnType==ColumnType.NUMBER || columnType==ColumnType.POSITIVE_NUMBER || columnType==ColumnType.DECIMAL_NUMBER)
			{
				format = new NumberFormat(2,UnitType.THOUSANDS_MILLIONS_BILLIONS);
			}
			
			
			
			
			InsightMeasure insightMeasure = new InsightMeasure(clusterID, tableID, columnID, tableName, columnName, columnType, function);
			insightMeasure.setFormat(format);
			insightMeasure.setWindowFunction(wfholder);
			insightMeasure.setAllFunctionsAllowed(metaDataInfo.isAllowedForAllOperations());
			insightMeasure.setAllowedFunctions(metaDataInfo.getAllowedFunctions());
			return insightMeasure;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting Measure to InsightMeasure", e);
		}
		
		return null;
	}
	/**
	 * <p>
	 * Method To Convert RAZ Measure To InsightMeasure
	 * </p>
	 * @param measure - RAZ Measure
	 * 
	 * @return - InsightMeasure
	 */
	public static InsightMeasure getInsightMeasure(Measure measure) {
		try {
			MetaDataInfo metaDataInfo =measure.getMetaDataInformation();
			Long clusterID = metaDataInfo.getClusterID();
			Long tableID =metaDataInfo.getTableID();
			Long columnID = metaDataInfo.getColumnID();
			String tableName = measure.getTableName();
			String columnName = measure.getColumnName();
			ColumnType columnType = measure.getColumnType();
			Function function = measure.getFunction();
			WindowFunctionHolder wfholder = measure.getWindowFunction();
			Format format = null ;
			// Same type-to-format mapping as the overload taking DBDetails. Keep the two in step.
			if(columnType==ColumnType.CURRENCY)
			{
				format = new CurrencyFormat("US", Language.ENGLISH.getValue(), "$");
				((CurrencyFormat) format).setDecimalPoints(2);
				((CurrencyFormat) format).setRoundingMode(UnitType.THOUSANDS_MILLIONS_BILLIONS);
			}
			if(columnType==ColumnType.PERCENT) 
			{
				format = new PercentFormat() ;
			}
			if(columnType==ColumnType.NUMBER || columnType==ColumnType.POSITIVE_NUMBER || columnType==ColumnType.DECIMAL_NUMBER)
			{
				format = new NumberFormat(2,UnitType.THOUSANDS_MILLIONS_BILLIONS);
			}
			
			
			
			
			InsightMeasure insightMeasure = new InsightMeasure(clusterID, tableID, columnID, tableName, columnName, columnType, function);
			insightMeasure.setFormat(format);
			insightMeasure.setWindowFunction(wfholder);
			insightMeasure.setAllFunctionsAllowed(metaDataInfo.isAllowedForAllOperations());
			insightMeasure.setAllowedFunctions(metaDataInfo.getAllowedFunctions());
			return insightMeasure;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting Measure to InsightMeasure", e);
		}
		
		return null;
	}
	
	/**
	 * <p>
	 * Method To Convert Array Of RAZ Criteria To InsightCriteria
	 * </p>
	 * @param razCriteria - Array Of RAZ Criteria
	 * @param dBDetails - DBDetails
	 * @return - Array Of InsightCriteria
	 */
	public static InsightCriteria[] getInsightCriteria(Criteria[] razCriteria,DBDetails dBDetails) {
		if(razCriteria != null) {
			InsightCriteria[] insightCriteria = new InsightCriteria[razCriteria.length];
			for(int i = 0; i < razCriteria.length; i++) {
				// The time zone passed here is always null, so converted criteria never get date
				// values in milliseconds. The dBDetails argument is not used.
				insightCriteria[i] = getInsightCriteria(razCriteria[i], null);
			}
			return insightCriteria;
		}
		return new InsightCriteria[0];
	}
	
	public static InsightCriteria[] getInsightCriteria(Criteria[] razCriteria) {
		if(razCriteria != null) {
			InsightCriteria[] insightCriteria = new InsightCriteria[razCriteria.length];
			for(int i = 0; i < razCriteria.length; i++) {
				// Passing a null time zone skips the date-value computation in the single-criteria
				// overload.
				insightCriteria[i] = getInsightCriteria(razCriteria[i], null);
			}
			return insightCriteria;
		}
		return new InsightCriteria[0];
	}

	/**
	 * <p>
	 * Method To Convert Instance Of  RAZ Criteria To InsightCriteria
	 * </p>
	 * @param razCriteria - Instance Of RAZ Criteria
	 * @param userTimeZone - TimeZone used for individual date criteria values, may be null
	 * @return - Instance Of InsightCriteria
	 */
	public static InsightCriteria getInsightCriteria(Criteria razCriteria, TimeZone userTimeZone) {
		try {
			MetaDataInfo metaDataInfo = razCriteria.getMetaDataInformation();
			Long clusterID = metaDataInfo.getClusterID();
			Long tableID = metaDataInfo.getTableID();
			Long columnID = metaDataInfo.getColumnID();
			String tableName = razCriteria.getTableName();
			String columnName = razCriteria.getColumnName();
			ColumnType columnType = razCriteria.getColumnType();
			com.zoho.nlp.function.Function function = razCriteria.getFunction();
			CriteriaType criteriaType = razCriteria.getCriteriaType();
			StandardCriteria stdCriteria = razCriteria.getStandardCriteria();
			Boolean isCriteriaIncluded = razCriteria.isCriteriaIncluded();
			// add the date criteria values as individual values
			String[] dateCriteriaValues = null;
			// Date values in milliseconds are computed only when a time zone is given and the date
			// criteria is translated as individual values. Otherwise dateCriteriaValues stays
			// null.
			if (userTimeZone != null && stdCriteria instanceof DateCriteria
					&& ((DateCriteria) stdCriteria).getTransValueType() == DateCriteria.TranslationValueType.INDIVIDUAL) {
				DateCriteria dateCrit = (DateCriteria) stdCriteria;
				dateCriteriaValues = getDateCriteriaValuesInMS(dateCrit, userTimeZone);
			}
			InsightCriteria insightCriteria = new InsightCriteria(clusterID, tableID, columnID, tableName, columnName, columnType, function, criteriaType, stdCriteria, isCriteriaIncluded);
			insightCriteria.setCriteriaValues(razCriteria.getCriteriaValues());
			insightCriteria.setDateCriteriaValues(dateCriteriaValues);
			insightCriteria.setAllFunctionsAllowed(metaDataInfo.isAllowedForAllOperations());
			insightCriteria.setAllowedFunctions(metaDataInfo.getAllowedFunctions());
			insightCriteria.setZiaCriteria(razCriteria.isZiaCriteria());
			return insightCriteria;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting Criteria to InsightCriteria", e);
		}
		return null;
	}
	
	/**
	 * <p>
	 * Method To Convert InsightColumn And KeyInfCritValue To InsightCriteria
	 * </p>
	 * @param keyInfCol - InsightColumn the criteria is built on
	 * @param keyInfCritValue - Criteria value
	 * 
	 * @return - Instance Of InsightCriteria
	 */

	public static InsightCriteria getInsightCriteria(InsightColumn keyInfCol,String keyInfCritValue) {
		try {
			Long clusterID = keyInfCol.getClusterID();
			Long tableID = keyInfCol.getTableID();
			Long columnID = keyInfCol.getColumnID();
			String tableName = keyInfCol.getTableName();
			String columnName = keyInfCol.getColumnName();
			ColumnType columnType = keyInfCol.getColumnType();
			// The criteria's own function is always ACTUAL, even when the column's function is
			// RANGE. RANGE only chooses the criteria type and how the value is translated.
			com.zoho.nlp.function.Function function = Function.ACTUAL;
			CriteriaType criteriaType;
			StandardCriteria stdCriteria;
			String[] strCrVals = new String[]{keyInfCritValue};
			//<---------------------NOTE--------------------------------->
			/* If the column function is not RANGE, The criteria type should be INDIVIDUAL_VALUES and Standard Criteria should be StringCriteria
			   else, The criteria type should be RANGE and Standard Criteria should be a NumericCriteria
			 */
			if(!keyInfCol.getFunction().equals(com.zoho.nlp.function.Function.RANGE)) {
				criteriaType = CriteriaType.INDIVIDUAL_VALUES;
				StringCriteria stringCriteria = new StringCriteria();
				StringIndvCriteria stringIndvCriteria = new StringIndvCriteria();
				stringIndvCriteria.setStringValue(keyInfCritValue);
				stringIndvCriteria.setCriteriaIncluded(true);
				stringIndvCriteria.setStringIndvCriteriaType(StringIndvCriteria.StringIndvCriteriaType.EQUALS);
				List<StringIndvCriteria> strIndvCriteriaList = new ArrayList<StringIndvCriteria>();
				strIndvCriteriaList.add(stringIndvCriteria);
				stringCriteria.setStringCriteria(strIndvCriteriaList.toArray(new StringIndvCriteria[0]));
				stdCriteria = stringCriteria;
			}
			else {
				criteriaType = CriteriaType.RANGE;
				// Range values are parsed through the translation engine as a numeric criteria in
				// English, whatever the user's language.
				TranslationEngine transEngine = new TranslationEngine();
				TranslationQueryDetails tqd = transEngine.translate(keyInfCritValue,
						TranslationEngine.TranslationType.NUMERIC_CRITERIA, true, "RAZ",
						Language.ENGLISH);
				stdCriteria = tqd.getCriteria();
			}
			Boolean isCriteriaIncluded = true;
			InsightCriteria insightCriteria = new InsightCriteria(clusterID, tableID, columnID, tableName, columnName, columnType, function, criteriaType, stdCriteria, isCriteriaIncluded);
			// The raw value is kept as the single criteria value in both branches, alongside the
			// translated standard criteria.
			insightCriteria.setCriteriaValues(strCrVals);
			insightCriteria.setZiaCriteria(true);
			insightCriteria.setAllFunctionsAllowed(true);
			insightCriteria.setAllowedFunctions(keyInfCol.getAllowedFunctions());
			return insightCriteria;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while converting Criteria to InsightCriteria", e);
		}
		return null;
	}
	
	/**
	 * <p>
	 * Method To Convert Date Criteria To Date Criteria Values In Millisecond 
	 * </p>
	 * @param dateCriteria - Object Of Date Criteria
	 * @param userTimeZone - TimeZone used to compute the milliseconds
	 * @return - Date Criteria Values
	 */
    @SuppressWarnings("rawtypes")
    private static String[] getDateCriteriaValuesInMS(DateCriteria dateCriteria, TimeZone userTimeZone) {
        // Every plugin-format entry becomes one epoch-millisecond string, in input order. A
        // criteria with no entries gives an empty array.
        HashMap[] pluginFormat = dateCriteria.getPluginFormat();
        ArrayList<String> dateCriteriaValues = new ArrayList<String>();
        for (HashMap format : pluginFormat) {
            // Each plugin-format map must hold year, month, day, hour, minute and second as lists
            // whose first element is an Integer. A missing key, an empty list or a non-Integer
            // value throws, and the caller's catch then logs it and returns null.
            int year = (Integer) ((ArrayList) format.get("year")).get(0);
            int month = (Integer) ((ArrayList) format.get("month")).get(0);
            int day = (Integer) ((ArrayList) format.get("day")).get(0);
            int hour = (Integer) ((ArrayList) format.get("hour")).get(0);
            int minute = (Integer) ((ArrayList) format.get("minute")).get(0);
            int second = (Integer) ((ArrayList) format.get("second")).get(0);
            // A -1 field marks a component the date criteria left unspecified. Each one defaults
            // to the start of its range, so year 1, day 1 and 00:00:00. The month gets its own
            // mapping on the next lines.
            year = (year == -1 ? 1 : year);
            month = (month == -1 ? 1 : month);
            // Month -1 (unset) is first mapped to 1. That 1, together with any 1-based month, is
            // then turned into Calendar's 0-based month, and 0 maps to 11 (December). For example,
            // month 3 becomes Calendar.MARCH (2), and month -1 becomes 1 and then January.
            month = (month == 0 ? 11 : month-1);
            day = (day == -1 ? 1 : day);
            hour = (hour == -1 ? 0 : hour);
            minute = (minute == -1 ? 0 : minute);
            second = (second == -1 ? 0 : second);
            // The calendar is built in the user's time zone, so the same date fields give
            // different epoch milliseconds for different zones. Milliseconds are zeroed so that
            // the value depends only on the fields set here and not on the current time.
            Calendar calendar = new GregorianCalendar(userTimeZone);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            calendar.set(Calendar.MILLISECOND, 0);
            dateCriteriaValues.add(String.valueOf(calendar.getTimeInMillis()));
        }
        return dateCriteriaValues.toArray(new String[dateCriteriaValues.size()]);
    }
	
	  /**
	   * <p>
	   * Gets descendant date dimension for a given date column.
	   * </p>
	   * 
	   * @param dateCol - InsightColumn holding the date dimension.
	   * @return RAZ Dimension holding the descendant function that can be applied on the
	   *         date dimension.
	   */
	  public static Dimension getDescendantDateDimension(InsightDimension dateCol,DBDetails dBDetails) {
		  // The copy keeps the column identity but swaps the function for the descendant date
		  // function allowed for this column.
		  InsightDimension dtDimension = new InsightDimension(dateCol.getClusterID(), dateCol.getTableID(), dateCol.getColumnID(), dateCol.getTableName(),
				  dateCol.getColumnName(), dateCol.getColumnType(), InsightFinderUtil.getAllowedDescendantDateFunction(dateCol.getFunction(), dateCol));
	    return getRAZDimension(dtDimension,dBDetails);
	  }
	  
	  /**
	   * <p>
	   * Converts date columns in long format date criteria and returns an array of RAZ criteria.
	   * </p>
	   * @param dateCol - InsightColumn instance holding date dimension.
	   * @param values  - Array of date criteria values in long format.
	   * @param dbProp  - DBProp instance.
	   * @throws Exception - On failures.
	   */
	  public static Criteria[] getDateCriteriaFromDateDimension(InsightDimension dateCol, String[] values, DBProp dbProp, Language language)
	      throws Exception {
	    List<Criteria> criterias = new ArrayList<Criteria>();
	    // Long values are narrated in UTC, and the joined phrase is then translated back into
	    // report filters. The narration and translation must agree on the date format.
	    String[] stdDateVals = getStandardizedDateCriteriaValues(values, dateCol.getFunction(), language);
	    // The language's last-element separator joins the values, so three dates give "a, b and c"
	    // as a list phrase the translator can parse.
	    String andConnector = NarrationTemplatesHandler
	        .getSeparatorNarration(SeparatorType.LAST_ELEMENT, language,
	            InsightNarrationTemplatesHandler.getNarrationTemplatesHolder(language)).trim();
	    String dateCriteriaString = NLPUtil.joinStrings(", ", andConnector, stdDateVals);
	    CriteriaInReportsFormat criteriaInReportsFormat = getCriteriaInReportsFormat(dateCriteriaString,
	        TranslationEngine.TranslationType.DATE_CRITERIA, language);
	    // A null result from the translation is dereferenced here and throws to the caller.
	    ReportsFilter[] reportsFilters = criteriaInReportsFormat.getReportsCriteriaValue();
	    StandardCriteria transCriteria = criteriaInReportsFormat.getTransCriteria();
	    
	    for (ReportsFilter reportsFilter : reportsFilters) {
	      Criteria dateCriteria = new Criteria();
	      // Each report filter becomes one included criteria, with its own function, type and
	      // value. All of them share the same translated standard criteria.
	      dateCriteria.setMetaDataInformation(DataModelAPI.getMetaDataInfo(dbProp.getdBDetails(), dateCol.getClusterID(), dateCol.getTableID(),
	          dateCol.getColumnID()));
	      dateCriteria.setTableName(dateCol.getTableName());
	      dateCriteria.setColumnName(dateCol.getColumnName());
	      dateCriteria.setColumnType(dateCol.getColumnType());
	      dateCriteria.setFunction(AnalyticsInterpretationUtil.getFunctionType(reportsFilter.getFunction()));
	      dateCriteria.setCriteriaType(AnalyticsInterpretationUtil.getCriteriaType(reportsFilter.getFilterType()));
	      dateCriteria.setStandardCriteria(transCriteria);
	      dateCriteria.setCriteriaInclusion(Boolean.TRUE);
	      dateCriteria.setCriteriaValue(new String[] { reportsFilter.getValue() });
	      criterias.add(dateCriteria);
	    }
	    
	    return criterias.toArray(new Criteria[criterias.size()]);
	  }
	  
	  /**
	   * <p>
	   * Convert the long format date values to user friendly/narrated long date values.
	   * </p>
	   * @param longDateVals - Date values in long format.
	   * @param dateFunction - Date function that decides the format of the date.
	   */
	  private static String[] getStandardizedDateCriteriaValues(String[] longDateVals, Function dateFunction, Language language) {
	    List<String> standardizedDateCriteria = new ArrayList<String>();
	    for (String longDateVal : longDateVals) {
	      String standardDate = DateNarrationUtil.getDateNarration(longDateVal, dateFunction, language, null, null, null,
			          TimeZone.getTimeZone("UTC"));
	      standardizedDateCriteria.add(standardDate);
	    }
	    
	    return standardizedDateCriteria.toArray(new String[standardizedDateCriteria.size()]);
	  }
	  
	  /**
	   * @param rawCriteriaTokens - Unprocessed criteria tokens from the user query.
	   * 
	   * @param translationType   - Type of criteria values present in the user query. Refer {@link TranslationEngine.TranslationType}
	   * 
	   * @return criteria in reports format, or null when no criteria was translated.
	   * @throws Exception - On failures.
	   */
	  private static CriteriaInReportsFormat getCriteriaInReportsFormat(String rawCriteriaTokens, TranslationEngine.TranslationType translationType,
	      Language language) throws Exception {
	    DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
	    TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS,dateProperty);
	    TranslationQueryDetails transaltionQueryDetails = translationEngine.translate(rawCriteriaTokens, translationType, Boolean.FALSE,
	        NLPUtil.getServiceName(), language);
	    // Returns null when the translation produced no criteria, even if plugin filters exist.
	    if (transaltionQueryDetails != null) {
	      PluginFilter[] pluginFilters = transaltionQueryDetails.getPluginFilters();
	      if (transaltionQueryDetails.getCriteria() != null) {
	        StandardCriteria transCriteria = transaltionQueryDetails.getCriteria();
	        ReportsFilter[] reportsFilters = null;
	        if (pluginFilters != null) {
	          // The cast assumes that the Reports plugin produces ReportsFilter instances.
	          reportsFilters = (ReportsFilter[]) pluginFilters;
	        }
	        return new CriteriaInReportsFormat(reportsFilters, transCriteria,
	            transaltionQueryDetails.getNERTags(), transaltionQueryDetails.getChunkTags(), transaltionQueryDetails.getTokens());
	      }
	    }
	    return null;
	  }
	  
	  /**
	   * <p>
	   *  Uses filtered plotable columns to select best column to plot
	   * </p>
	   * @param insightColumns
	   * @return InsightColumn
	 * @throws NLPException 
	   */
	  public static InsightColumn getBestColumn(InsightColumn[] insightColumns,DBDetails dBDetails) throws NLPException {
		  
		  // An empty input gives null.
		  if(insightColumns.length > 0) {
				Pair<InsightColumn[], InsightColumn[]> rankedColumns = getBestColumns(insightColumns, 1,dBDetails);
				// Take the first most rank element available
				InsightColumn[] chartColumns = rankedColumns.getFirst();
				InsightColumn[] addedColumns = rankedColumns.getSecond();
				// Chart columns win over added columns. Each group is ranked separately, with a
				// limit of 1.
				if(chartColumns.length > 0) {
					return chartColumns[0];
				}
				if(addedColumns.length > 0) {
					return addedColumns[0];
				}
			}
		  return null;
	  }
	  /**
	   * Picks the best columns from the user added and user selected columns
	   * @param insightColumns
	   * @param maxColumns
	   * @return
	 * @throws NLPException 
	   */
	  private static Pair<InsightColumn[],InsightColumn[]> getBestColumns(InsightColumn[] insightColumns,Integer maxColumns,DBDetails dbDetails) throws NLPException {
			List<InsightColumn> chartColumns = new ArrayList<>();
			List<InsightColumn> addedColumns = new ArrayList<>();
			for (InsightColumn  insightColumn : insightColumns) {
				if (insightColumn.isChartColumn()) {
					chartColumns.add(insightColumn);
				} else {
					addedColumns.add(insightColumn);
				}
			}
			// Custom ranking applies only to chart columns.
			InsightColumn[] rankedChartColumns = getRankedInsightColumns(chartColumns.toArray(new InsightColumn[chartColumns.size()]), maxColumns,dbDetails,true);
			InsightColumn[] rankedAddedColumns = getRankedInsightColumns(addedColumns.toArray(new InsightColumn[addedColumns.size()]), maxColumns,dbDetails,false);
			return new Pair<InsightColumn[], InsightColumn[]>(rankedChartColumns, rankedAddedColumns);
		}


	public static InsightColumn[] getRankedInsightColumns(InsightColumn[] insightColumns, Integer maxColumns, DBDetails dBDetails, boolean useCustomRanking) throws NLPException {
		List<InsightColumn> rankedInsightColumns = new ArrayList<>();
		try {
			AnalyticsDataModelInterface admi = InsightsDataModelAPIFactory.getAnalyticsDataModelImpl();
			// getting Meta and its relative insight columns
			Map<MetaDataInfo, InsightColumn> metaWiseInsightColumn = getMetaWiseInsightColumn(insightColumns, admi, dBDetails,useCustomRanking);
			// get collection of all meta
			Set<MetaDataInfo> metaDataInfos = metaWiseInsightColumn.keySet();
			// get ranked meta data bases on the collection
			MetaDataInfo[] rankeMetaDataInfos = admi.getRankedMetaDataInfos(metaDataInfos.toArray(new MetaDataInfo[metaDataInfos.size()]), maxColumns,dBDetails);
			for (int i = 0; i < rankeMetaDataInfos.length; i++) {
				MetaDataInfo rankedMetaDataInfo = rankeMetaDataInfos[i];
				// Ranked metadata not found in the map is skipped, so the result can be shorter
				// than the input.
				if (metaWiseInsightColumn.containsKey(rankedMetaDataInfo)) {
					InsightColumn rankedColumn = metaWiseInsightColumn.get(rankedMetaDataInfo);
					// setting the allowed functions
					rankedColumn.setAllFunctionsAllowed(rankedMetaDataInfo.isAllowedForAllOperations());
					rankedColumn.setAllowedFunctions(rankedMetaDataInfo.getAllowedFunctions());
					if (rankedColumn instanceof InsightMeasure) {
						((InsightMeasure) rankedColumn).setRankScore(rankedMetaDataInfo.getRank());
					}
					// adding the matched insight column to ranked column
					rankedInsightColumns.add(rankedColumn);
				}
			}
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "InsightColumns Ranking Failed", e);
			return insightColumns;
		}
		return rankedInsightColumns.toArray(new InsightColumn[rankedInsightColumns.size()]);
	}
	/**
	 * Maps the meta info and the insight columns
	 * @param insightColumns List of insight column to be processed to get best column out of the given columns
	 * @param admi analytics data model interface
	 * @return mapping of meta info with insight columns; columns without meta data are logged and skipped
	 * @throws NLPException on failures while fetching the meta data
	 */
	private static Map<MetaDataInfo,InsightColumn> getMetaWiseInsightColumn(InsightColumn[] insightColumns,AnalyticsDataModelInterface admi,DBDetails dBDetails, boolean useCustomRanking) throws NLPException {
		// map which holds the meta data info and insight columns
		Map<MetaDataInfo,InsightColumn> metaWiseInsightColumn = new LinkedHashMap<MetaDataInfo,InsightColumn>();
		// A LinkedHashMap keeps input order. If two columns resolve to equal metadata, the later
		// one replaces the earlier.
		for(InsightColumn insightColumn : insightColumns ) {
			MetaDataInfo mdi = admi.getMetaCandidate(dBDetails, insightColumn.getClusterID(), insightColumn.getTableID(), insightColumn.getColumnID());
			if(useCustomRanking && mdi != null) {
				RankCollector rankCollector = admi.getRankCollector(insightColumn);
				mdi.setRankCollector(rankCollector);
			}
			// Columns without metadata are logged and left out of ranking.
			if(mdi == null) {
				InsightThreadLocalUtil.logError(InsightColumnUtil.class.getName(),InsightExceptions.INSIGHTS_META_NOT_FOUND_EXCEPTION.getLogMessage());
			}
			else {
				mdi.markColumnAsSelectedByUser(insightColumn.isChartColumn());
				metaWiseInsightColumn.put(mdi, insightColumn);
			}
		}
		return metaWiseInsightColumn;
	}
	
	  /**
	   * Checks if the operation is allowed on an InsightColumn
	   * @param operation to be validated
	   * @param insightColumn for validation
	   * @return true if the operation is allowed else false
	   */
	  public static boolean isOperationAllowedOnInsightColumn(Function operation,InsightColumn insightColumn) {
		  // A null allowed-functions list means only the all-functions flag can allow the
		  // operation.
		  return insightColumn.isAllFunctionsAllowed() || ((insightColumn.getAllowedFunctions() != null && Arrays.asList(insightColumn.getAllowedFunctions()).contains(operation)));
	  }
	  
    /**
     * checks if two InsightCriteria are same
     * 
     * @param insightCriteria - One of the criteria to be checked
     * @param focusedCriteria - Other criteria to be checked
     * @return <code>Boolean</code>
     */
    public static boolean isCriteriaEqual(InsightCriteria insightCriteria, InsightCriteria focusedCriteria) {
        // The standard criteria and the Zia flag are not compared. Null IDs or functions throw.
        return insightCriteria.clusterID.equals(focusedCriteria.clusterID) && insightCriteria.tableID.equals(focusedCriteria.tableID)
                && insightCriteria.columnID.equals(focusedCriteria.columnID) && insightCriteria.function.equals(focusedCriteria.function)
                && insightCriteria.getCriteriaType().equals(focusedCriteria.getCriteriaType())
                && (insightCriteria.isCriteriaIncluded() == focusedCriteria.isCriteriaIncluded())
                && Arrays.equals(insightCriteria.getCriteriaValues(), focusedCriteria.getCriteriaValues());
    }
    
	/**
	 * <p>Check whether the given IColumn has modified axis label.</p>
	 * 
	 * @param insightColumn Instance of the charted IColumn. 
	 * 
	 * @return {@link Boolean}
	 */
    public static boolean isAxisLabelModified(IColumn insightColumn) {
		if (insightColumn instanceof InsightColumn) {
			// Non-insight columns always report unmodified. A null display name throws.
			return !insightColumn.getDisplayColumnName().equals(insightColumn.getColumnName());
		}
		
		return false;
    }
	private static final Logger LOGGER = Logger.getLogger(InsightColumnUtil.class.getName());
	public static final String RANKING_TYPE_NON_DATE_DIMENSION = "dimension";
	public static final String RANKING_TYPE_MEASURE = "measure";
	public static final String RANKING_TYPE_DATE_DIMENSION = "datecriteria";

}
