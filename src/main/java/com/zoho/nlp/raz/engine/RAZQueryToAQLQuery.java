/*
 * Converts a RAZQuery into an AQLQuery. Dimensions and measures become display columns, and
 * criteria become filter columns, in that order. convert walks the three arrays and picks each
 * column's function string and filter code through the private mapping helpers below. Date filter
 * values come from RAZQueryToExpressionUtil. An exception stops the conversion, but the query
 * built so far is still returned.
 */
package com.zoho.nlp.raz.engine;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.aql.dataholder.AQLColumnCategory;
import com.zoho.nlp.aql.dataholder.AQLDispColumn;
import com.zoho.nlp.aql.dataholder.AQLFilterColumn;
import com.zoho.nlp.aql.dataholder.AQLJoinType;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

public class RAZQueryToAQLQuery {

	private static final Logger LOGGER = Logger.getLogger(RAZQueryToAQLQuery.class.getName());
	
	public AQLQuery convert(RAZQuery razQuery, Long dbID, Long clusterID){
		
		// The query is created before the try block so that whatever columns were added before a
		// failure are still returned.
		AQLQuery aqlQuery = new AQLQuery(AQLJoinType.LEFT_JOIN,new Integer(1000001).longValue(),0l, Boolean.TRUE);
		
		try {
			
			Dimension[] dimensions = razQuery.getDimensions();
			
			for (int i = 0; i < dimensions.length; i++) {	
				
				Dimension dimension = dimensions[i];
				
				ColumnType columnType = dimension.getColumnType();
				Function function = dimension.getFunction();
				
				// A dimension with no function adds no display column.
				if(function != null){
				
					String dimAQLFun = null;
		
					// These three functions are checked before the date test, so a date column
					// with Function.RANGE gets "MEACATEGORY" rather than a date grain.
					if(function == Function.DIMENSION || function == Function.MEASURE || function == Function.RANGE){					
						dimAQLFun = getDimFunction(function);						
					}
					else if(columnType != null && DataModelUtil.isEntityTypeDate(columnType)){				
						dimAQLFun = getDateDimFun(function);
					}
					else{
						// A non-date column whose function is not DIMENSION, MEASURE or RANGE is
						// grouped by its raw value.
						dimAQLFun = "GROUPBY";
					}
					
					MetaDataInfo metaDataInfo = dimension.getMetaDataInformation();			
					AQLDispColumn dimAQLCol = new AQLDispColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(), metaDataInfo.getColumnName(), 
							AnalyticsInterpretationUtil.getFunctionTypeInString(function), dimAQLFun, 
							metaDataInfo.getColumnType(), AQLColumnCategory.DIMENSION);
					aqlQuery.addDispCol(dimAQLCol);		
				}		
			}
			
			Measure[] measures = razQuery.getMeasures();
			
			for (int i = 0; i < measures.length; i++) {
			
				Measure measure = measures[i];
				
				String exprMeaFun = getExprMeaFun(measure.getFunction());
				
				// A measure whose function has no aggregation mapping (null, or any value
				// getExprMeaFun does not list) is skipped.
				if(exprMeaFun != null){
					
					MetaDataInfo metaDataInfo = measure.getMetaDataInformation();
					AQLDispColumn meaAQLCol = new AQLDispColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(), metaDataInfo.getColumnName(), 
							AnalyticsInterpretationUtil.getFunctionTypeInString(measure.getFunction()), exprMeaFun, metaDataInfo.getColumnType(),AQLColumnCategory.MEASURE);	
					aqlQuery.addDispCol(meaAQLCol);			
				}		
			}
			
			Criteria[] criteriaArr = razQuery.getCriteria();
			
