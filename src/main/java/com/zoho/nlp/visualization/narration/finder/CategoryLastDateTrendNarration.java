/*
 * Turns a trend insight, which compares a category column between two dates, into narration data
 * for display. The narration and explanation text come from the insight's CategoryDateTrend: its
 * lists of rising, falling and unchanged categories, the best and worst categories and their
 * percentages. The title and description come from the trend's date range and columns instead. The
 * private helper chooses a template sub-category from which trend lists are non-empty and fills an
 * InsightNarrationHolder with date functions, the last date, the measure column, percentages and
 * category lists. It then hands the holder to NarrationVizUtil.getInsight.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryDateTrend;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CategoryLastDateTrendInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRMultiTxt;
import com.zoho.nlp.insights.narration.InsNRNum;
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
import java.util.Map;

/**
 * Has no fields, so each method's result depends only on the insight passed in.
 */
public class CategoryLastDateTrendNarration implements NarrationVisualization {



    @Override
    public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
        // Any DescriptiveID that is not a CategoryLastDateTrendInsight fails this cast with a
        // ClassCastException.
        CategoryLastDateTrendInsight categoryLastDateTrendInsight=(CategoryLastDateTrendInsight) insightData;
        CategoryDateTrend twoDatesTrend = categoryLastDateTrendInsight.getCategoryDateTrend();
        // The date dimension's function is mapped to a QueryFunction here once, and the helper
        // turns it back into a function name for both the last date and the date-function tokens.
        QueryFunction refinedDateSQLFun = InsightFinderUtil.getSQLFunction(categoryLastDateTrendInsight.getDateDimension().getFunction());

        // A null trend means nothing can be narrated, so the method falls through to return null.
        if (twoDatesTrend!=null) {
            List<InsightNarrationHolder> infoHolders = new ArrayList<>();
            // Builds an extra note about the ongoing date from the exclusion flag, the ongoing
            // date details and the date dimension; it is added only when non-null and is attached
            // to the builder at the end of the helper.
            InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(categoryLastDateTrendInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), twoDatesTrend.getOngoingDateDetails(), categoryLastDateTrendInsight.getDateDimension());
            if (info != null) {
                infoHolders.add(info);
            }

