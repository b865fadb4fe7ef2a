/*
 * Builds a single KPI widget for a time-series trend insight. getPrimaryKPIWidgetValue takes the
 * first and last measure values of the trend's first series and computes the percentage change
 * between them as a magnitude. The trend type then selects one of three narration helpers, a sign
 * prefix, a KPI tag and a description. The other three widget getters return null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesTrendInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesTrendInsight;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;

public class TimeSeriesTrendWidgetPictorialViz extends WidgetPictorialViz {

    @Override
    public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
        return null;
    }

    @Override
    public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
        return null;
    }

    @Override
    public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        // Only these two insight types set trend. Any other type leaves it null, and the next
        // dereference then fails.
        Trend trend = null;
        if (insightData instanceof TimeSeriesTrendInsight) {
            TimeSeriesTrendInsight timeSeriesTrendInsight = (TimeSeriesTrendInsight) insightData;
            trend = timeSeriesTrendInsight.getTrend();
        } else if (insightData instanceof CriteriaTimeSeriesTrendInsight) {
            CriteriaTimeSeriesTrendInsight criteriaTimeSeriesTrendInsight = (CriteriaTimeSeriesTrendInsight) insightData;
            trend = criteriaTimeSeriesTrendInsight.getTrend();
        }
        // Reads the first row list of the first data-point pair and extracts its measure values.
        // The list must be non-empty for the get calls that follow.
        List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(trend.getDataPoints().get(0).getSecond().get(0));
        String firstVal = String.valueOf(valuesList.get(0));
        // A one-element list makes firstVal and lastVal the same value.
        String lastVal = String.valueOf(valuesList.get(valuesList.size() - 1));
        Double lastDateChangePct = PictorialVizUtil.chgInPct(firstVal, lastVal);
        // The sign is dropped here because the direction is expressed by the trend type chosen
        // below. For example, a change of -25.0 becomes 25.0.
        if (lastDateChangePct < 0) {
            lastDateChangePct = lastDateChangePct * -1;
        }
        JSONArray type = null;
        String prefix = null;
        KPI kpi = null;
        String description = null;
        // UPTREND maps to "+", POSITIVE and "maximum", and DOWNTREND maps to "-", NEGATIVE and
        // "minimum". Any other type counts as flat: it leaves prefix and kpi null and uses
        // "noChange".
        if (trend.getTrendType().equals(TrendType.UPTREND)) {
            type = getIncreasedNarration(insightData);
            prefix = "+";
            kpi = new KPI("POSITIVE", true);
            description = "maximum";
        } else if (trend.getTrendType().equals(TrendType.DOWNTREND)) {
            type = getDecreasedNarration(insightData);
            prefix = "-";
            kpi = new KPI("NEGATIVE", true);
            description = "minimum";
        } else {
            type = getFlatNarration(insightData);
            description = "noChange";
        }
        WidgetLabel widgetLabel = new WidgetLabel(type);
        String suffix = "%";
        WidgetData widgetData = null;
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String formattedVal = decimalFormat.format(lastDateChangePct);
        widgetData = new WidgetData(prefix, formattedVal, suffix);
        WidgetValue widgetValue = new WidgetValue(widgetLabel, null);

        // Always returns a one-element array.
        return new PrimaryKPIWidgetVisualization[]{new PrimaryKPIWidgetVisualization(widgetValue, kpi, description)};
    }

    @Override
    public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) {
        return null;
    }


    /**
     * The three narration helpers share the timeseries-trend category and differ only in
     * subcategory: CASE1 for up, CASE2 for down, CASE3 for flat. Unlike the peak/valley helpers,
     * they attach no dates to the holder.
     */
    private JSONArray getIncreasedNarration(DescriptiveID descriptiveID) throws NLPException {
        String insightCategory = "INSIGHT_TIMESERIES_TREND_CAT";
        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), descriptiveID.getInsightGroup(), descriptiveID.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }

    private JSONArray getDecreasedNarration(DescriptiveID descriptiveID) throws NLPException {
        String insightCategory = "INSIGHT_TIMESERIES_TREND_CAT";
        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), descriptiveID.getInsightGroup(), descriptiveID.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }

    private JSONArray getFlatNarration(DescriptiveID descriptiveID) throws NLPException {
        String insightCategory = "INSIGHT_TIMESERIES_TREND_CAT";
        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE3";
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), descriptiveID.getInsightGroup(), descriptiveID.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }
}
