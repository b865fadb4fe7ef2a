/*
 * Produces narration data for a correlation between two measures. The main narration maps the
 * correlation value to a strength and direction band and narrates both measures, their function
 * tokens and the value. The title names the two measures. The description narrates the start and
 * end dates for five date functions. Explanation is not produced, and the main narration and the
 * description return null whenever no case applies.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MeasureCorrelationInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

public class MeasureCorrelationNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// Any failure other than an NLPException, including a wrong cast, is wrapped as
		// INSIGHT_FAILED; an NLPException passes through unchanged.
		try {
			MeasureCorrelationInsight measureCorrelationInsight = (MeasureCorrelationInsight) insightData;
			Correlation correlation = measureCorrelationInsight.getCorrelation();
			// The first and second members of the measure pair are used as the two columns, in
			// that order.
			return MeasureCorrelationNarration.getCorrelationInsightNarration((InsightColumn) measureCorrelationInsight.getInsightMeasurePair().getFirst(), (InsightColumn) measureCorrelationInsight.getInsightMeasurePair().getSecond(), correlation.getCorrelationValue(), measureCorrelationInsight.getInsightGroup(), (DescriptiveIOConf) measureCorrelationInsight.getInsightsOverallConfiguration());
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		MeasureCorrelationInsight measureCorrelationInsight = (MeasureCorrelationInsight) insightData;
		measureCorrelationInsight.getCorrelation();
		// The title uses only the measure pair, so it does not depend on the correlation value.
		return this.getTitle((InsightColumn) measureCorrelationInsight.getInsightMeasurePair().getFirst(), (InsightColumn) measureCorrelationInsight.getInsightMeasurePair().getSecond(), measureCorrelationInsight.getInsightGroup(), measureCorrelationInsight.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		String insightCategory = "INSIGHT_CORRELATION_CAT";
		String insightSubCategory = null;
		MeasureCorrelationInsight measureCorrelationInsight = (MeasureCorrelationInsight) insightData;
		// The date function picks the description case: YEAR, ABS_QUARTER, ABS_MONTH, ABS_WEEK and
		// FULLDATE map to cases 1 to 5.
		if(measureCorrelationInsight.getDateFunction() == Function.YEAR) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE1";
		} else if(measureCorrelationInsight.getDateFunction() == Function.ABS_QUARTER) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE2";
		} else if(measureCorrelationInsight.getDateFunction() == Function.ABS_MONTH) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE3";
		} else if(measureCorrelationInsight.getDateFunction() == Function.ABS_WEEK) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE4";
		} else if(measureCorrelationInsight.getDateFunction() == Function.FULLDATE) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE5";
		}
		// Any other date function leaves the subcategory null, and the method returns null.
		if(insightSubCategory != null) {
			// The start and end dates are formatted using the same date function that selected the
			// case.
			InsNRDate insNRDate1 = new InsNRDate(insightData.getInsightsOverallConfiguration(), measureCorrelationInsight.getDateFunction(), measureCorrelationInsight.getStartDate());
			InsNRDate insNRDate2 = new InsNRDate(insightData.getInsightsOverallConfiguration(), measureCorrelationInsight.getDateFunction(), measureCorrelationInsight.getEndDate());
			InsNRDate[] insNRDates = new InsNRDate[]{insNRDate1, insNRDate2};
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightDates(insNRDates);
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
		}
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public String getTimeStatsKey() {
		return "MEASURE_CORRELATION_INSIGHT_NR";
	}

	private static NarrationInsightData getCorrelationInsightNarration(InsightColumn firstMeaCol, InsightColumn secondMeaCol, Double correlationVal, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {
		String insightCategory = "INSIGHT_CORRELATION_CAT";
		String insightSubCategory = null;
		InsightNarrationType insightNarrationType = InsightNarrationType.NUMBER;
		// A null value and an exact 0.0 both yield no narration; 0.0 skips the band checks and
		// reaches the final return.
		if (correlationVal == null) {
			return null;
		} else if (correlationVal != 0.0d) {
			// Only moderate or stronger correlations (|r| ≥ 0.40) are narrated. Each band includes
			// its lower magnitude and excludes the next band's, so 0.595 or -0.795 also match a case.
			if ((correlationVal >= 0.40 && correlationVal < 0.60)) {
				insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE1_SC";
				insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
			} else if ((correlationVal >= 0.60 && correlationVal < 0.80)) {
				insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE2_SC";
				insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
			} else if (correlationVal >= 0.80) {
				insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE3_SC";
				insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
			} else if ((correlationVal <= -0.40 && correlationVal > -0.60)) {
				insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE4_SC";
				insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
			} else if ((correlationVal <= -0.60 && correlationVal > -0.80)) {
				insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE5_SC";
				insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
			} else if (correlationVal <= -0.80) {
				insightSubCategory = "INSIGHT_CORRELATION_INSIGHT_CASE6_SC";
				insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
			}
			// Both column flags are FALSE here, unlike the count narration, where the third flag
			// depends on the value.
			InsNRCol insNRCol1 = new InsNRCol(firstMeaCol, Boolean.FALSE, Boolean.FALSE);
			InsNRCol insNRCol2 = new InsNRCol(secondMeaCol, Boolean.FALSE, Boolean.FALSE);
			// A function token is left null for a measure whose axis label was modified, so the
			// function array can hold nulls.
			InsNRFun insNRFun1 = !InsightColumnUtil.isAxisLabelModified(firstMeaCol) ? new InsNRFun(firstMeaCol.getFunction()) : null;
			InsNRFun insNRFun2 = !InsightColumnUtil.isAxisLabelModified(secondMeaCol) ? new InsNRFun(secondMeaCol.getFunction()) : null;
			// The value is wrapped with three format digits for display.
			GenericDouble correNumVal = new GenericDouble(correlationVal);
			correNumVal.setFormatDigits(3);
			// The narration type records the sign of the band; for example, -0.65 matches case 5
			// and is tagged NEGATIVE_NUMBER.
			InsNRNum insNRNum1 = new InsNRNum(correNumVal, insightNarrationType);
			InsNRCol[] insNRCols = new InsNRCol[]{insNRCol1, insNRCol2};
			InsNRNum[] insNRNums = new InsNRNum[]{insNRNum1};
			InsNRFun[] insNRFuns = new InsNRFun[]{insNRFun1, insNRFun2};
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insNRCols);
			insightNarrationHolder.setInsightNumVals(insNRNums);
			insightNarrationHolder.setInsightFuns(insNRFuns);
			// The category is always set, so this check depends only on the subcategory. It stays
			// null for values strictly between -0.40 and 0.40, such as 0.35, and for NaN, which
			// fails every comparison above.
			if (insightCategory != null && insightSubCategory != null) {
				return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
			}
		}
		return null;
	}


	/**
	 * Builds the title from the two measure columns under the fixed INSIGHT_TITLE subcategory,
	 * with no numbers or dates.
	 */
	private NarrationInsightData getTitle(InsightColumn firstMeaCol, InsightColumn secondMeaCol, InsightGroup insightGroup, InsightsOverallConf insightConfiguration) throws NLPException {
		String insightCategory = "INSIGHT_CORRELATION_CAT";
		String insightSubCategory = "INSIGHT_TITLE";
		InsNRCol insNRCol1 = new InsNRCol(firstMeaCol, Boolean.FALSE, Boolean.FALSE);
		InsNRCol insNRCol2 = new InsNRCol(secondMeaCol, Boolean.FALSE, Boolean.FALSE);
		InsNRCol[] insNRCols = new InsNRCol[]{insNRCol1, insNRCol2};
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
	}
	
}
