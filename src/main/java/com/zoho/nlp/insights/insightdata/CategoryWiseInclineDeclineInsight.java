package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Descriptive insight that reports each category's largest rises and falls over dates, both as
 * absolute value and as percentage.
 */
public class CategoryWiseInclineDeclineInsight extends DescriptiveID {

	/* Logger Information */
	private static final Logger LOGGER = Logger.getLogger(CategoryWiseInclineDeclineInsight.class.getName());

	/* The value of Largest Positive Value Change */
	private Numeric largetstPositiveValChg;

	/* Array of Dates when the Largest Positive Value Change has happened */
	private String[] largestPositiveValChgDates;

	/* Growth of each category over the dates */
	private CategoryGrowth growthByCategoryDate;

	/* InsightMeasure object or the measure column in the user query */
	private InsightMeasure insightMeasure;

	/* InsightDimension object of Non-Date Dimension */
	private InsightDimension nonDateDimension;

	/* InsightDimension object of Date Dimension */
	private InsightDimension dateDimension;

	/* Function instance Example: when measure column grouped by year */
	private Function function;
	
	/* The value of Largest Negative Percentage Change */
	private Double largestNegativePctChg;
	
	/* Array of Dates when the Largest Negative Percentage Change has happened */
	private String[] largetNegativePctChgDates;

	/* The value of Largest Negative Value Change */
	private Numeric largetstNegativeValChg;

	/* Array of Dates when the Largest Negative Value Change has happened */
	private String[] largestNegativeValChgDates;

	/* The value of Largest Positive Percentage Change */
	private Double largestPositivePctChg;

	/* Array of Dates when the Largest Positive Percentage Change has happened */
	private String[] largetPositivePctChgDates;
	
	/**
	 * Previous-date arrays line up with the matching change-date arrays and hold the date each
	 * change is measured from.
	 */
	private String[] largestPositivePctChgPrevDates;
	private String[] largestPositiveValChgPrevDates;
	private String[] largestNegativePctChgPrevDates;
	private String[] largestNegativeValChgPrevDates;

	/**
	 * Not set by the constructor. setInsightType must be called before getInsightGroup, or the
	 * branches that read it throw.
	 */
	private InclineDeclineInsightType insightType;

	/**
	 * Chooses between the absolute-value and the percentage wording when the value and percentage
	 * extremes fall on different dates.
	 */
	public enum InclineDeclineInsightType {
		ABS_INSIGHT,
		PCT_INSIGHT
	}
	
	public CategoryWiseInclineDeclineInsight(DescriptiveIOConf insightsOverallConfiguration,
			CategoryGrowth growthByCategoryDate, InsightMeasure insightMeasure, InsightDimension nonDateDimension,
			InsightDimension dateDimension, Double largestNegativePctChg, String[] largetNegativePctChgDates,
			Numeric largetstNegativeValChg, String[] largestNegativeValChgDates, Double largestPositivePctChg,
			String[] largetPositivePctChgDates, Numeric largetstPositiveValChg, String[] largestPositiveValChgDates,
			String[] largestPositiveValChgPrevDates, String[] largestPositivePctChgPrevDates, String[] largestNegativeValChgPrevDates, 
			String[] largestNegativePctChgPrevDates) {
		
		super(insightsOverallConfiguration);
		this.growthByCategoryDate = growthByCategoryDate;
		this.insightMeasure = insightMeasure;
		this.nonDateDimension = nonDateDimension;
		this.dateDimension = dateDimension;
		this.largestNegativePctChg = largestNegativePctChg;
		this.largetNegativePctChgDates = largetNegativePctChgDates;
		this.largetstNegativeValChg = largetstNegativeValChg;
		this.largestNegativeValChgDates = largestNegativeValChgDates;
		this.largestPositivePctChg = largestPositivePctChg;
		this.largetPositivePctChgDates = largetPositivePctChgDates;
		this.largetstPositiveValChg = largetstPositiveValChg;
		this.largestPositiveValChgDates = largestPositiveValChgDates;
		this.largestPositiveValChgPrevDates = largestPositiveValChgPrevDates;
		this.largestPositivePctChgPrevDates = largestPositivePctChgPrevDates;
		this.largestNegativeValChgPrevDates = largestNegativeValChgPrevDates;
		this.largestNegativePctChgPrevDates = largestNegativePctChgPrevDates;
	}

	/*
	 * Returns the growth of each category over the dates
	 */	
	public CategoryGrowth getGrowthByCategoryDate() {
		return growthByCategoryDate;
	}


	/*
	 * Returns the Non-Date InsightDimension object or the dimension column in the user query
	 */
	public InsightDimension getNonDateDimension() {
		return nonDateDimension;
	}

	/*
	 * Returns the Date InsightDimension object column in the user query
	 */
	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	/*
	 * Returns the Measure InsightMeasure object or the measure column in the user query
	 */
	public InsightMeasure getInsightMeasure() {
		return insightMeasure;
	}

	/*
	 * Returns the function which is applied (if any)
	 */
	public Function getFunction() {
		return function;
	}

	public void setFunction(Function function) {
		this.function = function;
	}
	
