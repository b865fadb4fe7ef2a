/*
 * Records a focused value's growth within one value of a driving dimension and its overall growth,
 * both as plain doubles, together with the measure and both dimensions. The constructor sets every
 * final field, and the getters only return them. getInsightGroup asks InsightsNarrationEngine for
 * a key-influencer group built from the measure and the driving column value.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

public class DrivingColumnGrowthInsight extends DescriptiveID {

	private CategoryConcentration categoryConcentration;
	private final InsightMeasure measure;
	private final InsightDimension focusedValueDimension;
	private final InsightDimension drivingValueDimension;
	private final String focusedValue;
	private final String drivingColumnValue;
	private final double focusedValueGrowth;
	private final double focusedValueOverallGrowth;
	

	
	/**
	 * The argument order is the same as in the contribution insight: the driving dimension before
	 * the focused dimension, the growth before the overall growth, and the driving value before
	 * the focused value.
	 */
	public DrivingColumnGrowthInsight(InsightMeasure measure,InsightDimension drivingValueDimension, InsightDimension focusedValueDimension,double focusedValueGrowth,double focusedValueOverallGrowth,String drivingColumnValue,String focusedValue,DescriptiveIOConf insightsOverallConfiguration){
		
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.drivingValueDimension = drivingValueDimension;
		this.focusedValue = focusedValue;
		this.focusedValueDimension = focusedValueDimension;
		this.drivingColumnValue = drivingColumnValue;
		this.focusedValueOverallGrowth = focusedValueOverallGrowth;
		this.focusedValueGrowth = focusedValueGrowth;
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




	public double getFocusedValueGrowth() {
		return focusedValueGrowth;
	}




	public double getFocusedValueOverallGrowth() {
		return focusedValueOverallGrowth;
	}




	@Override
	public InsightGroup getInsightGroup() {
		
				// The configuration is cast to DiagnosticIOConf rather than DescriptiveIOConf, so
				// the object given to the constructor must also be a DiagnosticIOConf. Otherwise a
				// ClassCastException escapes, because nothing here catches it.
				return new InsightsNarrationEngine().getKeyInfGroup(measure,"KEY_INFLUENCER_INSIGHT_CATEGORY","MEASURE_COMPARISION",drivingColumnValue,(DiagnosticIOConf)getInsightsOverallConfiguration());
		
	}

	

}
