/*
 * Narrates which categories keep the steadiest share over time. getNarrationInsightData scans the
 * per-category coefficient-of-variation map for the lowest non-null CV not above 15 and keeps
 * every category tied at that value. It returns null when none qualifies. getSteadyStateInsight
 * then builds a holder with those category names, the measure, its function and the CV as a
 * two-decimal percent number, and passes it with an empty list of extra info holders to
 * NarrationVizUtil.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryCoEffVariation;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.SteadyShareInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRMultiTxt;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SteadyShareNarration implements NarrationVisualization {
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData)
			throws NLPException {
		final SteadyShareInsight steadyShareInsight = (SteadyShareInsight)insightData;
		CategoryCoEffVariation categoryCoEffVariation = steadyShareInsight.getCategoryCoEffVariation();
		
		Map<String, Double> cvMap = categoryCoEffVariation.getCategoryCVMap();
		
		//Only categories with a CV of at most 15 are considered
		Double minCV = 15.00;
		// Holds every category tied at the current minimum; it is emptied each time a strictly
		// lower CV appears.
		Set<String> steadyValues = new HashSet<>();
		
		for(final String key : cvMap.keySet())
		{
			final Double cv = cvMap.get(key);
			
			if(cv != null) {
				// The equality check runs before the less-than check, so a tie is added without
				// clearing, while a lower value resets the set. For CVs A=12, B=8, C=8, D=20 the
				// result is {B, C} with minCV 8 in any iteration order, and D is skipped as above
				// 15.
				if(cv.equals(minCV))
				{
					steadyValues.add(key);
				}
				
				if(cv < minCV)
				{
					minCV = cv;
					steadyValues.clear();
					steadyValues.add(key);
				}
			}
		}
		
		ComputationEngineConversion
				.convertInsightDimToComputationDim(steadyShareInsight.getDateDimension());
		
		List<InsightNarrationHolder> infoHolder = new ArrayList<>();
		
		// steadyPercent is the shared minimum CV of the chosen categories; a category at exactly
		// 15 qualifies and reports 15.
		final Pair<Double, String[]> pair = new Pair<>(minCV, steadyValues.toArray(
				new String[steadyValues.size()]));
		final Double steadyPercent = pair.getFirst();
		final String[] steadyValue = pair.getSecond();
		
		// Yields null when the map is empty or every CV is null or above 15.
		if(steadyValue == null || steadyValue.length <= 0) {
			return null;
		}
		
		return getSteadyStateInsight(steadyValue,
				steadyPercent,
				steadyShareInsight.getMeasure(), steadyShareInsight.getNonDateDimension(),
				steadyShareInsight.getInsightGroup(),
				(DescriptiveIOConf)steadyShareInsight.getInsightsOverallConfiguration(),
				infoHolder);
	}
	
	@Override
	public String getTimeStatsKey() {
		return "STEADY_SHARE_INSIGHT_NR";
	}
	
	/**
	 * Builds the steady share narration for the categories with the lowest CV.
	 */
	private static NarrationInsightData getSteadyStateInsight(String[] steadyValue, Double steadyPercent,
		InsightMeasure measureCol, InsightDimension insightDimension,
		InsightGroup insightGroup, DescriptiveIOConf insightConfiguration,
		List<InsightNarrationHolder> infoHolder) throws NLPException
	{
		final String insightCat = "INSIGHT_LOW_VARIANCE_CAT";
		final String insightSubCat = "INSIGHT_LOW_VARIANCE_STEADY_SHARE_SC";
		
		List<InsNRMultiTxt> insNRMultiTxts = new ArrayList<>();
		
		// All tied category names go into one multi-value text item, labelled with the dimension's
		// display name.
		final InsNRMultiTxt catNRMultiTxt = new InsNRMultiTxt(steadyValue, 
				insightDimension.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, true, true);
		// The alternate token comes from the dimension's metadata.
		catNRMultiTxt.setAltToken(insightDimension.getMetaAsAltToken());
		
		insNRMultiTxts.add(catNRMultiTxt);
		List<InsNRCol> insNRCols = new ArrayList<>();
		final InsNRCol measureNRCol = new InsNRCol(measureCol);
		insNRCols.add(measureNRCol);
		List<InsNRFun> insNRFuns = new ArrayList<>();
		// A modified axis label leaves a null function in the list, as in the other narrations.
		final InsNRFun fun = InsightColumnUtil
				.isAxisLabelModified(measureCol) ? null
						: new InsNRFun(measureCol.getFunction());
		insNRFuns.add(fun);
		final PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		// The CV is passed as is, unscaled, so 8 from the example above reaches the formatter as
		// 8.0; any percent scaling is up to PercentFormat.
		final InsNRNum insNRNum = new InsNRNum(pc, new GenericDouble(steadyPercent.doubleValue()),
				InsightNarrationType.NUMBER);
		final InsNRNum[] insNRNums = { insNRNum };
		// The holder ends up with one column, one function, one number and one text group.
		final InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(
				insightCat, insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(
				new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(
				new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums);
		insightNarrationHolder.setInsightTextVals(insNRMultiTxts.toArray(
				new InsNRMultiTxt[insNRMultiTxts.size()]));
		
		final InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(
				insightNarrationHolder);
		// Extra info holders from the caller are attached to the builder before the narration is
		// produced.
		insightNarratorBuilder.addAllInfoHolders(infoHolder);
		
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup,
				insightConfiguration);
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
