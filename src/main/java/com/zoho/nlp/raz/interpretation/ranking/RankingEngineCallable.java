/*
 * Scores one mapper combination, a candidate mapping of query entities onto columns, and returns a
 * ModuleScoreHolder with the total score, the combined match stage and the count of user-selected
 * columns. getAggScore splits the combination's entities into dimension, measure and criteria
 * arrays. It then adds three parts: an aggregate per-entity score, a term proportional to the
 * entity count, and a negative penalty for each illegal entity. The aggregate step writes the
 * match stage and the explicit-entity count into the shared holder before getAggScore sets the
 * total. Every step appends to scoreLog for fine-level logging. Being a Callable, an instance can
 * be submitted to an executor, and each instance keeps its own holder and log.
 */
package com.zoho.nlp.raz.interpretation.ranking;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.ranking.datamodel.MapperCombinationMatchStage;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RankingEngineCallable implements Callable{

    /**
     * The combination being scored; it is only read here.
     */
    private final MapperCombination mapperCombination;
    /**
     * Result object, shared by the scoring steps: getEntitiesRank stores the match stage and
     * explicit-entity count, and getAggScore stores the total, then returns it.
     */
    private ModuleScoreHolder moduleScoreHolder;
    /**
     * Divisor for the per-entity average in getEntitiesRank; it comes from the caller and is not
     * recounted from the combination's arrays, so it should be non-zero.
     */
    private final Integer numberOfEntities;
    /**
     * Human-readable trace of every intermediate score; it is never cleared, so scoring the same
     * instance twice appends a second trace after the first.
     */
    String scoreLog;
    private static final Logger LOGGER = Logger.getLogger(RankingEngineCallable.class.getName());
    
    public RankingEngineCallable(MapperCombination mapperCombination,Integer numberOfEntities)
    {
        this.mapperCombination=mapperCombination;
        moduleScoreHolder=new ModuleScoreHolder();
        this.numberOfEntities=numberOfEntities;
        scoreLog="";
    }
    
    @Override
    public Object call() throws Exception {
        return getAggScore();
    }

    /**
     * Total = aggregate entity score + 2.0 per entity + (-0.2) per illegal entity, e.g. aggregate
     * 1.374, three entities and one illegal one give 1.374 + 6.0 - 0.2 = 7.174.
     */
    public ModuleScoreHolder getAggScore() {
        try
        {
            AnalyticsEntityInfo[] dimensionEntityInformationArr;
            AnalyticsEntityInfo[] measureEntityInformationArr ;
            AnalyticsEntityInfo[] criteriaEntityInformationArr ;
            
            dimensionEntityInformationArr=MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
            measureEntityInformationArr=MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.MEASURE);
            criteriaEntityInformationArr=MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.CRITERIA);

            // Distance and table count feed only the penalty term inside the aggregate score.
            double relationalDistance=mapperCombination.getDistance();
            double involvedTblsCount=mapperCombination.getInvolvedTblsCount();
            
            // Must run before setTotalScore, because this call also stores the match stage and
            // explicit-entity count on moduleScoreHolder.
            double aggEntitiesScore = getAggEntitiesScore(dimensionEntityInformationArr,measureEntityInformationArr,criteriaEntityInformationArr,relationalDistance,involvedTblsCount);

            double noOfEntitiesScore=getNoOfEntitiesScore(dimensionEntityInformationArr,measureEntityInformationArr,criteriaEntityInformationArr);
          
            int illegalEntitiesCount=getIllegalEntitesCount(dimensionEntityInformationArr,measureEntityInformationArr,criteriaEntityInformationArr);
            double totalScore=aggEntitiesScore+noOfEntitiesScore;
            
            // Each illegal entity adds ILLEGAL_ENTITIES_PENALTY, so two of them subtract 0.4.
            totalScore+=illegalEntitiesCount*RankingEngineConstants.ILLEGAL_ENTITIES_PENALTY;
            moduleScoreHolder.setTotalScore(totalScore);
            
            // The three parts are concatenated with no separator between them.
            scoreLog+="Aggregate Score : "+aggEntitiesScore;
            scoreLog+="Entities count score: "+noOfEntitiesScore;
            scoreLog+="Overall score: "+totalScore;
            LOGGER.log(Level.FINE,"overall score : {0}\n", scoreLog);        
           
            return moduleScoreHolder;
        }
        catch(Exception e)
        {
            // Any exception turns into a null result instead of a holder, so callers have to treat
            // null as an unscored combination.
            LOGGER.log(Level.WARNING, "Expection occuring while ranking mapper combination");
            return null;
            
        }    
    }

    /**
     * Entity count times NO_OF_ENTITIES, e.g. three entities give 6.0; match quality plays no part
     * here.
     */
    private double getNoOfEntitiesScore(EntityInfo[] dimensionEntityInformationArr, EntityInfo[] measureEntityInformationArr, EntityInfo[] criteriaEntityInformationArr) {
        
        int noOfEntities = getNofOfEntities(dimensionEntityInformationArr, measureEntityInformationArr, criteriaEntityInformationArr);
        
        double  noOfEntitiesScore=RankingEngineConstants.NO_OF_ENTITIES*noOfEntities;
        return noOfEntitiesScore;
    }

    /**
     * Plain sum of the three lengths, with no check for the same column appearing twice.
     */
    private int getNofOfEntities(EntityInfo[] dimensionEntityInformationArr, EntityInfo[] measureEntityInformationArr, EntityInfo[] criteriaEntityInformationArr) {
        return (dimensionEntityInformationArr.length+measureEntityInformationArr.length+criteriaEntityInformationArr.length);
    }

    /**
     * Packs the groups into a list in dimension, measure, criteria order and delegates to the list
     * overload, which also applies the distance and table penalty.
     */
    private double getAggEntitiesScore(AnalyticsEntityInfo[] dimensionEntityInformationArr,AnalyticsEntityInfo[] measureEntityInformationArr,AnalyticsEntityInfo[] criteriaEntityInformationArr,double relationalDistance,double involvedTblsCount) {
        double entitiesScore=0.0;
        
        ArrayList<AnalyticsEntityInfo[]> allMetaDataInformationArrList = new ArrayList<AnalyticsEntityInfo[]>();
        
        allMetaDataInformationArrList.add(dimensionEntityInformationArr);
        allMetaDataInformationArrList.add(measureEntityInformationArr);
        allMetaDataInformationArrList.add(criteriaEntityInformationArr);

        entitiesScore = getEntitiesRank(allMetaDataInformationArrList,relationalDistance,involvedTblsCount);
        
        return entitiesScore;
    }
    
    /**
     * Sums each group's score and divides by the total entity count; with all arrays empty the
     * double division 0.0/0 gives NaN.
     */
    private double getAggEntitiesScore(EntityInfo[] dimensionEntityInformationArr,EntityInfo[] measureEntityInformationArr,EntityInfo[] criteriaEntityInformationArr) {
        double entitiesScore=0.0;
        entitiesScore+=getEntitiesRank(dimensionEntityInformationArr);
        entitiesScore+=getEntitiesRank(measureEntityInformationArr);
        entitiesScore+=getEntitiesRank(criteriaEntityInformationArr);
        entitiesScore/=(dimensionEntityInformationArr.length+measureEntityInformationArr.length+criteriaEntityInformationArr.length);
       
        return entitiesScore;
    }

    /**
     * Computes 1/(1+d) scaled by 0.3, so a distance of 0 gives 0.3, 1 gives 0.15 and 3 gives
     * 0.075.
     */
    private double getRelationalDistanceScore(double relationalDistance) {

        double relationalDistScore=0.0;
        relationalDistScore=1/(1+relationalDistance);
        relationalDistScore*= RankingEngineConstants.RELATIONAL_DISTANCE_RANKING_PROBABILITY;
        return  relationalDistScore;
    }

    private int getIllegalEntitesCount(EntityInfo[] dimensionEntityInformationArr,EntityInfo[] measureEntityInformationArr,EntityInfo[] criteriaEntityInformationArr) {
        int illegalEntities=0;
        illegalEntities+=getIllegalEntitiesCount( dimensionEntityInformationArr);
        illegalEntities+=getIllegalEntitiesCount( criteriaEntityInformationArr);
        illegalEntities+=getIllegalEntitiesCount( measureEntityInformationArr);
        
        return illegalEntities;
    }

    /**
     * Counts entities mapped to a lookup or primary column with a column ID whose data-model match
     * stage is anything other than DIRECT, STEMMED or MISC. Entities carrying a count or dc
     * function are exempt.
     */
    private int getIllegalEntitiesCount(EntityInfo[] entityInformationArr) {
        int illegalEntitiesCount=0;
        
        for(EntityInfo  entityInformation  : entityInformationArr)
        {
            MetaDataInfo metaDataInformation=entityInformation.getMetaDataInformation();
            Long columnID=metaDataInformation.getColumnID();
            
            FunctionRank functionRankHolder =(FunctionRank) metaDataInformation.getRank(RankStage.Function);
            List<RankedFunction> rankedFunctionList =functionRankHolder.getFunctionRank();
            Boolean isCountFunctionApplied=false;
            if(rankedFunctionList != null)
            {
                for(int  j=0;j<rankedFunctionList.size();j++)
                {
                    RankedFunction rankedFunction=rankedFunctionList.get(j);
                    // Null entries in the function list are skipped; a single count or dc anywhere
                    // in the list is enough to exempt the entity.
                    if(rankedFunction != null && (rankedFunction.getFunction().equals("count")||rankedFunction.getFunction().equals("dc")))
                    {
                        isCountFunctionApplied=true;
                    }
                }    
            }            
            if(isCountFunctionApplied==false)
            {
                if(columnID != null  )
                {    
                    if((metaDataInformation.getColumnProperty()==ColumnProperty.LOOKUP || metaDataInformation.getColumnProperty() ==ColumnProperty.PRIMARY))
                    {
                        DBMetaRank dbMetaRankHolder=(DBMetaRank) metaDataInformation.getRank(RankStage.DataModel);
                        // A missing data-model rank is treated as MISC, which is never counted as
                        // illegal.
                        DBMetaMatchStage dataModelStage= (dbMetaRankHolder==null)? DBMetaMatchStage.MISC : dbMetaRankHolder.getMetaMatchStage();
                        if(!dataModelStage.equals(DBMetaMatchStage.DIRECT) && !dataModelStage.equals(DBMetaMatchStage.STEMMED) && !dataModelStage.equals(DBMetaMatchStage.MISC))
                        {
                            illegalEntitiesCount++;
                        }
                    }    
                } 
            } 
        }
        return illegalEntitiesCount;
    }

    /**
     * For one group, each entity contributes 0.2 * its data-model probability plus its function
     * score. The sum is then multiplied by one more than the number of DIRECT matches, so two
     * DIRECT entities triple it.
     */
    private double getEntitiesRank(EntityInfo[] entityInformationArr) {
        
        double entitiesScore=0.0;
        // Starting at 1 leaves the sum unchanged when no entity matched directly.
        int directMatchCount=1;
        for(EntityInfo entityInformation : entityInformationArr)
        {
            DBMetaRank dmRank= (DBMetaRank) entityInformation.getMetaDataInformation().getRank(RankStage.DataModel);
            double columnDetailsProb=entityInformation.getMetaDataInformation().getDoubleValueOfDataModelRank();
            
            if(dmRank.getMetaMatchStage().equals(DBMetaMatchStage.DIRECT))
            {
                directMatchCount++;
            }
            
            double columnDetailsScore=RankingEngineUtil.getMetaDataInformationScore(columnDetailsProb);
            double functionScore=RankingEngineUtil.getFunctionScore(entityInformation);

            double entityScore=getEntityScore(columnDetailsScore,functionScore);
            entitiesScore=getEntitiesSocre(entityScore,entitiesScore);
            
        }
        entitiesScore = getRefinedEntiesScore(entitiesScore, directMatchCount);
        return entitiesScore;
    }
    
    /**
     * Works on each entity of every group: per-entity score = 0.2 * boosted probability + function
     * score + data-match score + property weight + priority. Group subtotals are summed and
     * multiplied by the direct-match factor. The result is averaged over numberOfEntities and
     * reduced by a distance and table penalty. Finally 100 is added per user-selected column, plus
     * the criteria duplicate ratio.
     */
    private double getEntitiesRank(ArrayList<AnalyticsEntityInfo[]> allEntityInformationArrList,double relationalDistance,double involvedTblsCount) {
        
        try
        {
            double allEntitiesScore=0.0;
            
            double totalLocColumnMatchProb = 0.0;
            // Starts at 1 and counts DIRECT matches across all three groups together; the final
            // sum is multiplied by it.
            int directMatchCount=1;
            Integer userSelectedEntities=0;
            Boolean isDirectMatch = true;
            // The combined stage starts at DIRECT and can only degrade, DIRECT to STEMMED to
            // PARTIAL, never back.
            MapperCombinationMatchStage matchStage = MapperCombinationMatchStage.DIRECT;
            
            
            // Detects one column being used by more than one criteria entity; this relies on
            // IDHolder's equals and hashCode.
            Set<IDHolder> traversedCriteriaIDHSet = new HashSet<>();
            
            Integer criteriaEntitiesCount = 0;
            Integer criteriaDuplicates = 0;
            
            for(AnalyticsEntityInfo[] entityInformationArr : allEntityInformationArrList)
            {
                // Subtotal for the current group, added to allEntitiesScore once the group is
                // done.
                double entitiesScore=0.0;
                Integer preIntent=0;
                for(AnalyticsEntityInfo entityInformation : entityInformationArr)
                {
                    MetaDataInfo entityMetaDataInformation = entityInformation.getMetaDataInformation();
                    scoreLog+=entityMetaDataInformation.toString();
                    // Each explicitly selected column later adds 100 to the result, which
                    // outweighs every other term.
                    if(entityMetaDataInformation.isColumnSelectedByUser())
                    {
                        userSelectedEntities++;
                    }
                    RankHolder dmRankVal = entityMetaDataInformation.getRank(RankStage.DataModel);
                    
                    
                    DBMetaRank dmRank;
                    if(dmRankVal == null)
                    {
                        // No data model rank: treat as a miscellaneous match with zero rank
                    	dmRank = new DBMetaRank(DBMetaMatchStage.MISC,0.0);
                    }
                    else
                    {
                        dmRank = (DBMetaRank) dmRankVal; 
                    }
                   
                    double columnDetailsProb=entityMetaDataInformation.getDoubleValueOfDataModelRank();
                    // The raw probability is summed before the type and favourite boosts below, so
                    // the average used in the penalty ignores those boosts.
                    totalLocColumnMatchProb+=columnDetailsProb;
                    RAZDefaultType defaultType=(RAZDefaultType)entityMetaDataInformation.getDefaultType();
                    
                    // Expected column type from the entity's span type; it stays null when there
                    // is no span or the type is not recognised.
                    RAZDefaultType requiredDefaultType=entityInformation.getSpan()!=null? RankingEngineUtil.getRequiredDefaultType(entityInformation.getSpan().getType()):null;
                    
                    Span[] criteriaValueSpan = entityInformation.getCriteriaValueSpans();
                    // Any entity with criteria value spans counts as a criteria entity, whichever
                    // group it sits in.
                    if(criteriaValueSpan != null && criteriaValueSpan.length > 0)
                    {
                        criteriaEntitiesCount++;
                        // Falls back to the first criteria span: topbottom expects a MEASURE
                        // column and datecriteria a DATE column; other span types leave it null.
                        if(requiredDefaultType == null)
                        {
                            String spanType = criteriaValueSpan[0].getType();
                            if(spanType.equals("topbottom"))
                            {
                                requiredDefaultType = RAZDefaultType.MEASURE;
                            }
                            if(spanType.equals("datecriteria"))
                            {
                                requiredDefaultType = RAZDefaultType.DATE;
                            }
                        } 
                        IDHolder currentIDH = entityInformation.getMetaDataInformation().getIDHolder();
                        // The first sighting of a column is recorded; every later one counts as a
                        // duplicate.
                        if(traversedCriteriaIDHSet.contains(currentIDH))
                        {
                            criteriaDuplicates++;  
                        }
                        else
                        {
                            traversedCriteriaIDHSet.add(currentIDH);
                        }
                    }
                    // Boost columns whose default type matches the type the query expects
                    if(defaultType !=null && requiredDefaultType != null && defaultType.equals(requiredDefaultType))
                    {
                        columnDetailsProb += 0.05;
                    }
                    // Favourite-table boost; it stacks with the type boost, so up to 0.125 can be
                    // added.
                    if(entityMetaDataInformation.isTableFavourite())
                            {
                                columnDetailsProb += 0.075;
                            }
                    
                    ColumnPriority columnPriority=entityMetaDataInformation.getColumnPriority();
                    ColumnProperty columnProperty=entityMetaDataInformation.getColumnProperty();
                    TablePriority tablePriority=entityMetaDataInformation.getTablePriority();
                    
                    
                    if(dmRank.getMetaMatchStage().equals(DBMetaMatchStage.DIRECT))
                    {
                        directMatchCount++;
                    }
                    // From DIRECT, a STEMMED entity drops the stage to STEMMED and any other
                    // non-DIRECT stage drops it straight to PARTIAL.
                    if(matchStage.equals(MapperCombinationMatchStage.DIRECT))
                    {
                        if(dmRank.getMetaMatchStage().equals(DBMetaMatchStage.DIRECT) == false)
                        {
                            if(dmRank.getMetaMatchStage().equals(DBMetaMatchStage.STEMMED))
                            {
                                matchStage= MapperCombinationMatchStage.STEMMED;
                            }
                            else
                            {
                                matchStage= MapperCombinationMatchStage.PARTIAL;
                            }
                        }
                    }
                    
                    else if(matchStage.equals(MapperCombinationMatchStage.STEMMED))
                    {
                        // From STEMMED, only a stage that is neither DIRECT nor STEMMED degrades
                        // to PARTIAL; PARTIAL is final.
                        if(dmRank.getMetaMatchStage().equals(DBMetaMatchStage.DIRECT) == false &&dmRank.getMetaMatchStage().equals(DBMetaMatchStage.STEMMED) == false)
                        {
                            matchStage=MapperCombinationMatchStage.PARTIAL;
                            
                        }
                    }
                    
                    
                    double columnDetailsScore=RankingEngineUtil.getMetaDataInformationScore(columnDetailsProb);
                    double functionScore=RankingEngineUtil.getFunctionScore(entityInformation);
                    double dataMatchScore=RankingEngineUtil.getDataMatchScore(entityInformation);
                    
                    scoreLog +=" Columndetails score "+columnDetailsScore; 
                    scoreLog +=" Function score "+functionScore+"\n"; 
                    scoreLog +=" DataMatch score "+dataMatchScore+"\n"; 
                    
                    // Column, function and data-match scores are simply added, e.g. probability
                    // 0.9 gives 0.18, plus function 0.04 and data match 0 gives 0.22.
                    double entityScore=getEntityScore(columnDetailsScore,functionScore);
                    
                    entityScore=getEntityScore(entityScore,dataMatchScore);
                    
                    // Weight 1.0 for DIRECT or STEMMED matches and 0.5 otherwise; with HIGH table
                    // and column priority (+0.1), the 0.22 above becomes 1.32.
                    Double propertyScoreHolder = 0.5;
                    if(dmRank.getMetaMatchStage().equals(DBMetaMatchStage.DIRECT) || dmRank.getMetaMatchStage().equals(DBMetaMatchStage.STEMMED))
                    {
                        propertyScoreHolder = 1.0;
                    }
                    
                    Double scoreHolder = propertyScoreHolder;
                    if(columnProperty!=null)
                    {
                        scoreHolder = columnProperty.equals(ColumnProperty.PRIMARY)?propertyScoreHolder:(columnProperty.equals(ColumnProperty.LOOKUP)?propertyScoreHolder:propertyScoreHolder);
                    }         
                    scoreHolder += RankingEngineUtil.getPriorityScoreforColumn(tablePriority,columnPriority);
                    
                    entityScore+=scoreHolder;
                  
                    entitiesScore = getEntitiesSocre(entityScore,entitiesScore);
                    
                               
                }
                allEntitiesScore+=entitiesScore;
            }
            
            // Ratio of duplicate criteria columns to criteria entities, e.g. three criteria
            // entities sharing one repeated column give 1/3; zero criteria entities leave it 0.
            Double criteriaScore = 0.0;
            if(criteriaEntitiesCount != 0)
            {
                criteriaScore = criteriaDuplicates * 1.0/criteriaEntitiesCount;
            }
            
            
            
            // Example: group sums of 1.5 with directMatchCount 2 give 3.0. With numberOfEntities
            // 2, average probability 0.8, distance 1 and two tables, the next step gives 3.0/2 -
            // 0.21 * 3 * 0.2 = 1.374.
            allEntitiesScore = getRefinedEntiesScore(allEntitiesScore, directMatchCount);
            
            Double avgLocColumnMatchProb = totalLocColumnMatchProb/numberOfEntities;
            
            scoreLog+= " RelDist : "+relationalDistance+" Tables Involved :"+involvedTblsCount;
            
            scoreLog+=" Prev all entity score : "+allEntitiesScore+" TotalLocationColumnMatchProb : "+avgLocColumnMatchProb + " No. of entities : "+numberOfEntities;
            
            // Average per entity, penalised by relational distance and table count, weighted by how poorly columns matched
            allEntitiesScore=(allEntitiesScore/numberOfEntities)-((1-avgLocColumnMatchProb+0.01)*(relationalDistance+involvedTblsCount)*0.2);
            
            // Scaling by 100 makes any combination with more user-selected columns outrank one
            // with fewer, whatever the other terms.
            allEntitiesScore=userSelectedEntities * 100 + allEntitiesScore;
            allEntitiesScore +=1 * criteriaScore;
            
            // These holder writes come only after every entity is scored; getAggScore sets the
            // total afterwards.
            moduleScoreHolder.setMapperCombinationMatchStage(matchStage);
            moduleScoreHolder.setTotalExplicitEntities(userSelectedEntities);
            
            scoreLog+=" All Entity Score : "+allEntitiesScore+"\n"; 
            
            return allEntitiesScore;
        }
        catch(Exception e)
        {
            // On failure the aggregate term becomes 0.0, the total still gets the count and
            // penalty terms, and the match stage and explicit count are not set on the holder.
            LOGGER.log(Level.SEVERE,e.toString());
        }
        return 0.0;
    }

    private double getEntityScore(double columnDetailsScore, double functionScore) {
        return columnDetailsScore+(functionScore);
    }

    private double getEntitiesSocre(double entityScore, double overallEntitiesScore) {
        return overallEntitiesScore+entityScore;
    }

    /**
     * Multiplies by the direct-match factor, e.g. 1.5 with count 2 gives 3.0.
     */
    private double getRefinedEntiesScore(double entitiesScore, int directMatchCount) {
        return (entitiesScore*directMatchCount);
    }
}
