/*
 * Chooses narration category and sub-category enums for the parts of an analytics query. The
 * per-column methods each read one column: a dimension's column type, a criteria's standard
 * criteria class with its type, function and inclusion flag, a date function's context, or a
 * measure's function, window function, trend and correlation. getMainCatVsSubCatPair first strips
 * top/bottom criteria. It then tests the counts of measures, dimensions and the remaining criteria
 * against an ordered if/else chain, where the first branch that matches wins, and returns both
 * names as a string pair. Every method is static and no state is shared between calls.
 */
package com.zoho.nlp.raz.narration;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;

public class CategoryFinderUtil {
	
	/**
	 * Defaults to DIMENSION_ACTUAL; only a DATE column type gives DIMENSION_DATE, and a null
	 * column type keeps the default.
	 */
	public static RAZNarrationSubCategory getDimensionSubCategory(IDimension dimension) {
		
		Function function = dimension.getFunction();
		RAZNarrationSubCategory categoryName=RAZNarrationSubCategory.DIMENSION_ACTUAL;
		 ColumnType columnType = dimension.getColumnType();
		
			if(columnType != null) {
				if(columnType.equals(ColumnType.DATE)){
					categoryName=RAZNarrationSubCategory.DIMENSION_DATE;
				}
			}
		
		return categoryName;
	}

	/**
	 * Returns null when there is no standard criteria or no branch matches, for example numeric
	 * criteria whose type is neither INDIVIDUAL_VALUES nor RANGE; the criteria type is
	 * dereferenced in most branches, so it must be non-null there.
	 */
	public static RAZNarrationSubCategory getCriteriaSubCategory(ICriteria criteria) {
		
		StandardCriteria stdCriteria = criteria.getStandardCriteria();
		CriteriaType type = criteria.getCriteriaType();
		Function fn = criteria.getFunction();
		boolean isCriteriaIncluded=criteria.isCriteriaIncluded();
		RAZNarrationSubCategory cat = null;
		
		if(stdCriteria != null) {
			if(stdCriteria instanceof StringCriteria) {
				cat = isCriteriaIncluded?RAZNarrationSubCategory.STRING_CRITERIA_ACTUAL:RAZNarrationSubCategory.STRING_CRITERIA_ACTUAL_NEGATION;
			}else if(stdCriteria instanceof DateCriteria) {
				
				// A RELATIVE function is checked first, so a relative date criteria never reaches
				// the range tests.
				if(fn != null && fn.equals(Function.RELATIVE)) {
						cat = isCriteriaIncluded?RAZNarrationSubCategory.DATE_CRITERIA_RELATIVE:RAZNarrationSubCategory.DATE_CRITERIA_RELATIVE_NEGATION;
				} else {
					DateCriteria.TranslationValueType valueType =((DateCriteria) stdCriteria).getTransValueType();
					// A range is detected from either the criteria type or the translation value
					// type; the inclusion flag is not consulted in this branch, so a negated range
					// gets the same sub-category.
					if(type.equals(CriteriaType.RANGE)||valueType.equals(DateCriteria.TranslationValueType.RANGE)) {	
						if(DateNarrationUtil.isAbsoluteRange(type)){
							cat=RAZNarrationSubCategory.DATE_CRITERIA_ACTUAL;
						}else{
							cat = RAZNarrationSubCategory.DATE_CRITERIA_RANGE;
						}
						
					}else {
						cat = isCriteriaIncluded?RAZNarrationSubCategory.DATE_CRITERIA_ACTUAL:RAZNarrationSubCategory.DATE_CRITERIA_ACTUAL_NEGATION;
					}
				}
				
			}else if(stdCriteria instanceof NumericCriteria) {
				// The two checks are separate, but a type cannot equal both, so at most one
				// assigns cat.
				if(type.equals(CriteriaType.INDIVIDUAL_VALUES)) {
					cat = isCriteriaIncluded?RAZNarrationSubCategory.NUMERIC_CRITERIA_ACTUAL:RAZNarrationSubCategory.NUMERIC_CRITERIA_ACTUAL_NEGATION;
				}
				if(type.equals(CriteriaType.RANGE)) {
					cat =isCriteriaIncluded?RAZNarrationSubCategory.NUMERIC_CRITERIA_RANGE:RAZNarrationSubCategory.NUMERIC_CRITERIA_RANGE_NEGATION;
				}
			}else if(stdCriteria instanceof TopBottomCriteria) {
				// Only RANKING and RANKING_PCT are mapped; any other type leaves cat null.
				if(type.equals(CriteriaType.RANKING)) {
					cat = RAZNarrationSubCategory.TOPBOTTOM_CRITERIA_RANKING;
				}
				if(type.equals(CriteriaType.RANKING_PCT)) {
					cat = RAZNarrationSubCategory.TOPBOTTOM_CRITERIA_RANKING_PCT;
				}
			}
		}

		return cat;
	}
	
