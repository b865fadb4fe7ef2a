/*
 * Records how one focused value of a dimension contributes to a measure within one value of a
 * driving dimension, together with its overall contribution. Both contributions are kept as string
 * pairs exactly as passed in, and nothing here parses or checks them. getInsightGroup asks
 * InsightsNarrationEngine for an explain-data group keyed on the measure alone, so the dimensions
 * and values do not change which group comes back.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

public class DrivingColumnContributionInsight extends DescriptiveID {

	private CategoryConcentration categoryConcentration;
	private final InsightMeasure measure;
	private final InsightDimension focusedValueDimension;
	private final InsightDimension drivingValueDimension;
	private final String focusedValue;
	private final String drivingColumnValue;
	private final  ComputationPair<String, String> focusedValueContribution;
	private final  ComputationPair<String, String> focusedValueOverallContribution;
	

	
	/**
	 * The argument order differs from the field order: the driving dimension comes before the
	 * focused dimension, and the driving value comes before the focused value. Swapping the two
	 * dimension arguments or the two String arguments still compiles but mixes up their roles.
	 */
	public DrivingColumnContributionInsight(InsightMeasure measure,InsightDimension drivingValueDimension, InsightDimension focusedValueDimension,ComputationPair<String, String> focusedValueContribution,ComputationPair<String, String> focusedValueOverallContribution,String drivingColumnValue,String focusedValue,DescriptiveIOConf insightsOverallConfiguration){
		
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.drivingValueDimension = drivingValueDimension;
		this.focusedValue = focusedValue;
		this.focusedValueDimension = focusedValueDimension;
		this.drivingColumnValue = drivingColumnValue;
		this.focusedValueOverallContribution = focusedValueOverallContribution;
		this.focusedValueContribution = focusedValueContribution;
	}
	


	
	
	

	public CategoryConcentration getCategoryConcentration() {
		return categoryConcentration;
	}





	public InsightMeasure getMeasure() {
		return measure;
	}




	public InsightDimension getDrivingValueDimension() {
		return drivingValueDimension;
	}
	
	public InsightDimension getFocusedValueDimension() {
		return focusedValueDimension;
	}




	public String getFocusedValue() {
		return focusedValue;
	}




	public String getDrivingColumnValue() {
		return drivingColumnValue;
	}




	public ComputationPair<String, String> getFocusedValueContribution() {
		return focusedValueContribution;
	}




	public ComputationPair<String, String> getFocusedValueOverallContribution() {
		return focusedValueOverallContribution;
	}




	@Override
	public InsightGroup getInsightGroup() {
		
				// A new engine is built on each call, and the cast expects the configuration given
				// to the constructor to be a DescriptiveIOConf.
				return new InsightsNarrationEngine().getMeasureInsightGroup2(measure,"EXPLAINDATA_INSIGHT_CATEGORY","MINMAX",(DescriptiveIOConf)getInsightsOverallConfiguration());
		
	}

}
