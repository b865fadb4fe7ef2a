/*
 * Turns a percent-change-over-time insight into narration data. The body narration picks a first
 * and last period from the insight's growth map, converts their measure values to numbers and
 * computes the percent change between them. A private builder then chooses a narration
 * sub-category from the size and sign of that change. The title and description narrations are
 * built directly from values stored on the insight, and the explanation yields nothing. Each path
 * fills an InsightNarrationHolder, wraps it in an InsightNarratorBuilder and passes it, with the
 * insight group and configuration, to NarrationVizUtil.getInsight; no state is kept between calls.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRFun;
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

/**
 * Stateless NarrationVisualization for PercentChangeOverTimeInsight. Its body, title and
 * description methods cast their DescriptiveID argument to that type, so any other type throws
 * ClassCastException there.
 */
public class PercentChangeOverTimeNarration implements NarrationVisualization
{

	/**
	 * Returns null when there is no usable start/end pair, when both ends are the same period, or
	 * when no change can be computed. Otherwise it returns the start-versus-end comparison
	 * narration, with a note attached when an ongoing period was excluded.
	 */
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException
	{
		PercentChangeOverTimeInsight percentChangeOverTimeInsight = (PercentChangeOverTimeInsight)  insightData;
	
		TimeOverTimeGrowth timeOverTimeGrowth = percentChangeOverTimeInsight.getTimeOverTimeGrowth();
		
		InsightMeasure measureCol = percentChangeOverTimeInsight.getMeasure();
		
		InsightDimension dateCol = percentChangeOverTimeInsight.getDateDimension();
		
		Map<String,ComputationPair<String,String>> categoryGrowthMap =timeOverTimeGrowth.getCategoryGrowthMap();
		
		// The query column carries the aggregate function that later fills the narration's
		// function slot.
		QueryColumn measQryCol = new QueryColumn(measureCol, InsightFinderUtil.getAggMeasureFunction(measureCol, QueryFunction.SUM));
		
		// The start period is the first key, in the map's iteration order, that is non-null and
		// has a non-null first value. Leading entries without a value are skipped, and the loop
		// stops at the first match.
		String firstDate = null;
		for (String key : categoryGrowthMap.keySet()) 
		{
			if(key != null && categoryGrowthMap.get(key).getFirst() != null)
			{
				firstDate = key;
				break;
			}
		}
		
		ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(percentChangeOverTimeInsight.getDateDimension());
		String currentDateTime = null;
		// The current period is computed at the date dimension's granularity in the configured
		// time zone, so it can be matched against the map's keys.
		currentDateTime = CEdatefunctions.getCurrentDateTime(dateDimension.getFunction(), percentChangeOverTimeInsight.getInsightsOverallConfiguration().getTimeZone());
		List<InsightNarrationHolder> infoHolders = new ArrayList<>();
		// The current, still ongoing period is left out when configured so
		if(percentChangeOverTimeInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded())
		{
			boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
			if(ongDateExists)
			{
				// This removal happens after firstDate has been chosen. If the start was this
				// ongoing period, its lookup below returns null and no narration is built. The
				// removal acts on the map object returned by getCategoryGrowthMap.
				categoryGrowthMap.remove(currentDateTime);
				InsightNarrationHolder info = 
						InsightNarrator.getNeglectedDateInfo(percentChangeOverTimeInsight.getDateDimension(), currentDateTime);
				if(info != null)
				{
					infoHolders.add(info);
				}
			}
		}
		
		// reduce keeps the second element of each pair, so lastDate is the final key in iteration
		// order after the removal, or null when the map is empty.
		String lastDate =  categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).map(Map.Entry::getKey).orElse(null);
		ComputationPair<String,String> firstDatePair = firstDate != null ? categoryGrowthMap.get(firstDate) : null;
		ComputationPair<String,String> lastDatePair = lastDate != null ? categoryGrowthMap.get(lastDate) : null;
		String firstDateMeaValue = firstDatePair != null ? firstDatePair.getFirst() : null;
		String lastDateMeaValue = lastDatePair != null ? lastDatePair.getFirst() : null;
		// Keys are compared as longs, so a start and end naming the same period are rejected. A
		// key that is not a numeric string makes Long.valueOf throw NumberFormatException.
		if( ((firstDate != null && lastDate != null) && (firstDateMeaValue != null && lastDateMeaValue != null))  && !(Long.valueOf(firstDate).equals(Long.valueOf(lastDate)) ))
		{
			Numeric startValue  = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), firstDateMeaValue); 
			Numeric endValue  = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), lastDateMeaValue);
			// The precision defaults to 2. It takes the format's own decimal points when the
			// format is a currency, percent or number format; any other format keeps 2.
			int decimalPlaces = 2;
			if(measureCol.getFormat() != null)
			{
				if(measureCol.getFormat() instanceof CurrencyFormat)
				{
					decimalPlaces = (((CurrencyFormat) measureCol.getFormat()).getDecimalPoints());
				}
				else if(measureCol.getFormat() instanceof PercentFormat) 
				{
					decimalPlaces = (((PercentFormat) measureCol.getFormat()).getDecimalPoints());
				}
				else if(measureCol.getFormat() instanceof NumberFormat) 
				{
					decimalPlaces = (((NumberFormat) measureCol.getFormat()).getDecimalPoints());
				}
			}
			// A null result means no percentage is available, and control falls through to return
			// null.
			Double chgPct =  GenericArithmeticUtil.changeInPercent(startValue, endValue, decimalPlaces); 
			if(chgPct != null)
			{		
				return getStartEndCompInsightNarration(measQryCol,startValue, endValue, 
						firstDate, dateCol.getFunction(), lastDate, dateCol.getFunction(), chgPct, percentChangeOverTimeInsight.getInsightGroup(),
						infoHolders, (DescriptiveIOConf)percentChangeOverTimeInsight.getInsightsOverallConfiguration());
			}
		}
		return null;
		
	}

	@Override
	public String getTimeStatsKey() {
		return "PCT_CHANGE_OVER_TIME_INSIGHT_NR";
	}
	
	/**
	 * Requires both dates, both date functions and chgPct, and otherwise returns null. Items are
	 * added in a fixed order: start date before end date, start value before end value, then the
	 * change.
	 */
	private static NarrationInsightData getStartEndCompInsightNarration(QueryColumn measureCol, Numeric startValue,Numeric endValue,
			String startDate,Function startDateFun,String endDate,Function endDateFun,Double chgPct, InsightGroup insightGroup,
			List<InsightNarrationHolder> infoHolders, DescriptiveIOConf insightConfiguration) throws NLPException
	{
			if(startDate != null && endDate != null && startDateFun != null && endDateFun != null && chgPct != null)
			{
					
				String insightCategory = "INSIGHT_START_END_COMP_CAT";
				String insightSubCategory = null;
					
				List<InsNRCol> insNRCols = new ArrayList<>();
				List<InsNRDate> insNRDates =  new ArrayList<>();
				List<InsNRFun> insNRFuns = new ArrayList<>();
				List<InsNRNum> insNRNums =  new ArrayList<>();
					
				
				// When the measure's axis label has been modified, the function slot gets null
				// instead of the aggregate. That null is still added, so the functions array has
				// one entry in either case.
				InsNRFun insNRFun1 = !InsightColumnUtil.isAxisLabelModified(measureCol.getInsightCol()) ? new InsNRFun(measureCol.getFunction()) : null;
				insNRFuns.add(insNRFun1);
				
				// A finite change is bucketed by its sign and size. An infinite one, of either
				// sign, goes to the INF case at the end.
				if(!chgPct.isInfinite())
				{
					// An exact zero change yields only the column and the two dates, with no
					// numbers.
					if(chgPct.equals(0d))
					{
						InsNRCol insNRCol1 = new InsNRCol(measureCol.getInsightCol());
						insNRCols.add(insNRCol1);
						InsNRDate insNRDate1 = new InsNRDate(insightConfiguration, startDateFun,startDate);
						insNRDates.add(insNRDate1);
						InsNRDate insNRDate2 = new InsNRDate(insightConfiguration, endDateFun,endDate);
						insNRDates.add(insNRDate2);
						insightSubCategory = "INSIGHT_START_END_COMP_NO_CHANGE_SC";
					}
					else
					{
						InsNRCol insNRCol1 = new InsNRCol(measureCol.getInsightCol());
						insNRCols.add(insNRCol1);
						if(chgPct>0)
						{
							InsNRDate insNRDate1 = new InsNRDate(insightConfiguration, startDateFun,startDate);
							insNRDates.add(insNRDate1);
							InsNRDate insNRDate2 = new InsNRDate(insightConfiguration, endDateFun,endDate);
							insNRDates.add(insNRDate2);
							InsNRNum insNRNum1 = new InsNRNum(measureCol.getInsightCol().getFormat(), startValue,InsightNarrationType.NUMBER);
							insNRNums.add(insNRNum1);
							InsNRNum insNRNum2 = new InsNRNum(measureCol.getInsightCol().getFormat(), endValue,InsightNarrationType.NUMBER);
							insNRNums.add(insNRNum2);
							// Increases below 50 go to CON_INC, 50 to 300 inclusive go to IMP_INC,
							// and anything above 300 goes to INC_FACTOR. For example, 30 gives
							// CON_INC, 120 gives IMP_INC and 450 gives INC_FACTOR.
							if(chgPct < 50)
							{
								GenericDouble chgPCTDbl = new GenericDouble(chgPct);
								PercentFormat pc = new PercentFormat();
								// The change is shown with two decimals, whatever precision was
								// used to compute it.
								pc.setDecimalPoints(2);
								InsNRNum insNRNum3 = new InsNRNum(pc, chgPCTDbl,InsightNarrationType.POSITIVE_NUMBER);
								insNRNums.add(insNRNum3);
								insightSubCategory = "INSIGHT_START_END_COMP_CON_INC_SC";
							}
							else if(chgPct <= 300)
							{
								GenericDouble chgPCTDbl = new GenericDouble(chgPct);
								PercentFormat pc = new PercentFormat();
								pc.setDecimalPoints(2);
								InsNRNum insNRNum3 = new InsNRNum(pc, chgPCTDbl,InsightNarrationType.POSITIVE_NUMBER);
								insNRNums.add(insNRNum3);
								insightSubCategory = "INSIGHT_START_END_COMP_IMP_INC_SC";
							}
							else 
							{
								// Dividing by 100 turns the percentage into a ratio, so 450
								// becomes 4.5. It is added without a percent format.
								GenericDouble chgPCTDbl = new GenericDouble(chgPct/100);
								InsNRNum insNRNum3 = new InsNRNum(chgPCTDbl, InsightNarrationType.POSITIVE_NUMBER);
								insNRNums.add(insNRNum3);
								insightSubCategory = "INSIGHT_START_END_COMP_INC_FACTOR_SC";
							}
						}
						else 
						{
							InsNRDate insNRDate1 = new InsNRDate(insightConfiguration, startDateFun,startDate);
							insNRDates.add(insNRDate1);
							InsNRDate insNRDate2 = new InsNRDate(insightConfiguration, endDateFun,endDate);
							insNRDates.add(insNRDate2);
							InsNRNum insNRNum1 = new InsNRNum(measureCol.getInsightCol().getFormat(), startValue,InsightNarrationType.NUMBER);
							insNRNums.add(insNRNum1);
							InsNRNum insNRNum2 = new InsNRNum(measureCol.getInsightCol().getFormat(), endValue,InsightNarrationType.NUMBER);
							insNRNums.add(insNRNum2);
							// Decreases are split at -50: -20 gives CON_DEC, while -50 and -60
							// give SUBST_DEC. The value keeps its minus sign and is tagged
							// NEGATIVE_NUMBER.
							if(chgPct > -50)
							{
								GenericDouble chgPCTDbl = new GenericDouble(chgPct);
								PercentFormat pc = new PercentFormat();
								pc.setDecimalPoints(2);
								InsNRNum insNRNum3 = new InsNRNum(pc, chgPCTDbl,InsightNarrationType.NEGATIVE_NUMBER);
								insNRNums.add(insNRNum3);
								insightSubCategory = "INSIGHT_START_END_COMP_CON_DEC_SC";
							}
							else if(chgPct <= -50)
							{
								GenericDouble chgPCTDbl = new GenericDouble(chgPct);
								PercentFormat pc = new PercentFormat();
								pc.setDecimalPoints(2);
								InsNRNum insNRNum3 = new InsNRNum(pc, chgPCTDbl,InsightNarrationType.NEGATIVE_NUMBER);
								insNRNums.add(insNRNum3);
								insightSubCategory = "INSIGHT_START_END_COMP_SUBST_DEC_SC";
							}
							else 
							{
								GenericDouble chgPCTDbl = new GenericDouble(chgPct/100);
								InsNRNum insNRNum3 = new InsNRNum(chgPCTDbl, InsightNarrationType.NEGATIVE_NUMBER);
								insNRNums.add(insNRNum3);
								insightSubCategory = "INSIGHT_START_END_COMP_DEC_FACTOR_SC";
							}
						}
					}
				}
				else
				{
					// The infinite case lists the measure column twice. After the start and end
					// values it adds the end value again, unformatted, as a third number tagged
					// POSITIVE_NUMBER.
					InsNRCol insNRCol1 = new InsNRCol(measureCol.getInsightCol());
					InsNRCol pluralisedCol = new InsNRCol(measureCol.getInsightCol());
					insNRCols.add(insNRCol1);
					insNRCols.add(pluralisedCol);
					InsNRDate insNRDate1 = new InsNRDate(insightConfiguration, startDateFun,startDate);
					insNRDates.add(insNRDate1);
					InsNRDate insNRDate2 = new InsNRDate(insightConfiguration, endDateFun,endDate);
					insNRDates.add(insNRDate2);
					InsNRNum insNRNum1 = new InsNRNum(measureCol.getInsightCol().getFormat(), startValue,InsightNarrationType.NUMBER);
					insNRNums.add(insNRNum1);
					InsNRNum insNRNum2 = new InsNRNum(measureCol.getInsightCol().getFormat(), endValue,InsightNarrationType.NUMBER);
					insNRNums.add(insNRNum2);
					InsNRNum insNRNum3 = new InsNRNum(endValue,InsightNarrationType.POSITIVE_NUMBER);
					insNRNums.add(insNRNum3);
					insightSubCategory = "INSIGHT_START_END_COMP_INF_CASE_SC";
				}	
				
				if(insightCategory != null && insightSubCategory != null )
				{			
					InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
					insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
					insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
					insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
					insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
					InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
					// Info holders gathered by the caller, such as the excluded ongoing-period
					// note, go onto the builder before the narration is produced.
					insightNarratorBuilder.addAllInfoHolders(infoHolders);
					return NarrationVizUtil.getInsight(insightNarratorBuilder,insightGroup, insightConfiguration);
				}
			}
			return null;
	}	
	
	/**
	 * Picks the title sub-category from the sign of the change stored on the insight. A null
	 * change throws NullPointerException when it is unboxed, and zero or NaN fall through to the
	 * unchanged case. The title carries only the measure column and the date function, with no
	 * values.
	 */
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException 
	{
		
		PercentChangeOverTimeInsight percentChangeOverTimeInsight = (PercentChangeOverTimeInsight)  insightData;
		String insightCategory = "INSIGHT_START_END_COMP_CAT";
		String insightSubCategory = "";
		
		Double changeInPercent = percentChangeOverTimeInsight.getChangeInPercent();
		if(changeInPercent > 0)
		{
			insightSubCategory = "INSIGHT_TITLE_INCREASE_CASE";
		}
		
		else if(changeInPercent < 0)
		{
			insightSubCategory = "INSIGHT_TITLE_DECREASE_CASE";
		}
		
		else
		{
			insightSubCategory = "INSIGHT_TITLE_UNCHANGED_CASE";
		}
		
		List<InsNRCol> insNRCols = new ArrayList<>();
		
		InsNRCol insNRCol1 = new InsNRCol(percentChangeOverTimeInsight.getMeasure());
		insNRCols.add(insNRCol1);
		List<InsNRDateFun> insNRDateFuns = new ArrayList<>();
		InsNRDateFun insNRDateFun = new InsNRDateFun(percentChangeOverTimeInsight.getDateDimension().getFunction());
		insNRDateFuns.add(insNRDateFun);
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException 
	{
		
		PercentChangeOverTimeInsight percentChangeOverTimeInsight = (PercentChangeOverTimeInsight)  insightData;
		String insightCategory = "INSIGHT_FINAL_DATE_CAT";
		String insightSubCategory = "INSIGHT_DESCRIPTION";
		
		
		// Both dates come from the periods stored on the insight rather than from the growth map,
		// so ongoing-period exclusion is not applied to them. They are formatted with the date
		// dimension's function.
		InsNRDate initialInsNRDate = new InsNRDate(percentChangeOverTimeInsight.getInsightsOverallConfiguration(), percentChangeOverTimeInsight.getDateDimension().getFunction(),percentChangeOverTimeInsight.getInitialPeriod());
		InsNRDate lastInsNRDate =  new InsNRDate(percentChangeOverTimeInsight.getInsightsOverallConfiguration(), percentChangeOverTimeInsight.getDateDimension().getFunction(),percentChangeOverTimeInsight.getRecentPeriod());
		InsNRDate insNRDates[] = new InsNRDate[]{initialInsNRDate,lastInsNRDate};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightDates(insNRDates);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, percentChangeOverTimeInsight.getInsightGroup(), percentChangeOverTimeInsight.getInsightsOverallConfiguration());
	}

	/**
	 * No explanation narration is produced for this insight type, so callers always get null.
	 */
	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}

}
