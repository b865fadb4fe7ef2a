/*
 * Builds the JSON payloads for diagnostic insight tables: a key-driver table with narrated column
 * headers, driver rows and a title, and a missing-key-driver row list. getKeyDrivers and
 * getMissingKeyDrivers walk an array of DiagnosticID objects and pick out the insight subtypes
 * they handle by instanceof. From those they fill parallel lists of driver, average-change and
 * impact entries, which are wrapped into row-detail objects and serialized with toJSON. Header and
 * title text come from narration templates: a holder is filled with text, number, column and
 * function values, then rendered through NarrationVizUtil.getInsight with a fixed English, en/IN
 * configuration in the JVM's default time zone. getKeyDrivers sorts its input with
 * ImpPctComparator first, so row order and the values taken from the first or last insight depend
 * on that sort.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericInt;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.insightdata.KeyIFChangeOverPreviousDateInsight;
import com.zoho.nlp.insights.insightdata.KeyInfCausalValueInsight;
import com.zoho.nlp.insights.insightdata.ZeroCountFilterInsight;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.engine.VisualizationEngine;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances hold no fields, so no state carries between calls; the nested comparator is an inner
 * class and so needs an enclosing instance, which getKeyDrivers supplies.
 */
public class PercentChangeRecentPeriodResponse
{
    public JSONObject getTitle()
    {
        return null;
    }
    public JSONObject getPictorialVal(DiagnosticID diagnosticID) {

        return null;
    }
    /**
     * Builds rowDetails from zero-count filter insights; other insight types are skipped without
     * error. For each one it adds a driver, a causal change carrying the narrated target date, and
     * the narration's insightval array, so index i in all three lists refers to the same insight.
     * An empty input yields rowDetails built from three empty lists.
     */
    public JSONObject getMissingKeyDrivers(DiagnosticID[] diagnosticIDS) throws NLPException {
        JSONObject finalJson=new JSONObject();
        ArrayList<PotentialDrivers> potentialDriversArrayList =new ArrayList<PotentialDrivers>();
        ArrayList<CausalChange> causalChangeList =new ArrayList<CausalChange>();
        ArrayList<JSONArray> narrationInsightDatas =new ArrayList<>();
        // Converting to a list and back copies the array without reordering, so rows keep the
        // caller's order.
        List<DiagnosticID> diagnosticIDList = Arrays.asList(diagnosticIDS);
        diagnosticIDS = diagnosticIDList.toArray(new DiagnosticID[0]);
        for(DiagnosticID diagnosticID : diagnosticIDS)
        {
            if(diagnosticID instanceof ZeroCountFilterInsight)
            {
                ZeroCountFilterInsight dataInsight = (ZeroCountFilterInsight) diagnosticID;
                PotentialDrivers poe = new PotentialDrivers(dataInsight.getKeyInfValue(),dataInsight.getKeyInfDimension().getDisplayColumnName(),
                        dataInsight.getKeyInfDimension().getTableName(),String.valueOf(dataInsight.getKeyInfDimension().getTableID()),
                        dataInsight.getCausalEffectValue(),String.valueOf(dataInsight.getKeyInfDimension().getColumnID()),
                        dataInsight.getKeyInfDimension().getFunction());
                potentialDriversArrayList.add(poe);
                // The target date is first converted by MSDateConversion using the date
                // dimension's function, then narrated with that same function and the insight's
                // language, fiscal year, week configuration and time zone.
                String dateVal = DateNarrationUtil.getDateNarration(InsightDateUtil.MSDateConversion((DiagnosticIOConf)dataInsight.getInsightsOverallConfiguration(), dataInsight.getTargetDate(),dataInsight.getTargetDateDimension().getFunction()),
                        dataInsight.getTargetDateDimension().getFunction(), dataInsight.getInsightsOverallConfiguration().getLanguage(), dataInsight.getInsightsOverallConfiguration().getFiscalYear(), dataInsight.getInsightsOverallConfiguration().getWeekConfiguration(),null,dataInsight.getInsightsOverallConfiguration().getTimeZone());
                CausalChange causalChange = new CausalChange(null,dataInsight.getChangeType(),dataInsight.getTargetDateDimension(),dateVal);
                causalChangeList.add(causalChange);

                // A full visualization narration is built for each insight, but only its
                // insightval array is kept.
                JSONArray NarrationJsonArray = getNarration(diagnosticID).getJSONArray("insightval");
                narrationInsightDatas.add(NarrationJsonArray);
            }
        }
        MissingKeyDriverRowDetails missingKeyDriverRowDetails = new MissingKeyDriverRowDetails(potentialDriversArrayList,causalChangeList,narrationInsightDatas);
        finalJson.put("rowDetails",missingKeyDriverRowDetails.toJSON());
        return finalJson;
    }

