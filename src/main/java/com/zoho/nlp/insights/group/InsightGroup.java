package com.zoho.nlp.insights.group;

import java.util.Objects;

import com.zoho.nlp.machinetranslation.langdetect.Language;

/**
 * Grouping and sort key of an insight. Insights whose groups share name, root type and insight
 * type are listed together; the insight label picks the template and visualization, the rank
 * scores order the groups and the insights within them.
 */
public class InsightGroup {

	private final String groupName;
	private final InsightRootType insightRootType;
	private final InsightType insightType;
	private final Language language;
	/**
	 * The fields from here down can change after construction and are not part of equals or
	 * hashCode.
	 */
	private String insightLabel;
	private String categoryLabel;
	private String subCategoryLabel;
	private String displayName;
	/**
	 * Groups that are never ranked (common and dimension groups) compare with 0.0.
	 */
	private Double rankScore = 0.0;
	/**
	 * Defaults to 0.0 for the same reason as rankScore.
	 */
	private Double categoryRankScore = 0.0;

	public InsightGroup(String groupName, InsightRootType insightRootType, InsightType insightType, Language language) {
		this.groupName = groupName;
		this.insightRootType = insightRootType;
		this.insightType = insightType;
		this.language = language;
	}

	public String getGroupName() {
		return groupName;
	}

	public InsightRootType getInsightRootType() {
		return insightRootType;
	}

	public InsightType getInsightType() {
		return insightType;
	}

	public Language getLanguage() {
		return language;
	}

	public String getInsightLabel() {
		return insightLabel;
	}

	public void setInsightLabel(String insightLabel) {
		this.insightLabel = insightLabel;
	}

	public String getCategoryLabel() {
		return categoryLabel;
	}

	public void setCategoryLabel(String categoryLabel) {
		this.categoryLabel = categoryLabel;
	}

	public String getSubCategoryLabel() {
		return subCategoryLabel;
	}

	public void setSubCategoryLabel(String subCategoryLabel) {
		this.subCategoryLabel = subCategoryLabel;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Double getRankScore() {
		return rankScore;
	}

	public void setRankScore(Double rankScore) {
		this.rankScore = rankScore;
	}

	public Double getCategoryRankScore() {
		return categoryRankScore;
	}

	public void setCategoryRankScore(Double categoryRankScore) {
		this.categoryRankScore = categoryRankScore;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InsightGroup)) {
			return false;
		}
		InsightGroup other = (InsightGroup) obj;
		// Identity is name, root type, insight type and language only. Labels, display name and
		// rank scores are left out, so setting them later leaves a group in the same hash slot.
		return Objects.equals(groupName, other.groupName) && insightRootType == other.insightRootType
				&& insightType == other.insightType && language == other.language;
	}

	@Override
	public int hashCode() {
		// Must hash the same four fields that equals compares.
		return Objects.hash(groupName, insightRootType, insightType, language);
	}
}
