/*
 * Builds the diagnostic response for a top-contributors insight: a narrated title whose wording
 * follows the insight's intent, no subtitle, a four-column table, and a narration produced by
 * VisualizationEngine. The title and column headings come from narration templates picked by
 * category and subcategory strings and rendered through NarrationVizUtil with English, "en", "IN"
 * and the JVM default time zone. The table has one row per entry of the insight's dimension-wise
 * category change list, and each row holds four widgets in the same order as the columns: category
 * label, previous value, current value and a signed change. Row values are formatted by the target
 * measure's format (currency, number, percent, or a default number format) using the insight's own
 * language and country code.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.computationengine.ChangeFromPrevDate;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.insightdata.TopContributorsOfKeyInfInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.engine.VisualizationEngine;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.chart.table.TableVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.WidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method that takes a DiagnosticID casts it to TopContributorsOfKeyInfInsight, except
 * getSubTitle and getNarration, whose results don't use the cast, so any other DiagnosticID passed
 * to the title, table or row methods fails with ClassCastException.
 */
public class TopContributorsOfKeyInfInsightResponse extends DiagnosticResponse {
    @Override
    public JSONObject getTitle(DiagnosticID diagnosticID) throws NLPException {
        String insightCategory = "DIAGNOSTIC_TABLE_DETAILS";
        String insightSubCategory = null;
        List<InsNRCol> insNRColList = new ArrayList<>();
        TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight = (TopContributorsOfKeyInfInsight) diagnosticID;
        InsNRCol insNRCol = new InsNRCol(topContributorsOfKeyInfInsight.getTargetMeasure());
        insNRColList.add(insNRCol);
        // The enum is compared with ==, so a null intent doesn't throw; it selects the CASE2
        // wording along with every other intent that isn't INCREASE.
        if (topContributorsOfKeyInfInsight.getIntent() == DiagnosticEntities.Change.INCREASE){
            insightSubCategory = "DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS_CASE1";
        }
        else{
            insightSubCategory = "DIAGNOSTIC_TITLE_TOP_CONTRIBUTORS_CASE2";
        }
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
        insightNarrationHolder.setInsightCols(insNRColList.toArray(new InsNRCol[0]));
        // Unlike the column builders, the title returns the whole rendered insight JSON rather
        // than its "insightval" array, and it is rendered with DiagnosticIOConf instead of
        // DescriptiveIOConf.
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DiagnosticIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight();
    }

    @Override
    public JSONObject getSubTitle(DiagnosticID diagnosticID) {
        // This insight type produces no subtitle, so the response carries null here.
        return null;
    }

    @Override
    public JSONObject getPictorialVal(DiagnosticID diagnosticID) throws NLPException {
        TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight = (TopContributorsOfKeyInfInsight) diagnosticID;
        // A new table is built on each call, so the JSON reflects the insight's current change
        // list and formats.
        TableVisualization tableVisualization = getTable(topContributorsOfKeyInfInsight);
        return tableVisualization.toJSON();
    }

    @Override
    public JSONObject getNarration(DiagnosticID diagnosticID, InsightsTracer diagnosticInsightsTracer) throws NLPException {
        // The narration comes entirely from VisualizationEngine, built from the diagnostic ID and
        // the tracer; nothing in this class shapes it.
        VisualizationEngine visualizationEngine = new VisualizationEngine(diagnosticID,diagnosticInsightsTracer);
        TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight = (TopContributorsOfKeyInfInsight) diagnosticID;
        return visualizationEngine.getNarrationJSON();
    }
    /**
     * Rows and columns are built from the same insight, and each row lists its four widgets in the
     * same order as the four columns, so the cells line up.
     */
    public TableVisualization getTable(TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight) throws NLPException {
        return new TableVisualization(getRowDetails(topContributorsOfKeyInfInsight),getColumnDetails(topContributorsOfKeyInfInsight));
    }

    /**
     * The order added here sets the table layout: contributor heading, previous-period heading,
     * current-period heading, then change heading; getRow1 emits widgets in the same order, so
     * reordering one side without the other puts values under the wrong headings.
     */
    public ColumnDetails getColumnDetails(TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight) throws NLPException {
        Column column1 = getCOl1(topContributorsOfKeyInfInsight);
        Column column2 = getCOl2(topContributorsOfKeyInfInsight);
        Column column3 = getCOl3(topContributorsOfKeyInfInsight);
        Column column4 = getCOl4();
        List<Column> columnList = new ArrayList<>();
        columnList.add(column1);
        columnList.add(column2);
        columnList.add(column3);
        columnList.add(column4);
        return new ColumnDetails(columnList);
    }

