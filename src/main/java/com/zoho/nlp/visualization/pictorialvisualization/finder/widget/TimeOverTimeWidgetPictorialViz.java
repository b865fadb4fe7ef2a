/*
 * Builds the pair of KPI widgets for a time-over-time or year-over-year insight.
 * getPrimaryKPIWidgetValue reads the growth map and picks two dates: the first date that has a
 * growth value and the last date in the map. It asks the two private narration helpers for label
 * text for those dates, then pairs each label with its growth percentage, formatted and suffixed
 * with "%". The other three widget getters return null, so the primary-KPI path is the only one
 * that produces output.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.YearOverYearInsight;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRDate;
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
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TimeOverTimeWidgetPictorialViz extends WidgetPictorialViz {
    @Override
    public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) {
        return null;
    }

    @Override
    public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
        return null;
    }

    /**
     * Returns a two-element array, or null when no date has a growth value or the growth result
     * has no data points.
     */
    @Override
    public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        TimeOverTimeGrowth timeOverTimeGrowth = null;
        Function computationEngineFunction = null;
        com.zoho.nlp.function.Function insightFunction = null;
        CEConfiguration ceConfiguration = null;
        InsightMeasure insightMeasure = null;
        // Only these two insight types are handled. Callers must pass one of them, because
        // timeOverTimeGrowth is dereferenced right after this block.
        if (insightData instanceof TimeOverTimeInsight) {
            TimeOverTimeInsight timeOverTimeInsight = (TimeOverTimeInsight) insightData;
            timeOverTimeGrowth = timeOverTimeInsight.getTimeOverTimeGrowth();
            // Converts the date dimension's function into the computation-engine form.
            // getIndexValueMap needs this form to key rows by the same date strings as the growth
            // map.
            computationEngineFunction = ComputationEngineConversion.getComputationColumnFunction(timeOverTimeInsight.getDateDimension().getFunction());
            ceConfiguration = timeOverTimeInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
            insightMeasure = timeOverTimeInsight.getInsightMeasure();
            insightFunction = timeOverTimeInsight.getDateFunction();
        } else if (insightData instanceof YearOverYearInsight) {
            YearOverYearInsight yearOverYearInsight = (YearOverYearInsight) insightData;
            timeOverTimeGrowth = yearOverYearInsight.getTimeOverTimeGrowth();
            computationEngineFunction = ComputationEngineConversion.getComputationColumnFunction(yearOverYearInsight.getDateDimension().getFunction());
            ceConfiguration = yearOverYearInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
            insightMeasure = yearOverYearInsight.getMeasure();
            insightFunction = yearOverYearInsight.getDateFunction();
        }
        // Keys are date strings and the second element of each pair is the growth percentage as
        // text. The pair's second element can be null, which the loop below skips.
        Map<String, ComputationPair<String, String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap();
        String lowGrowthDate = null;
        String highGrowthDate = null;
        // first date that has a growth value
        for (String key : categoryGrowthMap.keySet()) {
            if (categoryGrowthMap.get(key).getSecond() != null) {
                lowGrowthDate = key;
                break;
            }
        }
        // Covers both an empty map and a map where every growth value is null.
        if (lowGrowthDate == null) {
            return null;
        }
        // last date in the growth map
        highGrowthDate = categoryGrowthMap.entrySet().stream().reduce((one,two) -> two).get().getKey();
        // Labels are built from the raw map keys at this point, before the date variables are
        // reassigned further down.
        WidgetLabel positiveWidgetLabel = new WidgetLabel(getMaxDateNarration(insightData,insightFunction,highGrowthDate));
        WidgetLabel negativeWidgetLabel = new WidgetLabel(getMinDateNarration(insightData,insightFunction,lowGrowthDate));

        // Only the first data-point pair is read. An empty collection skips to the final null
        // return.
        Iterator iterator = timeOverTimeGrowth.getDataPoints().iterator();
        if (iterator.hasNext()) {
            ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair = (ComputationPair<ComputationColumn[], List<List<Object[]>>>) iterator.next();
            String positiveChgPct = null;
            String negativeChgPct = null;

            // Built from the first row list of that pair. It maps each date key to its position,
            // and the map can also be queried in the other direction.
            BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0), computationEngineFunction, ceConfiguration);

            Integer minValIndex = indexValueMap.getVal(lowGrowthDate);
            Integer maxValIndex = indexValueMap.getVal(highGrowthDate);
            String highGrowthPrevDate = null;
            String lowGrowthPrevDate = null;

            if(maxValIndex != 0)
                highGrowthPrevDate = indexValueMap.getKey(maxValIndex - 1);
            else
                highGrowthPrevDate = highGrowthDate ;

            if(minValIndex != 0)
                lowGrowthPrevDate = indexValueMap.getKey(minValIndex -1);
            else
                lowGrowthPrevDate = lowGrowthDate ;

            positiveChgPct = categoryGrowthMap.get(highGrowthDate).getSecond();
            // The minus sign is stripped so the negative widget shows a magnitude: "-12.5" becomes
            // "12.5". The positive value is used as stored.
            negativeChgPct = categoryGrowthMap.get(lowGrowthDate).getSecond().replace("-", "");

            WidgetData posWidgetData = null;
            WidgetData negWidgetData = null;
            KPI positiveKPI = new KPI("POSITIVE", true);
            KPI negativeKPI = new KPI("NEGATIVE", true);
            String posPrefix = "NONE";
            String posSuffix = "%";
            String negPrefix = "NONE";
            String negSuffix = "%";

            highGrowthDate = InsightDateUtil.MSDateConversion(insightData.getInsightsOverallConfiguration(),highGrowthDate,insightFunction);
            highGrowthPrevDate = InsightDateUtil.MSDateConversion(insightData.getInsightsOverallConfiguration(),highGrowthPrevDate,insightFunction);
            lowGrowthDate = InsightDateUtil.MSDateConversion(insightData.getInsightsOverallConfiguration(),lowGrowthDate,insightFunction);
            lowGrowthPrevDate = InsightDateUtil.MSDateConversion(insightData.getInsightsOverallConfiguration(),lowGrowthPrevDate,insightFunction);

            highGrowthDate = DateNarrationUtil.getDateNarration(highGrowthDate,insightFunction,insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getFiscalYear(),insightData.getInsightsOverallConfiguration().getWeekConfiguration(),new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
            highGrowthPrevDate = DateNarrationUtil.getDateNarration(highGrowthPrevDate,insightFunction,insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getFiscalYear(),insightData.getInsightsOverallConfiguration().getWeekConfiguration(),new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
            lowGrowthDate = DateNarrationUtil.getDateNarration(lowGrowthDate,insightFunction,insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getFiscalYear(),insightData.getInsightsOverallConfiguration().getWeekConfiguration(),new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());
            lowGrowthPrevDate = DateNarrationUtil.getDateNarration(lowGrowthPrevDate,insightFunction,insightData.getInsightsOverallConfiguration().getLanguage(),insightData.getInsightsOverallConfiguration().getFiscalYear(),insightData.getInsightsOverallConfiguration().getWeekConfiguration(),new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT),insightData.getInsightsOverallConfiguration().getTimeZone());

            // Both growth texts must parse as doubles, or parseDouble throws
            // NumberFormatException. ValueFormatUtil reduces the precision to two before the value
            // is turned back into a string.
            String posFormattedVal = String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(positiveChgPct),2));
            String negFormattedVal = String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(negativeChgPct),2));
            posWidgetData = new WidgetData(posPrefix,posFormattedVal,posSuffix);
            negWidgetData = new WidgetData(negPrefix,negFormattedVal,negSuffix);

            WidgetValue posWidgetValue = new WidgetValue(positiveWidgetLabel,posWidgetData);
            WidgetValue negWidgetValue = new WidgetValue(negativeWidgetLabel,negWidgetData);

            // Order is fixed: index 0 holds the last-date value tagged "maximum", and index 1
            // holds the first-growth-date value tagged "minimum".
            return new PrimaryKPIWidgetVisualization[]{new PrimaryKPIWidgetVisualization(posWidgetValue, positiveKPI, "maximum"),
                    new PrimaryKPIWidgetVisualization(negWidgetValue, negativeKPI, "minimum")};
        }
        return null;
    }

    @Override
    public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        return null;
    }

    /**
     * Wraps the date in an InsNRDate under subcategory CASE2 of the peak/valley category. It runs
     * the narrator and returns the "insightval" array of the resulting insight JSON.
     */
    private JSONArray getMinDateNarration(DescriptiveID descriptiveID, com.zoho.nlp.function.Function dateFunction, String date) throws NLPException {
        String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";
        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
        InsNRDate minDate = new InsNRDate(descriptiveID.getInsightsOverallConfiguration(), dateFunction, date);
        InsNRDate[] insNRDates = {minDate};
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightDates(insNRDates);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), descriptiveID.getInsightGroup(), descriptiveID.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }

    /**
     * Same steps as getMinDateNarration, but with subcategory CASE1, which is the label used for
     * the "maximum" widget.
     */
    private JSONArray getMaxDateNarration(DescriptiveID descriptiveID, com.zoho.nlp.function.Function dateFunction, String date) throws NLPException {
        String insightCategory = "INSIGHT_PEAK_VALLEY_CAT";
        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
        InsNRDate maxDate = new InsNRDate(descriptiveID.getInsightsOverallConfiguration(), dateFunction, date);
        InsNRDate[] insNRDates = {maxDate};
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightDates(insNRDates);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), descriptiveID.getInsightGroup(), descriptiveID.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }
}
