/*
 * Builds a narration comparing the standard deviations of two measures. A narration is built only
 * when both deviation values are non-null; otherwise the result is null. The holder receives the
 * two measure columns in order plus a fixed "total" text under the INSIGHT_STDDEV_CAT category
 * with the default subcategory. The deviation values only decide whether a narration is made; they
 * are not placed in the holder. The title, description and explanation hooks all return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MeasureStandardDeviationInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

public class MeasureStDevNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// The cast throws ClassCastException for any other DescriptiveID subtype.
		MeasureStandardDeviationInsight measureStandardDeviationInsight = (MeasureStandardDeviationInsight) insightData;
		// getStDev1 and getStDev2 must be non-null here, or the call throws before the null checks
		// run.
		Double firstStdev = measureStandardDeviationInsight.getStDev1().getStDev();
		Double secondStdev = measureStandardDeviationInsight.getStDev2().getStDev();
		if(firstStdev != null && secondStdev != null) {
			return getStdDevInsightNarration(measureStandardDeviationInsight.getFirstMeasure(), firstStdev,
				measureStandardDeviationInsight.getSecondMeasure(), secondStdev, measureStandardDeviationInsight.getInsightGroup(),
				( DescriptiveIOConf ) measureStandardDeviationInsight.getInsightsOverallConfiguration());
		}
		// A null result means no narration is produced when either deviation is missing.
		return null;
	}
	
	@Override
	public String getTimeStatsKey() {
		// Key under which time statistics for this narrator are recorded.
		return "MEASURE_STD_DEV_INSIGHT_NR";
	}

	private static NarrationInsightData getStdDevInsightNarration(InsightColumn firstMeaCol, Double firstMeaStdDev, InsightColumn secondMeaCol, Double secondMeaStdDev,
																  InsightGroup insightGroup,DescriptiveIOConf insightConfiguration) throws NLPException{
		String insightCategory="INSIGHT_STDDEV_CAT";
		String insightSubCategory="INSIGHT_SUB_CATEGORY_DEFAULT";

		// The check is repeated so the helper returns null on its own when given a missing
		// deviation.
		if (firstMeaStdDev != null && secondMeaStdDev != null) {
			InsNRCol insNRCol=null;
			InsNRCol insNRCol1=null;
			insNRCol=new InsNRCol(firstMeaCol);
			insNRCol1=new InsNRCol(secondMeaCol);
			InsNRSingleTxt insightTextVal1 = new InsNRSingleTxt("total");
			// The order is first measure, then second, matching the argument order.
			InsNRCol[] insightCols = { insNRCol, insNRCol1};
			InsNRSingleTxt[] insightTextVals={insightTextVal1};

			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insightCols);
			insightNarrationHolder.setInsightTextVals(insightTextVals);

			return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
		}
		return null;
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
