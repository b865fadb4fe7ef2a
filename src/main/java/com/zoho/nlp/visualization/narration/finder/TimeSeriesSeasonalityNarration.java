/*
 * Builds the seasonality narration from a Seasonality result: the season frequency, the high and
 * low period indices and the seasonal peak and low labels. These values go into a holder with the
 * measure, its function, the date function and an optional note about an excluded ongoing date.
 * The sub-category and the order of the two period texts follow from whether the high index
 * precedes the low index. The title, description and explanation methods all return null, so only
 * the narration path yields output.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Seasonality;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericInt;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesSeasonalityInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.InsightNarratorUtil;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds narration insights for Time Series Seasonality Insight Data.
 */
public class TimeSeriesSeasonalityNarration implements NarrationVisualization {
	/**
	 * Casts to TimeSeriesSeasonalityInsight and its configuration to DescriptiveIOConf, so another
	 * insight type makes the casts throw ClassCastException.
	 */
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		TimeSeriesSeasonalityInsight seasonalityInsight = (TimeSeriesSeasonalityInsight) insightData;
		Seasonality seasonality = seasonalityInsight.getSeasonality();
		List<InsightNarrationHolder> infoHolder = new ArrayList<>();
		// The ongoing-date note is added only when non-null and is passed through as extra info
		// holders.
		InsightNarrationHolder info = InsightNarrator
				.addInfoForExclOngDate(seasonalityInsight.getInsightsOverallConfiguration().getcNEngineConfiguration()
						.isOngDateExcluded(), seasonality.getOngoingDateDetails(),seasonalityInsight.getDateDimension());
		if (info != null) {
			infoHolder.add(info);
		}
		// The high period is passed as maxIndex and the low period as minIndex; the peak labels
		// pair with the high index and the low labels with the low index.
		return getSeasonalityInsight(seasonalityInsight.getMeasure(),
				seasonalityInsight.getDateDimension().getFunction(), seasonality.getSeasonFrequency(),
				seasonality.getHighPeriod(), seasonality.getSeasonalPeaks(), seasonality.getLowPeriod(),
				seasonality.getSeasonalLows(), seasonalityInsight.getInsightGroup(),
				(DescriptiveIOConf) seasonalityInsight.getInsightsOverallConfiguration(), infoHolder);
	}

	@Override
	public String getTimeStatsKey() {
		return "TIME_SERIES_SEASONALITY_INSIGHT_NR";
	}

	/**
	 * Builds one holder holding one measure column, one measure function, one date function, one
	 * date preparation, the frequency as a number and two period texts, then returns it through
	 * NarrationVizUtil.getInsight.
	 */
	private static NarrationInsightData getSeasonalityInsight(InsightMeasure measure, Function dateFunction,
			int frequency, int maxIndex, String[] seasonalHighs, int minIndex, String[] seasonalLows,
			InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolders)
					throws NLPException {
		String insightCategory = "INSIGHT_TS_SEASONALITY_CAT";
		String insightSubCategory = null;
		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		InsNRCol insNRMeasure = new InsNRCol(measure);
		insNRCols.add(insNRMeasure);
		// The function slot is null when the measure's axis label is modified, yet the one-element
		// array is still set.
		InsNRFun insMeaFun = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction())
				: null;
		InsNRFun[] insNRFuns = { insMeaFun };
		// A frequency above 1 uses the two-argument date function with true; a frequency of 1 or
		// less, including 0 or negative, uses the single-argument form.
		InsNRDateFun insDateFunction = frequency > 1 ? new InsNRDateFun(dateFunction, true)
				: new InsNRDateFun(dateFunction);
		InsNRDateFun[] insNRDateFuns = { insDateFunction };
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction);
		InsNRDatePrep[] insNRDatePreps = { insNRDatePrep };
		// The frequency is exposed as an integer number value for the narration.
		InsNRNum frequencyNum = new InsNRNum(new GenericInt(frequency), InsightNarrationType.NUMBER);
		InsNRNum[] insNRNums = { frequencyNum };
		ArrayList<InsNRSingleTxt> insNRSingleTxts = new ArrayList<InsNRSingleTxt>();
		// Both texts are built before the ordering decision, so each is computed whichever case
		// applies.
		InsNRSingleTxt seasonalHighTxt = InsightNarratorUtil.getSeasonalPeriodText(seasonalHighs, dateFunction, maxIndex,
				insightConfiguration);
		InsNRSingleTxt seasonalLowTxt = InsightNarratorUtil.getSeasonalPeriodText(seasonalLows, dateFunction, minIndex,
				insightConfiguration);
		// The earlier period goes first: maxIndex 2 and minIndex 5 give CASE1 with the high text
		// first, while maxIndex 5 and minIndex 2 give CASE2 with the low text first. Equal indices
		// also fall into CASE2.
		if (maxIndex < minIndex) {
			insightSubCategory = "INSIGHT_TS_SEASONALITY_CASE1_SC";
			insNRSingleTxts.add(seasonalHighTxt);
			insNRSingleTxts.add(seasonalLowTxt);
		} else {
			insightSubCategory = "INSIGHT_TS_SEASONALITY_CASE2_SC";
			insNRSingleTxts.add(seasonalLowTxt);
			insNRSingleTxts.add(seasonalHighTxt);
		}
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightDateFuns(insNRDateFuns);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		insightNarrationHolder.setInsightNumVals(insNRNums);
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
		// The texts are copied into an InsNRTxt array, so the holder receives the InsNRSingleTxt
		// elements through their InsNRTxt type, in the order chosen above.
		insightNarrationHolder.setInsightTextVals(insNRSingleTxts.toArray(new InsNRTxt[insNRSingleTxts.size()]));
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}

	/**
	 * No title narration is produced for seasonality; callers receive null.
	 */
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		return null;
	}

	/**
	 * No description narration is produced for seasonality; callers receive null.
	 */
	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		return null;
	}

	/**
	 * The explanation does not reuse the narration path here; callers receive null.
	 */
	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}
}
