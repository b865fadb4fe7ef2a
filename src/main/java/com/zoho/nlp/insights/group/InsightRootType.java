/*
 * Root kinds of an insight, each mapped to a number that rootNum returns.
 */
package com.zoho.nlp.insights.group;

public enum InsightRootType {

	INSIGHT_COMMON_GROUP(4),
	MEASURE(3),
	@Deprecated
	DIMENSION(2),
	CRITERIA(1),
	;
	int root;

	InsightRootType(int root) {
		this.root = root;
	}

	public int rootNum() {
		return this.root;
	}
}
