/*
 * Computes the label for a narration about the periods of largest positive and largest negative
 * growth of a measure over time. The time-over-time data, measure and date dimension come in
 * through the constructor. The two time-frame names and their TimeFrameGrowth results are filled
 * in later through setters. getInsightGroup derives the narration label from which of those pairs
 * is set, so the setters must run before it for any label to be chosen.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.TimeFrameGrowth;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PercentageChangeRecentTimeFrameInsight extends DescriptiveID {
	
	/**
	 * Only stored and exposed by its getter; the label chosen below depends on the setter-filled
	 * fields instead.
	 */
	private TimeOverTimeGrowth timeOverTimeGrowth;
	private String positiveMaxGrowthTimeFrame;
	private TimeFrameGrowth positiveMaxTFGrowth;
	private String negativeMaxGrowthTimeFrame;
	private TimeFrameGrowth negativeMaxTFGrowth;
	private InsightMeasure measure;
	private InsightDimension dateDimension;
	
	public PercentageChangeRecentTimeFrameInsight(InsightMeasure measure, InsightDimension dateDimension,TimeOverTimeGrowth timeOverTimeGrowth, DescriptiveIOConf insightConfiguration, InsightMeta insightMeta) {
		super(insightMeta, insightConfiguration, false);
		this.timeOverTimeGrowth = timeOverTimeGrowth;
		this.measure = measure;
		this.dateDimension = dateDimension;
	}

	public TimeOverTimeGrowth getTimeOverTimeGrowth() {
		return timeOverTimeGrowth;
	}
	
	public InsightMeasure getMeasure() {
		return measure;
	}
	
	public InsightDimension getDateDimension(){
		return dateDimension;
	}

	public String getPositiveMaxGrowthTimeFrame() {
		return positiveMaxGrowthTimeFrame;
	}	

	public void setPositiveMaxGrowthTimeFrame(String positiveMaxGrowthTimeFrame) {
		this.positiveMaxGrowthTimeFrame = positiveMaxGrowthTimeFrame;
	}

	public TimeFrameGrowth getPositiveMaxTFGrowth() {
		return positiveMaxTFGrowth;
	}
	
	public void setPositiveMaxTFGrowth(TimeFrameGrowth positiveMaxTFGrowth) {
		this.positiveMaxTFGrowth = positiveMaxTFGrowth;
	}
	
	public String getNegativeMaxGrowthTimeFrame() {
		return negativeMaxGrowthTimeFrame;
	}

	public void setNegativeMaxGrowthTimeFrame(String negativeMaxGrowthTimeFrame) {
		this.negativeMaxGrowthTimeFrame = negativeMaxGrowthTimeFrame;
	}

	public TimeFrameGrowth getNegativeMaxTFGrowth() {
		return negativeMaxTFGrowth;
	}
	
	public void setNegativeMaxTFGrowth(TimeFrameGrowth negativeMaxTFGrowth) {
		this.negativeMaxTFGrowth = negativeMaxTFGrowth;
	}

	@Override
	public InsightGroup getInsightGroup() {
		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(measure, "DATE_INSIGHT_CATEGORY", "MEASURE_COMPARISION",(DescriptiveIOConf)getInsightsOverallConfiguration());
		try {
			    String insightSubcategory = null;
			    // A side counts only when both its frame name and its growth object are non-null.
			    // Both sides give the combined label, and a single side gives its own label, with
			    // positive checked before negative.
			    if (positiveMaxGrowthTimeFrame != null && positiveMaxTFGrowth != null && negativeMaxGrowthTimeFrame != null && negativeMaxTFGrowth != null){
			    	insightSubcategory = "INSIGHT_RECENT_TIME_FRAME_POSITIVE_NEGATIVE_GROWTH";
			    }
			    else if (positiveMaxGrowthTimeFrame != null && positiveMaxTFGrowth != null){
				    insightSubcategory = "INSIGHT_RECENT_TIME_FRAME_POSITIVE_GROWTH";
			    }
			    
			    else if (negativeMaxGrowthTimeFrame != null && negativeMaxTFGrowth != null){
				    insightSubcategory = "INSIGHT_RECENT_TIME_FRAME_NEGATIVE_GROWTH";
			    }
                // With neither side complete, insightSubcategory stays null and is passed to
                // setInsightLabel as null.
                insightGroup.setInsightLabel(insightSubcategory);
                insightGroup.setDisplayName("Percent Change - Recently");
		}
		catch (Exception e) {
			// Failures while labelling are logged at INFO, and the group, already built before the
			// try, is still returned.
			Logger.getLogger(PercentageChangeRecentTimeFrameInsight.class.getName()).log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}
		
		return insightGroup;
	}
}
