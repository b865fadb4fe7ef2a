/*
 * Builds diagnostic output for a category-wise incline or decline insight. getDiagnosticInfoJSON
 * picks one change period by a fixed priority and combines the analysed measure, the date
 * criteria, a from and to date range and a signed percentage into JSON through DiagnosticInfoUtil.
 * getDiagnosticTitleQuestion chooses the same positive-before-negative side and fills a narration
 * holder with the measure column, a percentage number, the period's date and a date preposition.
 * It then passes that holder to NarrationVizUtil. Both methods cast their input to
 * CategoryWiseInclineDeclineInsight, so any other InsightData type throws ClassCastException.
 */
package com.zoho.nlp.visualization.diagnostics.info.finder;

import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.diagnostics.DiagnosticVizConstants;
import com.zoho.nlp.visualization.diagnostics.info.DiagnosticInfo;
import com.zoho.nlp.visualization.diagnostics.info.util.DiagnosticInfoUtil;
import com.zoho.nlp.visualization.diagnostics.info.util.PercentageValue;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of insights.
 */
public class CategoryWiseInclineDeclineInfo implements DiagnosticInfo {

	@Override
	public JSONObject getDiagnosticInfoJSON(InsightData insightData) throws NLPException {

		CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight = (CategoryWiseInclineDeclineInsight) insightData;
		InsightMeasure insightMeasure = categoryWiseInclineDeclineInsight.getInsightMeasure();
		categoryWiseInclineDeclineInsight.getNonDateDimension();
		categoryWiseInclineDeclineInsight.getFunction();
		Double largestNegativePctChgValue = categoryWiseInclineDeclineInsight.getLargestNegativePctChg();
		String[] largestNegativePctChgDates = categoryWiseInclineDeclineInsight.getLargetNegativePctChgDates();
		categoryWiseInclineDeclineInsight.getLargetstNegativeValChg();
		String[] largestNegativeValChgDates = categoryWiseInclineDeclineInsight.getLargestNegativeValChgDates();
		String[] largestNegativePctChgPrevDates = categoryWiseInclineDeclineInsight.getLargestNegativePctChgPrevDates();
		String[] largestNegativeValChgPrevDates = categoryWiseInclineDeclineInsight.getLargestNegativeValChgPrevDates();
		Double largestPositivePctChgValue = categoryWiseInclineDeclineInsight.getLargestPositivePctChg();
		String[] largestPositivePctChgDates = categoryWiseInclineDeclineInsight.getLargetPositivePctChgDates();
		categoryWiseInclineDeclineInsight.getLargetstPositiveValChg();
		String[] largestPositiveValChgDates = categoryWiseInclineDeclineInsight.getLargestPositiveValChgDates();
		String[] largestPositivePctChgPrevDates = categoryWiseInclineDeclineInsight.getLargestPositivePctChgPrevDates();
		String[] largestPositiveValChgPrevDates = categoryWiseInclineDeclineInsight.getLargestPositiveValChgPrevDates();
		InsightFinderUtil.getSQLFunction(categoryWiseInclineDeclineInsight.getFunction());
		categoryWiseInclineDeclineInsight.getGrowthByCategoryDate();
		categoryWiseInclineDeclineInsight.getInsightType();

		// The date dimension is converted only to read its table and column ids; the function
		// passed alongside still comes from the insight's own dimension.
		ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(categoryWiseInclineDeclineInsight.getDateDimension());

		//Diagnostic JSON
		JSONObject analyseColumnJSON  = DiagnosticInfoUtil.getAnalyseColumnJSON(String.valueOf(insightMeasure.getTableID()), String.valueOf(insightMeasure.getColumnID()), insightMeasure.getFunction());
		JSONObject diagnosticCriteriaJSON = DiagnosticInfoUtil.getDiagnosticCriteriaJSON(String.valueOf(dateDimension.getTableID()), String.valueOf(dateDimension.getColumnID()), categoryWiseInclineDeclineInsight.getDateDimension().getFunction() );

		// If none of the four date arrays is set, all four locals stay null, the date range is
		// built from nulls, and String.valueOf turns the null change into the text "null".
		String fromDate = null;
		String toDate = null;
		String change = null;
		Double changeVal = null;

		// Priority is positive percent, positive value, negative percent, negative value, and the
		// first non-null dates array wins. Only element 0 is read, so the matching prev-dates
		// array must also be non-null and non-empty. Example: positive percent dates {"Q2"} with
		// prev {"Q1"} and a value of 12.5 give from Q1, to Q2, "increase", 12.5.
		if (largestPositivePctChgDates != null) {
			toDate = largestPositivePctChgDates[0];
			fromDate = largestPositivePctChgPrevDates[0];
			change = DiagnosticVizConstants.INCREASE;
			changeVal = largestPositivePctChgValue;
		}else if (largestPositiveValChgDates != null){
			toDate = largestPositiveValChgDates[0];
			fromDate = largestPositiveValChgPrevDates[0];
			change = DiagnosticVizConstants.INCREASE;
			changeVal = largestPositivePctChgValue;
		}else if (largestNegativePctChgDates != null) {
			toDate = largestNegativePctChgDates[0];
			fromDate = largestNegativePctChgPrevDates[0];
			change = DiagnosticVizConstants.DECREASE;
			changeVal = largestNegativePctChgValue;
		}else if (largestNegativeValChgDates != null){
			toDate = largestNegativeValChgDates[0];
			fromDate = largestNegativeValChgPrevDates[0];
			change = DiagnosticVizConstants.DECREASE;
			changeVal = largestNegativePctChgValue;
		}
		JSONObject dateRangejsonobj = DiagnosticInfoUtil.getDateRangeJSON(fromDate, toDate);
		// The change value is passed as text, so 12.5 becomes "12.5", paired with the direction
		// string.
		PercentageValue percentageValue = new PercentageValue(String.valueOf(changeVal), change);
		org.json.JSONObject percentageJSONObject = percentageValue.toJSON();

		JSONObject value = new JSONObject();
		// The percentage object is nested under the "percentage" key before being merged with the
		// other three parts.
		value.put(DiagnosticVizConstants.PERCENTAGE, percentageJSONObject);

		// Combines the four JSON parts into the final diagnostic object.
		return DiagnosticInfoUtil.getFullDateRangeJSON(
				analyseColumnJSON, diagnosticCriteriaJSON, dateRangejsonobj, value);
	}

