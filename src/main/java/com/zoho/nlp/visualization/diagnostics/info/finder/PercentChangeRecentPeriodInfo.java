/*
 * Builds the diagnostic details and the narrated title for a percent-change insight that compares
 * the two most recent periods of a date-based measure. Both public methods read the same category
 * growth map, take its last two keys as the earlier and later period, parse their measure values
 * and compute the percent change between them. getDiagnosticInfoJSON packs the analysed column,
 * the date criteria, a readable date range, both absolute values and the percentage into one JSON
 * object. getDiagnosticTitleQuestion instead fills a narration holder whose sub-category depends
 * on the sign of the change, and hands it to the narration builder.
 */
package com.zoho.nlp.visualization.diagnostics.info.finder;

import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.visualization.diagnostics.info.DiagnosticInfo;
import com.zoho.nlp.visualization.diagnostics.info.util.AbsoluteValue;
import com.zoho.nlp.visualization.diagnostics.info.util.DiagnosticInfoUtil;
import com.zoho.nlp.visualization.diagnostics.info.util.PercentageValue;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is basically used to create DiagnosticInfo for PercentChangeRecentPeriodInsight
 *
 */
public class PercentChangeRecentPeriodInfo implements DiagnosticInfo {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JSONObject getDiagnosticInfoJSON(InsightData insightData)
			throws NLPException {
		
		PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight =(PercentChangeRecentPeriodInsight)insightData;
		InsightMeasure insightMeasure=null;
		InsightDimension insightDimension=null;
		// Insights grouped under this label get no diagnostic info at all, so callers must accept
		// a null result.
		if(percentChangeRecentPeriodInsight.getInsightGroup().getInsightLabel().equals("INSIGHT_FINAL_DATE_CASE3_SC"))
			{
			return null;
			}
		else
			{
			insightMeasure = percentChangeRecentPeriodInsight.getMeasure();
			insightDimension = percentChangeRecentPeriodInsight.getDateDimension();
			}
		
		// The measure is described by table id, column id and aggregate function, with both ids
		// converted to strings.
		JSONObject analyseJSON = DiagnosticInfoUtil.getAnalyseColumnJSON(String.valueOf(insightMeasure.getTableID()), String.valueOf(insightMeasure.getColumnID()),insightMeasure.getFunction());
		
		JSONObject criteriaDateJSON = DiagnosticInfoUtil.getDiagnosticCriteriaJSON(String.valueOf(insightDimension.getTableID()), String.valueOf(insightDimension.getColumnID()), insightDimension.getFunction());
		
		Map<String, ComputationPair<String, String>> categoryGrowthMap = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
		// the last two periods of the growth map are compared
		Object[] keys= categoryGrowthMap.keySet().toArray();
		// The key array needs at least two entries, or the index goes out of range; with keys k1,
		// k2, k3 this picks k3 as lastDate and k2 as lastBeforeDate, following the map's iteration
		// order.
		String lastDate = (String) keys[categoryGrowthMap.size()-1];
		String lastBeforeDate =  (String) keys[categoryGrowthMap.size()-2];

		// The raw period keys are converted to dates using the overall configuration and the
		// insight's date function before they are narrated.
		String prev = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), lastBeforeDate, percentChangeRecentPeriodInsight.getDateFunction());
		String actual = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), lastDate, percentChangeRecentPeriodInsight.getDateFunction());
		
		WeekConfiguration weekConfiguration = insightData.getInsightsOverallConfiguration().getWeekConfiguration();
		// Both labels are narrated with medium week display and short month names, while keeping
		// the configured week mode and first day of week, so that the two ends of the range read
		// alike.
		prev = DateNarrationUtil.getCriteriaDateNarration(prev, percentChangeRecentPeriodInsight.getDateFunction(), insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getFiscalYear(), new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(), AbsoluteWeekDisplayType.MEDIUM), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());
		actual = DateNarrationUtil.getCriteriaDateNarration(actual, percentChangeRecentPeriodInsight.getDateFunction(), insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getFiscalYear(), new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(), AbsoluteWeekDisplayType.MEDIUM), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());

		// The first element of each pair is the period's measure value, parsed as a double; a
		// non-numeric string throws NumberFormatException.
		Double lastDateMeaValue = Double.parseDouble(categoryGrowthMap.get(lastDate).getFirst());
		Double lastDateBeforeMeaValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
		
		// The doubles are turned back into strings so that getNumericVal can build a Numeric
		// matching the measure's column type before the percentage is computed.
		Numeric startValue = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(lastDateBeforeMeaValue));
		Numeric endValue = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(lastDateMeaValue));
		
		Double lastDateChangePct = GenericArithmeticUtil.changeInPercent(startValue,endValue);
		
		String change = null;
		// Only a strictly positive change counts as an increase; a change of exactly zero is
		// reported as a decrease.
		if (lastDateChangePct > 0)
		{
			change = "increase";
		}
		else
		{
			change = "decrease";
		}

		String prefix = "NONE";
		String suffix = "NONE";

		insightData.getInsightsOverallConfiguration().getLanguage();

		JSONObject dateRangeJSON = DiagnosticInfoUtil.getDateRangeJSON(prev, actual);

		// Absolute values are rounded to two decimal places for display, pairing each with its
		// narrated period label, earlier period first.
		JSONObject absValueFrom = new AbsoluteValue(prev, String.valueOf(ValueFormatUtil.formatToPrecision(lastDateBeforeMeaValue, 2))).toJSON();
		JSONObject absValueTo = new AbsoluteValue(actual, String.valueOf(ValueFormatUtil.formatToPrecision(lastDateMeaValue, 2))).toJSON();
		// The percentage keeps the unrounded result of changeInPercent, together with the
		// direction word chosen above.
		JSONObject percentageJSON = new PercentageValue(String.valueOf((lastDateChangePct)), change).toJSON();

		JSONObject valueJSON = new JSONObject();
		JSONArray absJSONArray = new JSONArray();
		absJSONArray.put(absValueFrom);
		absJSONArray.put(absValueTo);
		valueJSON.put("percentage", percentageJSON);
		valueJSON.put("absoulte", absJSONArray);
		// The four parts are merged by the utility into the final diagnostic JSON.
		return DiagnosticInfoUtil.getFullDateRangeJSON(analyseJSON, criteriaDateJSON, dateRangeJSON, valueJSON);		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NarrationInsightData getDiagnosticTitleQuestion(InsightData insightData) throws NLPException {
		PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = (PercentChangeRecentPeriodInsight)insightData;
		InsightMeasure measure = percentChangeRecentPeriodInsight.getMeasure();
		InsightDimension insightDimension = percentChangeRecentPeriodInsight.getDateDimension();
		Map<String, ComputationPair<String, String>> categoryGrowthMap = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
		// The key order and the two-entry minimum are the same as in getDiagnosticInfoJSON, so
		// both methods describe the same pair of periods.
		String[] keysArr = categoryGrowthMap.keySet().toArray(new String[categoryGrowthMap.size()]);
		String lastDate = keysArr[categoryGrowthMap.size()-1];
		String lastBeforeDate = keysArr[categoryGrowthMap.size()-2];
		Double lastDateMeaValue = Double.parseDouble(categoryGrowthMap.get(lastDate).getFirst());
		Double lastDateBeforeMeaValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
		
		Numeric startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(lastDateBeforeMeaValue));
		Numeric endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(lastDateMeaValue));
		
		Double lastDateChangePct = GenericArithmeticUtil.changeInPercent(startValue,endValue);
		
		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		List<InsNRDatePrep> insNRDatePreps = new ArrayList<InsNRDatePrep>();
		List<InsNRNum> insNRNums = new ArrayList<InsNRNum>();
		List<InsNRDate> insNRDates = new ArrayList<InsNRDate>();
		
		InsNRCol insNRCol1 = new InsNRCol(measure);
		insNRCols.add(insNRCol1);
				
		// No function is narrated when the measure's axis label has been modified; the array then
		// holds a single null element instead of being empty.
		InsNRFun insNRFun = (!InsightColumnUtil.isAxisLabelModified(measure)) ? new InsNRFun(measure.getFunction()) : null;
		final InsNRFun[] insNRFuns = new InsNRFun[] {insNRFun};

		String insightCategory = "INSIGHT_FINAL_DATE_CAT";
		String insightSubCategory = null;
		// The same value feeds both branches; only the narration type and the sub-category differ
		// by sign.
		GenericDouble numVal = new GenericDouble(lastDateChangePct);
		// Here a change of exactly zero takes the else branch and is narrated as a positive number
		// under CASE2.
		if(lastDateChangePct < 0)
		{
			// Each branch formats the percentage with two decimal points.
			PercentFormat pc= new PercentFormat();
			pc.setDecimalPoints(2);				
			InsNRNum insNRNum1 = new InsNRNum(pc, numVal, InsightNarrationType.NEGATIVE_NUMBER);
			insNRNums.add(insNRNum1);
			
			insightSubCategory = "DIAGNOSTIC_INSIGHT_TITLE_CASE1";
		}
		else
		{
			PercentFormat pc= new PercentFormat();
			pc.setDecimalPoints(2);	

			InsNRNum insNRNum1 = new InsNRNum(pc, numVal, InsightNarrationType.POSITIVE_NUMBER);
			insNRNums.add(insNRNum1);
			insightSubCategory = "DIAGNOSTIC_INSIGHT_TITLE_CASE2";
		}
		
		// The title names only the later period, passed as the raw map key together with the date
		// dimension's function.
		InsNRDate insNRDate1 = new InsNRDate(percentChangeRecentPeriodInsight.getInsightsOverallConfiguration(),insightDimension.getFunction(), lastDate);		
		insNRDates.add(insNRDate1);
		
		// The date preposition follows the same date function, so its wording matches the narrated
		// period.
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(insightDimension.getFunction());
		insNRDatePreps.add(insNRDatePrep);

		// The holder combines the fixed category with the sign-based sub-category, and the setters
		// below attach the column, number, date, preposition and function arrays that the
		// narration fills in.
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);		
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));
		insightNarrationHolder.setInsightFuns(insNRFuns);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(
				insightNarrationHolder);
		
		// The builder is resolved against the insight group and overall configuration to produce
		// the final title narration.
		return NarrationVizUtil.getInsight(insightNarratorBuilder, percentChangeRecentPeriodInsight.getInsightGroup(),
				percentChangeRecentPeriodInsight.getInsightsOverallConfiguration());
	}

}