    public RowDetails getRowDetails(TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight) throws NLPException {
        List<Row> rowList = new ArrayList<>();
        // One row per change entry, kept in list order; an empty list gives a RowDetails with no
        // rows.
        for(ChangeFromPrevDate changeFromPrevDate : topContributorsOfKeyInfInsight.getDimWiseCatChangeList()){
            // The percent change string is parsed as a double and passed through formatToPrecision
            // with 2 before reaching getRow1; a value that isn't numeric throws
            // NumberFormatException and stops the whole table. The other values are passed as raw
            // strings and parsed inside getRow1.
            RowAsWidget rowAsWidget=getRow1(changeFromPrevDate.getCatDimVal(),changeFromPrevDate.getCatVal(),changeFromPrevDate.getCurrentDateVal(),changeFromPrevDate.getPrevDateVal(), ValueFormatUtil.formatToPrecision(Double.parseDouble(changeFromPrevDate.getPctChange()),2),changeFromPrevDate.getAbsChange(),topContributorsOfKeyInfInsight);
            rowList.add(rowAsWidget);
        }
        return new RowDetails(rowList);
    }

    /**
     * Heading for the previous-period column. The narration holder is given only the date
     * narration, built from the date dimension's function and the insight's previous date, so the
     * heading text comes from the COL2 template plus that date.
     */
    public Column getCOl2(TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight) throws NLPException {
        String insightCategory = "INSIGHT_KEYINF_COL_CONTRIBUTORS";
        String insightSubCategory = "DIAGNOSTIC_TABLE_COL2";
        List<InsNRCol> insNRCols = new ArrayList<>();
        InsNRCol insNRCol3 = new InsNRCol(topContributorsOfKeyInfInsight.getTargetMeasure());
        insNRCols.add(insNRCol3);
        List<InsNRFun> insNRFun = new ArrayList<>();
        InsNRFun insNRFun1 = new InsNRFun(topContributorsOfKeyInfInsight.getTargetMeasure().getFunction());
        insNRFun.add(insNRFun1);
        List<InsNRDatePrep> insNRDatePrepList = new ArrayList<>();
        InsNRDatePrep insNRDatePrep = new InsNRDatePrep(topContributorsOfKeyInfInsight.getDateDimension().getFunction());
        insNRDatePrepList.add(insNRDatePrep);
        List<InsNRDate> insNRDateList = new ArrayList<>();
        InsNRDate insNRDate = new InsNRDate(topContributorsOfKeyInfInsight.getInsightsOverallConfiguration(),topContributorsOfKeyInfInsight.getDateDimension().getFunction(), topContributorsOfKeyInfInsight.getPrevDate());
        insNRDateList.add(insNRDate);
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
        insightNarrationHolder.setInsightDates((insNRDateList.toArray(insNRDateList.toArray(new InsNRDate[0]))));
        // Only the "insightval" array of the rendered insight is kept as the column content.
        JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight().getJSONArray("insightval");
        return new Column(insight);
    }

    /**
     * Same steps as getCOl2 except that the date narration uses the insight's current date, giving
     * the heading for the current-value column.
     */
    public Column getCOl3(TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight) throws NLPException {
        String insightCategory = "INSIGHT_KEYINF_COL_CONTRIBUTORS";
        String insightSubCategory = "DIAGNOSTIC_TABLE_COL3";
        List<InsNRCol> insNRCols = new ArrayList<>();
        InsNRCol insNRCol3 = new InsNRCol(topContributorsOfKeyInfInsight.getTargetMeasure());
        insNRCols.add(insNRCol3);
        List<InsNRFun> insNRFun = new ArrayList<>();
        InsNRFun insNRFun1 = new InsNRFun(topContributorsOfKeyInfInsight.getTargetMeasure().getFunction());
        insNRFun.add(insNRFun1);
        List<InsNRDatePrep> insNRDatePrepList = new ArrayList<>();
        InsNRDatePrep insNRDatePrep = new InsNRDatePrep(topContributorsOfKeyInfInsight.getDateDimension().getFunction());
        insNRDatePrepList.add(insNRDatePrep);
        List<InsNRDate> insNRDateList = new ArrayList<>();
        InsNRDate insNRDate = new InsNRDate(topContributorsOfKeyInfInsight.getInsightsOverallConfiguration(),topContributorsOfKeyInfInsight.getDateDimension().getFunction(), topContributorsOfKeyInfInsight.getCurrentDate());
        insNRDateList.add(insNRDate);
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
        insightNarrationHolder.setInsightDates((insNRDateList.toArray(insNRDateList.toArray(new InsNRDate[0]))));
        JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight().getJSONArray("insightval");
        return new Column(insight);
    }