	/**
	 * The context counts only when it is a Boolean true; null or any other object falls through. A
	 * criteria whose function is SEASONAL gives DATEFUNCTION_ABS or its negation, which needs a
	 * non-null function. Every other column gives DATEFUNCTION_FORMAT.
	 */
	public static RAZNarrationSubCategory getDateFunctionSubCategory(IColumn seasonalDateInfo,Object context) {
		
		boolean isOnlyDateDimension = (context instanceof Boolean?(Boolean)context:false);
		if (isOnlyDateDimension) {
			return RAZNarrationSubCategory.DIMENSION_DATE;
		}else if(seasonalDateInfo instanceof ICriteria) {
			ICriteria c=((ICriteria)seasonalDateInfo);
			CriteriaType type= c.getCriteriaType();
			Function fn = c.getFunction();
			if(fn.equals(Function.SEASONAL)) {
				return ((ICriteria)seasonalDateInfo).isCriteriaIncluded()?RAZNarrationSubCategory.DATEFUNCTION_ABS:RAZNarrationSubCategory.DATEFUNCTION_ABS_NEGATION;
			 }
		}
		return RAZNarrationSubCategory.DATEFUNCTION_FORMAT;
	}
	
	

	public static Pair<String, String> getMainCatVsSubCatPair(
			IMeasure[] measures, IDimension[] dimensions, ICriteria[] criteria,boolean isOnlyDateDimensionPresent) {

		// All three flags are computed before top/bottom criteria are removed, so hasTopBbottom
		// reflects the criteria as passed in.
		boolean hasTopBbottom = RAZNarrationTemplatesHandler.hasTopBottom(criteria);
		boolean hasUpwardOrDownwardTrend = RAZNarrationTemplatesHandler.hasUpwardOrDownwardTrend(measures);
		boolean hasPositiveOrNegativeCorrelation=RAZNarrationTemplatesHandler.hasPositiveOrNegativeCorrelation(measures);
		
		
		
		if (hasTopBbottom) {
			// After removal, criteria.length counts only the other criteria. For example, one
			// measure with just a top-5 criterion, and no trend or correlation, ends with zero
			// criteria and lands on MEASURE with MEASURE_WITH_TOPBOTTOM.
			criteria = RAZNarrationTemplatesHandler.removeTopBottomCriteria(criteria);
		}
		RAZNarrationCategory category=null;
		RAZNarrationSubCategory subCategory= null;
		Pair<String,String> catVsSubCat = null;
		
		// Correlation is tested before trend, and trend before the plain count branches; both
		// correlation branches require no remaining criteria.
		if(hasPositiveOrNegativeCorrelation && dimensions.length==0&& measures.length>0&&criteria.length==0 ){
			category=RAZNarrationCategory.CORRELATION;
			subCategory=RAZNarrationSubCategory.MEASURE_WITH_CORRELATION;
		}else if(hasPositiveOrNegativeCorrelation && dimensions.length >0 && measures.length>0 && criteria.length==0){
			category=RAZNarrationCategory.CORRELATION;
			subCategory=RAZNarrationSubCategory.MEASURE_DIMENSION_CORRELATION;
		}else if (hasUpwardOrDownwardTrend && dimensions.length == 0 && measures.length>0 && criteria.length==0) {
			
			category = RAZNarrationCategory.TREND;
			subCategory = RAZNarrationSubCategory.MEASURE_TREND;
			
		}else if (hasUpwardOrDownwardTrend && dimensions.length == 0 && measures.length>0 && criteria.length>0) {
			
			category = RAZNarrationCategory.TREND;
			subCategory = RAZNarrationSubCategory.MEASURE_CRITERIA_TREND;
			
		}else if (hasUpwardOrDownwardTrend && dimensions.length > 0 && measures.length>0 && criteria.length>0) {
			
			category = RAZNarrationCategory.TREND;
			subCategory = RAZNarrationSubCategory.MEASURE_DIMENSION_CRITERIA_TREND;
			
		}else if(measures.length > 0 && dimensions.length == 0 && criteria.length == 0) {
			//measure category
			category = RAZNarrationCategory.MEASURE;
			subCategory=hasTopBbottom?RAZNarrationSubCategory.MEASURE_WITH_TOPBOTTOM:RAZNarrationSubCategory.MEASURE_ACTUAL;
			
		}else if(measures.length == 0 && dimensions.length > 0 && criteria.length == 0) {
			//dimension category
			category = RAZNarrationCategory.DIMENSION;
			subCategory=hasTopBbottom?RAZNarrationSubCategory.DIMENSION_WITH_TOPBOTTOM:RAZNarrationSubCategory.DIMENSION_ACTUAL;
			
		}else if (hasUpwardOrDownwardTrend && dimensions.length > 0 && measures.length>0) {
			
			category = RAZNarrationCategory.TREND;
			subCategory = RAZNarrationSubCategory.MEASURE_DIMENSION_TREND;
			
		}else if(measures.length > 0 && dimensions.length > 0 && criteria.length == 0) {
			
			//measure dimension category
			category = RAZNarrationCategory.MEASURE_DIMENSION;
			subCategory=hasTopBbottom?RAZNarrationSubCategory.MEASURE_DIMENSION_WITH_TOPBOTTOM:RAZNarrationSubCategory.MEASURE_DIMENSION;
			
		}else if(measures.length > 0 && dimensions.length == 0 && criteria.length > 0) {
			//measure_criteria category
			category = RAZNarrationCategory.MEASURE_CRITERIA;
			subCategory=hasTopBbottom?RAZNarrationSubCategory.MEASURE_WITH_CRITERIA_WITH_TOPBOTTOM:RAZNarrationSubCategory.MEASURE_WITH_CRITERIA;
			
		}else if(measures.length == 0 && (dimensions.length > 0 || isOnlyDateDimensionPresent) && criteria.length > 0) {
			//dimension_criteria category
			category = RAZNarrationCategory.DIMENSION_CRITERIA;
			subCategory=hasTopBbottom?RAZNarrationSubCategory.DIMENSION_WITH_CRITERIA_WITH_TOPBOTTOM:RAZNarrationSubCategory.DIMENSION_WITH_CRITERIA;
			
		}else if(measures.length > 0 && dimensions.length > 0 && criteria.length > 0) {
			//measure dimension criteria category
			category = RAZNarrationCategory.MEASURE_DIMENSION_CRITERIA;
			subCategory=hasTopBbottom?RAZNarrationSubCategory.MEASURE_DIMENSION_CRITERIA_WITH_TOPBOTTOM:RAZNarrationSubCategory.MEASURE_DIMENSION_CRITERIA;
			
		} else if (measures.length == 0 && dimensions.length == 0 && criteria.length == 0 && isOnlyDateDimensionPresent) {
			category = RAZNarrationCategory.DIMENSION;
			subCategory=RAZNarrationSubCategory.DIMENSION_ACTUAL;
			
		}
		
		// Some branch must have set both values; for example, empty arrays with the flag false
		// leave category null, and toString then throws NullPointerException.
		catVsSubCat=new Pair<String,String>(category.toString(),subCategory.toString());
		
		return catVsSubCat;
		
		
	}
	
