/*
 * Mutable holder for one module's total score, its count of explicit entities and the mapper
 * combination match stage, read and written through plain getters and setters.
 */
package com.zoho.nlp.ranking.datamodel;

public class ModuleScoreHolder {
	
	private Double totalScore;
	private Integer totalExplicitEntities;
	private MapperCombinationMatchStage matchStage;
	
	/**
	 * Starts at score 0.0, zero explicit entities and PARTIAL, so the getters return non-null
	 * values until a setter is given null.
	 */
	public ModuleScoreHolder() {
		totalScore = 0.0d;
		totalExplicitEntities = 0;
		matchStage = MapperCombinationMatchStage.PARTIAL;
	}
	
	public void setTotalExplicitEntities(Integer totalExplicitEntities) {
		this.totalExplicitEntities = totalExplicitEntities;
	}
	
	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}
	
	public void setMapperCombinationMatchStage(MapperCombinationMatchStage matchStage) {
		this.matchStage = matchStage;
	}
	
	public MapperCombinationMatchStage getMapperCombinationMatchStage() {
		return matchStage;
	}
	
	public Double getTotalScore() {
		return totalScore;
	}
	
	public Integer getTotalExplicitEntities() {
		return totalExplicitEntities;
	}

}
