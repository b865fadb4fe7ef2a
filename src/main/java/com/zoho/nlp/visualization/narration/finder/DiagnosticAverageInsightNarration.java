/*
 * Narrates a diagnostic insight's average increase or decrease value for one category of its
 * causal dimension. getDiagnosticNarrationInsightData casts the insight, turns the double value
 * into a BigDecimal-backed numeric and picks FORMULA or SUM from the measure column. It then calls
 * getDiagnosticInsightNarration, which builds one holder with the measure and dimension columns,
 * the category as a key text and the value as a number. The sub-category comes from the value's
 * sign. Title and description return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericBigDecimal;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticAverageInsight;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiagnosticAverageInsightNarration implements DiagnosticNarrationVisualization
{

    @Override
    public NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID insight) throws NLPException
    {
        // The cast throws ClassCastException for any other diagnostic insight type.
        DiagnosticAverageInsight causalFactorsDimensionInsight = (DiagnosticAverageInsight) insight;
        InsightDimension insDim = causalFactorsDimensionInsight.getCausalDimension();
        String category = causalFactorsDimensionInsight.getCategory();
        // A value of exactly zero is narrated as a zero numeric.
        double val = causalFactorsDimensionInsight.getAvgIncDecValue();
        Numeric values = null;

        // -0.0 != 0.0 is false, so negative zero also takes the BigDecimal.ZERO branch.
        if (val != 0.0d)
        {
            // String.valueOf yields the double's shortest decimal text, so 2.5 becomes BigDecimal
            // 2.5 and 0.1 stays 0.1 rather than its binary expansion. NaN or an infinity makes the
            // BigDecimal constructor throw NumberFormatException.
            values = new GenericBigDecimal(new BigDecimal(String.valueOf(val)));

        }
        else
        {
            values = new GenericBigDecimal(BigDecimal.ZERO);
        }
        // The result is always FORMULA or SUM, so the function check in
        // getDiagnosticInsightNarration always passes for this caller.
        Function measureFunction = causalFactorsDimensionInsight.getMeasure().isFormulaColumn() ? Function.FORMULA : Function.SUM;

        return getDiagnosticInsightNarration(causalFactorsDimensionInsight.getMeasure(),
                insDim,
                measureFunction,
                category,
                values,
                null,
                insight.getInsightGroup(),
                (DiagnosticIOConf) insight.getInsightsOverallConfiguration());
    }

    @Override
    public NarrationInsightData getInsightDataTitle(DiagnosticID insight) throws NLPException
    {
        return null;
    }

    @Override
    public NarrationInsightData getInsightDataDescription(DiagnosticID insight) throws NLPException
    {
        return null;
    }

    @Override
    public String getTimeStatsKey()
    {
        return "AVERAGE_CHANGE_OF_KEY_INF_INSIGHT_NR";
    }

    /**
     * Returns null unless measureFunction is SUM or FORMULA. Otherwise it builds a holder with two
     * columns, measure first and dimension second, one key text and one number.
     */
    private static NarrationInsightData getDiagnosticInsightNarration(InsightColumn col, InsightColumn dimCol, Function measureFunction, String category, Numeric val, Function dateFunction, InsightGroup insightGroup, DiagnosticIOConf insightConfiguration) throws NLPException
    {
        // Only sum and formula measures are narrated
        if (measureFunction != null && (measureFunction == Function.SUM || measureFunction == Function.FORMULA))
        {
            List<InsNRCol> insCols = new ArrayList<>();
            List<InsNRNum> insNums = new ArrayList<>();
            List<InsNRTxt> insTxts = new ArrayList<>();

            InsNRCol insCol1 = new InsNRCol(col);
            insCols.add(insCol1);
            InsNRCol insCol2 = new InsNRCol(dimCol);
            insCols.add(insCol2);

            // Appending an empty string turns a null category into the text "null" rather than
            // throwing. The dimension's meta becomes the text's alternate token.
            InsNRSingleTxt insTxt1 = new InsNRSingleTxt(category + "", InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
            insTxt1.setAltToken(dimCol.getMetaAsAltToken());
            insTxts.add(insTxt1);

            // The number is formatted with the measure column's format.
            InsNRNum insNum1 = new InsNRNum(col.getFormat(), val, InsightNarrationType.NUMBER);
            insNums.add(insNum1);

            String insightCat = "INSIGHT_DIAGNOSTIC_CAT";
            String insightSubCat = null;
            // A negative value such as -1.5 selects CASE1. Zero and positive values such as 2.5
            // select CASE2, so a zero average shares the positive case.
            if (val.toDouble() < 0.0)
            {
                insightSubCat = "INSIGHT_DIAGNOSTIC_DIMENSION_CASE1_SC";
            }
            else
            {
                insightSubCat = "INSIGHT_DIAGNOSTIC_DIMENSION_CASE2_SC";
            }

            InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);
            insightNarrationHolder.setInsightCols(insCols.toArray(new InsNRCol[insCols.size()]));
            insightNarrationHolder.setInsightNumVals(insNums.toArray(new InsNRNum[insNums.size()]));
            insightNarrationHolder.setInsightTextVals(insTxts.toArray(new InsNRTxt[insTxts.size()]));

            return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
        }
        return null;
    }
}
