/*
 * Min-max scaling helper for scores.
 */
package com.zoho.nlp.ranking.util;

public class RankingUtil {
	
	/**
	 * Returns |obtained - min| / |max - min|. For example, max 10, min 2 and obtained 6 give 4/8 =
	 * 0.5.
	 */
	public static Double normalizer(Double maxScore, Double minScore, Double obtainedScore) {
		Double numerator = Math.abs(obtainedScore-minScore);
		Double denominator = Math.abs(maxScore-minScore);
		return numerator/denominator;
	}

}
