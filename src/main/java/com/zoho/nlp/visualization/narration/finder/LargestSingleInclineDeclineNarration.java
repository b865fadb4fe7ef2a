package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.LargestSingleInclineDeclineInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the narration for the single largest rise or fall of a measure between consecutive dates.
 * A rise is narrated only when it exceeds 10 percent, a fall only when it is below -10 percent.
 */
public class LargestSingleInclineDeclineNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		
		LargestSingleInclineDeclineInsight largestSingleInclineDeclineInsight = (LargestSingleInclineDeclineInsight) insightData;
		
		InsightMeasure measure = largestSingleInclineDeclineInsight.getInsightMeasure();
		
		Double largestNegativePctChg = largestSingleInclineDeclineInsight.getLargestNegativePctChg();
		String [] largetNegativePctChgDates = largestSingleInclineDeclineInsight.getLargetNegativePctChgDates();
		Numeric largetstNegativeValChg = largestSingleInclineDeclineInsight.getLargetstNegativeValChg();
		String [] largestNegativeValChgDates = largestSingleInclineDeclineInsight.getLargestNegativeValChgDates();
		
		Double largestPositivePctChg = largestSingleInclineDeclineInsight.getLargestPositivePctChg();
		String [] largetPositivePctChgDates = largestSingleInclineDeclineInsight.getLargetPositivePctChgDates();
		Numeric largetstPositiveValChg = largestSingleInclineDeclineInsight.getLargetstPositiveValChg();
		String [] largestPositiveValChgDates = largestSingleInclineDeclineInsight.getLargestPositiveValChgDates();
		
		QueryFunction sqlDateFun = InsightFinderUtil.getSQLFunction(largestSingleInclineDeclineInsight.getFunction());
		
		List<InsightNarrationHolder> infoHolder = new ArrayList<>();
		
		InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(largestSingleInclineDeclineInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), largestSingleInclineDeclineInsight.getGrowth().getOngoingDateDetails(), largestSingleInclineDeclineInsight.getDateDimension());
		
			if (info != null) {
				infoHolder.add(info);
			}
			
			// The positive change is checked first, so when both the rise and the fall pass their
			// thresholds only the rise is narrated. A null percentage skips that side without
			// unboxing it.
			if(largestPositivePctChg != null && largestPositivePctChg > 10)
			{
				return handleGrowthByDateNarration1(largetPositivePctChgDates, largestPositiveValChgDates, sqlDateFun, largetstPositiveValChg, largestPositivePctChg, measure,
						largestSingleInclineDeclineInsight.getInsightGroup(), (DescriptiveIOConf) largestSingleInclineDeclineInsight.getInsightsOverallConfiguration(), infoHolder);
			}
			else if(largestNegativePctChg != null && largestNegativePctChg < -10){
				return handleGrowthByDateNarration1(largetNegativePctChgDates, largestNegativeValChgDates, sqlDateFun, largetstNegativeValChg, largestNegativePctChg, measure,
						largestSingleInclineDeclineInsight.getInsightGroup(), (DescriptiveIOConf) largestSingleInclineDeclineInsight.getInsightsOverallConfiguration(), infoHolder);
			}
		
		// Reached when neither change is beyond 10 percent in either direction, for example +8.5
		// and -9.9. No narration is produced.
		return null;
	}

	@Override
	public String getTimeStatsKey() {
		return "LARGEST_SINGLE_INC_DEC_INSIGHT_NR";
	}
	
	/**
	 * Builds the holder for one direction of change. The dates, the value change and the
	 * percentage must all describe the same direction. The caller supplies largestPctChg already
	 * outside the range [-10, 10], so isPositive is never left null on that path.
	 */
	private static NarrationInsightData handleGrowthByDateNarration1(String [] largetPctChgDates, String [] largestValChgDates, QueryFunction sqlDateFun, 
			Numeric largetstValChg, Double largestPctChg,
			InsightColumn meaQueryCol,
			InsightGroup insightGroup, 
			DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolder) throws NLPException
	{
		Boolean isPositive = null;
		
		// These thresholds repeat the caller's checks. A value within [-10, 10] leaves isPositive
		// null and the method returns null.
		if(largestPctChg > 10)
		{
			isPositive = true;
		}
		else if(largestPctChg < -10)
		{
			isPositive = false;
		}
		
		List<InsNRDatePrep> insNRDatePreps = new ArrayList<InsNRDatePrep>();
		List<InsNRDate> insNRDates = new ArrayList<InsNRDate>();
		List<InsNRNum> insNRNums = new ArrayList<InsNRNum>();
		String insightCategory = "INSIGHT_DATE_GROWTH_CAT";
		String insightSubCategory = null;
		
		// The percentage is shown with its sign and two decimals, so a fall reads as negative and
		// a rise as positive.
		PercentFormat pf = new PercentFormat();
		pf.setDecimalPoints(2);
		pf.setShowSign(true);
		
		if(isPositive != null)
		{
			// When the largest percentage change and the largest absolute change fall on the same
			// dates, one date is narrated (cases 7 and 8). Otherwise both date sets are narrated
			// (cases 9 and 10). The comparison is element by element.
			if(Arrays.equals(largetPctChgDates, largestValChgDates))
			{
				InsightNarrationType insightNarrationType = InsightNarrationType.NUMBER;
				if(isPositive)
				{
					insightSubCategory = "INSIGHT_DATE_GROWTH_CASE7_SC";
					insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
				}
				else
				{
					insightSubCategory = "INSIGHT_DATE_GROWTH_CASE8_SC";
					insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
				}
				
				Function fun = InsightFinderUtil.getFunction(sqlDateFun); 
				InsNRDatePrep insNRDatePrep1 = new InsNRDatePrep(fun);
				insNRDatePreps.add(insNRDatePrep1);
				// The same dates serve both the value and the percentage, so only one InsNRDate is
				// added.
				InsNRDate insNRDate1 = new InsNRDate(false, insightConfiguration, fun, largetPctChgDates);
				insNRDates.add(insNRDate1);
				InsNRNum insNRNum1 = new InsNRNum(meaQueryCol.getFormat(), largetstValChg, insightNarrationType);
				insNRNums.add(insNRNum1);
				
				GenericDouble num2 = new GenericDouble(largestPctChg);
				num2.setFormatDigits(2);
				InsNRNum insNRNum2 = new InsNRNum(pf, num2, insightNarrationType);
				insNRNums.add(insNRNum2);
			}
			else
			{
				InsightNarrationType insightNarrationType = InsightNarrationType.NUMBER;
				
				if(isPositive)
				{
					insightSubCategory = "INSIGHT_DATE_GROWTH_CASE9_SC";
					insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
				}
				else
				{
					insightSubCategory = "INSIGHT_DATE_GROWTH_CASE10_SC";
					insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
				}
				
				Function fun = InsightFinderUtil.getFunction(sqlDateFun);
				InsNRDatePrep insNRDatePrep1 = new InsNRDatePrep(fun);
				insNRDatePreps.add(insNRDatePrep1);
				// Order matters: the value-change dates come first and the percentage-change dates
				// second. The sub-category template presumably consumes them positionally.
				InsNRDate insNRDate1 = new InsNRDate(false, insightConfiguration, fun, largestValChgDates);
				insNRDates.add(insNRDate1);
				InsNRDate insNRDate2 = new InsNRDate(false, insightConfiguration, fun, largetPctChgDates);
				insNRDates.add(insNRDate2);
				InsNRNum insNRNum1 = new InsNRNum(meaQueryCol.getFormat(), largetstValChg, insightNarrationType);
				insNRNums.add(insNRNum1);
				
				GenericDouble num2 = new GenericDouble(largestPctChg);
				num2.setFormatDigits(2);
				InsNRNum insNRNum2 = new InsNRNum(pf, num2, insightNarrationType);
				insNRNums.add(insNRNum2);
			}
			
			// insightCategory is always set, and insightSubCategory is set on every path once
			// isPositive is non-null, so this holds whenever it is reached.
			if(insightCategory != null && insightSubCategory != null)
			{
				InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(
						insightCategory, insightSubCategory);
				insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
				insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
				insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));
				InsightNarratorBuilder insightNarratorBuilder  = new InsightNarratorBuilder(
						insightNarrationHolder);
				// Carries any ongoing-date exclusion note gathered by the caller into the same
				// narration.
				insightNarratorBuilder.addAllInfoHolders(infoHolder);
				return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
			}
		}
		return null;	
	}
	
	

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		
		LargestSingleInclineDeclineInsight largestSingleInclineDeclineInsight = (LargestSingleInclineDeclineInsight) insightData;
		// Returns the title built by getTitle.
		return getTitle(largestSingleInclineDeclineInsight.getInsightMeasure(), largestSingleInclineDeclineInsight.getInsightGroup(), 
				largestSingleInclineDeclineInsight.getInsightsOverallConfiguration());
	}
	
	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		
		return null;
	}
	
	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		
		return null;
	}
	
	private NarrationInsightData getTitle(InsightColumn firstMeaCol, 
			InsightGroup insightGroup,
			InsightsOverallConf insightConfiguration) throws NLPException
	{
		String insightCategory = "INSIGHT_DATE_GROWTH_CAT";
		String insightLabel = insightGroup.getInsightLabel();
		String insightSubCategory = null;
		
		// Only the label for case 7 yields an increase title. Every other label, including the
		// positive case 9, falls through to the decline title. A null label throws here.
		if(insightLabel.equals("INSIGHT_DATE_GROWTH_CASE7_SC"))
		{
			insightSubCategory = "INSIGHT_TITLE_INC";
		}
		else
		{
			insightSubCategory = "INSIGHT_TITLE_DEC";
		}
		
		InsNRCol insNRCol1 = new InsNRCol(firstMeaCol, Boolean.FALSE, Boolean.FALSE);
		InsNRCol [] insNRCols = {insNRCol1};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(
				insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols);
		return NarrationVizUtil.getInsight(new InsightNarratorBuilder(
				insightNarrationHolder), insightGroup, insightConfiguration);
	}
	
}
