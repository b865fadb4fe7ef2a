/*
 * Narrates a single measure's distribution. Raw min, max and average values are converted to
 * numerics according to the measure's column type. When both min and max are present, the
 * narration lists min, max and their difference. Failing that, if an average exists, an aggregate
 * narration using Function.AVERAGE is produced. Otherwise the result is null. All numbers use the
 * measure's own format, and the title, description and explanation hooks return nothing.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MinMaxInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

public class MinMaxNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		MinMaxInsight minMaxInsight = (MinMaxInsight) insightData;
		// All three values are converted up front, including the average, even when min and max
		// make it unnecessary.
		Numeric minValue = InsightSQLiteUtil.getNumericVal(minMaxInsight.getMeasure().getColumnType(), minMaxInsight.getMinValue());
		Numeric maxValue = InsightSQLiteUtil.getNumericVal(minMaxInsight.getMeasure().getColumnType(), minMaxInsight.getMaxValue());
		Numeric avgValue = InsightSQLiteUtil.getNumericVal(minMaxInsight.getMeasure().getColumnType(), minMaxInsight.getAvgValue());
		// The min/max narration takes priority. The average is used only when either bound is
		// missing, so an insight carrying all three never reaches the average branch.
		if(minValue != null && maxValue != null) {
			return getSingleMeaDistributionNarration(minMaxInsight.getMeasure(), minValue, maxValue,
					minMaxInsight.getInsightGroup(), (DescriptiveIOConf) minMaxInsight.getInsightsOverallConfiguration());
		} else if (avgValue != null) {
			return getAggInsightForSingleMeaNarration(minMaxInsight.getMeasure(), avgValue, Function.AVERAGE,
				minMaxInsight.getInsightGroup(), (DescriptiveIOConf) minMaxInsight.getInsightsOverallConfiguration());
		}
		return null;
	}
	
	@Override
	public String getTimeStatsKey() {
		// Key under which time statistics for this narrator are recorded.
		return "MIN_MAX_INSIGHT_NR";
	}
	
	private static NarrationInsightData getSingleMeaDistributionNarration(InsightColumn meaCol,
			Numeric minVal, Numeric maxVal, 
			InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {

		String insightCategory = "INSIGHT_SINGLE_MEASURE_DISTRIBUTION_CAT";
		String insightSubCategory = "INSIGHT_SUB_CATEGORY_DEFAULT";

		if (minVal != null && maxVal != null) {
			// The range is computed as max minus min, for example min 10 and max 250 give 240.
			Numeric diffVal= GenericArithmeticUtil.subtract(maxVal, minVal);
			// All three numbers share the measure's format, so the range shows in the same units
			// as the bounds.
			InsNRNum insightNumVal1 = new InsNRNum(meaCol.getFormat(), minVal, InsightNarrationType.NUMBER);
			InsNRNum insightNumVal2 = new InsNRNum(meaCol.getFormat(), maxVal, InsightNarrationType.NUMBER);
			InsNRNum insightNumVal3 = new InsNRNum(meaCol.getFormat(), diffVal, InsightNarrationType.NUMBER);

			// The order is min, max, range; it fixes which array slot each value occupies in the
			// holder.
			InsNRNum[] insightNumVals = { insightNumVal1, insightNumVal2, insightNumVal3};

			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightNumVals(insightNumVals);

			return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
		}
		return null;
	}
	
	private static NarrationInsightData getAggInsightForSingleMeaNarration(InsightColumn firstMeaCol,
			Numeric aggVal, Function function,
			InsightGroup insightGroup, DescriptiveIOConf insightConfiguration)
					throws NLPException {

		String insightCategory = "INSIGHT_AGG_SINGLE_MEASURE_DISTRIBUTION_CAT";
		String insightSubCategory = "INSIGHT_SUB_CATEGORY_DEFAULT";

		if (aggVal != null){
			
			InsNRFun insNRFun1 = null;
			// When the axis label has been modified, the function piece stays null. It still fills
			// the single slot of the function array.
			if(!InsightColumnUtil.isAxisLabelModified(firstMeaCol)) {
				insNRFun1 = new InsNRFun(function);
			}
			InsNRCol insNRCol1 = new InsNRCol(firstMeaCol);
			// The aggregate value is formatted with the measure's format, like the min and max.
			InsNRNum insightNumVal1 = new InsNRNum(firstMeaCol.getFormat(), aggVal, InsightNarrationType.NUMBER);

			InsNRCol[] insNRCols = { insNRCol1 };
			InsNRFun[] insNRFun = { insNRFun1 };
			InsNRNum[] insightNumVals = { insightNumVal1 };

			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,
					insightSubCategory);
			insightNarrationHolder.setInsightCols(insNRCols);
			insightNarrationHolder.setInsightNumVals(insightNumVals);
			// The holder carries one column, one number and one function entry, which may be null.
			insightNarrationHolder.setInsightFuns(insNRFun);

			return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup,
					insightConfiguration);
		}
		return null;
	}




	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		// Returns no title narration for min/max insights.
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
