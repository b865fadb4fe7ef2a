/*
 * Orders generated queries by their rank, highest first.
 */
package com.zoho.nlp.querysuggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SuggestedQueryRankingAPI{
	
	public static List<GeneratedQuery> getSortedGeneratedQuery(List<GeneratedQuery> generatedQueries){
		// Groups queries by score in a TreeMap sorted in descending order, then flattens the
		// groups into one list. Queries with equal scores keep their input order. Example: ranks
		// 0.2, 0.6 and 0.2 put the 0.6 query first, then both 0.2 queries in their original order.
		Map<Double, List<GeneratedQuery>> scoreWiseGeneratedQueries = new TreeMap<>(Collections.reverseOrder());
		generatedQueries.stream().forEach(generatedQuery -> {
			double score = generatedQuery.getRank();
			List<GeneratedQuery> temp;
			if(scoreWiseGeneratedQueries.containsKey(score)){
				temp = scoreWiseGeneratedQueries.get(score);
			}
			else{
				temp = new ArrayList<>();
			}
			temp.add(generatedQuery);
			scoreWiseGeneratedQueries.put(score, temp);
		});
		
		List<GeneratedQuery> result = new ArrayList<>();
		scoreWiseGeneratedQueries.entrySet().stream().forEach(x-> result.addAll(x.getValue()));
		
		return result;
	}
}
