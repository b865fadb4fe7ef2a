/*
 * Collects rank holders by rank stage, keyed by the stage's byte code, and combines them into one
 * query score. The collector is itself a rank holder, so updateRank can merge two collectors.
 * getRank weighs only the previous-query-match and next-template-property stages, each at half.
 * Holders in other stages are stored and printed but do not change the score.
 */
package com.zoho.nlp.querysuggestion;

import com.zoho.nlp.ranking.datamodel.AbstractRankCollector;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GeneratedQueryRankCollector extends AbstractRankCollector<GeneratedQueryRankHolderInterface>
implements GeneratedQueryRankHolderInterface<GeneratedQueryRankCollector>, Serializable{
	
	/**
	 * These are the weights for the two stages that getRank adds together. With both at 0.5, the
	 * score is the mean of the two stage ranks.
	 */
	private final static double PREVIOUSQUERY_MATCH_CONTRIBUTION = 0.5;
	private final static double NEXTTEMPLATE_PROPERTY_CONTRIBUION = 0.5;
	
	public GeneratedQueryRankCollector() {
		this.rankMap = new HashMap<Byte, GeneratedQueryRankHolderInterface>();
	}

	@Override
	public Map<Byte, GeneratedQueryRankHolderInterface> getRankMap() {
		// The map is a read-only view, so all changes must go through setRankHolder, where holders
		// for the same stage get merged.
		return Collections.unmodifiableMap(this.rankMap);
	}

	@Override
	public GeneratedQueryRankHolderInterface getRankHolder(Byte rankStage) {
		if(rankMap.containsKey(rankStage)){
			return rankMap.get(rankStage);
		}
		return null;
	}

	@Override
	public void setRankHolder(GeneratedQueryRankHolderInterface rankHolder, Byte rankStage) { 
		GeneratedQueryRankHolderInterface finalRankHolder = rankHolder;
		// An existing holder for the stage merges the incoming one, and the result it returns is
		// stored. With no existing holder, the incoming one is stored as it is.
		if(rankMap.containsKey(rankStage)){
			finalRankHolder = (GeneratedQueryRankHolderInterface) rankMap.get(rankStage).updateRank(rankHolder);
		}
		rankMap.put(rankStage, finalRankHolder);
	}
	
	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		for(Map.Entry<Byte, GeneratedQueryRankHolderInterface> rankStageVsHolder: rankMap.entrySet()) {
			string.append("GeneratedQueryRankHolderInterface ").append(rankStageVsHolder.getKey()).append("\n");
			string.append("______________________________________").append("\n");
			
			if(rankStageVsHolder.getValue() != null) {
				string.append(rankStageVsHolder.getValue().toString());
			}
			string.append("______________________________________").append("\n");
		}
		return string.toString();
	}

	@Override
	public GeneratedQueryRankCollector updateRank(Object obj) {
		GeneratedQueryRankCollector tempRankCollector = new GeneratedQueryRankCollector();
		try {
			if(obj instanceof GeneratedQueryRankCollector){
				GeneratedQueryRankCollector rankCollector = (GeneratedQueryRankCollector) obj;
				
				for(Map.Entry<Byte, GeneratedQueryRankHolderInterface> rankHolderMap: rankMap.entrySet()) {
					GeneratedQueryRankHolderInterface rankHolder = rankHolderMap.getValue();
					Byte rankStage = rankHolderMap.getKey();
					rankHolder = (GeneratedQueryRankHolderInterface) rankHolder.updateRank(rankCollector.getRankMap().get(rankStage));
					tempRankCollector.setRankHolder(rankHolder, rankStage);
				}
				
				for(Map.Entry<Byte, GeneratedQueryRankHolderInterface> rankHolderMap: rankCollector.getRankMap().entrySet()) {
					GeneratedQueryRankHolderInterface rankHolder = rankHolderMap.getValue();
					Byte rankStage = rankHolderMap.getKey();
					
					if(!tempRankCollector.getRankMap().containsKey(rankStage)){
						tempRankCollector.setRankHolder(rankHolder, rankStage);
					}
				}
			}
		} catch (Exception e) {
			// If merging throws for any reason, this collector itself is returned instead of a
			// partly built one.
			tempRankCollector = GeneratedQueryRankCollector.this;
		}
		return tempRankCollector;
	}

	@Override
	public Double getRank() {
		double previousQueryMatchRank = 0.0;
		GeneratedQueryRankHolderInterface rankHolder = getRankHolder(GeneratedQueryRankStage.PREVIOUS_QUERY_MATCH.getRankStage());
		if(rankHolder != null){
			previousQueryMatchRank = rankHolder.getRank(); 
		}
		
		rankHolder = getRankHolder(GeneratedQueryRankStage.NEXT_TEMPLATE_PROPERTY.getRankStage());
		double nextTemplateRank = 0.0;
		if(rankHolder != null) {
			nextTemplateRank = rankHolder.getRank();
		}
		
		return  ((PREVIOUSQUERY_MATCH_CONTRIBUTION*previousQueryMatchRank) + 
				(NEXTTEMPLATE_PROPERTY_CONTRIBUION*nextTemplateRank) );
	}
}
