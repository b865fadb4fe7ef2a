/*
 * Contract for database-backed insight helpers: choosing a date grouping function for a date
 * dimension, and computing a percentage change for a measure from two queries.
 */
package com.zoho.nlp.insights.db;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;

public interface InsightUtilAPI {

	public Function getBestGrpByDateFun(InsightDimension dateInsightDim, DBProp dbProp, InsightMeta insightMeta) throws Exception;
	
	public Double chgInPct(InsightMeasure extInsMeasure, String reasonQuery, String basisQuery) throws Exception;
	
}
