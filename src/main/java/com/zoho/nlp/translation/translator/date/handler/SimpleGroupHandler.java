package com.zoho.nlp.translation.translator.date.handler;

import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Extracts a single, non-range date group and folds it into the criteria collected so far.
 */
public class SimpleGroupHandler extends AbstractDateTimeHandler
{
    private static final Logger LOGGER = Logger.getLogger(SimpleGroupHandler.class.getName());

    /**
     * INFO: Main function to invoke the Individual date
     * FUN: get NerSpans Hash map
     * FUN: get refined ner Span(add the common group to individual group)
     * FUN: decide the type and extract the DateCriteria
     * FUN: merge the date
     * @param groupSpans individual group span(which contains day , month, week, relative day, weekday) and contains start contents
     * @param tokens
     * @param commonGroup span which is general across group
     * @param namedEntitiesMap 
     * @param finalDateCriteria
     * @return
     */
    public DateCriteria extractIndvDate(Span[] groupSpans, String[] tokens, Span[] commonGroup, TreeMap namedEntitiesMap, DateCriteria finalDateCriteria)
    {   
        // Common group spans are added after splitting by entity, so shared tokens apply to this
        // group too.
        HashMap<String, Span[]> nerSpans = getNerSpans(groupSpans,namedEntitiesMap);
        HashMap<String,Span[]> refinedNerSpans = addCommonGroupToIndvGroup(nerSpans, commonGroup);
        LOGGER.log(Level.FINEST, "Ner Spans = "+ NerHashMapToString(refinedNerSpans));
        TypeDeciderAndExtractor typeDeciderAndExtractor = new TypeDeciderAndExtractor();
        DateCriteria dateCriteria = typeDeciderAndExtractor.decideTypeAndExtract(refinedNerSpans, tokens);
        return mergeIndvDateCriteria(dateCriteria,finalDateCriteria);
    }

    /**
     * IMP: DateCriteria merger(If finalDateCriteria already contains Date Criteria add the dateCriteria to it)
     * FUN: if finalDateCriteria is empty - dateCriteria becomes the final criteria
     * else: add dateCriteria to finalDateCriteria
     * @param dateCriteria
     * @param finalDateCriteria
     * @return
     */
    private DateCriteria mergeIndvDateCriteria(DateCriteria dateCriteria,
            DateCriteria finalDateCriteria)
    {
        // Non-empty means either list has entries; the plugin format alone does not count.
        if(!isFinalDateCriteriaEmpty(finalDateCriteria))
        {
            LOGGER.log(Level.FINER, "merging DateCriteria with Previous DateCriteria");
            if(dateCriteria.getDateRangeCriteria().length>0)
            {
                finalDateCriteria.addDateRangeCriteria(dateCriteria.getDateRangeCriteria());
            }
            if(dateCriteria.getIndvDateCriteria().length>0)
            {   
                finalDateCriteria.addDateIndvCriteria(dateCriteria.getIndvDateCriteria());
            }
            // Plugin formats are joined only when the existing criteria already has some;
            // otherwise the new formats are dropped. New entries come first in the joined array.
            if(finalDateCriteria.getPluginFormat().length>0)
            {
                HashMap[] pluginFormat = TranslatorsUtil.addTwoArrays(dateCriteria.getPluginFormat(),finalDateCriteria.getPluginFormat());
                finalDateCriteria.setPluginFormat(pluginFormat);
            }               
        }
        else
        {
            LOGGER.log(Level.FINER, "merging DateCriteria (Previous DateCriteria not present)");
            // The new criteria replaces the passed one, so callers must use the returned object
            // rather than the argument.
            finalDateCriteria = dateCriteria;
        }
        return finalDateCriteria;
    }

    /**
     * IMP: confirm there is no previous date criteria present
     * FUN: if finalGroup contains Date Criteria make this function as false
     * else: returns as true
     * If IndvCriteria and RangeCriteria both length is Zero then final date criteria is empty
     * @param finalGroup
     * @return
     */
    private Boolean isFinalDateCriteriaEmpty(DateCriteria finalGroup)
    {
        // Both arrays are read directly, so they must not be null on a fresh DateCriteria.
        if(finalGroup.getIndvDateCriteria().length==0&&finalGroup.getDateRangeCriteria().length==0)
        {
            return true;
        }
        else 
        {
            return false;
        }
    }

       
}
