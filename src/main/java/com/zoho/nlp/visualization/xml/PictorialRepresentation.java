/*
 * Top-level result of parsing the pictorial representation XML: the array of insight
 * subcategories, or null when the file listed none.
 */
package com.zoho.nlp.visualization.xml;

public class PictorialRepresentation
{
	private InsightSubCategory[] insightSubCategories;

	public InsightSubCategory[] getInsightSubCategories() {
		return insightSubCategories;
	}

	public void setInsightSubCategories(InsightSubCategory[] insightSubCategories) {
		this.insightSubCategories = insightSubCategories;
	}
}
