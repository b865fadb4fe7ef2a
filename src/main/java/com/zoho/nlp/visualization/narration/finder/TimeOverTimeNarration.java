/*
 * Turns a time-over-time growth insight into narration data. getNarrationInsightData reads the
 * per-period growth map and drops the ongoing period when the configuration asks for that. It then
 * takes one period with non-zero growth from the back of the map and one from the front, and
 * passes both to the static getTimeOverTimeInsight. That method sorts the two growth values into a
 * category and subcategory and asks getDateAndRespectiveNumValues for the dates and percentages
 * that subcategory needs. Title and description narrations are built from the date function alone,
 * and each narration that is built is finished by NarrationVizUtil.getInsight.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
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
 * Implements narration for Time over time insight
 * <p>
 * TimeOverTime Narration includes
 * <p>
 * 1. Min or Max
 * <p>
 * 2. Start date vs Latest Date
 * 
 */
public class TimeOverTimeNarration implements NarrationVisualization {

	/**
	 * Returns null if, after any removal, fewer than three periods remain or at most one has a
	 * growth value. It also returns null if no period with non-zero growth is found from the back.
	 * The map's iteration order decides which key counts as front and which as back.
	 */
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData; // Cast insight data to time over time insight data
		TimeOverTimeGrowth timeOverTimeGrowth = ((TimeOverTimeInsight) insightData).getTimeOverTimeGrowth();
		InsightMeasure measure = timeOverTimeInsight.getInsightMeasure();
		InsightDimension dateCol = timeOverTimeInsight.getDateDimension();
		Map<String, ComputationPair<String, String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap();
		ComputationDimension dateDimension=ComputationEngineConversion.convertInsightDimToComputationDim(timeOverTimeInsight.getDateDimension());
        // The current period is rendered with the date dimension's function and the configured
        // time zone, so that it can be looked up among the map's keys.
        String currentDateTime=CEdatefunctions.getCurrentDateTime(dateDimension.getFunction(),timeOverTimeInsight.getInsightsOverallConfiguration().getTimeZone()); 
		List<InsightNarrationHolder> infoHolders=new ArrayList<InsightNarrationHolder>();
		// The current period is dropped only when ongoing-date exclusion is on and a current
		// period was found. The removal happens before the size check below, so it also counts
		// against the minimum of three. A note about the neglected date is queued if
		// InsightNarrator gives one.
		if ((timeOverTimeInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded())&&(currentDateTime!=null))
		{
			boolean ongDateExists=categoryGrowthMap.containsKey(currentDateTime);
			if (ongDateExists)
			{
				categoryGrowthMap.remove(currentDateTime);			
				InsightNarrationHolder info=InsightNarrator.getNeglectedDateInfo(timeOverTimeInsight.getDateDimension(), currentDateTime);
				if (info!=null)
				{
					infoHolders.add(info);
				}

			}
		}
	    // For example, four periods with growth null, null, null and "5" fail this check, because
	    // only one growth value is non-null.
	    if (categoryGrowthMap.size() >= 3 && getNonNullGrowthPctCategories(categoryGrowthMap)>1)
		{

			// The search below treats index 0 of this array as the front and the last index as the
			// back.
			String[] keys = categoryGrowthMap.keySet().toArray(new String[categoryGrowthMap.size()]);
			String lowGrowthDate1 = null;
			String highGrowthDate1 = null;
			// forwardIndex moves forward once for each step of backwardIndex. The loop runs
			// length-1 times, so forwardIndex stops at length-2, which keeps keys[forwardIndex +
			// 1] in bounds. Index 0 is never tried as the high date.
			int forwardIndex = 0;
			// Walk from the front for the low growth date and from the back for the high growth date,
			// skipping null and zero growth values
			for (int backwardIndex = keys.length - 1; backwardIndex > 0; backwardIndex--) {

				// A front candidate must be non-null and non-zero, and its growth string must
				// differ from the next key's. The comparison is on strings, so "5" and "5.0" count
				// as different.
				if (lowGrowthDate1 == null) {
					String key = keys[forwardIndex];
					if ((categoryGrowthMap.get(key).getSecond() != null)&&(Double.parseDouble(categoryGrowthMap.get(key).getSecond())!=0))
					{
						lowGrowthDate1 = key;
						String growthPct = categoryGrowthMap.get(key).getSecond();
						String nextKey = keys[forwardIndex + 1];
						String nextGrowthPct = categoryGrowthMap.get(nextKey).getSecond();
						if (growthPct.equals(nextGrowthPct)) {
							lowGrowthDate1 = null;
						}

					}

				}

				if (highGrowthDate1 == null) {
					String key = keys[backwardIndex];
					if ((categoryGrowthMap.get(key).getSecond() != null)&&(Double.parseDouble(categoryGrowthMap.get(key).getSecond())!=0))
					{
						highGrowthDate1 = key;
					}
				}

				// With growth null, "5", "5", "8" on keys d1 to d4, the first pass takes d4 as
				// high and skips d1. The second pass rejects d2 because d3 also has "5". The third
				// takes d3 as low and stops. High and low are therefore chosen by position, not by
				// which value is larger.
				if (lowGrowthDate1!=null&&highGrowthDate1!=null)
				{
					break;
				}
				forwardIndex++;
			}
			// Without a high date there is nothing to narrate. A found high date with no
			// low date still goes ahead, and minGrowth is then null.
			if(highGrowthDate1 == null){
				
				return null;
			}
			// The low value is null when no front candidate survived the loop. That null becomes
			// minGrowth, which sends classification into the branch for a missing minimum.
			Double lowGrowthValue1 = lowGrowthDate1 != null ? Double.valueOf(Double.parseDouble(categoryGrowthMap.get(lowGrowthDate1).getSecond())) : null;
			// This parse relies on the check above, which ensures highGrowthDate1 was found.
			Double highGrowthValue1 = Double.parseDouble(categoryGrowthMap.get(highGrowthDate1).getSecond());
			GenericDouble highGrowthNumeric1 = new GenericDouble(highGrowthValue1);
			GenericDouble lowGrowthNumeric1 = lowGrowthValue1 != null ? new GenericDouble(lowGrowthValue1.doubleValue()) : null;
			
			// Both numerics are set to two format digits before they are handed on.
			highGrowthNumeric1.setFormatDigits(2);
		    if(lowGrowthNumeric1 != null){
			lowGrowthNumeric1.setFormatDigits(2);
		   }
			return getTimeOverTimeInsight(
					measure,
					dateCol,
					highGrowthNumeric1,
					lowGrowthNumeric1,
					highGrowthDate1,
					lowGrowthDate1,
					measure.getFunction(),
					timeOverTimeInsight.getDateFunction(),
					timeOverTimeInsight.getInsightGroup(),
					infoHolders,
					(DescriptiveIOConf) timeOverTimeInsight.getInsightsOverallConfiguration());
		     
		}

