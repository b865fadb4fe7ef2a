/*
 * Holds one rank holder per rank-stage byte and acts as a rank holder itself. Setting a holder for
 * a stage that already has one merges the two through the existing holder's updateRank. Merging
 * two collectors builds a new one with the union of their stages, and the collector's own rank is
 * the plain average of its stage ranks.
 */
package com.zoho.nlp.ranking;

import com.zoho.nlp.ranking.datamodel.RankHolderInterface;

import java.util.Map;
import java.util.Map.Entry;

public class NLPRankCollector extends RankCollector<NLPRankCollector>{

	
	@Override
	public Map<Byte, RankHolderInterface> getRankMap() {
		return rankMap;
	}

	@Override
	public RankHolderInterface getRankHolder(Byte rankStage) {
		// Returns null when no holder has been stored for the stage.
		if(rankMap.containsKey(rankStage)) {
			return rankMap.get(rankStage);
		}
		else {
			return null;
		}
	}

	@Override
	public void setRankHolder(RankHolderInterface rankHolder, Byte rankStage) {

		RankHolderInterface finalRankHolder = rankHolder;

		// A second holder for the same stage is merged into the stored one, not stored in its
		// place.
		if(rankMap.containsKey(rankStage)) {

			RankHolderInterface rankStageHolder = rankMap.get(rankStage);

			finalRankHolder = rankStageHolder.updateRank(rankHolder);

		}

		rankMap.put(rankStage, finalRankHolder);



	}

	/**
	 * Leaves both collectors unchanged; if obj is not an NLPRankCollector the result is an empty
	 * collector.
	 */
	@Override
	public NLPRankCollector updateRank(Object obj) {



		NLPRankCollector tempRankCollector = new NLPRankCollector();

		try {

			if(obj instanceof NLPRankCollector) {
				NLPRankCollector rankCollector = (NLPRankCollector) obj;


				for(Entry<Byte, RankHolderInterface> rankHolderMap : rankMap.entrySet()) {

					RankHolderInterface rankHolder = rankHolderMap.getValue();

					Byte rankStage = rankHolderMap.getKey();

					// When the other collector lacks this stage, null is handed to the holder's
					// updateRank.
					rankHolder = rankHolder.updateRank(rankCollector.getRankMap().get(rankStage));

					tempRankCollector.setRankHolder(rankHolder, rankStage);

				}

				for(Entry<Byte, RankHolderInterface> rankHolderMap : rankCollector.getRankMap().entrySet()) {

					RankHolderInterface rankHolder = rankHolderMap.getValue();

					Byte rankStage = rankHolderMap.getKey();
					// Stages already merged in the first loop are skipped, so each stage is
					// combined only once.
					if(tempRankCollector.getRankMap().containsKey(rankStage)) {
						continue;
					}
					tempRankCollector.setRankHolder(rankHolder, rankStage);

				}

			}

		}
		catch (Exception e) {
			// On any failure the merge is dropped and this collector is returned as it stands.
			tempRankCollector = this;
		}

		return tempRankCollector;

	}

	@Override
	public Double getRank() {

		double rank = 0.0D;

		int count = 0;

		for(Entry<Byte, RankHolderInterface> rankStageVSHolder : rankMap.entrySet()) {
			rank += rankStageVSHolder.getValue().getRank();
			count++;
		}

		if(count == 0) {
			return 0.0D;
		}

		// Every stage counts equally: ranks 0.6 and 0.9 give 0.75.
		return  (rank/count);

	}

	@Override
	public String toString() {

		StringBuilder string = new StringBuilder();

		for(Entry<Byte, RankHolderInterface> rankStageVsHolder : rankMap.entrySet()) {

			string.append("NLPRankCollectorRankStage ").append(rankStageVsHolder.getKey()).append("\n");
			string.append("______________________________________").append("\n");
			if(rankStageVsHolder.getValue()!=null) {
				string.append(rankStageVsHolder.getValue().toString());
			}
			string.append("______________________________________").append("\n");	

		}

		return string.toString();

	}
}
