/*
 * Describes how the categories of a measure moved between the last two dates and labels that
 * result for narration. The constructor stores the measure, both dimensions and the per-category
 * trend. getInsightGroup fetches the measure's trend group, renames it and picks a subcategory
 * from how many categories went up, went down or stayed unchanged.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryDateTrend;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;
import java.util.logging.Logger;

public class CategoryLastDateTrendInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(CategoryLastDateTrendInsight.class.getName());

	/* corresponding CategoryDateTrend */
	private CategoryDateTrend categoryDateTrend;

	/* corresponding InsightMeasure */
	private InsightMeasure measure;

	/* corresponding non date InsightDimension */
	private InsightDimension nonDateDimension;

	/* corresponding date InsightDimension */
	private InsightDimension dateDimension;

	/* constructor */
	public CategoryLastDateTrendInsight(InsightMeasure measure, InsightDimension dateDimension,
			InsightDimension nonDateDimension, CategoryDateTrend categoryDateTrend,
			DescriptiveIOConf insightsOverallConfiguration, InsightMeta insightMeta) {
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.categoryDateTrend = categoryDateTrend;
		this.dateDimension = dateDimension;
		this.nonDateDimension = nonDateDimension;
	}
	
	/* corresponding CategoryDateTrend */
	public CategoryDateTrend getCategoryDateTrend() {
		return categoryDateTrend;
	}

	/* corresponding InsightMeasure */
	public InsightMeasure getMeasure() {
		return measure;
	}

	/* corresponding non date InsightDimension */
	public InsightDimension getNonDateDimension() {
		return nonDateDimension;
	}

	/* corresponding date InsightDimension */
	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	/* return the corresponding InsightGroup of the CategoryLastDateTrendInsight object */
	@Override
	public InsightGroup getInsightGroup() {

		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(this.measure,
				"CRITERIA_INSIGHT_CATEGORY", "TREND", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
		// The display name is set before labelling, so it applies even when no subcategory
		// matches.
		insightGroup.setDisplayName("Recent Comparison");
		String insightSubCategory = null;
		// The three lists must be non-null, since size and isEmpty are called on each.
		List<String> upTrendList = this.categoryDateTrend.getUpTrendList();
		List<String> downTrendList = this.categoryDateTrend.getDownTrendList();
		List<String> noChangeTrendList = this.categoryDateTrend.getNoChangeTrendList();
		// With only one category in total, no branch sets a label, so the group keeps a null
		// label.
		int totalCat = upTrendList.size() + downTrendList.size() + noChangeTrendList.size();
		// Only rises and no falls: two or more categories give case 1, and any unchanged category
		// turns it into case 2; for example up=[A] with noChange=[B] gives a total of 2 and case
		// 2.
		if (upTrendList.size() > 0 && downTrendList.isEmpty()) {

			if (totalCat > 1) {
				insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE1_SC";
				if (noChangeTrendList.size() > 0 && noChangeTrendList.size() > 0) {
					insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE2_SC";
				}
			}

		} else if (downTrendList.size() > 0 && upTrendList.isEmpty()) {
			// Mirror of the rising branch: only falls give case 3, or case 4 when some category is
			// unchanged.
			if (totalCat > 1) {
				insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE3_SC";
				if (noChangeTrendList.size() > 0 && noChangeTrendList.size() > 0) {
					insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE4_SC";
				}
			}

		} else if (upTrendList.size() > 0 && downTrendList.size() > 0) {
			// Any mix of rises and falls gives case 5, whatever the unchanged count.
			insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE5_SC";

		} else if (totalCat > 1) {
			// Reached only when the up and down lists are both empty, so this means two or more
			// unchanged categories.
			insightSubCategory = "INSIGHT_LAST_TWO_DATES_CASE6_SC";
		}
		insightGroup.setInsightLabel(insightSubCategory);
		return insightGroup;
	}

}
