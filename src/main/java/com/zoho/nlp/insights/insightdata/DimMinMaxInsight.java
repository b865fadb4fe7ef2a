/*
 * Holds a category peak/valley result for a measure across one dimension and maps it to a
 * single-dimension min/max insight group. getInsightGroup gets the group for the measure from
 * InsightsNarrationEngine.getMeasureInsightGroup2, then sets a fixed label and display name. The
 * peak/valley result and the measure can be replaced through their setters after construction, but
 * the dimension cannot.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DimMinMaxInsight extends DescriptiveID {

	// Logger variable
	private static final Logger LOGGER = Logger.getLogger(DimMinMaxInsight.class.getName());
	
	private CategoryPeakValley peakValley;
	private InsightMeasure measure;
	private InsightDimension dimension;
	

	public DimMinMaxInsight(InsightMeasure measure,InsightDimension dimension,CategoryPeakValley peakValley,DescriptiveIOConf insightsOverallConfiguration,InsightMeta insightMeta){
		
		// The one-argument parent constructor is used here, so the inherited getInsightMeta
		// returns null for this insight.
		super(insightsOverallConfiguration);
		this.peakValley = peakValley;
		this.measure = measure;
		this.dimension = dimension;
	}
	


	@Override
	public InsightGroup getInsightGroup() {
		
		// derive them from single dimension insight group contents
			
				InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(measure,"SINGLE_DIMENSION_INSIGHT_CATEGORY","MINMAX",(DescriptiveIOConf)getInsightsOverallConfiguration());
				// A failure while setting the label or name is logged at INFO, and the group is
				// returned as the engine built it.
				try{

					insightGroup.setInsightLabel("DIM_MIN_MAX");
			  	    insightGroup.setDisplayName("Min Max");
				}
				catch(Exception e){
			       LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
				}
					return insightGroup;
		
	}
	
	public CategoryPeakValley getPeakValley() {
		return peakValley;
	}


	public void setPeakValley(CategoryPeakValley peakValley) {
		this.peakValley = peakValley;
	}


	public InsightMeasure getMeasure() {
		return measure;
	}


	public InsightDimension getDimension() {
		return dimension;
	}




	public void setMeasure(InsightMeasure measure) {
		this.measure = measure;
	}




}
