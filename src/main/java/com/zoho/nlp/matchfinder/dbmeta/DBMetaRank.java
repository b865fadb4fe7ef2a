/*
 * Ranks a database-metadata match by its match stage and a probability, so two ranks can be
 * compared and merged and each can be turned into one score.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.matchfinder.MatchFinderUtil;
import com.zoho.nlp.matchfinder.idholder.RankHolder;

public class DBMetaRank extends RankHolder {

	private final DBMetaMatchStage metaMatchStage;
	private Double probability;
	private Double rank;

	public DBMetaRank(DBMetaMatchStage metaMatchStage, Double probability) {
		this.metaMatchStage = metaMatchStage;
		this.probability = probability;
	}

	public Double getProbability() {
		return this.probability;
	}

	public DBMetaMatchStage getMetaMatchStage() {
		return this.metaMatchStage;
	}

	public void setProbability(Double prob) {
		this.probability = prob;
	}

	@Override
	public DBMetaRank updateRank(Object dmRankObj) {
		DBMetaRank dmRank = (DBMetaRank) dmRankObj;
		DBMetaRank tempDataModelRank = null;
		Integer val = this.metaMatchStage.compareTo(dmRank.metaMatchStage);
		if (val > 0) {
			tempDataModelRank = dmRank;
		} else if (val == 0) {
			if(this.probability>dmRank.probability) {
		      tempDataModelRank = this;  
		   }else{
		      tempDataModelRank = dmRank;
		   }
		} else {
			tempDataModelRank = this;
		}
		return tempDataModelRank;
	}

	@Override
	public DBMetaRank clone() {
		return new DBMetaRank(this.metaMatchStage, this.probability);
	}

	@Override
	public Double getRank() {
		// The score is worked out on the first call as a weighted sum of the normalized stage
		// ordinal and the probability, then kept in rank for later calls.
		if (this.rank == null) {
			Integer stage = this.metaMatchStage.ordinal();
			Double normalizedStage = MatchFinderUtil.normalizer(0.0, (double) DBMetaMatchStage.values().length,
					(double) stage.intValue());
			Double value = (DBMetaConstants.DBMETA_STAGE_CONTRIBUTION * normalizedStage)
					+ (DBMetaConstants.DBMETA_PROBABILITY_CONTRIBUTION * probability);
			this.rank = value;
		}
		return this.rank;
	}

}
