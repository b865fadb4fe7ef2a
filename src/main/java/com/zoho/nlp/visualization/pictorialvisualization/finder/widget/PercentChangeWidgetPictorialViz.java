/*
 * Builds percent-change KPI widgets for two kinds of time-series insight. The recent-period kind
 * compares the last two periods, and the over-time kind compares the first period that has a value
 * with the last period. Both read the insight's category growth map in iteration order and treat
 * the first value of each pair as the measure. The sign of the computed change picks a positive or
 * negative KPI and narration case, and localized narration text is attached. getWidget instead
 * shows the unsigned difference between the same endpoints, formatted by the measure's currency,
 * number or percent format.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Widget visualizer for percent-change insights. Of the four inherited widget hooks, only the
 * primary KPI one builds a widget here; getWidget supplies a separate difference widget.
 */
public class PercentChangeWidgetPictorialViz extends WidgetPictorialViz {

    @Override
    public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) {
        return null;
    }

    @Override
    public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
        return null;
    }

    /**
     * Returns a one-element array whose value is the unsigned percent change, while the KPI
     * carries its sign. Returns null for any other insight type, or when the starting value is
     * zero or the over-time end value is missing.
     */
    @Override
    public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        if (insightData instanceof PercentChangeRecentPeriodInsight) {
            // Both branches use this date category; the subcategory chosen below selects rise or
            // fall wording.
            String insightCategory = "INSIGHT_FINAL_DATE_CAT";
            String insightSubCategory = null;
            
            PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight=(PercentChangeRecentPeriodInsight)insightData;
            InsightMeasure measure = percentChangeRecentPeriodInsight.getMeasure();
            Map<String, ComputationPair<String, String>> categoryGrowthMap = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
            // Keys are read in the map's iteration order, so the last two keys are the two most
            // recent periods only when the map keeps date order. The map needs at least two
            // entries, or the index lookups throw.
            String[] keys = categoryGrowthMap.keySet().toArray(new String[0]);
            String lastDate = keys[categoryGrowthMap.size() - 1];
            String lastBeforeDate = keys[categoryGrowthMap.size() - 2];

            // getFirst holds the measure value as text; a null or non-numeric string makes
            // parseDouble throw.
            Double lastDateMeaValue = Double.parseDouble(categoryGrowthMap.get(lastDate).getFirst());
            Double lastDateBeforeMeaValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
            // A zero previous value leaves the percent change undefined, so no widget is produced.
            if(lastDateBeforeMeaValue == 0){
            	return null;
            }
            // Each value is turned back into text so InsightSQLiteUtil can build a Numeric of the
            // measure's column type for changeInPercent.
            Numeric startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(lastDateBeforeMeaValue));
            Numeric endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(lastDateMeaValue));
            Double lastDateChangePct = GenericArithmeticUtil.changeInPercent(startValue, endValue);
            
            
            KPI kpi = null;
            String prefix = null;
            String description = null;
            Double difference;
            InsightNarrationType insightNarrationType;
            
            // Only a strictly positive change counts as a rise. A zero change takes the else
            // branch and shows a NEGATIVE KPI with CASE2 narration.
            if (lastDateChangePct > 0) {
                kpi = new KPI("POSITIVE", true);
                prefix = "+";
                insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
                difference = (lastDateMeaValue - lastDateBeforeMeaValue);
                insightNarrationType = InsightNarrationType.POSITIVE_NUMBER; 
                description = "maximum";
            } else {
            	// The shown percent is made non-negative because the KPI carries the sign. For
            	// example, with 200 then 150 and a change of -25, the percent becomes 25 and the
            	// narrated difference is 200 - 150 = 50.
            	lastDateChangePct = (Double) (lastDateChangePct*-1);
                kpi = new KPI("NEGATIVE", true);
                prefix = "-";
                insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
                difference = (lastDateBeforeMeaValue - lastDateMeaValue);
                insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
                description = "minimum";
            }
            // Each endpoint key is converted with the insight's date function and then narrated
            // with short month names. The cast needs the overall configuration to be a
            // DescriptiveIOConf, or it throws ClassCastException.
            String prev = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), lastBeforeDate, percentChangeRecentPeriodInsight.getDateFunction());
            String actual = InsightDateUtil.MSDateConversion((DescriptiveIOConf) insightData.getInsightsOverallConfiguration(), lastDate, percentChangeRecentPeriodInsight.getDateFunction());
            prev = DateNarrationUtil.getDateNarration(prev, percentChangeRecentPeriodInsight.getDateFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), insightData.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());
            actual = DateNarrationUtil.getDateNarration(actual, percentChangeRecentPeriodInsight.getDateFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), insightData.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());
            // The narration gets a single number: the gap in measure units with the measure's
            // format, typed positive or negative to match the branch.
            InsNRNum insNRNum = new InsNRNum(measure.getFormat(), new GenericDouble(difference), insightNarrationType);
            InsNRNum[] insNRNums = new InsNRNum[]{insNRNum};
            InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
            insightNarrationHolder.setInsightNumVals(insNRNums);
            // The generated insight's "insightval" JSON array becomes the widget narration below.
            NarrationInsightData narrationInsightData = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
            // Commas are removed from each narrated date before the two are joined with " vs ".
            WidgetLabel widgetLabel = new WidgetLabel(prev.replace(",", "") + " vs " + actual.replace(",", ""));
            widgetLabel.setWidgetNarration(narrationInsightData.getInsight().getJSONArray("insightval"));
            // "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 prints as "12.5"
            // and 8.0 as "8".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String formattedVal = decimalFormat.format(lastDateChangePct);
            WidgetData widgetData = new WidgetData("NONE", formattedVal, "%");
            WidgetValue widgetValue = new WidgetValue(widgetLabel, widgetData);
            // Diagnostic requests use the constructor without a description. Otherwise the
            // branch's "maximum" or "minimum" is passed.
            if (percentChangeRecentPeriodInsight.isDiagnosticRequest()) {
                return new PrimaryKPIWidgetVisualization[]{new PrimaryKPIWidgetVisualization(widgetValue, kpi, true)};
            }
            return new PrimaryKPIWidgetVisualization[]{new PrimaryKPIWidgetVisualization(widgetValue, kpi, true, description)};
        } else if (insightData instanceof PercentChangeOverTimeInsight) {
            String insightCategory = "INSIGHT_FINAL_DATE_CAT";
            String insightSubCategory = null;
            
            PercentChangeOverTimeInsight percentChangeOverTimeInsight=(PercentChangeOverTimeInsight)insightData;
            InsightMeasure measure = percentChangeOverTimeInsight.getMeasure();
            
            Map<String, ComputationPair<String, String>> categoryGrowthMap = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
            String firstDate = null;
            // The start is the first key, in iteration order, that is non-null and has a non-null
            // measure value, so leading empty periods are skipped.
            for (String key : categoryGrowthMap.keySet()) {
                if (key != null && categoryGrowthMap.get(key).getFirst() != null) {
                    firstDate = key;
                    break;
                }
            }
            // Keeping the second element at each reduce step yields the map's final entry; on an
            // empty map, get throws NoSuchElementException.
            String lastDate = categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).get().getKey();
            String firstDateMeaValue = categoryGrowthMap.get(firstDate).getFirst();
            String lastDateMeaValue = categoryGrowthMap.get(lastDate).getFirst();
            
           
            // A missing end value or a zero start value gives no widget, since the percent change
            // cannot be computed.
            if(lastDateMeaValue == null || Double.parseDouble(firstDateMeaValue) == 0){
            	return null;
            }
            
            // The raw strings go straight to InsightSQLiteUtil here, whereas the recent-period
            // branch parses them to Double first.
            Numeric startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), firstDateMeaValue);
            Numeric endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), lastDateMeaValue);
            Double chgPct = GenericArithmeticUtil.changeInPercent(startValue, endValue);
            
            KPI kpi = null;
            String prefix = null;
            String description;
            Double difference;
            InsightNarrationType insightNarrationType;
            // As in the recent-period branch, a zero change takes the negative path, and the
            // percent is negated into a non-negative magnitude.
            if (chgPct > 0) {
                kpi = new KPI("POSITIVE", true);
                insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
                difference = (Double.parseDouble(lastDateMeaValue) - Double.parseDouble(firstDateMeaValue));
                prefix = "+";
                insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
                insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                description = "maximum";
                difference = (Double.parseDouble(lastDateMeaValue) - Double.parseDouble(firstDateMeaValue));
            } else {
            	chgPct = (Double) (chgPct*-1);
                kpi = new KPI("NEGATIVE", true);
                insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
                difference = (Double.parseDouble(firstDateMeaValue) - Double.parseDouble(lastDateMeaValue));
                insightNarrationType = InsightNarrationType.POSITIVE_NUMBER;
                prefix = "-";
                insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
                insightNarrationType = InsightNarrationType.NEGATIVE_NUMBER;
                description = "minimum";
                difference =  (Double.parseDouble(firstDateMeaValue) - Double.parseDouble(lastDateMeaValue));
            }
            
            InsNRNum insNRNum = new InsNRNum(measure.getFormat(), new GenericDouble(difference), insightNarrationType);
            InsNRNum[] insNRNums = new InsNRNum[]{insNRNum};
            InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
            insightNarrationHolder.setInsightNumVals(insNRNums);
            NarrationInsightData narrationInsightData = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightData.getInsightGroup(), insightData.getInsightsOverallConfiguration());
            // Here the label text is the narration array itself, not a "previous vs actual" date
            // range.
            WidgetLabel widgetLabel = new WidgetLabel(narrationInsightData.getInsight().getJSONArray("insightval"));
            
            String prev = InsightDateUtil.MSDateConversion(insightData.getInsightsOverallConfiguration(), firstDate, percentChangeOverTimeInsight.getDateDimension().getFunction());
            String actual = InsightDateUtil.MSDateConversion(insightData.getInsightsOverallConfiguration(), lastDate, percentChangeOverTimeInsight.getDateDimension().getFunction());
            prev = DateNarrationUtil.getDateNarration(prev, percentChangeOverTimeInsight.getDateDimension().getFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), insightData.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());
            actual = DateNarrationUtil.getDateNarration(actual, percentChangeOverTimeInsight.getDateDimension().getFunction(), insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getFiscalYear(), insightData.getInsightsOverallConfiguration().getWeekConfiguration(), new MonthConfiguration(MonthConfiguration.MonthRepresentation.SHORT), insightData.getInsightsOverallConfiguration().getTimeZone());
            // For diagnostic requests, the same narration array is also set as the widget
            // narration.
            if (percentChangeOverTimeInsight.isDiagnosticRequest()) {
                widgetLabel.setWidgetNarration(narrationInsightData.getInsight().getJSONArray("insightval"));
            }
            
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String formattedVal = decimalFormat.format(chgPct);
            WidgetData widgetData = new WidgetData("NONE", formattedVal, "%");
            WidgetValue widgetValue = new WidgetValue(widgetLabel, widgetData);
            // Non-diagnostic over-time widgets pass false as the third argument, while the
            // recent-period branch passes true in both cases.
            if (percentChangeOverTimeInsight.isDiagnosticRequest()) {
                return new PrimaryKPIWidgetVisualization[]{new PrimaryKPIWidgetVisualization(widgetValue, kpi, true)};
            }
            return new PrimaryKPIWidgetVisualization[]{new PrimaryKPIWidgetVisualization(widgetValue, kpi, false, description)};
        }
        // Any other insight type gets no widget.
        return null;
    }

    /**
     * Builds a "Difference" KPI widget from the same two endpoints the matching branch above
     * picks. It shows the unsigned gap in the measure's own format. It expects one of the two
     * percent-change insight types. No percentage is divided here, so a zero start is accepted.
     */
    PrimaryKPIWidgetVisualization getWidget(DescriptiveID insightData) {
        Map<String, ComputationPair<String, String>> categoryGrowthMap = null;
        InsightMeasure insightMeasure = null;
        Double startValue = null;
        Double endValue = null;
        if (insightData instanceof PercentChangeRecentPeriodInsight) {
        	PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight=(PercentChangeRecentPeriodInsight)insightData;
            categoryGrowthMap = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
            insightMeasure = percentChangeRecentPeriodInsight.getMeasure();
            String date = null;
            // Same endpoint rule as the recent-period branch: the last key is the end and the one
            // before it is the start, so at least two entries are needed.
            String[] keys = categoryGrowthMap.keySet().toArray(new String[0]);
            date = keys[categoryGrowthMap.size() - 1];
            String lastBeforeDate = keys[categoryGrowthMap.size() - 2];
            endValue = Double.parseDouble(categoryGrowthMap.get(date).getFirst());
            startValue = Double.parseDouble(categoryGrowthMap.get(lastBeforeDate).getFirst());
        } else if (insightData instanceof PercentChangeOverTimeInsight) {
        	PercentChangeOverTimeInsight percentChangeOverTimeInsight=(PercentChangeOverTimeInsight)insightData;
            categoryGrowthMap = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
            insightMeasure = percentChangeOverTimeInsight.getMeasure();
            String firstDate = null;
            // Same endpoint rule as the over-time branch: the first key with a non-null value is
            // the start, and the final entry is the end.
            for (String key : categoryGrowthMap.keySet()) {
                if (key != null && categoryGrowthMap.get(key).getFirst() != null) {
                    firstDate = key;
                    break;
                }
            }
            String lastDate = categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).get().getKey();
            startValue = Double.parseDouble(categoryGrowthMap.get(firstDate).getFirst());
            endValue = Double.parseDouble(categoryGrowthMap.get(lastDate).getFirst());
        }
        
        // The gap is unsigned and the direction is kept in the KPI below. For example, start 100
        // and end 130 give a diff of 30.
        Double diff = Math.abs(startValue - endValue);
        
        Language language = insightData.getInsightsOverallConfiguration().getLanguage();
        String countryCode = insightData.getInsightsOverallConfiguration().getCountryCode();
        // "NONE" stands for an absent prefix, suffix or value. A format type not matched below
        // leaves value as "NONE".
        String prefix = "NONE";
        String suffix = "NONE";
        String value = "NONE";
        // Currency formats show their symbol as the prefix. When a rounding mode is set, they also
        // get a unit suffix derived from that mode and the gap.
        if (insightMeasure.getFormat() instanceof CurrencyFormat) {
            CurrencyFormat currencyFormat = (CurrencyFormat) insightMeasure.getFormat();
            prefix = currencyFormat.getCurrencyRep();
            if (currencyFormat.getRoundingMode() != null) {
                suffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), diff, language, countryCode);
            }
            value = ValueFormatUtil.getCurrencyFormatNumber(diff, currencyFormat, language, countryCode);
        } else if (insightMeasure.getFormat() instanceof NumberFormat) {
            NumberFormat numberFormat = (NumberFormat) insightMeasure.getFormat();
            value = ValueFormatUtil.getNumberFormatValue(diff, numberFormat, language, countryCode);
            if (numberFormat.getRoundingMode() != null) {
                suffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), diff, language, countryCode);
            }
        } else if (insightMeasure.getFormat() instanceof PercentFormat) {
            // Percent formats set only the value, leaving prefix and suffix as "NONE".
            PercentFormat format = (PercentFormat) insightMeasure.getFormat();
            value = ValueFormatUtil.getFormattedPercentVal(diff, format, language, countryCode);

        } else if (insightMeasure.getFormat() == null) {
            // With no format, the raw Double text is used, so a gap of 30 shows as "30.0".
            value = diff.toString();
        }
        WidgetLabel widgetLabel = new WidgetLabel("Difference");
        WidgetData widgetData = new WidgetData(prefix, value, suffix);
        WidgetValue widgetValue = new WidgetValue(widgetLabel, widgetData);

        KPI kpi;
        // An end above the start is a rise: start 100 and end 130 give -30 and a POSITIVE KPI.
        // Equal values give a NEGATIVE KPI.
        if ((startValue - endValue) < 0) {
            kpi = new KPI("POSITIVE");
        } else {
            kpi = new KPI("NEGATIVE");
        }
        return new PrimaryKPIWidgetVisualization(widgetValue, kpi);
    }

    @Override
    public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
