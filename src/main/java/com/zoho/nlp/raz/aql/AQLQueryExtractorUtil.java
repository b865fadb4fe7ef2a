/*
 * Turns parsed query columns and criteria into the AQL column objects that the query builder
 * consumes. getSelExpIp maps a selected Column to an AQLDispColumn carrying an operation name, a
 * sort order and a display prefix. getFilterExpIp maps a Criteria to an AQLFilterColumn carrying a
 * filter type code, a function name and JSON filter values. getTopBotAsRangeFilter builds on
 * getFilterExpIp: it runs SQL to turn a top/bottom ranking filter into a numeric range. Private
 * helpers translate Function, CriteriaType and SortType enums into AQL strings and integer codes,
 * and no state is kept between calls.
 */
package com.zoho.nlp.raz.aql;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.aql.dataholder.AQLColumnCategory;
import com.zoho.nlp.aql.dataholder.AQLDispColumn;
import com.zoho.nlp.aql.dataholder.AQLFilterColumn;
import com.zoho.nlp.aql.dataholder.AQLOrderType;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.aql.dbquery.DBQueryContext;
import com.zoho.nlp.aql.query.queryBuilder.AQLDataConstants;
import com.zoho.nlp.aql.query.queryBuilder.AQLQBConstants;
import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLFilterConstants;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.NLPScalarIdentifierEngine;
import com.zoho.nlp.datamodel.data.DataProvider;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dbquery.DBQuery;
import com.zoho.nlp.raz.dbquery.DBQueryFactory;
import com.zoho.nlp.raz.engine.RAZQueryToExpressionUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomIndvCriteria;
import com.zoho.nlp.util.NLPUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the three constant interfaces so their constants are usable unqualified; every method
 * here is static.
 */
public class AQLQueryExtractorUtil implements AQLFilterConstants, AQLQBConstants, AQLDataConstants {

