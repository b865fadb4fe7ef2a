/*
 * Holds one measure, one dimension and their correlation result as a descriptive insight, and
 * turns them into an insight group for narration. getInsightGroup asks the narration engine for
 * the measure's correlation group under the criteria category. It then labels that group with a
 * subcategory chosen from the band the correlation value falls in.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.correlation.CorrelatedEntity;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class CategoryCorrelationInsight extends DescriptiveID {
	
	private static final Logger LOGGER = Logger.getLogger(CategoryCorrelationInsight.class.getName());
	
	
	/* corresponding CorrelatedEntity */
	private CorrelatedEntity correlatedEntity;
	
	/* corresponding InsightMeasure */
	private InsightMeasure insightMeasure; 
	
	/* corresponding InsightDimension */
	private InsightDimension insightDimension;
	
	
	/* constructor */
	public CategoryCorrelationInsight(InsightMeasure insightMeasure,InsightDimension insightDimension,
			CorrelatedEntity correlatedEntity, DescriptiveIOConf insightsOverallConfiguration) {
		// The configuration goes to the parent, and getInsightGroup later reads it back and casts
		// it to DescriptiveIOConf.
		super(insightsOverallConfiguration);
		this.correlatedEntity=correlatedEntity;
		this.insightMeasure=insightMeasure;
		this.insightDimension=insightDimension;
	}

	/* corresponding CorrelatedEntity */
	public CorrelatedEntity getCorrelatedEntity() {
		return correlatedEntity;
	}

	/* corresponding InsightMeasure */
	public InsightMeasure getInsightMeasure() {
		return insightMeasure;
	}

	/* corresponding InsightDimension */
	public InsightDimension getInsightDimension() {
		return insightDimension;
	}

	/* return the corresponding InsightGroup of the CategoryCorrelationInsight object */

	@Override
	public InsightGroup getInsightGroup() {
		
		// A new narration engine is created on each call, and nothing is cached between calls.
		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(
				insightMeasure, "CRITERIA_INSIGHT_CATEGORY", "CORRELATION",
				(DescriptiveIOConf) this.getInsightsOverallConfiguration());
		// Stays null when the value lies strictly between -0.4 and 0.4, for example 0.3, and that
		// null is still passed to setInsightLabel.
		String insightSubCategory = null;
		Double correlationVal = this.correlatedEntity.getCorrelation();
		// Positive bands are 0.4 up to 0.6 (case 1), 0.6 up to 0.8 (case 2) and 0.8 or above (case 3).
		// Negative bands mirror these as cases 4 to 6.
		if (correlationVal >= 0.4 && correlationVal < 0.6) {
			// Example: 0.45 matches here, while exactly 0.6 falls to case 2 because each upper
			// bound is exclusive.
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE1_SC";
		} else if (correlationVal >= 0.6 && correlationVal < 0.8) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE2_SC";
		} else if (correlationVal >= 0.8) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE3_SC";
		} else if (correlationVal <= -0.4 && correlationVal > -0.6) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE4_SC";
		} else if (correlationVal <= -0.6 && correlationVal > -0.8) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE5_SC";
		} else if (correlationVal <= -0.8) {
			insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE6_SC";
		}

		insightGroup.setInsightLabel(insightSubCategory);
		return insightGroup;
	}
	
	
}
