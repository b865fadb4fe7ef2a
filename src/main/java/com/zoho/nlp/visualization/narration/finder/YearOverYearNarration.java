/*
 * Turns a year-over-year growth insight into narration data for its summary, title and
 * description. getNarrationInsightData reads the per-date growth map. It can drop the ongoing
 * period, then takes one date and value as low and another as high. getYearOverYearInsight sorts
 * these two growth values into a case subcategory, and getDateAndRespectiveNumValues chooses which
 * dates and percentages that case shows. The title and description methods build simpler holders.
 * Each non-null result is built by NarrationVizUtil.getInsight from an InsightNarratorBuilder.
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
import com.zoho.nlp.insights.insightdata.YearOverYearInsight;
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

public class YearOverYearNarration implements NarrationVisualization {

    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {

        // The cast throws ClassCastException if any other DescriptiveID type is passed in.
        YearOverYearInsight yearOverYearInsight = (YearOverYearInsight) insightData;

        TimeOverTimeGrowth timeOverTimeGrowth = yearOverYearInsight.getTimeOverTimeGrowth();
        InsightMeasure measure = yearOverYearInsight.getMeasure();
        InsightDimension dateCol = yearOverYearInsight.getDateDimension();

        // Keys are date strings. The second element of each pair is a growth value kept as a
        // string and parsed to a double further down.
        Map<String, ComputationPair<String, String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap();
        ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(yearOverYearInsight.getDateDimension());
        // The current date-time is formatted with the date dimension's function and the configured
        // time zone, so that it can match the map key of the ongoing period.
        String currentDateTime = CEdatefunctions.getCurrentDateTime(dateDimension.getFunction(), yearOverYearInsight.getInsightsOverallConfiguration().getTimeZone());
        List<InsightNarrationHolder> infoHolders = new ArrayList<>();
        // This runs only when the engine configuration excludes the ongoing date. The removal
        // happens before the low and high dates are chosen, so the ongoing period can be neither.
        if (yearOverYearInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded()) {
            boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
            if (ongDateExists) {
                categoryGrowthMap.remove(currentDateTime);
                InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(true, timeOverTimeGrowth.getOngoingDateDetails(), yearOverYearInsight.getDateDimension());
                // addInfoForExclOngDate can return null, and then no note about the excluded date
                // is collected.
                if (info != null) {
                    infoHolders.add(info);
                }
            }
        }

        // The low date is the first key, in the map's iteration order, whose growth value is
        // non-null. If no entry has one, lowGrowthDate stays null.
        String lowGrowthDate = null;
        for (String key : categoryGrowthMap.keySet()) {
            if (categoryGrowthMap.get(key).getSecond() != null) {
                lowGrowthDate = key;
                break;
            }

        }
        List<InsightNarrationHolder> insightInfos = new ArrayList<>();
        // Reducing with (one, two) -> two keeps only the last entry, so the high date is the last
        // key in iteration order. get() throws NoSuchElementException when the map is empty.
        String highGrowthDate = categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).get().getKey();
        // Double.parseDouble throws NullPointerException for a null string and
        // NumberFormatException for non-numeric text.
        Double lowGrowthValue = Double.parseDouble(categoryGrowthMap.get(lowGrowthDate).getSecond());
        Double highGrowthValue = Double.parseDouble(categoryGrowthMap.get(highGrowthDate).getSecond());

        GenericDouble highGrowthNumeric = new GenericDouble(highGrowthValue);
        GenericDouble lowGrowthNumeric = new GenericDouble(lowGrowthValue);
        // Both numbers are formatted with two fraction digits.
        highGrowthNumeric.setFormatDigits(2);
        lowGrowthNumeric.setFormatDigits(2);

        // Absolute Week 
        if (dateCol.getFunction().equals(Function.ABS_WEEK)) {
            // Weekly date columns get an extra info holder from NarrationVizUtil. The two checks
            // exclude each other because the column has a single function.
            InsightNarrationHolder info = NarrationVizUtil.getYearOverYearWeekInfo(measure);
            insightInfos.add(info);
        }
        // Fulldate
        if (dateCol.getFunction().equals(Function.FULLDATE)) {
            // Full-date columns get the day-level counterpart of the week info.
            InsightNarrationHolder info = NarrationVizUtil.getYearOverYearDayInfo(measure);
            insightInfos.add(info);
        }

        // The date function comes from the insight itself, not from dateCol. The configuration
        // cast throws if it is not a DescriptiveIOConf.
        return getYearOverYearInsight(measure, dateCol, highGrowthNumeric, lowGrowthNumeric,
                highGrowthDate, lowGrowthDate, measure.getFunction(), yearOverYearInsight.getDateFunction(),yearOverYearInsight.getInsightGroup(), insightInfos, (DescriptiveIOConf)yearOverYearInsight.getInsightsOverallConfiguration());
    }

    @Override
    public String getTimeStatsKey() {
        // This constant names the time-statistics entry for this narration type.
        return "YEAR_OVER_YEAR_INSIGHT_NR";
    }

    /**
     * Chooses a subcategory from the signs and equality of the max and min growth, then fills a
     * holder with the measure column, its function and, except in the no-change case, dates and
     * numbers. Examples: max 12.5 and min 3 give HIGH_LOW. Max and min both 8 on different dates
     * give STEADY_GR, and both 60 give STEADY_IMP_GR. Max 10 and min -5 give INC_DEC. Max -2 and
     * min -7 give NO_INC. Max and min both -55 give STEADY_SUBST_DFN.
     */
    public static NarrationInsightData getYearOverYearInsight(InsightMeasure measureColumn,
            InsightDimension dateColumn, Numeric maxYoYGrowth, Numeric minYoYGrowth, String highYearOverYearGrowth,
            String lowYearOverYearGrowth, Function measureFunction, Function dateFunction,InsightGroup insightGroup, List<InsightNarrationHolder> infoHolders,DescriptiveIOConf insightConfiguration) throws NLPException {

        String insightCat = "INSIGHT_MINMAX_YOY_CAT";
        String insightSubCat = null;

        Double maxGRDouble = maxYoYGrowth.toDouble();
        if (minYoYGrowth != null) {

            // A minimum of exactly 0 fails the next test and goes to the later branches. Max 4
            // with min 0 gives INC_DEC, and max 0 with min 0 gives STEADY_DFN.
            Double minGRDouble = minYoYGrowth.toDouble();
            if (minGRDouble > 0) {
                // Double.equals compares exact values, so 8.0 and 8.001 count as different and
                // select HIGH_LOW.
                if (!maxGRDouble.equals(minGRDouble)) {
                    insightSubCat = "INSIGHT_MINMAX_HIGH_LOW_CASE_SC";
                } else if (lowYearOverYearGrowth.equals(highYearOverYearGrowth)) {
                    insightSubCat = "INSIGHT_MINMAX_NO_DEC_CASE_SC";
                } else {
                    insightSubCat = maxGRDouble >= 50 ? "INSIGHT_MINMAX_STEADY_IMP_GR_CASE_SC"
                            : "INSIGHT_MINMAX_STEADY_GR_CASE_SC";
                }
            } else if (maxGRDouble > 0) {
                insightSubCat = "INSIGHT_MINMAX_INC_DEC_CASE_SC";
            } else {
                insightSubCat = !maxGRDouble.equals(minGRDouble) ? "INSIGHT_MINMAX_NO_INC_CASE_SC"
                        : minGRDouble <= -50 ? "INSIGHT_MINMAX_STEADY_SUBST_DFN_CASE_SC"
                                : "INSIGHT_MINMAX_STEADY_DFN_CASE_SC";
            }
        } else {
            // With no minimum, only the sign of the maximum decides. The caller in this class
            // always passes a non-null minimum, so this branch serves other callers.
            insightSubCat = maxGRDouble == 0 ? "INSIGHT_MINMAX_NO_CHANGE_CASE_SC"
                    : maxGRDouble > 0 ? "INSIGHT_MINMAX_NO_DEC_CASE_SC" : "INSIGHT_MINMAX_NO_INC_CASE_SC";
        }

        InsNRCol meaCol = new InsNRCol(measureColumn);
        InsNRCol[] insNRCols = new InsNRCol[] { meaCol };

        // When the measure's axis label was modified, the function is left out, but the array
        // still has one slot, which holds null.
        InsNRFun insMeaFun = !InsightColumnUtil.isAxisLabelModified(measureColumn)
                ? new InsNRFun(measureFunction)
                : null;
        InsNRFun[] insNRFuns = new InsNRFun[] { insMeaFun };

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);

        insightNarrationHolder.setInsightCols(insNRCols);
        insightNarrationHolder.setInsightFuns(insNRFuns);

        // NO_CHANGE carries no dates or numbers. Every other subcategory gets exactly the pieces
        // chosen by getDateAndRespectiveNumValues.
        if (!insightSubCat.equals("INSIGHT_MINMAX_NO_CHANGE_CASE_SC")) {
            Pair<ArrayList<InsNRDate>, ArrayList<InsNRNum>> nrDatesAndNums = getDateAndRespectiveNumValues(insightSubCat,
                    dateFunction, highYearOverYearGrowth, lowYearOverYearGrowth, maxYoYGrowth, minYoYGrowth,insightConfiguration);
            ArrayList<InsNRDate> insNRDates = nrDatesAndNums.getFirst();
            ArrayList<InsNRNum> insNRNums = nrDatesAndNums.getSecond();
            // A single date preposition, based on the date function, serves all dates in the
            // holder.
            InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction);
            InsNRDatePrep[] insNRDatePreps = new InsNRDatePrep[] { insNRDatePrep };
            insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
            insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
            insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));

        }

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        // Info holders from the caller, such as the week or day notes, are attached alongside the
        // main holder.
        insightNarratorBuilder.addAllInfoHolders(infoHolders);

        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup,insightConfiguration);
    }

    /**
     * Maps each subcategory to the growth dates and values it narrates. HIGH_LOW and INC_DEC use
     * both dates and both values. NO_DEC uses the high date and max, and NO_INC uses the low date
     * and min. The steady-growth cases use only the max value, and the steady-decline cases use
     * only the min, with no date. Any other subcategory returns two empty lists.
     */
    private static Pair<ArrayList<InsNRDate>, ArrayList<InsNRNum>> getDateAndRespectiveNumValues(String insSubCat,
            Function dateFunction, String highGRDate, String lowGRDate, Numeric maxGR, Numeric minGR, DescriptiveIOConf insightsOverallConfiguration)
            throws NLPException {

        ArrayList<InsNRDate> narrationDates = new ArrayList<>();
        ArrayList<InsNRNum> narrationNums = new ArrayList<>();
        InsNRDate maxDate = null;
        InsNRDate minDate = null;
        InsNRNum maxVal = null;
        InsNRNum minVal = null;

        // Percentages use two decimals with the sign turned off. Among the values passed here,
        // only the subcategory separates a rise from a fall.
        PercentFormat pc = new PercentFormat();
        pc.setDecimalPoints(2);
        pc.setShowSign(Boolean.FALSE);

        switch (insSubCat) {
            case "INSIGHT_MINMAX_HIGH_LOW_CASE_SC":
            case "INSIGHT_MINMAX_INC_DEC_CASE_SC":

                maxDate = new InsNRDate(insightsOverallConfiguration, dateFunction, highGRDate);
                minDate = new InsNRDate(insightsOverallConfiguration, dateFunction, lowGRDate);
                maxVal = new InsNRNum(pc, maxGR, InsightNarrationType.NUMBER);
                minVal = new InsNRNum(pc, minGR, InsightNarrationType.NUMBER);

                // The max entry is added before the min entry in both lists, so positions line up
                // across dates and numbers.
                narrationDates.add(maxDate);
                narrationDates.add(minDate);
                narrationNums.add(maxVal);
                narrationNums.add(minVal);
                break;

            case "INSIGHT_MINMAX_NO_DEC_CASE_SC":
                
                maxDate = new InsNRDate(insightsOverallConfiguration, dateFunction, highGRDate);
                maxVal = new InsNRNum(pc, maxGR, InsightNarrationType.NUMBER);
                narrationDates.add(maxDate);
                narrationNums.add(maxVal);
                break;

            case "INSIGHT_MINMAX_NO_INC_CASE_SC":

                minDate = new InsNRDate(insightsOverallConfiguration, dateFunction, lowGRDate);
                minVal = new InsNRNum(pc, minGR, InsightNarrationType.NUMBER);
                narrationDates.add(minDate);
                narrationNums.add(minVal);
                break;

            // In the steady cases max and min are equal, so one value is enough and no date is
            // attached.
            case "INSIGHT_MINMAX_STEADY_GR_CASE_SC":
            case "INSIGHT_MINMAX_STEADY_IMP_GR_CASE_SC":
                maxVal = new InsNRNum(pc, maxGR, InsightNarrationType.NUMBER);
                narrationNums.add(maxVal);
                break;

            case "INSIGHT_MINMAX_STEADY_DFN_CASE_SC":
            case "INSIGHT_MINMAX_STEADY_SUBST_DFN_CASE_SC":
                minVal = new InsNRNum(pc, minGR, InsightNarrationType.NUMBER);
                narrationNums.add(minVal);
                break;
        }

        return new Pair<ArrayList<InsNRDate>, ArrayList<InsNRNum>>(narrationDates, narrationNums);

    }

    @Override
    public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
        // The title always uses the fixed INSIGHT_TITLE subcategory, and its only parameter is the
        // measure column.
        String insightCat = null, insightSubCat = "INSIGHT_TITLE";

        YearOverYearInsight yearOverYearInsight = (YearOverYearInsight) insightData;
        yearOverYearInsight.getTimeOverTimeGrowth();

        InsightMeasure measure = yearOverYearInsight.getMeasure();
        yearOverYearInsight.getDateFunction();

        insightCat = "INSIGHT_MINMAX_YOY_CAT";

        List<InsNRCol> insNRCols = new ArrayList<>();
        InsNRCol insNRCol1 = new InsNRCol(measure);
        insNRCols.add(insNRCol1);

        // Nothing is attached apart from the measure column.
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);

        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);

        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(),insightData.getInsightsOverallConfiguration());

    }

    @Override
    public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {

        YearOverYearInsight yearOverYearInsight = (YearOverYearInsight) insightData;
       

        String insightCategory = "INSIGHT_MINMAX_YOY_CAT";
        String insightSubCategory = null;

        // The subcategory is chosen from the date dimension's function. Any function not listed
        // leaves insightSubCategory null.
        if (yearOverYearInsight.getDateDimension().getFunction() == Function.YEAR) {
            insightSubCategory = "INSIGHT_DESCRIPTION_CASE1";
        } else if (yearOverYearInsight.getDateDimension().getFunction() == Function.ABS_QUARTER) {
            insightSubCategory = "INSIGHT_DESCRIPTION_CASE2";
        } else if (yearOverYearInsight.getDateDimension().getFunction() == Function.ABS_MONTH) {
            insightSubCategory = "INSIGHT_DESCRIPTION_CASE3";
        } else if (yearOverYearInsight.getDateDimension().getFunction() == Function.ABS_WEEK) {
            insightSubCategory = "INSIGHT_DESCRIPTION_CASE4";
        } else if (yearOverYearInsight.getDateDimension().getFunction() == Function.FULLDATE) {
            insightSubCategory = "INSIGHT_DESCRIPTION_CASE5";
        }

        // Both dates are formatted with the date dimension's function and cover the insight's
        // start and end in that order.
        InsNRDate startDate = new InsNRDate(yearOverYearInsight.getInsightsOverallConfiguration(), yearOverYearInsight.getDateDimension().getFunction(),yearOverYearInsight.startDate());
        InsNRDate endDate = new InsNRDate(yearOverYearInsight.getInsightsOverallConfiguration(), yearOverYearInsight.getDateDimension().getFunction(),yearOverYearInsight.endDate());
        InsNRDate[] insNRDates = new InsNRDate[] { startDate, endDate };

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightDates(insNRDates);

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);

        return NarrationVizUtil.getInsight(insightNarratorBuilder, yearOverYearInsight.getInsightGroup(),yearOverYearInsight.getInsightsOverallConfiguration());

    }

    @Override
    public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
        // No explanation is built for this insight, so callers receive null.
        return null;
    }
    
    
}