            // Passes null for the category-to-analysis map, the second date of the range as the
            // last date, and the overall configuration cast to DescriptiveIOConf, which throws
            // ClassCastException for any other configuration type.
            return getLastTwoDatesGrpCategoryInsightsNarration(categoryLastDateTrendInsight.getNonDateDimension(), categoryLastDateTrendInsight.getMeasure(), null, twoDatesTrend.getBestCat(), twoDatesTrend.getBestCatPct(), twoDatesTrend.getWorstCat(), twoDatesTrend.getWorstCatPct(), twoDatesTrend.getUpTrendList(), twoDatesTrend.getDownTrendList(), twoDatesTrend.getNoChangeTrendList(), refinedDateSQLFun, infoHolders, twoDatesTrend.getDateRange().getSecond(),categoryLastDateTrendInsight.getInsightGroup(),(DescriptiveIOConf) categoryLastDateTrendInsight.getInsightsOverallConfiguration());
        }
        return null;
    }

    @Override
    public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
        CategoryLastDateTrendInsight categoryLastDateTrendInsight=(CategoryLastDateTrendInsight) insightData;
        InsightMeasure measureCol= categoryLastDateTrendInsight.getMeasure();
        InsightDimension nonDateCol=categoryLastDateTrendInsight.getNonDateDimension();
        InsightDimension dateDimension=categoryLastDateTrendInsight.getDateDimension();
        List<NarrationInsightData> insightDataList = new ArrayList<>();
        // Reads the trend without a null check, so a null trend here throws NullPointerException,
        // unlike in getNarrationInsightData.
        String startDate = categoryLastDateTrendInsight.getCategoryDateTrend().getDateRange().getFirst();
        String endDate = categoryLastDateTrendInsight.getCategoryDateTrend().getDateRange().getSecond();

        List<InsNRCol> insNRCols = new ArrayList<>();
        List<InsNRDate> insNRDates = new ArrayList<>();

        InsNRCol insNRCol1 = new InsNRCol(nonDateCol);
        insNRCols.add(insNRCol1);

        InsNRCol insNRCol2 = new InsNRCol(measureCol);
        insNRCols.add(insNRCol2);

        // Both dates share the same leading flag, configuration and date function and differ only
        // in the date string: first the range start, then the range end.
        InsNRDate insNRDate1 = new InsNRDate(true, (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), InsightFinderUtil.getFunction(InsightFinderUtil.getSQLFunction(categoryLastDateTrendInsight.getDateDimension().getFunction())), startDate);
        InsNRDate insNRDate2 = new InsNRDate(true, (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), InsightFinderUtil.getFunction(InsightFinderUtil.getSQLFunction(categoryLastDateTrendInsight.getDateDimension().getFunction())), endDate);

        insNRDates.add(insNRDate1);
        insNRDates.add(insNRDate2);

        // The title template gets only the columns, in the order added: the non-date dimension
        // first, then the measure.
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder("INSIGHT_DATE_GRP_CAT", "INSIGHT_TITLE");
        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
    }

    @Override
    public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
        CategoryLastDateTrendInsight categoryLastDateTrendInsight=(CategoryLastDateTrendInsight) insightData;
        InsightMeasure measureCol= categoryLastDateTrendInsight.getMeasure();
        InsightDimension nonDateCol=categoryLastDateTrendInsight.getNonDateDimension();
        InsightDimension dateDimension=categoryLastDateTrendInsight.getDateDimension();
        List<NarrationInsightData> insightDataList = new ArrayList<>();
        String startDate = categoryLastDateTrendInsight.getCategoryDateTrend().getDateRange().getFirst();
        String endDate = categoryLastDateTrendInsight.getCategoryDateTrend().getDateRange().getSecond();

        List<InsNRCol> insNRCols = new ArrayList<>();
        List<InsNRDate> insNRDates = new ArrayList<>();

        InsNRCol insNRCol1 = new InsNRCol(nonDateCol);
        insNRCols.add(insNRCol1);

        InsNRCol insNRCol2 = new InsNRCol(measureCol);
        insNRCols.add(insNRCol2);

        InsNRDate insNRDate1 = new InsNRDate(true, (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), InsightFinderUtil.getFunction(InsightFinderUtil.getSQLFunction(categoryLastDateTrendInsight.getDateDimension().getFunction())), startDate);
        InsNRDate insNRDate2 = new InsNRDate(true, (DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), InsightFinderUtil.getFunction(InsightFinderUtil.getSQLFunction(categoryLastDateTrendInsight.getDateDimension().getFunction())), endDate);

        insNRDates.add(insNRDate1);
        insNRDates.add(insNRDate2);

        // The description template gets only the two dates, the start before the end, and no
        // columns.
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder("INSIGHT_DATE_GRP_CAT", "INSIGHT_DESCRIPTION");
        insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
    }

    @Override
    public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
        // The explanation is the same narration that getNarrationInsightData builds, including its
        // null result for a null trend.
        return getNarrationInsightData(insightData);
    }


    @Override
    public String getTimeStatsKey() {
        // The same constant key is returned on every call.
        return "CAT_LAST_DATE_TREND_INSIGHT_NR";
    }


    /**
     * Returns null when no sub-category is chosen, which happens when there is at most one
     * category, and in the falling-only branch also when the fall is confined to one category;
     * otherwise returns the rendered narration.
     */
    private static NarrationInsightData getLastTwoDatesGrpCategoryInsightsNarration(InsightColumn catDBCol, InsightMeasure measureCol, Map<String, String []> catVSAnalysisData, List<String> bestCat, Double bestCatPct, List<String> worstCat, Double worstCatPct, List<String> upTrendList, List<String> downTrendList, List<String> noChangeTrendList, QueryFunction sqlDateFun, List<InsightNarrationHolder> infoHolders, String endDateTimeStamp, InsightGroup insightGrpName, DescriptiveIOConf insightConfiguration) throws NLPException {
        // Counts entries across the three lists, so a category listed twice counts twice; for
        // example, up [A, B], down [] and unchanged [C] give totalCat 3.
        int totalCat = upTrendList.size() + downTrendList.size() + noChangeTrendList.size();
        List<String> allCategories = new ArrayList<>();
        allCategories.addAll(upTrendList);
        allCategories.addAll(downTrendList);
        allCategories.addAll(noChangeTrendList);

        // Lists the categories in the order rising, falling, unchanged; with the example above
        // this gives [A, B, C].
        String[] allTrendedCategories = allCategories.toArray(new String[allCategories.size()]);
        String insightCategory = null;
        String insightSubCategory;
        // Only the later date of the range is narrated, as a one-element date array.
        InsNRDate lastDate = new InsNRDate(insightConfiguration, InsightFinderUtil.getFunction(sqlDateFun),endDateTimeStamp);
        InsNRDate[] insNRDates = {lastDate};

        List<InsNRCol> insNRCols = new ArrayList<>();
        List<InsNRDateFun> insNRDateFuns = new ArrayList<>();
        List<InsNRNum> insNRNums = new ArrayList<>();
        List<InsNRTxt> insNRTxts = new ArrayList<>();
        InsNRCol insNRCol = new InsNRCol(measureCol);
        insNRCols.add(insNRCol);


        // The category key is fixed, while the sub-category starts null and stays null in any
        // branch that does not set it, which leads to the null return below.
        insightCategory = "INSIGHT_LAST_TWO_DATES_CAT";
        insightSubCategory = null;
        // Rising-only branch, possibly with unchanged categories. The text values go in the order
        // all categories, best categories, then the unchanged ones. With up [A] and nothing else,
        // totalCat is 1, no sub-category is set and null is returned. Up [A, B] gives CASE1, and
        // up [A] with unchanged [C] gives CASE2.
        if (upTrendList.size() > 0 && downTrendList.isEmpty()) {
            //Best trended category - Increase
            InsNRMultiTxt insNRMultiTxt = new InsNRMultiTxt(allTrendedCategories, catDBCol.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
            insNRMultiTxt.setAltToken(catDBCol.getMetaAsAltToken());
            insNRTxts.add(insNRMultiTxt);

            InsNRDateFun insNRDateFun = new InsNRDateFun(InsightFinderUtil.getFunction(sqlDateFun));
            insNRDateFuns.add(insNRDateFun);

            //Change in category value from previous date to current date
            GenericDouble num2 = new GenericDouble(bestCatPct);
            PercentFormat pc = new PercentFormat();
            pc.setDecimalPoints(2);
            // The best category's change is shown as a positive percentage with two decimal
            // places.
            InsNRNum insNRNum2 = new InsNRNum(pc, num2, InsightNarrationType.POSITIVE_NUMBER);
            insNRNums.add(insNRNum2);

            //Best trended categories
            InsNRMultiTxt insNRTxt = new InsNRMultiTxt(bestCat.toArray(new String[bestCat.size()]), catDBCol.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
            insNRTxt.setAltToken(catDBCol.getMetaAsAltToken());
            insNRTxts.add(insNRTxt);

            // The tokens above are built even for a single category, but only this check sets a
            // sub-category, so a lone rising category still yields null.
            if (totalCat > 1) {
                insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE1_SC";
                //Best trended and unchanged categories
                if (noChangeTrendList.size() > 0 && noChangeTrendList.size() > 0) {
                    insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE2_SC";
                    InsNRMultiTxt insNRTxt1 = new InsNRMultiTxt(noChangeTrendList.toArray(new String[noChangeTrendList.size()]), catDBCol.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
                    insNRTxt1.setAltToken(catDBCol.getMetaAsAltToken());
                    insNRTxts.add(insNRTxt1);
                }
            }
        } else if (downTrendList.size() > 0 && upTrendList.isEmpty()) {
            //Worst trended category - Decrease
            if (totalCat > 1) {
                // Falling-only branch. Every token is built inside the totalCat > 1 check, so a
                // single falling category adds nothing and returns null. The text values go in the
                // order all categories, worst categories, then the unchanged ones, and the worst
                // percentage is tagged as a negative number.
                InsNRDateFun insNRDateFun = new InsNRDateFun(InsightFinderUtil.getFunction(sqlDateFun));
                insNRDateFuns.add(insNRDateFun);
                InsNRMultiTxt insNRMultiTxt = new InsNRMultiTxt(allTrendedCategories, catDBCol.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
                insNRMultiTxt.setAltToken(catDBCol.getMetaAsAltToken());
                insNRTxts.add(insNRMultiTxt);

                //Change in category value from previous date to current date
                GenericDouble num2 = new GenericDouble(worstCatPct);
                PercentFormat pc = new PercentFormat();
                pc.setDecimalPoints(2);
                InsNRNum insNRNum2 = new InsNRNum(pc, num2, InsightNarrationType.NEGATIVE_NUMBER);
                insNRNums.add(insNRNum2);

                //Worst trended categories
                InsNRMultiTxt insNRTxt = new InsNRMultiTxt(worstCat.toArray(new String[worstCat.size()]), catDBCol.getDisplayColumnName(), InsightNarrationType.NEGATIVE_NUMBER, Boolean.FALSE, Boolean.TRUE);
                insNRTxt.setAltToken(catDBCol.getMetaAsAltToken());
                insNRTxts.add(insNRTxt);
                // CASE3 holds when only falling categories exist; it is replaced by CASE4 when
                // unchanged categories are also present.
                insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE3_SC";

                //Worst trended and unchanged categories - if any
                if (noChangeTrendList.size() > 0 && noChangeTrendList.size() > 0) {
                    insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE4_SC";
                    InsNRMultiTxt insNRTxt1 = new InsNRMultiTxt(noChangeTrendList.toArray(new String[noChangeTrendList.size()]), catDBCol.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
                    insNRTxt1.setAltToken(catDBCol.getMetaAsAltToken());
                    insNRTxts.add(insNRTxt1);
                }
            }
        } else if (upTrendList.size() > 0 && downTrendList.size() > 0) {
            //both best and worst trended
            insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE5_SC";
            // Mixed branch: both lists are non-empty, so totalCat is at least 2 and CASE5 is
            // always chosen. The text values are the best categories then the worst ones, and the
            // numbers are the best percentage then the worst. Unchanged categories and the full
            // list are not added here.
            InsNRMultiTxt insNRTxt = new InsNRMultiTxt(bestCat.toArray(new String[bestCat.size()]), catDBCol.getDisplayColumnName(), InsightNarrationType.POSITIVE_NUMBER, Boolean.FALSE, Boolean.TRUE);
            insNRTxt.setAltToken(catDBCol.getMetaAsAltToken());
            insNRTxts.add(insNRTxt);

            InsNRDateFun insNRDateFun = new InsNRDateFun(InsightFinderUtil.getFunction(sqlDateFun));
            insNRDateFuns.add(insNRDateFun);

            InsNRMultiTxt insNRTxt1 = new InsNRMultiTxt(worstCat.toArray(new String[worstCat.size()]), catDBCol.getDisplayColumnName(), InsightNarrationType.NEGATIVE_NUMBER, Boolean.FALSE, Boolean.TRUE);
            insNRTxt1.setAltToken(catDBCol.getMetaAsAltToken());
            insNRTxts.add(insNRTxt1);

            GenericDouble num1 = new GenericDouble(bestCatPct);
            PercentFormat pc = new PercentFormat();
            pc.setDecimalPoints(2);
            InsNRNum insNRNum1 = new InsNRNum(pc, num1, InsightNarrationType.POSITIVE_NUMBER);
            insNRNums.add(insNRNum1);

            GenericDouble num2 = new GenericDouble(worstCatPct);
            PercentFormat pc1 = new PercentFormat();
            pc1.setDecimalPoints(2);
            InsNRNum insNRNum2 = new InsNRNum(pc1, num2, InsightNarrationType.NEGATIVE_NUMBER);
            insNRNums.add(insNRNum2);
        } else {
            // Reached only when both the rising and falling lists are empty. Two or more unchanged
            // categories give CASE6 with no numbers; zero or one unchanged category returns null.
            if (totalCat > 1) {
                InsNRMultiTxt insNRMultiTxt = new InsNRMultiTxt(noChangeTrendList.toArray(new String[noChangeTrendList.size()]), catDBCol.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
                insNRMultiTxt.setAltToken(catDBCol.getMetaAsAltToken());
                insNRTxts.add(insNRMultiTxt);
                insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE6_SC";
                InsNRDateFun insNRDateFun = new InsNRDateFun(InsightFinderUtil.getFunction(sqlDateFun));
                insNRDateFuns.add(insNRDateFun);
            }
        }

        // A null sub-category means no template fits the lists, so no narration is produced.
        if (insightCategory == null || insightSubCategory == null) {
            return null;
        }

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

        // Each token array may be empty; in CASE6, for example, the number array has no elements.
        // The helper passes them on without checking them.
        insightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));

        // The measure column is the only column token, and the last date is the only date token.
        insightNarrationHolder.setInsightDates(insNRDates);

        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));

        insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));

        insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        // Adds the ongoing-date note, if the caller built one, alongside the main narration.
        insightNarratorBuilder.addAllInfoHolders(infoHolders);
        // Renders the holder with the given insight group and configuration.
        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGrpName, insightConfiguration);
    }
}
