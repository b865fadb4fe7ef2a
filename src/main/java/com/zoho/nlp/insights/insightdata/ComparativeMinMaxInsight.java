/*
 * Carries the inputs of a descriptive min/max comparison for one measure across a date dimension
 * and a non-date dimension. These inputs are the per-category peak/valley result, a separately
 * focused peak/valley with its criteria, the date function, and the storage properties and meta.
 * All state is set once in the constructor and read through getters. getInsightGroup turns the
 * measure into a group under fixed category and type keys, using the DescriptiveIOConf the
 * constructor received.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.PeakValley;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

public class ComparativeMinMaxInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(ComparativeMinMaxInsight.class.getName());

	private InsightMeasure insightMeasure;
	private InsightDimension dateDimension;
	private InsightDimension nonDateDimension;
	/**
	 * Category-level result, while focusedPeakValley is the plain PeakValley passed alongside
	 * focusedCriteria.
	 */
	private CategoryPeakValley peakValley;
	private PeakValley focusedPeakValley;
	private Function dateFunction;
	private String focusedCriteria;
	/**
	 * dbProp and insightMeta are final and returned unchanged by getDbProp and getInsightMeta.
	 */
	private final DBProp dbProp;
	private final InsightMeta insightMeta;

	/**
	 * @param dbProp
	 * @param insightMeasure
	 * @param dateDimension
	 * @param nonDateDimension
	 * @param focusedCriteria
	 * @param dateFun
	 * @param peakValley
	 */
	public ComparativeMinMaxInsight(InsightMeta insightMeta, DBProp dbProp, InsightMeasure insightMeasure, InsightDimension nonDateDimension, InsightDimension dateDimension,
					Function dateFun, CategoryPeakValley peakValley, PeakValley focusedPeakValley, String focusedCriteria, DescriptiveIOConf insightsOverallConfiguration)
	{
		// In the argument list insightMeta comes first and nonDateDimension comes before
		// dateDimension. Swapping the two dimension arguments at a call site still compiles but
		// stores each in the other's field.
		super(insightsOverallConfiguration);
		this.insightMeasure = insightMeasure;
		this.focusedCriteria = focusedCriteria;
		this.peakValley = peakValley;
		this.focusedPeakValley = focusedPeakValley;
		this.dateFunction = dateFun;
		this.dateDimension = dateDimension;
		this.nonDateDimension = nonDateDimension;
		this.dbProp = dbProp;
		this.insightMeta = insightMeta;
	}

	/**
	 * @return the dateDimension
	 */
	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	/**
	 * @return the nonDateDimension
	 */
	public InsightDimension getNonDateDimension() {
		return nonDateDimension;
	}

	/**
	 * @return the peakValley
	 */
	public CategoryPeakValley getPeakValley() {
		return peakValley;
	}

	/**
	 * @return the focusedPeakValley
	 */
	public PeakValley getFocusedPeakValley() {
		return focusedPeakValley;
	}

	/**
	 * @return the dateFunction
	 */
	public Function getDateFunction() {
		return dateFunction;
	}

	/**
	 * @return the focusedCriteria
	 */
	public String getFocusedCriteria() {
		return focusedCriteria;
	}

	/**
	 * @return the insightMeasure
	 */
	public InsightMeasure getInsightMeasure() {
		return insightMeasure;
	}

	@Override
	public InsightGroup getInsightGroup() {

		// Only the measure and the configuration feed the group; the dimensions, the peak/valley
		// results and the focused criteria are held for readers of this object, not for choosing
		// the group.
		return new InsightsNarrationEngine().getMeasureInsightGroup2(insightMeasure, "EXPLAINDATA_INSIGHT_CATEGORY", "MINMAX",
				(DescriptiveIOConf) getInsightsOverallConfiguration());
	}

	@Override
	public InsightMeta getInsightMeta() {
		// Returns the meta given to this constructor.
		return insightMeta;
	}

	/**
	 * @return the dbProp
	 */
	public DBProp getDbProp() {
		return dbProp;
	}


}
