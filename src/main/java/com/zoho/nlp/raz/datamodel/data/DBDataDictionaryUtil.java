/*
 * Turns database data-value matches into NER spans of type "criteria". For each matched phrase in
 * the map, getDataSpans drops fuzzy matches and, unless partial entries are requested, non-full
 * stages. It scores each kept category against the base criteria probability from RAZUtil and
 * collects the spans in encounter order.
 */
package com.zoho.nlp.raz.datamodel.data;

import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpanCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import opennlp.tools.util.Span;

public class DBDataDictionaryUtil
{
	private static final Double PARTIAL_MATCH_THRESHOLD = 0.5d;
	
    /**
     * The score starts from the map key's probability, not the category's, and exact direct or
     * stemmed matches override it to 1. Example: with a key span probability of 0.6 and a base of
     * 0.9, a kept non-exact stage scores 0.54 while DATA_ACTUAL_STEMMED scores 0.9.
     */
    public static NERDictSpan[] getDataSpans(Map<Span, List<DBDataDictSpanCategory>> dictSpanCategoryMap, Boolean partialDictEntries)
    {
        Double baseProbability = RAZUtil.getCriteriaProb();
        Set<Span> dataSpans = new LinkedHashSet<>();
        for(Map.Entry<Span, List<DBDataDictSpanCategory>> entry : dictSpanCategoryMap.entrySet())
        {
        	Span matchSpan = entry.getKey();
        	List<DBDataDictSpanCategory> dictSpanCategories = entry.getValue();
        	// Gathers this phrase's kept spans before merging them into the overall set, so equal
        	// spans within or across phrases collapse to one.
        	Set<Span> directAndActualMatches = new LinkedHashSet<>();
            
            for(DBDataDictSpanCategory dictSpanCategory : dictSpanCategories)
            {
                DBDataMatchStage dataMatchStage = dictSpanCategory.getDataMatchStage();
                // Fuzzy matches are excluded even when partial entries are allowed.
                if(allowPartialEntries(dataMatchStage, partialDictEntries) 
                		&& !dataMatchStage.equals(DBDataMatchStage.DATA_ACTUAL_FUZZY))
                {
	                Double dictProb = matchSpan.getProb();
	                if(dataMatchStage == DBDataMatchStage.DATA_ACTUAL_DIRECT
	                    		|| dataMatchStage == DBDataMatchStage.DATA_ACTUAL_STEMMED)
	                {
	                	dictProb = 1d;
	                }
	                Double actualProbability = dictProb * baseProbability;
                	NERDictSpan dictSpan = new NERDictSpan(dictSpanCategory.getSpan().getStart(), dictSpanCategory.getSpan().getEnd(), "criteria", actualProbability, dictSpanCategory.getDataMatchStage());
                	directAndActualMatches.add(dictSpan);
            	}
            }
            
            dataSpans.addAll(directAndActualMatches);
        }
        return dataSpans.toArray(new NERDictSpan[dataSpans.size()]);
    }
    
    /**
     * Same rule as the metadata variant: full-match stages pass, and others pass only when
     * partialDictEntries is Boolean.TRUE.
     */
    private static Boolean allowPartialEntries(DBDataMatchStage metaMatchStage, Boolean partialDictEntries)
    {
		Boolean fullMatchStatus = TreeUtil.isFullMatch(metaMatchStage);
		if(Objects.equals(fullMatchStatus, true))
		{
			return true;
		}
		else
		{
			if(Objects.equals(partialDictEntries, true))
			{
				return true;
			}
		}
		return false;
    }

}
