/*
 * Helpers that read parsed query details. One classifies a query's NER spans and entity info to
 * decide whether entities are incomplete, and the other turns NER spans into autosuggestion spans.
 */
package com.zoho.nlp.raz.incomplete.util;

import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.wh.WhType;

import opennlp.tools.util.Span;

/**
 * Utility class to provide functional methods for Unstructured output module
 */
public class IncUtils {
	
	/**
	 * @param qd  QueryDetails Object
	 * @return 1 or 2 if the query has incomplete entities, 0 otherwise
	 */
	public static int getIncompleteEntitiesCount(QueryDetails qd) {

		Boolean hasTrendFilter = Boolean.FALSE;
		Span[] nerSpans = qd.getNERTags();
		// A query with no NER spans returns 0 without looking at its entity info.
		if (nerSpans.length != 0) {
			int measureCount = 0;
			int dimensionCount = 0;
			int trendOrForecastCount = 0;
			int correlationCount = 0;
			int whCount = 0;

			for (Span span : nerSpans) {
				if (span.getType().equals("measure")) {
					measureCount++;
				} else if (span.getType().equals("dimension")) {
					dimensionCount++;
				} else if (span.getType().equals("whType")) {
					whCount++;
				} else if (span.getType().equals("forecast") || span.getType().equals("trend")) {
					trendOrForecastCount++;
				} else if (span.getType().equals("correlation")) {
					correlationCount++;
				}
			}
			// This pass sets the trend-filter flag, counts how-many questions, and adds one
			// correlation only when no correlation span was seen.
			int whHowmanyCount = 0;
			for (QDEntityInfo qdEntityInfo : qd.getQDEntityInfo()) {
				if (qdEntityInfo instanceof QdTrend) {
					QdTrend qdTrend = (QdTrend) qdEntityInfo;
					if (qdTrend.getTrendFilter() != null) {
						hasTrendFilter = Boolean.TRUE;
					}
				} else if (qdEntityInfo instanceof QDWhType) {
					QDWhType qDWhType = (QDWhType) qdEntityInfo;
					if (qDWhType.getWhType() == WhType.HOW_MANY) {
						whHowmanyCount++;
					}
				} else if (qdEntityInfo instanceof QDCorrelation) {
					if (correlationCount == 0)
						correlationCount++;
				}
			}
			// Returns 1 in any of four cases: no measure, dimension, whType or correlation span;
			// trend or forecast without a measure; a trend filter together with a how-many
			// question and at most two measures; or a correlation with exactly one measure.
			// Example: trend and dimension spans give trendOrForecastCount 1 and measureCount 0,
			// so the result is 1.
			if (((measureCount == 0) && (dimensionCount == 0) && (whCount == 0) && (correlationCount == 0))
					|| (((trendOrForecastCount > 0) && (measureCount == 0))
							|| (hasTrendFilter && (whHowmanyCount > 0) && (measureCount <= 2))
							|| (correlationCount > 0 && measureCount == 1))) {
				return 1;
			} else if ((correlationCount > 0) && (measureCount < 1)) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * gives ASSpans array from nerSpans array.
	 * 
	 * @param nerSpans
	 *            NER spans array
	 * @param orgTokens
	 *            Original tokens array
	 * @return ASSpans array
	 */
	public static ASSpan[] getASSpansFromNERSpans(Span[] nerSpans, String[] orgTokens) {

		// Output has the same length and order as nerSpans; an empty input gives an empty array.
		ASSpan[] asSpans = new ASSpan[nerSpans.length];

		for (int i = 0; i < nerSpans.length; i++) {
			asSpans[i] = ASUtil.getASSpanUsingNERSpan(nerSpans[i], orgTokens);
		}

		return asSpans;
	}
}
