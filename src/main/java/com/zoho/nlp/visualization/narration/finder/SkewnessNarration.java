/*
 * Turns a skewness insight into a narration. getNarrationInsightData casts the insight to
 * SkewnessInsight and passes its measure, group dimension, skewness, group and configuration to
 * getSkewnessNarration. That method formats the skewness to two-decimal precision and picks one of
 * five subcategories by range. It fills an InsightNarrationHolder with the measure column, the
 * group dimension in the symmetric case, and the measure's function, then lets NarrationVizUtil
 * build the result.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.SkewnessInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Builds the narration for a skewness insight of a measure.
 *
 */
public class SkewnessNarration implements NarrationVisualization {
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData)
			throws NLPException {		
		// A DescriptiveID of any other subtype fails here with a ClassCastException.
		final SkewnessInsight skewnessInsight = (SkewnessInsight) insightData;
		return getSkewnessNarration(skewnessInsight.getInsightMeasure(),
				skewnessInsight.getGroupDimension(),
				skewnessInsight.getSkewness(),
				skewnessInsight.getInsightGroup(),
				skewnessInsight.getInsightsOverallConfiguration());
	}
	
	@Override
	public String getTimeStatsKey() {
		return "SKEWNESS_INSIGHT_NR";
	}
	
	private static NarrationInsightData getSkewnessNarration(InsightMeasure measure,
			InsightDimension dimension, double skewness, InsightGroup insightGroup,
			InsightsOverallConf insightConfigghturation) throws NLPException{
		String insightCat;
		String insightSubCat = null;
		List<InsNRCol> insNRCols = new ArrayList<>();
		final InsNRCol insNRCol1 = new InsNRCol(measure);
		insNRCols.add(insNRCol1);
		List<InsNRFun> insNRFunList = new ArrayList<>();
		// When the measure's axis label is modified, a null entry is still added, so the function
		// array always has exactly one element, which may be null.
		final InsNRFun insNRFun = InsightColumnUtil.isAxisLabelModified(measure) ? null :
			new InsNRFun(measure.getFunction());
		insNRFunList.add(insNRFun);
		// The ranges below are tested against this formatted value, not the raw skewness passed
		// in.
		skewness = ValueFormatUtil.formatToPrecision(skewness, 2);
		insightCat = "INSIGHT_SKEWNESS_CATEGORY";
		// Bands are [-0.5, 0.5] symmetric, [-1.0, -0.5) moderate negative, (0.5, 1.0] moderate
		// positive, above 1.0 positive, and the rest negative; for example 0.8 fails the first two
		// tests and lands in moderate positive.
		if(skewness >= -0.5 && skewness <= 0.5) {
			insightSubCat = "INSIGHT_SYMMETRICAL_SKEWNESS_SC";
			// Only the symmetric case names the group dimension as a second column; the other
			// cases narrate the measure alone.
			final InsNRCol insNRCol2 = new InsNRCol(dimension, false, true);
			insNRCols.add(insNRCol2);
		} else if (skewness < -0.5 && skewness >= -1.0) {
			insightSubCat = "INSIGHT_MODERATE_NEGATIVE_SKEWNESS_SC";
		} else if (skewness > 0.5 && skewness <= 1.0) {
			insightSubCat = "INSIGHT_MODERATE_POSITIVE_SKEWNESS_SC";
		} else if (skewness > 1.0) {
			insightSubCat = "INSIGHT_POSITIVE_SKEWNESS_SC";
		} else if (skewness < 1.0) {
			insightSubCat = "INSIGHT_NEGATIVE_SKEWNESS_SC";
		}
	
		final InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(
			insightCat, insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(
				new InsNRCol[insNRCols.size()]));
		
		insightNarrationHolder.setInsightFuns(insNRFunList.toArray(
				new InsNRFun[insNRFunList.size()]));
		
		return NarrationVizUtil.getInsight(
				new InsightNarratorBuilder(insightNarrationHolder), insightGroup,
				insightConfigghturation);
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData)
			throws NLPException {
		// No title, description or explanation is built for this insight, so callers get null from
		// these three methods.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(
			DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(
			DescriptiveID insightData) throws NLPException {
		return null;
	}
}
