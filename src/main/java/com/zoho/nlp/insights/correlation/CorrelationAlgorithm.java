/*
 * Names the three selectable correlation methods: Pearson's, Kendall's and Spearman's.
 */
package com.zoho.nlp.insights.correlation;

public enum CorrelationAlgorithm {
	PEARSONS, KENDALLS, SPEARMANS;
}
