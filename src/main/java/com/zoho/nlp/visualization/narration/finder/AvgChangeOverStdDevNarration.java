/*
 * Turns an average-change-over-standard-deviation diagnostic insight into narration data. The
 * entry point converts the insight's signed doubles into absolute-valued numbers and picks SUM or
 * FORMULA for the target measure. It then hands everything to a private builder. The builder fills
 * position-aligned lists of columns, functions and numbers, and picks a sub-category from the
 * intent, the sign of a change value and whether the related column is a currency. It formats the
 * unit change as text and passes the holder to NarrationVizUtil. Title and description requests
 * return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericBigDecimal;
import com.zoho.nlp.genericnumber.GenericBigInteger;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.AvgChangeOverStdDevInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class AvgChangeOverStdDevNarration implements DiagnosticNarrationVisualization {

    @Override
    public NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID diagnosticInsightData) throws NLPException {

        AvgChangeOverStdDevInsight avgChangeOverStdDevInsight = (AvgChangeOverStdDevInsight) diagnosticInsightData;
        InsightMeasure relatedMeasure = avgChangeOverStdDevInsight.getRelatedMeasure();

        double stdDev = avgChangeOverStdDevInsight.getStdDev();
        double val = avgChangeOverStdDevInsight.getAvgChange();

        // A zero standard deviation or average change leaves its Numeric null instead of wrapping
        // 0, and non-zero values keep only their magnitude. Going through String.valueOf keeps the
        // short decimal form, so 0.1 becomes BigDecimal 0.1 rather than the long binary expansion
        // new BigDecimal(0.1) gives.
        Numeric stdDevVal = null;
        if(stdDev != 0d){
            stdDevVal = new GenericBigDecimal(new BigDecimal(String.valueOf(Math.abs(stdDev))));
        }
        Numeric values = null;
        if(val != 0d){
            values = new GenericBigDecimal(new BigDecimal(String.valueOf(Math.abs(val))));
        }

        Function measureFunction = avgChangeOverStdDevInsight.getTargetMeasure().isFormulaColumn() ? Function.FORMULA : Function.SUM;
        // Argument order: standard deviation, then the absolute unit change (wrapped even when
        // zero, unlike the other two), then the average change, then the signed standard
        // deviation, which the builder receives as changeVal and uses to pick exceed versus
        // falls-below wording.
        return getDiagnosticInsightNarration(avgChangeOverStdDevInsight.getTargetMeasure(),
                relatedMeasure, measureFunction, stdDevVal,  new GenericBigDecimal(new BigDecimal(String.valueOf(Math.abs(avgChangeOverStdDevInsight.getUnitChange())))), values,
                avgChangeOverStdDevInsight.getStdDev(), avgChangeOverStdDevInsight.getIntent(),
                avgChangeOverStdDevInsight.getInsightGroup(), (DiagnosticIOConf) diagnosticInsightData.getInsightsOverallConfiguration());
    }

    @Override
    public NarrationInsightData getInsightDataTitle(DiagnosticID insightData) throws NLPException {
        return null;
    }

    @Override
    public NarrationInsightData getInsightDataDescription(DiagnosticID insightData) throws NLPException {
        return null;
    }

    @Override
    public String getTimeStatsKey() {
        return "AVERAGE_CHANGE_OVER_STD_DEV_KEY_INF_INSIGHT_NR";
    }

    /**
     * Numbers sit at fixed positions: index 0 is the standard deviation in the related column's
     * format, index 1 the average change in the target column's format, index 2 the constant 1.
     * Columns follow the same target-then-related order. Any function other than SUM or FORMULA
     * returns null.
     */
    private static NarrationInsightData getDiagnosticInsightNarration(InsightColumn col, InsightColumn relCol, Function measureFunction, Numeric stdDev, Numeric unitChange, Numeric val, double changeVal, DiagnosticEntities.Change intent, InsightGroup insightGroup, DiagnosticIOConf insightConfiguration) throws NLPException {
        if(measureFunction != Function.SUM && measureFunction != Function.FORMULA) {
            return null;
        }
        String insightCat = "INSIGHT_AVG_OVR_STD_DEV";
        String insightSubCat = null;

        List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
        List<InsNRNum> insNRNums = new ArrayList<InsNRNum>();
        List<InsNRFun> insNRFuns = new ArrayList<InsNRFun>();

        InsNRCol insNRCol1 = new InsNRCol(col);
        insNRCols.add(insNRCol1);

        InsNRCol insNRCol2 = new InsNRCol(relCol);
        insNRCols.add(insNRCol2);

        // A modified axis label puts null in the function slot rather than omitting it, so index 0
        // stays the target column's function and index 1 the related column's.
        InsNRFun insNRFun1 = !InsightColumnUtil.isAxisLabelModified(col) ? new InsNRFun(col.getFunction()) : null;
        InsNRFun insNRFun2 = !InsightColumnUtil.isAxisLabelModified(relCol) ? new InsNRFun(relCol.getFunction()) : null;
        insNRFuns.add(insNRFun1);
        insNRFuns.add(insNRFun2);

        InsNRNum insNRNum1 = new InsNRNum(relCol.getFormat(), stdDev, InsightNarrationType.NUMBER);
        insNRNums.add(insNRNum1);

        InsNRNum insNRNum2 = new InsNRNum(col.getFormat(), val, InsightNarrationType.NUMBER);
        insNRNums.add(insNRNum2);

        InsNRNum insNRNum3;
        // A currency related column gets a new CurrencyFormat with its country, language and
        // currency representation, but zero decimals and rounding NONE, so the constant 1 shows as
        // a whole unit, and the CASE2 sub-category keys are used. INCREASE picks GROWTH, any other
        // intent DECLINE; changeVal above 0 picks EXCEED, else FALLS_BELOW. Example: DECREASE with
        // changeVal -2.5 gives DECLINE_FALLS_BELOW_CASE2.
        if(relCol.getFormat() != null && relCol.getFormat() instanceof CurrencyFormat) {
            CurrencyFormat currencyFormat = new CurrencyFormat(((CurrencyFormat) relCol.getFormat()).getCountryCode(), ((CurrencyFormat) relCol.getFormat()).getLanguage(), ((CurrencyFormat) relCol.getFormat()).getCurrencyRep());
            currencyFormat.setDecimalPoints(0);
            currencyFormat.setRoundingMode(UnitType.NONE);

            insNRNum3 = new InsNRNum(currencyFormat, new GenericBigInteger(BigInteger.ONE), InsightNarrationType.NUMBER);
            if(intent == DiagnosticEntities.Change.INCREASE) {
                insightSubCat = changeVal > 0 ? "INSIGHT_KEY_INF_CAT_GROWTH_EXCEED_CASE2" : "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW_CASE2";
            } else {
                insightSubCat = changeVal > 0 ? "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED_CASE2" : "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW_CASE2";
            }
        }
        else {
            // Without a currency format the constant 1 carries no format and the plain
            // sub-category keys apply.
            insNRNum3 = new InsNRNum(null, new GenericBigInteger(BigInteger.ONE), InsightNarrationType.NUMBER);
            if(intent == DiagnosticEntities.Change.INCREASE) {
                insightSubCat = changeVal > 0 ? "INSIGHT_KEY_INF_CAT_GROWTH_EXCEED" : "INSIGHT_KEY_INF_CAT_GROWTH_FALLS_BELOW";
            } else {
                insightSubCat = changeVal > 0 ? "INSIGHT_KEY_INF_CAT_DECLINE_EXCEED" : "INSIGHT_KEY_INF_CAT_DECLINE_FALLS_BELOW";
            }
        }
        insNRNums.add(insNRNum3);

        // The unit change becomes two-decimal shorthand text, prefixed by the currency
        // representation and a space when the target column is a currency. From the entry point
        // unitChange is never null, since it is always wrapped.
        String unitVal = null;
        if(col.getFormat() instanceof CurrencyFormat) {
            CurrencyFormat format = (CurrencyFormat) col.getFormat();
            unitVal = format.getCurrencyRep()+ " " +ValueFormatUtil.formatToShortHandNotation(unitChange.toDouble(), 2);
        } else {
            unitVal = ValueFormatUtil.formatToShortHandNotation(unitChange.toDouble(), 2);
        }

        InsNRTxt insNRTxt = new InsNRSingleTxt(unitVal, InsightNarrationType.NUMBER);

        // The holder carries the unit-change text, both columns, the three numbers and the two
        // function slots.
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
        insightNarrationHolder.setInsightTextVals(new InsNRTxt[]{insNRTxt});
        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
        insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
        insightNarrationHolder.setInsightTextVals(new InsNRTxt[]{insNRTxt});
        insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));

        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
    }
}