	@Override
	public NarrationInsightData getDiagnosticTitleQuestion(InsightData insightData) throws NLPException {


		CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight = (CategoryWiseInclineDeclineInsight) insightData;
		InsightMeasure insightMeasure = categoryWiseInclineDeclineInsight.getInsightMeasure();
		categoryWiseInclineDeclineInsight.getNonDateDimension();
		InsightDimension dateDimension = categoryWiseInclineDeclineInsight.getDateDimension();
		DiagnosticInfoUtil.getAnalyseColumnJSON(String.valueOf(insightMeasure.getTableID()), String.valueOf(insightMeasure.getColumnID()), insightMeasure.getFunction());
		DiagnosticInfoUtil.getDiagnosticCriteriaJSON(String.valueOf(dateDimension.getTableID()), String.valueOf(dateDimension.getColumnID()), dateDimension.getFunction());
		Double largestNegativePctChgValue = categoryWiseInclineDeclineInsight.getLargestNegativePctChg();
		String[] largestNegativePctChgDates = categoryWiseInclineDeclineInsight.getLargetNegativePctChgDates();
		categoryWiseInclineDeclineInsight.getLargetstNegativeValChg();
		String[] largestNegativeValChgDates = categoryWiseInclineDeclineInsight.getLargestNegativeValChgDates();
		Double largestPositivePctChgValue = categoryWiseInclineDeclineInsight.getLargestPositivePctChg();
		String[] largestPositivePctChgDates = categoryWiseInclineDeclineInsight.getLargetPositivePctChgDates();
		categoryWiseInclineDeclineInsight.getLargetstPositiveValChg();
		String[] largestPositiveValChgDates = categoryWiseInclineDeclineInsight.getLargestPositiveValChgDates();
		InsightFinderUtil.getSQLFunction(categoryWiseInclineDeclineInsight.getFunction());
		//Narration Text

		String insightCategory = "INSIGHT_FINAL_DATE_CAT";
		String insightSubCategory = null;

		// These stay null when neither side has dates.
		GenericDouble numVal = null;
		Double lastDateChangePct = null;
		String lastDateDate = null;

		// As in the JSON path, a side is used when either its value-change or percent-change
		// dates exist, with percent-change dates preferred.
		if(largestPositiveValChgDates != null || largestPositivePctChgDates != null){
			if(largestPositivePctChgDates != null){

				lastDateDate = largestPositivePctChgDates[0];
			}else{
				lastDateDate = largestPositiveValChgDates[0];
			}
			lastDateChangePct = largestPositivePctChgValue;
		}

		// Checked only when the positive side does not qualify, matching the JSON path priority.
		else if(largestNegativeValChgDates != null || largestNegativePctChgDates != null){
			if(largestNegativePctChgDates != null){

				lastDateDate = largestNegativePctChgDates[0];
			}else{
				lastDateDate = largestNegativeValChgDates[0];
			}
			lastDateChangePct = largestNegativePctChgValue;
		}

		// Wraps the chosen percent change for the number formatter; the sign test below reads the
		// unwrapped Double.
		numVal = new GenericDouble(lastDateChangePct);

		List<InsNRCol> insNRColsList = new ArrayList<>();
		List<InsNRDatePrep> insNRDatePrepList = new ArrayList<>();
		List<InsNRNum> insNRNumsList = new ArrayList<>();
		List<InsNRDate> insNRDatesList = new ArrayList<>();

		InsNRCol insNRCol =  new InsNRCol(insightMeasure);
		insNRColsList.add(insNRCol);


		// At least one side must have dates, or lastDateChangePct is null and unboxing it here
		// throws NullPointerException. A negative value such as -8.4 selects CASE1 with
		// NEGATIVE_NUMBER, while zero or a positive value selects CASE2 with POSITIVE_NUMBER.
		if(lastDateChangePct<0) {
			PercentFormat percentFormat =  new PercentFormat();
			// The percentage is rendered with two decimal places.
			percentFormat.setDecimalPoints(2);
			InsNRNum insNRNum =  new InsNRNum(percentFormat, numVal, InsightNarrationType.NEGATIVE_NUMBER);
			insNRNumsList.add(insNRNum);

			insightSubCategory = "DIAGNOSTIC_INSIGHT_TITLE_CASE1";
		}

		else {
			PercentFormat percentFormat =  new PercentFormat();
			percentFormat.setDecimalPoints(2);
			InsNRNum insNRNum =  new InsNRNum(percentFormat, numVal, InsightNarrationType.POSITIVE_NUMBER);
			insNRNumsList.add(insNRNum);
			insightSubCategory = "DIAGNOSTIC_INSIGHT_TITLE_CASE2";
		}

		//Date of the period the percentage change was calculated for
		InsNRDate insNRDate =  new InsNRDate(false, (DescriptiveIOConf)insightData.getInsightsOverallConfiguration(), dateDimension.getFunction(),lastDateDate);
		insNRDatesList.add(insNRDate);

		// The preposition uses the same date function as the date, so both describe the period at
		// the same granularity.
		InsNRDatePrep insNRDatePrep =  new InsNRDatePrep(dateDimension.getFunction());
		insNRDatePrepList.add(insNRDatePrep);
		InsightNarrationHolder insightNarrationHolder =  new InsightNarrationHolder(insightCategory, insightSubCategory);
		// Each list holds exactly one element, and the holder takes arrays, so the lists are
		// converted here.
		insightNarrationHolder.setInsightCols(insNRColsList.toArray(new InsNRCol[insNRColsList.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNumsList.toArray(new InsNRNum[insNRNumsList.size()]));
		insightNarrationHolder.setInsightDates(insNRDatesList.toArray(new InsNRDate[insNRDatesList.size()]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePrepList.toArray(new InsNRDatePrep[insNRDatePrepList.size()]));

		InsightNarratorBuilder insightNarratorBuilder =  new InsightNarratorBuilder(insightNarrationHolder);
		// The insight's group and configuration go with the builder so that NarrationVizUtil can
		// render the title text.
		return NarrationVizUtil.getInsight(insightNarratorBuilder,insightData.getInsightGroup(),insightData.getInsightsOverallConfiguration());
	}

}
