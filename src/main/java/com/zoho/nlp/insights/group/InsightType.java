/*
 * Insight kinds, each carrying a number that getInsightType returns.
 */
package com.zoho.nlp.insights.group;

public enum InsightType {
	
	Formula(2),
	Parent(1),
	Child(0);

	int classNum;
	
	InsightType(int classNum) {
		this.classNum=classNum;
	}
	
	public int getInsightType(){
		return this.classNum;
	}
}