    /**
     * Creates a new VisualizationEngine for the single insight on every call; nothing is cached,
     * so repeated calls redo the work.
     */
    public JSONObject getNarration(DiagnosticID diagnosticID) throws NLPException {
        VisualizationEngine visualizationEngine = new VisualizationEngine(diagnosticID);
        return visualizationEngine.getNarrationJSON();
    }
    /**
     * Builds columnDetails with three narrated headers, rowDetails with one row per causal-value
     * or change-over-previous-date insight, and a title; zero-count filter insights only supply
     * the measure. isPositive and insightColumn are overwritten by each handled insight, so the
     * last one after sorting decides the header wording and measure, while overallDiff comes from
     * the first change insight, which after sorting has the largest absolute impact.
     */
    public JSONObject getKeyDrivers(DiagnosticID[] diagnosticIDS) throws NLPException {
        JSONObject keyDriversJson=new JSONObject();
        JSONObject finalJson=new JSONObject();
        ArrayList<PotentialDrivers> potentialDriversArrayList =new ArrayList<PotentialDrivers>();
        ArrayList<AverageIncDec> averageIncDecArrayList =new ArrayList<AverageIncDec>();
        ArrayList<ImpactPercentage> impactPercentageArrayList=new ArrayList<ImpactPercentage>();
        boolean isPositive = false;
        InsightColumn insightColumn = null;
        // Empty means not yet set; with no change insight it stays empty, and the third header is
        // narrated with an empty value.
        String overallDiff="";
        List<DiagnosticID> diagnosticIDList = Arrays.asList(diagnosticIDS);
        // Arrays.asList is a fixed-size view backed by the passed array, so this sort also
        // reorders the caller's array.
        diagnosticIDList.sort(new ImpPctComparator());
        diagnosticIDS = diagnosticIDList.toArray(new DiagnosticID[0]);
        for(DiagnosticID diagnosticID : diagnosticIDS)
        {
            if(diagnosticID instanceof KeyInfCausalValueInsight)
            {
                KeyInfCausalValueInsight dataInsight = (KeyInfCausalValueInsight) diagnosticID;
                PotentialDrivers poe = new PotentialDrivers(dataInsight.getKeyInfluencer().getKeyInfluencerData().getKeyInfluencerDataString(),
                        dataInsight.getKeyInfluencer().getKeyInfluencerColumn().getDisplayColumnName(),
                        dataInsight.getKeyInfluencer().getKeyInfluencerColumn().getTableName(),
                        String.valueOf(dataInsight.getKeyInfluencer().getKeyInfluencerColumn().getTableID()),
                        dataInsight.getCausalValue(),
                        String.valueOf(dataInsight.getKeyInfluencer().getKeyInfluencerColumn().getColumnID()),
                        dataInsight.getKeyInfluencer().getKeyInfluencerColumn().getFunction());
                potentialDriversArrayList.add(poe);
                // A causal-value driver has no period figures, so its average and impact cells show
                // "-" and the three lists stay aligned row by row.
                averageIncDecArrayList.add(new AverageIncDec(null, "-", Double.NaN));
                impactPercentageArrayList.add(new ImpactPercentage("-"));
                // A zero causal value counts as a decrease.
                if(dataInsight.getCausalValue() > 0)
                    isPositive = true;
                else
                    isPositive = false;
                insightColumn = dataInsight.getKeyInfluencer().getTargetInsightMeasure();
            }
            if(diagnosticID instanceof KeyIFChangeOverPreviousDateInsight)
            {
                KeyIFChangeOverPreviousDateInsight dataInsight = (KeyIFChangeOverPreviousDateInsight) diagnosticID;
                // Change in this driver's contribution, e.g. 120 on the target date and 80 before
                // gives 40, while a drop to 50 gives -30. Non-numeric strings make parseDouble
                // throw NumberFormatException.
                Double diff = Double.parseDouble(dataInsight.getContForTargetDate()) - Double.parseDouble(dataInsight.getContForPrevDate());
                PotentialDrivers poe = new PotentialDrivers(dataInsight.getKeyInfValue(),
                        dataInsight.getKeyInfDimension().getDisplayColumnName(),dataInsight.getKeyInfDimension().getDBTableName(),
                        String.valueOf(dataInsight.getKeyInfDimension().getTableID()),
                        dataInsight.getCausalVal(),String.valueOf(dataInsight.getKeyInfDimension().getColumnID()),
                        dataInsight.getKeyInfDimension().getFunction());
                potentialDriversArrayList.add(poe);
                // The sign of the overall change, not of this driver's diff, sets the direction;
                // zero counts as a decrease.
                if(Double.parseDouble(dataInsight.getOverallChange()) > 0 )
                    isPositive = true;
                else
                    isPositive = false;

                insightColumn  = dataInsight.getMeasure();

                // Only the first change insight sets the overall difference, formatted from its
                // absolute value, so the header states a magnitude and the increase or decrease
                // word carries the sign.
                if(overallDiff.isEmpty())
                    overallDiff = getFormattedVal((InsightMeasure) insightColumn, Math.abs(Double.parseDouble(dataInsight.getOverallChange())), diagnosticID.getInsightsOverallConfiguration().getLanguage(), diagnosticID.getInsightsOverallConfiguration().getCountryCode());
                // getFormattedVal drops the sign, so -30 shows as 30; the percent figure comes
                // from PictorialVizUtil.chgInPct with the previous contribution first and the
                // target second.
                AverageIncDec averageIncDec = new AverageIncDec(null, getFormattedVal((InsightMeasure) insightColumn, diff, diagnosticID.getInsightsOverallConfiguration().getLanguage(), diagnosticID.getInsightsOverallConfiguration().getCountryCode()), PictorialVizUtil.chgInPct(Double.valueOf(dataInsight.getContForPrevDate()),
                        Double.valueOf(dataInsight.getContForTargetDate())));
                averageIncDecArrayList.add(averageIncDec);
                // The impact percentage string is parsed, formatted to precision 2 and turned back
                // into text.
                ImpactPercentage impactPertypage = new ImpactPercentage(String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(dataInsight.getImpactPercentage()),2)));
                impactPercentageArrayList.add(impactPertypage);
            }
            // Adds no row; it only supplies the measure, so a table headed by that measure can
            // still be built with no driver rows.
            if(diagnosticID instanceof ZeroCountFilterInsight)
            {
                ZeroCountFilterInsight dataInsight = (ZeroCountFilterInsight) diagnosticID;
                insightColumn = dataInsight.getMeasure();
            }
        }
        // With no handled insight there is no measure to head the table, so the result stays empty.
        if(insightColumn == null)
            return finalJson;
        // The three lists are index-aligned: entry i of each describes the same driver.
        WhatRowDetails whatPotentialDrivers = new WhatRowDetails(potentialDriversArrayList,averageIncDecArrayList,impactPercentageArrayList);


        // Only each narration's insightval array is kept as the header content.
        Column clnPoe = new Column("Potential Drivers",null,getCOl1().getJSONArray("insightval"));
        Column clnAid = new Column("Avg Inc Dec",null,getCOl2(insightColumn, isPositive).getJSONArray("insightval"));
        Column clnImp = new Column("Impact percentage",null,getCOl3(overallDiff, isPositive).getJSONArray("insightval"));

        ArrayList<Column> columnArrayList=new ArrayList<>();
        columnArrayList.add(clnPoe);
        columnArrayList.add(clnAid);
        columnArrayList.add(clnImp);
        ColumnDetails cln = new ColumnDetails(columnArrayList);

        finalJson.put("columnDetails",cln.toJSON());
        finalJson.put("rowDetails",whatPotentialDrivers.toJSON());
        // The title wording depends on how many driver rows were built; see getTitleForTable.
        finalJson.put("title", getTitleForTable(potentialDriversArrayList.size(), insightColumn));

        return finalJson;
    }

    /**
     * Narrates the first header from a fixed template with no inserted values.
     */
    public JSONObject getCOl1() throws NLPException {
        String insightCategory = "DIAGNOSTIC_TABLE_DETAILS";
        String insightSubCategory = "DIAGNOSTIC_TABLE_COL1";
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight();
    }

    /**
     * Narrates the average-change header from the direction word as key text and the measure's
     * display name as a highlight. The measure's function is added only while its axis label is
     * unmodified; otherwise the function array still has one slot, holding null.
     */
    public JSONObject getCOl2(InsightColumn insightColumn, boolean isPositive) throws NLPException {
        String insightCategory = "DIAGNOSTIC_TABLE_DETAILS";
        String insightSubCategory = "DIAGNOSTIC_TABLE_COL2_CASE1";
        String kpiText;
        if(isPositive)
            kpiText = "increase";
        else
            kpiText = "decrease";

        InsNRSingleTxt insNRSingleTxt1 = new InsNRSingleTxt(kpiText,InsightNarrationType.KEY_TEXT_VALUE);
        InsNRSingleTxt insNRSingleTxt2 = new InsNRSingleTxt(insightColumn.getDisplayColumnName(),InsightNarrationType.LABEL_HIGHLIGHT);
        InsNRSingleTxt insNRSingleTxts[] = {insNRSingleTxt1, insNRSingleTxt2};

        InsNRFun insNRFun1 = null;
        if(!InsightColumnUtil.isAxisLabelModified(insightColumn))
            insNRFun1 = new InsNRFun(insightColumn.getFunction());

        InsNRFun[] insNRFuns = {insNRFun1};

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
        insightNarrationHolder.setInsightTextVals(insNRSingleTxts);
        insightNarrationHolder.setInsightFuns(insNRFuns);

        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight();
    }

    /**
     * Narrates the impact header from the direction word and the already formatted overall
     * difference, e.g. increase with 40; no column or function values are set.
     */
    public JSONObject getCOl3(String diff, boolean isPositive) throws NLPException {
        String insightCategory = "DIAGNOSTIC_TABLE_DETAILS";
        String insightSubCategory = "DIAGNOSTIC_TABLE_COL3_CASE1";
        String kpiText;
        if(isPositive)
            kpiText = "increase";
        else
            kpiText = "decrease";

        InsNRSingleTxt insNRSingleTxt1 = new InsNRSingleTxt(kpiText,InsightNarrationType.KEY_TEXT_VALUE);
        InsNRSingleTxt insNRSingleTxt2 = new InsNRSingleTxt(diff,InsightNarrationType.LABEL_HIGHLIGHT);
        InsNRSingleTxt insNRSingleTxts[] = {insNRSingleTxt1, insNRSingleTxt2};

        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
        insightNarrationHolder.setInsightTextVals(insNRSingleTxts);

        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight();
    }

    /**
     * Picks the title template by driver count: 3 drivers select CASE1, which also narrates the
     * number 3, while 1 or 0 select CASE2. The measure goes in as a narration column, and its
     * function follows the same axis-label rule as getCOl2.
     */
    public JSONObject getTitleForTable(int totalDrivers, InsightColumn insightColumn) throws NLPException {
        String insightCategory = "DIAGNOSTIC_TABLE_DETAILS";
        String insightSubCategory = null;
        if(totalDrivers > 1)
            insightSubCategory = "DIAGNOSTIC_TABLE_TITLE_CASE1";
        else
            insightSubCategory = "DIAGNOSTIC_TABLE_TITLE_CASE2";

        List<InsNRCol> insNRColList = new ArrayList<>();

        InsNRCol insNRCol1 = new InsNRCol(insightColumn);
        insNRColList.add(insNRCol1);

        InsNRFun insNRFun1 = null;
        if(!InsightColumnUtil.isAxisLabelModified(insightColumn))
            insNRFun1 = new InsNRFun(insightColumn.getFunction());

        InsNRFun insNRFuns[] = {insNRFun1};

        InsightNarrationHolder insightNarrationHolder = getInsightNarrationHolder(totalDrivers, insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightCols(insNRColList.toArray(new InsNRCol[0]));
        insightNarrationHolder.setInsightFuns(insNRFuns);

        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH), new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault())).getInsight();
    }

    /**
     * The subcategory must be non-null, since equals is called on it.
     */
    private InsightNarrationHolder getInsightNarrationHolder(int totalDrivers, String insightCategory, String insightSubCategory)
    {
        InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory,insightSubCategory);
        // Only the multi-driver title narrates the driver count
        if(insightSubCategory.equals("DIAGNOSTIC_TABLE_TITLE_CASE1"))
        {
            // The count is wrapped in GenericInt so the template can render it as a NUMBER value.
            InsNRNum insNRNum1 = new InsNRNum(new GenericInt(totalDrivers), InsightNarrationType.NUMBER);
            InsNRNum[] insNRNum = {insNRNum1};
            insightNarrationHolder.setInsightNumVals(insNRNum);
        }

        return  insightNarrationHolder;
    }

    /**
     * Formats the magnitude of value: a measure with a format uses that format, otherwise a plain
     * NumberFormat with 2 and no unit. A null value throws NullPointerException when unboxed for
     * Math.abs.
     */
    private String getFormattedVal(InsightMeasure insightMeasure, Double value, Language language, String countryCode){
        if(insightMeasure != null && insightMeasure.getFormat() != null){
            return ValueFormatUtil.getFormatValue(Math.abs(value),insightMeasure, language, countryCode);
        } else {
            NumberFormat numberFormat = new NumberFormat(2, UnitType.NONE);
            return ValueFormatUtil.getNumberFormatValue(Math.abs(value), numberFormat, language, countryCode);
        }
    }
    // Orders change insights by descending absolute impact percentage
    public class ImpPctComparator implements Comparator<DiagnosticID>{

        /**
         * Two change insights compare by |impact| in descending order, e.g. -30 sorts before 12.
         * Any other insight sorts before a change insight, and two such other insights compare equal.
         */
        @Override
        public int compare(DiagnosticID id1, DiagnosticID id2) {

            if (id1 instanceof KeyIFChangeOverPreviousDateInsight && id2 instanceof KeyIFChangeOverPreviousDateInsight) {

                KeyIFChangeOverPreviousDateInsight dataInsight1 = (KeyIFChangeOverPreviousDateInsight) id1;
                KeyIFChangeOverPreviousDateInsight dataInsight2 = (KeyIFChangeOverPreviousDateInsight) id2;
                // A non-numeric impact string throws NumberFormatException, which aborts the sort.
                double impPct1 = Math.abs(Double.parseDouble(dataInsight1.getImpactPercentage()));
                double impPct2 = Math.abs(Double.parseDouble(dataInsight2.getImpactPercentage()));

                // The arguments are swapped so the larger magnitude returns a negative result and
                // sorts first; 30 against 12 gives a negative value.
                return Double.compare(impPct2, impPct1);
            }
            return Boolean.compare(id1 instanceof KeyIFChangeOverPreviousDateInsight, id2 instanceof KeyIFChangeOverPreviousDateInsight);
        }
    }
}
