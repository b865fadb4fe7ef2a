/*
 * Static, stateless helpers that turn ranking metadata into small additive score terms for
 * RankingEngineCallable. They map priority enums to fixed weights and scale function and
 * data-match ranks by RankingEngineConstants weights. They also map named-entity span types to
 * expected default column types.
 */
package com.zoho.nlp.raz.interpretation.ranking;

import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.raz.dataholder.ranking.DataMatchRank;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;

import java.util.List;

public class RankingEngineUtil {

    /**
     * HIGH 0.1, MEDIUM 0.075, DEFAULT 0.05, LOW 0.025; null or any other value gives 0.
     */
    public static double getColumnPriorityScore(ColumnPriority columnPriority)
    {
        double score=0.0;
        if(columnPriority!=null)
        {
            switch(columnPriority)
            {
                case HIGH:
                    score+=0.1;
                    break;
                case MEDIUM:
                    score+=0.075;
                    break;
                case DEFAULT:
                    score+=0.05;
                    break;
                case LOW:
                    score+=0.025;
                    break;
                default:
                    break;
            }
        }
        return score; 
    }
    
    /**
     * Uses the same scale as column priority so the two can be averaged.
     */
    public static double getTablePriorityScore(TablePriority  tablePriority)
    {
        double score=0.0;
        if(tablePriority!=null)
        {
            switch(tablePriority)
            {
                case HIGH:
                    score+=0.1;
                    break;
                case MEDIUM:
                    score+=0.075;
                    break;
                case DEFAULT:
                    score+=0.05;
                    break;
                case LOW:
                    score+=0.025;
                    break;
                default:
                    break;
            }
        }
        return score;
    }

    /**
     * Averages table and column scores when a column priority exists, e.g. HIGH table and LOW
     * column give (0.1 + 0.025)/2 = 0.0625; otherwise the table score stands alone.
     */
    public static double getPriorityScoreforColumn(TablePriority tablePriority, ColumnPriority columnPriority) {
        double tableScore=getTablePriorityScore(tablePriority);
        double columnScore=getColumnPriorityScore(columnPriority);
        if(columnPriority!=null)
        {
            return (tableScore + columnScore)/2;
        }
        else
        {
            return tableScore;
        }
    }

    /**
     * Mean function rank times 0.1; a missing function rank or an empty list gives 0.
     */
    public static double getFunctionScore(EntityInfo entityInformation) {

        double functionScore=0.0;
        FunctionRank functionRankHolder =(FunctionRank) entityInformation.getMetaDataInformation().getRank(RankStage.Function);
        if(functionRankHolder == null)
        {
            return 0;
        }
        List<RankedFunction> functionList =functionRankHolder.getFunctionRank();
        Integer functionSize=functionList.size();

        if(functionSize == 0)
        {
            return 0;
        }
        
        for(int  fun=0;fun<functionSize;fun++)
        {
            RankedFunction rankedFunction=functionList.get(fun);
            if(rankedFunction!=null)
            {
                functionScore+=rankedFunction.getFunctionRank();
            }
        }
        
        // Null entries add nothing but still count in the divisor, e.g. ranks 0.8 and null give
        // 0.8/2 * 0.1 = 0.04.
        functionScore/=functionSize;

        functionScore*=RankingEngineConstants.COLUMNDETAILS_FUNCTION_RANKING_PROBABILITY;
        return functionScore;
        
    }

    /**
     * Probability times 0.2, e.g. 0.9 gives 0.18.
     */
    public static double getMetaDataInformationScore(double locProb)
    {
        double columnDetailsScore=(locProb) * RankingEngineConstants.COLUMNDETAILS_ENTITY_RANKING_PROBABILITY;
        return columnDetailsScore;
    }
    
    /**
     * Data-match rank times 0.2; a missing data-match rank gives 0.
     */
    public static double getDataMatchScore(EntityInfo entityInformation)
    {
        double dataMatchScore=0.0;
        DataMatchRank  dataMatchRankHolder =(DataMatchRank) entityInformation.getMetaDataInformation().getRank(RankStage.DataMatch);
        if (dataMatchRankHolder == null)
        {
            return 0;
        }
        dataMatchScore = dataMatchRankHolder.getRank()* RankingEngineConstants.COLUMNDETAILS_DATAMATCH_RANKING_PROBABILITY;
        return dataMatchScore;
    }
    
    /**
     * Only measure, dimension and datecriteria are mapped; null or any other span type gives null.
     */
    public static RAZDefaultType getRequiredDefaultType(String nerType)
    {
        if(nerType == null)
        {
            return null;
        }
        switch(nerType)
        {
            case "measure":
                return RAZDefaultType.MEASURE;
            case "dimension":
                return RAZDefaultType.DIMENSION;
            case "datecriteria":
                return RAZDefaultType.DATE;
        }
        return null;
    }
}
