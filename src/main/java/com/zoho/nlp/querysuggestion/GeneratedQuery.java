/*
 * Carries one generated query in plain, JSON and optional HTML form, plus a rank collector that
 * gathers rank holders per stage. setRankHolder stores holders under the stage's byte code, and
 * getRank asks the collector to combine them into one score.
 */
package com.zoho.nlp.querysuggestion;

import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.dataholder.Pair;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GeneratedQuery implements Serializable {
	private final String query;
	private final String queryInHtml;
	private final String queryJSON;
	private Map<String, Pair<List<? extends Column>, List<? extends Column>>> entityWiseSelectedAndRestrictedColumns;
	private GeneratedQueryRankCollector generatedQueryRankCollector;
	
	 
	public GeneratedQuery(String query, String queryJSON) {
		// Leaves the HTML form null when only plain text and JSON are given.
		this(query, queryJSON, null);
	}
	
	 
	public GeneratedQuery(String query, String queryJSON, String queryInHtml) {
		this.queryInHtml = queryInHtml;
		this.query = query;
		this.queryJSON = queryJSON;
		// Each query starts with an empty collector, so getRank returns 0.0 until stage holders
		// are set.
		this.generatedQueryRankCollector = new GeneratedQueryRankCollector();
	}
	
	public String getQuery() {
		return query;
	}
	public String getQueryInHtml() {
		return queryInHtml;
	}
	public String getQueryJSON() {
		return queryJSON;
	}
	/**
	 * Replacing the collector drops every holder already recorded on this query.
	 */
	public void setGenerateQueryRankCollector(GeneratedQueryRankCollector generatedQueryRankCollector){
		this.generatedQueryRankCollector = generatedQueryRankCollector;
	}
	
	public double getRank(){
		return generatedQueryRankCollector.getRank();
	}
	
	public String getRankCollectorString(){
		return generatedQueryRankCollector.toString();
	}
	
	/**
	 * If the stage already has a holder, the existing holder's updateRank merges the new one into
	 * it instead of the new one overwriting it.
	 */
	public void setRankHolder(GeneratedQueryRankHolderInterface rankHolderInterface, GeneratedQueryRankStage rankStage){
		generatedQueryRankCollector.setRankHolder(rankHolderInterface, rankStage.getRankStage());
	}
	
	public GeneratedQueryRankHolderInterface getRankHolder(GeneratedQueryRankStage rankStage){
		return generatedQueryRankCollector.getRankHolder(rankStage.getRankStage());
	}
}
