/*
 * Turns a percent-change-over-time insight into diagnostic output: a JSON object describing the
 * analysed measure, the date column, a date range and the percent change, plus a narrated title
 * question for the same comparison. Both methods derive the comparison the same way from the
 * insight's category growth map. The earliest entry carrying a value is the start, and the last
 * entry is the end. Their keys become formatted dates, and their values feed
 * GenericArithmeticUtil.changeInPercent. The class holds no fields, so calls share no state and
 * may come in any order.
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
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.visualization.diagnostics.info.DiagnosticInfo;
import com.zoho.nlp.visualization.diagnostics.info.util.DiagnosticInfoUtil;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless DiagnosticInfo implementation; every input arrives through the InsightData argument.
 */
public class PercentChangeOverTimeInfo implements DiagnosticInfo {

    /**
     * Builds the diagnostic JSON by combining four DiagnosticInfoUtil parts: the measure column,
     * the date column as criteria, the start-to-end date range and the signed percent change. The
     * argument must be a PercentChangeOverTimeInsight, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public JSONObject getDiagnosticInfoJSON(InsightData insightData) throws NLPException {
        PercentChangeOverTimeInsight percentChangeOverTimeInsight = (PercentChangeOverTimeInsight) insightData;

        InsightMeasure insightMeasure = percentChangeOverTimeInsight.getMeasure();
        InsightDimension insightDimension = percentChangeOverTimeInsight.getDateDimension();
        JSONObject analyseJSON = DiagnosticInfoUtil.getAnalyseColumnJSON(String.valueOf(insightMeasure.getTableID()), String.valueOf(insightMeasure.getColumnID()), insightMeasure.getFunction());
        JSONObject criteriaDateJSON = DiagnosticInfoUtil.getDiagnosticCriteriaJSON(String.valueOf(insightDimension.getTableID()), String.valueOf(insightDimension.getColumnID()), insightDimension.getFunction());

        // Keys are date values, and each pair's first element is the measure value as a string;
        // the comparison depends on the map's iteration order.
        Map<String, ComputationPair<String, String>> categoryGrowthMap = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
        String lastDate, lastBeforeDate;
        String[] keys = categoryGrowthMap.keySet().toArray(new String[0]);

        // The start is the first key, in iteration order, that is non-null and has a non-null
        // value; earlier entries are skipped, and if none qualifies the start stays null.
        lastBeforeDate = null;
        for (String key : categoryGrowthMap.keySet()) {
            if (key != null && categoryGrowthMap.get(key).getFirst() != null) {
                lastBeforeDate = key;
                break;
            }
        }

        // Reducing with (one, two) -> two keeps the final entry, so the end is the last key even
        // when its value is null; on an empty map get() throws NoSuchElementException.
        lastDate = categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).get().getKey();

        // Both keys go through MSDateConversion with the date dimension's function before
        // narration, so the range carries readable dates rather than raw keys.
        String prev = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), lastBeforeDate, percentChangeOverTimeInsight.getDateDimension().getFunction());
        String actual = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), lastDate, percentChangeOverTimeInsight.getDateDimension().getFunction());

        // Narration here uses a copy of the configured week settings that keeps the mode and first
        // day of week but forces the MEDIUM absolute week display, with short month names; the
        // title method passes the configured week settings unchanged.
        WeekConfiguration weekConfiguration = insightData.getInsightsOverallConfiguration().getWeekConfiguration();
        prev = DateNarrationUtil.getDateNarration(prev, percentChangeOverTimeInsight.getDateDimension().getFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(), AbsoluteWeekDisplayType.MEDIUM), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());
        actual = DateNarrationUtil.getDateNarration(actual, percentChangeOverTimeInsight.getDateDimension().getFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), new WeekConfiguration(weekConfiguration.getWeekMode(), weekConfiguration.getFirstDayOfWeek(), AbsoluteWeekDisplayType.MEDIUM), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());

        // Values are parsed to Double, turned back into strings and converted to Numeric by the
        // measure's column type, e.g. "120" becomes 120.0 and then "120.0" before getNumericVal; a
        // null value makes Double.parseDouble throw NullPointerException.
        Double lastDateMeaValue = Double.parseDouble(categoryGrowthMap.get(lastDate).getFirst());
        Double lastDateBeforeMeaValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
        Numeric startValue = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(lastDateBeforeMeaValue));
        Numeric endValue = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(lastDateMeaValue));
        // The earlier value is the start and the later one the end, so the sign of the result
        // gives the direction from start to end.
        Double lastDateChangePct = GenericArithmeticUtil.changeInPercent(startValue, endValue);

        // Only a strictly positive change is labelled "increase"; a change of exactly 0.0 is
        // labelled "decrease".
        String change = null;
        if (lastDateChangePct > 0) {
            change = "increase";
        } else {
            change = "decrease";
        }

        JSONObject dateRangeJSON = DiagnosticInfoUtil.getDateRangeJSON(prev, actual);
        // The percent is written as String.valueOf of the Double without rounding, e.g. 12.5
        // becomes "12.5", with the unit "percentage".
        JSONObject valueJSON = DiagnosticInfoUtil.getCriteriaValJSON(change, String.valueOf(lastDateChangePct), "percentage");

        return DiagnosticInfoUtil.getFullDateRangeJSON(analyseJSON, criteriaDateJSON, dateRangeJSON, valueJSON);
    }

    /**
     * Builds the narrated title for the same comparison. It recomputes the percent change as
     * getDiagnosticInfoJSON does and picks a narration sub-category by its sign. It then hands a
     * holder with one measure, one number, one date and one date preposition to the narration
     * builder.
     */
    @Override
    public NarrationInsightData getDiagnosticTitleQuestion(InsightData insightData) throws NLPException {
        PercentChangeOverTimeInsight percentChangeOverTimeInsight = (PercentChangeOverTimeInsight) insightData;

        InsightMeasure insightMeasure = percentChangeOverTimeInsight.getMeasure();
        InsightDimension insightDimension = percentChangeOverTimeInsight.getDateDimension();
        DiagnosticInfoUtil.getAnalyseColumnJSON(String.valueOf(insightMeasure.getTableID()), String.valueOf(insightMeasure.getColumnID()), insightMeasure.getFunction());
        DiagnosticInfoUtil.getDiagnosticCriteriaJSON(String.valueOf(insightDimension.getTableID()), String.valueOf(insightDimension.getColumnID()), insightDimension.getFunction());

        // Same start and end selection as in getDiagnosticInfoJSON; both must stay in step so the
        // title and the JSON describe the same pair of periods.
        Map<String, ComputationPair<String, String>> categoryGrowthMap = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
        String lastDate, lastBeforeDate;
        String[] keys = categoryGrowthMap.keySet().toArray(new String[0]);

        lastBeforeDate = null;
        for (String key : categoryGrowthMap.keySet()) {
            if (key != null && categoryGrowthMap.get(key).getFirst() != null) {
                lastBeforeDate = key;
                break;
            }
        }

        lastDate = categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).get().getKey();

