/*
 * Holds a grand-total aggregate for a measure, optionally split by a dimension. It builds its
 * insight group by taking the AGGREGATE_INSIGHT_CATEGORY/GRAND_TOTAL group from a new
 * InsightsNarrationEngine and then choosing a narration label from the dimension's column type and
 * the aggregate's range. The display name Sum is applied last, after the label is settled.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.logging.Logger;

public class SumInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(SumInsight.class.getName());
	private Aggregate aggregate;
	private InsightMeasure measure;
	private InsightDimension dimension;

	public InsightDimension getDimension() {
		return dimension;
	}

	public SumInsight(InsightMeasure measure, InsightDimension dimension, Aggregate aggregate, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.aggregate = aggregate;
		this.measure = measure;
		this.dimension = dimension;
	}

	@Override
	public InsightGroup getInsightGroup() {
		final InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
		InsightGroup insightGroup = insightsNarrationEngine.getMeasureInsightGroup2(measure, "AGGREGATE_INSIGHT_CATEGORY", "GRAND_TOTAL", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
		// CASE1 is the default label. Of the two checks below, one needs a non-date column and the
		// other a date column, so at most one of them replaces the default. A null dimension keeps
		// CASE1.
		insightGroup.setInsightLabel("INSIGHT_SUM_CASE1_SC");
		if (dimension != null && (dimension.getTableName() != null && dimension.getColumnName() != null) && (dimension.getColumnType() != ColumnType.DATE)) {
			insightGroup.setInsightLabel("INSIGHT_SUM_CASE2_SC");
		}
		// CASE3 needs a date dimension whose range has different first and second values; equal
		// endpoints keep CASE1. Reaching this check with a date column needs a non-null aggregate,
		// and a non-null range needs a non-null first value, or the call throws
		// NullPointerException.
		if (dimension != null && (dimension.getColumnType() == ColumnType.DATE) && (aggregate.getRange() != null && !aggregate.getRange().getFirst().equals(aggregate.getRange().getSecond()))) {
			insightGroup.setInsightLabel("INSIGHT_SUM_CASE3_SC");
		}
		insightGroup.setDisplayName("Sum");
		return insightGroup;
	}

	public Aggregate getAggregate() {
		return aggregate;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}
}
