/*
 * Compares the aggregates of two measures and picks the narration label by whether their sums
 * match. Both aggregates and both measures are set in the constructor. getInsightGroup fetches a
 * common group for fixed category and type keys, then replaces its label only when the sums
 * differ.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.Objects;
import java.util.logging.Logger;

public class CorrelatedMeasurePercentageInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(CorrelatedMeasurePercentageInsight.class.getName());

	/**
	 * Both aggregates must be non-null before getInsightGroup runs, since it calls getSum on each.
	 */
	private Aggregate aggregate1;
	private Aggregate aggregate2;
	private InsightMeasure measure1;
	private InsightMeasure measure2;

	/**
	 * @param measure1
	 * @param measure2
	 * @param aggregate1
	 * @param aggregate2
	 */
	public CorrelatedMeasurePercentageInsight(InsightMeasure measure1, InsightMeasure measure2, Aggregate aggregate1, Aggregate aggregate2,DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.aggregate1 = aggregate1;
		this.aggregate2 = aggregate2;
		this.measure1 = measure1;
		this.measure2 = measure2;
	}

	/**
	 * @return the aggregate1
	 */
	public Aggregate getAggregate1() {
		return aggregate1;
	}

	/**
	 * @return the aggregate2
	 */
	public Aggregate getAggregate2() {
		return aggregate2;
	}

	/**
	 * @return the measure1
	 */
	public InsightMeasure getMeasure1() {
		return measure1;
	}

	/**
	 * @return the measure2
	 */
	public InsightMeasure getMeasure2() {
		return measure2;
	}

	@Override
	public InsightGroup getInsightGroup() {

		InsightGroup insightGroup = new InsightsNarrationEngine().getCommonInsightGroup2("AGGREGATE_INSIGHT_CATEGORY", "MEASURE_COMPARISION", (DescriptiveIOConf) getInsightsOverallConfiguration());
		// Sums are boxed Doubles compared with Objects.equals. Two null sums count as equal and
		// keep the engine's label, one null sum counts as a difference, and Double.equals treats
		// 0.0 and -0.0 as different. Example: sums of 120.0 and 80.0 get the CASE2 label, while
		// 50.0 and 50.0 keep the default.
		Double firstVal = getAggregate1().getSum();
		Double secondVal = getAggregate2().getSum();
		// differing totals get their own label
		if (!Objects.equals(firstVal, secondVal)) {
			insightGroup.setInsightLabel("INSIGHT_TOTAL_ACCOUNTED_CASE2_SC");
		}
		return insightGroup;
	}

}