		// Reached when the size or non-null count check fails. Any queued neglected-date note is
		// discarded with it.
		return null;
	}
	
	/**
	 * Fixed key string for this narration type.
	 */
	@Override
	public String getTimeStatsKey() {
		return  "TIME_OVER_TIME_INSIGHT_NR";
	}
	
	/**
	 * Picks a category from the date granularity and a subcategory from the signs and equality of
	 * the two growth values. It then fills a holder with the measure column and its function, plus
	 * the dates and percentages the subcategory uses unless the subcategory is no-change.
	 * maxGrowth must be non-null because it is unboxed at once. minGrowth and lowGrowthDate may be
	 * null.
	 */
	public static NarrationInsightData getTimeOverTimeInsight(InsightMeasure measureColumn,
			InsightDimension dateColumn, Numeric maxGrowth, Numeric minGrowth, String highGrowthDate, String lowGrowthDate,
			Function measureFunction, Function dateFunction, InsightGroup insightGroup, List<InsightNarrationHolder> infoHolders,
			DescriptiveIOConf insightConfiguration) throws NLPException {
		
		String insightCat=null;       
		String insightSubCat=null;
		Double maxGRDouble=maxGrowth.toDouble();
		
		// Date functions other than these six leave insightCat null.
		switch(dateFunction){
		
		case YEAR             : insightCat="INSIGHT_MINMAX_YOY_CAT"; break;
		case ABS_QUARTER      : insightCat="INSIGHT_MINMAX_QOQ_CAT"; break;
		case ABS_MONTH        : insightCat="INSIGHT_MINMAX_MOM_CAT"; break;
		case ABS_WEEK         : insightCat="INSIGHT_MINMAX_WOW_CAT"; break;
		case FULLDATE         : insightCat="INSIGHT_MINMAX_DOD_CAT"; break;
		case ABS_HOUR         : insightCat="INSIGHT_MINMAX_HOH_CAT"; break;            
		default: break;
		
		}
	   
		// Some worked cases. Max 8 and min 5 give HIGH_LOW. Max 8 and min 8 on different dates
		// give STEADY_GR, and 60 with 60 gives STEADY_IMP_GR; the same date gives NO_DEC. Max 8
		// and min -3 give INC_DEC. Max -2 and min -7 give NO_INC. -60 with -60 gives
		// STEADY_SUBST_DFN. Equality uses Double.equals, so only exactly equal values count as
		// steady.
		if(minGrowth != null){
			Double minGRDouble=minGrowth.toDouble();
			if (minGRDouble > 0) 
			{
				if(!maxGRDouble.equals(minGRDouble)){
					insightSubCat="INSIGHT_MINMAX_HIGH_LOW_CASE_SC";
				}
				else{
					insightSubCat=lowGrowthDate.equals(highGrowthDate) ? "INSIGHT_MINMAX_NO_DEC_CASE_SC" : 
						(maxGRDouble>=50 ?"INSIGHT_MINMAX_STEADY_IMP_GR_CASE_SC"  :"INSIGHT_MINMAX_STEADY_GR_CASE_SC");
				}
			}
			else if (maxGRDouble > 0) 
			{
				insightSubCat="INSIGHT_MINMAX_INC_DEC_CASE_SC";
			}
			else
			{	
				insightSubCat=!maxGRDouble.equals(minGRDouble) ? "INSIGHT_MINMAX_NO_INC_CASE_SC"  : 
					(minGRDouble <= -50 ? "INSIGHT_MINMAX_STEADY_SUBST_DFN_CASE_SC": "INSIGHT_MINMAX_STEADY_DFN_CASE_SC");
			}		
		}
		else{
			// With no minimum, only the sign of the maximum decides: 0 gives NO_CHANGE, a positive
			// value gives NO_DEC and a negative value gives NO_INC.
			insightSubCat=maxGRDouble == 0 ? "INSIGHT_MINMAX_NO_CHANGE_CASE_SC" :
				( maxGRDouble>0?"INSIGHT_MINMAX_NO_DEC_CASE_SC":"INSIGHT_MINMAX_NO_INC_CASE_SC");
		}
		
		
		InsNRCol meaCol = new InsNRCol(measureColumn);
		InsNRCol[] insNRCols = {meaCol};
		// When the measure's axis label is modified, the function array holds a single null entry
		// instead of the measure's function.
		InsNRFun insMeaFun = !InsightColumnUtil.isAxisLabelModified(measureColumn) ?  new InsNRFun(measureFunction) : null;
		InsNRFun[] insNRFuns = {insMeaFun};
		
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat,insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		
		
		// The no-change subcategory gets no dates, numbers or date preposition, only the measure
		// column and function.
		if(!insightSubCat.equals("INSIGHT_MINMAX_NO_CHANGE_CASE_SC")){

		Pair<ArrayList<InsNRDate>, ArrayList<InsNRNum>> nrDatesAndNums = getDateAndRespectiveNumValues(insightSubCat,
				dateFunction,highGrowthDate,lowGrowthDate,maxGrowth,minGrowth,insightConfiguration);
		
		ArrayList<InsNRDate> insNRDates = nrDatesAndNums.getFirst();
		ArrayList<InsNRNum> insNRNums = nrDatesAndNums.getSecond();
		
		// A single date preposition is derived from the date function for whichever dates were
		// added.
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction);
		InsNRDatePrep[] insNRDatePreps = {insNRDatePrep};
		
		
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		
		}
		
		
		
		
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		// Queued notes, such as the neglected ongoing date, go into the same builder as the main
		// holder before the insight is built.
		insightNarratorBuilder.addAllInfoHolders(infoHolders);

		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}
	
		/**
		 * Returns a pair of lists of dates and numbers for the given subcategory. HIGH_LOW and
		 * INC_DEC fill both lists as maximum then minimum, so they line up by index. NO_DEC uses
		 * only the high date and maximum, and NO_INC only the low date and minimum. The steady
		 * cases carry one number and no date. Any other subcategory, including NO_CHANGE, yields
		 * two empty lists.
		 */
		private static Pair<ArrayList<InsNRDate>, ArrayList<InsNRNum>> getDateAndRespectiveNumValues(String insSubCat, Function dateFunction,
			      String highGRDate, String lowGRDate, Numeric maxGR, Numeric minGR,
				DescriptiveIOConf insightsOverallConfiguration) throws NLPException {

		   ArrayList<InsNRDate> narrationDates= new ArrayList<InsNRDate>();
		   ArrayList<InsNRNum>  narrationNums = new ArrayList<InsNRNum>();
		   InsNRDate minDate=null;
		   InsNRNum minVal=null;
		   // One percent format, with two decimals and the sign hidden, is shared by every number
		   // built here.
		   PercentFormat pc = new PercentFormat();
		   pc.setDecimalPoints(2);
		   pc.setShowSign(Boolean.FALSE);
		   switch(insSubCat){
		  
		   case "INSIGHT_MINMAX_HIGH_LOW_CASE_SC" : 
		   case "INSIGHT_MINMAX_INC_DEC_CASE_SC"  :    
			   
			             InsNRDate maxDate = new InsNRDate(insightsOverallConfiguration, dateFunction, highGRDate);
			             minDate = new InsNRDate(insightsOverallConfiguration, dateFunction, lowGRDate);
			             InsNRNum maxVal = new InsNRNum(pc, maxGR, InsightNarrationType.NUMBER);
			             minVal = new InsNRNum(pc, minGR, InsightNarrationType.NUMBER);
			             
			             
			             narrationDates.add(maxDate);
			             narrationDates.add(minDate);
			             
			             narrationNums.add(maxVal);
			             narrationNums.add(minVal);
			             
			             
			            break;
		   case "INSIGHT_MINMAX_NO_DEC_CASE_SC"   : InsNRDate onlyNRDate = new InsNRDate(insightsOverallConfiguration, dateFunction, highGRDate);
			                                        InsNRNum onlyNRVal = new InsNRNum(pc, maxGR,InsightNarrationType.NUMBER);
			                                        
			                                        narrationDates.add(onlyNRDate);
			                                        narrationNums.add(onlyNRVal);
		                       break;                 
		   case "INSIGHT_MINMAX_NO_INC_CASE_SC"   : minDate = new InsNRDate(insightsOverallConfiguration, dateFunction, lowGRDate);
			                                         minVal = new InsNRNum(pc, minGR, InsightNarrationType.NUMBER);
			                                         
			                                         narrationDates.add(minDate);
			                                         narrationNums.add(minVal);
		                       break;	
		   case "INSIGHT_MINMAX_STEADY_GR_CASE_SC":
		   case "INSIGHT_MINMAX_STEADY_IMP_GR_CASE_SC" : InsNRNum onlyNRVal1 = new InsNRNum(pc, maxGR,InsightNarrationType.NUMBER);
		   										narrationNums.add(onlyNRVal1);
		                       break;
		   
		   case "INSIGHT_MINMAX_STEADY_DFN_CASE_SC":
		   case "INSIGHT_MINMAX_STEADY_SUBST_DFN_CASE_SC" : minVal = new InsNRNum(pc, minGR, InsightNarrationType.NUMBER);
		   													 narrationNums.add(minVal);
		         		    break;              
			   
		   default: break;
		   
		   
		   }
		   
		   return new Pair<ArrayList<InsNRDate>, ArrayList<InsNRNum>>(narrationDates, narrationNums);

		}
	
	/**
	 * Counts entries whose growth string is non-null, so a growth of "0" still counts.
	 */
	private long getNonNullGrowthPctCategories(Map<String, ComputationPair<String, String>> categoryGrowthMap) {
		long categories=0;
		for(String category:categoryGrowthMap.keySet()){
			
				if(categoryGrowthMap.get(category).getSecond()!=null)
				{
					categories+=1;
				}
		}return categories;
	}
	
	/**
	 * Builds the title narration: the category comes from the date function, the subcategory is
	 * fixed, and the only column is the measure. This switch has no ABS_HOUR case, so an hourly
	 * insight gets a null category here.
	 */
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException 
	{
		String insightCat=null;
		String insightSubCat="INSIGHT_TITLE";
		TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData; // Cast insight data to time over time insight data
		((TimeOverTimeInsight) insightData).getTimeOverTimeGrowth();
        InsightMeasure measure = timeOverTimeInsight.getInsightMeasure();
        Function dateFunction=timeOverTimeInsight.getDateFunction();
        switch(dateFunction)
        {
		case YEAR             : insightCat="INSIGHT_MINMAX_YOY_CAT"; break;
		case ABS_QUARTER      : insightCat="INSIGHT_MINMAX_QOQ_CAT"; break;
		case ABS_MONTH        : insightCat="INSIGHT_MINMAX_MOM_CAT"; break;
		case ABS_WEEK         : insightCat="INSIGHT_MINMAX_WOW_CAT"; break;
		case FULLDATE         : insightCat="INSIGHT_MINMAX_DOD_CAT"; break;
		default               : break;
        }
        List<InsNRCol> insNRCols=new ArrayList<InsNRCol>();
        InsNRCol insNRCol1= new InsNRCol(measure);
        insNRCols.add(insNRCol1);
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);	
		
		
		
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
	}
	  
	/**
	 * Builds the description narration. The category is the yearly one for every granularity, and
	 * the subcategory picks CASE1 to CASE5 by date function. Other functions leave the subcategory
	 * null. The insight's start and end dates are the two dates given.
	 */
	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException 
	{
		TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData; 
		String insightCategory = "INSIGHT_MINMAX_YOY_CAT";
		String insightSubCategory=null;
			if (timeOverTimeInsight.getDateDimension().getFunction() == Function.YEAR)
			{
				 insightSubCategory = "INSIGHT_DESCRIPTION_CASE1";
			}
			else if (timeOverTimeInsight.getDateDimension().getFunction() == Function.ABS_QUARTER)
			{
				 insightSubCategory = "INSIGHT_DESCRIPTION_CASE2";
			}
			else if (timeOverTimeInsight.getDateDimension().getFunction() == Function.ABS_MONTH)
			{
				 insightSubCategory = "INSIGHT_DESCRIPTION_CASE3";
			}
			else if (timeOverTimeInsight.getDateDimension().getFunction() == Function.ABS_WEEK)
			{
				 insightSubCategory = "INSIGHT_DESCRIPTION_CASE4";
			}
			else if (timeOverTimeInsight.getDateDimension().getFunction() == Function.FULLDATE)
			{
				 insightSubCategory = "INSIGHT_DESCRIPTION_CASE5";
			}
			               // Both dates are rendered with the date dimension's function and the
			               // overall configuration, start first and then end.
			               InsNRDate startDate = new InsNRDate(timeOverTimeInsight.getInsightsOverallConfiguration(),
						                                        timeOverTimeInsight.getDateDimension().getFunction(),
						                                       timeOverTimeInsight.startDate());
			               InsNRDate endDate = new InsNRDate(timeOverTimeInsight.getInsightsOverallConfiguration(),
		                                        timeOverTimeInsight.getDateDimension().getFunction(), 
		                                        timeOverTimeInsight.endDate());


			InsNRDate[] insNRDates = { startDate, endDate };

		    InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,
						insightSubCategory);

			insightNarrationHolder.setInsightDates(insNRDates);
		
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			return NarrationVizUtil.getInsight(insightNarratorBuilder, timeOverTimeInsight.getInsightGroup(), timeOverTimeInsight.getInsightsOverallConfiguration());
		
	}


	/**
	 * No explanation narration is built, so this always returns null.
	 */
	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException 
	{
		return null;
	}
	
	
}
