/*
 * Builds the narration for a mode insight, the most frequent value of a measure column and how
 * many times it occurs. getNarrationInsightData takes one entry from the insight's mode map and
 * parses its count. It returns a narration only when that count is above
 * InsightConstants.MODE_MIN_THRESHOLD. For a qualifying entry, getModeInsightNarration fills a
 * narration holder with the measure column, the mode value and the count, and
 * NarrationVizUtil.getInsight renders it. The title, description and explanation methods return
 * null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Mode;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ModeInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.Map;

public class ModeNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		ModeInsight modeInsight=(ModeInsight) insightData;
		Mode mode = modeInsight.getMode();
		InsightMeasure measureCol = modeInsight.getMeasure();
		// The reduce keeps the right-hand operand each time, so it yields the last entry in the
		// map's iteration order. An empty map makes get() throw NoSuchElementException.
		String targetVal =  (String) ((Map.Entry) mode.getModeMap().entrySet().stream().reduce((one,two)->two).get()).getKey();
		// The map stores counts as strings, so the count is parsed here. A non-numeric count
		// throws NumberFormatException.
		Long occurences = Long.parseLong(mode.getModeMap().get(targetVal));
		// The comparison is strict, so a count exactly equal to the threshold produces no
		// narration and the method returns null.
		if (targetVal != null && occurences != null && occurences > InsightConstants.MODE_MIN_THRESHOLD) {
			// The mode key is text, so it is converted to a Numeric according to the measure
			// column's type, which lets the holder format it with the column's format.
			Numeric targetValue = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), targetVal);
			return getModeInsightNarration(targetValue, occurences, measureCol, modeInsight.getInsightGroup(),(DescriptiveIOConf)modeInsight.getInsightsOverallConfiguration());
		}
		return null;
	}
	
	@Override
	public String getTimeStatsKey() {
		return  "MODE_INSIGHT_NR";
	}
	
	private static NarrationInsightData getModeInsightNarration(Numeric targetVal, Long occurences,
			InsightColumn meaCol, InsightGroup insightGroup,DescriptiveIOConf insightConfiguration) throws NLPException {
		String insightNarrationCategory = "INSIGHT_MODE_CAT";
		String insightNarrationSubCategory = "INSIGHT_SUB_CATEGORY_DEFAULT";
		InsNRNum insNRNum1 = new InsNRNum(meaCol.getFormat(), targetVal,
				InsightNarrationType.NUMBER);
		// The occurrence count is passed as a plain decimal string, for example 12 becomes "12",
		// tagged as a NUMBER narration value.
		InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(occurences+"",
				InsightNarrationType.NUMBER);
		InsNRCol insNRCol = new InsNRCol(meaCol);
		InsNRCol[] insNRCols = new InsNRCol[] { insNRCol };
		InsNRNum[] insNRNum = new InsNRNum[]{insNRNum1};
		InsNRSingleTxt[] insNRTxt = new InsNRSingleTxt[]{insNRTxt1};
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory,insightNarrationSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols);
		insightNarrationHolder.setInsightNumVals(insNRNum);
		insightNarrationHolder.setInsightTextVals(insNRTxt);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),insightGroup,insightConfiguration);
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		// Not Applicable
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		// Not Applicable
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		// Not Applicable
		return null;
	}

}
