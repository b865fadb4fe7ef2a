/*
 * Holds a grand-total finding for a measure, optionally broken down by one dimension: the overall
 * aggregate, the per-category aggregate, and a focused value with its key. It does not take a
 * ready group from the narration engine but builds its own insight group. That group is a
 * measure-level parent named from the measure alone, ranked by the measure's rank score, and given
 * an insight label picked from the dimension's column type and the aggregate's range.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.computationengine.CategoryAggregate;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.logging.Logger;

public class ExplainDataSumInsight extends DescriptiveID {

    private final static Logger LOGGER = Logger.getLogger(ExplainDataSumInsight.class.getName());
    private final CategoryAggregate categoryAggregate;
    private final Aggregate aggregate;
    private final InsightMeasure measure;
    private final InsightDimension dimension;
    private final String focusedValue;
    private final String focusValueKey;

    public ExplainDataSumInsight(InsightMeasure measure, InsightDimension dimension, Aggregate aggregate, CategoryAggregate categoryAggregate, String focusValueKey, String focusedValue, DescriptiveIOConf insightsOverallConfiguration) {
        super(insightsOverallConfiguration);
        this.aggregate = aggregate;
        this.categoryAggregate = categoryAggregate;
        this.measure = measure;
        this.dimension = dimension;
        this.focusedValue = focusedValue;
        this.focusValueKey = focusValueKey;
    }

    @Override
    public InsightGroup getInsightGroup() {
        InsightsNarrationEngine insightsNarrationEngine = new InsightsNarrationEngine();
        // The group name is built from the measure only. Empty dimension and criteria arrays are
        // passed, so the stored dimension cannot affect the name.
        String groupName = insightsNarrationEngine.getGroupName2(new InsightMeasure[]{getMeasure()}, new InsightDimension[]{}, new InsightCriteria[]{}, (DescriptiveIOConf) getInsightsOverallConfiguration());
        InsightRootType insightRootType = InsightRootType.MEASURE;
        InsightType insightType = InsightType.Parent;
        InsightGroup insightGroup = new InsightGroup(groupName, insightRootType, insightType, getInsightsOverallConfiguration().getLanguage());
        insightGroup.setRankScore(getMeasure().getRankScore());
        insightGroup.setCategoryLabel("EXPLAINDATA_INSIGHT_CATEGORY");
        insightGroup.setSubCategoryLabel("GRAND_TOTAL");
        // The group rank score and the category rank score come from the same value, because
        // getMeasure() and measure read the same field.
        insightGroup.setCategoryRankScore(measure.getRankScore());
        // CASE1 is the default label. Either check below can override it, but never both, since
        // one requires a non-date column and the other a date column.
        insightGroup.setInsightLabel("INSIGHT_SUM_CASE1_SC");
        if (dimension != null && dimension.getTableName() != null && dimension.getColumnName() != null && dimension.getColumnType() != ColumnType.DATE) {
            insightGroup.setInsightLabel("INSIGHT_SUM_CASE2_SC");
        }
        // For a date dimension, aggregate must be non-null and its range's first element non-null,
        // or this throws NullPointerException. With a range whose first and second elements are
        // "A" and "B", the label becomes CASE3, while equal ends leave CASE1.
        if (dimension != null && dimension.getColumnType() == ColumnType.DATE && aggregate.getRange() != null && !aggregate.getRange().getFirst().equals(aggregate.getRange().getSecond())) {
            insightGroup.setInsightLabel("INSIGHT_SUM_CASE3_SC");
        }
        insightGroup.setDisplayName("Sum");
        return insightGroup;
    }

    public CategoryAggregate getCategoryAggregate() {
        return categoryAggregate;
    }

    public Aggregate getAggregate() {
        return aggregate;
    }

    public InsightMeasure getMeasure() {
        return measure;
    }

    public InsightDimension getDimension() {
        return dimension;
    }

    public String getFocusedValue() {
        return focusedValue;
    }

    public String getFocusValueKey() {
        return focusValueKey;
    }

}