	/*
	 * Returns the largest negative percentage change in a category
	 */
	public Double getLargestNegativePctChg() {
		return largestNegativePctChg;
	}
	
	/*
	 * Returns the dates at which the largest negative percentage change happened in a category
	 */
	public String[] getLargetNegativePctChgDates() {
		return largetNegativePctChgDates;
	}
	
	/*
	 * Returns the largest negative value change in a category
	 */
	public Numeric getLargetstNegativeValChg() {
		return largetstNegativeValChg;
	}
	
	/*
	 * Returns the dates at which the largest negative value change happened in a category
	 */
	public String[] getLargestNegativeValChgDates() {
		return largestNegativeValChgDates;
	}
	
	/*
	 * Returns the largest positive percentage change in a category
	 */
	public Double getLargestPositivePctChg() {
		return largestPositivePctChg;
	}

	/*
	 * Returns the dates at which the largest positive percentage change happened in a category
	 */
	public String[] getLargetPositivePctChgDates() {
		return largetPositivePctChgDates;
	}

	/*
	 * Returns the largest positive value change in a category
	 */
	public Numeric getLargetstPositiveValChg() {
		return largetstPositiveValChg;
	}

	/*
	 * Returns the dates at which the largest positive value change in a category
	 */
	public String[] getLargestPositiveValChgDates() {
		return largestPositiveValChgDates;
	}

	/*
	 * Returns the previous dates of the largest positive value changed dates
	 */
	public String[] getLargestPositiveValChgPrevDates() {
		return largestPositiveValChgPrevDates;
	}

	public String[] getLargestPositivePctChgPrevDates() {
		return largestPositivePctChgPrevDates;
	}

	public String[] getLargestNegativeValChgPrevDates() {
		return largestNegativeValChgPrevDates;
	}

	public String[] getLargestNegativePctChgPrevDates() {
		return largestNegativePctChgPrevDates;
	}

	public InclineDeclineInsightType getInsightType() {
		return insightType;
	}

	public void setInsightType(InclineDeclineInsightType insightType) {
		this.insightType = insightType;
	}

	/*	
	 * Returns insight group
	 */
	@Override
	public InsightGroup getInsightGroup() {
		/* 
		 * Invoking getMeasureInsightGroup2() method which returns the InsightGroup 
		 * object of the measure for the incline/decline criteria 
		 */
		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(this.insightMeasure,
				"CRITERIA_INSIGHT_CATEGORY", "INCLINE_DECLINE",(DescriptiveIOConf) this.getInsightsOverallConfiguration());

		try {
			// A rise only counts when it exceeds 10.0; for example, 10.0 itself is ignored.
			if (this.largestPositivePctChg != null && this.largestPositivePctChg > 10.0) {
				// Arrays.equals compares element by element and treats two null arrays as equal.
				if (Arrays.equals(this.largestPositiveValChgDates, this.largetPositivePctChgDates)) {
					/* 
					 * Executed for the category where the date on which the Largest Positive Value Change has happened 
					 * is the same date on which the Largest Positive Percentage Change has happened 
					 */
					insightGroup.setInsightLabel("INSIGHT_DATE_GROWTH_CASE1_SC");
				} else {
					/*
					 * Executed for the category where the date on which the Largest Positive Value Change has happened 
					 * is the different than the date on which the Largest Positive Percentage Change has happened 
					 */
					if (this.insightType.equals(InclineDeclineInsightType.ABS_INSIGHT)) {
						insightGroup.setInsightLabel("INSIGHT_DATE_GROWTH_CASE5_1_SC");
					} 
					if (this.insightType.equals(InclineDeclineInsightType.PCT_INSIGHT)) {
						insightGroup.setInsightLabel("INSIGHT_DATE_GROWTH_CASE5_2_SC");
					} 
				}
			}
			
			// This check runs after the positive one, so when both a large rise and a large fall
			// exist, the negative label overwrites the positive label.
			if (this.largestNegativePctChg != null && this.largestNegativePctChg < -10.0) {
				if (Arrays.equals(this.largestNegativeValChgDates, this.largetNegativePctChgDates)) {
					/* 
					 * Executed for the category where the date on which the Largest Negative Value Change has happened 
					 * is the same date on which the Largest Negative Percentage Change has happened 
					 */
					insightGroup.setInsightLabel("INSIGHT_DATE_GROWTH_CASE2_SC");
				} else {
					/*
					 * Executed for the category where the date on which the Largest Negative Value Change has happened 
					 * is the different than the date on which the Largest Negative Percentage Change has happened 
					 */
					if (this.insightType.equals(InclineDeclineInsightType.ABS_INSIGHT)) {
						insightGroup.setInsightLabel("INSIGHT_DATE_GROWTH_CASE6_1_SC");
					} 
					if (this.insightType.equals(InclineDeclineInsightType.PCT_INSIGHT)) {
						insightGroup.setInsightLabel("INSIGHT_DATE_GROWTH_CASE6_2_SC");
					} 
				}
			}
			
			insightGroup.setDisplayName("Incline Decline");
		}catch(Exception e){
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}

		return insightGroup;
	}
}
