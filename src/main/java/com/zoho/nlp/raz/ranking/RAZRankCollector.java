/*
 * Gathers rank holders per ranking stage (a Byte key in rankMap) and folds them into one weighted
 * score. getRankHolder returns the stored holder or a fresh default for stages 0 to 2.
 * setRankHolder merges a new holder into an existing one for the same stage. updateRank merges two
 * collectors stage by stage into a new collector. getRank then weighs five stages into a single
 * Double.
 */
package com.zoho.nlp.raz.ranking;

import com.zoho.nlp.matchfinder.ranking.FinderRankCollector;
import com.zoho.nlp.matchfinder.ranking.NLPRankStage;
import com.zoho.nlp.ranking.RankCollector;
import com.zoho.nlp.ranking.datamodel.RankHolderInterface;
import com.zoho.nlp.raz.ranking.history.UserHistoryBasedRankCollector;
import com.zoho.nlp.raz.ranking.property.PropertyBasedRankCollector;

import java.util.Map;

/**
 * For Intergrating Match Finder Ranking and New Ranking
 *
 */
public class RAZRankCollector extends RankCollector<RAZRankCollector> {
	@Override
	public RankHolderInterface getRankHolder(Byte rankStage) {
		// A fresh default holder is returned but not stored, so the map is unchanged; a null stage
		// fails when the switch unboxes it.
		if (rankMap.containsKey(rankStage)) {
			return rankMap.get(rankStage);
		} else {
			switch (rankStage) {
				case 0:
					return new FinderRankCollector();

				case 1:
					return new UserHistoryBasedRankCollector();

				case 2:
					return new PropertyBasedRankCollector();
				case 3:
					return null;
				case 4:
					return null;
				default :
					return null;
			}

		}
	}

	@Override
	public void setRankHolder(RankHolderInterface rankHolder, Byte rankStage) {
		RankHolderInterface finalRankHolder = rankHolder;
		// An existing holder for the stage merges the incoming one through its own updateRank;
		// otherwise the incoming holder is stored as is.
		if (rankMap.containsKey(rankStage)) {
			finalRankHolder = rankMap.get(rankStage).updateRank(rankHolder);
		}
		rankMap.put(rankStage, finalRankHolder);
	}

	@Override
	public RAZRankCollector updateRank(Object obj) {


		// Results go into a new collector, and a non-RAZRankCollector argument yields this empty
		// one.
		RAZRankCollector tempRankCollector = new RAZRankCollector();
		try {
			if ((obj instanceof RAZRankCollector)) {
				RAZRankCollector rankCollector = (RAZRankCollector) obj;
				for (Map.Entry<Byte, RankHolderInterface> rankHolderMap : this.rankMap.entrySet()) {
					RankHolderInterface rankHolder = rankHolderMap.getValue();
					Byte rankStage = rankHolderMap.getKey();
					// The other collector may lack this stage, in which case updateRank receives
					// null.
					rankHolder = rankHolder.updateRank (rankCollector.getRankMap().get(rankStage));
					tempRankCollector.setRankHolder(rankHolder, rankStage);
				}

				// Copies stages found only in the other collector, so the result holds the union
				// of both stage sets.
				for (Map.Entry<Byte, RankHolderInterface> rankHolderMap : rankCollector.getRankMap().entrySet()) {
					RankHolderInterface rankHolder = rankHolderMap.getValue();
					Byte rankStage = rankHolderMap.getKey();
					if (!tempRankCollector.getRankMap().containsKey(rankStage)){
						tempRankCollector.setRankHolder(rankHolder, rankStage);
					}
				}
			}
		} catch (Exception e) {
			//If any exception, this will be returned
			tempRankCollector = this;
		}
		return tempRankCollector;
	}

	@Override
	public Double getRank() {
		// Stages with no holder add 0; the weights are 0.3, 0.1, 0.1, 0.3 and 0.2, summing to 1,
		// so finder 1.0 and property 0.5 with the rest 0 give 0.3 + 0.15 = 0.45.
		double finderRank = 0d;
		RankHolderInterface rankHolder = getRankHolder(NLPRankStage.FINDER.getRankStage());
		if (rankHolder != null) {			
			finderRank = rankHolder.getRank();
		}
		rankHolder = getRankHolder(RankStage.HISTORY.getRankStage());
		double historyRank = 0d;
		if (rankHolder != null) {
			historyRank = rankHolder.getRank();
		}
		
		rankHolder = getRankHolder(RankStage.FUNCTION.getRankStage());
		double functionRank = 0d;
		if (rankHolder != null) {
			functionRank = rankHolder.getRank();
		}

		rankHolder = getRankHolder(RankStage.PROPERTY.getRankStage());
		double propertyRank = 0d;
		if (rankHolder != null) {
			propertyRank = rankHolder.getRank();
		}

		rankHolder = getRankHolder(RankStage.RELATIONALRANK.getRankStage());
		double relationalRank = 0d;
		if (rankHolder != null) {
			relationalRank = rankHolder.getRank();
		}
		//Giving 30% to Finder rank and 70% to other rank

		return (0.3 * finderRank) + (0.1 * functionRank) + (0.1 * historyRank) + (0.3 * propertyRank) + (0.2 * relationalRank);
	}

	@Override
	public Map<Byte, RankHolderInterface> getRankMap() {
		// Returns the live map, so changes by callers affect this collector.
		return rankMap;
	}

	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		// Prints one ruled block per stage; a null holder prints an empty block.
		for (Map.Entry<Byte, RankHolderInterface> rankStageVsHolder : rankMap.entrySet()) {
			string.append("RAZRankCollectorRankStage ").append(rankStageVsHolder.getKey()).append("\n");
			string.append("______________________________________").append("\n");
			if (rankStageVsHolder.getValue() != null) {
				string.append(rankStageVsHolder.getValue().toString());
			}
			string.append("______________________________________").append("\n");
		}
		return string.toString();
	}


}
