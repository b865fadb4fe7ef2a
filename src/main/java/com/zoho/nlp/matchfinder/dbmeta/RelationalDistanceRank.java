/*
 * Turns a relational distance into a rank in which shorter distances score higher.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.matchfinder.idholder.RankHolder;

public class RelationalDistanceRank extends RankHolder{

	/**
	 * Set once at construction; clone passes it to a new instance.
	 */
	private final Double relationalDistance;
	
	public RelationalDistanceRank(Double relationalDistance){
		this.relationalDistance = relationalDistance;
	}
	@Override
	public Double getRank() {
		// For example, distance 0 gives 1.0, distance 1 gives 0.5 and distance 3 gives 0.25.
		return 1.0/(1.0+this.relationalDistance);
	}

	@Override
	public RelationalDistanceRank updateRank(Object obj) {
		// Always takes the given rank
		return (RelationalDistanceRank)obj;
	}

	@Override
	public RelationalDistanceRank clone() {
		return new RelationalDistanceRank(this.relationalDistance);
	}

}
