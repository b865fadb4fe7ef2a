/*
 * Static helpers that the rule engines use to add implicit date entities. They pick the best date
 * column for a missing date dimension, build a default relative date window for a date dimension,
 * add a growth criterion, and choose a seasonal date function one level finer than an existing
 * date criterion. Each helper either changes the passed dimension or criteria set in place or
 * returns a new CriteriaInfo, and reads RAZUtil and EntityFunction for column choice and function
 * ranking.
 */
package com.zoho.nlp.raz.interpretation.implicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.matchfinder.ImplicitEntityMatchFinder;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.util.NLPUtil;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Logger;

public class RuleEngineUtil {
	
	private static final Logger LOGGER = Logger.getLogger(RuleEngineUtil.class.getName());
	
	/**
	 * Leaves the dimension set unchanged when no best date column is found. Otherwise it adds a
	 * dimension using that column's top-ranked dimension function, along with its rank and column
	 * type.
	 */
	public static void addImplicitDateDimension(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet, MapperCombination mapperCombination, DBDetails dBDetails) throws Exception {
		
		MetaDataInfo bestDateColumn = RAZUtil.getBestDateColumn(mapperCombination, dBDetails);
		if(bestDateColumn != null) {
			RankedFunction rankedFunction = EntityFunction.getDimensionFunctions(bestDateColumn, null, null, dBDetails)[0];
			DimensionInfo dimensionInfo = new DimensionInfo(bestDateColumn,rankedFunction.getFunction(), false, false, null , null);
			dimensionInfo.setFunctionRank(rankedFunction.getFunctionRank());
			dimensionInfo.setColumnType(bestDateColumn.getColumnType());
			dimensionInfoSet.add(dimensionInfo);
		}
	}
	
	/*
	 * 1. Implicit criteria is considered only when a measure or more than one dimension is used
	 * 2. if a criteria already exists for the column then avoid adding it again
	 */
	public static CriteriaInfo addImplicitCriteriaForDateDimension(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet, String dateFunction, MetaDataInfo columnDetails, Boolean isFormulaColumn, DBDetails dBDetails) {
		
		NLPTracer.addMessageAction("ImplicitEntitesHandler.addImplicitCriteriaToDateDimension",
		new StringTrace("applying implicit criteria to date dimension"));
	
		Boolean criteriaAlreadyExists = isCriteriaAlreadyExist(criteriaInfoSet, columnDetails);
		if(!criteriaAlreadyExists && (measureInfoSet.size() > 0 || dimensionInfoSet.size() > 1)) {			
			String function = "relative";
			String criteriaType = null;
			Set<String> criteriaValue = new LinkedHashSet<String>();
			Boolean isCriteriaIncluded = Boolean.TRUE;

			if(RAZUtil.useImplicitDateCriteriaForDateFunction()) {				
				// Each granularity gets a fixed relative window. For example, "absmonth" gives
				// type "month" and "Last 24 Months", and "hour" gives type "day" and "Today". Any
				// other function leaves criteriaType null, so the method returns null.
				switch(dateFunction) {
					case "hour" : 
								criteriaType = "day";
								criteriaValue.add("Today");			    		
								break;
					case "fulldate":
					case "datetime" :				
							criteriaType = "day";
							criteriaValue.add("Last 30 Days");			    		
							break;
					case "absweek" : 
							criteriaType = "week";
							criteriaValue.add("Last 100 Weeks");			    		
							break;				
					case "absmonth" : 
							criteriaType = "month";
							criteriaValue.add("Last 24 Months");			    		
							break;				
					case "absquarter" : 
							criteriaType = "quarter";
							criteriaValue.add("Last 10 Quarters");			    		
							break;				
					
					case "year" : 
							criteriaType = "year";
							criteriaValue.add("Last 10 Years");			    		
							break;
				}
			}
			if(criteriaType != null) {
				return new CriteriaInfo(columnDetails, function, criteriaValue, criteriaType, isCriteriaIncluded, isFormulaColumn, Boolean.FALSE, null, null, null, null, null, Boolean.FALSE);
			}
		}
	  return null;
	  
	}
		
	/**
	 * Matches on table and column names, not on IDs, so two criteria on the same named column
	 * count as duplicates.
	 */
	public static Boolean isCriteriaAlreadyExist(Set<CriteriaInfo> criteriaInfoSet, MetaDataInfo columnDetails) {
		
		String tableName = columnDetails.getTableName();
		String columnName = columnDetails.getColumnName();
		
		Iterator<CriteriaInfo> iterator = criteriaInfoSet.iterator();		
		    while(iterator.hasNext()) {	  
		      CriteriaInfo criteriaInfo = iterator.next();
		      
		      if(criteriaInfo.getTableName().equals(tableName) && criteriaInfo.getColumnName().equals(columnName)) {
		    	  return true;
		      }
			}
		return false;
	}
	
