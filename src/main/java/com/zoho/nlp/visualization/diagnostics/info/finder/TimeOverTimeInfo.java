/*
 * Turns a time-over-time growth insight into diagnostic output: a JSON payload naming the analysed
 * measure, the date criterion, one period range and its growth percentage, plus a narrated title.
 * Every method reads the same category growth map, whose date keys map to pairs whose first item
 * is parsed as the measure value and whose second is parsed as the growth. Two keys are picked
 * from it: the first key, in the map's iteration order, with a non-null, non-zero growth, and the
 * last key. The JSON methods report on the last key or on the first qualifying key, while both
 * title methods narrate the last key.
 */
package com.zoho.nlp.visualization.diagnostics.info.finder;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.visualization.diagnostics.info.DiagnosticInfo;
import com.zoho.nlp.visualization.diagnostics.info.util.DiagnosticInfoUtil;
import com.zoho.nlp.visualization.diagnostics.info.util.PercentageValue;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields, so each call derives everything from the insight passed in and its overall
 * configuration.
 */
public class TimeOverTimeInfo implements DiagnosticInfo {
    
	/**
	 * Reports the growth of the last period in the map as a range from its previous period to
	 * itself. It uses a week display forced to MEDIUM.
	 */
	@Override
    public JSONObject getDiagnosticInfoJSON(InsightData insightData) throws NLPException {
    	// The cast throws ClassCastException for any other insight type.
    	TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData;
		TimeOverTimeGrowth timeOverTimeGrowth = timeOverTimeInsight.getTimeOverTimeGrowth();

        InsightMeasure insightMeasure = timeOverTimeInsight.getInsightMeasure();
        InsightDimension insightDimension = timeOverTimeInsight.getDateDimension();  

        // The measure is described by its table ID, its column ID as strings and its aggregation
        // function. The criteria JSON below does the same for the date dimension.
        JSONObject analyseJSON = DiagnosticInfoUtil.getAnalyseColumnJSON(String.valueOf(insightMeasure.getTableID()), String.valueOf(insightMeasure.getColumnID()), insightMeasure.getFunction());
        JSONObject criteriaDateJSON =  DiagnosticInfoUtil.getDiagnosticCriteriaJSON(String.valueOf(insightDimension.getTableID()), String.valueOf(insightDimension.getColumnID()), insightDimension.getFunction());
        
        String lowDate = null, highDate = null, prevlowDate = null, prevHighDate = null, change = null;
        Double highDateMeaValue = null, lastDateBeforeMeaValue = null;
        Double lowGrowthValue1, highGrowthValue1 ;

      //low and high dates
		Map<String,ComputationPair< String,String>> categoryGrowthMap = timeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
		// The scan stops at the first entry whose growth is present and not zero. For entries
		// A:("100",null), B:("120","0"), C:("150","25"), D:("90","-40"), lowDate becomes C.
		for(String key : categoryGrowthMap.keySet()) {
			if(categoryGrowthMap.get(key).getSecond()!=null && (Double.parseDouble(categoryGrowthMap.get(key).getSecond()) != 0)) {
				lowDate = key;
				break;
			}
		}
		// The reduce always keeps the right-hand element, so it yields the last entry's key: D in
		// the example above. On an empty map, get() throws NoSuchElementException.
		highDate =  categoryGrowthMap.entrySet().stream()
	        .reduce((one, two) -> two)
	        .get().getKey();
		
		// Previous-period keys are looked up while the dates are still raw map keys. The
		// reassignments below overwrite them with display text.
		prevlowDate = timeOverTimeGrowth.getPrevDateValue(lowDate);
		prevHighDate = timeOverTimeGrowth.getPrevDateValue(highDate);

		// Measure values are taken from the first item of the last entry and of the first
		// qualifying entry.
		highDateMeaValue = Double.parseDouble(categoryGrowthMap.get(highDate).getFirst());
		lastDateBeforeMeaValue = Double.parseDouble(categoryGrowthMap.get(lowDate).getFirst());

		// The doubles go back through String.valueOf before conversion by the measure's column
		// type, so "150" arrives as "150.0".
		Numeric startValue = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),String.valueOf(lastDateBeforeMeaValue));
		Numeric endValue = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(highDateMeaValue));
	   	 
		GenericArithmeticUtil.changeInPercent(startValue, endValue);
		
		// Stays null only when no entry qualified.
		lowGrowthValue1 = lowDate != null ? Double.valueOf(Double.parseDouble(categoryGrowthMap.get(lowDate).getSecond())) :null;
		// The last entry is not filtered, so its growth may be zero. If the growth is null,
		// parseDouble throws NullPointerException.
		highGrowthValue1 = Double.parseDouble(categoryGrowthMap.get(highDate).getSecond());
		
		// Each raw key is converted with the descriptive configuration and the insight's date
		// function, and is then narrated below. Both steps must run in this order for all four
		// dates.
		lowDate = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), lowDate,timeOverTimeInsight.getDateFunction());
		highDate =  InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), highDate,timeOverTimeInsight.getDateFunction());
		prevlowDate = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), prevlowDate,timeOverTimeInsight.getDateFunction());
		prevHighDate = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), prevHighDate,timeOverTimeInsight.getDateFunction());
		
		// The narration uses a new WeekConfiguration that keeps the configured week mode and first
		// day but forces the MEDIUM absolute week display. It uses short month names and the
		// configured language, fiscal year and time zone.
		WeekConfiguration weekConfiguration = insightData.getInsightsOverallConfiguration().getWeekConfiguration();
		lowDate = DateNarrationUtil.getDateNarration(lowDate, timeOverTimeInsight.getDateFunction(),insightData.getInsightsOverallConfiguration().getLanguage(),
				insightData.getInsightsOverallConfiguration().getFiscalYear(),new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(), AbsoluteWeekDisplayType.MEDIUM),
				new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
		highDate = DateNarrationUtil.getDateNarration(highDate, timeOverTimeInsight.getDateFunction(),insightData.getInsightsOverallConfiguration().getLanguage(),
				insightData.getInsightsOverallConfiguration().getFiscalYear(),new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(), AbsoluteWeekDisplayType.MEDIUM),
				new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
		prevlowDate = DateNarrationUtil.getDateNarration(prevlowDate, timeOverTimeInsight.getDateFunction(),insightData.getInsightsOverallConfiguration().getLanguage(),
				insightData.getInsightsOverallConfiguration().getFiscalYear(),new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(), AbsoluteWeekDisplayType.MEDIUM),
				new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
		prevHighDate = DateNarrationUtil.getDateNarration(prevHighDate, timeOverTimeInsight.getDateFunction(),insightData.getInsightsOverallConfiguration().getLanguage(),
				insightData.getInsightsOverallConfiguration().getFiscalYear(),new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(), AbsoluteWeekDisplayType.MEDIUM),
				new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
        // Only a positive growth counts as an increase; zero falls to "decrease". With D's growth
        // of -40.0 the result is "decrease".
        if (highGrowthValue1 > 0) {
        	change = "increase";
        }
        else {
        	change = "decrease";
        }
       // The range runs from the previous period to the reported period, both as narrated text.
       JSONObject highDateRangeJSON = DiagnosticInfoUtil.getDateRangeJSON(prevHighDate, highDate);
       JSONObject lowDateRangeJSON = DiagnosticInfoUtil.getDateRangeJSON(prevlowDate, lowDate);
       

		// The percentage text comes from String.valueOf on a Double, so a stored "25" is shown as
		// "25.0".
		JSONObject highPercentageJSON =  new PercentageValue(String.valueOf(highGrowthValue1),change).toJSON();
       // The percentage object is nested under the "percentage" key, which is the value shape the
       // full date-range JSON is built with.
       JSONObject valueJSON = new JSONObject();
       valueJSON.put("percentage", highPercentageJSON); 

        // Combines the measure, the date criterion, the last period's range and its percentage
        // into the final payload.
        return DiagnosticInfoUtil.getFullDateRangeJSON(analyseJSON, criteriaDateJSON, highDateRangeJSON, valueJSON);
    }
	
    /**
     * Follows the same pipeline as getDiagnosticInfoJSON, but reports the first qualifying period
     * instead of the last one. Here dates are narrated with the configured week settings
     * unchanged.
     */
    public JSONObject getDiagnosticInfoJSONForLow(InsightData insightData) throws NLPException {
    	// The cast throws ClassCastException for any other insight type.
    	TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData;
		TimeOverTimeGrowth timeOverTimeGrowth = timeOverTimeInsight.getTimeOverTimeGrowth();

        InsightMeasure insightMeasure = timeOverTimeInsight.getInsightMeasure();
        InsightDimension insightDimension = timeOverTimeInsight.getDateDimension();  

        JSONObject analyseJSON = DiagnosticInfoUtil.getAnalyseColumnJSON(String.valueOf(insightMeasure.getTableID()), String.valueOf(insightMeasure.getColumnID()), insightMeasure.getFunction());
        JSONObject criteriaDateJSON =  DiagnosticInfoUtil.getDiagnosticCriteriaJSON(String.valueOf(insightDimension.getTableID()), String.valueOf(insightDimension.getColumnID()), insightDimension.getFunction());
        
        String lowDate = null, highDate = null, prevlowDate = null, prevHighDate = null, change = null;
        Double highDateMeaValue = null, lastDateBeforeMeaValue = null;
        Double lowGrowthValue1, highGrowthValue1 ;

      //low and high dates
		Map<String,ComputationPair< String,String>> categoryGrowthMap = timeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
		// Picks the first key in iteration order with a non-null, non-zero growth; with the
		// example above this is C.
		for(String key : categoryGrowthMap.keySet()) {
			if(categoryGrowthMap.get(key).getSecond()!=null && (Double.parseDouble(categoryGrowthMap.get(key).getSecond()) != 0)) {
				lowDate = key;
				break;
			}
		}
		// Keeps the last entry's key; on an empty map, get() throws NoSuchElementException.
		highDate =  categoryGrowthMap.entrySet().stream()
	        .reduce((one, two) -> two)
	        .get().getKey();
		
		// Looked up on raw keys, before the display conversions below replace them.
		prevlowDate = timeOverTimeGrowth.getPrevDateValue(lowDate);
		prevHighDate = timeOverTimeGrowth.getPrevDateValue(highDate);

		highDateMeaValue = Double.parseDouble(categoryGrowthMap.get(highDate).getFirst());
		lastDateBeforeMeaValue = Double.parseDouble(categoryGrowthMap.get(lowDate).getFirst());

		Numeric startValue = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),String.valueOf(lastDateBeforeMeaValue));
		Numeric endValue = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(highDateMeaValue));
	   	 
		GenericArithmeticUtil.changeInPercent(startValue, endValue);
		
		// The growth of the first qualifying entry is the value this method reports.
		lowGrowthValue1 = lowDate != null ? Double.valueOf(Double.parseDouble(categoryGrowthMap.get(lowDate).getSecond())) :null;
		highGrowthValue1 = Double.parseDouble(categoryGrowthMap.get(highDate).getSecond());
		
		// The raw keys are converted first and then narrated, in that order.
		lowDate = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), lowDate,timeOverTimeInsight.getDateFunction());
		highDate =  InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), highDate,timeOverTimeInsight.getDateFunction());
		prevlowDate = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), prevlowDate,timeOverTimeInsight.getDateFunction());
		prevHighDate = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), prevHighDate,timeOverTimeInsight.getDateFunction());
		// Unlike the high variant, the overall week configuration is passed through as configured,
		// with short month names.
		lowDate = DateNarrationUtil.getDateNarration(lowDate, timeOverTimeInsight.getDateFunction(),insightData.getInsightsOverallConfiguration().getLanguage(),
				insightData.getInsightsOverallConfiguration().getFiscalYear(),insightData.getInsightsOverallConfiguration().getWeekConfiguration(),
				new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
		highDate = DateNarrationUtil.getDateNarration(highDate, timeOverTimeInsight.getDateFunction(),insightData.getInsightsOverallConfiguration().getLanguage(),
				insightData.getInsightsOverallConfiguration().getFiscalYear(),insightData.getInsightsOverallConfiguration().getWeekConfiguration(),
				new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
		prevlowDate = DateNarrationUtil.getDateNarration(prevlowDate, timeOverTimeInsight.getDateFunction(),insightData.getInsightsOverallConfiguration().getLanguage(),
				insightData.getInsightsOverallConfiguration().getFiscalYear(),insightData.getInsightsOverallConfiguration().getWeekConfiguration(),
				new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
		prevHighDate = DateNarrationUtil.getDateNarration(prevHighDate, timeOverTimeInsight.getDateFunction(),insightData.getInsightsOverallConfiguration().getLanguage(),
				insightData.getInsightsOverallConfiguration().getFiscalYear(),insightData.getInsightsOverallConfiguration().getWeekConfiguration(),
				new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
        // The chosen entry was picked for a non-zero growth, so its sign alone decides the
        // wording. C's 25.0 gives "increase".
        if (lowGrowthValue1 > 0) {
        	change = "increase";
        }
        else {
        	change = "decrease";
        }
       DiagnosticInfoUtil.getDateRangeJSON(prevHighDate, highDate);
       // The range runs from the period before the first qualifying key to that key.
       JSONObject lowDateRangeJSON = DiagnosticInfoUtil.getDateRangeJSON(prevlowDate, lowDate);
       

		// With C, the text is "25.0" paired with "increase".
		JSONObject lowPercentageJSON =  new PercentageValue(String.valueOf(lowGrowthValue1),change).toJSON();
       JSONObject valueJSON = new JSONObject();
       valueJSON.put("percentage", lowPercentageJSON); 

        // Same assembly as the high variant, but with the first qualifying period's range and
        // percentage.
        return DiagnosticInfoUtil.getFullDateRangeJSON(analyseJSON, criteriaDateJSON,lowDateRangeJSON, valueJSON);
    }
    
    /**
     * Builds the case-1 diagnostic title for the measure and a single date.
     */
    @Override
	public NarrationInsightData getDiagnosticTitleQuestion(
			InsightData insightData) throws NLPException {
    	        // Diagnostic title case 1
                // category and subcategory
                String insightCat=null;
                String insightSubCat = "DIAGNOSTIC_INSIGHT_TITLE_CASE1";
                
        		TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData;
                InsightMeasure measureColumn = timeOverTimeInsight.getInsightMeasure();
                Function dateFunction = timeOverTimeInsight.getDateFunction();
                // Maps the date granularity to a narration category key. Any other function leaves
                // the category null when the holder is built.
                switch (dateFunction) {
                case YEAR:
                	insightCat="INSIGHT_MINMAX_YOY_CAT";
                    break;
                case ABS_QUARTER:
                	insightCat="INSIGHT_MINMAX_QOQ_CAT";
                    break;
                case ABS_MONTH:
                	insightCat="INSIGHT_MINMAX_MOM_CAT";
                    break;
                case ABS_WEEK:
                	insightCat="INSIGHT_MINMAX_WOW_CAT";
                    break;
                case FULLDATE:
                	insightCat="INSIGHT_MINMAX_DOD_CAT";
                break;
                default:
                    break;
                }
                // The narration carries exactly one column, the measure.
                InsNRCol meaCol = new InsNRCol(measureColumn);
                ArrayList<InsNRDate> insNRDates = new ArrayList<InsNRDate>();
                InsNRCol[] insNRCols = { meaCol };
                
        		Map<String,ComputationPair< String,String>> categoryGrowthMap = timeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
        		String lowDate = null, maxDate = null;
        		for(String key : categoryGrowthMap.keySet()) {
        			if(categoryGrowthMap.get(key).getSecond()!=null && (Double.parseDouble(categoryGrowthMap.get(key).getSecond()) != 0)) {
        				lowDate = key;
        				break;
        			}
        		}
        		// The narrated date is the last key in the map; on an empty map, get() throws
        		// NoSuchElementException.
        		maxDate =  categoryGrowthMap.entrySet().stream()
        	        .reduce((one, two) -> two)
        	        .get().getKey();
                // The raw last key is passed as it is; InsNRDate receives the overall
                // configuration and the date function for its own conversion.
                InsNRDate minDate = new InsNRDate(insightData.getInsightsOverallConfiguration(), dateFunction, maxDate);
                insNRDates.add(minDate);

                // The category and subcategory pair selects the title template, and the columns
                // and dates set next fill it.
                InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat,
                                insightSubCat);

                insightNarrationHolder.setInsightCols(insNRCols);
                insightNarrationHolder
                                .setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));

                InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);

                // Rendering uses the insight's group and overall configuration.
                return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(),
                                insightData.getInsightsOverallConfiguration());
	}

    /**
     * Identical to getDiagnosticTitleQuestion except for the case-2 subcategory. It still narrates
     * the last key, not the first qualifying one.
     */
    public NarrationInsightData getDiagnosticTitleQuestionForLow(
			InsightData insightData) throws NLPException {
    	        // Diagnostic title case 2
                // category and subcategory
                String insightCat=null;
                String insightSubCat = "DIAGNOSTIC_INSIGHT_TITLE_CASE2";
                
        		TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData;
                InsightMeasure measureColumn = timeOverTimeInsight.getInsightMeasure();
                Function dateFunction = timeOverTimeInsight.getDateFunction();
                // Uses the same granularity-to-category mapping as the case-1 title; other
                // functions leave the category null.
                switch (dateFunction) {
                case YEAR:
                	insightCat="INSIGHT_MINMAX_YOY_CAT";
                    break;
                case ABS_QUARTER:
                	insightCat="INSIGHT_MINMAX_QOQ_CAT";
                    break;
                case ABS_MONTH:
                	insightCat="INSIGHT_MINMAX_MOM_CAT";
                    break;
                case ABS_WEEK:
                	insightCat="INSIGHT_MINMAX_WOW_CAT";
                    break;
                case FULLDATE:
                	insightCat="INSIGHT_MINMAX_DOD_CAT";
                break;
                default:
                    break;
                }
                InsNRCol meaCol = new InsNRCol(measureColumn);
                ArrayList<InsNRDate> insNRDates = new ArrayList<InsNRDate>();
                InsNRCol[] insNRCols = { meaCol };
                
        		Map<String,ComputationPair< String,String>> categoryGrowthMap = timeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
        		String lowDate = null, maxDate = null;
        		for(String key : categoryGrowthMap.keySet()) {
        			if(categoryGrowthMap.get(key).getSecond()!=null && (Double.parseDouble(categoryGrowthMap.get(key).getSecond()) != 0)) {
        				lowDate = key;
        				break;
        			}
        		}
        		// The last entry's key becomes the single narrated date, as in the case-1 title.
        		maxDate =  categoryGrowthMap.entrySet().stream()
        	        .reduce((one, two) -> two)
        	        .get().getKey();
                InsNRDate minDate = new InsNRDate(insightData.getInsightsOverallConfiguration(), dateFunction, maxDate);
                insNRDates.add(minDate);

                InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat,
                                insightSubCat);

                insightNarrationHolder.setInsightCols(insNRCols);
                insightNarrationHolder
                                .setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));

                InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);

                return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(),
                                insightData.getInsightsOverallConfiguration());
	}
}