			for (int i = 0; i < criteriaArr.length; i++) {	
				
				Criteria criteria = criteriaArr[i];
				
				ColumnType columnType = criteria.getColumnType();			
				Function function = criteria.getFunction();
				CriteriaType criteriaType = criteria.getCriteriaType();			
				String[] criteriaVals = criteria.getCriteriaValues();
				Boolean isCriteriaIncluded = criteria.isCriteriaIncluded();

				// Criteria are classified by column type: date first, then measure, and anything
				// else is treated as a string filter.
				if(DataModelUtil.isEntityTypeDate(columnType)){
					
					DateCriteria dateCriteria = (DateCriteria) criteria.getStandardCriteria();
					
					String filterType = getFilterDateType(function, criteriaType);
					Integer filterFun = getDateFilterFun(function, criteriaType);				
					JSONArray filterVals = getDateCriteriaJSONArr(function, criteriaType, criteriaVals, dateCriteria);
					
					// The filter is added only when the type, code and values all resolve. For
					// example, ACTUAL with YEAR gives "YEAR", code 1 and getYears(values).
					// RELATIVE gives "DISCRETE", code 5 and values taken from dateCriteria.
					if(filterType != null && filterFun != null && filterVals != null){
						
						MetaDataInfo metaDataInfo = criteria.getMetaDataInformation();
						AQLFilterColumn filterAQLCol = new AQLFilterColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(),
								metaDataInfo.getColumnName(), AnalyticsInterpretationUtil.getFunctionTypeInString(criteria.getFunction()),
								filterType,metaDataInfo.getColumnType(), AQLColumnCategory.FILTER, filterFun, isCriteriaIncluded);
						filterAQLCol.setFilterValues(filterVals);	
						aqlQuery.addFilterCol(filterAQLCol);				
					}
				}
				else if(RAZUtil.isEntityTypeMeasure(columnType)){
					
					NumericCriteria numericCriteria = (NumericCriteria) criteria.getStandardCriteria();
					
					// The variable names are swapped relative to the date branch, but the
					// constructor positions match: the String is still the fifth argument and the
					// Integer the eighth.
					String filterFun = getExprMeaFun(function);
					Integer filterType = getMeaFilterType(criteriaType);
					// Only INDIVIDUAL_VALUES and RANGE produce values. RANKING and RANKING_PCT
					// therefore get types 3 and 4, but they are still dropped because filterVals
					// is null.
					JSONArray filterVals = getNumericCriteriaJSONArr(function, criteriaType, criteriaVals, numericCriteria);
					
					if(filterType != null && filterFun != null && filterVals != null){
						
						MetaDataInfo metaDataInfo = criteria.getMetaDataInformation();
						AQLFilterColumn filterAQLCol = new AQLFilterColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(),
								metaDataInfo.getColumnName(), AnalyticsInterpretationUtil.getFunctionTypeInString(criteria.getFunction()),
								filterFun,metaDataInfo.getColumnType(), AQLColumnCategory.FILTER, filterType,isCriteriaIncluded);
						filterAQLCol.setFilterValues(filterVals);	
						aqlQuery.addFilterCol(filterAQLCol);
					}
				}
				else{
					
					// String filters have no null gate and are added with filter code 1. The
					// function defaults to GROUPBY unless it is MEASURE, DIMENSION or RANGE.
					JSONArray filterVals = getStringCriteriaJSONArr(criteriaVals);
					
					String filterFun = getDimFunction(criteria.getFunction());
						
					MetaDataInfo metaDataInfo = criteria.getMetaDataInformation();
					AQLFilterColumn filterAQLCol = new AQLFilterColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(),
							metaDataInfo.getColumnName(), AnalyticsInterpretationUtil.getFunctionTypeInString(criteria.getFunction()),
							filterFun,metaDataInfo.getColumnType(), AQLColumnCategory.FILTER, 1,isCriteriaIncluded);
					filterAQLCol.setFilterValues(filterVals);	
					aqlQuery.addFilterCol(filterAQLCol);						
				}
			}		
		} catch (Exception e) {
			// Logging here ends the loops at the failing element; columns added before it stay in
			// the returned query.
			LOGGER.log(Level.SEVERE,"Exception occured", e);
		}
		
		return aqlQuery;
	}

	/**
	 * Copies the raw values in order. A null array throws inside convert and is caught there.
	 */
	private JSONArray getStringCriteriaJSONArr(String[] values) {
		
		JSONArray valJSONArray = new JSONArray();
		
		for (int i = 0; i < values.length; i++) {
			valJSONArray.put(values[i]);
		}
		
		return valJSONArray;
	}

	/**
	 * INDIVIDUAL_VALUES copies the strings as they are, and RANGE delegates to getRangeNumVals.
	 * Any other criteria type returns null, which makes convert skip the criterion.
	 */
	private JSONArray getNumericCriteriaJSONArr(Function function, CriteriaType criteriaType, String[] values, NumericCriteria numericCriteria) {
		
		if(criteriaType == CriteriaType.INDIVIDUAL_VALUES){
			JSONArray valJSONArray = new JSONArray();		
			for (int i = 0; i < values.length; i++) {
				valJSONArray.put(values[i]);
			}		
			return valJSONArray;
		}
		else if(criteriaType == CriteriaType.RANGE){			
			return RAZQueryToExpressionUtil.getRangeNumVals(values);
		}
		return null;
	}

	/**
	 * ACTUAL and SEASONAL parse criteriaVals according to the criteria type. RELATIVE builds
	 * values from dateCriteria alone and ignores criteriaVals. Any other function, or an unlisted
	 * type, returns null, so the filter is not added.
	 */
	private JSONArray getDateCriteriaJSONArr(Function function, CriteriaType criteriaType, String[] criteriaVals,
			DateCriteria dateCriteria) {

		if(function == Function.ACTUAL || function == Function.SEASONAL){
			
			switch (criteriaType) {
			case YEAR:
				return RAZQueryToExpressionUtil.getYears(criteriaVals);
			case QUARTER:
				return RAZQueryToExpressionUtil.getQuarters(criteriaVals);	
			case MONTH:
				return RAZQueryToExpressionUtil.getMonths(criteriaVals);
			case WEEK:
				return RAZQueryToExpressionUtil.getWeeks(criteriaVals);
			case DAY:
				return RAZQueryToExpressionUtil.getDays(criteriaVals);
			case HOUR:
				return RAZQueryToExpressionUtil.getHours(criteriaVals);
			case WEEKDAY:
				return RAZQueryToExpressionUtil.getWeekdays(criteriaVals);
			case ABS_QUARTER:
				return RAZQueryToExpressionUtil.getAbsQuarters(criteriaVals);
			case ABS_WEEK:
				return RAZQueryToExpressionUtil.getAbsWeeks(criteriaVals);
			case ABS_MONTH:
				return RAZQueryToExpressionUtil.getAbsMonths(criteriaVals);
			case FULLDATE:
			// FULLDATE and DATE share one parser, just as DATE_RANGE and RANGE do below.
			case DATE:
				return RAZQueryToExpressionUtil.getFullDates(criteriaVals);
			case DATE_TIME:
				return RAZQueryToExpressionUtil.getFullDateTimes(criteriaVals);
			case DATE_RANGE:			
			case RANGE:
				return RAZQueryToExpressionUtil.getDateRanges(criteriaVals);
			default:
				return null;
			}
		}
		else if(function == Function.RELATIVE){
			return RAZQueryToExpressionUtil.getRelativeDates(dateCriteria);
		}
		else{
			return null;
		}
	}

	/**
	 * Numeric filter codes: 1 for individual values, 2 for range, 3 for ranking, 4 for ranking
	 * percentage. A null or other type returns null, which drops the filter in convert.
	 */
	private Integer getMeaFilterType(CriteriaType criteriaType) {
		if(criteriaType != null){
			switch (criteriaType) {
			case RANGE:
				return 2;
			case INDIVIDUAL_VALUES:
				return 1;
			case RANKING:
				return 3;
			case RANKING_PCT:
				return 4;
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * A RANGE criteria type returns 2 whatever the function is. Otherwise ACTUAL and SEASONAL give
	 * 1 and RELATIVE gives 5. A null function with a non-range type yields null.
	 */
	private Integer getDateFilterFun(Function function, CriteriaType criteriaType) {
		if(criteriaType != null && criteriaType == CriteriaType.RANGE){
			return 2;
		}
		else if(function != null){
			switch (function) {
			case ACTUAL:
				return 1;
			case SEASONAL:
				return 1;
			case RELATIVE:
				return 5;
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Maps a date function to its grain name. The ABS_ values lose the underscore, FULLDATE
	 * becomes "DATE" and DATE_TIME becomes "TIMESTAMP". A null or unlisted function falls back to
	 * "GROUPBY".
	 */
	private String getDateDimFun(Function function) {

		if(function != null){
			switch (function) {
			case YEAR:
				return "YEAR";
			case QUARTER:
				return "QUARTER";	
			case MONTH:
				return "MONTH";
			case WEEK:
				return "WEEK";
			case DAY:
				return "DAY";
			case HOUR:
				return "HOUR";
			case WEEKDAY:
				return "WEEKDAY";
			case ABS_QUARTER:
				return "ABSQUARTER";
			case ABS_WEEK:
				return "ABSWEEK";
			case ABS_MONTH:
				return "ABSMONTH";
			case FULLDATE:
				return "DATE";
			case DATE_TIME:
				return "TIMESTAMP";
			default:
				break;
			}
		}
		return "GROUPBY";
	}

	/**
	 * RELATIVE returns "DISCRETE" whatever the criteria type. Otherwise the names match
	 * getDateDimFun, with DATE added and both range types mapped to "DISCRETE". Unlike
	 * getDateDimFun, an unmatched value returns null, which drops the filter.
	 */
	private String getFilterDateType(Function function,	CriteriaType criteriaType) {
		
		if(function != null && function == Function.RELATIVE){
			return "DISCRETE";
		}
		else if(criteriaType != null){
			switch (criteriaType) {
			case YEAR:
				return "YEAR";
			case QUARTER:
				return "QUARTER";	
			case MONTH:
				return "MONTH";
			case WEEK:
				return "WEEK";
			case DAY:
				return "DAY";
			case HOUR:
				return "HOUR";
			case WEEKDAY:
				return "WEEKDAY";
			case ABS_QUARTER:
				return "ABSQUARTER";
			case ABS_WEEK:
				return "ABSWEEK";
			case ABS_MONTH:
				return "ABSMONTH";
			case FULLDATE:
			case DATE:
				return "DATE";
			case DATE_TIME:
				return "TIMESTAMP";			
			case DATE_RANGE:
			case RANGE:
				return "DISCRETE";
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * The same mapping serves measure display columns and measure filters. MAXIMUM becomes "MAX",
	 * DISTINCT_COUNT becomes "DC" and MODE becomes "STATS_MODE". Null means no aggregation
	 * applies.
	 */
	private String getExprMeaFun(Function function) {
		
		if(function != null){
			switch (function) {
			case ACTUAL:
				return "ACTUAL";
			case SUM:
				return "SUM";
			case MAXIMUM:
				return "MAX";	
			case MINIMUM:
				return "MIN";
			case AVERAGE:
				return "AVG";
			case STANDARD_DEVIATION:
				return "STDDEV";
			case VARIANCE:
				return "VARIANCE";
			case COUNT:
				return "COUNT";
			case DISTINCT_COUNT:			
				return "DC";
			case MEDIAN:
				return "MEDIAN";
			case MODE:
				return "STATS_MODE";
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Used for dimension display columns and string filters. A null or other function falls back
	 * to "GROUPBY", so this never returns null.
	 */
	private String getDimFunction(Function function){
		
		if(function != null){
			switch (function) {
			
			case MEASURE:
				return "CONTINUOUS";	
			case DIMENSION:
				return "DISCRETE";
			case RANGE:
				return "MEACATEGORY";
			default:
				break;
			}
		}
		return "GROUPBY";
	}
}
