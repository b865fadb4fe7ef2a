/*
 * Narrates the highest and lowest values of a measure computed with a window function over a date
 * dimension. getNarrationInsightData reads the peak-valley result: the minimum and maximum as
 * strings and the date categories where each occurs. It continues only when
 * NarrationVizUtil.isMinMaxSame reports the two parsed values as different, and otherwise returns
 * null. The builder picks a template sub-category from the window function and the signs of the
 * extremes, chooses a percent or measure format, and fills a narration holder with the measure
 * column, then the maximum and the minimum with their dates. Title, description and explanation
 * are all null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.HighestLowestWFInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Renders highest lowest window function insight narration in a textual format.
 * 
 * @see HighestLowestWFInsight
 * 
 */
public class HighestLowestWFNarration implements NarrationVisualization {

	/**
	 * None of title, description or explanation is built for this insight; each of these methods
	 * returns null.
	 */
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
	
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// The cast and Double.parseDouble assume a HighestLowestWFInsight with numeric min and max
		// strings; otherwise ClassCastException, NumberFormatException or NullPointerException is
		// thrown.
		HighestLowestWFInsight highestLowestWFInsight = (HighestLowestWFInsight) insightData;
		CategoryPeakValley peakValley = highestLowestWFInsight.getPeakValley();
		String minValue = peakValley.getMinValue();
		String maxValue = peakValley.getMaxValue();
		List<String> minCategoryList = peakValley.getMinCategories();
		List<String> maxCategoryList = peakValley.getMaxCategories();
		InsightMeasure measureCol = highestLowestWFInsight.getMeasure();
		Function function = highestLowestWFInsight.getDateFunction();

