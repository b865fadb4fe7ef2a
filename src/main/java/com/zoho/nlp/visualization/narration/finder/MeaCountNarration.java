/*
 * Builds narration data for a count or distinct-count result on a measure. The stored count is
 * turned into a numeric value typed by the measure's column. A private helper then fills a holder
 * with one column token and one number token and hands it to NarrationVizUtil. Title, description
 * and explanation return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MeaCountInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class MeaCountNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		MeaCountInsight meaCountInsight = (MeaCountInsight) insightData;
		// The count value is passed as a string and parsed according to the measure's column type,
		// so the number token matches that type.
		Numeric aggVal = InsightSQLiteUtil.getNumericVal(meaCountInsight.getMeasure().getColumnType(), String.valueOf(meaCountInsight.getCount().getValue()));
		// No dimension column is passed, and the helper does not read that parameter.
		return MeaCountNarration.getCountInsightNarration1(meaCountInsight.getMeasure(), null, aggVal, meaCountInsight.getInsightGroup(), (DescriptiveIOConf) meaCountInsight.getInsightsOverallConfiguration());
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

	/**
	 * Only the measure column, the total, the group and the configuration shape the output; the
	 * subcategory depends solely on the measure's function.
	 */
	private static NarrationInsightData getCountInsightNarration1(InsightColumn meaColumn, InsightColumn dimensionCol, Numeric totalVal, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {
		List<InsNRCol> insNRCols = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		// The third flag is TRUE only when the total as a long exceeds 1; for example, 1 gives
		// FALSE and 2 gives TRUE.
		InsNRCol insNRCol1 = new InsNRCol(meaColumn, Boolean.FALSE , totalVal.toLong() > 1 ? Boolean.TRUE : Boolean.FALSE);
		insNRCols.add(insNRCol1);

		InsNRNum insNRNum1 = new InsNRNum(totalVal, InsightNarrationType.NUMBER);
		insNRNums.add(insNRNum1);
		String insightCat = "INSIGHT_COUNT_CAT";
		// DISTINCT_COUNT selects the distinct-count subcategory; every other function uses the
		// plain count subcategory.
		String insightSubCat = meaColumn.getFunction().equals(Function.DISTINCT_COUNT) ? "INSIGHT_DISTINCT_COUNT_CASE1_SC" : "INSIGHT_COUNT_CASE1_SC";
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		// Only columns and numbers are set on the holder; no function or date tokens are added.
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
	}

	@Override
	public String getTimeStatsKey() {
		// Fixed key under which timing statistics for this narration are recorded.
		return "MEA_COUNT_INSIGHT_NR";
	}

}