    /**
     * The heading follows the sign of the first contributor's percent change: above zero picks
     * CASE1, zero or below picks CASE2.
     */
    public Column getCOl1(TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight) throws NLPException {
        String insightCategory = "INSIGHT_KEYINF_COL_CONTRIBUTORS";
        String insightSubCategory = null;
        // Only the first contributor decides the column heading
        for(ChangeFromPrevDate changeFromPrevDate : topContributorsOfKeyInfInsight.getDimWiseCatChangeList()){
            // With an empty change list the loop never runs and the subcategory is still null when
            // the holder is built; a non-numeric percent string throws NumberFormatException.
            if(Double.parseDouble(changeFromPrevDate.getPctChange()) > 0){
                insightSubCategory = "DIAGNOSTIC_TABLE_COL1_CASE1";
            }
            else {
                insightSubCategory = "DIAGNOSTIC_TABLE_COL1_CASE2";
            }
            break;
        }
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
        JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight().getJSONArray("insightval");
        return new Column(insight);
    }

    /**
     * The change column heading comes from a fixed template with no insight data, so this method
     * takes no argument.
     */
    public Column getCOl4() throws NLPException {
        String insightCategory = "INSIGHT_KEYINF_COL_CONTRIBUTORS";
        String insightSubCategory = "DIAGNOSTIC_TABLE_COL4";
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
        JSONArray insight = NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight().getJSONArray("insightval");
        return new Column(insight);
    }

