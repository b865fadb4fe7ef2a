/*
 * Narrates the largest percentage rise and fall of one measure over a date dimension for a single
 * category value. The entry point takes the insight's CategoryGrowth and maps its function to a
 * QueryFunction. It may also collect an info holder about an excluded ongoing date. The helper
 * then looks up the category's largest positive and negative change, each a percentage paired with
 * a date string, and picks a template subcategory using thresholds of plus and minus ten. The
 * title chooses its wording by comparing the insight group's label with those subcategory names,
 * and the description picks a template by the date dimension's granularity.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CriteriaWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CriteriaInclineDeclineNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// The insight must be a CriteriaWiseInclineDeclineInsight; the cast fails otherwise.
		CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight = (CriteriaWiseInclineDeclineInsight) insightData;
		CategoryGrowth categoryGrowth = criteriaWiseInclineDeclineInsight.getGrowthByCategoryDate();
		
		// The insight's function is translated to its SQL form here; the helper converts it back
		// with InsightFinderUtil.getFunction each time it builds a date or date-function entry.
		QueryFunction sqlDateFun = InsightFinderUtil.getSQLFunction(criteriaWiseInclineDeclineInsight.getFunction());
		
		List<InsightNarrationHolder> infoHolder = new ArrayList<InsightNarrationHolder>();

		// Builds an extra info holder from the ongoing-date exclusion setting, the growth's
		// ongoing-date details and the date dimension; a null result adds nothing, so the list may
		// be empty.
		InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), categoryGrowth.getOngoingDateDetails(), criteriaWiseInclineDeclineInsight.getDateDimension());
		if (info != null) {			
			infoHolder.add(info);
		}
		
		return getCriteriaWiseInclineDeclineInsightNarration(criteriaWiseInclineDeclineInsight.getMeasure(),categoryGrowth,criteriaWiseInclineDeclineInsight.getCriteriaValue(),sqlDateFun,criteriaWiseInclineDeclineInsight.getInsightGroup(),(DescriptiveIOConf) criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration(),infoHolder);
		
	}

	@Override
	public String getTimeStatsKey() {
		// A constant key that does not depend on the insight data.
		return "CRITERIA_INC_DEC_INSIGHT_NR";
	}
	
	/**
	 * This method is responsible to return narration for criteria wise incline/decline insight
	 * 
	 * @throws NLPException 
	 */
	@SuppressWarnings("null")
	private static NarrationInsightData getCriteriaWiseInclineDeclineInsightNarration(InsightMeasure measure,CategoryGrowth growthByCategoryDate,String catVal,QueryFunction sqlDateFun,InsightGroup insightGroup,DescriptiveIOConf insightsOverallConfiguration,List<InsightNarrationHolder> infoHolder) throws NLPException {
		// A missing CategoryGrowth yields null rather than an exception.
		if(growthByCategoryDate != null) {
			InsNRCol insNRCol = new InsNRCol(measure);
			
			// The measure is the only column in every narration this helper builds.
			InsNRCol[] insNRCols = {insNRCol};

			// Both maps are keyed by category value; each pair holds the change percentage (first)
			// and the date label where it occurred (second).
			Map<String, ComputationPair<Double, String>> largetstPositiveChangePctCatMap = growthByCategoryDate.getLargestPostiveChangePctCatMap();
			Map<String, ComputationPair<Double, String>> largetstNegativeChangePctCatMap = growthByCategoryDate.getLargestNegativeChangePctCatMap();
			
			PercentFormat pf = new PercentFormat();
			pf.setDecimalPoints(2);
			// Percentages use two decimals with an explicit sign, so a rise and a fall both show
			// their direction.
			pf.setShowSign(true);
			
			ComputationPair<Double, String> postiveLargestPctChg = null;
			ComputationPair<Double, String> negativeLargestPctChg = null;
			
			if(largetstPositiveChangePctCatMap.containsKey(catVal)) {
				
				postiveLargestPctChg = largetstPositiveChangePctCatMap.get(catVal);
				
			}
			
			if(largetstNegativeChangePctCatMap.containsKey(catVal)) {
			
				negativeLargestPctChg = largetstNegativeChangePctCatMap.get(catVal);
				
			}
			
			// The category must appear in both maps; if either lookup misses, nothing is narrated
			// and null is returned.
			if(postiveLargestPctChg != null && negativeLargestPctChg != null) {
			
				Double posLargestPctChg = postiveLargestPctChg.getFirst();
				String posLargestPctChgDate = postiveLargestPctChg.getSecond();
				
				Double negLargetstPctChg = negativeLargestPctChg.getFirst();
				String negLargetstPctChgDate = negativeLargestPctChg.getSecond();
				
				List<InsNRDateFun> insNRDateFuns = new ArrayList<>();
				List<InsNRDate> insNRDates = new ArrayList<>();
				List<InsNRNum> insNRNums = new ArrayList<>();
				
				String insightCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CAT";
				String insightSubCategory = null;
				
				// Every part of both pairs must be non-null; otherwise the subcategory stays null
				// and the method returns null.
				if (posLargestPctChg != null && posLargestPctChgDate != null && negLargetstPctChg != null && negLargetstPctChgDate != null) {
					InsNRDateFun insNRDateFun1;
					InsNRDate insNRDate1;
					InsNRDate insNRDate2;
					InsNRNum insNRNum1;
					InsNRNum insNRNum2;
					
					// Only values strictly below -10 count as a notable fall, so exactly -10 does
					// not; in this branch the fall is listed first, so in CASE1 the dates and
					// numbers are ordered [fall, rise].
					if (negLargetstPctChg < -10) {
						// Only one date-function entry is added, even in CASE1 where two dates are
						// listed.
						insNRDateFun1 = new InsNRDateFun(InsightFinderUtil.getFunction(sqlDateFun));
						
						insNRDateFuns.add(insNRDateFun1);
						
						insNRDate1 = new InsNRDate(false, insightsOverallConfiguration, InsightFinderUtil.getFunction(sqlDateFun), negLargetstPctChgDate);
						insNRDates.add(insNRDate1);
						
						GenericDouble insNRDbl = new GenericDouble(negLargetstPctChg);
						// The fall is tagged NEGATIVE_NUMBER and the rise POSITIVE_NUMBER, so the
						// template receives the two separately typed.
						insNRNum1 = new InsNRNum(pf, insNRDbl, InsightNarrationType.NEGATIVE_NUMBER);
						insNRNums.add(insNRNum1);
						
						// Example: a fall of -15 and a rise of 12 give CASE1 with both dates and
						// numbers; -15 and 8 give CASE2 with only the fall.
						if(posLargestPctChg > 10) {

							insNRDate2 = new InsNRDate(false, insightsOverallConfiguration, InsightFinderUtil.getFunction(sqlDateFun), posLargestPctChgDate);
							insNRDates.add(insNRDate2);
							
							GenericDouble insNRDb2 = new GenericDouble(posLargestPctChg);
							insNRNum2 = new InsNRNum(pf, insNRDb2, InsightNarrationType.POSITIVE_NUMBER);
							insNRNums.add(insNRNum2);
							
							insightSubCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_SC";
							
						} else {
							insightSubCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_SC";
						}
						
					} else if (posLargestPctChg > 10) {
						insNRDateFun1 = new InsNRDateFun(InsightFinderUtil.getFunction(sqlDateFun));
						
						insNRDateFuns.add(insNRDateFun1);
						
						insNRDate1 = new InsNRDate(false, insightsOverallConfiguration, InsightFinderUtil.getFunction(sqlDateFun), posLargestPctChgDate);
						insNRDates.add(insNRDate1);
						
						GenericDouble insNRDbl = new GenericDouble(posLargestPctChg);						
						insNRNum1 = new InsNRNum(pf, insNRDbl, InsightNarrationType.POSITIVE_NUMBER);
						
						insNRNums.add(insNRNum1);
						
						insightSubCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE3_SC";
					
					}
					
				}
				
				// The category is set above, so this effectively checks whether any threshold case
				// picked a subcategory.
				if(insightCategory != null && insightSubCategory != null) {				
					InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
					
					insightNarrationHolder.setInsightCols(insNRCols);
					insightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));
					insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
					insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
					
					InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
					// The ongoing-date info holders are added to the same builder as the main
					// narration holder.
					insightNarratorBuilder.addAllInfoHolders(infoHolder);					
					
					return NarrationVizUtil.getInsight(insightNarratorBuilder,insightGroup,insightsOverallConfiguration);
					
				}				
			}
			// Reached when the category lacks either change or no threshold was crossed.
			return null;
		}
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight = (CriteriaWiseInclineDeclineInsight) insightData;
					
		// The title depends only on the measure and the insight group's label, not on the growth
		// values.
		return getTitle(criteriaWiseInclineDeclineInsight.getMeasure(), criteriaWiseInclineDeclineInsight.getInsightGroup(),criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight = (CriteriaWiseInclineDeclineInsight) insightData;
	
		String insightCategory = null;
		String insightSubCategory = null;
		
		insightCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CAT";
		
		// The template follows the date dimension's granularity: YEAR, ABS_QUARTER, ABS_MONTH,
		// ABS_WEEK and FULLDATE map to CASE1 through CASE5; any other function leaves the
		// subcategory null, and it is still passed to the holder.
		if (criteriaWiseInclineDeclineInsight.getDateDimension().getFunction() == Function.YEAR) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE1";
		} else if (criteriaWiseInclineDeclineInsight.getDateDimension().getFunction() == Function.ABS_QUARTER) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE2";
		} else if (criteriaWiseInclineDeclineInsight.getDateDimension().getFunction() == Function.ABS_MONTH) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE3";
		} else if (criteriaWiseInclineDeclineInsight.getDateDimension().getFunction() == Function.ABS_WEEK) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE4";
		} else if (criteriaWiseInclineDeclineInsight.getDateDimension().getFunction() == Function.FULLDATE) {
			insightSubCategory = "INSIGHT_DESCRIPTION_CASE5";
		}
								
		// Start and end dates use the same date function, giving the template the [start, end]
		// span of the insight.
		InsNRDate startDate = new InsNRDate(criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration(), criteriaWiseInclineDeclineInsight.getDateDimension().getFunction(), criteriaWiseInclineDeclineInsight.startDate());
		InsNRDate endDate = new InsNRDate(criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration(), criteriaWiseInclineDeclineInsight.getDateDimension().getFunction(), criteriaWiseInclineDeclineInsight.endDate());
		
		InsNRDate[] insNRDates = { startDate, endDate };
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightDates(insNRDates);
		
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, criteriaWiseInclineDeclineInsight.getInsightGroup(), criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration());
		
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}

	private NarrationInsightData getTitle(InsightColumn firstMeaCol, InsightGroup insightGroup, InsightsOverallConf insightConfiguration) throws NLPException {
		
		String insightCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CAT";
		
		// The label must be non-null, since equals is called on it.
		String insightLabel = insightGroup.getInsightLabel();
		String insightSubCategory = null;
		
		// The label is compared with subcategory names the narration helper assigns: CASE3 (rise
		// only) gets the increase title, CASE2 (fall only) the decrease title, and CASE1 or any
		// other label the combined title.
		if(insightLabel.equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE3_SC")) {
			insightSubCategory = "INSIGHT_TITLE_INC"; 
		} else if(insightLabel.equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_SC")) {
			insightSubCategory = "INSIGHT_TITLE_DEC";
		} else {
			insightSubCategory = "INSIGHT_TITLE_INC_DEC";
		}
		
		InsNRCol insNRCol1 = new InsNRCol(firstMeaCol,Boolean.FALSE, Boolean.FALSE);
		
		InsNRCol[] insNRCols = {insNRCol1};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		
		insightNarrationHolder.setInsightCols(insNRCols);
		
		// Only the measure column is set; the title holder gets no dates or numbers.
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
		
	}

}
