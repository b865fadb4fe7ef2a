/*
 * Builds the JSON response for a diagnostic that compares counts between a previous date and a
 * target date. It produces a narrated title, a four-column table and a narration that is handed
 * off to the visualization engine. On the table path, getPictorialVal calls getTable, which
 * combines getRowDetails and getColumnDetails. Column headers come from narration templates
 * resolved through NarrationVizUtil, while the two rows are widget lists formatted here from the
 * insight's counts. Every method casts its DiagnosticID to ChangeInCountOverPreviousDateInsight,
 * so only that insight type may be routed here, and each narration call builds a fresh English
 * "en"/"IN" configuration in the JVM default time zone.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.insightdata.ChangeInCountOverPreviousDateInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.engine.VisualizationEngine;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.chart.table.TableVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.WidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can render any number of insights and calls can come in any
 * order.
 */
public class ChangeInCountOverPreviousDateResponse extends DiagnosticResponse {

    /**
     * Builds the title by picking a template subcategory from the insight's intent and filling its
     * single text slot with the key value.
     */
    @Override
    public JSONObject getTitle(DiagnosticID diagnosticID) throws NLPException {
        String insightCategory = "DIAGNOSTIC_TABLE_DETAILS";
        String insightSubCategory = null;

        ChangeInCountOverPreviousDateInsight changeInCountOverPreviousDateInsight = (ChangeInCountOverPreviousDateInsight) diagnosticID;
        // Only INCREASE selects CASE1; any other intent, including null, falls through to CASE2.
        if (changeInCountOverPreviousDateInsight.getIntent() == DiagnosticEntities.Change.INCREASE) {
            insightSubCategory = "DIAGNOSTIC_TITLE_COUNT_CASE1";
        }
        else {
            insightSubCategory = "DIAGNOSTIC_TITLE_COUNT_CASE2";
        }

        // Text
        List<InsNRTxt> insNRTxtList = new ArrayList<InsNRTxt>();

        // KEYIF value
        InsNRSingleTxt insNRTxt = new InsNRSingleTxt(changeInCountOverPreviousDateInsight.getKeyInfValue(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
        insNRTxtList.add(insNRTxt);

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        // The list holds just the key value, so the holder receives a one-element text array.
        insightNarrationHolder.setInsightTextVals(insNRTxtList.toArray(insNRTxtList.toArray(new InsNRTxt[0])));

        // Returns the whole resolved insight object, whereas the column builders below keep only
        // its "insightval" array.
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight();
    }

    /**
     * No subtitle is produced for this diagnostic; the null return reaches callers unchanged, so
     * they must handle it.
     */
    @Override
    public JSONObject getSubTitle(DiagnosticID diagnosticID) {
        return null;
    }

    /**
     * The table is the pictorial value; its JSON form comes from TableVisualization.
     */
    @Override
    public JSONObject getPictorialVal(DiagnosticID diagnosticID) throws NLPException {
        ChangeInCountOverPreviousDateInsight changeInCountOverPreviousDateInsight = (ChangeInCountOverPreviousDateInsight) diagnosticID;
        TableVisualization tableVisualization = getTable(changeInCountOverPreviousDateInsight);

        return tableVisualization.toJSON();
    }

    /**
     * Narration is not assembled here: the engine receives the raw DiagnosticID and the tracer and
     * builds the JSON itself.
     */
    @Override
    public JSONObject getNarration(DiagnosticID diagnosticID, InsightsTracer diagnosticInsightsTracer) throws NLPException {
        VisualizationEngine visualizationEngine = new VisualizationEngine(diagnosticID, diagnosticInsightsTracer);
        return visualizationEngine.getNarrationJSON();
    }

    /**
     * Each row built below holds four widgets in the same order as the four columns: label,
     * previous count, target count, difference.
     */
    public TableVisualization getTable(ChangeInCountOverPreviousDateInsight changeInCountOverPreviousDateInsight) throws NLPException {
        return new TableVisualization(getRowDetails(changeInCountOverPreviousDateInsight), getColumnDetails(changeInCountOverPreviousDateInsight));
    }

    /**
     * Columns 2 and 3 share the target date dimension and differ only in the date passed: previous
     * date first, then target date.
     */
    public ColumnDetails getColumnDetails(ChangeInCountOverPreviousDateInsight changeInCountOverPreviousDateInsight) throws NLPException {
        Column column1 = getCOl1(changeInCountOverPreviousDateInsight.getKeyInfDimension());
        Column column2 = getCOl2(changeInCountOverPreviousDateInsight.getTargetDateDimension(), changeInCountOverPreviousDateInsight.getPrevDate(), changeInCountOverPreviousDateInsight);
        Column column3 = getCOl3(changeInCountOverPreviousDateInsight.getTargetDateDimension(), changeInCountOverPreviousDateInsight.getTargetDate(), changeInCountOverPreviousDateInsight);
        Column column4 = getCOl4();


        List<Column> columnList = new ArrayList<>();
        columnList.add(column1);
        columnList.add(column2);
        columnList.add(column3);
        columnList.add(column4);

        return new ColumnDetails(columnList);
    }

    /**
     * Both getRow methods always construct a RowAsWidget, so these casts succeed. Row 1 is the
     * overall total and row 2 the key value.
     */
    public RowDetails getRowDetails(ChangeInCountOverPreviousDateInsight changeInCountOverPreviousDateInsight) throws NLPException {
        RowAsWidget row1 = (RowAsWidget) getRow1(changeInCountOverPreviousDateInsight);
        RowAsWidget row2 = (RowAsWidget) getRow2(changeInCountOverPreviousDateInsight);

        List<Row> rowList = new ArrayList<>();
        rowList.add(row1);
        rowList.add(row2);

        return new RowDetails(rowList);
    }

    /**
     * The header narrates the key dimension through a single column slot, and only the
     * "insightval" array of the resolved narration is kept.
     */
    public Column getCOl1(InsightColumn insightColumn) throws NLPException {

        String insightCategory = "INSIGHT_KEYIF_COUNT_CHANGE";
        String insightSubCategory = "DIAGNOSTIC_TABLE_COL1";

        // INSNR_COLUMN
        List<InsNRCol> insNRCols = new ArrayList<>();

        InsNRCol insNRCol3 = new InsNRCol(insightColumn);
        insNRCols.add(insNRCol3);

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[0]));

        JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight().getJSONArray("insightval");
        return new Column(insight);
    }

