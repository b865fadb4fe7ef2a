/*
 * Builds widgets for a dimension min/max insight whose peak/valley result holds max and min values
 * as strings, plus lists of max and min categories. getPrimaryWidgetValue shows one percentage
 * derived from the min and max values, labelled by a fixed difference narration, and returns null
 * when the minimum parses to zero. getPrimaryKPIWidgetValue formats both values according to the
 * measure's currency, number or percent format, adding a currency symbol prefix and unit suffixes
 * where a rounding mode applies. Each KPI tile is labelled by a narration naming the first max or
 * first min category. Both secondary methods return empty arrays.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimMinMaxInsight;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import org.json.JSONArray;

public class DimMinMaxWidgetPictorialViz extends WidgetPictorialViz {

    @Override
    public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {

        PrimaryWidgetVisualization[] widgetVisualization;

        DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight) insightData;

        CategoryPeakValley peakValley = dimMinMaxInsight.getPeakValley();

        String maxValue = peakValley.getMaxValue();

        String minValue = peakValley.getMinValue();

        // Any spelling of zero such as "0" or "0.0" ends here with null and no difference widget,
        // since the parsed double is compared. A non-numeric string throws NumberFormatException
        // instead.
        if(Double.parseDouble(minValue) == 0)
        {
            return null;
        }
        else {
            // PictorialVizUtil derives the percentage from the min and max strings, and
            // ValueFormatUtil formats it with precision 2. The percent sign is added separately as
            // the suffix.
            String chgInPct = ValueFormatUtil.formatToPrecisionString(PictorialVizUtil.chgInPct(minValue, maxValue), 2);

            String prefix = "NONE";

            String minSuffix = "%";

            WidgetData widgetData = new WidgetData(prefix, chgInPct,minSuffix);

            WidgetLabel widgetLabel = new WidgetLabel(getDifferenceNarration(dimMinMaxInsight));

            WidgetValue widgetValue = new WidgetValue(widgetLabel, widgetData);

            widgetVisualization = new PrimaryWidgetVisualization[1];

            // The result is a single-element array, and "diffPercentage" tags the kind of widget.
            widgetVisualization[0] = new PrimaryWidgetVisualization(widgetValue, false, "diffPercentage");
        }

        return widgetVisualization;
    }

    @Override
    public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
        // An empty array rather than null, because this insight has no secondary widget.
        return new SecondaryWidgetVisualization[0];
    }

    @Override
    public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {

        PrimaryKPIWidgetVisualization kpiVizWidget[];

        DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight) insightData;

        CategoryPeakValley peakValley = dimMinMaxInsight.getPeakValley();

        InsightMeasure insightMeasure = dimMinMaxInsight.getMeasure();

        String maxValue = peakValley.getMaxValue();

        String minValue = peakValley.getMinValue();

        // These "NONE" defaults mean no prefix and no suffix. Only the currency and number
        // branches replace them, so percent and unhandled formats show the value alone.
        String prefix = "NONE";

        String minSuffix = "NONE";

        String maxSuffix = "NONE";

        // Order matters in this branch: the suffixes are computed from the raw numeric strings
        // before maxValue and minValue are overwritten with formatted text that may no longer
        // parse as a double.
        if(insightMeasure.getFormat() instanceof CurrencyFormat)
        {
            // Currency Format Case

            CurrencyFormat format = (CurrencyFormat) insightMeasure.getFormat();

            prefix = format.getCurrencyRep();

            // Without a rounding mode the suffixes stay "NONE". Unlike the number branch, any
            // non-null rounding mode value, including "NONE", is passed to getCurrencyUnitFormat.
            if(format.getRoundingMode() != null)
            {
                maxSuffix = ValueFormatUtil.getCurrencyUnitFormat(format.getRoundingMode().getValue(),Double.parseDouble(maxValue),insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());

                minSuffix = ValueFormatUtil.getCurrencyUnitFormat(format.getRoundingMode().getValue(), Double.parseDouble(minValue), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode());
            }

            maxValue = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(maxValue),format,insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());

            minValue = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(minValue),format,insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
        }else if(insightMeasure.getFormat() instanceof NumberFormat){
            // Number Format Case

            NumberFormat format = (NumberFormat) insightMeasure.getFormat();

            // Here the values are formatted first, so the suffix calls below re-read the raw
            // strings from peakValley instead of the overwritten locals.
            maxValue = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(maxValue),format,insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());

            minValue = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(minValue), format, insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode());

            if(format.getRoundingMode() != null)
            {
                // A unit suffix is added only when a rounding mode exists and its value is not
                // "NONE". Number formats reuse the currency unit helper to produce that suffix.
                if(!format.getRoundingMode().getValue().equals("NONE")) {

                    maxSuffix = ValueFormatUtil.getCurrencyUnitFormat(format.getRoundingMode().getValue(), Double.parseDouble(peakValley.getMaxValue()), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode());

                    minSuffix = ValueFormatUtil.getCurrencyUnitFormat(format.getRoundingMode().getValue(), Double.parseDouble(peakValley.getMinValue()), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode());
                }
            }

        }else if(insightMeasure.getFormat() instanceof PercentFormat)
        {
            // Percentage Format Case

            PercentFormat format = (PercentFormat) insightMeasure.getFormat();

            // For percent formats the prefix and both suffixes stay "NONE", so only the formatted
            // string is shown.
            maxValue = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(maxValue),format,insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());

            minValue = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(minValue),format,insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getCountryCode());
        }

        // A format outside the three handled leaves the raw peakValley strings unformatted. The
        // max and min tiles always share the same prefix.
        WidgetData maxWidgetData = new WidgetData(prefix,maxValue,maxSuffix);

        WidgetData minWidgetData = new WidgetData(prefix,minValue,minSuffix);

        WidgetLabel minWidgetLabel = new WidgetLabel(getMinCategoryNarration(dimMinMaxInsight));

        WidgetLabel maxWidgetLabel = new WidgetLabel(getMaxCategoryNarration(dimMinMaxInsight));

        KPI positiveKPI = new KPI("POSITIVE");

        KPI negativeKPI = new KPI("NEGATIVE");

        WidgetValue maxWidgetValue = new WidgetValue(maxWidgetLabel, maxWidgetData);

        WidgetValue minWidgetValue = new WidgetValue(minWidgetLabel, minWidgetData);

        kpiVizWidget = new PrimaryKPIWidgetVisualization[2];

        // The max tile goes first with the POSITIVE KPI and the min tile second with NEGATIVE,
        // matching the "maximum" and "minimum" tags.
        kpiVizWidget[0] = new PrimaryKPIWidgetVisualization(maxWidgetValue, positiveKPI, "maximum");

        kpiVizWidget[1] = new PrimaryKPIWidgetVisualization(minWidgetValue, negativeKPI, "minimum");

        return kpiVizWidget;
    }

    @Override
    public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        // An empty array, as no secondary KPI tiles are built for this insight.
        return new SecondaryKPIWidgetVisualization[0];
    }

    /**
     * Builds the min tile's label from sub-category CASE5 of the peak/valley narration, with one
     * text value: the first min category, typed as a negative number. The call get(0) needs at
     * least one min category, and when several categories tie only the first is named.
     */
    private JSONArray getMinCategoryNarration(DimMinMaxInsight dimMinMaxInsight) throws  NLPException
    {
        String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";

        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE5";

        CategoryPeakValley peakValley = dimMinMaxInsight.getPeakValley();

        String min = peakValley.getMinCategories().get(0);

        InsNRTxt insNRTxt = new InsNRSingleTxt(min, InsightNarrationType.NEGATIVE_NUMBER);

        InsNRTxt insNRTxts[] = new InsNRTxt[1];

        insNRTxts[0] = insNRTxt;

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);

        insightNarrationHolder.setInsightTextVals(insNRTxts);

        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), dimMinMaxInsight.getInsightGroup(),dimMinMaxInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }

    /**
     * Max counterpart of getMinCategoryNarration, using sub-category CASE4 and the first max
     * category typed as a positive number.
     */
    private JSONArray getMaxCategoryNarration(DimMinMaxInsight dimMinMaxInsight) throws  NLPException
    {
        String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";

        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE4";

        CategoryPeakValley peakValley = dimMinMaxInsight.getPeakValley();

        String max = peakValley.getMaxCategories().get(0);

        InsNRTxt insNRTxt = new InsNRSingleTxt(max, InsightNarrationType.POSITIVE_NUMBER);

        InsNRTxt insNRTxts[] = new InsNRTxt[1];

        insNRTxts[0] = insNRTxt;

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);

        insightNarrationHolder.setInsightTextVals(insNRTxts);

        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), dimMinMaxInsight.getInsightGroup(),dimMinMaxInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }

    /**
     * Builds the difference widget's label from sub-category CASE6. It carries no text values or
     * dates, so the narration depends only on the insight group and configuration.
     */
    private JSONArray getDifferenceNarration(DimMinMaxInsight dimMinMaxInsight) throws NLPException
    {
        String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";

        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE6";

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);

        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), dimMinMaxInsight.getInsightGroup(),dimMinMaxInsight.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }
}
