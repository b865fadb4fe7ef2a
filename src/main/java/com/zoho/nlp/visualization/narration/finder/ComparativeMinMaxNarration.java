/*
 * Narrates a descriptive insight that compares the minimum and maximum of a measure inside one
 * focused category, optionally against the same figures over all data. The public entry point
 * gathers info notes for an excluded ongoing date and for each unaccounted measure value. It
 * converts the focused minimum and maximum strings to Numerics by the measure's column type and
 * passes everything to getMinMaxValWithDate. That method builds column, function, text, number,
 * date-preposition and date tokens. When overall peak-valley data is present, it also adds the
 * overall extremes and picks a sub-category from whether the focused and overall extremes share
 * dates, checked with isCommonCategoriesPresent. Title, description and explanation all return
 * null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.PeakValley;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.ComparativeMinMaxInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class ComparativeMinMaxNarration implements NarrationVisualization {

	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// Throws ClassCastException for any other DescriptiveID subtype.
		ComparativeMinMaxInsight comparativeMinMaxInsight = (ComparativeMinMaxInsight) insightData;
		// Holds the minimum and maximum values and the dates of each for the focused category
		// alone.
		PeakValley focusedPeakValley = comparativeMinMaxInsight.getFocusedPeakValley();
		//Peak details of overall data
		CategoryPeakValley peakValley = comparativeMinMaxInsight.getPeakValley();
		String catMinValue = focusedPeakValley.getMinValue();
		String catMaxValue = focusedPeakValley.getMaxValue();
		List<String> catMinDates = focusedPeakValley.getMinDates();
		List<String> catMaxDates = focusedPeakValley.getMaxDates();
		List<InsightNarrationHolder> infoHolders = new ArrayList<>();

		//adding ongoing date type info
		ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(comparativeMinMaxInsight.getDateDimension());
		CEdatefunctions.getCurrentDateTime(dateDimension.getFunction(), comparativeMinMaxInsight.getInsightsOverallConfiguration().getTimeZone());

		// Returns a note only when one applies; null means no note about the ongoing date, so it
		// is added conditionally.
		InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(comparativeMinMaxInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), peakValley.getOngoingDateDetails(), comparativeMinMaxInsight.getDateDimension());
		if(info != null) {
			infoHolders.add(info);
		}
		// Each unaccounted measure value gets its own info note, and a null list simply adds none.
		if(peakValley.getUnAccountedMeasureValues() != null) {
			for(String value : peakValley.getUnAccountedMeasureValues()) {
				info = NarrationVizUtil.getInfoForPeakAndValleyInsight(comparativeMinMaxInsight.getInsightMeasure(),comparativeMinMaxInsight.getDateDimension(),value);
				infoHolders.add(info);
			}
		}

		// The minimum and maximum strings are parsed according to the measure column's type, and
		// the date lists become arrays so they can feed InsNRDate directly.
		return getMinMaxValWithDate(comparativeMinMaxInsight.getInsightMeasure(), comparativeMinMaxInsight.getDateDimension(), comparativeMinMaxInsight.getNonDateDimension(), InsightSQLiteUtil.getNumericVal(comparativeMinMaxInsight.getInsightMeasure().getColumnType(), catMinValue), InsightSQLiteUtil.getNumericVal(comparativeMinMaxInsight.getInsightMeasure().getColumnType(), catMaxValue), catMinDates.toArray(new String[catMinDates.size()]), catMaxDates.toArray(new String[catMaxDates.size()]), peakValley, comparativeMinMaxInsight.getFocusedCriteria(), comparativeMinMaxInsight.getInsightMeasure().getFunction(), comparativeMinMaxInsight.getDateFunction(), comparativeMinMaxInsight.getInsightGroup(), infoHolders, (DescriptiveIOConf) comparativeMinMaxInsight.getInsightsOverallConfiguration());

	}

	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		// Only the full narration from getNarrationInsightData is produced; title, description and
		// explanation stay null.
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}

	@Override
	public String getTimeStatsKey() {
		return "COMPARATIVE_MIN_MAX_INSIGHT_NR";
	}

	private static NarrationInsightData getMinMaxValWithDate(InsightColumn measureColumn, InsightColumn dateColumn, InsightColumn nonDateColumn, Numeric catMinVal, Numeric catMaxVal, String[] catMinDates, String[] catMaxDates, CategoryPeakValley peakValley, String focusedCriteria, Function measureFunction, Function dateFunction, InsightGroup insightGroup, List<InsightNarrationHolder> infoHolders, DescriptiveIOConf insightConfiguration) throws NLPException {
		String insightCat = "COMPARATIVE_MIN_MAX_CAT";
		String insightSubCat = "INSIGHT_SUB_CATEGORY_DEFAULT";
		List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRDate> insNRDates = new ArrayList<>();
		List<InsNRFun> insNRFuns = new ArrayList<>();
		List<InsNRTxt> insNRTxt = new ArrayList<>();
		List<InsNRCol> insNRCols = new ArrayList<>();
		// A single date preposition built from the date function serves every date token in this
		// narration.
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction);
		InsNRDatePrep[] insNRDatePreps = {insNRDatePrep};

		// Measure and date column name tokens
		InsNRCol measureNRCol = new InsNRCol(measureColumn);
		insNRCols.add(measureNRCol);
		InsNRCol dateNRCol = new InsNRCol(dateColumn);
		insNRCols.add(dateNRCol);

		if(peakValley != null) { //Only For Overall Max and Min category
			// Starts as the general comparison and is narrowed below when the focused extremes
			// share a date with the overall ones.
			insightSubCat ="COMPARISON_WITH_OVERALL";
			Numeric minVal = InsightSQLiteUtil.getNumericVal(measureColumn.getColumnType(), peakValley.getMinValue());
			Numeric maxVal = InsightSQLiteUtil.getNumericVal(measureColumn.getColumnType(), peakValley.getMaxValue());

			// The overall extremes are keyed by their categories, which are narrated here as dates
			// with the same date function.
			String[] minDates = peakValley.getMinCategories().toArray(new String[0]);
			String[] maxDates = peakValley.getMaxCategories().toArray(new String[0]);

			// Both overlaps give CATEGORY_REFLECTIVE_OVERALL. Otherwise a shared minimum gives the
			// decline variant and a shared maximum the incline variant. For example, overall
			// maxima on {Jan}, focused maxima on {Jan, Mar} and disjoint minima give
			// INSIGHT_EQUAL_OVERALL_INCLINE.
			if(isCommonCategoriesPresent(minDates,catMinDates)&&isCommonCategoriesPresent(maxDates,catMaxDates)) {
				insightSubCat = "CATEGORY_REFLECTIVE_OVERALL";
			}
			else if(isCommonCategoriesPresent(minDates, catMinDates)) {
				insightSubCat = "INSIGHT_EQUAL_OVERALL_DECLINE";
			}
			else if(isCommonCategoriesPresent(maxDates, catMaxDates)) {
				insightSubCat = "INSIGHT_EQUAL_OVERALL_INCLINE";
			}

			InsNRFun insMeaFun = null;
			if(!InsightColumnUtil.isAxisLabelModified(measureColumn)) {  // function token only when the axis label is not modified
				insMeaFun =  new InsNRFun(measureFunction);
			}
			insNRFuns.add(insMeaFun);

			InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(focusedCriteria, InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
			// Gives the focused category's text token an alternate form taken from the non-date
			// column's metadata.
			insNRTxt1.setAltToken(nonDateColumn.getMetaAsAltToken());
			insNRTxt.add(insNRTxt1);
			InsNRNum catMaxNRNum = new InsNRNum(measureColumn.getFormat(), catMaxVal, InsightNarrationType.NUMBER);
			InsNRNum catMinNRNum = new InsNRNum(measureColumn.getFormat(), catMinVal, InsightNarrationType.NUMBER);
			InsNRDate catMaxNRDate = new InsNRDate(insightConfiguration, dateFunction, catMaxDates);
			InsNRDate catMinNRDate = new InsNRDate(insightConfiguration, dateFunction, catMinDates);
			InsNRNum maxNRNum = new InsNRNum(measureColumn.getFormat(), maxVal, InsightNarrationType.NUMBER);
			InsNRNum minNRNum = new InsNRNum(measureColumn.getFormat(), minVal, InsightNarrationType.NUMBER);
			InsNRDate maxNRDate = new InsNRDate(insightConfiguration, dateFunction, maxDates);
			InsNRDate minNRDate = new InsNRDate(insightConfiguration, dateFunction, minDates);
			// Numbers and dates are added in the same order, focused maximum, focused minimum,
			// overall maximum, overall minimum, so the nth number pairs with the nth date.
			insNRNums.add(catMaxNRNum);
			insNRNums.add(catMinNRNum);
			insNRNums.add(maxNRNum);
			insNRNums.add(minNRNum);
			insNRDates.add(catMaxNRDate);
			insNRDates.add(catMinNRDate);
			insNRDates.add(maxNRDate);
			insNRDates.add(minNRDate);
		}
		else {//For Filtered Max and Min category
			// Without overall data, only the focused category's extremes are narrated, and the
			// sub-category stays INSIGHT_SUB_CATEGORY_DEFAULT.
			InsNRFun insMeaFun = null;
			if(!InsightColumnUtil.isAxisLabelModified(measureColumn)) {  // function token only when the axis label is not modified
				insMeaFun =  new InsNRFun(measureFunction);
			}
			insNRFuns.add(insMeaFun);

			InsNRSingleTxt insNRTxt1 = new InsNRSingleTxt(focusedCriteria, InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
			insNRTxt1.setAltToken(nonDateColumn.getMetaAsAltToken());
			insNRTxt.add(insNRTxt1);
			InsNRNum catMaxNRNum = new InsNRNum(measureColumn.getFormat(), catMaxVal, InsightNarrationType.NUMBER);
			InsNRNum catMinNRNum = new InsNRNum(measureColumn.getFormat(), catMinVal, InsightNarrationType.NUMBER);
			InsNRDate catMaxNRDate = new InsNRDate(insightConfiguration, dateFunction, catMaxDates);
			InsNRDate catMinNRDate = new InsNRDate(insightConfiguration, dateFunction, catMinDates);
			// Same pairing order as the overall branch, limited to the focused maximum then the
			// focused minimum.
			insNRNums.add(catMaxNRNum);
			insNRNums.add(catMinNRNum);
			insNRDates.add(catMaxNRDate);
			insNRDates.add(catMinNRDate);
		}

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
		insightNarrationHolder.setInsightTextVals(insNRTxt.toArray(new InsNRTxt[insNRTxt.size()]));

		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		// The info notes gathered by the entry point ride along with the main holder into the
		// rendered narration.
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);

	}

	/**
	 * Returns true as soon as any string appears in both arrays. An empty array on either side
	 * gives false, and a null element in the first array throws NullPointerException at equals.
	 */
	private static boolean isCommonCategoriesPresent(String[] overallCatList, String[] focussedCatList) {
		for(String overallCat :overallCatList) {
			for(String focussedCat : focussedCatList)
				if(overallCat.equals(focussedCat))
					return true;
		}
		return false;
	}
}
