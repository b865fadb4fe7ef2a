/*
 * Stores how many entities a query has and how many of them match the previous query, and ranks
 * the query by the ratio of the two.
 */
package com.zoho.nlp.querysuggestion;

public class PreviousQueryMatchRankHolder implements GeneratedQueryRankHolderInterface<PreviousQueryMatchRankHolder> {

	double entitiesInCurrentQuery;
	double matchWithPreviousQuery;
	
	public PreviousQueryMatchRankHolder(int entitiesInCurrentQuery, int matchWithPreviousQuery) {
		this.entitiesInCurrentQuery = entitiesInCurrentQuery;
		this.matchWithPreviousQuery = matchWithPreviousQuery;
	}

	
	@Override
	public PreviousQueryMatchRankHolder updateRank(Object obj) {
		if(obj instanceof PreviousQueryMatchRankHolder){
			PreviousQueryMatchRankHolder previousQueryMatchRankHolder = (PreviousQueryMatchRankHolder) obj;
			this.entitiesInCurrentQuery = previousQueryMatchRankHolder.entitiesInCurrentQuery;
			this.matchWithPreviousQuery = previousQueryMatchRankHolder.matchWithPreviousQuery;
		}
		return PreviousQueryMatchRankHolder.this;
	}

	@Override
	public Double getRank() {
		if(entitiesInCurrentQuery == matchWithPreviousQuery){
			return 0.0;
		}
		return matchWithPreviousQuery/entitiesInCurrentQuery;
	}

}
