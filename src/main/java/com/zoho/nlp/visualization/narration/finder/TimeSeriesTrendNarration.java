/*
 * Builds the narrations for a time-series trend insight: a trend sentence, a title and a
 * date-range description. Each one fills an InsightNarrationHolder with a category key, a
 * subcategory key and its slots. It then wraps the holder in an InsightNarratorBuilder and renders
 * it through NarrationVizUtil.getInsight with the insight's group and configuration.
 * getNarrationInsightData converts the engine's trend type, collects an optional note about an
 * excluded ongoing date, and delegates to the public static getTrendInsight. All three narrations
 * share the INSIGHT_TIMESERIES_TREND_CAT category and differ only in the subcategory and slots
 * they set.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesTrendInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.timeseries.TrendType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeSeriesTrendNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// The cast throws ClassCastException if the insight passed in is not a
		// TimeSeriesTrendInsight.
		TimeSeriesTrendInsight trendInsight = (TimeSeriesTrendInsight) insightData;
		Trend trend=trendInsight.getTrend();
		TrendType trendType=ComputationEngineConversion.getTrendType(trend.getTrendType());
		
		List<InsightNarrationHolder> infoHolder=new ArrayList<>();
		// The helper may return null, for example when no ongoing-date note applies, so only a
		// non-null note is kept. The list can therefore reach getTrendInsight empty.
		InsightNarrationHolder info=InsightNarrator.addInfoForExclOngDate(trendInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(),trend.getOngoingDateDetails(),trendInsight.getDateDimension());
		if(info!=null)
		{
			infoHolder.add(info);
		}
		
		// The overall configuration is cast to DescriptiveIOConf because getTrendInsight takes
		// only that type. A configuration of another type fails here with ClassCastException.
		return getTrendInsight(trendInsight.getMeasure(),trendType,trendInsight.getInsightGroup(),(DescriptiveIOConf) trendInsight.getInsightsOverallConfiguration(),infoHolder);
	}

	@Override
	public String getTimeStatsKey()
	{
		return "TIME_SERIES_TREND_INSIGHT_NR";
	}
	
	/**
	 * The measure is the only column slot. The subcategory is chosen from the trend type, and any
	 * extra info notes are attached to the builder before rendering.
	 */
	public static NarrationInsightData getTrendInsight(InsightMeasure measure, TrendType trend,InsightGroup insightGroup,DescriptiveIOConf insightConfiguration,List<InsightNarrationHolder> infoHolders) throws NLPException
	{
		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		InsNRCol measureInsNRCol = new InsNRCol(measure);
		insNRCols.add(measureInsNRCol);
		
		String insightCat="INSIGHT_TIMESERIES_TREND_CAT";
		String insightSubCat = null;
		if(trend!=null)
		{
			// UPTREND maps to CASE1, FLAT to CASE2 and DOWNTREND to CASE3. Any other enum value
			// reaches the empty default and leaves the subcategory null.
			switch(trend)
			{
				case UPTREND:
					insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE1_SC";
					break;
				case FLAT:
					insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE2_SC";
					break;
				case DOWNTREND:
					insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE3_SC";
					break;
				default:
					
			}
		}
		else 
		{
			// With no trend type, the subcategory is set to literal template text instead of a
			// subcategory key.
			insightSubCat = "$col1$ shows a decreasing trend";
		}
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		// The notes are added after the holder is built, so an empty list adds nothing to the
		// narration.
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException 
	{
		TimeSeriesTrendInsight timeSeriesTrendInsight = (TimeSeriesTrendInsight) insightData;
		InsightMeasure insightMeasure = timeSeriesTrendInsight.getMeasure();
		return getTitle(insightMeasure, timeSeriesTrendInsight.getInsightGroup(), timeSeriesTrendInsight.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException 
	{
		TimeSeriesTrendInsight timeSeriesTrendInsight = (TimeSeriesTrendInsight) insightData;
		String insightCategory ="INSIGHT_TIMESERIES_TREND_CAT";
		String insightSubCategory = null;
		
		// The date dimension's function picks the description wording. YEAR, ABS_QUARTER,
		// ABS_MONTH, ABS_WEEK and FULLDATE map to CASE1 through CASE5 in that order. Any other
		// function leaves the subcategory null.
		if(timeSeriesTrendInsight.getDateDimension().getFunction() == Function.YEAR)
		{
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE1";
		}
		else if(timeSeriesTrendInsight.getDateDimension().getFunction() == Function.ABS_QUARTER)
		{
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE2";
		}
		else if(timeSeriesTrendInsight.getDateDimension().getFunction() == Function.ABS_MONTH)
		{
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE3";
		}
		else if(timeSeriesTrendInsight.getDateDimension().getFunction() == Function.ABS_WEEK)
		{
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE4";
		}
		else if(timeSeriesTrendInsight.getDateDimension().getFunction() == Function.FULLDATE)
		{
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE5";
		}

		// Both dates are formatted with the same configuration and date function. The start date
		// goes first in the array, so the template's first date slot receives it and the second
		// receives the end date.
		InsNRDate startDate = new InsNRDate(timeSeriesTrendInsight.getInsightsOverallConfiguration(), timeSeriesTrendInsight.getDateDimension().getFunction(), timeSeriesTrendInsight.startDate());
		InsNRDate endDate = new InsNRDate(timeSeriesTrendInsight.getInsightsOverallConfiguration(), timeSeriesTrendInsight.getDateDimension().getFunction(), timeSeriesTrendInsight.endDate());
		InsNRDate insNRDates[] = { startDate, endDate };
		
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightDates(insNRDates);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, timeSeriesTrendInsight.getInsightGroup(), timeSeriesTrendInsight.getInsightsOverallConfiguration());
		
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException 
	{
		// No explanation narration is produced for this insight, and callers receive null.
		return null;
	}

	/**
	 * The title uses the INSIGHT_TITLE subcategory with the measure as its only column. Unlike
	 * getTrendInsight, it takes the overall configuration without casting it to DescriptiveIOConf.
	 */
	private NarrationInsightData getTitle(InsightColumn firstMeaCol, InsightGroup insightGroup, InsightsOverallConf insightConfiguration) throws NLPException 
	{
		String insightCategory = "INSIGHT_TIMESERIES_TREND_CAT";
		String insightSubCategory ="INSIGHT_TITLE";
		
		InsNRCol insNRCol1 = new InsNRCol(firstMeaCol, false, false);
		InsNRCol insNRCols[] = { insNRCol1 };
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
	}

}
