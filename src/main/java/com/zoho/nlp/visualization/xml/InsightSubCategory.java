/*
 * Holds one parsed insightSubCategory entry: its type attribute text and the visual category read
 * from the element beneath it.
 */
package com.zoho.nlp.visualization.xml;

public class InsightSubCategory
{
	private VisualCategory visualCategory;
	private String type;

	public VisualCategory getVisualCategory() {
		return visualCategory;
	}

	public void setVisualCategory(VisualCategory visualCategory) {
		this.visualCategory = visualCategory;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
