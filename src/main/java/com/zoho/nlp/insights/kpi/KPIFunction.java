package com.zoho.nlp.insights.kpi;

/**
 * Defines the type of function that can be applied on KPI column in the KPI column config
 */
public enum KPIFunction {
	/**
	 * Aggregation names; each value's name() is its only identity here, so renaming one changes
	 * what callers match against.
	 */
	SUM,
	AVG,
	MIN,
	MAX;
}