	/**
	 * Only GROWTH sets a value, "Last 2 Years". A criterion of type "year" on the first DATE
	 * dimension's column is always added. If translation returns no criterion, that criterion has
	 * an empty value set and no standard criterion.
	 */
	public static void addImplicitCriteriaForConcept(Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet, Set<MeasureInfo> measureInfoSet, RAZConceptType conceptType, MapperCombination mapperCombination, DBDetails dBDetails) {
		String criteriaValue = null;
		Set<String> criterionValuesSet = new LinkedHashSet<>();
		MetaDataInfo dataInfo = getDateMetaDataInfo(dimensionInfoSet);
		if(conceptType.equals(RAZConceptType.GROWTH)) {
			criteriaValue = "Last 2 Years";
		}
		DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
		TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, dateProperty);
		TranslationQueryDetails transaltionQueryDetails = translationEngine.translate(criteriaValue, ImplicitEntityMatchFinder.getTranslationType(QDCriteriaType.DATE_CRITERIA), "RAZ", NLPUtil.getQueryLanguage());
		StandardCriteria transCriteria = null;
		if (transaltionQueryDetails != null) {
		  if (transaltionQueryDetails.getCriteria() != null) {
		    transCriteria = transaltionQueryDetails.getCriteria();
		  }
		  if (transCriteria != null) {
			criterionValuesSet.add(criteriaValue);
		  }
		}
		CriteriaInfo criteriaInfo = new CriteriaInfo(dataInfo, "relative", criterionValuesSet, "year", Boolean.TRUE, Boolean.FALSE,Boolean.FALSE, transCriteria, null, null, null, null, Boolean.FALSE);
		criteriaInfo.setColumnType(ColumnType.DATE);
		criteriaInfoSet.add(criteriaInfo);
	}
	
	/**
	 * Returns the column of the first DATE dimension in iteration order, or null if there is none.
	 */
	private static MetaDataInfo getDateMetaDataInfo(Set<DimensionInfo> dimensionInfoSet) {
		
		for(DimensionInfo dimensionInfo: dimensionInfoSet) {
			if(dimensionInfo.getColumnType().equals(ColumnType.DATE)) {
				return dimensionInfo.getMetaDataInformation();
			}
		}
		return null;
	}
	
	/**
	 * Passes the seasonal function derived from an existing date criterion, if any, as the
	 * function span when ranking the best date column's dimension functions. The top-ranked result
	 * becomes the new dimension.
	 */
	public static void addImplicitDateDimensionForGrowth(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
			Set<CriteriaInfo> criteriaInfoSet, MapperCombination mapperCombination, DBDetails dBDetails, Boolean isColorAxis, Boolean isXAxis, Boolean isYAxis) {

		MetaDataInfo bestDateColumn = RAZUtil.getBestDateColumn(mapperCombination, dBDetails);

		String function = getDateCriteriaFunctionForGrowth(criteriaInfoSet);
		String[] functionSpan = function != null ? new String[] {function} : null;
		if (bestDateColumn != null) {
			RankedFunction rankedFunction = EntityFunction.getDimensionFunctions(bestDateColumn, functionSpan, null,
					dBDetails)[0];
			DimensionInfo dimensionInfo = new DimensionInfo(bestDateColumn,
					rankedFunction.getFunction(), false, false, null , null);
			dimensionInfo.setFunctionRank(rankedFunction.getFunctionRank());		
			dimensionInfo.setColumnType(bestDateColumn.getColumnType());
			// A dimension added on the color axis is left out of the narration.
			if(isColorAxis) {
				dimensionInfo.setIgnoreNarration(Boolean.TRUE);
			}
			dimensionInfoSet.add(dimensionInfo);
		}
	}
	
	/**
	 * The loop does not break, so the last DATE criterion's type wins. Each type maps to a
	 * seasonal function one level finer: a "year" criterion gives "seasonalquarter", and "week"
	 * gives "seasonalday". Other types, or no DATE criterion at all, give null.
	 */
	private static String getDateCriteriaFunctionForGrowth(Set<CriteriaInfo> criteriaInfoSet) {
		
		String criteriaType = null;
		for(CriteriaInfo criteriaInfo: criteriaInfoSet) {
			
			if(criteriaInfo.getColumnType().equals(ColumnType.DATE)) {
				
				criteriaType = criteriaInfo.getCriteriaType();
			}
		}
		String datefunction = null;
		
		if(criteriaType != null) {
			switch(criteriaType) {
			case "year" : 
				datefunction = "seasonalquarter";
			break;
			
			case "quarter" : 
				datefunction = "seasonalmonth";
			break;
			
			case "month" : 
				datefunction = "seasonalweek";
			break;
			
			case "week" : 
				datefunction = "seasonalday";
			break;
			
		}
	}
		return datefunction;
   }
    
}
