/*
 * Holds the largest single-step rises and falls of a measure over a date dimension, both as
 * percentages with their dates and as absolute values with theirs, together with the growth
 * result. The function and the data points are filled in by setters after construction.
 * getInsightGroup takes the criteria-category incline-decline group from the narration engine and
 * then relabels it from the percentage extremes, so the final label depends on the stored values.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Growth;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LargestSingleInclineDeclineInsight extends DescriptiveID{
	private static final Logger LOGGER = Logger.getLogger(LargestSingleInclineDeclineInsight.class.getName());
	private InsightMeasure insightMeasure;
	private InsightDimension dateDimension;
	private InsightDimension nonDateDimension;
	private Growth growth;
	private Function function;
	/**
	 * These extreme-value fields are package-private, so other classes in this package can read or
	 * replace them without going through the getters.
	 */
	Double largestNegativePctChg;
	/**
	 * Each dates array belongs to the value declared just above it; the arrays are stored and
	 * returned without copying.
	 */
	String[] largetNegativePctChgDates ;
	Numeric largetstNegativeValChg;
	String[] largestNegativeValChgDates ;
	Double largestPositivePctChg;
	String[] largetPositivePctChgDates ;
	Numeric largetstPositiveValChg;
	String[] largestPositiveValChgDates;
	/**
	 * Null until setDataPoints is called, because the constructor does not take it.
	 */
	private List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints;

	public LargestSingleInclineDeclineInsight(DescriptiveIOConf insightsOverallConfiguration, Growth growth, InsightDimension dateDimension, InsightDimension nonDateDimension,InsightMeasure insightMeasure,Double largestNegativePctChg,String[] largetNegativePctChgDates, Numeric largetstNegativeValChg, String[] largestNegativeValChgDates, Double largestPositivePctChg, String[] largetPositivePctChgDates,Numeric largetstPositiveValChg,String[] largestPositiveValChgDates) {
		super(insightsOverallConfiguration);
		this.growth = growth;
		this.insightMeasure = insightMeasure;
		this.dateDimension = dateDimension;
		this.nonDateDimension=nonDateDimension;
		this.largestNegativePctChg = largestNegativePctChg;
		this.largetNegativePctChgDates = largetNegativePctChgDates;
		this.largetstNegativeValChg = largetstNegativeValChg;
		this.largestNegativeValChgDates = largestNegativeValChgDates;
		this.largestPositivePctChg = largestPositivePctChg;
		this.largetPositivePctChgDates = largetPositivePctChgDates;
		this.largetstPositiveValChg = largetstPositiveValChg;
		this.largestPositiveValChgDates = largestPositiveValChgDates;
	}
	public List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> getDataPoints() {
		return dataPoints;
	}
	public void setDataPoints(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints) {
		this.dataPoints = dataPoints;
	}
	public InsightDimension getNonDateDimension() {
		return nonDateDimension ;
	}
	public Growth getGrowth() {
		return growth;
	}

	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	public InsightMeasure getInsightMeasure() {
		return insightMeasure;
	}
	public Function getFunction() {
		return function;
	}

	public void setFunction(Function function) {
		this.function = function;
	}
	public Double getLargestNegativePctChg() {
		return largestNegativePctChg;
	}
	public String[] getLargetNegativePctChgDates() {
		return largetNegativePctChgDates;
	}
	public Numeric getLargetstNegativeValChg() {
		return largetstNegativeValChg;
	}
	public String[] getLargestNegativeValChgDates() {
		return largestNegativeValChgDates;
	}
	public Double getLargestPositivePctChg() {
		return largestPositivePctChg;
	}
	public String[] getLargetPositivePctChgDates() {
		return largetPositivePctChgDates;
	}
	public Numeric getLargetstPositiveValChg() {
		return largetstPositiveValChg;
	}
	public String[] getLargestPositiveValChgDates() {
		return largestPositiveValChgDates;
	}
	@Override
	public InsightGroup getInsightGroup() {
		InsightGroup insightGroup = new InsightsNarrationEngine().
				getMeasureInsightGroup2(insightMeasure , "CRITERIA_INSIGHT_CATEGORY" , "INCLINE_DECLINE" , 
						(DescriptiveIOConf) getInsightsOverallConfiguration() );
		try {
		
			// The null check comes first so the Double is never unboxed when absent. Only a rise
			// strictly above 10 switches the label: 10.0 leaves the label the engine gave, while
			// 10.5 sets the case-7 label.
			if(largestPositivePctChg != null  &&  largestPositivePctChg>10) {
				insightGroup.setInsightLabel("INSIGHT_DATE_GROWTH_CASE7_SC");
			}
			// This check runs after the positive one and overwrites its label. With a rise of 15
			// and a fall of -12, the group ends with the case-8 label; a fall of exactly -10
			// changes nothing.
			if(largestNegativePctChg !=null && largestNegativePctChg<-10) {
				insightGroup.setInsightLabel("INSIGHT_DATE_GROWTH_CASE8_SC");
			}
			insightGroup.setDisplayName("Incline Decline");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information." , e);
		}
		return insightGroup;
	}
}
