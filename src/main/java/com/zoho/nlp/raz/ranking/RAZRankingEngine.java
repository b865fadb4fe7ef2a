/*
 * Scores mapper combinations for ranking, and scores one candidate column as an addition to an
 * existing combination. getAggScore splits the combination's entities into dimension, measure and
 * criteria arrays and passes them through getAggEntitiesScore into getEntitiesRank. It then adds a
 * weighted usage-combination rank, a bonus per entity and a penalty for poorly matched lookup or
 * primary columns. Entity and column ranks are changed in place by RankingEngineUtil history and
 * property updates before they are read, so every score depends on those updates running first.
 * getAggScore logs any failure and returns null rather than throwing.
 */
package com.zoho.nlp.raz.ranking;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.matchfinder.ranking.FinderRankCollector;
import com.zoho.nlp.matchfinder.ranking.FinderRankHolderInterface;
import com.zoho.nlp.matchfinder.ranking.FinderRankStage;
import com.zoho.nlp.matchfinder.ranking.NLPRankStage;
import com.zoho.nlp.matchfinder.ranking.dbdata.DBDataMatchRankHolder;
import com.zoho.nlp.matchfinder.ranking.dbmeta.DBMetaMatchRankHolder;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.ranking.RankingEngine;
import com.zoho.nlp.ranking.datamodel.MapperCombinationMatchStage;
import com.zoho.nlp.ranking.datamodel.ModuleScoreHolder;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;
import com.zoho.nlp.raz.ranking.history.UsageHistoryRankStage;
import com.zoho.nlp.raz.ranking.history.UserHistoryBasedRankCollector;
import com.zoho.nlp.raz.ranking.history.usageFrequency.UsageCombinationFrequencyRankHolder;
import com.zoho.nlp.raz.ranking.util.RankingEngineUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZRankingEngine implements RankingEngine {

	private static final Logger LOGGER = Logger.getLogger(RAZRankingEngine.class.getName());

	/**
	 * The total is entities score + 0.2 × usage-combination rank + 2 per entity − 0.2 per illegal
	 * entity. For example, an aggregate of 5.0, a combination rank of 1.0, three entities and one
	 * illegal entity give 5 + 0.2 + 6 − 0.2 = 11.0. A null result means either getEntitiesRank
	 * failed or an exception was caught here.
	 */
	@Override
	public ModuleScoreHolder getAggScore(MapperCombination mapperCombination, Integer numberOfEntities, DBDetails dBDetails) {

		try {
			AnalyticsEntityInfo[] dimensionEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
			AnalyticsEntityInfo[] measureEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.MEASURE);
			AnalyticsEntityInfo[] criteriaEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.CRITERIA);

			double relationalDistance = mapperCombination.getDistance();
			double involvedTblsCount = mapperCombination.getInvolvedTblsCount();
			ModuleScoreHolder moduleScoreHolder = getAggEntitiesScore(dimensionEntityInformationArr, measureEntityInformationArr, criteriaEntityInformationArr, relationalDistance, involvedTblsCount, numberOfEntities, dBDetails);

			// The entity bonus and the illegal count read only the three arrays, so they are
			// computed even when the holder below turns out to be null.
			double noOfEntitiesScore = getNoOfEntitiesScore(dimensionEntityInformationArr, measureEntityInformationArr, criteriaEntityInformationArr);
			int illegalEntitiesCount = getIllegalEntitesCount(dimensionEntityInformationArr, measureEntityInformationArr, criteriaEntityInformationArr);

			if (moduleScoreHolder == null) {
				return null;
			}
			double entitiesAggScore = moduleScoreHolder.getTotalScore();
			// The usage-combination rank is recomputed for the whole combination on every call,
			// and its holder's rank is weighted by 0.2 in the total.
			double combinationScore = RankingEngineUtil.updateUsageCombinationRank(mapperCombination, dBDetails).getRank();
			double totalScore = entitiesAggScore + (0.2 * combinationScore) + noOfEntitiesScore + (illegalEntitiesCount * -0.2);
			moduleScoreHolder.setTotalScore(totalScore);

			StringBuilder scoreLog = new StringBuilder();
			scoreLog.append("Aggregate Score: ").append(entitiesAggScore);
			scoreLog.append("Overall Score: ").append(moduleScoreHolder.getTotalScore());

			LOGGER.log(Level.INFO, scoreLog.toString());

			return moduleScoreHolder;
		}
		catch (Exception e) {
			LOGGER.log(Level.WARNING, "Expection occuring while ranking mapper combination", e);
			return null;
		}

	}

	/**
	 * Fixes the iteration order of getEntitiesRank to dimensions, then measures, then criteria,
	 * which decides which criteria entity is seen first when duplicates are counted.
	 */
	private ModuleScoreHolder getAggEntitiesScore(AnalyticsEntityInfo[] dimensionEntityInformationArr, AnalyticsEntityInfo[] measureEntityInformationArr, AnalyticsEntityInfo[] criteriaEntityInformationArr,
												  double relationalDistance, double involvedTblsCount, Integer numberOfEntities, DBDetails dBDetails) {

		ArrayList<AnalyticsEntityInfo[]> allMetaDataInformationArrList = new ArrayList<>();
		allMetaDataInformationArrList.add(dimensionEntityInformationArr);
		allMetaDataInformationArrList.add(measureEntityInformationArr);
		allMetaDataInformationArrList.add(criteriaEntityInformationArr);

		return getEntitiesRank(allMetaDataInformationArrList, relationalDistance, involvedTblsCount, numberOfEntities, dBDetails);
	}

	private int getIllegalEntitesCount(EntityInfo[] dimensionEntityInformationArr, EntityInfo[] measureEntityInformationArr, EntityInfo[] criteriaEntityInformationArr){
		int illegalEntities = 0;
		illegalEntities += getIllegalEntitiesCount(dimensionEntityInformationArr);
		illegalEntities += getIllegalEntitiesCount(criteriaEntityInformationArr);
		illegalEntities += getIllegalEntitiesCount(measureEntityInformationArr);

		return illegalEntities;
	}

	/**
	 * An entity is illegal only when all of these hold: no ranked function is named "count" or
	 * "dc", its column ID is non-null, its column property is LOOKUP or PRIMARY, and its DataModel
	 * stage is something other than DIRECT, STEMMED or MISC. An empty array yields 0.
	 */
	private int getIllegalEntitiesCount(EntityInfo[] entityInformationArr){

		int illegalEntitiesCount = 0;
		for(EntityInfo entityInformation : entityInformationArr){
			MetaDataInfo metaDataInformation = entityInformation.getMetaDataInformation();
			Long columnID = metaDataInformation.getColumnID();
			// This uses the matchfinder.dbmeta RankStage, not this package's RankStage enum.
			FunctionRank functionRankHolder = (FunctionRank) metaDataInformation.getRank(com.zoho.nlp.matchfinder.dbmeta.RankStage.Function);
			List<RankedFunction> rankedFunctionList = null;

			if(functionRankHolder != null) {
				rankedFunctionList = functionRankHolder.getFunctionRank();
			}

			Boolean isCountFunctionApplied = false;

			if(rankedFunctionList != null){

				for(int j=0;j<rankedFunctionList.size();j++){

					RankedFunction rankedFunction = rankedFunctionList.get(j);
					if(rankedFunction != null && (rankedFunction.getFunction().equals("count") || rankedFunction.getFunction().equals("dc"))){
						isCountFunctionApplied = true;
					}
				}
			}

			if(!isCountFunctionApplied){
				if(columnID != null &&
						(metaDataInformation.getColumnProperty() == ColumnProperty.LOOKUP
						|| metaDataInformation.getColumnProperty() == ColumnProperty.PRIMARY)){
					// A LOOKUP or PRIMARY column without a DataModel rank counts as a MISC match.
					DBMetaRank dMetaRank = (DBMetaRank)metaDataInformation.getRank(com.zoho.nlp.matchfinder.dbmeta.RankStage.DataModel);
					DBMetaMatchStage dataModelStage = (dMetaRank == null) ? DBMetaMatchStage.MISC : dMetaRank.getMetaMatchStage();
					// A PARTIAL DataModel match on a lookup or primary column is counted here,
					// while DIRECT, STEMMED or a missing rank are not.
					if(!dataModelStage.equals(DBMetaMatchStage.DIRECT) &&
							!dataModelStage.equals(DBMetaMatchStage.STEMMED) &&
							!dataModelStage.equals(DBMetaMatchStage.MISC))
					{
						illegalEntitiesCount++;
					}
				}
			}
		}

		return illegalEntitiesCount;
	}

	/**
	 * Each entity adds 2 points regardless of its type. For example, two dimensions and one
	 * measure give 6.0.
	 */
	private double getNoOfEntitiesScore(EntityInfo[] dimensionEntityInformationArr, EntityInfo[] measureEntityInformationArr, EntityInfo[] criteriaEntityInformationArr){
		int noOfEntities =  getNofOfEntities(dimensionEntityInformationArr, measureEntityInformationArr, criteriaEntityInformationArr);
		return noOfEntities * 2;
	}

	private int getNofOfEntities(EntityInfo[] dimensionEntityInformationArr, EntityInfo[] measureEntityInformationArr, EntityInfo[] criteriaEntityInformationArr){
		return (dimensionEntityInformationArr.length + measureEntityInformationArr.length + criteriaEntityInformationArr.length);
	}

	/**
	 * Walks every entity once, summing its updated rank and tracking four things: user selections,
	 * the finder match probability, how many direct or stemmed meta matches there are, and the
	 * weakest match stage seen. It then combines them into one score, which it stores with that
	 * stage and the count of user-selected entities. Any exception is logged and yields null.
	 */
	private ModuleScoreHolder getEntitiesRank(ArrayList<AnalyticsEntityInfo[]> allEntityInformationArrList, double relationalDistance, double involvedTblsCount, Integer numberOfEntities, DBDetails dBDetails){

		try {
			StringBuilder logString = new StringBuilder();

			double allEntitiesScore = 0;
			double totalLocColumnMatchProb = 0;
			int entitiesCount = 0;
			// This starts at 1, so a combination with no direct or stemmed meta matches keeps its
			// summed score instead of being zeroed. Each such match raises the multiplier by one.
			int directMatchCount = 1;
			Integer userSelectedEntities = 0;
			Boolean isDirectMatch = true;
			// The stage only moves downward, from DIRECT to STEMMED to PARTIAL, and never returns
			// to a stronger stage once lowered.
			MapperCombinationMatchStage matchStage = MapperCombinationMatchStage.DIRECT;
			// Criteria entities are tracked by IDHolder so that repeated criteria on the same
			// column can be counted.
			Set<IDHolder> traversedCriteriaIDHSet = new HashSet<IDHolder>();
			Integer criteriaEntitiesCount = 0;
			Integer criteriaDuplicates = 0;

			for (AnalyticsEntityInfo[] entityInformationArr : allEntityInformationArrList) {

				double entitiesScore = 0; // Entities Aggregate Score Initialized to zero

				for (AnalyticsEntityInfo entityInformation : entityInformationArr) {

					logString.append("\n").append("IDHolder").append(entityInformation.getMetaDataInformation().getIDHolder().toString()).append("\t");

					// Updating Rank with Historical Value
					RankingEngineUtil.updateHistoryRank(entityInformation.getMetaDataInformation());
					// Updating Rank with Property Value

					RankingEngineUtil.updatePropertyRank(entityInformation.getMetaDataInformation(), true, dBDetails);
					// The rank is read only after both updates above, so it already includes their
					// history and property adjustments. Reading it before them would sum stale
					// ranks.
					entitiesScore += entityInformation.getMetaDataInformation().getRank();

					logString.append(entityInformation.getMetaDataInformation().getRankCollectorString()).append("\n");
					logString.append("Entity Score: ").append(entityInformation.getMetaDataInformation().getRank()).append("\n");

					if(entityInformation.getMetaDataInformation().isColumnSelectedByUser()){
						userSelectedEntities++;
					}

					FinderRankCollector finderRankCollector = (FinderRankCollector)  entityInformation.getMetaDataInformation().getRankHolder(NLPRankStage.FINDER);
					DBMetaMatchStage dbMetaMatchStage = null;
					DBDataMatchStage dbDataMatchStage = null;

					// Only entities that carry a finder collector contribute to the average match
					// probability and to entitiesCount.
					if(finderRankCollector != null) {
						totalLocColumnMatchProb += finderRankCollector.getRank();
						entitiesCount++;

						FinderRankHolderInterface finderRankHolder = finderRankCollector.getRankHolder(FinderRankStage.DBMETARANK.getRankStage());
						if(finderRankHolder != null) {
							DBMetaMatchRankHolder dbMetaMatchRankHolder = (DBMetaMatchRankHolder) finderRankHolder;
							dbMetaMatchStage = dbMetaMatchRankHolder.getMetaMatchStage();
						}
						finderRankHolder = finderRankCollector.getRankHolder(FinderRankStage.DBDATARANK.getRankStage());
						if(finderRankHolder != null) {
							DBDataMatchRankHolder dbDataMatchRankHolder = (DBDataMatchRankHolder) finderRankHolder;
							dbDataMatchStage = dbDataMatchRankHolder.getDataMatchStage();
						}
					}

					RAZDefaultType defaultType = (RAZDefaultType)entityInformation.getMetaDataInformation().getDefaultType();
					RAZDefaultType requiredDefaultType = (entityInformation.getSpan() != null) ? RankingEngineUtil.getRequiredDefaultType(entityInformation.getSpan().getType()) : null;

					// Only meta matches count toward the multiplier; data-match stages do not
					// raise it.
					if(dbMetaMatchStage != null &&
							(dbMetaMatchStage.equals(DBMetaMatchStage.DIRECT) || dbMetaMatchStage.equals(DBMetaMatchStage.STEMMED))) {
						directMatchCount++;
					}

					Span[] criteriaValueSpan = entityInformation.getCriteriaValueSpans();
					// Any entity with at least one criteria value span counts as a criteria
					// entity, whichever of the three arrays it came from.
					if(criteriaValueSpan != null && criteriaValueSpan.length > 0) {
						criteriaEntitiesCount++;

						if(requiredDefaultType == null && criteriaValueSpan[0] != null) {
							String spanType = criteriaValueSpan[0].getType();
							if(spanType.equals("topbottom")) {
								requiredDefaultType = RAZDefaultType.MEASURE;
							}
							else if(spanType.equals("datecriteria")) {
								requiredDefaultType = RAZDefaultType.DATE;
							}
						}

						IDHolder currentIDH = entityInformation.getMetaDataInformation().getIDHolder();
						// The first entity with a given IDHolder is recorded, and each later one
						// with an equal IDHolder counts as a duplicate.
						if(traversedCriteriaIDHSet.contains(currentIDH)) {
							criteriaDuplicates++;
						}
						else {
							traversedCriteriaIDHSet.add(currentIDH);
						}
					}

					// Meta stages other than STEMMED and PARTIAL leave the combination stage
					// unchanged.
					if(dbMetaMatchStage != null) {
						if(matchStage.equals(MapperCombinationMatchStage.DIRECT)) {
							if(!dbMetaMatchStage.equals(DBMetaMatchStage.DIRECT)) {
								if(dbMetaMatchStage.equals(DBMetaMatchStage.STEMMED)) {
									matchStage = MapperCombinationMatchStage.STEMMED;
								}
								else if(dbMetaMatchStage.equals(DBMetaMatchStage.PARTIAL)) {
									matchStage = MapperCombinationMatchStage.PARTIAL;
								}
							}
						}
						else if(matchStage.equals(MapperCombinationMatchStage.STEMMED)) {
							if(!dbMetaMatchStage.equals(DBMetaMatchStage.DIRECT) && !dbMetaMatchStage.equals(DBMetaMatchStage.STEMMED)) {
								if(dbMetaMatchStage.equals(DBMetaMatchStage.PARTIAL)) {
									matchStage = MapperCombinationMatchStage.PARTIAL;
								}
							}
						}
					}

					// The data-match stage is applied after the meta stage with the same downgrade
					// rules, so either one can lower the combination stage.
					if(dbDataMatchStage != null) {
						if(matchStage.equals(MapperCombinationMatchStage.DIRECT)) {
							if(!dbDataMatchStage.equals(DBDataMatchStage.DATA_ACTUAL_DIRECT)) {
								if(dbDataMatchStage.equals(DBDataMatchStage.DATA_ACTUAL_STEMMED)) {
									matchStage = MapperCombinationMatchStage.STEMMED;
								}
								else if(dbDataMatchStage.equals(DBDataMatchStage.DATA_ACTUAL_PARTIAL)) {
									matchStage = MapperCombinationMatchStage.PARTIAL;
								}
							}
						}
						else if(matchStage.equals(MapperCombinationMatchStage.STEMMED)) {
							if(!dbDataMatchStage.equals(DBDataMatchStage.DATA_ACTUAL_DIRECT) && !dbDataMatchStage.equals(DBDataMatchStage.DATA_ACTUAL_STEMMED)) {
								if(dbDataMatchStage.equals(DBDataMatchStage.DATA_ACTUAL_PARTIAL)) {
									matchStage = MapperCombinationMatchStage.PARTIAL;
								}
							}
						}
					}
				}
				allEntitiesScore += entitiesScore;
			}

			logString.append("All Entities Score: ").append(allEntitiesScore).append("\n");
			// The criteria score is the share of criteria entities that repeat an earlier
			// IDHolder. For example, three criteria entities with two on the same column give 1/3
			// ≈ 0.333. With no criteria entities it is 0.
			Double criteriaScore = (criteriaEntitiesCount != 0) ? criteriaDuplicates / (double)criteriaEntitiesCount : 0;
			allEntitiesScore = getRefinedEntiesScore(allEntitiesScore, directMatchCount);
			// With no finder collectors the division is 0/0, which gives NaN, so the average falls
			// back to 0.
			Double avgLocColumnMatchProb = (totalLocColumnMatchProb/entitiesCount);
			if(Double.isNaN(avgLocColumnMatchProb)) {
				avgLocColumnMatchProb = 0.d;
			}
			// The score is averaged over the query's entity count and then reduced in proportion
			// to relational distance plus tables involved, scaled by how weak the average match
			// is. For example, a raw sum of 4.0 with multiplier 2 over 4 entities gives 2.0. An
			// average of 0.8, distance 1 and 2 tables subtract 0.21 × 3 × 0.2 = 0.126, leaving
			// 1.874.
			allEntitiesScore = (allEntitiesScore/numberOfEntities) - ((1 - avgLocColumnMatchProb + 0.01) * (relationalDistance + involvedTblsCount) * 0.2) ;
			// Each user-selected column adds 100, which outweighs the other terms, so combinations
			// with more user selections rank higher.
			allEntitiesScore = (userSelectedEntities * 100) + allEntitiesScore;
			allEntitiesScore += criteriaScore;

			ModuleScoreHolder moduleScoreHolder = new ModuleScoreHolder();
			moduleScoreHolder.setMapperCombinationMatchStage(matchStage);
			moduleScoreHolder.setTotalScore(allEntitiesScore);
			moduleScoreHolder.setTotalExplicitEntities(userSelectedEntities);

			logString.append("MatchStage: ").append(matchStage.toString()).append("\t");
			logString.append("Mapper Score: ").append(allEntitiesScore).append("\t");
			logString.append("User Selected Entities: ").append(userSelectedEntities).append("\n");

			// An average outside 0 to 1 is logged at SEVERE with the values it came from, while a
			// normal result is logged at INFO.
			if(avgLocColumnMatchProb > 1 || avgLocColumnMatchProb < 0) {
				logString.append("Total Match Probability: ").append(totalLocColumnMatchProb).append("\n");
				logString.append("Number of Entities: ").append(entitiesCount).append("\n");
				logString.append("Number of QD Entities: ").append(numberOfEntities).append("\n");
				logString.append("Avg Match Probability: ").append(avgLocColumnMatchProb).append("\n");
				logString.append("Avg Match Probability is less than 0 (or) greater than 1. Need to be validated.");
				LOGGER.log(Level.SEVERE, logString.toString());
			}
			else {
				LOGGER.log(Level.INFO, logString.toString());
			}

			return moduleScoreHolder;
		}
		catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.toString());
		}
		return null;
	}

	/**
	 * Scores one column as a criteria addition to the given combination: its updated rank plus
	 * 0.75 when its default type fits the NER type. Any exception while updating ranks is
	 * discarded, and scoring goes on with the column's current rank.
	 */
	@Override
	public Double getASColumnDetailScore(MetaDataInfo columnDetails, MapperCombination mapperCombination, String nerType, DBDetails dBDetails) {

		RAZDefaultType requiredDefaultType = RankingEngineUtil.getRequiredDefaultType(nerType);
		Double score = 0.00;
		try {
			// Updating Rank with Historical Value
			RankingEngineUtil.updateHistoryRank(columnDetails);
			// Updating Rank with Property Value
			RankingEngineUtil.updatePropertyRank(columnDetails, true, dBDetails);

			//Adding Current Mapper Combination to Existing Mapper Combination and Calculating Rank
			MapperCombination newMapperCombination = getMapperCombination(mapperCombination, columnDetails, RAZQDEntityType.CRITERIA, dBDetails);

			//Column Details - Mapper Combination Match Score and Updating RankCollector
			UsageCombinationFrequencyRankHolder usageCombinationFrequencyRankHolder = (UsageCombinationFrequencyRankHolder) RankingEngineUtil.updateUsageCombinationRank(newMapperCombination, dBDetails);
			// HISTORY here is this package's RankStage. The combination-frequency holder is stored
			// into the column's history collector, which is then written back to the column.
			UserHistoryBasedRankCollector userHistoryBasedRankCollector = (UserHistoryBasedRankCollector) columnDetails.getRankHolder(RankStage.HISTORY);
			userHistoryBasedRankCollector.setRankHolder(usageCombinationFrequencyRankHolder, UsageHistoryRankStage.COMBINATION_FREQUENCY.getRankStage());
			columnDetails.setRankHolder(userHistoryBasedRankCollector, RankStage.HISTORY);

		}
		catch (Exception e) {}

		// The score is read after the try block, so it reflects whatever updates completed before
		// a failure.
		score = score + columnDetails.getRank();
		RAZDefaultType columnDefaultTypeHolder = (RAZDefaultType)columnDetails.getDefaultType();
		if(columnDefaultTypeHolder != null) {
			// The bonus applies when the column's type equals the required type, or when no type
			// is required and the column's type is not NIL. For example, a rank of 1.2 with a DATE
			// column for a DATE request gives 1.95.
			if((requiredDefaultType != null && columnDefaultTypeHolder.equals(requiredDefaultType) ||
					requiredDefaultType == null && !columnDefaultTypeHolder.equals(RAZDefaultType.NIL))) {
				score += 0.75;
			}
		}
		return score;
	}

	/**
	 * Builds a new combination with the column appended as one more entity, recomputing relational
	 * distance and tables involved for the larger set. The caller's combination and its array are
	 * left unchanged.
	 */
	private static MapperCombination getMapperCombination(MapperCombination mapperCombination, MetaDataInfo metaDataInfo, RAZQDEntityType entityType, DBDetails dBDetails){

		EntityInfo[] entityInfos = mapperCombination.getEntityInfoArr();
		AnalyticsEntityInfo entityInfo =  getEntityInformationFromMetaDataInformation(metaDataInfo, entityType);
		List<EntityInfo> newEntityInfoList = new ArrayList <EntityInfo>();
		newEntityInfoList.addAll(Arrays.asList(entityInfos.clone()));
		newEntityInfoList.add(entityInfo);
		EntityInfo[] newEntityInfoArray = newEntityInfoList.toArray(new EntityInfo[newEntityInfoList.size()]);
		RelationalInformation relInfo = DataModelAPI.getRelationalInformation(newEntityInfoArray, dBDetails, metaDataInfo.getClusterID());
		Double meanRelScore = DataModelConstants.MAPPER_MAX_RELATIONAL_DISTANCE.doubleValue();
		Integer numberOfTablesInvolved = DataModelConstants.MAPPER_MAX_TABLES_INVOLVED;
		// When no relational information is found, the maximum distance and table count are used,
		// so a column that cannot be joined gets the worst relational values.
		if(relInfo != null){
			meanRelScore = relInfo.getMeanRelScore();
			numberOfTablesInvolved = relInfo.getNumberOfTablesInvolved();
		}
		mapperCombination = new MapperCombination(newEntityInfoArray, meanRelScore, numberOfTablesInvolved);
		return mapperCombination;
	}

	private static AnalyticsEntityInfo getEntityInformationFromMetaDataInformation(MetaDataInfo metaDataInformation, RAZQDEntityType qdEntityType){
		// Wraps the column metadata as an entity of the given type, with its first three
		// constructor arguments null.
		return new AnalyticsEntityInfo(null, null, null, metaDataInformation, qdEntityType, Boolean.FALSE, false);
	}

	/**
	 * Multiplies the summed rank by the direct-match multiplier. For example, two direct or
	 * stemmed matches give a multiplier of 3, which triples the score.
	 */
	private double getRefinedEntiesScore(double entitiesScore, int directMatchCount) {

		return entitiesScore * directMatchCount;
	}
}
