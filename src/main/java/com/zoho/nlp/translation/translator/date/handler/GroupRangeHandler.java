package com.zoho.nlp.translation.translator.date.handler;

import com.zoho.nlp.translation.datastructure.IndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class GroupRangeHandler extends AbstractDateTimeHandler
{
    private static final Logger LOGGER = Logger.getLogger(GroupRangeHandler.class.getName());

    /**
     * INFO: This method is used to extract the DateCriteria from range span
     * group(span group which contains keywords like "until", "from","between")
     * FUN: Call getIndvRangeDate with the start group to get start date
     * criteria FUN: Call getIndvRangeDate with the end group to get end date
     * criteria FUN: Call mergerStartEndDate to merger the start date with end
     * date FUN: return DateCriteria(conatins startdate and endDate)
     * 
     * @param startIndividualGroupSpanContents
     * @param endIndividualGroupSpanContents
     * @param tokens
     * @param commonGroup
     * @param namedEntitiesMap
     * @return
     */
    public DateCriteria extractRangeDate(Span[] startIndividualGroupSpanContents,
            Span[] endIndividualGroupSpanContents, String[] tokens, Span[] commonGroup,
            TreeMap namedEntitiesMap)
    {
        DateCriteria startDateCriteria = null;
        DateCriteria endDateCriteria = null;
        if(startIndividualGroupSpanContents!=null&&startIndividualGroupSpanContents.length>0)
        {
            startDateCriteria = getIndvRangeDate(DateTimePluginConstants.PLUGIN_TYPE_STARTINC,
                    startIndividualGroupSpanContents, tokens, commonGroup,namedEntitiesMap);
        }
        if(endIndividualGroupSpanContents!=null&&endIndividualGroupSpanContents.length>0)
        {
            endDateCriteria = getIndvRangeDate(DateTimePluginConstants.PLUGIN_TYPE_ENDINC,
                    endIndividualGroupSpanContents, tokens, commonGroup,namedEntitiesMap);
        }
        // Either side may be null here; mergerStartEndDate handles a missing side, but if both
        // spans were null or empty it dereferences a null end criteria.
        return mergerStartEndDate(startDateCriteria, endDateCriteria,namedEntitiesMap);

    }
   
    
    /**
     * INFO: This method is used to get the DateCriteria from the individual
     * range date span group(span group which contains either start date for
     * given range span or end date for the range span) FUN: decide the
     * type of the range(startinclude, startdontinclude, endinclude, enddontinclude)
     * and add the common group spans FUN: call typeDeciderAndExtractor to get
     * the DateCriteria for current range span and store the range type in the
     * plugin format
     * 
     * @param defaultType
     * @param rangeIndvGroupSpanContents
     * @param tokens
     * @param commonGroup
     * @param namedEntitiesMap
     * @return
     */
    private DateCriteria getIndvRangeDate(String defaultType, Span[] rangeIndvGroupSpanContents,
            String[] tokens, Span[] commonGroup,TreeMap namedEntitiesMap)
    {
        DateCriteria dateCriteria = null;
        TypeDeciderAndExtractor typeDeciderAndExtractor = new TypeDeciderAndExtractor();
        HashMap<String, Span[]> spanHolders = addCommonGroupToIndvGroup(getNerSpans(
                rangeIndvGroupSpanContents,namedEntitiesMap), commonGroup);
       
        // The range type must be fixed before extraction because it also picks the direction used
        // for implicit values.
        String rangeType = getRangeType(defaultType, spanHolders);
        String implicitType=getImplicitType(rangeType);
        dateCriteria=typeDeciderAndExtractor.decideTypeAndExtract(spanHolders, tokens,implicitType);      
        // Rebuilds the criteria as ranges carrying only the bound for this side, reusing the same
        // plugin format array.
        dateCriteria = addInclusiveOrExclusive(dateCriteria, rangeType);
        HashMap[] rangePluginFormat = dateCriteria.getPluginFormat();
        // Writes the final range type into the first plugin map, so extraction must yield at least
        // one map.
        rangePluginFormat[0].put(DateTimePluginConstants.PLUGIN_TYPE, rangeType);
        return dateCriteria;
    }

   
   
    /**
     * Start ranges resolve implicit values forward ("next"), end ranges backward ("last").
     * 
     * @param rangeType
     * @return
     */
    private String getImplicitType(String rangeType)
    {
        // Any type that is not a start type, including an unrecognised one, resolves backward.
        if(rangeType.equalsIgnoreCase(DateTimePluginConstants.PLUGIN_TYPE_STARTDONTINC)||rangeType.equalsIgnoreCase(DateTimePluginConstants.PLUGIN_TYPE_STARTINC))
        {
            return "next";
        }
        else 
        {
            return "last";
        }        
    }

    /**
     * Exclusive range keywords in the span group override the default range type.
     * 
     * @param defaultRangeType
     * @param simpleDateIndividualGroupSpanHash
     * @return
     */
    private String getRangeType(String defaultRangeType, HashMap<String, Span[]> simpleDateIndividualGroupSpanHash)
    {
        // The exclusive start key is checked first, so if both exclusive keys are present the
        // start one wins.
        if(simpleDateIndividualGroupSpanHash.containsKey(DateTimePluginConstants.PLUGIN_TYPE_STARTDONTINC))
        {
            return DateTimePluginConstants.PLUGIN_TYPE_STARTDONTINC;
        }
        if(simpleDateIndividualGroupSpanHash.containsKey(DateTimePluginConstants.PLUGIN_TYPE_ENDDONTINC))
        {
            return DateTimePluginConstants.PLUGIN_TYPE_ENDDONTINC;
        }
        return defaultRangeType;
    }

    /**
     * Returns true when none of the date/time entities are present in the named entities map.
     * 
     * @param namedEntitiesMap
     * @return
     */
    private Boolean isOnlyRelative(TreeMap namedEntitiesMap)
    {
        // Literal entity names are used here, not the plugin constants; "meridiem", "date", "time"
        // and "informaldate" have no constant.
        if(!namedEntitiesMap.containsKey("day")&&!namedEntitiesMap.containsKey("month")
                &&!namedEntitiesMap.containsKey("year")&&!namedEntitiesMap.containsKey("hour")
                &&!namedEntitiesMap.containsKey("minute")&&!namedEntitiesMap.containsKey("second")
                &&!namedEntitiesMap.containsKey("meridiem")&&!namedEntitiesMap.containsKey("date")
                &&!namedEntitiesMap.containsKey("time")&&!namedEntitiesMap.containsKey("informaldate")
                &&!namedEntitiesMap.containsKey("weekname")&&!namedEntitiesMap.containsKey("week")
                &&!namedEntitiesMap.containsKey("quarter")&&!namedEntitiesMap.containsKey("implicit"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * INFO: This method is used to merger the start date with end date
     * FUN: only a start date gives a FROM range, only an end date gives a TO
     * range, both give BETWEEN ranges
     * 
     * @param startDateCriteria
     * @param endDateCriteria
     * @param namedEntitiesMap
     * @return
     */
    private DateCriteria mergerStartEndDate(DateCriteria startDateCriteria,
            DateCriteria endDateCriteria,TreeMap namedEntitiesMap)
    {
        DateCriteria dateCriteria = new DateCriteria();
        ArrayList<DateRangeCriteria> finalRangeCriteriaList = new ArrayList<DateRangeCriteria>();
        HashMap[] pluginFormats;
        if(startDateCriteria==null)
        {
            
            // Only end dates are kept; with no start side every range becomes TO.
            DateRangeCriteria[] endDateRangeCriteria = endDateCriteria.getDateRangeCriteria();
            for(int i = 0;i < endDateRangeCriteria.length;i++)
            {
                DateRangeCriteria tempRange = new DateRangeCriteria();
                tempRange.setEndDate(endDateRangeCriteria[i].getEndDate());
                tempRange.setRangeType(DateRangeCriteria.RangeType.TO);
                finalRangeCriteriaList.add(tempRange);
            }
            pluginFormats=  endDateCriteria.getPluginFormat();
        }
        else if(endDateCriteria==null)
        {
            // Only start dates are kept; with no end side every range becomes FROM.
            DateRangeCriteria[] startDateRangeCriteria = startDateCriteria.getDateRangeCriteria();
            for(int i = 0;i < startDateRangeCriteria.length;i++)
            {
                DateRangeCriteria tempRange = new DateRangeCriteria();
                tempRange.setStartDate(startDateRangeCriteria[i].getStartDate());
                tempRange.setRangeType(DateRangeCriteria.RangeType.FROM);
                finalRangeCriteriaList.add(tempRange);
            }
            pluginFormats=  startDateCriteria.getPluginFormat();
        }
        else
        {
            DateRangeCriteria[] startDateRangeCriteria = startDateCriteria.getDateRangeCriteria();
            DateRangeCriteria[] endDateRangeCriteria = endDateCriteria.getDateRangeCriteria();
            // Start and end ranges are paired by index, so a start of 2 ranges and an end of 2
            // give 2 BETWEEN ranges; if the counts differ no range is produced, yet the plugin
            // formats are still merged.
            if(startDateRangeCriteria.length==endDateRangeCriteria.length)
            {
                for(int i = 0;i < startDateRangeCriteria.length;i++)
                {
                    DateRangeCriteria tempRange = new DateRangeCriteria();
                    tempRange.setStartDate(startDateRangeCriteria[i].getStartDate());
                    tempRange.setEndDate(endDateRangeCriteria[i].getEndDate());
                    tempRange.setRangeType(DateRangeCriteria.RangeType.BETWEEN);
                    finalRangeCriteriaList.add(tempRange);
                }
            }   
            // Both plugin format arrays are joined, start entries before end entries as passed.
            pluginFormats=TranslatorsUtil.addTwoArrays(startDateCriteria.getPluginFormat(), endDateCriteria.getPluginFormat());
        }

        dateCriteria.addDateRangeCriteria(finalRangeCriteriaList
                .toArray(new DateRangeCriteria[finalRangeCriteriaList.size()]));
        dateCriteria.addPluginFormat(pluginFormats);
        // Must run after the ranges are added, since it reads them back from dateCriteria.
        dateCriteria=addRangeInterval(dateCriteria);
        return dateCriteria;
    }
    
    /**
     * Copies the interval of the start date (or the end date when there is no start date) to each range.
     * 
     * @param dateCriteria
     * @return
     */
    private DateCriteria addRangeInterval(DateCriteria dateCriteria)
    {
        for(int i = 0;i < dateCriteria.getDateRangeCriteria().length;i++)
        {
            if(dateCriteria.getDateRangeCriteria()[i].getStartDate()!=null)
            {
                // The start bound's interval takes precedence; the end bound is read only when
                // there is no start, and a range with neither bound fails here.
                dateCriteria.getDateRangeCriteria()[i].setInterval(dateCriteria.getDateRangeCriteria()[i].getStartDate().getInterval());
            }    
            else
            {
                dateCriteria.getDateRangeCriteria()[i].setInterval(dateCriteria.getDateRangeCriteria()[i].getEndDate().getInterval());
            }
        }
        return dateCriteria;
    }

    /**
     * INFO: This method is used to denotes whether the each individual date
     * contributed to the date creation is open or closed interval
     * 
     * @param dateCriteria
     * @param typeOfDateContents
     * @return
     */
    private DateCriteria addInclusiveOrExclusive(DateCriteria dateCriteria,
            String typeOfDateContents)
    {
        ArrayList<DateRangeCriteria> dateRangeCriteriaList = new ArrayList<DateRangeCriteria>();
        // store it as enum type in Range criteria
        IndvCriteria.Interval interval=null;
        // An unrecognised type adds no ranges and leaves interval null, giving a criteria with no
        // ranges.
        if(typeOfDateContents.equalsIgnoreCase(DateTimePluginConstants.PLUGIN_TYPE_STARTINC))
        {
            setStartRangeDate(dateRangeCriteriaList, IndvCriteria.Interval.CLOSED_INTERVAL, dateCriteria,DateTimePluginConstants.PLUGIN_TYPE_STARTINC);
            interval=IndvCriteria.Interval.CLOSED_INTERVAL;
        }
        else if(typeOfDateContents.equalsIgnoreCase(DateTimePluginConstants.PLUGIN_TYPE_STARTDONTINC))
        {
            setStartRangeDate(dateRangeCriteriaList, IndvCriteria.Interval.OPEN_INTERVAL, dateCriteria,DateTimePluginConstants.PLUGIN_TYPE_STARTDONTINC);
            interval=IndvCriteria.Interval.OPEN_INTERVAL;
        }
        else if(typeOfDateContents.equalsIgnoreCase(DateTimePluginConstants.PLUGIN_TYPE_ENDINC))
        {
            setEndRangeDate(dateRangeCriteriaList, IndvCriteria.Interval.CLOSED_INTERVAL, dateCriteria,DateTimePluginConstants.PLUGIN_TYPE_ENDINC);
            interval=IndvCriteria.Interval.CLOSED_INTERVAL;
        }
        else if(typeOfDateContents.equalsIgnoreCase(DateTimePluginConstants.PLUGIN_TYPE_ENDDONTINC))
        {
            setEndRangeDate(dateRangeCriteriaList, IndvCriteria.Interval.OPEN_INTERVAL, dateCriteria,DateTimePluginConstants.PLUGIN_TYPE_ENDDONTINC);
            interval=IndvCriteria.Interval.OPEN_INTERVAL;
        }
        return setIntervalRangeCriteria(dateRangeCriteriaList,interval,dateCriteria.getPluginFormat());
    }

    /**
     * INFO: This method is used to set the DateRangeCriteria for Start range
     * date
     * 
     * @param dateRangeCriteriaList
     * @param interval
     * @param startDateCriteria
     * @param startRangeType
     */
    private void setStartRangeDate(ArrayList<DateRangeCriteria> dateRangeCriteriaList,
            IndvCriteria.Interval interval, DateCriteria startDateCriteria,String startRangeType)
    {
        // Individual dates take precedence; each becomes its own range with only a start bound.
        if(startDateCriteria.getIndvDateCriteria().length != 0)
        {
            DateIndvCriteria[] dateIndvCriteria = startDateCriteria.getIndvDateCriteria();
            for(int i = 0;i < dateIndvCriteria.length;i++)
            {
                DateRangeCriteria dateRangeCriteria = new DateRangeCriteria();
                dateRangeCriteria.setStartDate(dateIndvCriteria[i]);
                // The interval is set on the DateIndvCriteria object itself, so it is also visible
                // through any other holder of that object.
                dateRangeCriteria.getStartDate().setInterval(interval);
                dateRangeCriteriaList.add(dateRangeCriteria);
            }
        }
        else if(startDateCriteria.getDateRangeCriteria().length != 0)
        {
            DateRangeCriteria dateRangeCriteria = new DateRangeCriteria();
            if(startRangeType.equalsIgnoreCase(DateTimePluginConstants.PLUGIN_TYPE_STARTINC))
            {
                dateRangeCriteria.setStartDate(startDateCriteria.getDateRangeCriteria()[0]
                        .getStartDate());
            }
            else
            {
                dateRangeCriteria.setStartDate(startDateCriteria.getDateRangeCriteria()[0]
                        .getEndDate());
            }
            dateRangeCriteria.getStartDate().setInterval(interval);
            dateRangeCriteriaList.add(dateRangeCriteria);
        }
    }

    /**
     * INFO: This method is used to set the DateRangeCriteria for end range date
     * 
     * @param dateRangeCriteriaList
     * @param interval
     * @param endDateCriteria
     * @param endRangeType
     */
    private void setEndRangeDate(ArrayList<DateRangeCriteria> dateRangeCriteriaList,
            IndvCriteria.Interval interval, DateCriteria endDateCriteria,String endRangeType)
    {
        // Mirrors setStartRangeDate for the end bound.
        if(endDateCriteria.getIndvDateCriteria().length != 0)
        {
            DateIndvCriteria[] dateIndvCriteria = endDateCriteria.getIndvDateCriteria();
            for(int i = 0;i < dateIndvCriteria.length;i++)
            {
                DateRangeCriteria dateRangeCriteria = new DateRangeCriteria();
                dateRangeCriteria.setEndDate(dateIndvCriteria[i]);
                dateRangeCriteria.getEndDate().setInterval(interval);
                dateRangeCriteriaList.add(dateRangeCriteria);
            }
        }
        else if(endDateCriteria.getDateRangeCriteria().length != 0)
        {
            DateRangeCriteria dateRangeCriteria = new DateRangeCriteria();
            // An inclusive end keeps the range's end; an exclusive end uses its start, so "before
            // X" stops where X begins.
            if(endRangeType.equalsIgnoreCase(DateTimePluginConstants.PLUGIN_TYPE_ENDINC))
            {
                dateRangeCriteria.setEndDate(endDateCriteria.getDateRangeCriteria()[0].getEndDate());
            }
            else
            {
                dateRangeCriteria
                        .setEndDate(endDateCriteria.getDateRangeCriteria()[0].getStartDate());
            }
            dateRangeCriteria.getEndDate().setInterval(interval);
            dateRangeCriteriaList.add(dateRangeCriteria);
        }
    }

    /**
     * INFO: This method is used to set the DateRangeCriteria to date criteria
     * FUN: convert List<DaterangeCriteria> to DateRangeCriteria[] FUN: set the
     * DateRangeCriteria[] and the plugin format to dateCriteria FUN: return
     * DateCriteria
     * 
     * @param dateRangeCriteriaList
     * @param interval
     * @param pluginFormat 
     * @return
     */
    private DateCriteria setIntervalRangeCriteria(
            ArrayList<DateRangeCriteria> dateRangeCriteriaList, IndvCriteria.Interval interval, HashMap[] pluginFormat)
    {
        // The interval argument is not stored; intervals were already set on each bound.
        DateCriteria dateCriteria = new DateCriteria();
        dateCriteria.addDateRangeCriteria(dateRangeCriteriaList
                .toArray(new DateRangeCriteria[dateRangeCriteriaList.size()]));
        dateCriteria.addPluginFormat(pluginFormat);
        return dateCriteria;
    }

}
