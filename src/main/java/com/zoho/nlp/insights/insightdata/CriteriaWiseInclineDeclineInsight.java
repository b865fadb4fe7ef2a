/*
 * Wraps a per-category growth result for one criteria value and turns it into an insight group
 * labelled by the size of that value's largest rise and largest fall. getInsightGroup gets the
 * criteria group from InsightsNarrationEngine, looks the criteria value up in the CategoryGrowth's
 * largest positive and largest negative percent-change maps, and compares each change with ±10 to
 * choose a label. startDate and endDate read the first and last rows of the growth's first data
 * series. function stays null until setFunction is called.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CriteriaWiseInclineDeclineInsight extends DescriptiveID {
	
	private  static final Logger LOGGER = Logger.getLogger(CriteriaWiseInclineDeclineInsight.class.getName());

	
	private CategoryGrowth growthByCategoryDate;
	private InsightMeasure measure;
	private InsightDimension nonDateDimension;
	private InsightDimension dateDimension;
	private String criteriaValue;
	private Function function;
	
	
	public CriteriaWiseInclineDeclineInsight(InsightMeta insightMeta,InsightMeasure measure,InsightDimension nonDateDimension,InsightDimension dateDimension,String criteriaValue,CategoryGrowth growthByCategoryDate,DescriptiveIOConf insightsOverallConfiguration){
		// Passing true makes getDiagnosableStatus return true for this insight.
		super(insightMeta,insightsOverallConfiguration,true);
		this.growthByCategoryDate = growthByCategoryDate;
		this.measure = measure;
		this.nonDateDimension=nonDateDimension;
		this.dateDimension = dateDimension;

		this.criteriaValue=criteriaValue;
	}

	public CategoryGrowth getGrowthByCategoryDate() {
		return growthByCategoryDate;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getNonDateDimension() {
		return nonDateDimension;
	}

	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	public String getCriteriaValue() {
		return criteriaValue;
	}

	public Function getFunction() {
		return function;
	}

	public void setFunction(Function function) {
		this.function = function;
	}

	public InsightGroup getInsightGroup(){
		InsightGroup insightGroup = new InsightsNarrationEngine().getCriteriaInsightGroup2(criteriaValue,((DescriptiveIOConf)this.getInsightsOverallConfiguration()).getSortedCategoryValues(),measure,nonDateDimension,this.getInsightMeta(),"CRITERIA_INSIGHT_CATEGORY","INCLINE_DECLINE",(DescriptiveIOConf)this.getInsightsOverallConfiguration());
		try{
		// The display name is set before the lookups, so even the early return below hands back a
		// named group.
		insightGroup.setDisplayName("Incline Decline"); 
		
		// Each entry is keyed by category value, and the code treats its pair as (percent change,
		// date string).
		Map<String, ComputationPair<Double,String>> largetstPositiveChangePctCatMap = growthByCategoryDate.getLargestPostiveChangePctCatMap();
		Map<String, ComputationPair<Double,String>> largetstNegativeChangePctCatMap = growthByCategoryDate.getLargestNegativeChangePctCatMap();

		ComputationPair<Double,String> postiveLargestPctChg = null;
		ComputationPair<Double,String> negativeLargestPctChg = null;
		
		if(largetstPositiveChangePctCatMap.containsKey(criteriaValue)){
			postiveLargestPctChg = largetstPositiveChangePctCatMap.get(criteriaValue);
		}
		
		if(largetstNegativeChangePctCatMap.containsKey(criteriaValue)){
			negativeLargestPctChg = largetstNegativeChangePctCatMap.get(criteriaValue);
		}
		
		// If the criteria value is missing from either map, the group is returned with no insight
		// label set.
		if(postiveLargestPctChg == null || negativeLargestPctChg == null){
			return insightGroup;
		} 
	
		
		Double posLargestPctChg = postiveLargestPctChg.getFirst();
		String posLargestPctChgDate = postiveLargestPctChg.getSecond();
		
		Double negLargetstPctChg = negativeLargestPctChg.getFirst();
		String negLargetstPctChgDate = negativeLargestPctChg.getSecond();
		
		String insightSubCategory = null;
		
		// A null change or null date in either pair also leaves the label null.
		if(posLargestPctChg != null && posLargestPctChgDate != null && negLargetstPctChg != null &&  negLargetstPctChgDate != null ){
			// Both thresholds are strict, so a change of exactly -10 or exactly 10 does not count.
			// For example, -15 with 12 gives CASE1, -15 with 8 gives CASE2, -5 with 12 gives
			// CASE3, and -5 with 8 leaves the label null.
			if(negLargetstPctChg < -10){
				if(posLargestPctChg > 10){
					insightSubCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_SC";
				}else{
					insightSubCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_SC";
				}
			}else{
				if(posLargestPctChg > 10){
					insightSubCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE3_SC";
				}
			}
		}

			
	// This line runs even when no case matched, so a null label can be written onto the group.
	insightGroup.setInsightLabel(insightSubCategory);
	}
	catch(Exception e){
		// A null map or a null growth result lands here as an exception, and the group is still
		// returned without a label.
		LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
	}
		return insightGroup;
	}

	public String startDate(){
		// This is the same path as in the trend insight: the first pair, its first series, and
		// column 0 of the first row. Any empty list throws IndexOutOfBoundsException.
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = growthByCategoryDate.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		return String.valueOf(modifiedDataPointsPair.get(0)[0]);
	}

	public String endDate(){
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = growthByCategoryDate.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		// The end is column 0 of the last row of that same series.
		return String.valueOf(modifiedDataPointsPair.get(modifiedDataPointsPair.size() - 1)[0]);
	}
}