		if (!NarrationVizUtil.isMinMaxSame(Double.parseDouble(minValue), Double.parseDouble(maxValue))) {

			// Min and max are converted again, this time by InsightSQLiteUtil.getNumericVal
			// according to the measure's column type, and the category lists become arrays; min
			// comes first in the arguments, though the builder narrates max first.
			return getMinMaxValWithDateWF(measureCol, highestLowestWFInsight.getDimension(),
			        InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), minValue),
			        InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), maxValue),
			        minCategoryList.toArray(new String[minCategoryList.size()]),
			        maxCategoryList.toArray(new String[maxCategoryList.size()]),
			        measureCol.getWindowFunction().getWindowFunctionType(), function,
			        highestLowestWFInsight.getInsightGroup(),
			        (DescriptiveIOConf) highestLowestWFInsight.getInsightsOverallConfiguration());
		}
		// Equal extremes give no narration, and the caller receives null.
		return null;
	}
	
	@Override
	public String getTimeStatsKey() {
		return "HIGHEST_LOWEST_WF_INSIGHT_NR";
	}

	/**
	 * return the narration for the WF insight with its highest and lowest values.
	 *
	 */
	private static NarrationInsightData getMinMaxValWithDateWF(
			InsightMeasure measure, InsightDimension dateDim,
			Numeric minAvgValue, Numeric maxAvgValue, String[] minAvgValYears,
			String[] maxAvgValYears, WindowFunction windowFunction,
			Function dateFunction, InsightGroup insightGroup,
			DescriptiveIOConf insightConfiguration) throws NLPException {

		String insightCat = "INSIGHT_MINMAX_WINDOWFUNCTION_CAT";
		// A null sub-category, from an unhandled window function or a zero extreme, makes the
		// method skip all building and return null.
		String insightSubCat = getTemplateSubCategoryForMinMaxWF(
				windowFunction, minAvgValue, maxAvgValue);
		// DIFFERENCE_PERCENTAGE, GROUP_100_PERCENTAGE and TOTAL_PERCENTAGE get a new
		// PercentFormat; every other window function keeps the measure's own format.
		Format format = windowFunction != WindowFunction.DIFFERENCE_PERCENTAGE
				&& windowFunction != WindowFunction.GROUP_100_PERCENTAGE
				&& windowFunction != WindowFunction.TOTAL_PERCENTAGE ? measure
				.getFormat() : new PercentFormat();
		// Two decimal places are set whenever the chosen format is a PercentFormat, which includes
		// a measure format that already is one.
		if (format instanceof PercentFormat)
			((PercentFormat) format).setDecimalPoints(2);

		if (insightSubCat != null) {
			List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
			// The measure is the single column in this narration.
			InsNRCol measNRCol = new InsNRCol(measure);
			insNRCols.add(measNRCol);

			List<InsNRNum> insNRNums = new ArrayList<InsNRNum>();
			List<InsNRDate> insNRDates = new ArrayList<InsNRDate>();
			// Sign is taken from the untruncated value, so 0.6 is typed POSITIVE_NUMBER and only
			// zero or less is typed NEGATIVE_NUMBER.
			InsightNarrationType narrationTypeMax = maxAvgValue.toDouble() > 0 ? InsightNarrationType.POSITIVE_NUMBER
					: InsightNarrationType.NEGATIVE_NUMBER;
			// The maximum is added first, its number and its dates, then the minimum, so both
			// arrays hold max at index 0 and min at index 1.
			InsNRNum maxNRNum = new InsNRNum(format, maxAvgValue,
					narrationTypeMax);
			insNRNums.add(maxNRNum);
			// Each date entry pairs the configuration and date function with all categories
			// sharing that extreme, so several dates can go into one entry.
			InsNRDate maxNRDate = new InsNRDate(insightConfiguration,
					dateFunction, maxAvgValYears);
			insNRDates.add(maxNRDate);
			
			InsightNarrationType narrationTypeMin = minAvgValue.toDouble() > 0 ? InsightNarrationType.POSITIVE_NUMBER
					: InsightNarrationType.NEGATIVE_NUMBER;
			InsNRNum minNRNum = new InsNRNum(format, minAvgValue,
					narrationTypeMin);
			insNRNums.add(minNRNum);
			InsNRDate minNRDate = new InsNRDate(insightConfiguration,
					dateFunction, minAvgValYears);
			insNRDates.add(minNRDate);
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(
					insightCat, insightSubCat);
			insightNarrationHolder
					.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols
							.size()]));
			insightNarrationHolder.setInsightNumVals(insNRNums
					.toArray(new InsNRNum[insNRNums.size()]));
			insightNarrationHolder.setInsightDates(insNRDates
					.toArray(new InsNRDate[insNRDates.size()]));
			// The holder is resolved against the insight group and the descriptive configuration
			// into the narration result.
			return NarrationVizUtil.getInsight(new InsightNarratorBuilder(
					insightNarrationHolder), insightGroup, insightConfiguration);
		}
		return null;
	}

	/**
	 * get static narration template subcategory for highest or lowest
	 * WindowFunction insight based on the highest and lowest values
	 */
	private static String getTemplateSubCategoryForMinMaxWF(
			WindowFunction windowFunction, Numeric minAvgValue,
			Numeric maxAvgValue) {
		// The cases compare the untruncated values, so 0.4 counts as positive. Because the tests
		// are strict, a zero maximum or minimum matches none of the cases, and the method returns
		// null.
		if (windowFunction.equals(WindowFunction.DIFFERENCE)) {
			// Example: DIFFERENCE with max 12 and min -3 fails the first test and matches the
			// second, giving CASE2; max -1 and min -5 gives CASE4.
			if (maxAvgValue.toDouble() > 0 && minAvgValue.toDouble() > 0)
				return "INSIGHT_MINMAX_WINDOWFUNCTION_CASE1_SC";
			else if (maxAvgValue.toDouble() > 0 && minAvgValue.toDouble() < 0)
				return "INSIGHT_MINMAX_WINDOWFUNCTION_CASE2_SC";
			else if (maxAvgValue.toDouble() < 0 && minAvgValue.toDouble() > 0)
				return "INSIGHT_MINMAX_WINDOWFUNCTION_CASE3_SC";
			else if (maxAvgValue.toDouble() < 0 && minAvgValue.toDouble() < 0)
				return "INSIGHT_MINMAX_WINDOWFUNCTION_CASE4_SC";
		} else if (windowFunction.equals(WindowFunction.DIFFERENCE_PERCENTAGE)) {
			// This works like DIFFERENCE, but with its own subcategories and the same zero gap.
			if (maxAvgValue.toDouble() > 0 && minAvgValue.toDouble() > 0)
				return "INSIGHT_MINMAX_WINDOWFUNCTION_CASE5_SC";
			else if (maxAvgValue.toDouble() > 0 && minAvgValue.toDouble() < 0)
				return "INSIGHT_MINMAX_WINDOWFUNCTION_CASE6_SC";
			else if (maxAvgValue.toDouble() < 0 && minAvgValue.toDouble() > 0)
				return "INSIGHT_MINMAX_WINDOWFUNCTION_CASE7_SC";
			else if (maxAvgValue.toDouble() < 0 && minAvgValue.toDouble() < 0)
				return "INSIGHT_MINMAX_WINDOWFUNCTION_CASE8_SC";
		} else if (windowFunction.equals(WindowFunction.TOTAL_PERCENTAGE)
				|| windowFunction.equals(WindowFunction.GROUP_100_PERCENTAGE))
			return "INSIGHT_MINMAX_WINDOWFUNCTION_CASE9_SC";
		// Total and group-100 percentages always get CASE9 whatever the signs; every window
		// function other than the four named above ends here with null.
		return null;
	}

}
