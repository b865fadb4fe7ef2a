/*
 * Builds diagnostic narration for an outlier found at a drilled-down date level. Lower and upper
 * anomalies are first filtered by NarrationVizUtil.selectAnomalies under the diagnostic
 * configuration, and an optional info holder about an excluded ongoing date is collected. The
 * static getOutlierInsight then narrates only the first anomaly on the side that matches the
 * intent: lower anomalies for DECREASE, upper anomalies for INCREASE. The narration carries the
 * measure column and function, a date preposition and date from the descendant date function, the
 * anomaly's expected value and deviation percentage, and a "normal" text whose alternative token
 * describes the normal range. Title and description return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.OutlierDrilledDownInsight;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.DateVal;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.InsightNarratorUtil;
import com.zoho.nlp.insights.timeseries.Outlier;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.visualization.narration.DiagnosticNarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrilledDownOutlierNarration implements DiagnosticNarrationVisualization {
    @Override
    public NarrationInsightData getDiagnosticNarrationInsightData(final DiagnosticID insightData) throws NLPException {
        // The cast throws ClassCastException unless the argument is an OutlierDrilledDownInsight.
        final OutlierDrilledDownInsight drilledDownOutlierInsight = (OutlierDrilledDownInsight)insightData;
        Outliers outliers = drilledDownOutlierInsight.getOutliers();
        // The filtered arrays must be non-null because their lengths are read before any narration
        // is built.
        Outlier[] loweOutliers = NarrationVizUtil.selectAnomalies(outliers.getLowerAnomalies(), (DiagnosticIOConf) drilledDownOutlierInsight.getInsightsOverallConfiguration());
        Outlier[] upperOutliers = NarrationVizUtil.selectAnomalies(outliers.getUpperAnomalies(), (DiagnosticIOConf) drilledDownOutlierInsight.getInsightsOverallConfiguration());
        // The change direction decides which side of anomalies may be narrated.
        final DiagnosticEntities.Change intent = drilledDownOutlierInsight.getIntent();
        List<InsightNarrationHolder> infoHolder = new ArrayList<>();
        // This call may return null, in which case no ongoing-date info accompanies the narration.
        InsightNarrationHolder info =InsightNarrator.addInfoForExclOngDate(drilledDownOutlierInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().
            isOngDateExcluded(), outliers.getOngoingDateDetails(), drilledDownOutlierInsight.getDecendentDataCol());
        if (info != null) {
            infoHolder.add(info);
        }
        // Null is returned when both filtered arrays are empty. getOutlierInsight can still return
        // null when only the side opposite the intent has anomalies.
        return (loweOutliers.length > 0 || upperOutliers.length > 0) ? getOutlierInsight(
            drilledDownOutlierInsight.getMeasure(),
            drilledDownOutlierInsight.getDecendentDataCol().getFunction(),
            drilledDownOutlierInsight.getActualDateCol().getFunction(),
            loweOutliers,
            upperOutliers, drilledDownOutlierInsight.getInsightGroup(),
            (DiagnosticIOConf) drilledDownOutlierInsight.getInsightsOverallConfiguration(), intent, infoHolder) : null;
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
        // This constant identifies this narration type in timing statistics.
        return "OUTLIER_DRILL_DOWN_KEY_INF_INSIGHT_NR";
    }
    /**
     * A public static method that uses no instance state. The anomaly arrays must be non-null, and
     * only index 0 of the side chosen by the intent is read.
     */
    public static NarrationInsightData getOutlierInsight(final InsightMeasure measure, final Function decendentDataFunction, final Function actualDateFunction,
        final Outlier[] lowerAnomalies, final Outlier[] uppperAnomalies, final InsightGroup insightGroup, final DiagnosticIOConf insightConfiguration, final DiagnosticEntities.Change intent, final List<InsightNarrationHolder> infoHolder)
        throws NLPException {
        final String insightCategory = "DRILLED_DOWN_OUTLIER";
        final String insightSubCategory = "INSIGHT_OUTLIER_CASE4_SC";
        List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
        final InsNRCol insNRMeasure = new InsNRCol(measure);
        insNRCols.add(insNRMeasure);
        List<InsNRFun> insNRFuns = new ArrayList<InsNRFun>();
        // The function token exists only when the measure's axis label is unmodified; otherwise
        // the list holds a single null entry.
        final InsNRFun insNRFun = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction()) : null;
        insNRFuns.add(insNRFun);
        // The date preposition is derived from the descendant date function, the same function
        // that formats the anomaly date below.
        final InsNRDatePrep insNRDatePrep = new InsNRDatePrep(decendentDataFunction);
        final InsNRDatePrep[] insNRDatePreps = { insNRDatePrep };
        // The literal "normal" is a key-info text whose alternative token comes from
        // getNormalValueInfo, computed over both anomaly arrays.
        final InsNRSingleTxt insNRSingleTxt = new InsNRSingleTxt("normal", InsightNarrationType.KEY_INFO_TEXT, Boolean.FALSE, Boolean.TRUE);
        insNRSingleTxt.setAltToken(InsightNarratorUtil
            .getNormalValueInfo(lowerAnomalies, uppperAnomalies, decendentDataFunction, insightConfiguration));
        final InsNRSingleTxt[] insNRSingleTxts = { insNRSingleTxt };
        InsNRNum insightNum = null;
        InsNRNum insightPct1 = null;
        List<InsNRDate> insNRDates = new ArrayList<InsNRDate>();
        final List<InsNRNum> insNRNums = new ArrayList<InsNRNum>();
        final PercentFormat pc = new PercentFormat();
        pc.setDecimalPoints(2);
        // The intent is matched by its string form. For example, an INCREASE intent with only
        // lower anomalies falls to the else branch, finds the upper array empty, and returns null.
        if (lowerAnomalies.length > 0 && intent.toString().equals("DECREASE")) {
            List<DateVal> dates = new ArrayList<>();
            // Only the first lower anomaly is narrated. Its date is paired with its outlier info,
            // excluding significance.
            Outlier[] lowerAnomaliesModified = new Outlier[] {lowerAnomalies[0]};
            Arrays.stream(lowerAnomaliesModified).forEach(outlier -> dates.add(new DateVal(outlier.getDateTime(), outlier.getOutlierInfoWithoutSignificance())));
            final InsNRDate insNRDate = new InsNRDate(insightConfiguration, decendentDataFunction, dates.toArray(new DateVal[dates.size()]));
            insNRDates.add(insNRDate);
            insightNum = null;
            // Without a measure format, the expected value uses two decimals and thousands,
            // millions or billions units.
            if(measure.getFormat() == null) {
                NumberFormat numberFormat = new NumberFormat(2,UnitType.THOUSANDS_MILLIONS_BILLIONS );
                insightNum = new InsNRNum(numberFormat, new GenericDouble(lowerAnomalies[0].getExpectedValue().doubleValue()),
                InsightNarrationType.NUMBER);
            }else {
                insightNum = new InsNRNum(measure.getFormat(), new GenericDouble(lowerAnomalies[0].getExpectedValue().doubleValue()),
                        InsightNarrationType.NUMBER);
            }
            // The deviation percentage uses the two-decimal percent format and is tagged
            // NEGATIVE_NUMBER on this side.
            GenericDouble num2= new GenericDouble(lowerAnomalies[0].getDeviationPercentage());
            insightPct1 = new InsNRNum(pc, num2, InsightNarrationType.NEGATIVE_NUMBER);
            // The expected value precedes the deviation percentage, and the upper branch keeps the
            // same order.
            insNRNums.add(insightNum);
            insNRNums.add(insightPct1);
        } else {
            // The guard ensures the upper side is narrated only for an INCREASE intent and at
            // least one upper anomaly.
            if (!(uppperAnomalies.length > 0 && intent.toString().equals("INCREASE"))) {
                return null;
            }
            List<DateVal> dates = new ArrayList<>();
            Outlier[] upperAnomaliesModified = new Outlier[] {uppperAnomalies[0]};
            Arrays.stream(upperAnomaliesModified).forEach(outlier -> dates.add(new DateVal(outlier.getDateTime(), outlier.getOutlierInfoWithoutSignificance())));
            final InsNRDate insNRDate = new InsNRDate(insightConfiguration, decendentDataFunction, dates.toArray(new DateVal[dates.size()]));
            // The list is still empty at this point, so replacing it leaves the same content as
            // reusing it.
            insNRDates = new ArrayList<InsNRDate>();
            insNRDates.add(insNRDate);
            insightNum = null;
            if(measure.getFormat() == null) {
               NumberFormat numberFormat = new NumberFormat(2,UnitType.THOUSANDS_MILLIONS_BILLIONS );
                insightNum = new InsNRNum(numberFormat, new GenericDouble(uppperAnomalies[0].getExpectedValue().doubleValue()),
                    InsightNarrationType.NUMBER);
            }else {
                insightNum = new InsNRNum(measure.getFormat(), new GenericDouble(uppperAnomalies[0].getExpectedValue().doubleValue()),
                    InsightNarrationType.NUMBER);
            }
            GenericDouble numValue =  new GenericDouble(uppperAnomalies[0].getDeviationPercentage());
            // On the upper side, the deviation is tagged POSITIVE_NUMBER, so the direction is
            // carried only by the number type.
            insightPct1 = new InsNRNum(pc, numValue, InsightNarrationType.POSITIVE_NUMBER);
            insNRNums.add(insightNum);
            insNRNums.add(insightPct1);
        }
        // The category and sub-category are the same for both sides.
        final InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
        insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
        insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
        insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
        insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
        insightNarrationHolder.setInsightTextVals(insNRSingleTxts);
        InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        // The ongoing-date info holder, if one was collected, is attached before rendering.
        insightNarratorBuilder.addAllInfoHolders(infoHolder);
        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
    }
}
