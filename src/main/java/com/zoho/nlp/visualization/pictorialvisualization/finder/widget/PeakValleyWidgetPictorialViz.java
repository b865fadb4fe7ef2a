/*
 * Turns a peak-and-valley insight into KPI widget data for the highest and lowest points of a
 * measure over a date dimension. getPrimaryKPIWidgetValue pairs each extreme value, formatted by
 * the measure's currency, number or percent format, with a label narrated by the two private
 * narration helpers. getSecondaryKPIWidgetValue uses locally narrated dates and only applies
 * currency formatting. getSecondaryKPIWidgetValueAsRange reports the percent change from the point
 * before each extreme to the extreme itself. Both secondary methods also overwrite the incline and
 * decline fields, so those fields hold whatever the most recent of the two calls built.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.XAxis;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class PeakValleyWidgetPictorialViz extends WidgetPictorialViz
{

    /**
     * Widget for the peak (positive) side; stays null until one of the secondary methods runs, and
     * each such call replaces it.
     */
    private PrimaryWidgetVisualization incline;
    /**
     * Widget for the valley (negative) side, written at the same points as incline.
     */
    private PrimaryWidgetVisualization decline;


    public PrimaryWidgetVisualization getIncline()
    {
        return incline;
    }

    public void setIncline(PrimaryWidgetVisualization incline)
    {
        this.incline = incline;
    }

    public PrimaryWidgetVisualization getDecline()
    {
        return decline;
    }

    public void setDecline(PrimaryWidgetVisualization decline)
    {
        this.decline = decline;
    }

    /**
     * Produces no plain primary widgets: callers get null, not an empty array.
     */
    @Override
    public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData)
    {
        return null;
    }

    @Override
    public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData)
    {
        return null;
    }

    @Override
    public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException
    {
        // The cast throws ClassCastException when the insight is not a PeakAndValleyInsight; every
        // method below relies on the same cast.
        PeakAndValleyInsight peakAndValleyInsight = (PeakAndValleyInsight) insightData;
        CategoryPeakValley peakValley = peakAndValleyInsight.getPeakValley();

        KPI positiveKPI= new KPI("POSITIVE");
        KPI negativeKPI= new KPI("NEGATIVE");

        // Labels are narration JSON arrays built over all peak or valley categories, not just the
        // first one.
        WidgetLabel positiveWidgetLabel=new WidgetLabel(getMaxDateNarration(peakAndValleyInsight));
        WidgetLabel negativeWidgetLabel=new WidgetLabel(getMinDateNarration(peakAndValleyInsight));

        // Raw values arrive as strings and are parsed with Double.parseDouble in the branches
        // below, so a non-numeric string throws NumberFormatException.
        String minValue=peakValley.getMinValue();
        String maxValue=peakValley.getMaxValue();
        // "NONE" marks an absent prefix or suffix and survives whenever the chosen format supplies
        // no currency symbol or rounding mode.
        String prefix = "NONE";
        String maxSuffix = "NONE";
        String minSuffix = "NONE";

        // The first matching format wins: currency, then number, then percent. Any other format
        // leaves the raw strings untouched.
        if(peakAndValleyInsight.getMeasure().getFormat() instanceof CurrencyFormat)
        {
            CurrencyFormat currencyFormat = (CurrencyFormat) peakAndValleyInsight.getMeasure().getFormat();
            prefix = currencyFormat.getCurrencyRep();

            // Suffixes are computed before minValue and maxValue are reassigned, because after
            // that the variables hold formatted text that may no longer parse as a double.
            if (currencyFormat.getRoundingMode() != null) {
                minSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(minValue), peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
                maxSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(maxValue), peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
            }
            minValue = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(minValue), currencyFormat, peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
            maxValue = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(maxValue), currencyFormat, peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
        }
        else if(peakAndValleyInsight.getMeasure().getFormat() instanceof NumberFormat)
        {
            // Same suffix logic as the currency branch, but with no prefix, so prefix stays
            // "NONE".
            NumberFormat numberFormat = (NumberFormat) peakAndValleyInsight.getMeasure().getFormat();

            if (numberFormat.getRoundingMode() != null) {
                minSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(minValue), peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
                maxSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(maxValue), peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
            }
            minValue = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(minValue), numberFormat, peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
            maxValue = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(maxValue), numberFormat, peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
        }
        else if(peakAndValleyInsight.getMeasure().getFormat() instanceof PercentFormat)
        {
            // Percent values get neither prefix nor suffix; only the number text is reformatted.
            PercentFormat percentFormat = (PercentFormat) peakAndValleyInsight.getMeasure().getFormat();
            minValue = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(minValue), percentFormat, peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
            maxValue = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(maxValue), percentFormat, peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
        }

        // Both widgets share one prefix, since peak and valley use the same measure format.
        WidgetData posWidgetData=new WidgetData(prefix,maxValue,maxSuffix);
        WidgetData negWidgetData=new WidgetData(prefix,minValue,minSuffix);

        WidgetValue posWidgetValue=new WidgetValue(positiveWidgetLabel,posWidgetData);
        WidgetValue negWidgetValue=new WidgetValue(negativeWidgetLabel,negWidgetData);

        // The order is fixed: the maximum (POSITIVE) widget is at index 0 and the minimum
        // (NEGATIVE) widget is at index 1.
        return new PrimaryKPIWidgetVisualization[] { new PrimaryKPIWidgetVisualization(posWidgetValue,positiveKPI,"maximum"), new PrimaryKPIWidgetVisualization(negWidgetValue,negativeKPI,"minimum")};

    }


    @Override
    public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException
    {
        PeakAndValleyInsight peakAndValleyInsight = (PeakAndValleyInsight) insightData;
        CategoryPeakValley peakValley = peakAndValleyInsight.getPeakValley();

        // Only the first category on each side is used here. An empty category list throws
        // IndexOutOfBoundsException.
        String positiviteActualDate = peakValley.getMaxCategories().get(0);
        String negActualDate = peakValley.getMinCategories().get(0);

        KPI positiveKPI = new KPI("POSITIVE");
        KPI negativeKPI = new KPI("NEGATIVE");

        // Categories are converted with the date dimension's function before narration, so the
        // narrated text follows the grouping level of that dimension.
        String highest = InsightDateUtil.MSDateConversion(insightData.getInsightsOverallConfiguration() , positiviteActualDate, peakAndValleyInsight.getDateDimension().getFunction());
        String lowest = InsightDateUtil.MSDateConversion(insightData.getInsightsOverallConfiguration(), negActualDate , peakAndValleyInsight.getDateDimension().getFunction());

        // Months are narrated in the short representation, using the language, fiscal year, week
        // configuration and time zone of the overall configuration.
        String maxDateNarration = DateNarrationUtil.getDateNarration(highest, peakAndValleyInsight.getDateFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), insightData.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());
        String minDateNarration = DateNarrationUtil.getDateNarration(lowest, peakAndValleyInsight.getDateFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), insightData.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());

        // Commas are stripped from the narrated dates before they become labels.
        WidgetLabel positiveWidgetLabel = new WidgetLabel(maxDateNarration.replace(",", ""));
        WidgetLabel negativeWidgetLabel = new WidgetLabel(minDateNarration.replace(",", ""));

        String minValue = peakValley.getMinValue();
        String maxValue = peakValley.getMaxValue();
        String prefix = "NONE";
        String maxSuffix = "NONE";
        String minSuffix = "NONE";

        // Unlike the primary method, only a currency format is applied here; number and percent
        // measures keep their raw value strings and "NONE" suffixes.
        if (peakAndValleyInsight.getMeasure().getFormat() instanceof CurrencyFormat)
        {
            CurrencyFormat currencyFormat = (CurrencyFormat) peakAndValleyInsight.getMeasure().getFormat();
            prefix = currencyFormat.getCurrencyRep();

            if (currencyFormat.getRoundingMode() != null)
            {
                // The suffix is taken from the unformatted value, before the reassignment two
                // lines below.
                minSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(minValue), peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
                maxSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(maxValue), peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
            }
            minValue = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(minValue), currencyFormat, peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
            maxValue = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(maxValue), currencyFormat, peakAndValleyInsight.getInsightsOverallConfiguration().getLanguage(), peakAndValleyInsight.getInsightsOverallConfiguration().getCountryCode());
        }

        WidgetData posWidgetData = new WidgetData(prefix, maxValue, maxSuffix);
        WidgetData negWidgetData = new WidgetData(prefix, minValue, minSuffix);

        WidgetValue posWidgetValue = new WidgetValue(positiveWidgetLabel, posWidgetData);
        WidgetValue negWidgetValue = new WidgetValue(negativeWidgetLabel, negWidgetData);

        // Side effect: the secondary widgets are also stored as the incline and decline widgets,
        // replacing any earlier ones.
        setIncline(new PrimaryWidgetVisualization(posWidgetValue));
        setDecline(new PrimaryWidgetVisualization(negWidgetValue));

        // A single widget carries both sides, positive first, unlike the two-element primary
        // array.
        return new SecondaryKPIWidgetVisualization[]{new SecondaryKPIWidgetVisualization(posWidgetValue, negWidgetValue, positiveKPI, negativeKPI)};

    }


    /**
     * Describes each extreme as a move from the previous category to the extreme category, shown
     * as a percent change. Returns null when the insight has no data points.
     */
    public SecondaryKPIWidgetVisualization getSecondaryKPIWidgetValueAsRange(DescriptiveID insightData)
    {
        PeakAndValleyInsight peakAndValleyInsight = (PeakAndValleyInsight) insightData;
        CategoryPeakValley peak_valley = peakAndValleyInsight.getPeakValley();

        // The computation function and engine configuration are needed to build the
        // category-to-position map below.
        Function function = ComputationEngineConversion.getComputationColumnFunction(peakAndValleyInsight.getDateFunction());
        CEConfiguration ceConfiguration = insightData.getInsightsOverallConfiguration().getcNEngineConfiguration();
        peakAndValleyInsight.getMeasure();

        int seriesIndex=0;
        XAxis xAxis = null;
        List<String> values = new ArrayList<>();

        // Only the first data series is used; the method returns inside the loop
        Iterator iterator = peak_valley.getDataPoints().iterator();
        // Only the first data series is read; later series are ignored because the method returns
        // inside this block.
        if (iterator.hasNext())
        {
            ComputationPair<ComputationColumn[], List<List<Object[]>>> dataPointsPair = (ComputationPair) iterator.next();
            // Maps each category string of the first row list to its position, so neighbours can
            // be found by position.
            BidirectionalMap<String, Integer> indexValueMap = PictorialVizUtil.getIndexValueMap(dataPointsPair.getSecond().get(0), function, ceConfiguration);

            // Both extreme categories must be keys in the map, because these Integers are unboxed
            // in the comparisons below.
            Integer minValIndex = indexValueMap.getVal(peak_valley.getMinCategories().get(0));
            Integer maxValIndex = indexValueMap.getVal(peak_valley.getMaxCategories().get(0));
            List<BigDecimal> valuesList = PictorialVizUtil.getMeasureValues(dataPointsPair.getSecond().get(0));
            Collections.sort(valuesList);

            String postiviteActualDate = peak_valley.getMaxCategories().get(0);
            String negActualDate = peak_valley.getMinCategories().get(0);

            String positivePrevActualDate, negPrevActualDate;

            // The label starts at the preceding category. At position 0 there is none, so the
            // label repeats the peak date on both sides, as in "Jan 2020 - Jan 2020".
            if (maxValIndex != 0)
            {
                positivePrevActualDate = indexValueMap.getKey(maxValIndex - 1);
            }
            else
            {
                positivePrevActualDate = postiviteActualDate;
            }

            if (minValIndex != 0)
            {
                negPrevActualDate = indexValueMap.getKey(minValIndex - 1);
            }
            else
            {
                negPrevActualDate = negActualDate;
            }

            // These stay null whenever no row matches their position, for example the "first"
            // value when the extreme is at position 0.
            Double minFirst = null, minSecond = null, maxFirst = null, maxSecond = null;

            // A single pass picks column 1 of the rows at index-1 and index. For example, with
            // maxValIndex 3 and values 10, 20, 25, 40, maxFirst becomes 25 and maxSecond becomes
            // 40. With index 0, j never equals -1, so the first value stays null.
            for (int j = 0; j < dataPointsPair.getSecond().get(0).size(); j++)
            {

                if (j == minValIndex - 1)
                {
                    minFirst = Double.parseDouble(String.valueOf(dataPointsPair.getSecond().get(0).get(j)[1]));
                }

                if (j == minValIndex)
                {
                    minSecond = Double.parseDouble(String.valueOf(dataPointsPair.getSecond().get(0).get(j)[1]));
                }

                if (j == maxValIndex - 1)
                {
                    maxFirst = Double.parseDouble(String.valueOf(dataPointsPair.getSecond().get(0).get(j)[1]));
                }

                if (j == maxValIndex)
                {
                    maxSecond = Double.parseDouble(String.valueOf(dataPointsPair.getSecond().get(0).get(j)[1]));
                }

            }

            // Change runs from the preceding point (first argument) into the extreme (second
            // argument), once for the peak and once for the valley.
            Double positiveChgPct = PictorialVizUtil.chgInPct(maxFirst, maxSecond);
            Double negativeChgPct = PictorialVizUtil.chgInPct(minFirst, minSecond);

            KPI positiveKPI = new KPI("POSITIVE");
            KPI negativeKPI = new KPI("NEGATIVE");

            // Unlike the other label methods, these use the raw category strings without date
            // narration, only with commas removed.
            WidgetLabel positiveWidgetLabel = new WidgetLabel(positivePrevActualDate.replace(",", "") + " - " + postiviteActualDate.replace(",", ""));
            WidgetLabel negativeWidgetLabel = new WidgetLabel(negPrevActualDate.replace(",", "") + " - " + negActualDate.replace(",", ""));

            // "#.##" keeps at most two decimals and drops trailing zeros: 33.3333 becomes "33.33"
            // and 60.0 becomes "60".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");

            String posFormattedVal = decimalFormat.format(positiveChgPct);
            String negFormattedVal = decimalFormat.format(negativeChgPct);

            // A percent change carries no currency prefix, so the prefix is "NONE" and the suffix
            // is always "%", whatever the measure format.
            WidgetData posWidgetData = new WidgetData("NONE", posFormattedVal, "%");
            WidgetData negWidgetData = new WidgetData("NONE", negFormattedVal, "%");

            WidgetValue posWidgetValue = new WidgetValue(positiveWidgetLabel, posWidgetData);
            WidgetValue negWidgetValue = new WidgetValue(negativeWidgetLabel, negWidgetData);

            // Overwrites any incline and decline set by getSecondaryKPIWidgetValue; the last
            // method called decides what the getters return.
            setIncline(new PrimaryWidgetVisualization(posWidgetValue));
            setDecline(new PrimaryWidgetVisualization(negWidgetValue));

            return new SecondaryKPIWidgetVisualization(posWidgetValue, negWidgetValue, positiveKPI, negativeKPI);
        }

        // Reached only when the first series iterator is empty.
        return null;
    }


    /**
     * Narrates every valley category as one date group under the CASE2 widget sub-category and
     * returns its "insightval" array. Per org.json, getJSONArray throws JSONException if that key
     * is missing or not an array.
     */
    private JSONArray getMinDateNarration(PeakAndValleyInsight insightData) throws NLPException
    {
        String insightCategory  = "INSIGHT_PEAK_VALLEY_CAT" ;
        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
        List<String> minValDates = insightData.getPeakValley().getMinCategories();

        // Passing the whole list lets the narration cover ties, where several categories share the
        // minimum.
        InsNRDate minDate = new InsNRDate(insightData.getInsightsOverallConfiguration(), insightData.getDateDimension().getFunction(), minValDates.toArray(new String[0]));
        InsNRDate[] insNRDates = {minDate};

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightDates(insNRDates);

        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }

    /**
     * Mirror of getMinDateNarration for the peak categories, using the CASE1 sub-category; both
     * share the INSIGHT_PEAK_VALLEY_CAT category.
     */
    private JSONArray getMaxDateNarration(PeakAndValleyInsight insightData) throws NLPException
    {
        String insightCategory  = "INSIGHT_PEAK_VALLEY_CAT" ;
        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
        List<String> maxValDates = insightData.getPeakValley().getMaxCategories();

        // All peak categories go into a single InsNRDate, so tied maxima are narrated together.
        InsNRDate maxDate= new InsNRDate(insightData.getInsightsOverallConfiguration(), insightData.getDateDimension().getFunction(), maxValDates.toArray(new String[0]));
        InsNRDate[] insNRDates={maxDate};

        InsightNarrationHolder insightNarrationHolder =new InsightNarrationHolder(insightCategory,insightSubCategory);
        insightNarrationHolder.setInsightDates(insNRDates);

        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder),insightData.getInsightGroup(),insightData.getInsightsOverallConfiguration()).getInsight().getJSONArray("insightval");
    }


}
