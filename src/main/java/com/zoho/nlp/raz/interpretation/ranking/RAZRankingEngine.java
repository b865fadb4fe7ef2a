/*
 * Scores candidate mappings of query entities onto database columns. getASColumnDetailScore sums
 * weighted ranks and bonuses for a single column, and may cache a unique-data rank back on the
 * column while doing so. getAggScore splits a combination's entities into dimension, measure and
 * criteria arrays. It adds the per-entity score from getEntitiesRank, 2.0 per entity, and a 0.2
 * penalty for each key column matched only loosely. Both aggregate paths swallow exceptions:
 * getEntitiesRank falls back to 0.0, and getAggScore returns null.
 */
package com.zoho.nlp.raz.interpretation.ranking;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.dbmeta.RelationalDistanceRank;
import com.zoho.nlp.matchfinder.dbmeta.UsageFrequencyRank;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.ranking.RankingEngine;
import com.zoho.nlp.ranking.datamodel.MapperCombinationMatchStage;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;
import com.zoho.nlp.raz.dataholder.ranking.UniqueDataRank;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZRankingEngine implements RankingEngine {
private final static Logger LOGGER = Logger.getLogger(RAZRankingEngine.class.getName());
	
	/**
	 * The score is a sum: the relational-distance rank, a tenth of the usage-frequency rank, a
	 * tenth of the unique-data rank, 0.75 for a matching default type, 1.0 for a favourite table,
	 * 1.0 for a non-key column or -0.5 for a key column, the column-priority score, and 0.1 when
	 * synonyms exist. For example, ranks 2, 5 and 3 with a type match, a non-key column and no
	 * synonyms give 2 + 0.5 + 0.3 + 0.75 + 1.0 = 4.55 plus the priority score.
	 */
	@Override
	public Double getASColumnDetailScore(MetaDataInfo columnDetails, MapperCombination mapperCombination, String nerType, DBDetails dBDetails) {
		RAZDefaultType requiredDefaultType=RankingEngineUtil.getRequiredDefaultType(nerType);
		Double score=0.00;
		RelationalDistanceRank relRank = (RelationalDistanceRank) columnDetails
				.getRank(RankStage.RelationalDistance);
		if(relRank!=null){
			score=score + relRank.getRank();
		}
		UsageFrequencyRank usageFreq = (UsageFrequencyRank) columnDetails.getRank(RankStage.UsageFrequency);
		if(usageFreq!=null) {
			score=score + (usageFreq.getRank()/10.0);
		}
			
		UniqueDataRank uniqueDataRank = (UniqueDataRank) columnDetails.getRank(RankStage.UniqueDataCount);
		// When no unique-data rank is cached, it is built from the column's distinct-value count
		// and the largest distinct count in any column, then stored with updateRank so later calls
		// skip the data API lookups.
		if(uniqueDataRank == null){
			ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
			int actualCount = dataMatchFinderImpl.getDistinctDataCount(dBDetails, columnDetails.getIDHolder());
			int maxCount = dataMatchFinderImpl.getMaximumDistinctDataCountInAColumn(dBDetails);
			uniqueDataRank = new UniqueDataRank(actualCount, maxCount);
			columnDetails.updateRank(RankStage.UniqueDataCount, uniqueDataRank);
		}
		score=score + (uniqueDataRank.getRank()/10.0);
		
		RAZDefaultType columnDefaultType=(RAZDefaultType)columnDetails.getDefaultType();
		if(columnDefaultType!=null){
			// With a required type derived from nerType, the column's default type must equal it.
			// Without one, any default type other than NIL earns the bonus.
			if((requiredDefaultType!=null && columnDefaultType.equals(requiredDefaultType))||(requiredDefaultType==null && !columnDefaultType.equals(RAZDefaultType.NIL))){
				score=score + 0.75;
			}
		}
		
		if(columnDetails.isTableFavourite()){
			Double previousScore=score;
			score=previousScore + 1.0;
		}
		
		ColumnProperty columnProperty=columnDetails.getColumnProperty();
		ColumnPriority columnPriority=columnDetails.getColumnPriority();
		
		// getColumnProperty must return non-null here, because equals is called on it. The two
		// branches differ by 1.5 between ordinary columns and primary or lookup columns.
		score=score + ((!columnProperty.equals(ColumnProperty.PRIMARY) && !columnProperty.equals(ColumnProperty.LOOKUP) && !columnDetails.isPrimaryOrLookupColumn()) ? 1.0:-0.5);
		score=score + RankingEngineUtil.getColumnPriorityScore(columnPriority);
		String[] synonyms=columnDetails.getSynonyms();
		if(synonyms!=null && synonyms.length>0){
			score=score + 0.1;
		}

		return score;
	}
	
	/**
	 * Total = aggregate entity score + 2.0 × entity count − 0.2 × loosely matched key columns. For
	 * example, an aggregate of 5.0 with three entities and one such column gives 5.0 + 6.0 − 0.2 =
	 * 10.8. Only the total score is set on the returned holder, and any exception yields null
	 * after a warning.
	 */
	@Override
	public com.zoho.nlp.ranking.datamodel.ModuleScoreHolder getAggScore(MapperCombination mapperCombination,Integer numberOfEntities, DBDetails dBDetails) {
		try{
			
			com.zoho.nlp.ranking.datamodel.ModuleScoreHolder moduleScoreHolder=new com.zoho.nlp.ranking.datamodel.ModuleScoreHolder();
			// The same entity array is filtered three times by query entity type, and these arrays
			// feed every scoring helper below.
			AnalyticsEntityInfo[] dimensionEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(),RAZQDEntityType.DIMENSION);
			AnalyticsEntityInfo[] measureEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(),RAZQDEntityType.MEASURE);
			AnalyticsEntityInfo[] criteriaEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(),RAZQDEntityType.CRITERIA);
			// The distance and the involved-table count are used only in the weak-match penalty
			// inside getEntitiesRank.
			double relationalDistance=mapperCombination.getDistance();
			double involvedTblsCount=mapperCombination.getInvolvedTblsCount(); 
			double aggEntitiesScore=getAggEntitiesScore(dimensionEntityInformationArr,measureEntityInformationArr,criteriaEntityInformationArr,relationalDistance,involvedTblsCount,numberOfEntities, dBDetails);
			double noOfEntitiesScore=getNoOfEntitiesScore(dimensionEntityInformationArr,measureEntityInformationArr,criteriaEntityInformationArr);
			int illegalEntitiesCount=getIllegalEntitesCount(dimensionEntityInformationArr,measureEntityInformationArr,criteriaEntityInformationArr);
			double totalScore=aggEntitiesScore+noOfEntitiesScore+(illegalEntitiesCount*(-0.2));
			moduleScoreHolder.setTotalScore(totalScore);
			return moduleScoreHolder;
			}
		catch(Exception e){
			LOGGER.log(Level.WARNING, "Expection occuring while ranking mapper combination");
			return null;
		}

	}
	
	/**
	 * The counts from the three arrays are simply added, so their order does not change the
	 * result.
	 */
	private int getIllegalEntitesCount(EntityInfo[] dimensionEntityInformationArr, EntityInfo[] measureEntityInformationArr,
			EntityInfo[] criteriaEntityInformationArr) {
		int illegalEntities=0;
		illegalEntities+=getIllegalEntitiesCount(dimensionEntityInformationArr);
		illegalEntities+=getIllegalEntitiesCount(criteriaEntityInformationArr);
		illegalEntities+=getIllegalEntitiesCount(measureEntityInformationArr);
		return illegalEntities;
	}

	/**
	 * An entity is counted when it has a column ID, is a LOOKUP or PRIMARY column, has no "count"
	 * or "dc" ranked function, and its data-model stage is anything other than DIRECT, STEMMED or
	 * MISC. Every entity must carry a Function rank, since that rank is dereferenced without a
	 * null check.
	 */
	private int getIllegalEntitiesCount(EntityInfo[] entityInformationArr) {
		int illegalEntitiesCount=0;
		for(EntityInfo entityInformation:entityInformationArr){
			MetaDataInfo metaDataInformation=entityInformation.getMetaDataInformation();
			Long columnID=metaDataInformation.getColumnID();
			FunctionRank functionRankHolder = (FunctionRank) metaDataInformation.getRank(RankStage.Function);
			List<RankedFunction> rankedFunctionList=functionRankHolder.getFunctionRank();
			Boolean isCountFunctionApplied=false;
			if(rankedFunctionList!=null){
				for(int j=0;j<rankedFunctionList.size();j++){
					RankedFunction rankedFunction=rankedFunctionList.get(j);
					// A counting function on the column exempts it, since counting a key column is
					// an expected use. Non-null entries must return a non-null function name.
					if(rankedFunction!=null && (rankedFunction.getFunction().equals("count") || rankedFunction.getFunction().equals("dc"))){
						isCountFunctionApplied=true;
					}
				}
			}
			if(!isCountFunctionApplied){
				if(columnID!=null){
					if(metaDataInformation.getColumnProperty()==ColumnProperty.LOOKUP ||metaDataInformation.getColumnProperty()==ColumnProperty.PRIMARY){
						RankHolder dataModelRankHolder = metaDataInformation.getRank(RankStage.DataModel);
						// A missing data-model rank is treated as MISC, which is one of the
						// excluded stages, so such a column is never counted.
						DBMetaMatchStage dataModelStage= (dataModelRankHolder==null)? DBMetaMatchStage.MISC : ((DBMetaRank)dataModelRankHolder).getMetaMatchStage();
							if(!dataModelStage.equals(DBMetaMatchStage.DIRECT) && !dataModelStage.equals(DBMetaMatchStage.STEMMED) && !dataModelStage.equals(DBMetaMatchStage.MISC)){
								illegalEntitiesCount+=1;
							}
						}
					}
				}
			}
			return illegalEntitiesCount;
		}
	
	private int getNofOfEntities(EntityInfo[] dimensionEntityInformationArr, EntityInfo[] measureEntityInformationArr,
			EntityInfo[] criteriaEntityInformationArr) {
		return dimensionEntityInformationArr.length+measureEntityInformationArr.length+criteriaEntityInformationArr.length;
		}

	/**
	 * Each entity adds a flat 2.0 whatever its match quality. For example, two dimensions, one
	 * measure and no criteria give 6.0.
	 */
	private double getNoOfEntitiesScore(EntityInfo[] dimensionEntityInformationArr,
			EntityInfo[] measureEntityInformationArr, EntityInfo[] criteriaEntityInformationArr) {
		int noOfEntities=getNofOfEntities(dimensionEntityInformationArr,measureEntityInformationArr,criteriaEntityInformationArr);
		double noOfEntitiesScore=noOfEntities*2.0;
		return noOfEntitiesScore;
	}

	private double getAggEntitiesScore(AnalyticsEntityInfo[] dimensionEntityInformationArr,
			AnalyticsEntityInfo[] measureEntityInformationArr, AnalyticsEntityInfo[] criteriaEntityInformationArr,
			double relationalDistance, double involvedTblsCount, Integer numberOfEntities, DBDetails dBDetails) {
        double entitiesScore=0.0;
		ArrayList<AnalyticsEntityInfo[]> allMetaDataInformationArrList=new ArrayList<AnalyticsEntityInfo[]>();
		allMetaDataInformationArrList.add(dimensionEntityInformationArr);
		allMetaDataInformationArrList.add(measureEntityInformationArr);
		allMetaDataInformationArrList.add(criteriaEntityInformationArr);
		entitiesScore=getEntitiesRank(allMetaDataInformationArrList,relationalDistance,involvedTblsCount,numberOfEntities, dBDetails);
		return entitiesScore;
	}
	
	/**
	 * Each entity's score is the column score from its probability plus bonuses, plus the function
	 * score, the data-match score, 1.0 for a DIRECT or STEMMED match or 0.5 otherwise, and the
	 * priority score. The summed total is multiplied by the direct-match factor and divided by
	 * numberOfEntities. A weak-match penalty is then subtracted, 100 is added per user-selected
	 * column, and the criteria duplicate ratio is added.
	 */
	private double getEntitiesRank(ArrayList<AnalyticsEntityInfo[]> allEntityInformationArrList, double relationalDistance,double involvedTblsCount, Integer numberOfEntities, DBDetails dBDetails){
		try{
			double allEntitiesScore=0.00;
			double totalLocColumnMatchProb=0.00;
			// The factor starts at 1, so it is never zero and each DIRECT entity raises it by one;
			// two DIRECT entities multiply the total by 3.
			int directMatchCount=1;
			Integer userSelectedEntities=0;
			MapperCombinationMatchStage matchStage=MapperCombinationMatchStage.DIRECT;
			// The set spans all three arrays, so a column reused as criteria anywhere counts as a
			// duplicate. This relies on IDHolder equality.
			Set<IDHolder> traversedCriteriaIDHSet = new HashSet<>();
			Integer criteriaEntitiesCount=0;
			Integer criteriaDuplicates=0;

			for(AnalyticsEntityInfo[] entityInformationArr:allEntityInformationArrList){
				double entitiesScore=0.00;
				Integer avgMatch=0;

				for(AnalyticsEntityInfo entityInformation:entityInformationArr){
					MetaDataInfo entityMetaDataInformation =entityInformation.getMetaDataInformation();
					if(entityMetaDataInformation.isColumnSelectedByUser())
						userSelectedEntities++;
					RankHolder dataModelRankHolder = entityMetaDataInformation.getRank(RankStage.DataModel);

					// A missing data-model rank becomes MISC with 0.0. That entity is then neither
					// direct nor stemmed, so it gets the 0.5 property score and drops the stage to
					// PARTIAL.
					DBMetaRank dmRank=(dataModelRankHolder==null)? new DBMetaRank(DBMetaMatchStage.MISC,0.0) :(DBMetaRank)dataModelRankHolder ;
					double columnDetailsProb = entityMetaDataInformation.getDoubleValueOfDataModelRank();
					// The raw probability is accumulated before the 0.05 and 0.075 bonuses, so the
					// average used in the penalty excludes them.
					totalLocColumnMatchProb+=columnDetailsProb;
					RAZDefaultType defaultType=(RAZDefaultType)entityMetaDataInformation.getDefaultType();
					RAZDefaultType requiredDefaultType=(entityInformation.getSpan()!=null)?RankingEngineUtil.getRequiredDefaultType(entityInformation.getSpan().getType()):null;
					Span[] criteriaValueSpan=entityInformation.getCriteriaValueSpans();
					if(criteriaValueSpan!=null && criteriaValueSpan.length>0){
						criteriaEntitiesCount++;
						// A criteria entity with no span-derived type takes one from its first
						// criteria value span: "topbottom" maps to MEASURE and "datecriteria" maps
						// to DATE. Other span types leave it null, and that span's type must be
						// non-null.
						if(requiredDefaultType==null){
							String spanType=criteriaValueSpan[0].getType();
							if(spanType.equals("topbottom"))
								requiredDefaultType=RAZDefaultType.MEASURE;
							else if(spanType.equals("datecriteria"))
								requiredDefaultType=RAZDefaultType.DATE;
						}
						 IDHolder currentIDH = entityInformation.getMetaDataInformation().getIDHolder();
						 if(traversedCriteriaIDHSet.contains(currentIDH)){
							 criteriaDuplicates++;
						 }
						 else{
							 traversedCriteriaIDHSet.add(currentIDH);
						 }
					}
					if(defaultType!=null && requiredDefaultType!=null && defaultType.equals(requiredDefaultType)){
						columnDetailsProb+=0.05;
					}
					if(entityMetaDataInformation.isTableFavourite()){
						columnDetailsProb+=0.075;
					}
					ColumnPriority columnPriority=entityMetaDataInformation.getColumnPriority();
					ColumnProperty columnProperty =entityMetaDataInformation.getColumnProperty();
					TablePriority tablePriority=entityMetaDataInformation.getTablePriority();
					
					if(dmRank.getMetaMatchStage().equals(DBMetaMatchStage.DIRECT)){
						directMatchCount++;
					}
					
					// The stage only moves downward: DIRECT can become STEMMED or PARTIAL, STEMMED
					// can become PARTIAL, and PARTIAL stays.
					if(matchStage.equals(MapperCombinationMatchStage.DIRECT)){
						if(!dmRank.getMetaMatchStage().equals(DBMetaMatchStage.DIRECT)){
							if(dmRank.getMetaMatchStage().equals(DBMetaMatchStage.STEMMED)){
								matchStage=MapperCombinationMatchStage.STEMMED;
							}
							else{
								matchStage=MapperCombinationMatchStage.PARTIAL;
							}
						}
					}
					else if(matchStage.equals(MapperCombinationMatchStage.STEMMED)){
						if(!dmRank.getMetaMatchStage().equals(DBMetaMatchStage.DIRECT) && !dmRank.getMetaMatchStage().equals(DBMetaMatchStage.STEMMED)){
							matchStage=MapperCombinationMatchStage.PARTIAL;
						}
					}

					double columnDetailsScore = RankingEngineUtil.getMetaDataInformationScore(columnDetailsProb);
					
					double functionScore = RankingEngineUtil.getFunctionScore(entityInformation);

					double dataMatchScore = RankingEngineUtil.getDataMatchScore(entityInformation);

					double entityScore = getEntityScore(columnDetailsScore,functionScore);
					entityScore = getEntityScore(entityScore,dataMatchScore);							
					Double propertyScoreHolder=(dmRank.getMetaMatchStage().equals(DBMetaMatchStage.DIRECT) || dmRank.getMetaMatchStage().equals(DBMetaMatchStage.STEMMED))?1.0:0.5;
					Double scoreHolder=propertyScoreHolder;
					// Both branches yield propertyScoreHolder, so scoreHolder stays at 1.0 or 0.5
					// for every column property until the priority score is added.
					if(columnProperty!=null)
						scoreHolder=(columnProperty.equals(ColumnProperty.PRIMARY) || columnProperty.equals(ColumnProperty.LOOKUP))?propertyScoreHolder:scoreHolder;
					
					scoreHolder=scoreHolder+RankingEngineUtil.getPriorityScoreforColumn(tablePriority,columnPriority);
					
					entityScore+=scoreHolder;
					
					entitiesScore = getEntitiesSocre(entityScore,entitiesScore);
					
				}						
				allEntitiesScore = allEntitiesScore+entitiesScore;
			}
			// Duplicates are divided by criteria entities. For example, three criteria entities
			// over two distinct columns add 1/3 ≈ 0.333, and with no criteria nothing is added.
			Double criteriaScore=(criteriaEntitiesCount!=0)?(double)criteriaDuplicates/(double)criteriaEntitiesCount:0.0;

			allEntitiesScore = getRefinedEntiesScore(allEntitiesScore,directMatchCount);
			
			// numberOfEntities comes from the caller rather than from the arrays, and zero gives a
			// non-finite score because the division is in double. Worked example: a total of 6.0
			// over 3 entities with an average probability of 0.8, distance 1 and 2 tables gives
			// 2.0 − 0.21 × 3 × 0.2 = 1.874.
			Double avgLocColumnMatchProb=totalLocColumnMatchProb/numberOfEntities;
			// penalise weak column matches in proportion to the join distance and the number of tables involved
			allEntitiesScore=allEntitiesScore/numberOfEntities-(1-avgLocColumnMatchProb+0.01)*(relationalDistance+involvedTblsCount)*0.2;
			// Each user-selected column adds 100, which is large beside every other term computed
			// here.
			allEntitiesScore=(userSelectedEntities*100)+allEntitiesScore;
			allEntitiesScore+=criteriaScore;
			return  allEntitiesScore;
			}catch(Exception e){
				LOGGER.log(Level.SEVERE,e.toString());
				return 0.0;
			}
		}

	private double getRefinedEntiesScore(double entitiesScore,int directMatchCount) {
		return entitiesScore*(directMatchCount);
	}

	private double getEntitiesSocre(double entityScore,double overallEntitiesScore) {		
		return overallEntitiesScore+entityScore;
	}

	/**
	 * This is a plain sum, called twice so that the function score and then the data-match score
	 * are added to the column score.
	 */
	private double getEntityScore(double columnDetailsScore, double functionScore) {
		return columnDetailsScore+functionScore;

	}
}