    /**
     * Narrates one date header by pairing the column's function with the date string in a date
     * slot.
     */
    public Column getCOl2(InsightColumn insightColumn, String date, InsightData insightData) throws NLPException {

        String insightCategory = "INSIGHT_KEYIF_COUNT_CHANGE";
        String insightSubCategory = "DIAGNOSTIC_TABLE_COL2";


        InsNRDatePrep insNRDatePrep = new InsNRDatePrep(insightColumn.getFunction());
        InsNRDatePrep[] insNRDatePreps = { insNRDatePrep };

        // INSNR_DATE
        List<InsNRDate> insNRDates = new ArrayList<>();

        // The insight's overall configuration is cast to DiagnosticIOConf, so any other
        // configuration type throws ClassCastException here.
        InsNRDate insNRDate1 = new InsNRDate((DiagnosticIOConf) insightData.getInsightsOverallConfiguration(), insightColumn.getFunction(), date);
        insNRDates.add(insNRDate1);

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[0]));

        JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight().getJSONArray("insightval");
        return new Column(insight);
    }

    /**
     * Uses the same template and subcategory as column 2; only the date argument differs, and
     * getColumnDetails supplies the target date.
     */
    public Column getCOl3(InsightColumn insightColumn, String date, InsightData insightData) throws NLPException {
        return getCOl2(insightColumn, date, insightData);
    }

    /**
     * The header has no slots, so its text comes entirely from the COL4 template.
     */
    public Column getCOl4() throws NLPException {
        String insightCategory = "INSIGHT_KEYIF_COUNT_CHANGE";
        String insightSubCategory = "DIAGNOSTIC_TABLE_COL4";

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);

        JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight().getJSONArray("insightval");

        return new Column(insight);
    }


    /**
     * Splits the overall change into a sign prefix and a magnitude. For example, "-12.0" gives
     * difference 12.0, prefix "-" and direction NEGATIVE, shown as "12". A zero change keeps
     * prefix "NONE" and a null direction.
     */
    public Row getRow1(ChangeInCountOverPreviousDateInsight changeInCountOverPreviousDateInsight)  {

        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null, and the exception propagates out of the row builder.
        Double difference = Double.parseDouble(changeInCountOverPreviousDateInsight.getOverallChangeInCount());

        String prefix = "NONE";
        String kpiDirection = null;
        if (difference < 0) {
            difference = difference * -1;
            prefix = "-";
            kpiDirection = "NEGATIVE";
        }
        else if (difference > 0) {
            prefix = "+";
            kpiDirection = "POSITIVE";
        }

        String differenceString = String.valueOf(difference);
        // Drops a trailing ".0" so whole numbers print as integers: 12.0 becomes "12", while 12.5
        // stays "12.5". Values of 10^7 or more print in exponent form, such as "1.0E7", and are
        // left as they are.
        if (differenceString.endsWith(".0")) {
            differenceString = differenceString.substring(0, differenceString.length() - 2);
        }

        // Applies the same trimming to the counts; if a getter returns an integer type, its text
        // never ends in ".0" and the check does nothing.
        String prevCount = String.valueOf(changeInCountOverPreviousDateInsight.getActualOverallCountPrev());
        if (prevCount.endsWith(".0")) {
            prevCount = prevCount.substring(0, prevCount.length() - 2);
        }

        String actualCount = String.valueOf(changeInCountOverPreviousDateInsight.getActualOverallCountTarget());
        if (actualCount.endsWith(".0")) {
            actualCount = actualCount.substring(0, actualCount.length() - 2);
        }

        // ALL
        PrimaryWidgetVisualization primaryWidgetVisualization1 = new PrimaryWidgetVisualization(new WidgetValue(new WidgetLabel("All"), new WidgetData("NONE", "NONE", "NONE")));

        // Prev Count
        PrimaryWidgetVisualization primaryWidgetVisualization2 = new PrimaryWidgetVisualization(new WidgetValue(new WidgetLabel(prevCount), new WidgetData("NONE", "NONE", "NONE")));

        // Actual Count
        PrimaryWidgetVisualization primaryWidgetVisualization3 = new PrimaryWidgetVisualization(new WidgetValue(new WidgetLabel(actualCount), new WidgetData("NONE", "NONE", "NONE")));

        // Count Difference
        WidgetVisualization primaryWidgetVisualization4;
        // Only a nonzero change gets a KPI widget carrying the direction; a zero change shows
        // prefix "NONE" with "0" in a plain widget.
        if (kpiDirection != null) {
            // The label is null so that the widget shows only the prefixed difference.
            primaryWidgetVisualization4 = new PrimaryKPIWidgetVisualization(new WidgetValue(new WidgetLabel((String)null), new WidgetData(prefix, differenceString, "NONE")), new KPI(kpiDirection, true));
        }
        else {
            primaryWidgetVisualization4 = new PrimaryWidgetVisualization(new WidgetValue(new WidgetLabel((String)null), new WidgetData(prefix, differenceString, "NONE")));
        }

        // Adding in this order keeps each widget under its matching column.
        List<WidgetVisualization> widgetVisualizationList = new ArrayList<>();
        widgetVisualizationList.add(primaryWidgetVisualization1);
        widgetVisualizationList.add(primaryWidgetVisualization2);
        widgetVisualizationList.add(primaryWidgetVisualization3);
        widgetVisualizationList.add(primaryWidgetVisualization4);

        return new RowAsWidget(widgetVisualizationList);
    }

    /**
     * Formats the key value's row like row 1, except that zero counts as positive. A change of "0"
     * therefore gets prefix "+" and direction POSITIVE, so the difference widget is always a KPI
     * widget. For example, "-3.0" becomes "-", "3", NEGATIVE.
     */
    public Row getRow2(ChangeInCountOverPreviousDateInsight changeInCountOverPreviousDateInsight) {

        Double difference = Double.parseDouble(changeInCountOverPreviousDateInsight.getChangeInCountOfKeyInf());
        String prefix, kpiDirection;
        if (difference < 0) {
            difference = difference * -1;
            prefix = "-";
            kpiDirection = "NEGATIVE";
        }
        else {
            prefix = "+";
            kpiDirection = "POSITIVE";
        }

        String differenceString = String.valueOf(difference);
        if (differenceString.endsWith(".0")) {
            differenceString = differenceString.substring(0, differenceString.length() - 2);
        }

        String prevCountString = String.valueOf(changeInCountOverPreviousDateInsight.getActualKeyInfCountPrev());
        if (prevCountString.endsWith(".0")) {
            prevCountString = prevCountString.substring(0, prevCountString.length() - 2);
        }

        String actualCountString = String.valueOf(changeInCountOverPreviousDateInsight.getActualKeyInfCountTarget());
        if (actualCountString.endsWith(".0")) {
            actualCountString = actualCountString.substring(0, actualCountString.length() - 2);
        }

        // KEYIF Value
        PrimaryWidgetVisualization primaryWidgetVisualization1 = new PrimaryWidgetVisualization(new WidgetValue(new WidgetLabel(changeInCountOverPreviousDateInsight.getKeyInfValue()), new WidgetData("NONE", "NONE", "NONE")));

        // Prev Count
        PrimaryWidgetVisualization primaryWidgetVisualization2 = new PrimaryWidgetVisualization(new WidgetValue(new WidgetLabel(prevCountString), new WidgetData("NONE", "NONE", "NONE")));

        // Actual Count
        PrimaryWidgetVisualization primaryWidgetVisualization3 = new PrimaryWidgetVisualization(new WidgetValue(new WidgetLabel(actualCountString), new WidgetData("NONE", "NONE", "NONE")));

        // Count Difference
        PrimaryKPIWidgetVisualization primaryWidgetVisualization4 = new PrimaryKPIWidgetVisualization(new WidgetValue(new WidgetLabel((String)null), new WidgetData(prefix, differenceString, "NONE")), new KPI(kpiDirection, true));

        // Adding in this order keeps each widget under its matching column: key value, previous
        // count, target count, difference.
        List<WidgetVisualization> widgetVisualizationList = new ArrayList<>();
        widgetVisualizationList.add(primaryWidgetVisualization1);
        widgetVisualizationList.add(primaryWidgetVisualization2);
        widgetVisualizationList.add(primaryWidgetVisualization3);
        widgetVisualizationList.add(primaryWidgetVisualization4);

        return new RowAsWidget(widgetVisualizationList);
    }
}
