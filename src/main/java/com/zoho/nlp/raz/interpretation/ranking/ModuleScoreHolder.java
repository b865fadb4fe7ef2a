/*
 * Holds one module's ranking result as a match stage, a total score and an explicit-entity count.
 * Each value is set and read through plain accessors with no checks.
 */
package com.zoho.nlp.raz.interpretation.ranking;

import com.zoho.nlp.ranking.datamodel.MapperCombinationMatchStage;

public class ModuleScoreHolder {
	/**
	 * A new holder starts at the PARTIAL stage with a score of 0.0 and zero explicit entities, so
	 * it reads as an unscored partial match until the setters run.
	 */
	private MapperCombinationMatchStage matchStage=MapperCombinationMatchStage.PARTIAL;
	private  Double totalScore=0.0;
	private Integer totalExplicitEntities;
	public ModuleScoreHolder(){
		this.totalExplicitEntities=0;
	}
	
	public void setTotalExplicitEntities(Integer i){
		this.totalExplicitEntities=i;
	}
	
	public void setTotalScore(Double score) {
		this.totalScore=score;
	}
	
	public void setMapperCombinationMatchStage(MapperCombinationMatchStage matchStage){
		this.matchStage=matchStage;
	}
	
	public MapperCombinationMatchStage getMapperCombinationMatchStage(){
		return this.matchStage;
	}
	
	public Double getTotalScore(){
		return this.totalScore;
	}
	
	public Integer getTotalExplicitEntities(){
		return this.totalExplicitEntities;
	}

}