	/**
	 * Returns null when a dimension has no function, when a measure's function has no AQL name, or
	 * when getOperation yields null for any other column kind.
	 */
	public static AQLDispColumn getSelExpIp(Column column) {
		AQLDispColumn aQLDispColumn=null;
		if(column instanceof Dimension) {
			Dimension dimension=(Dimension)column;
			ColumnType columnType=dimension.getColumnType();
			Function fun=dimension.getFunction();
			if(fun != null) {
				String dimAQLFun=null;
				// Analytic functions take their fixed names from getDimFunction; for example
				// Function.RANGE becomes "MEACATEGORY".
				if(fun == Function.DIMENSION || fun == Function.MEASURE || fun == Function.RANGE) {
					dimAQLFun=getDimFunction(fun);
				} else {
					// On a date column a function such as MONTH becomes "MONTH"; getDateDimFun
					// falls back to "GROUPBY" for unlisted functions, just as non-date columns do.
					if(columnType != null && DataModelUtil.isEntityTypeDate(columnType)) {
						dimAQLFun=getDateDimFun(fun);
					}
					else {
						dimAQLFun="GROUPBY";
					}
				}
				MetaDataInfo metaDataInfo=dimension.getMetaDataInformation();
				aQLDispColumn=new AQLDispColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(),
						metaDataInfo.getColumnName(), AnalyticsInterpretationUtil.getFunctionTypeInString(fun),
						dimAQLFun, metaDataInfo.getColumnType(), AQLColumnCategory.DIMENSION);
				// The dimension's sort type must be non-null, because getAQLOrderType switches on
				// it directly.
				AQLOrderType aqlOrderType = getAQLOrderType(dimension.getSortType());
				aQLDispColumn.setOrderType(aqlOrderType);
				// The prefix is "$" for currency columns, "%" for percent columns and empty
				// otherwise.
				String dataPrefix = getPrefixFromScalar(column);
				aQLDispColumn.setPrefix(dataPrefix);
			}
		} else if(column instanceof Measure) {
			Measure measure = (Measure)column;			
			// Only functions listed in getExprMeaFun produce a measure column; any other function
			// leaves the result null.
			String exprMeaFun=getExprMeaFun(measure.getFunction());
			if(exprMeaFun != null) {
				MetaDataInfo metaDataInfo=measure.getMetaDataInformation();
				aQLDispColumn=new AQLDispColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(),
						metaDataInfo.getColumnName(), AnalyticsInterpretationUtil.getFunctionTypeInString(measure.getFunction()),
						exprMeaFun, metaDataInfo.getColumnType(), AQLColumnCategory.MEASURE);
				AQLOrderType aqlOrderType = getAQLOrderType(measure.getSortType());
				aQLDispColumn.setOrderType(aqlOrderType);
				String dataPrefix = getPrefixFromScalar(column);
				aQLDispColumn.setPrefix(dataPrefix);
			}
		} else {
			// Columns that are neither Dimension nor Measure are tagged FILTER and get a prefix
			// but no sort order.
			String function = getOperation(column);
			if(function != null) {
				MetaDataInfo metaDataInfo=column.getMetaDataInformation();
				aQLDispColumn=new AQLDispColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(),metaDataInfo.getColumnName()
						, AnalyticsInterpretationUtil.getFunctionTypeInString(column.getFunction()),
						function,  metaDataInfo.getColumnType(), AQLColumnCategory.FILTER);
				String dataPrefix = getPrefixFromScalar(column);
				aQLDispColumn.setPrefix(dataPrefix);
			}
		}
		return aQLDispColumn;
	}

	/**
	 * Branches on the column and criteria kind: date columns, numeric criteria, top/bottom
	 * criteria, and everything else treated as string values. Null is returned only when a date or
	 * numeric mapping step yields null.
	 */
	public static AQLFilterColumn getFilterExpIp(Criteria criteria) {
		ColumnType columnType=criteria.getColumnType();
		Function function=criteria.getFunction();
		CriteriaType criteriaType=criteria.getCriteriaType();
		
		String criteriaVals[]=criteria.getCriteriaValues();
		Boolean isCriteriaIncluded=criteria.isCriteriaIncluded();
		
		StandardCriteria standardCriteria=criteria.getStandardCriteria();
		
		if(DataModelUtil.isEntityTypeDate(columnType)) {
			// Requires the standard criteria of a date column to be a DateCriteria; any other kind
			// makes this cast throw.
			DateCriteria dateCriteria=(DateCriteria)criteria.getStandardCriteria();
			String filterType=getFilterDateType(function,criteriaType);
			Integer filterFun=getDateFilterFun(function,criteriaType);
			// For Function.ACTUAL with CriteriaType.MONTH, this gives the string "MONTH", the code
			// 1 and the values from getMonths; for a date column the string slot holds the date
			// type name and the integer slot holds the date function code.
			JSONArray filterVals=getDateCriteriaJSONArr(function, criteriaType, criteriaVals, dateCriteria);
			
			if(filterType != null && filterFun != null && filterVals != null) {
				MetaDataInfo metaDataInfo=criteria.getMetaDataInformation();
				AQLFilterColumn filterAQLCol=new AQLFilterColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(),metaDataInfo.getColumnName()
						, AnalyticsInterpretationUtil.getFunctionTypeInString(function), filterType, metaDataInfo.getColumnType(),
						AQLColumnCategory.FILTER, filterFun, isCriteriaIncluded);
				filterAQLCol.setFilterValues(filterVals);
				return filterAQLCol;
			}
		} else {
			// Numeric values are produced only for INDIVIDUAL_VALUES and RANGE, so a ranking
			// criteria held as NumericCriteria ends in the null return.
			if(standardCriteria instanceof NumericCriteria) {
				NumericCriteria numericCriteria=(NumericCriteria)criteria.getStandardCriteria();
				String filterFun=getExprMeaFun(function);
				Integer filterType=getMeaFilterType(criteriaType);
				JSONArray filterVals=getNumericCriteriaJSONArr(function, criteriaType, criteriaVals, numericCriteria);
				
				if(filterType != null && filterFun != null && filterVals != null) {
					MetaDataInfo metaDataInfo=criteria.getMetaDataInformation();
					AQLFilterColumn filterAQLCol=new AQLFilterColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(),metaDataInfo.getColumnName()
							, AnalyticsInterpretationUtil.getFunctionTypeInString(function), filterFun, metaDataInfo.getColumnType(),
							AQLColumnCategory.FILTER, filterType, isCriteriaIncluded);
					filterAQLCol.setFilterValues(filterVals);
					return filterAQLCol;
				}
			} else if(standardCriteria instanceof TopBottomCriteria) {
				TopBottomCriteria topBottomCriteria = (TopBottomCriteria)standardCriteria;
				MetaDataInfo metaDataInfo=criteria.getMetaDataInformation();
				JSONArray filtervals=getTopBottomCriteriaJSONArr(topBottomCriteria);
				String filterFun=getExprMeaFun(function);
				Integer filterType=getMeaFilterType(criteriaType);
				AQLFilterColumn filterAQLCol=new AQLFilterColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(),
						metaDataInfo.getColumnName(), AnalyticsInterpretationUtil.getFunctionTypeInString(function),
						filterFun, metaDataInfo.getColumnType(), AQLColumnCategory.FILTER, filterType, isCriteriaIncluded);
				filterAQLCol.setFilterValues(filtervals);
				return filterAQLCol;
			} else {
				// String criteria always use type code 1, and getDimFunction never returns null,
				// so this branch always returns a column.
				JSONArray filterVals=getStringCriteriaJSONArr(criteriaVals);
				String filterFun=getDimFunction(criteria.getFunction());
				MetaDataInfo metaDataInfo=criteria.getMetaDataInformation();
				AQLFilterColumn filterAQLCol=new AQLFilterColumn(metaDataInfo.getIDHolder(),metaDataInfo.getTableName(),metaDataInfo.getColumnName()
						, AnalyticsInterpretationUtil.getFunctionTypeInString(function), filterFun, metaDataInfo.getColumnType(),
						AQLColumnCategory.FILTER, 1, isCriteriaIncluded);
				filterAQLCol.setFilterValues(filterVals);
				return filterAQLCol;
			}
		}
		// Reached only when a date or numeric mapping step returned null.
		return null;
	}

	
	/**
	 * TopBot as range and its value will be getFilterExpIp's Method return Value
	 */
	public static AQLFilterColumn getTopBotAsRangeFilter(Criteria criteria,List<AQLFilterColumn> whereList,
			List<AQLFilterColumn> mdfList,RAZQuery razQuery,DBQueryContext dBQueryContext,DBDetails dbDetails) {
		// Collects [operator code, bound] pairs that replace the ranking values at the end.
		JSONArray rangeCriteriaVal=new JSONArray();
		AQLQueryExtractor aQLQueryBuilder=new AQLQueryExtractor(razQuery,dBQueryContext,dbDetails);
		// Renders the ranked measure, with the where and mdf lists applied, as a parenthesised SQL
		// subquery for the target database; sqlQuery stays null if the factory gives no DBQuery.
		AQLQuery mdfAQLQuery=aQLQueryBuilder.getTopFilterAQLQuery(criteria, whereList, mdfList);
		DBQuery dbQuery=DBQueryFactory.getDBQuery(dBQueryContext);
		String sqlQuery=null;
		if(dbQuery != null) {
			sqlQuery=dbQuery.getQuery(mdfAQLQuery, dbDetails);
		}
		AQLFilterColumn filExpIp=AQLQueryExtractorUtil.getFilterExpIp(criteria);
		if(filExpIp == null) {
			return null;
		}
		
		JSONArray criteriaVal=filExpIp.getFilterValues();
		boolean exclude=!criteria.isCriteriaIncluded();
		// Code 4 is the RANKING_PCT code from getMeaFilterType.
		boolean isPercent=(filExpIp.getFilterType() == 4);
		if(isPercent || exclude) {
			// Index 0 holds the bottom count and index 1 the top count, as built by
			// getTopBottomCriteriaJSONArr; with neither present there is nothing to convert.
			if(criteriaVal.isNull(0) && criteriaVal.isNull(1)) {
				return null;
			}
			// The row count of the subquery is needed to turn percentages into row counts and to
			// cap counts at the available rows.
			String countQry="select count(*) from "+sqlQuery+" as T2";
			Number countVal=getSqlQueryResult(countQry, dbQuery);
			if(countVal == null) {
				return null;
			}
			long totalCount=countVal.longValue();
			if(isPercent) {
				for(int i=0;i<=1;i++) {
					if(!criteriaVal.isNull(i)) {
						long value = Long.parseLong(criteriaVal.getString(i));
						// Percent becomes a row count: 10 percent of 37 rows is 3.7, rounded to 4;
						// 1 percent of 20 rows is 0.2, rounded to 0 and then raised to 1 so at
						// least one row is kept.
						value = Math.round((value * totalCount ) / 100.0);
						value = value == 0 ? 1 : value;
						criteriaVal.put(i, value);
					}
				}
			}
			// Capping keeps the offset inside the result: bottom 50 over 30 rows becomes 30, and
			// offset 29 then selects the last row.
			if(exclude) {
				for(int i=0;i<=1;i++) {
					if(!criteriaVal.isNull(i)) {
						long value = Long.parseLong(criteriaVal.getString(i));
						value = (totalCount < value) ? totalCount : value;
						criteriaVal.put(i, value);
					}
				}
			}
		}
		if(!criteriaVal.isNull(0)) {
			long botValue = Long.parseLong(criteriaVal.getString(0));
			// Replaces the subquery's last character, expected to be its closing parenthesis, then
			// adds ascending order, limit 1 and offset n-1 before closing it again; bottom 5
			// therefore fetches the fifth smallest value.
			String topBotQuery=sqlQuery.substring(0, sqlQuery.length()-1)+" ASC limit 1 offset "+(botValue-1L)+")";
			Number botRangeVal=getSqlQueryResult(topBotQuery, dbQuery);
			if(botRangeVal != null) {
				BigDecimal val = new BigDecimal(botRangeVal.toString());
				// Truncates toward zero at three decimals: 12.34567 becomes 12.345 and -1.2345
				// becomes -1.234.
				val = val.setScale(3, RoundingMode.DOWN);
				
				JSONArray rangeCriVal=new JSONArray();
				// The bottom bound is paired with operator code 8 and the top bound with code 6.
				rangeCriVal.put(8).put(String.valueOf(val));
				rangeCriteriaVal.put(rangeCriVal);
			}
		}
		if(!criteriaVal.isNull(1)) {
			long topValue = Long.parseLong(criteriaVal.getString(1));
			// Descending order with offset n-1 fetches the nth largest value; top 3 uses offset 2.
			String topBotQuery=sqlQuery.substring(0, sqlQuery.length()-1)+" DESC limit 1 offset "+(topValue-1)+")";
			Number topRangeVal=getSqlQueryResult(topBotQuery, dbQuery);
			if(topRangeVal != null) {
				BigDecimal val = new BigDecimal(topRangeVal.toString());
				val = val.setScale(3, RoundingMode.DOWN);
				
				JSONArray rangeCriVal=new JSONArray();
				rangeCriVal.put(6).put(String.valueOf(val));
				rangeCriteriaVal.put(rangeCriVal);
			}
		}
		// If neither bound query returned a row, no range can be formed.
		if(rangeCriteriaVal.length() == 0) {
			return null;
		}
		// Code 2 is the RANGE code, so the ranking filter now acts as a range filter over the
		// computed bounds.
		filExpIp.setFilterType(2);
		filExpIp.setFilterValues(rangeCriteriaVal);
		return filExpIp;
	}
	
	/**
	 * DISDIS=1;   DISTOP=2;  ABSDIS=3;   ABSTOP=4;   PF=5;   DISABSUM=6;
	 * 
	 * @param criteria
	 * @return
	 */
	static int getFilterMode(Criteria criteria) {
		// Date columns take the date codes from getDateFilterType and all others take codes 1 to
		// 4; an unmapped criteria type yields a null Integer that throws when unboxed here.
		int filterType= DataModelUtil.isEntityTypeDate(criteria.getColumnType()) ? getDateFilterType(criteria.getCriteriaType()) 
				: getFilterType(criteria.getCriteriaType());
		// The operation must be non-null, because both helpers below call equals on it.
		String operation=getOperation(criteria);
		int origFilterType=getFilterType(filterType, operation);
		String origOperation=getOperation(filterType,operation);
		
		// Codes 3 and 4 are the RANKING and RANKING_PCT codes.
		boolean isTopFilter=origFilterType == 3 || origFilterType == 4;
		boolean isTopByFilter=false;
		
		// Aggregate operations give mode 6 for ranking and 5 otherwise; others give 4 or 1. For
		// example SUM with RANKING gives 6, and GROUPBY with INDIVIDUAL_VALUES gives 1.
		boolean isDimFilter=!isAggregateOperation(origOperation);
		int filterMode;
		if(isDimFilter) {
			if(isTopByFilter) {
				filterMode=2;
			} else if(isTopFilter) {
				filterMode=4;
			} else {
				filterMode=1;
			}
		} else {
			if(isTopByFilter) {
				filterMode=3;
			} else if(isTopFilter) {
				filterMode=6;
			} else {
				filterMode=5;
			}
		}
		return filterMode;
	}
	
	/**
	 * Switching on a String throws on null; the cases fall through to one assignment, and any
	 * other name such as "ACTUAL" or "GROUPBY" gives false.
	 */
	public static boolean isAggregateOperation(String operation) {
		boolean isNumericOp=false;
		switch(operation) {
			case "SUM" : ; case "MIN" : ; case "MAX" : ; case "AVG" : ; case "STDDEV" : ; case "STD" : ;
			case "VARIANCE" : ; case "MEDIAN" : ; case "STATS_MODE" : ; case "COUNT" : ; case "DC" : ;
			case "MX_DATE" : ; case "MI_DATE" : ; case "AGG_FORMULA" : ; case "VIEWFORMULA" :  isNumericOp=true; break;
		}
		return isNumericOp;
	}
	
	/**
	 * Column types that RAZUtil treats as dimensions get a dimension or date operation, or null
	 * when they have no function; other columns get the getExprMeaFun name, which is null for
	 * unlisted functions.
	 */
	public static String getOperation(Column column) {
		String operation=null;
		ColumnType columnType=column.getColumnType();
		Function fun=column.getFunction();
		if(RAZUtil.isEntityTypeDimension(columnType)) {
			if(fun != null) {
				if(fun == Function.DIMENSION || fun == Function.MEASURE || fun == Function.RANGE) {
					operation=getDimFunction(fun);
				} else {
					if(columnType != null && DataModelUtil.isEntityTypeDate(columnType)) {
						operation=getDateDimFun(fun);
					}
					else {
						operation="GROUPBY";
					}
				}
			}
		} else {
			operation=getExprMeaFun(fun);
		}
		return operation;
	}
	
	/**
	 * A null or unlisted criteria type gives null.
	 */
	private static Integer getFilterType(CriteriaType criteriaType) {
		if(criteriaType != null) {
			switch (criteriaType) {
				
				case INDIVIDUAL_VALUES : return 1;
				case RANGE             : return 2;
				case RANKING           : return 3;
				case RANKING_PCT       : return 4;
				
			}
		}
		return null;
	}
	
	/**
	 * DATE and FULLDATE share 105, and DATE_RANGE and RANGE share 107; a null or unlisted type
	 * gives null.
	 */
	private static Integer getDateFilterType(CriteriaType criteriaType) {
		if(criteriaType != null) {
			switch (criteriaType) {
				
				case ABS_MONTH	  : return 2;
				case ABS_QUARTER  : return 4;
				case ABS_WEEK  	  : return 6;
				case DAY	: return 103;
				case WEEKDAY : return 102;
				case HOUR	: return 104;
				case DATE	: return 105;
				case FULLDATE	: return 105;
				case DATE_TIME  : return 106;
				case DATE_RANGE : return 107;
				case RANGE : return 107;
				case WEEK	: return 109;
				case MONTH	: return 101;
				case QUARTER : return 108;
				case YEAR	: return 100;
					
			}
		}
		return null;
	}
	
	/**
	 * Only the named operations change the code; for ABS or REL, code 107 becomes 2 and every
	 * other code becomes 1.
	 */
	private static int getFilterType(int filterType,String operation) {
		if(operation.equals("ABS") || operation.equals("REL")) {
			filterType = (filterType == 107) ? 2 : 1;
		} else if(operation.equals("PF")) {
			filterType=5;
		} else if(operation.equals("GROUPBY")) {
			filterType=1;
		}
		return filterType;
	}
	
	/**
	 * Codes with no case keep the original "ABS" or "REL" string; any other operation is returned
	 * unchanged.
	 */
	private static String getOperation(int filterType,String operation) {
		if(operation.equals("ABS")) {
			switch (filterType) {
			case 106:{
				operation="TIMESTAMP";
				break;
			}	
			case 105:{
				operation="DATE";
				break;
			}
			case 109:{
				operation="ABSWEEK";
				break;
			}
			case 108:{
				operation="ABSQUARTER";
				break;
			}
			case 101:{
				operation="ABSMONTH";
				break;
			}
			case 100:{
				operation="YEAR";
				break;
			}
			case 107:{
				operation="DISCRETE";
				break;
			}
			}
		} else if(operation.equals("REL")) {
			switch (filterType) {
			case 109:{
				operation="WEEK";
				break;
			}
			case 108:{
				operation="QUARTER";
				break;
			}
			case 104:{
				operation="HOUR";
				break;
			}
			case 103:{
				operation="DAY";
				break;
			}
			case 102:{
				operation="WEEKDAY";
				break;
			}
			case 101:{
				operation="MONTH";
				break;
			}		
			}
		} else if(operation.equals("PF")) {
			operation="DISCRETE";
		}
		return operation;
	}
	
	/**
	 * Copies the values in order; a null array throws.
	 */
	private static JSONArray getStringCriteriaJSONArr(String values[]) {
		JSONArray valJSONArray=new JSONArray();
		for(int i=0;i<values.length;i++) {
			valJSONArray.put(values[i]);
		}
		return valJSONArray;
	}
	
	/**
	 * Only individual values and ranges are handled; any other criteria type returns null, which
	 * makes getFilterExpIp return null.
	 */
	private static JSONArray getNumericCriteriaJSONArr(Function function,CriteriaType criteriaType,String values[],NumericCriteria dateCriteria) {
		if(criteriaType == CriteriaType.INDIVIDUAL_VALUES) {
			JSONArray valJSONArray=new JSONArray();
			for(int i=0;i<values.length;i++) {
				valJSONArray.put(values[i]);
			}
			return valJSONArray;
		} else if(criteriaType == CriteriaType.RANGE) {
			return RAZQueryToExpressionUtil.getRangeNumVals(values);
		}
		return null;
	}

	/**
	 * When several tops or bottoms are given, the largest of each is kept, so "top 5 and top 10"
	 * yields top 10.
	 */
	private static JSONArray getTopBottomCriteriaJSONArr(TopBottomCriteria topBottomCriteria) {
		Long top = null;
		Long bottom = null;
		TopBottomIndvCriteria topBottomIndvCriterias[] = topBottomCriteria.getTopBottomIndvCriterias();
		for(TopBottomIndvCriteria topBottomIndvCriteria : topBottomIndvCriterias) {
			if(topBottomIndvCriteria.getTopBottomType() == TopBottomCriteria.TopBottomType.TOP) {
				if(top == null) {
					top = topBottomIndvCriteria.getNumericValue().longValue();
				} else {
					Long newTop = topBottomIndvCriteria.getNumericValue().longValue();
					if(top < newTop) {
						top = newTop;
					}
				}
			} else if(topBottomIndvCriteria.getTopBottomType() == TopBottomCriteria.TopBottomType.BOTTOM) {
				if(bottom == null) {
					bottom = topBottomIndvCriteria.getNumericValue().longValue();
				} else {
					Long newBottom = topBottomIndvCriteria.getNumericValue().longValue();
					if(bottom<newBottom) {
						bottom = newBottom;
					}
				}
			}
		}
		// A percentage above 100 is dropped; for example, top 150 percent leaves top null.
		if(topBottomCriteria.getTopBottomValueType() == TopBottomCriteria.TopBottomValueType.PERCENTAGE) {
			bottom = (bottom != null && bottom <= 100) ? bottom : null;
			top = (top != null && top <= 100) ? top : null;
		}
		JSONArray criteriaValue = new JSONArray();
		// Zero or negative counts also become JSON null, giving the [bottom, top] pair that
		// getTopBotAsRangeFilter reads.
		criteriaValue.put((bottom != null && bottom > 0) ? String.valueOf(bottom) : JSONObject.NULL);
		criteriaValue.put((top != null && top > 0) ? String.valueOf(top) : JSONObject.NULL);
		
		return criteriaValue;
	}
	
	/**
	 * ACTUAL and SEASONAL dispatch on the criteria type and throw if it is null; RELATIVE uses the
	 * whole DateCriteria; other functions or unlisted types give null.
	 */
	private static JSONArray getDateCriteriaJSONArr(Function function,CriteriaType criteriaType,String criteriaVals[],DateCriteria dateCriteria) {
		if(function == Function.ACTUAL || function == Function.SEASONAL) {
			switch (criteriaType) {
			
			case ABS_MONTH    : ; return RAZQueryToExpressionUtil.getAbsMonths(criteriaVals);
			case ABS_QUARTER  : ; return RAZQueryToExpressionUtil.getAbsQuarters(criteriaVals);
			case ABS_WEEK     : ; return RAZQueryToExpressionUtil.getAbsWeeks(criteriaVals);
			case DAY     	  : ; return RAZQueryToExpressionUtil.getDays(criteriaVals);
			case WEEKDAY      : ; return RAZQueryToExpressionUtil.getWeekdays(criteriaVals);
			case HOUR         : ; return RAZQueryToExpressionUtil.getHours(criteriaVals);
			case DATE         : ; return RAZQueryToExpressionUtil.getFullDates(criteriaVals);
			case FULLDATE     : ; return RAZQueryToExpressionUtil.getFullDates(criteriaVals);
			case DATE_TIME    : ; return RAZQueryToExpressionUtil.getFullDateTimes(criteriaVals);
			case DATE_RANGE   : ; return RAZQueryToExpressionUtil.getDateRanges(criteriaVals);
			case WEEK         : ; return RAZQueryToExpressionUtil.getWeeks(criteriaVals);
			case MONTH        : ; return RAZQueryToExpressionUtil.getMonths(criteriaVals);
			case QUARTER      : ; return RAZQueryToExpressionUtil.getQuarters(criteriaVals);
			case YEAR         : ; return RAZQueryToExpressionUtil.getYears(criteriaVals);
			case RANGE		  : ; return RAZQueryToExpressionUtil.getDateRanges(criteriaVals);
				
			}
		} else if(function == Function.RELATIVE) {
			return RAZQueryToExpressionUtil.getRelativeDates(dateCriteria);
		}
		return null;
	}

	
	/**
	 * Uses the same codes as getFilterType(CriteriaType).
	 */
	private static Integer getMeaFilterType(CriteriaType criteriaType) {
		if(criteriaType != null) {
			switch (criteriaType) {
				
			case INDIVIDUAL_VALUES : return 1;
			case RANGE             : return 2;
			case RANKING           : return 3;
			case RANKING_PCT       : return 4;
				
			}
		}
		return null;
	}
	
	/**
	 * RANGE gives 2 whatever the function; otherwise ACTUAL and SEASONAL give 1, RELATIVE gives 5,
	 * and anything else gives null.
	 */
	private static Integer getDateFilterFun(Function function,CriteriaType criteriaType){
		if(criteriaType != null && criteriaType == CriteriaType.RANGE) {
			return 2;
		} 
		if(function != null) {
			switch (function) {
				
				case ACTUAL		: return 1;
				case SEASONAL	: return 1;
				case RELATIVE	: return 5;
					
			}
		}
		return null;
	}
	
	/**
	 * Never returns null; unlisted or null functions give "GROUPBY".
	 */
	private static String getDateDimFun(Function function){
		if(function != null) {
			switch (function) {
				case FULLDATE	   : return "DATE";
				case MONTH		   : return "MONTH";
				case YEAR		   : return "YEAR";
				case HOUR		   : return "HOUR";
				case DATE_TIME	   : return "TIMESTAMP";
				case QUARTER	   : return "QUARTER";
				case ABS_MONTH	   : return "ABSMONTH";
				case WEEKDAY	   : return "WEEKDAY";
				case ABS_QUARTER   : return "ABSQUARTER";
				case ABS_WEEK	   : return "ABSWEEK";
				case WEEK		   : return "WEEK";
				case DAY		   : return "DAY";	
					
			}
		}
		return "GROUPBY";
	}
	
	/**
	 * RELATIVE takes precedence over the criteria type; both range kinds become "DISCRETE".
	 */
	private static String getFilterDateType(Function function,CriteriaType criteriaType) {
		if(function != null && function == Function.RELATIVE) {
			return "DISCRETE";
		} 
		if(criteriaType != null) {
			switch (criteriaType) {
			
			case ABS_MONTH    : ; return "ABSMONTH";
			case ABS_QUARTER  : ; return "ABSQUARTER";
			case ABS_WEEK     : ; return "ABSWEEK";
			case DAY     	  : ; return "DAY";
			case WEEKDAY      : ; return "WEEKDAY";
			case HOUR         : ; return "HOUR";
			case DATE         : ; return "DATE";
			case FULLDATE     : ; return "DATE";
			case DATE_TIME    : ; return "TIMESTAMP";
			case RANGE        : ; return "DISCRETE";
			case DATE_RANGE   : ; return "DISCRETE";
			case WEEK         : ; return "WEEK";
			case MONTH        : ; return "MONTH";
			case QUARTER      : ; return "QUARTER";
			case YEAR         : ; return "YEAR";
				
			}
		}
		return null;
	}

	/**
	 * Each name except "ACTUAL" is one that isAggregateOperation treats as aggregate, so ACTUAL
	 * measures are classed as non-aggregate filters.
	 */
	private static String getExprMeaFun(Function function) {
		if(function != null) {
			switch (function) {
			
			case ACTUAL    		 : ; return "ACTUAL";
			case AVERAGE  		 : ; return "AVG";
			case MAXIMUM         : ; return "MAX";
			case MINIMUM  		 : ; return "MIN";
			case SUM        	 : ; return "SUM";
			case VARIANCE        : ; return "VARIANCE";
			case MEDIAN          : ; return "MEDIAN";
			case STANDARD_DEVIATION    : ; return "STDDEV";
			case COUNT           : ; return "COUNT";
			case DISTINCT_COUNT  : ; return "DC";
			case MODE            : ; return "STATS_MODE";
				
			}
		}
		return null;
	}
	
	/**
	 * Never returns null; anything other than the three analytic functions gives "GROUPBY".
	 */
	private static String getDimFunction(Function function) {
		if(function != null) {
			switch (function) {
			
			case MEASURE    	: return "CONTINUOUS";
			case DIMENSION      : return "DISCRETE";
			case RANGE          : return "MEACATEGORY";

			}
		}
		return "GROUPBY";
	}
	
	/**
	 * Returns the first column of the first result row as a Number, or null when there is no
	 * row. The cast fails if that value is not numeric.
	 */
	private static Number getSqlQueryResult(String queryString,DBQuery dbQuery) {
		Number numVal=null;
		
		//to remove the extra braces added for sub query
		queryString = trimSql(queryString);
		
		DataProvider dataProvider = dbQuery.fetchData(queryString);
		List<Object> data = dataProvider.getDataList();
		if(data != null && data.size() > 0) {
			// Each row is expected to be an Object array whose first cell is numeric.
			numVal=(Number)((Object[])data.get(0))[0];
		}
		return numVal;
	}
	
	/**
	 * Removes only one pair of outer parentheses after trimming whitespace: "((a))" becomes "(a)".
	 */
	public static String trimSql(String sql) {
		sql = sql.trim();
		if(sql.startsWith("(") && sql.endsWith(")")){
			sql = sql.substring(1, sql.length() - 1);
		};
		return sql;
	}
	
	/**
	 * A null sort type throws in the switch; any value other than the two listed gives null.
	 */
	private static AQLOrderType getAQLOrderType(SortType sortType){
		switch(sortType) {
			case ASCENDING : return AQLOrderType.ASCENDING;
			case DESCENDING : return AQLOrderType.DESCENDING;
		}
		return null;
	}
	
	/**
	 * Requires the scalar lookup for this column, service and language to return info with a
	 * non-null datatype, since the switch on it throws otherwise.
	 */
	private static String getPrefixFromScalar(Column column) {
		PredictedScalarInfo predictedScalarInfo=null;
		predictedScalarInfo=NLPScalarIdentifierEngine.getColumnScalarInfo(column.getColumnName(), column.getColumnType(), true,NLPUtil.getServiceName(),NLPUtil.getQueryLanguage());
		String dataPrefix="";
		Datatype dataType=predictedScalarInfo.getDatatype();
		switch(dataType) {
			case CURRENCY  :  dataPrefix="$"; break;
			case PERCENT  :  dataPrefix="%"; break;
		}
		return dataPrefix;
	}
}
