/*
 * Builds the narration title for a period-over-period growth insight. Both title methods treat the
 * given InsightData as a YearOverYearInsight and wrap its measure as the single narrated column.
 * Each picks one date key from the growth map: the last entry for the high case and the first
 * non-zero growth for the low case. They put the column, date and a category chosen from the date
 * function into a narration holder, and pass it through InsightNarratorBuilder to
 * NarrationVizUtil.getInsight with the insight's group and overall configuration.
 * getDiagnosticInfoJSON returns null.
 */
package com.zoho.nlp.visualization.diagnostics.info.finder;

import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.YearOverYearInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.diagnostics.info.DiagnosticInfo;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.Map;

import org.json.JSONObject;

public class YearOverYearInfo implements DiagnosticInfo
{
	@Override
	public JSONObject getDiagnosticInfoJSON(InsightData insightData) throws NLPException 
	{
		return null;
	}

	@Override
	public NarrationInsightData getDiagnosticTitleQuestion(InsightData insightData) throws NLPException 
	{
		// Sub-category CASE1 marks the high-point title; getDiagnosticTitleQuestionForLow uses
		// CASE2 with the same flow otherwise.
		String insightSubCat = "DIAGNOSTIC_INSIGHT_TITLE_CASE1";
		
		// The cast throws ClassCastException if insightData is not a YearOverYearInsight.
		YearOverYearInsight yearOverYearInsight = (YearOverYearInsight) insightData;
		InsightMeasure measureColumn=yearOverYearInsight.getMeasure();
		Function dateFunction = yearOverYearInsight.getDateFunction();
		
		// Runs before the growth map is read, so an unsupported date function fails with
		// IllegalArgumentException and no narration is built.
		String insightCat = getInsightCategory(dateFunction);

		InsNRCol meaCol = new InsNRCol(measureColumn);
		InsNRCol[] insNRCols = new InsNRCol[] {meaCol};
		Map<String, ComputationPair<String, String>> categoryGrowthMap= yearOverYearInsight.getTimeOverTimeGrowth().
									getCategoryGrowthMap();
		
		// the last date in the growth map is taken as the target date
		String highDate = categoryGrowthMap.entrySet().stream().reduce( (one, two) -> two ).get().getKey();
		// reduce keeps the final entry in the map's iteration order, so "last" is chronological
		// only if the map is ordered that way. On an empty map, get() throws
		// NoSuchElementException.
		InsNRDate targetInsNRDate = new InsNRDate(insightData.getInsightsOverallConfiguration(), dateFunction, highDate);

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols);
		insightNarrationHolder.setInsightDates(new InsNRDate[] {targetInsNRDate});

		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);

		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration()
				);
	}

	public NarrationInsightData getDiagnosticTitleQuestionForLow(InsightData insightData) throws NLPException 
	{
		String insightSubCat = "DIAGNOSTIC_INSIGHT_TITLE_CASE2";
		
		YearOverYearInsight yearOverYearInsight = (YearOverYearInsight) insightData;
		InsightMeasure measureColumn = yearOverYearInsight.getMeasure();
		Function dateFunction = yearOverYearInsight.getDateFunction();
		
		String insightCat = getInsightCategory(dateFunction);
		
		InsNRCol meaCol = new InsNRCol(measureColumn);
		InsNRCol[] insNRCols = new InsNRCol[] {meaCol};
		Map<String,ComputationPair<String, String>> categoryGrowthMap= yearOverYearInsight.getTimeOverTimeGrowth().
									getCategoryGrowthMap();
	
		// Stays null if no entry has a non-null, non-zero growth, and that null is passed to
		// InsNRDate as the date.
		String lowDate = null;
		
		// first date with a non-zero growth value
		for (String key : categoryGrowthMap.keySet())
		{
			// Null growth values are skipped, and "0" and "0.0" both parse to zero and are
			// skipped. Text that is not numeric throws NumberFormatException. For entries 2019→"0"
			// and 2020→"5.2", lowDate becomes "2020".
			if ( (null != categoryGrowthMap.get(key).getSecond()) && (Double.parseDouble(categoryGrowthMap.get(key).getSecond()) != 0))
			{
				lowDate = key;
				break;
			}
		}
		
		InsNRDate targetInsNRDate = new InsNRDate(insightData.getInsightsOverallConfiguration(), dateFunction, lowDate);

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols);
		insightNarrationHolder.setInsightDates(new InsNRDate[] {targetInsNRDate});

		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);

		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration()
				);
	}
	
	/**
	 * Maps the time grain to its category key, for example ABS_MONTH to "INSIGHT_MINMAX_MOM_CAT".
	 * Any grain other than the five listed throws.
	 */
	private String getInsightCategory(Function dateFunction)
	{
		String insightCategory = null;
		switch (dateFunction)
		{
		case YEAR:
			insightCategory = "INSIGHT_MINMAX_YOY_CAT";
			break;
				
		case ABS_QUARTER:
			insightCategory = "INSIGHT_MINMAX_QOQ_CAT";
			break;
				
		case ABS_MONTH:
			insightCategory = "INSIGHT_MINMAX_MOM_CAT";
			break;
				
		case ABS_WEEK:
			insightCategory = "INSIGHT_MINMAX_WOW_CAT";
			break;
				
		case FULLDATE:
			insightCategory = "INSIGHT_MINMAX_DOD_CAT";
			break;
				
		default:
			throw new IllegalArgumentException("Unsupported date function: " + dateFunction); 
		}
		
		return insightCategory;
	}
}
