/*
 * Builds the narration for a criteria min-max insight. getNarrationInsightData looks up the
 * peak/valley statistics for the insight's criteria value and converts the min, max and average to
 * Numeric using the measure's column type. It passes them, with the min and max date lists, to a
 * private builder that fills an InsightNarrationHolder and renders it through
 * NarrationVizUtil.getInsight. The title comes from the measure column and the description from
 * the date dimension's function; the explanation is null. The builder returns null when there is
 * nothing to contrast, so callers of getNarrationInsightData must accept a null result.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CriteriaMinMaxInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class CriteriaMinMaxNarration implements NarrationVisualization{

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		CriteriaMinMaxInsight criteriaMinMaxInsight = (CriteriaMinMaxInsight) insightData;
		CategoryPeakValley categoryPeakValley = criteriaMinMaxInsight.getCategoryPeakValley();
		InsightMeasure measure = criteriaMinMaxInsight.getMeasure();
		String catVal = criteriaMinMaxInsight.getCriteriaValue();
		// The criteria value must have an entry in the peak/valley map. A missing key makes get
		// return null, and the chained getter then throws a NullPointerException before any
		// narration is built.
		Numeric minVal = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), categoryPeakValley.getCategoryPeakValleyMap().get(catVal).getMinValue());
		List<String> minValDates = categoryPeakValley.getCategoryPeakValleyMap().get(catVal).getMinDates();
		Numeric maxVal = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), categoryPeakValley.getCategoryPeakValleyMap().get(catVal).getMaxValue());
		List<String> maxValDates = categoryPeakValley.getCategoryPeakValleyMap().get(catVal).getMaxDates();
		// Unlike the min and max values, which go to getNumericVal as returned, the average goes
		// through String.valueOf first.
		Numeric avgVal = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(categoryPeakValley.getCategoryPeakValleyMap().get(catVal).getAvgValue()));
		Function dateFunction = criteriaMinMaxInsight.getFunction();
		ArrayList<InsightNarrationHolder> infoHolders = new ArrayList<>();
		// A non-null holder comes back depending on the ongoing-date exclusion flag and the
		// ongoing-date details for this criteria value. When one is returned, it is attached as an
		// extra info line to the main narration.
		InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(criteriaMinMaxInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), categoryPeakValley.getCategoryPeakValleyMap().get(catVal).getOngoingDateDetails(), criteriaMinMaxInsight.getDateDimension());
		if (info != null) {
			infoHolders.add(info);
		}
		// The date lists become arrays for the builder. The configuration is cast to
		// DescriptiveIOConf, so any other configuration type fails here with a ClassCastException.
		return getCriteriaMinMaxInsightNarration(measure, criteriaMinMaxInsight.getDateDimension(), minVal, minValDates.toArray(new String[minValDates.size()]), maxVal, maxValDates.toArray(new String[maxValDates.size()]), avgVal, infoHolders, dateFunction, criteriaMinMaxInsight.getInsightGroup(), (DescriptiveIOConf) criteriaMinMaxInsight.getInsightsOverallConfiguration());
	}
	
	@Override
	public String getTimeStatsKey() {
		return "CRITERIA_MIN_MAX_INSIGHT_NR";
	}

	private static NarrationInsightData getCriteriaMinMaxInsightNarration(InsightMeasure measure, InsightDimension dateCol, Numeric minVal, String[] minValDates, Numeric maxVal, String[] maxValDates, Numeric avgVal, ArrayList<InsightNarrationHolder> infoHolders, Function dateFunction, InsightGroup insightGroup, DescriptiveIOConf insightsOverallConfiguration) throws NLPException {
		// Narration is produced only when both extremes exist, each has at least one date, and
		// their string forms differ. For example, a min of 5 and a max of 5 return null because
		// there is no peak/valley contrast. Comparing strings avoids relying on Numeric equality.
		if (minVal != null && maxVal != null && minValDates.length > 0 && maxValDates.length > 0 && !minVal.toString().equals(maxVal.toString())) {
			InsNRNum[] insNRNums = null;
			InsNRFun[] insNRFuns = null;
			InsNRCol[] insNRCols = null;
			InsNRDate[] insNRDates = null;
			String insightSubCategory = null;
			String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";
			insightSubCategory = "INSIGHT_SUB_CATEGORY_DEFAULT";
			// The max is tagged as a positive number and the min as a negative one. It is listed
			// first here and in the date array below, so number and date positions line up: index
			// 0 is the peak, index 1 the valley.
			InsNRNum insNRNum1 = new InsNRNum(measure.getFormat(), maxVal, InsightNarrationType.POSITIVE_NUMBER);
			InsNRNum insNRNum2 = new InsNRNum(measure.getFormat(), minVal, InsightNarrationType.NEGATIVE_NUMBER);
			InsNRCol insNRCol1 = new InsNRCol(measure);
			// When the measure's axis label was modified, no aggregate-function phrase is added.
			// The function array then holds a single null element rather than being empty.
			InsNRFun insNRFun = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction()) : null;
			InsNRDate minDate = new InsNRDate(insightsOverallConfiguration, dateFunction, minValDates);
			InsNRDate maxDate = new InsNRDate(insightsOverallConfiguration, dateFunction, maxValDates);
			insNRCols = new InsNRCol[] { insNRCol1 };
			insNRFuns = new InsNRFun[] { insNRFun };
			insNRDates = new InsNRDate[] { maxDate, minDate };
			insNRNums = new InsNRNum[] { insNRNum1, insNRNum2 };
			InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction);
			InsNRDatePrep[] insNRDatePreps = { insNRDatePrep };
			// An average switches to the with-average sub-category and appends a third number
			// after max and min. The fallback format (2 decimals, no unit scaling) applies only
			// when the measure has no format of its own.
			if (avgVal != null) {
				insightSubCategory = "INSIGHT_PEAK_VALLEY_WITH_AVERAGE_SC";
				NumberFormat numberFormat = new NumberFormat();
				numberFormat.setRoundingMode(UnitType.NONE);
				numberFormat.setDecimalPoints(2);
				InsNRNum insNRNum3 = new InsNRNum(measure.getFormat() != null ? measure.getFormat() : numberFormat, avgVal, InsightNarrationType.NUMBER);
				insNRNums = new InsNRNum[] { insNRNum1, insNRNum2, insNRNum3 };
			}

			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insNRCols);
			insightNarrationHolder.setInsightFuns(insNRFuns);
			insightNarrationHolder.setInsightDates(insNRDates);
			insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
			insightNarrationHolder.setInsightNumVals(insNRNums);
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			insightNarratorBuilder.addAllInfoHolders(infoHolders);
			// Info holders such as the ongoing-date note are added to the builder before
			// rendering, so they appear with the main sentence.
			return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightsOverallConfiguration);
		 }
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		CriteriaMinMaxInsight criteriaMinMaxInsight = (CriteriaMinMaxInsight) insightData;
		return getTitle(criteriaMinMaxInsight.getMeasure(), criteriaMinMaxInsight.getInsightGroup(), criteriaMinMaxInsight.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		CriteriaMinMaxInsight criteriaMinMaxInsight = (CriteriaMinMaxInsight) insightData;
		String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";
		String insightSubCategory = null;
		// The sub-category depends on the date dimension's granularity: year, quarter, month, week
		// or full date. Any other function leaves it null.
		if (criteriaMinMaxInsight.getDateDimension().getFunction() == Function.YEAR) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE1";
		} else if (criteriaMinMaxInsight.getDateDimension().getFunction() == Function.ABS_QUARTER) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE2";
		} else if (criteriaMinMaxInsight.getDateDimension().getFunction() == Function.ABS_MONTH) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE3";
		} else if (criteriaMinMaxInsight.getDateDimension().getFunction() == Function.ABS_WEEK) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE4";
		} else if (criteriaMinMaxInsight.getDateDimension().getFunction() == Function.FULLDATE) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE5";
		}
		// Both ends of the covered period are formatted with the date dimension's own function,
		// not the insight's separate date function used for the min/max dates.
		InsNRDate startDate = new InsNRDate(criteriaMinMaxInsight.getInsightsOverallConfiguration(), criteriaMinMaxInsight.getDateDimension().getFunction(), criteriaMinMaxInsight.startDate());
		InsNRDate endDate = new InsNRDate(criteriaMinMaxInsight.getInsightsOverallConfiguration(), criteriaMinMaxInsight.getDateDimension().getFunction(), criteriaMinMaxInsight.endDate());
		InsNRDate[] insNRDates = { startDate, endDate };
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightDates(insNRDates);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, criteriaMinMaxInsight.getInsightGroup(), criteriaMinMaxInsight.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}
	
	/**
	 * The title uses a different category from the body and names only the measure column. The two
	 * false flags are passed to InsNRCol as given.
	 */
	private NarrationInsightData getTitle(InsightColumn firstMeaCol, InsightGroup insightGroup, InsightsOverallConf insightConfiguration) throws NLPException {
		String insightCategory = "INSIGHT_ONLY_ONE_NONDATE_AGG_CAT";
		String insightSubCategory = "INSIGHT_TITLE";
		InsNRCol insNRCol1 = new InsNRCol(firstMeaCol, false, false);
		InsNRCol[] insNRCols = { insNRCol1 };
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
	}
}
