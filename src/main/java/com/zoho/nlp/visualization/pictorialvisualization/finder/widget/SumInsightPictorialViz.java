/*
 * Builds the primary display widget for a sum insight by pairing a template-narrated label with
 * the aggregate total formatted as text. getPrimaryWidgetValue routes on the insight group's label
 * string to one of three label builders, and separately formats the sum. Each label builder fills
 * an InsightNarrationHolder under the "INSIGHT_SUM_CAT" category with a case-specific subcategory,
 * plus function, column and sometimes date parts. It passes the holder to NarrationVizUtil and
 * keeps the "insightval" array of the result. All three cases share one value formatter, and the
 * other widget kinds yield null or an exception.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.widget;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.SumInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SumInsightPictorialViz extends WidgetPictorialViz {

    /**
     * Label selection uses exact string equality on the group label, so any label other than the
     * three sum cases returns null. getPrimaryWidgetValue then wraps that null label without
     * checking it.
     */
    private static WidgetLabel getInsightWidgetLabel(DescriptiveID insightData) throws NLPException {

        String insightLabel = insightData.getInsightGroup().getInsightLabel();
        if (insightLabel.equals("INSIGHT_SUM_CASE1_SC")) {
            return getInsightWidgetLabelC1(insightData);
        } else if (insightLabel.equals("INSIGHT_SUM_CASE2_SC")) {
            return getInsightWidgetLabelC2(insightData);
        } else if (insightLabel.equals("INSIGHT_SUM_CASE3_SC")) {
            return getInsightWidgetLabelC3(insightData);
        } else {
            return null;
        }
    }

    /**
     * Mirrors the label dispatch so that label and value always come from the same case; an
     * unrecognised label gives null data.
     */
    private static WidgetData getInsightWidgetData(DescriptiveID insightData) {
        String insightLabel = insightData.getInsightGroup().getInsightLabel();
        if (insightLabel.equals("INSIGHT_SUM_CASE1_SC")) {
            return getInsightWidgetDataC1(insightData);
        } else if (insightLabel.equals("INSIGHT_SUM_CASE2_SC")) {
            return getInsightWidgetDataC2(insightData);
        } else if (insightLabel.equals("INSIGHT_SUM_CASE3_SC")) {
            return getInsightWidgetDataC3(insightData);
        } else {
            return null;
        }
    }

    /**
     * Case 1 label narrates the measure alone; a null array from getMeasureWidgetLabel becomes a
     * null label rather than an empty one.
     */
    private static WidgetLabel getInsightWidgetLabelC1(DescriptiveID insightData) throws NLPException {
        // The cast assumes every insight reaching this class is a SumInsight; any other
        // DescriptiveID raises ClassCastException here.
        SumInsight sumInsight = (SumInsight) insightData;
        InsightMeasure insightMeasure = sumInsight.getMeasure();
        Language language = sumInsight.getInsightsOverallConfiguration().getLanguage();
        JSONArray measureWidgetLabel = getMeasureWidgetLabel(sumInsight);
        if (measureWidgetLabel != null) {
            return new WidgetLabel(measureWidgetLabel);
        }
        return null;
    }

    /**
     * Case 2 label narrates the measure together with the dimension, with no date parts.
     */
    private static WidgetLabel getInsightWidgetLabelC2(DescriptiveID insightData) throws NLPException {
        SumInsight sumInsight = (SumInsight) insightData;
        return new WidgetLabel(getDimensionWidgetLabel(sumInsight));

    }

    /**
     * Case 3 label narrates the measure and, when the aggregate has a range, its first and last
     * values as dates.
     */
    private static WidgetLabel getInsightWidgetLabelC3(DescriptiveID insightData) throws NLPException {
        SumInsight sumInsight = (SumInsight) insightData;
        InsightMeasure insightMeasure = sumInsight.getMeasure();
        Function measureFunction = sumInsight.getMeasure().getFunction();
        String insightCategory = "INSIGHT_SUM_CAT";
        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE3";

        List<InsNRCol> insiCols = new ArrayList<>();
        List<InsNRFun> insiFuns = new ArrayList<>();
        List<InsNRDate> insiDates = new ArrayList<>();

        InsNRFun colFun = null;
        // The function is narrated only while the axis label is unmodified. The list still
        // receives the entry when it is null, so the function array always holds exactly one
        // element.
        if (!InsightColumnUtil.isAxisLabelModified(insightMeasure)) {
            colFun = new InsNRFun(measureFunction);
        }
        insiFuns.add(colFun);
        InsNRCol col = new InsNRCol(insightMeasure);

        insiCols.add(col);
        Pair<String, String> firsAndLastDate = null;

        // Without a range on the aggregate, firsAndLastDate stays null and the date list stays
        // empty.
        if (sumInsight.getAggregate().getRange() != null) {
            firsAndLastDate = new Pair<>(sumInsight.getAggregate().getRange().getFirst(), sumInsight.getAggregate().getRange().getSecond());
        }

        // Dates are narrated only when the range spans more than one value
        if (firsAndLastDate != null && !(firsAndLastDate.getFirst().equals(firsAndLastDate.getSecond()))) {
            // Both ends are built from the same overall configuration and the dimension's
            // function, so they are rendered alike. For a range ("A", "B") two dates are added in
            // that order; for ("A", "A") none are.
            InsNRDate firstDate = new InsNRDate(sumInsight.getInsightsOverallConfiguration(), sumInsight.getDimension().getFunction(), firsAndLastDate.getFirst());
            insiDates.add(firstDate);
            InsNRDate lastDate = new InsNRDate(sumInsight.getInsightsOverallConfiguration(), sumInsight.getDimension().getFunction(), firsAndLastDate.getSecond());
            insiDates.add(lastDate);
        }

        InsightNarrationHolder insNarrHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        // Each list becomes an array sized to its contents, so the case with no dates hands the
        // holder an empty date array rather than null.
        insNarrHolder.setInsightFuns(insiFuns.toArray(new InsNRFun[insiFuns.size()]));
        insNarrHolder.setInsightDates(insiDates.toArray(new InsNRDate[insiDates.size()]));
        insNarrHolder.setInsightCols(insiCols.toArray(new InsNRCol[insiCols.size()]));

        // The narrator builder wraps the holder; the resulting insight's "insightval" array
        // becomes the label.
        JSONArray insightArray = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insNarrHolder), sumInsight.getInsightGroup(), sumInsight.getInsightsOverallConfiguration())
                .getInsight().getJSONArray("insightval");

        return (new WidgetLabel(insightArray));
    }

    /**
     * Formats aggregate.getSum() according to the measure's format class. It returns currency
     * unit, prefix and postfix, where the prefix holds the formatted number. Currency unit and
     * postfix default to "NONE" whenever the format does not supply them.
     */
    private static WidgetData getInsightWidgetDataC1(DescriptiveID insightData) {
        SumInsight sumInsight = (SumInsight) insightData;
        Aggregate aggregate = sumInsight.getAggregate();
        InsightMeasure insightMeasure = sumInsight.getMeasure();
        Language language = sumInsight.getInsightsOverallConfiguration().getLanguage();
        String country = sumInsight.getInsightsOverallConfiguration().getCountryCode();
        Double value2 = aggregate.getSum();
        String currencyUnit = "NONE";
        String postfix = "NONE";
        String prefix = "NONE";
        // For currency, the unit is the currency representation and the prefix is the number
        // formatted with that currency format. A postfix is computed only when a rounding mode is
        // set.
        if ((insightMeasure.getFormat()) instanceof CurrencyFormat) {
            CurrencyFormat currencyFormat = (CurrencyFormat) insightMeasure.getFormat();
            currencyUnit = currencyFormat.getCurrencyRep();
            if (currencyFormat.getRoundingMode() != null) {
                postfix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), value2, language, country);
            }

            prefix = ValueFormatUtil.getCurrencyFormatNumber(value2, currencyFormat, language, country);
        } else if ((insightMeasure.getFormat()) instanceof NumberFormat) {
            NumberFormat numberFormat = (NumberFormat) insightMeasure.getFormat();
            prefix = ValueFormatUtil.getNumberFormatValue(value2, numberFormat, language, country);
            if (numberFormat.getRoundingMode() != null) {
                postfix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), value2, language, country);
            }
        } else if ((insightMeasure.getFormat()) instanceof PercentFormat) {
            PercentFormat percentFormat = (PercentFormat) insightMeasure.getFormat();
            prefix = ValueFormatUtil.getFormattedPercentVal(value2, percentFormat, language, country);
        } else {
            // Any other or missing format falls back to a freshly built NumberFormat with
            // UnitType.NONE, so a prefix is always produced.
            NumberFormat numberFormat = new NumberFormat(2, UnitType.NONE);
            prefix = ValueFormatUtil.getNumberFormatValue(value2, numberFormat, language, country);
        }

        return new WidgetData(currencyUnit, prefix, postfix);
    }

    /**
     * Case 2 shows the same formatted sum as case 1; only its label differs.
     */
    private static WidgetData getInsightWidgetDataC2(DescriptiveID insightData) {
        return getInsightWidgetDataC1(insightData);
    }

    /**
     * Case 3 also reuses the case 1 formatting, so the displayed number is the aggregate sum in
     * every case.
     */
    private static WidgetData getInsightWidgetDataC3(DescriptiveID insightData) {
        return getInsightWidgetDataC1(insightData);
    }

    /**
     * Title-cases the display column name with the language-specific linguistic API; a null or
     * empty name is returned untouched.
     */
    private static String getColumnName(InsightColumn column, Language language) {
        LinguisticAPI linApi = LinguisticAPIFactory.getInstance(language);
        String displayName = column.getDisplayColumnName();
        if (displayName != null && !displayName.isEmpty()) {
            displayName = linApi.toTitleCase(displayName);
        }
        return displayName;
    }

    private static String getColumnFunction(InsightMeasure insCol, Language language) {
        // Looks up the template wording for the measure's function in the given language and
        // capitalises its first letter. Null or empty wording is returned as is.
        String funcString = InsightNarrationTemplatesHandler.getFunctionNarration(insCol.getFunction(), language);

        if (funcString != null && !funcString.isEmpty()) {
            LinguisticAPI linApi = LinguisticAPIFactory.getInstance(language);
            funcString = linApi.capitalizeFirstLetter(funcString);
        }
        return funcString;
    }

    /**
     * Case 1 narration uses the "INSIGHT_WIDGET_NARRATION_CASE1" subcategory with one function
     * slot and one column slot. The function slot is null when the axis label was modified.
     */
    private static JSONArray getMeasureWidgetLabel(SumInsight sumInsight) throws NLPException {
        String insightCategory = "INSIGHT_SUM_CAT";
        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE1";
        InsightMeasure insightMeasure = sumInsight.getMeasure();

        InsNRFun function = null;
        if (!InsightColumnUtil.isAxisLabelModified(insightMeasure)) {
            function = new InsNRFun(insightMeasure.getFunction());
        }
        InsNRCol insightCol = new InsNRCol(insightMeasure);
        InsNRFun[] insightFuns = new InsNRFun[]{function};
        InsNRCol[] insightCols = new InsNRCol[]{insightCol};
        InsightNarrationHolder insNarrHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insNarrHolder.setInsightFuns(insightFuns);
        insNarrHolder.setInsightCols(insightCols);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insNarrHolder), sumInsight.getInsightGroup(), sumInsight.getInsightsOverallConfiguration())
                .getInsight().getJSONArray("insightval");
    }

    /**
     * Same function rule as case 1, but the column array carries the measure first and the
     * dimension second, under the "INSIGHT_WIDGET_NARRATION_CASE2" subcategory.
     */
    private static JSONArray getDimensionWidgetLabel(SumInsight sumInsight) throws NLPException {
        String insightCategory = "INSIGHT_SUM_CAT";
        String insightSubCategory = "INSIGHT_WIDGET_NARRATION_CASE2";
        InsightMeasure insightMeasure = sumInsight.getMeasure();
        InsightDimension insightDimension = sumInsight.getDimension();

        InsNRFun function = null;
        if (!InsightColumnUtil.isAxisLabelModified(insightMeasure)) {
            function = new InsNRFun(insightMeasure.getFunction());
        }
        InsNRCol insightCol = new InsNRCol(insightMeasure);
        InsNRCol insightDimensionCol = new InsNRCol(insightDimension);
        InsNRFun[] insightFuns = new InsNRFun[]{function};
        InsNRCol[] insightCols = new InsNRCol[]{insightCol, insightDimensionCol};
        InsightNarrationHolder insNarrHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insNarrHolder.setInsightFuns(insightFuns);
        insNarrHolder.setInsightCols(insightCols);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insNarrHolder), sumInsight.getInsightGroup(), sumInsight.getInsightsOverallConfiguration())
                .getInsight().getJSONArray("insightval");
    }

    @Override
    public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
        // Label and data are computed independently from the same insight and combined into a
        // single one-element array tagged "sum". An NLPException from narration propagates before
        // any widget is built.
        WidgetLabel widgetLabel = getInsightWidgetLabel(insightData);
        WidgetData widgetData = getInsightWidgetData(insightData);
        return new PrimaryWidgetVisualization[]{new PrimaryWidgetVisualization(new WidgetValue(widgetLabel, widgetData), "sum")};
    }

    @Override
    public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
        return null;
    }

    @Override
    public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) {
        return null;
    }

    @Override
    public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
