/*
 * Carries a measure's per-category trend over a date range, with the up, down and unchanged
 * category lists, the best and worst categories with their percentages, and the start and end
 * dates. Most values come through the constructor, while the category date trend and the date
 * function are set only through their setters. getInsightGroup fetches the measure's trend group
 * and labels it with one of nine subcategories, chosen from the list sizes and from whether the
 * best or worst percentage is present.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryDateTrend;
import com.zoho.nlp.computationengine.CategoryTrend;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;
import java.util.logging.Logger;

public class CategoryTimeSeriesTrendInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(CategoryTimeSeriesTrendInsight.class.getName());

	/* corresponding CategoryTrend */
	private CategoryTrend categoryTrend;

	/* corresponding CategoryDateTrend */
	private CategoryDateTrend categoryDateTrend;

	/* corresponding InsightMeasure */
	private InsightMeasure insightMeasure;

	/* corresponding non date InsightDimension */
	private InsightDimension nonDateCol;

	/* corresponding date InsightDimension */
	private InsightDimension dateCol;

	/**
	 * Null here makes the rising branches of getInsightGroup leave the label unset.
	 */
	private Double bestCatPct;

	/**
	 * Null here makes the falling branches of getInsightGroup leave the label unset.
	 */
	private Double worstCatPct;

	/**
	 * The three trend lists must be non-null, because getInsightGroup calls size and isEmpty on
	 * each.
	 */
	private List<String> upTrendList;

	private List<String> downTrendList;

	private List<String> noChangeTrendList;

	private List<String> bestCat;

	private List<String> worstCat;

	private String startDate;

	private String endDate;

	/**
	 * Null until setDateFunction is called, since the constructor does not take it.
	 */
	private Function dateFunction;
	
	private Boolean isDateInMs;

	/* constructor */
	public CategoryTimeSeriesTrendInsight(DescriptiveIOConf insightsOverallConfiguration, CategoryTrend categoryTrend,
			InsightMeasure insightMeasure, InsightDimension nonDateCol, InsightDimension dateCol, Double bestCatPct,
			Double worstCatPct, List<String> upTrendList, List<String> downTrendList, List<String> noChangeTrendList,
			List<String> bestCat, List<String> worstCat, String startDate, String endDate,Boolean isDateInMs) {
		super(insightsOverallConfiguration);
		this.categoryTrend = categoryTrend;
		this.insightMeasure = insightMeasure;
		this.nonDateCol = nonDateCol;
		this.dateCol = dateCol;
		this.bestCatPct = bestCatPct;
		this.worstCatPct = worstCatPct;
		this.upTrendList = upTrendList;
		this.downTrendList = downTrendList;
		this.noChangeTrendList = noChangeTrendList;
		this.bestCat = bestCat;
		this.worstCat = worstCat;
		this.startDate = startDate;
		this.endDate = endDate;
		this.isDateInMs=isDateInMs;
	}

	/* Returning corresponding CategoryTrend */
	public CategoryTrend getCategoryTrend() {
		return categoryTrend;
	}

	/* Returning corresponding InsightMeasure */
	public InsightMeasure getInsightMeasure() {
		return insightMeasure;
	}

	/* Returning corresponding non-date InsightDimension */
	public InsightDimension getNonDateCol() {
		return nonDateCol;
	}

	/* Returning corresponding date InsightDimension */
	public InsightDimension getDateCol() {
		return dateCol;
	}

	public Double getBestCatPct() {
		return bestCatPct;
	}

	public Double getWorstCatPct() {
		return worstCatPct;
	}

	public List<String> getUpTrendList() {
		return upTrendList;
	}

	public List<String> getDownTrendList() {
		return downTrendList;
	}

	public List<String> getNoChangeTrendList() {
		return noChangeTrendList;
	}

	public List<String> getBestCat() {
		return bestCat;
	}

	public List<String> getWorstCat() {
		return worstCat;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public Function getDateFunction() {
		return dateFunction;
	}

	public void setDateFunction(Function dateFunction) {
		this.dateFunction = dateFunction;
	}

	public Boolean getDateInMs() {
		return isDateInMs;
	}

	public CategoryDateTrend getCategoryDateTrend() {
		return categoryDateTrend;
	}

	/**
	 * Only way to set the category date trend, which the constructor leaves null.
	 */
	public void setCategoryDateTrend(CategoryDateTrend categoryDateTrend) {
		this.categoryDateTrend = categoryDateTrend;
	}

	@Override
	public InsightGroup getInsightGroup() {
		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(this.insightMeasure,
				"CRITERIA_INSIGHT_CATEGORY", "TREND", (DescriptiveIOConf) this.getInsightsOverallConfiguration());
		// A totalCat of zero skips every branch and leaves the label null.
		int totalCat = this.upTrendList.size() + this.downTrendList.size() + this.noChangeTrendList.size();
		String insightSubCategory = null;
		if (totalCat > 0) {
			// Only rises: several categories give case 1, switched to case 2 when any category is
			// unchanged, and a single rising category gives case 3; each case needs bestCatPct.
			if (this.upTrendList.size() > 0 && this.downTrendList.isEmpty()) {
				if (totalCat > 1) {
					if (this.bestCatPct != null) {
						insightSubCategory = "INSIGHT_DATE_GRP_CASE1_SC";
						if (this.noChangeTrendList.size() > 0 && this.noChangeTrendList.size() > 0) {
							insightSubCategory = "INSIGHT_DATE_GRP_CASE2_SC";
						}
					}
				} else {
					if (this.bestCatPct != null) {
						insightSubCategory = "INSIGHT_DATE_GRP_CASE3_SC";
					}
				}
			} else if (this.downTrendList.size() > 0 && this.upTrendList.isEmpty()) {
				// Only falls, mirroring the rising side with cases 4 to 6, and each case needs
				// worstCatPct.
				if (totalCat > 1) {
					if (this.worstCatPct != null) {
						insightSubCategory = "INSIGHT_DATE_GRP_CASE4_SC";
						// Case 5 needs one to three unchanged categories; for example down=[A]
						// with four unchanged categories stays case 4.
						if (this.noChangeTrendList.size() > 0 && this.noChangeTrendList.size() <= 3) {
							insightSubCategory = "INSIGHT_DATE_GRP_CASE5_SC";
						}
					}
				} else {
					if (this.worstCatPct != null) {
						insightSubCategory = "INSIGHT_DATE_GRP_CASE6_SC";
					}
				}
			} else if (this.upTrendList.size() > 0 && this.downTrendList.size() > 0) {
				// Rises and falls together give case 7 only when both percentages are present.
				if (this.bestCatPct != null && this.worstCatPct != null) {
					insightSubCategory = "INSIGHT_DATE_GRP_CASE7_SC";
				}
			} else if (totalCat > 1) {
				// The up and down lists are both empty here, so two or more unchanged categories
				// give case 8 and exactly one gives case 9.
				insightSubCategory = "INSIGHT_DATE_GRP_CASE8_SC";
			} else {
				insightSubCategory = "INSIGHT_DATE_GRP_CASE9_SC";
			}
		}
		insightGroup.setInsightLabel(insightSubCategory);
		return insightGroup;
	}
}