	/**
	 * Axis-label changes, a true correlation or a trend force MEASURE_ACTUAL whatever the function
	 * is. Otherwise a window function gives MEASURE_WITH_WINDOWFUNCTION, and ACTUAL or DIMENSION
	 * gives MEASURE_ACTUAL. Any other function gives MEASURE_WITH_FUNCTION, so the function must
	 * be non-null when reached.
	 */
	public static RAZNarrationSubCategory getMeasureSubCategory(IMeasure measure){
		
		Function function = measure.getFunction();
		WindowFunctionHolder windowFunction = measure.getWindowFunction();
		Boolean hasUpwardOrDownwardTrend = RAZNarrationTemplatesHandler.hasUpwardOrDownwardTrend(new IMeasure[]{measure});
		
		// A null correlation is treated as false because of the null check before equals.
		if (InsightColumnUtil.isAxisLabelModified(measure) || (measure.getCorrelation() != null && measure.getCorrelation().equals(true)) || hasUpwardOrDownwardTrend) {
			return RAZNarrationSubCategory.MEASURE_ACTUAL;
		} else {
			if (windowFunction != null) {
				return RAZNarrationSubCategory.MEASURE_WITH_WINDOWFUNCTION;
			} else if(function.equals(Function.ACTUAL) || function.equals(Function.DIMENSION)){
				return RAZNarrationSubCategory.MEASURE_ACTUAL;
			}else {
				return RAZNarrationSubCategory.MEASURE_WITH_FUNCTION;
			}
		}
	}
}
