/*
 * Scores mapper combinations and single columns. A column's score is just its metadata rank, while
 * the aggregate score walks the combination's entities, summing their metadata ranks and finder
 * ranks and tracking how closely each matched database metadata, then combines those sums with the
 * combination's distance and involved-table count. getAggScore adds a small per-entity bonus on
 * top of getEntitiesRank and turns any exception into a null result. The engine keeps no fields
 * between calls, so a new instance per call behaves the same as a shared one.
 */
package com.zoho.nlp.ranking;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.ranking.FinderRankCollector;
import com.zoho.nlp.matchfinder.ranking.FinderRankStage;
import com.zoho.nlp.matchfinder.ranking.NLPRankStage;
import com.zoho.nlp.matchfinder.ranking.dbmeta.DBMetaMatchRankHolder;
import com.zoho.nlp.ranking.datamodel.MapperCombinationMatchStage;
import com.zoho.nlp.ranking.datamodel.ModuleScoreHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultRankingEngine implements RankingEngine {

	private static final Logger LOGGER = Logger.getLogger(DefaultRankingEngine.class.getName());


	@Override
	public Double getASColumnDetailScore(MetaDataInfo columnDetails, MapperCombination mapperCombination, String nerType, DBDetails dBDetails) {

		Double score = 0.0d;

		// The score starts at zero, so the result is exactly the column's rank; the mapper
		// combination, NER type and database details are not used.
		score += columnDetails.getRank();

		return score;
	}

	@Override
	public ModuleScoreHolder getAggScore(MapperCombination mapperCombination, Integer numberOfEntities, DBDetails dBDetails) {

		try {

			ModuleScoreHolder moduleScoreHolder = new ModuleScoreHolder();


			double entityDistance = mapperCombination.getDistance();
			double involvedTblCount = mapperCombination.getInvolvedTblsCount();

			moduleScoreHolder = getEntitiesRank(mapperCombination.getEntityInfoArr(), entityDistance, involvedTblCount, numberOfEntities);

			double noOfEntitiesScore = getNoOfEntitiesScore(mapperCombination.getEntityInfoArr());

			// A null here means getEntitiesRank caught an exception; it is passed on to the caller
			// instead of being scored.
			if(moduleScoreHolder == null) {
				return null;
			}

			double aggregateScore = moduleScoreHolder.getTotalScore();

			aggregateScore += noOfEntitiesScore;

			moduleScoreHolder.setTotalScore(aggregateScore);

			return moduleScoreHolder;

		}
		catch (Exception e) {
			// Only a fixed warning is logged, not the exception itself, and the caller receives
			// null.
			LOGGER.log(Level.WARNING, "Expection occuring while ranking mapper combination");
			return null;
		}
	}

	/**
	 * Gives 0.1 per entity whatever its match quality, so three entities add 0.3 to the aggregate.
	 */
	private double getNoOfEntitiesScore(EntityInfo[] entityInfoArr) {

		int noOfEntities = entityInfoArr.length;

		return noOfEntities * 0.1D;
	}

	/**
	 * Used to get the entity information array list rank
	 */
	private ModuleScoreHolder getEntitiesRank(EntityInfo[] allEntityInformationArrList, double entityDistance, double involvedTblCount, Integer numberOfEntities) {

		try {


			double aggScore = 0;


			double locColProb = 0,avgLocColProb=0;
			double rankEntities = 0;

			Integer entiCount;
			Integer userChoice;

			Integer namedEntitiesCount = 0;

			entiCount = 0;
			userChoice = 0;

			// Starts at 1, so the multiplier later applied to the summed ranks is one plus the
			// number of entities matched directly or by stemming; two such entities triple the
			// sum.
			int directMatchCount = 1;



			// The combination stage can only move down, DIRECT to STEMMED to PARTIAL, keeping the
			// weakest stage seen; entities whose stage is MISC leave it unchanged.
			MapperCombinationMatchStage combinationMatchStage = MapperCombinationMatchStage.DIRECT;


			for (EntityInfo entityInformation : allEntityInformationArrList) {

				double rank = 0;


				DBMetaMatchStage dbMetaMatchStage = DBMetaMatchStage.MISC;


				rank += entityInformation.getMetaDataInformation().getRank();


				rankEntities += rank;

				FinderRankCollector finderRankCollector = (FinderRankCollector) entityInformation.getMetaDataInformation().getRankHolder(NLPRankStage.FINDER);

				// Without a finder rank collector the meta match stage stays MISC
				if(finderRankCollector!=null) {

					// Sums each entity's averaged finder rank; entities without a finder collector
					// add nothing here but are still counted in the divisor numberOfEntities.
					locColProb += finderRankCollector.getRank();
					DBMetaMatchRankHolder dbMetaMatchRankHolder = (DBMetaMatchRankHolder) finderRankCollector.getRankHolder(FinderRankStage.DBMETARANK.getRankStage());
					dbMetaMatchStage = dbMetaMatchRankHolder.getMetaMatchStage();

				}

				if(dbMetaMatchStage.equals(DBMetaMatchStage.DIRECT) || dbMetaMatchStage.equals(DBMetaMatchStage.STEMMED)) {
					directMatchCount++;
				}

				if(combinationMatchStage.equals(MapperCombinationMatchStage.DIRECT)) {

					if(!dbMetaMatchStage.equals(DBMetaMatchStage.DIRECT)) {

						if(dbMetaMatchStage.equals(DBMetaMatchStage.STEMMED)) {
							combinationMatchStage = MapperCombinationMatchStage.STEMMED;
						}
						else if(dbMetaMatchStage.equals(DBMetaMatchStage.PARTIAL)) {
							combinationMatchStage = MapperCombinationMatchStage.PARTIAL;
						}
					}

				}
				else if(combinationMatchStage.equals(MapperCombinationMatchStage.STEMMED)) {

					if(!dbMetaMatchStage.equals(DBMetaMatchStage.DIRECT) && !dbMetaMatchStage.equals(DBMetaMatchStage.STEMMED)) {
						if(dbMetaMatchStage.equals(DBMetaMatchStage.PARTIAL)) {
							combinationMatchStage = MapperCombinationMatchStage.PARTIAL;
						}
					}

				}


			}

			Double criteriaRank = 0.0;

			if(entiCount == 0) {
				criteriaRank = 0.0d;
			}
			else {
				criteriaRank = (double)namedEntitiesCount/entiCount;
			}

			rankEntities = getRefinedEntiesScore(rankEntities, directMatchCount);

			avgLocColProb = (locColProb/numberOfEntities);

			// Example: ranks 0.5 and 0.3, both DIRECT, give 0.8 times 3 = 2.4, divided by 2
			// entities = 1.2; finder ranks 0.9 and 0.7 average 0.8, so the penalty is (1 - 0.8 +
			// 0.01) times (distance 1 + tables 2) times 0.2 = 0.126, leaving 1.074.
			aggScore = (rankEntities/numberOfEntities) 
					- ((1-avgLocColProb + 0.01)  * (entityDistance + involvedTblCount) * 0.2);

			aggScore += (userChoice * 100);

			aggScore += criteriaRank;

			ModuleScoreHolder moduleScoreHolder = new ModuleScoreHolder();

			moduleScoreHolder.setMapperCombinationMatchStage(combinationMatchStage);

			moduleScoreHolder.setTotalScore(aggScore);

			moduleScoreHolder.setTotalExplicitEntities(userChoice);

			return moduleScoreHolder;

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.toString());
			return null;
		}


	}

	private double getRefinedEntiesScore(double entiesScore, int directMatchCount) {

		return entiesScore * directMatchCount;
	}

}
