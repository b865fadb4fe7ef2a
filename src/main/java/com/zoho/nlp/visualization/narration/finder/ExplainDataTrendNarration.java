/*
 * Builds the narration for an explain-data-trend insight by pairing the focused category value's
 * trend with an optional overall trend and choosing a narration sub-category key from that pair
 * and from how many keys sameTrendKeys holds. getNarrationInsightData unpacks the insight and any
 * ongoing-date note, then calls the static getTrendNarration. That method picks the key and packs
 * the focused value, measure, dimension, aggregate function and peer keys into an
 * InsightNarrationHolder. NarrationVizUtil.getInsight renders the result, while the title,
 * description and explanation hooks return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryTrend;
import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataTrendInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTopBot;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class ExplainDataTrendNarration implements NarrationVisualization{

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// The cast requires the caller to pass an ExplainDataTrendInsight; any other DescriptiveID
		// fails here with a ClassCastException.
		ExplainDataTrendInsight trendInsight= (ExplainDataTrendInsight) insightData;
		CategoryTrend categoryTrend=trendInsight.getCategoryTrend();
		// The category trend map must hold an entry for the focused value, because its trend type
		// is read straight away on the next line.
		Trend focusedValueTrend =categoryTrend.getCategoryTrendMap().get(trendInsight.getFocusedValue());
		TrendType focusedValueTrendType= focusedValueTrend.getTrendType();
		ComputationPair<Long, Long> focusedValueRange= focusedValueTrend.getCategoryDateRange();
		String focusedValue = trendInsight.getFocusedValue();
		List<InsightNarrationHolder> infoHolder = new ArrayList<InsightNarrationHolder>();
		Trend trend = null;
		trend = trendInsight.getTrend();
		TrendType trendType = null;
		ComputationPair<Long, Long> range = null;
		// The overall trend is optional; when it is absent, trendType stays null and
		// getTrendNarration falls through to the INSIGHT_TIMESERIES sub-categories, which depend
		// on the focused trend alone.
		if (trend != null) {
			trendType = trend.getTrendType();
			range = trend.getCategoryDateRange();
		}
		// The helper may return null, as the check below allows, so only a real ongoing-date note
		// ends up in the list handed to the builder.
		InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(
				trendInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(),
				categoryTrend.getOngoingDateDetails(), trendInsight.getDateDimension());
		if (info != null) {
			infoHolder.add(info);
		}
		return getTrendNarration(trendInsight.getInsightMeasure(), trendInsight.getNonDateDimension(),
				trendType,focusedValueTrendType, range, focusedValueRange, focusedValue,
					trendInsight.getSameTrendKeys(), trendInsight.getInsightGroup(), (DescriptiveIOConf) trendInsight.getInsightsOverallConfiguration(),
					infoHolder);
	}

	@Override
	public String getTimeStatsKey() {
		
		// Key under which time statistics for this narration are recorded.
		return "EXPLAIN_DATA_TREND_INSIGHT_NR";
	}
	
	public static NarrationInsightData getTrendNarration(InsightMeasure measure, InsightDimension categoryDimension,
			TrendType trendType, TrendType focusedValueTrendType, ComputationPair<Long, Long> range,
			ComputationPair<Long, Long> focusedValueRange, String focusedValue, String[] sameTrendKeys,InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, 
			List<InsightNarrationHolder>  infoHolders)
			throws NLPException{
		List<InsNRCol> insNRCols= new ArrayList<InsNRCol>();
		List<InsNRTxt> insNRTxts= new ArrayList<InsNRTxt>();
		// The focused value is always the first text value, so a single peer added further down
		// always comes second.
		InsNRSingleTxt insNRTxt1=new InsNRSingleTxt(focusedValue, InsightNarrationType.KEY_TEXT_VALUE,
				Boolean.FALSE, Boolean.TRUE);
		insNRTxts.add(insNRTxt1);
		// Column order is measure first, then the category dimension.
		InsNRCol measureInsNRCol= new	InsNRCol(measure);
		InsNRCol dimensionInsNRCol= new InsNRCol(categoryDimension,Boolean.FALSE,Boolean.TRUE);
		insNRCols.add(measureInsNRCol);
		insNRCols.add(dimensionInsNRCol);	
		InsNRFun insNRFun=null;
		// The aggregate function is narrated only when the measure's axis label is unmodified;
		// otherwise insNRFuns below holds one null element rather than being empty.
		if (!InsightColumnUtil.isAxisLabelModified(measure)) {
			insNRFun = new InsNRFun(measure.getFunction(),Boolean.TRUE);
		}	
		InsNRFun[] insNRFuns = { insNRFun };
		String insightCat="EXPLAIN_DATA_TREND_CAT";
		String insightSubCat=null;
		// The key is picked in three steps: whether an overall trend exists, then whether it
		// matches the focused trend, then the suffix from sameTrendKeys (none for null or empty,
		// _SINGLEPEER for one key, _MULTIPEER for more). For example, an overall DOWNTREND, a
		// focused UPTREND and three peer keys give
		// INSIGHT_CATEGORY_OVERALL_TREND_CASE1_SC_MULTIPEER.
		if(trendType!=null) {
			if (sameTrendKeys != null && sameTrendKeys.length > 0) {
				if (sameTrendKeys.length == 1) {
					// When both trends match, the EQUAL_TREND case number follows the shared
					// trend: FLAT is 1, DOWNTREND is 2 and UPTREND is 3.
					if (trendType == focusedValueTrendType) {
						switch (trendType) {
						case UPTREND:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE3_SC_SINGLEPEER";
							break;
						case FLAT:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE1_SC_SINGLEPEER";
							break;
						case DOWNTREND:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE2_SC_SINGLEPEER";
							break;
						}
					} else {
						// When the trends differ, the case number follows the pair (focused,
						// overall): (UP, DOWN) is 1, (UP, FLAT) is 2, (DOWN, UP) is 3, (DOWN,
						// FLAT) is 4, (FLAT, UP) is 5 and (FLAT, DOWN) is 6. A trend type not
						// listed leaves insightSubCat null.
						switch (focusedValueTrendType) {
						case UPTREND:
							switch (trendType) {
							case FLAT:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE2_SC_SINGLEPEER";
								break;
							case DOWNTREND:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE1_SC_SINGLEPEER";
								break;
							}
							break;
						case FLAT:
							switch (trendType) {
							case UPTREND:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE5_SC_SINGLEPEER";
								break;
							case DOWNTREND:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE6_SC_SINGLEPEER";
								break;
							}
							break;
						case DOWNTREND:
							switch (trendType) {
							case UPTREND:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE3_SC_SINGLEPEER";
								break;
							case FLAT:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE4_SC_SINGLEPEER";
								break;
							}
							break;
						}
					}
				} else {
					// Same mapping as the single-peer branch, with the _MULTIPEER suffix for two
					// or more peer keys.
					if (trendType == focusedValueTrendType) {
						switch (trendType) {
						case UPTREND:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE3_SC_MULTIPEER";
							break;
						case FLAT:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE1_SC_MULTIPEER";
							break;
						case DOWNTREND:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE2_SC_MULTIPEER";
							break;
						}
					} else {
						switch (focusedValueTrendType) {
						case UPTREND:
							switch (trendType) {
							case FLAT:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE2_SC_MULTIPEER";
								break;
							case DOWNTREND:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE1_SC_MULTIPEER";
								break;
							}
							break;
						case FLAT:
							switch (trendType) {
							case UPTREND:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE5_SC_MULTIPEER";
								break;
							case DOWNTREND:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE6_SC_MULTIPEER";
								break;
							}
							break;
						case DOWNTREND:
							switch (trendType) {
							case UPTREND:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE3_SC_MULTIPEER";
								break;
							case FLAT:
								insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE4_SC_MULTIPEER";
								break;
							}
							break;
						}
					}
				}
			} else {
				// With no peer keys, the same mapping applies without a peer suffix.
				if (trendType == focusedValueTrendType) {
					switch (trendType) {
					case UPTREND:
						insightSubCat = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE3_SC";
						break;
					case FLAT:
						insightSubCat = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE1_SC";
						break;
					case DOWNTREND:
						insightSubCat = "INSIGHT_CATEGORY_OVERALL_EQUAL_TREND_CASE2_SC";
						break;
					}
				} else {
					switch (focusedValueTrendType) {
					case UPTREND:
						switch (trendType) {
						case FLAT:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE2_SC";
							break;
						case DOWNTREND:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE1_SC";
							break;
						}
						break;
					case FLAT:
						switch (trendType) {
						case UPTREND:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE5_SC";
							break;
						case DOWNTREND:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE6_SC";
							break;
						}
						break;
					case DOWNTREND:
						switch (trendType) {
						case UPTREND:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE3_SC";
							break;
						case FLAT:
							insightSubCat = "INSIGHT_CATEGORY_OVERALL_TREND_CASE4_SC";
							break;
						}
						break;
					}
				}
			}
		}else {
			// With no overall trend, the case number comes from the focused trend alone: UPTREND
			// is 1, FLAT is 2 and DOWNTREND is 3, with the same peer suffix rule.
			if (sameTrendKeys != null && sameTrendKeys.length > 0) {
				if (sameTrendKeys.length == 1) {
					switch (focusedValueTrendType) {
					case UPTREND:
						insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE1_SC_SINGLEPEER";
						break;
					case FLAT:
						insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE2_SC_SINGLEPEER";
						break;
					case DOWNTREND:
						insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE3_SC_SINGLEPEER";
						break;
					}
				} else {
					switch (focusedValueTrendType) {
					case UPTREND:
						insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE1_SC_MULTIPEER";
						break;
					case FLAT:
						insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE2_SC_MULTIPEER";
						break;
					case DOWNTREND:
						insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE3_SC_MULTIPEER";
						break;
					}
				}
			} else {
				switch (focusedValueTrendType) {
				case UPTREND:
					insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE1_SC";
					break;
				case FLAT:
					insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE2_SC";
					break;
				case DOWNTREND:
					insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE3_SC";
					break;
				}
			}
		}
		// A single peer is narrated as text, several peers as a top/bottom list
		List<InsNRTopBot> insNRTopBots= new ArrayList<InsNRTopBot>();
		// This test mirrors the suffix choice above. _SINGLEPEER keys therefore always come with a
		// second text value, _MULTIPEER keys with one top/bottom entry, and keys without a suffix
		// with neither.
		if (sameTrendKeys != null && sameTrendKeys.length > 0) {
			if (sameTrendKeys.length == 1) {
				insNRTxts.add(new InsNRSingleTxt(sameTrendKeys[0],InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE));;
			} else {
				// Both numeric arguments are set to the number of peer keys, and the whole array
				// is passed in.
				InsNRTopBot insNRTopBot1= new InsNRTopBot(TopBottomType.ONLY_NUM, sameTrendKeys.length, sameTrendKeys.length, sameTrendKeys);
				insNRTopBots.add(insNRTopBot1);
			}
		}	
		// The category is fixed, so only the sub-category varies between narrations of this
		// insight.
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		// These arrays may be empty; for example, insNRTopBots has no element unless there are at
		// least two peer keys.
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
		insightNarrationHolder.setInsNRTopBots(insNRTopBots.toArray(new InsNRTopBot[insNRTopBots.size()]));
		insightNarrationHolder.setInsightFuns(insNRFuns);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		// Appends the caller's extra holders, such as the ongoing-date note, after the main holder
		// is built; the list may be empty.
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		// Rendering against the insight group and configuration is left to
		// NarrationVizUtil.getInsight, whose result is returned unchanged.
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	

	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		// Returns null; this class builds its narration only through getNarrationInsightData.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		// Returns null, like the title hook.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		// Returns null, like the title and description hooks.
		return null;
	}
}
