/*
 * Builds the narration for a criteria sum insight. getNarrationInsightData looks up the aggregate
 * for the insight's criteria value, converts its sum to Numeric by the measure's column type, and
 * takes its date range as a start/end pair when one exists. The private builder always narrates
 * the sum, and adds the date range only when that range is usable. Title, description and
 * explanation all return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.computationengine.CategoryAggregate;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CriteriaSumInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

public class CriteriaSumNarration implements NarrationVisualization{

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		CriteriaSumInsight criteriaSumInsight = (CriteriaSumInsight) insightData;
		CategoryAggregate categoryAggregate = criteriaSumInsight.getCategoryAggregate();
		InsightMeasure measure = criteriaSumInsight.getMeasure();
		String catVal = criteriaSumInsight.getCriteriaValue();
		InsightDimension dateDimension = criteriaSumInsight.getDateDimension();
		// A criteria value missing from the aggregate map yields null here, and the following
		// getRange call then throws a NullPointerException.
		Aggregate aggregate = categoryAggregate.getCategoryAggregateMap().get(catVal);
		Pair<String, String> startAndEndDates = null;
		// The range is optional. Without it, the pair stays null and the sum is narrated with no
		// dates.
		if (aggregate.getRange() !=null ) {
			startAndEndDates = new Pair<String, String>(aggregate.getRange().getFirst(), aggregate.getRange().getSecond());
		}
		Numeric sumVal = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(aggregate.getSum()));
		return getCriteriaSumInsightNarration(measure, sumVal, dateDimension, startAndEndDates, criteriaSumInsight.getInsightGroup(), (DescriptiveIOConf) criteriaSumInsight.getInsightsOverallConfiguration());
	}

	@Override
	public String getTimeStatsKey() {
		return "CRITERIA_SUM_INSIGHT_NR";
	}

	private static NarrationInsightData getCriteriaSumInsightNarration(InsightMeasure measure, Numeric sumVal, InsightDimension dateDimension, Pair<String, String> startAndEndDates, InsightGroup insightGroup, DescriptiveIOConf insightsOverallConfiguration) throws NLPException {
		String insightCategory = "INSIGHT_SUM_CAT";
		String insightSubCategory = null;
		InsNRFun[] insNRFuns = null;
		InsNRCol[] insNRCols = null;
		InsNRNum[] insNRNums = null;
		InsNRDate[] insNRDates = null;

		// CASE1 is the plain "sum of measure" sentence and is kept unless a date range qualifies
		// below.
		insightSubCategory = "INSIGHT_SUM_CASE1_SC";
		// A modified axis label suppresses the function phrase, which leaves a single null element
		// in the function array.
		InsNRFun insNRFun1 = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction()) : null;
		InsNRCol insNRCol1 = new InsNRCol(measure);
		InsNRNum insNRNum1 = new InsNRNum(measure.getFormat(), sumVal, InsightNarrationType.NUMBER);
		insNRFuns = new InsNRFun[] { insNRFun1 };
		insNRCols = new InsNRCol[] { insNRCol1 };
		insNRNums = new InsNRNum[] { insNRNum1 };
		// The range is narrated only for a DATE-typed dimension with a range whose two ends
		// differ. A range that starts and ends on the same value covers a single period, so it
		// stays CASE1. The checks are ordered so the null tests come before any dereference.
		if (dateDimension != null && dateDimension.getColumnType().equals(ColumnType.DATE) && startAndEndDates != null && !startAndEndDates.getFirst().equals(startAndEndDates.getSecond())) {
			insightSubCategory = "INSIGHT_SUM_CASE3_SC";
			InsNRDate startDate = new InsNRDate(insightsOverallConfiguration, dateDimension.getFunction(), startAndEndDates.getFirst());
			InsNRDate endDate = new InsNRDate(insightsOverallConfiguration, dateDimension.getFunction(), startAndEndDates.getSecond());
			insNRDates = new InsNRDate[] { startDate, endDate };
		}
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		insightNarrationHolder.setInsightCols(insNRCols);
		insightNarrationHolder.setInsightNumVals(insNRNums);
		// In CASE1 the date array is still null when it is set on the holder.
		insightNarrationHolder.setInsightDates(insNRDates);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightsOverallConfiguration);
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}
}
