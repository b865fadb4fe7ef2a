/*
 * Builds the headline KPI tiles for a criteria-wise incline/decline insight. For the insight's
 * criteria value, it takes the largest positive and/or largest negative percentage change from the
 * category growth and shows each as a magnitude with a percent suffix. Each tile is labelled with
 * a narration built around the date of that change. The insight group's label picks the case: a
 * decline tile only, an incline tile only, or both with incline first. The two private narration
 * helpers read the same growth maps and return the narration engine's "insightval" array as the
 * label. The other three widget methods return null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.CriteriaWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CriteriaWiseInclineDeclineWidgetPictorialViz extends WidgetPictorialViz {

    @Override
    public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) {
        // No plain primary widget is built for this insight, so callers get null rather than an
        // empty array.
        return null;
    }

    @Override
    public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
        // Secondary widgets are likewise not built, and null is returned.
        return null;
    }

    @Override
    public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {

       PrimaryKPIWidgetVisualization[] kpiVizWidget;

       // The cast requires a CriteriaWiseInclineDeclineInsight; any other DescriptiveID throws
       // ClassCastException here.
       CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight = (CriteriaWiseInclineDeclineInsight) insightData;

       // The group label selects the branch below. Any label other than the two compared falls
       // through to the branch that builds both tiles.
       String insightLabel = insightData.getInsightGroup().getInsightLabel();

       CategoryGrowth categoryGrowth = criteriaWiseInclineDeclineInsight.getGrowthByCategoryDate();

       // These are declared without values so that each branch fills only the direction it
       // displays.
       Double posActualChg;
       Double negActualChg;


       //Case 2 -> Only Decline

       if(insightLabel.equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE2_SC"))
       {
            // Takes the first element of the pair for the criteria value, which is the percentage
            // change. Unlike getMinDateNarration there is no containsKey check, so the map is
            // expected to hold an entry with a non-null change for this value.
            negActualChg = categoryGrowth.getLargestNegativeChangePctCatMap().get(criteriaWiseInclineDeclineInsight.getCriteriaValue()).getFirst();

            if(negActualChg < 0)
            {
                // Flips the sign so the tile shows magnitude only: -15.678 becomes 15.678, and the
                // NEGATIVE KPI carries the direction instead.
                negActualChg = negActualChg * -1;
            }

            KPI negativeKPI = new KPI("NEGATIVE", true);

            WidgetLabel negativeWidgetLabel = new WidgetLabel(getMinDateNarration(criteriaWiseInclineDeclineInsight));

            // The pattern "#.##" keeps at most two fraction digits and drops trailing zeros:
            // 15.678 gives "15.68", 12.50 gives "12.5" and 7.0 gives "7".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");

            String negFormattedVal = decimalFormat.format(negActualChg);

            // "NONE" marks the absence of a prefix, and the percent sign travels as the suffix
            // rather than inside the number string.
            WidgetData negWidgetData = new WidgetData("NONE", negFormattedVal, "%");

            WidgetValue negWidgetValue = new WidgetValue(negativeWidgetLabel, negWidgetData);

            kpiVizWidget = new PrimaryKPIWidgetVisualization[1];

            // The "minimum" tag ties the decline tile to the minimum slot even though the number
            // shown is non-negative after the flip.
            kpiVizWidget[0] = new PrimaryKPIWidgetVisualization(negWidgetValue, negativeKPI, "minimum");
        }else if(insightLabel.equals("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE3_SC"))     //Case 3 -> Only Incline
        {
            // This is the same lookup as the decline branch but on the positive-change map, with
            // the same expectation that an entry exists for the criteria value.
            posActualChg = categoryGrowth.getLargestPostiveChangePctCatMap().get(criteriaWiseInclineDeclineInsight.getCriteriaValue()).getFirst();

            if(posActualChg < 0)
            {
                // The same sign flip as the decline branch, so a negative value stored in this map
                // would still display as a magnitude.
                posActualChg = posActualChg * -1;
            }

            KPI positiveKPI = new KPI("POSITIVE", true);

            WidgetLabel positiveWidgetLabel = new WidgetLabel(getMaxDateNarration(criteriaWiseInclineDeclineInsight));

            DecimalFormat decimalFormat = new DecimalFormat("#.##");

            String posFormattedVal = decimalFormat.format(posActualChg);

            WidgetData posWidgetData = new WidgetData("NONE", posFormattedVal, "%");

            WidgetValue posWidgetValue = new WidgetValue(positiveWidgetLabel, posWidgetData);

            kpiVizWidget = new PrimaryKPIWidgetVisualization[1];

            kpiVizWidget[0] = new PrimaryKPIWidgetVisualization(posWidgetValue, positiveKPI, "maximum");
        }else{
        // Both maps are read for one criteria value, so both need an entry for it before this
        // branch runs.
        posActualChg = categoryGrowth.getLargestPostiveChangePctCatMap().get(criteriaWiseInclineDeclineInsight.getCriteriaValue()).getFirst();
        negActualChg = categoryGrowth.getLargestNegativeChangePctCatMap().get(criteriaWiseInclineDeclineInsight.getCriteriaValue()).getFirst();

        if(posActualChg < 0)
        {
            posActualChg = posActualChg * -1;
        }

        if(negActualChg < 0)
        {
            negActualChg = negActualChg * -1;
        }

        KPI positiveKPI = new KPI("POSITIVE", true);

        KPI negativeKPI = new KPI("NEGATIVE", true);

        WidgetLabel positiveWidgetLabel = new WidgetLabel(getMaxDateNarration(criteriaWiseInclineDeclineInsight));

        WidgetLabel negativeWidgetLabel = new WidgetLabel(getMinDateNarration(criteriaWiseInclineDeclineInsight));

        // One formatter serves both values, giving them identical rounding: -8.004 and 21.456
        // become "8" and "21.46".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        String posFormattedVal = decimalFormat.format(posActualChg);

        String negFormattedVal = decimalFormat.format(negActualChg);

        WidgetData posWidgetData = new WidgetData("NONE", posFormattedVal, "%");

        WidgetData negWidgetData = new WidgetData("NONE", negFormattedVal, "%");

        WidgetValue posWidgetValue = new WidgetValue(positiveWidgetLabel, posWidgetData);

        WidgetValue negWidgetValue = new WidgetValue(negativeWidgetLabel, negWidgetData);

        // Display order is fixed: index 0 is the incline tile tagged "maximum" and index 1 is the
        // decline tile tagged "minimum".
        kpiVizWidget = new PrimaryKPIWidgetVisualization[2];

        kpiVizWidget[0] = new PrimaryKPIWidgetVisualization(posWidgetValue, positiveKPI, "maximum");

        kpiVizWidget[1] = new PrimaryKPIWidgetVisualization(negWidgetValue, negativeKPI, "minimum");
        }

        return kpiVizWidget;
    }

    @Override
    public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        // Null again; no secondary KPI tiles exist for this insight.
        return null;
    }

    /**
     * Builds the decline tile's label by requesting sub-category CASE2 of the one-date-column
     * trend narration. The date of the largest negative change is included only when that change
     * is below -10. A missing entry, a null change or date, or a change of -10 or above leaves the
     * date array empty, and the narration is then built with no date.
     */
    private JSONArray getMinDateNarration(CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight) throws  NLPException
    {
        String insightCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CAT";

        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";

        CategoryGrowth growthByCategoryDate = criteriaWiseInclineDeclineInsight.getGrowthByCategoryDate();

        Map<String, ComputationPair<Double, String>> largetstNegativeChangePctCatMap = growthByCategoryDate.getLargestNegativeChangePctCatMap();

        ComputationPair<Double, String> negativeLargestPctChg = null;

        List<InsNRDate> insNRDates = new ArrayList<>();

        // This guarded lookup means a missing key leaves the pair null and skips straight to an
        // empty date list.
        if(largetstNegativeChangePctCatMap.containsKey(criteriaWiseInclineDeclineInsight.getCriteriaValue()))
        {
            negativeLargestPctChg = largetstNegativeChangePctCatMap.get(criteriaWiseInclineDeclineInsight.getCriteriaValue());
        }

        if(negativeLargestPctChg != null)
        {
            Double negLargetstPctChg = negativeLargestPctChg.getFirst();

            String negLargetstPctChgDate = negativeLargestPctChg.getSecond();

            if(negLargetstPctChg != null && negLargetstPctChgDate != null)
            {
                // The threshold is strict: -12.5 adds the date, while -10 and -8 do not.
                if(negLargetstPctChg < -10)
                {
                    InsNRDate insNRDate1 = new InsNRDate(false,criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration(),criteriaWiseInclineDeclineInsight.getFunction(),negLargetstPctChgDate);

                    insNRDates.add(insNRDate1);
                }
            }

        }

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);

        // Produces a zero- or one-element array, matching the outcome of the threshold check
        // above.
        insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[0]));

        // Runs the narration builder against the insight group and overall configuration, then
        // takes the "insightval" array from the resulting insight JSON as the label content.
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), criteriaWiseInclineDeclineInsight.getInsightGroup(),criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }


    /**
     * Mirror of getMinDateNarration for the incline tile. It uses sub-category CASE1 and the
     * positive-change map, and adds the date only when the change exceeds 10: 10.5 adds it, while
     * 10 does not.
     */
    private JSONArray getMaxDateNarration(CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight) throws  NLPException
    {
        String insightCategory = "INSIGHT_ONLY_ONE_DATE_COL_TREND_CAT";

        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";

        CategoryGrowth growthByCategoryDate = criteriaWiseInclineDeclineInsight.getGrowthByCategoryDate();

        Map<String, ComputationPair<Double, String>> largetstPositiveChangePctCatMap = growthByCategoryDate.getLargestPostiveChangePctCatMap();

        ComputationPair<Double, String> postiveLargestPctChg = null;

        List<InsNRDate> insNRDates = new ArrayList<>();


        // A missing key here likewise leaves the pair null, so the narration is built with no
        // date.
        if(largetstPositiveChangePctCatMap.containsKey(criteriaWiseInclineDeclineInsight.getCriteriaValue()))
        {
            postiveLargestPctChg = largetstPositiveChangePctCatMap.get(criteriaWiseInclineDeclineInsight.getCriteriaValue());
        }

        if(postiveLargestPctChg != null)
        {
            Double posLargestPctChg = postiveLargestPctChg.getFirst();

            String posLargestPctChgDate = postiveLargestPctChg.getSecond();

            if(posLargestPctChg != null && posLargestPctChgDate != null)
            {
                if(posLargestPctChg > 10)
                {
                    InsNRDate insNRDate2 = new InsNRDate(false,criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration(),criteriaWiseInclineDeclineInsight.getFunction(),posLargestPctChgDate);

                    insNRDates.add(insNRDate2);
                }
            }


        }

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);

        insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[0]));

        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), criteriaWiseInclineDeclineInsight.getInsightGroup(),criteriaWiseInclineDeclineInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }


}