    /**
     * Builds one table row from a contributor's raw string values: columnName is the dimension and
     * categoryName its value, shown together as the label, followed by previous value, current
     * value and the change text with a KPI direction.
     */
    public RowAsWidget getRow1(String columnName, String categoryName, String currentAbsValue, String prevAbsValue, Double percentage, String absDiffChange, TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight) {
        InsightMeasure insightMeasure = topContributorsOfKeyInfInsight.getTargetMeasure();
        Language language = topContributorsOfKeyInfInsight.getInsightsOverallConfiguration().getLanguage();
        String countryCode = topContributorsOfKeyInfInsight.getInsightsOverallConfiguration().getCountryCode();
        // "NONE" marks a missing prefix or suffix; it is passed to WidgetData unchanged and is
        // checked for when the change text is built.
        String prefix = "NONE";
        String currentAbsValueSuffix = "NONE";
        String prevAbsValueSuffix = "NONE";
        String absDiffChangeSuffix = "NONE";
        String absCol4Prefix;
        String perCol4Prefix;
        String absCol4CurrencyFormat="" ;
        String kpiDirection;
        // The percentage is turned into its magnitude and its sign moved into perCol4Prefix;
        // exactly zero goes to the negative branch. Example: -12.35 becomes 12.35 with prefix "-".
        if(percentage > 0){
            kpiDirection="POSITIVE";
            perCol4Prefix="+";
        }else{
            kpiDirection="NEGATIVE";
            percentage = percentage * -1;
            perCol4Prefix="-";
        }
        // The absolute change gets the same treatment, and since this block runs second, its sign
        // alone sets kpiDirection. Example: percentage 5.0 with absDiffChange "-200" ends with
        // kpiDirection "NEGATIVE", absCol4Prefix "-" and absDiffChange "200".
        if(Double.parseDouble(absDiffChange) > 0){
            kpiDirection="POSITIVE";
            absCol4Prefix="+";
        }else{
            kpiDirection="NEGATIVE";
            // Removing the leading minus lets the formatters below work on the magnitude; the sign
            // returns through absCol4Prefix.
            if(absDiffChange.startsWith("-")){
                absDiffChange = absDiffChange.substring(1);
            }
            absCol4Prefix="-";
        }
        //formatting code starts here if its currency format
        if (insightMeasure.getFormat() instanceof CurrencyFormat) {
            CurrencyFormat currencyFormat = (CurrencyFormat) insightMeasure.getFormat();
            // The currency symbol becomes the prefix of the previous and current value widgets and
            // is placed after the sign in the change text.
            prefix = currencyFormat.getCurrencyRep();
            // Unit suffixes are computed only when a rounding mode is set; otherwise they stay
            // "NONE" and are left out of the change text.
            if (currencyFormat.getRoundingMode() != null) {
                currentAbsValueSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(currentAbsValue), language, countryCode);
                prevAbsValueSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(prevAbsValue), language, countryCode);
                absDiffChangeSuffix =  ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(absDiffChange), language, countryCode);
            }
            // Formatting replaces the raw strings, so it has to come after the suffix calls above,
            // which still parse these strings as numbers.
            currentAbsValue = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(currentAbsValue), currencyFormat, language, countryCode);
            prevAbsValue = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(prevAbsValue), currencyFormat, language, countryCode);
            absDiffChange = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(absDiffChange), currencyFormat, language, countryCode);
        }
        //formatting code ends here if its currency format
        //formatting code starts here if its Number format
        else if(insightMeasure.getFormat() instanceof  NumberFormat){
            // Number formats use the same unit-suffix helper as currency but set no symbol, so
            // prefix stays "NONE".
            NumberFormat numberFormat = (NumberFormat) insightMeasure.getFormat();
            if (numberFormat.getRoundingMode() != null) {
                currentAbsValueSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(currentAbsValue), language, countryCode);
                prevAbsValueSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(prevAbsValue), language, countryCode);
                absDiffChangeSuffix =  ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(absDiffChange), language, countryCode);
            }
            currentAbsValue = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(currentAbsValue),numberFormat,language, countryCode);
            prevAbsValue = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(prevAbsValue),numberFormat,language, countryCode);
            absDiffChange = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(absDiffChange),numberFormat,language, countryCode);
        }
        //formatting code starts here if its PERCENT format
        else if(insightMeasure.getFormat() instanceof PercentFormat){
            // Percent values get no prefix and no unit suffix; only the value text is formatted.
            PercentFormat format = (PercentFormat) insightMeasure.getFormat();
            currentAbsValue = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(currentAbsValue),format,language, countryCode);
            prevAbsValue = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(prevAbsValue),format,language, countryCode);
            absDiffChange = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(absDiffChange),format,language, countryCode);
        }
        //formatting code ends here if its PERCENT format
        //formatting code starts here if insight target measure is not defined ,it is measure type not avialable.
        else {
            // When the measure's format is none of the three handled types, a default NumberFormat
            // built from 2 and UnitType.THOUSANDS_MILLIONS_BILLIONS is used, and values then go
            // through the same steps as the number branch.
            NumberFormat numberFormat = new NumberFormat(2, UnitType.THOUSANDS_MILLIONS_BILLIONS);
            if (numberFormat.getRoundingMode() != null) {
                currentAbsValueSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(currentAbsValue), language, countryCode);
                prevAbsValueSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(prevAbsValue), language, countryCode);
                absDiffChangeSuffix =  ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(absDiffChange), language, countryCode);
            }
            currentAbsValue = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(currentAbsValue),numberFormat,language, countryCode);
            prevAbsValue = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(prevAbsValue),numberFormat,language, countryCode);
            absDiffChange = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(absDiffChange),numberFormat,language, countryCode);
        }
        //formatting code ends here if insight target measure is not defined ,it is measure type not avialable.
        if(Objects.equals(prefix,"NONE")){
            absCol4CurrencyFormat="";
        }else{
            absCol4CurrencyFormat=prefix;
        }
        // The label reads, for example, "West (Region) " for categoryName West and columnName
        // Region, with a trailing space; its data fields are all "NONE".
        WidgetValue widgetValue = new WidgetValue(new WidgetLabel(categoryName+" (" + columnName+") "),new WidgetData("NONE","NONE","NONE"));
        // Example: absCol4Prefix "-", symbol "$", formatted change "1.2", suffix "K", and
        // percentage 12.35 with "-" give "-$1.2K (-12.35%)". The percentage is printed with
        // String.valueOf, so it skips the locale formatting used for the other values.
        String absChangeWidgetVal = absCol4Prefix+absCol4CurrencyFormat+absDiffChange+(Objects.equals(absDiffChangeSuffix,"NONE") ? "" : absDiffChangeSuffix) + " ("+perCol4Prefix+String.valueOf(percentage) + "%)";
        PrimaryWidgetVisualization primaryWidgetVisualization = new PrimaryWidgetVisualization(widgetValue);
        // Previous value comes before current value, matching the column order from
        // getColumnDetails; both share the prefix and each has its own suffix.
        PrimaryWidgetVisualization primaryWidgetVisualization1 = new PrimaryWidgetVisualization(new WidgetValue(null,new WidgetData(prefix,prevAbsValue,prevAbsValueSuffix)));
        PrimaryWidgetVisualization primaryWidgetVisualization2 = new PrimaryWidgetVisualization(new WidgetValue(null,new WidgetData(prefix,currentAbsValue,currentAbsValueSuffix)));
        // The change widget carries the whole prebuilt text with "NONE" prefix and suffix, and its
        // KPI gets the direction set by the absolute-change sign.
        PrimaryKPIWidgetVisualization primaryKPIWidgetVisualization = new PrimaryKPIWidgetVisualization(new WidgetValue(null,new WidgetData("NONE",absChangeWidgetVal,"NONE")),new KPI(kpiDirection,true));
        List<WidgetVisualization> widgetVisualizationList = new ArrayList<>();
        widgetVisualizationList.add(primaryWidgetVisualization);
        widgetVisualizationList.add(primaryWidgetVisualization1);
        widgetVisualizationList.add(primaryWidgetVisualization2);
        widgetVisualizationList.add(primaryKPIWidgetVisualization);
        return new RowAsWidget(widgetVisualizationList);
    }
}
