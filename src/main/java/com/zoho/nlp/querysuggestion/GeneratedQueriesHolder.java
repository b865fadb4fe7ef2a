/*
 * Holds groups of alternative generated queries together with the selected columns and the
 * language, and yields one suggestion per group when asked. Ranking is off by default.
 * setRankingNeeded makes getGeneratedQueries reorder its picks by rank through
 * SuggestedQueryRankingAPI.
 */
package com.zoho.nlp.querysuggestion;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GeneratedQueriesHolder implements Serializable{

	private final List<List<GeneratedQuery>> querySuggestions;
	private final Set<IDHolder> columnsSelected;
	private final Language language;
	private boolean isRankingNeeded;
	
	public GeneratedQueriesHolder(List<List<GeneratedQuery>> querySuggestions, Set<IDHolder>columnsSelected, Language language) {
		this.querySuggestions = querySuggestions;
		this.columnsSelected = columnsSelected;
		this.language = language;
		this.isRankingNeeded = false;
	}

	public void setRankingNeeded(boolean isRankingNeeded) {
		this.isRankingNeeded = isRankingNeeded;
	}

	/**
	 * Picks one query at random from each non-empty group and skips empty groups, so repeated
	 * calls can return different queries. The result size equals the number of non-empty groups:
	 * groups of sizes 3, 0 and 2 give two queries.
	 */
	public List<GeneratedQuery> getGeneratedQueries() {
		List<GeneratedQuery> generatedQueries = new ArrayList<GeneratedQuery>();
		for(List<GeneratedQuery> query: querySuggestions){
			if(query.size() > 0){
				generatedQueries.add(query.get(new Random().nextInt(query.size())));
			}
		}
		if(isRankingNeeded){
			generatedQueries = SuggestedQueryRankingAPI.getSortedGeneratedQuery(generatedQueries);
		}
		return generatedQueries;
	}
	
	public Set<IDHolder> getSelectedIDHolders(){
		return columnsSelected;
	}
	
	public Language getLanguage(){
		return language;
	}
	
}
