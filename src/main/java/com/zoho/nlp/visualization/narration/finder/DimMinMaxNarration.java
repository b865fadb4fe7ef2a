/*
 * Builds narration data for an insight that compares the lowest and highest valued categories of
 * one dimension under one measure. getNarrationInsightData converts the peak and valley values to
 * numbers, turns each unaccounted measure value into an extra info holder, and, when both extremes
 * exist and their percent change is usable, passes everything to a private builder. That builder
 * chooses either an equal-values template or a template carrying both values, both category lists
 * and the percent gap. Title and description build small holders that name only the measure or
 * only the dimension, and explanation returns null. Every holder is wrapped in an
 * InsightNarratorBuilder and rendered by NarrationVizUtil.getInsight with the insight's group and
 * configuration.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimMinMaxInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRMultiTxt;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;

public class DimMinMaxNarration implements NarrationVisualization {

    @Override
    public NarrationInsightData getNarrationInsightData(final DescriptiveID insightData) throws NLPException {
        // The cast throws ClassCastException for any other DescriptiveID, so only DimMinMaxInsight
        // instances may be routed here.
        final DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight)insightData;
        final CategoryPeakValley peakValley = dimMinMaxInsight.getPeakValley();
        final List<String> minCategories = peakValley.getMinCategories();
        final List<String> maxCategories = peakValley.getMaxCategories();
        // The raw peak and valley values are converted using the measure's column type. If either
        // conversion yields null, the check below fails and the method returns null.
        final Numeric maxCatVal = InsightSQLiteUtil.getNumericVal(dimMinMaxInsight.getMeasure().getColumnType(), peakValley.getMaxValue());
        final Numeric minCatVal = InsightSQLiteUtil.getNumericVal(dimMinMaxInsight.getMeasure().getColumnType(), peakValley.getMinValue());
        final List<InsightNarrationHolder> insightInfos = new ArrayList<InsightNarrationHolder>();
        // A null list means there is nothing to add. Each unaccounted value becomes its own info
        // holder, appended to whichever narration is built later.
        if(peakValley.getUnAccountedMeasureValues() != null) {
            for(final String value : peakValley.getUnAccountedMeasureValues()) {
                final InsightNarrationHolder info = NarrationVizUtil.getInfoForDimMinMaxInsight(dimMinMaxInsight.getMeasure(), dimMinMaxInsight.getDimension(), value);
                insightInfos.add(info);
            }
        }
        // Both category lists must be non-null for size() to be called. A narration is produced
        // only when each side has at least one category and a numeric value.
        if(minCategories.size() > 0 && minCatVal != null && maxCategories.size() > 0 && maxCatVal != null) {
            // A null or infinite percent change from the minimum to the maximum skips the
            // narration entirely.
            Double diffPct = GenericArithmeticUtil.changeInPercent(minCatVal, maxCatVal);
            if (diffPct != null && !diffPct.isInfinite()) {
                // Wrapping the value in GenericDouble is what lets the instanceof check in the
                // builder read it for the 1000 threshold.
                Numeric diffValPct = new GenericDouble(diffPct);
                return getOnlyOneNonDateColAggInsightNarration1(minCategories, minCatVal, maxCategories, maxCatVal,
                    diffValPct, dimMinMaxInsight.getMeasure(), dimMinMaxInsight.getDimension(), dimMinMaxInsight.getInsightGroup(), insightInfos,
                    (DescriptiveIOConf)dimMinMaxInsight.getInsightsOverallConfiguration());
            }
        }
        // Null means no narration for this insight, and any info holders gathered above are
        // dropped.
        return null;
    }
    @Override
    public String getTimeStatsKey () {
        // This constant identifies this narration type in timing statistics.
        return "DIM_MIN_MAX_INSIGHT_NR";
    }
    /**
     * Chooses the template category and sub-category and fills the matching tokens. Both branches
     * then converge on the same builder and render step.
     */
    private static NarrationInsightData getOnlyOneNonDateColAggInsightNarration1(final List<String> minCategories,final Numeric minCatVal, final List<String> maxCategories, final Numeric maxCatVal,
        final Numeric diffValPct, InsightColumn meaCol, final InsightColumn dimColumn, final InsightGroup insightGroup, final List<InsightNarrationHolder> infoHolders, final DescriptiveIOConf insightConfiguration) throws NLPException {
        String insightNarrationCategory = "INSIGHT_ONLY_ONE_NONDATE_CAT";
        String insightNarrationSubCategory = "INSIGHT_SUB_CATEGORY_DEFAULT";
        InsightNarrationHolder insightNarrationHolder = null;
        // When isMinMaxSame reports equal extremes, the peak-valley equal-case template is used.
        // It carries only the measure and dimension columns and the function, with no numbers or
        // category names.
        if (NarrationVizUtil.isMinMaxSame(minCatVal.toDouble(), maxCatVal.toDouble())) {
            insightNarrationCategory = "INSIGHT_PEAK_VALLEY_CAT";
            insightNarrationSubCategory = "INSIGHT_PEAK_VALLEY_MIN_MAX_EQUAL_CASE";
            final InsNRCol insNRCol = new InsNRCol(meaCol);
            final InsNRCol insNRCol2 = new InsNRCol(dimColumn);
            // The function token is created only when the measure's axis label is unmodified;
            // otherwise the one-element function array holds null.
            final InsNRFun insNRFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
            final InsNRCol[] insNRCols = { insNRCol, insNRCol2 };
            final InsNRFun[] insNRFuns = { insNRFun };
            insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insightNarrationSubCategory);
            insightNarrationHolder.setInsightCols(insNRCols);
            insightNarrationHolder.setInsightFuns(insNRFuns);
        } else {
            // A gap of 1000 or more switches to the CASE1 sub-category. For example, 1500.0
            // selects CASE1_SC, while 999.5 keeps the default.
            if (diffValPct != null && diffValPct instanceof GenericDouble) {
                final Double diffValPctDouble = ((GenericDouble) diffValPct).toDouble();
                if (diffValPctDouble >= 1000.0d) {
                    insightNarrationSubCategory = "INSIGHT_ONLY_ONE_NONDATE_CAT_CASE1_SC";
                }
            }
            final InsNRFun insNRFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
            final InsNRCol insNRCol = new InsNRCol(meaCol);
            final InsNRCol insNRCol2 = new InsNRCol(dimColumn);
            // The minimum is tagged NEGATIVE_NUMBER and the maximum POSITIVE_NUMBER, and both are
            // formatted with the measure's own format.
            final InsNRNum insNRNum1 = new InsNRNum(meaCol.getFormat(), minCatVal, InsightNarrationType.NEGATIVE_NUMBER);
            final InsNRNum insNRNum2 = new InsNRNum(meaCol.getFormat(), maxCatVal, InsightNarrationType.POSITIVE_NUMBER);
            // The percent gap is shown with two decimal places, independent of the measure's
            // format.
            final PercentFormat pc = new PercentFormat();
            pc.setDecimalPoints(2);
            final InsNRNum insNRNum3 = new InsNRNum(pc, diffValPct, InsightNarrationType.NUMBER);
            // Each category list becomes one multi-text token keyed by the dimension column name,
            // with the dimension's meta used as its alternative token.
            final InsNRMultiTxt minCatTxt = new InsNRMultiTxt(minCategories.toArray(new String[minCategories.size()]), dimColumn.getColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
			minCatTxt.setAltToken(dimColumn.getMetaAsAltToken());
            final InsNRMultiTxt maxCatTxt = new InsNRMultiTxt(maxCategories.toArray(new String[maxCategories.size()]), dimColumn.getColumnName(), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
            maxCatTxt.setAltToken(dimColumn.getMetaAsAltToken());
            final InsNRFun[] insFuns = { insNRFun };
            final InsNRCol[] insNRCols = { insNRCol, insNRCol2 };
            // Both the numbers and the texts list the minimum before the maximum, keeping each
            // value aligned with its categories. The percent gap comes last.
            final InsNRNum[] insNRNum = { insNRNum1, insNRNum2, insNRNum3 };
            final InsNRMultiTxt[] insNRTxt = { minCatTxt, maxCatTxt };
            insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insightNarrationSubCategory);
            insightNarrationHolder.setInsightCols(insNRCols);
            insightNarrationHolder.setInsightFuns(insFuns);
            insightNarrationHolder.setInsightNumVals(insNRNum);
            insightNarrationHolder.setInsightTextVals(insNRTxt);
        }
        // The info holders for unaccounted values are attached here, so they accompany either
        // template.
        final InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
        insightNarratorBuilder.addAllInfoHolders(infoHolders);
        return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
    }
    @Override
    public NarrationInsightData getInsightDataTitle (final DescriptiveID insightData)
        throws NLPException {
        // The same cast rule applies as for the narration: a non-DimMinMaxInsight argument throws
        // ClassCastException.
        final DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight)insightData;
        return getTitle(dimMinMaxInsight.getMeasure(), dimMinMaxInsight.getDimension(), dimMinMaxInsight.getInsightGroup(), (DescriptiveIOConf)dimMinMaxInsight.getInsightsOverallConfiguration());
    }
    /**
     * The description holder names only the dimension column. Here the configuration is passed to
     * getInsight without a cast, unlike in the title path.
     */
    @Override
    public NarrationInsightData getInsightDataDescription (final DescriptiveID insightData)
        throws NLPException {
        final DimMinMaxInsight dimMinMaxInsight = (DimMinMaxInsight)insightData;
        final String insightCategory = "INSIGHT_ONLY_ONE_NONDATE_CAT";
        final String insightSubCategory = "INSIGHT_DESCRIPTION";
        final InsNRCol insNRCol = new InsNRCol(dimMinMaxInsight.getDimension());
        final InsNRCol[] insNRCols = { insNRCol };
        final InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightCols(insNRCols);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), dimMinMaxInsight.getInsightGroup(), dimMinMaxInsight.getInsightsOverallConfiguration());
    }
    @Override
    public NarrationInsightData getInsightDataExplanation (final DescriptiveID insightData)
        throws NLPException {
        // No explanation narration exists for this insight type.
        return null;
    }
    /**
     * The title holder carries the measure column as its only column token.
     */
    private NarrationInsightData getTitle (final InsightColumn firstMeaCol, final InsightColumn nondateCol, final InsightGroup insightGroup, final DescriptiveIOConf insightConfiguration) throws NLPException {
        final String insightCategory = "INSIGHT_ONLY_ONE_NONDATE_CAT";
        final String insightSubCategory = "INSIGHT_TITLE";
        final InsNRCol insNRCol = new InsNRCol(firstMeaCol);
        final InsNRCol[] insNRCols = { insNRCol };
        final InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
        insightNarrationHolder.setInsightCols(insNRCols);
        return NarrationVizUtil.getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
    }
}
