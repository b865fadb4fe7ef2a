/*
 * Records a growth anomaly on a date: the measure, the date dimension and target date, the
 * key-influencer dimension and value, the target-year and average growth, the measure values for
 * the target and previous dates, and an impact percentage. Every number arrives already formatted
 * as a string, so the object does no arithmetic. getInsightGroup asks a new
 * InsightsNarrationEngine for a key-influencer group and passes the key-influencer value as the
 * key.
 */
package com.zoho.nlp.insights.diagnostic.insightdata;

import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

public class GrowthAnomalyInsight extends DiagnosticID {
	public InsightMeasure getMeasure() {
        return measure;
    }
    
    public InsightDimension getTargetDateDimension() {
        return targetDateDimension;
    }
    
    public InsightDimension getKeyInfDimension() {
        return keyInfDimension;
    }
    public String getTargetDate() {
        return targetDate;
    }

    public String getKeyInfValue() {
        return keyInfValue;
    }

    public String getImpactPercentage() {
        return impactPercentage;
    }

    public String getTargetYearGrowth() {
        return targetYearGrowth;
    }

    public String getAverageGrowthOverYears() {
        return averageGrowthOverYears;
    }

    public String getMeasValForTargetDate() {
        return measValForTargetDate;
    }

    public String getMeasValForPrevDate() {
        return measValForPrevDate;
    }
    
    /**
     * Every field is final and assigned once in the constructor, and none has a setter.
     */
    private final InsightMeasure measure;
    private final InsightDimension targetDateDimension;
    private final InsightDimension keyInfDimension;
    private final String targetYearGrowth;
    private final String averageGrowthOverYears;
    private final String targetDate;
    private final String keyInfValue;
    private final String impactPercentage;
    private final String measValForTargetDate;
    private final String measValForPrevDate;
    
	/**
	 * Argument order differs from field order: the third argument becomes keyInfDimension and the
	 * tenth, anomalyValue, becomes keyInfValue, which getInsightGroup uses as its key. With seven
	 * String parameters in a row, swapping two of them still compiles.
	 */
	public GrowthAnomalyInsight(InsightMeasure measure, InsightDimension targetDateDimension,
			InsightDimension anomalyDimension, String targetYearGrowth, String measValForTargetDate, String measValForPrevDate,
			String averageGrowthOverYears,String impactPercentage, String targetDate, String anomalyValue,
			DiagnosticIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.measure=measure;
		this.targetDateDimension=targetDateDimension;
		this.keyInfDimension=anomalyDimension;
		this.impactPercentage=impactPercentage;
		this.targetDate=targetDate;
		this.keyInfValue=anomalyValue;
		this.targetYearGrowth=targetYearGrowth;
		this.averageGrowthOverYears=averageGrowthOverYears;
		this.measValForTargetDate=measValForTargetDate;
		this.measValForPrevDate=measValForPrevDate;
	}

	/**
	 * keyInfValue fills the slot that DiagnosticAverageInsight fills with its group name, and the
	 * stored configuration must be a DiagnosticIOConf for the cast.
	 */
	@Override
	public InsightGroup getInsightGroup() {
		return new InsightsNarrationEngine().getKeyInfGroup(measure, "KEY_INFLUENCER_INSIGHT_CATEGORY",
				"MEASURE_COMPARISION",keyInfValue, (DiagnosticIOConf) getInsightsOverallConfiguration());
	}
    
    
}
