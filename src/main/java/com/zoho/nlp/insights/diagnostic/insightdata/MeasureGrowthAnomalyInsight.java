/*
 * Records a measure growth anomaly between two dates. Alongside the measure, date dimension,
 * key-influencer and growth strings that GrowthAnomalyInsight also carries, it holds the previous
 * date and an absolute difference, but no impact percentage. Values arrive preformatted as strings
 * and are only stored and returned. getInsightGroup passes the key-influencer value as the key to
 * a new InsightsNarrationEngine, as GrowthAnomalyInsight does.
 */
package com.zoho.nlp.insights.diagnostic.insightdata;

import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

public class MeasureGrowthAnomalyInsight extends DiagnosticID {
	public InsightMeasure getMeasure() {
        return measure;
    }
    
    public InsightDimension getTargetDateDimension() {
        return targetDateDimension;
    }
    
    public String getTargetDate() {
        return targetDate;
    }

    public String getKeyInfValue() {
        return keyInfValue;
    }

    public String getTargetYearGrowth() {
        return targetYearGrowth;
    }

    public String getAverageGrowthOverYears() {
        return averageGrowthOverYears;
    }

    public InsightDimension getKeyInfDimension() {
        return keyInfDimension;
    }

    public String getMeasValForTargetDate() {
        return measValForTargetDate;
    }

    public String getMeasValForPrevDate() {
        return measValForPrevDate;
    }

    public String getPrevDate() {
        return prevDate;
    }
    
    public String getAbsDiff() {
        return absDiff;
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
    private final String prevDate;
    private final String keyInfValue;
    private final String measValForTargetDate;
    private final String measValForPrevDate;
    private final String absDiff;
    
	/**
	 * Positional arguments map as follows: the third becomes keyInfDimension, the seventh absDiff,
	 * the ninth and tenth targetDate and prevDate, and the eleventh, anomalyValue, becomes
	 * keyInfValue. With eight String parameters in a row, swapping two of them still compiles.
	 */
	public MeasureGrowthAnomalyInsight(InsightMeasure measure, InsightDimension targetDateDimension,
			InsightDimension anomalyDimension, String targetYearGrowth, String measValForTargetDate, String measValForPrevDate,
			String absDiff, String averageGrowthOverYears, String targetDate, String prevDate,
			String anomalyValue,DiagnosticIOConf insightsOverallConfiguration) {
		
		super(insightsOverallConfiguration);
		this.measure=measure;
		this.targetDateDimension=targetDateDimension;
		this.targetDate=targetDate;
		this.prevDate=prevDate;
		this.keyInfValue=anomalyValue;
		this.targetYearGrowth=targetYearGrowth;
		this.averageGrowthOverYears=averageGrowthOverYears;
		this.measValForTargetDate=measValForTargetDate;
		this.measValForPrevDate=measValForPrevDate;
		this.keyInfDimension=anomalyDimension;
		this.absDiff=absDiff;
	}

	/**
	 * keyInfValue is the group key here and is passed to getKeyInfGroup exactly as the constructor
	 * received it.
	 */
	@Override
	public InsightGroup getInsightGroup() {
		return new InsightsNarrationEngine().getKeyInfGroup(measure, "KEY_INFLUENCER_INSIGHT_CATEGORY",
				"MEASURE_COMPARISION",keyInfValue, (DiagnosticIOConf) getInsightsOverallConfiguration());
	}
    
    
}