        String prev = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), lastBeforeDate, percentChangeOverTimeInsight.getDateDimension().getFunction());
        String actual = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), lastDate, percentChangeOverTimeInsight.getDateDimension().getFunction());

        prev = DateNarrationUtil.getDateNarration(prev, percentChangeOverTimeInsight.getDateDimension().getFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), insightData.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());
        actual = DateNarrationUtil.getDateNarration(actual, percentChangeOverTimeInsight.getDateDimension().getFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), insightData.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());

        Double lastDateMeaValue = Double.parseDouble(categoryGrowthMap.get(lastDate).getFirst());
        Double lastDateBeforeMeaValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
        Numeric startValue = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(lastDateBeforeMeaValue));
        Numeric endValue = InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(lastDateMeaValue));
        Double lastDateChangePct = GenericArithmeticUtil.changeInPercent(startValue, endValue);

        // Fixed narration category; the sub-category is chosen below from the sign of the change.
        String insightCategory = "INSIGHT_FINAL_DATE_CAT";
        String insightSubCategory = null;

        // The raw percent change is wrapped unrounded; the two-decimal PercentFormat attached
        // below controls how it is shown.
        GenericDouble numVal = new GenericDouble(lastDateChangePct);

        List<InsNRCol> insNRCols = new ArrayList<>();
        List<InsNRDatePrep> insNRDatePreps = new ArrayList<>();
        List<InsNRNum> insNRNums = new ArrayList<>();
        List<InsNRDate> insNRDates = new ArrayList<>();
        InsNRCol insNRCol1 = new InsNRCol(percentChangeOverTimeInsight.getMeasure());
        insNRCols.add(insNRCol1);

        // Strictly negative changes use DIAGNOSTIC_INSIGHT_TITLE_CASE1 with NEGATIVE_NUMBER, while
        // zero and positive changes use CASE2 with POSITIVE_NUMBER. A 0.0 change is therefore
        // narrated as positive here, but the JSON labels it "decrease".
        if (lastDateChangePct < 0) {
            PercentFormat pc = new PercentFormat();
            pc.setDecimalPoints(2);
            InsNRNum insNRNum1 = new InsNRNum(pc, numVal, InsightNarrationType.NEGATIVE_NUMBER);
            insNRNums.add(insNRNum1);
            insightSubCategory = "DIAGNOSTIC_INSIGHT_TITLE_CASE1";
        } else {
            PercentFormat pc = new PercentFormat();
            pc.setDecimalPoints(2);
            InsNRNum insNRNum1 = new InsNRNum(pc, numVal, InsightNarrationType.POSITIVE_NUMBER);
            insNRNums.add(insNRNum1);
            insightSubCategory = "DIAGNOSTIC_INSIGHT_TITLE_CASE2";
        }

        // The title date is built from the raw end key and the dimension function, not from the
        // formatted strings above; only the end period is carried into the title.
        InsNRDate insNRDate1 = new InsNRDate(insightData.getInsightsOverallConfiguration(), insightDimension.getFunction(), lastDate);
        insNRDates.add(insNRDate1);
        // The date preposition depends only on the dimension's date function, so it matches the
        // granularity of the date added above.
        InsNRDatePrep insNRDatePrep = new InsNRDatePrep(insightDimension.getFunction());
        insNRDatePreps.add(insNRDatePrep);

        // Each list holds exactly one element; they are copied into arrays on the holder, which
        // the builder then reads.
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
        insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
        insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
        insightNarrationHolder.setInsNRDatePreps(insNRDatePreps.toArray(new InsNRDatePrep[insNRDatePreps.size()]));

        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);


        // Rendering uses the insight's group and overall configuration, so language and date
        // settings come from the same configuration used for the dates above.
        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
    }
}
