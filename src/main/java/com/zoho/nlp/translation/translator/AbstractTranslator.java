/*
 * Shared span helpers for translators that work on OpenNLP Span arrays over a token list. Group
 * spans mark larger regions and named-entity spans mark entities within them. The helpers find the
 * entities inside a group, bucket spans by type into a map of arrays, and join the tokens a span
 * covers into one space-separated string. getNerSpans chains these: it takes the entities inside
 * the given groups out of a start-keyed TreeMap such as the one createMap builds, then buckets
 * them by type.
 */
package com.zoho.nlp.translation.translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public abstract class AbstractTranslator {
    private static final Logger LOGGER = Logger.getLogger(AbstractTranslator.class.getName());
    /**
     * Keeps entities lying wholly inside the group, so span 2..4 fits group 1..5 but 4..6 does
     * not; input order is kept.
     */
    protected Span[] getNERSpansForGroupSpan(Span[] namedEntitySpans, Span groupSpan) {
        ArrayList<Span> nerSpans = new ArrayList<Span>();
        for(int i = 0; i < namedEntitySpans.length;i++) {
            Span nerSpan = namedEntitySpans[i];
            if(nerSpan.getStart() >= groupSpan.getStart() && nerSpan.getEnd() <= groupSpan.getEnd()) {
                nerSpans.add(nerSpan);
            }
        }
        return nerSpans.toArray(new Span[nerSpans.size()]);
    }
    /**
     * Buckets spans by getType, keeping input order within each type; two spans of the same type
     * end up under one key.
     */
    protected static HashMap<String,Span[]> getIndvGroupSpans(Span[] groups)
    {
        HashMap<String,ArrayList<Span>> dateSpanGroup=new HashMap<>();
        for(int i=0;i<groups.length;i++)
        { if(dateSpanGroup.containsKey(groups[i].getType()))
        {
            dateSpanGroup.get(groups[i].getType()).add(groups[i]);
        }
        else
        {
            ArrayList<Span> tempSpan=new ArrayList<>();
            tempSpan.add(groups[i]);
            dateSpanGroup.put(groups[i].getType(),tempSpan);
        }
        }
        return convertListToArray(dateSpanGroup);
    }
    /**
     * Keys by start index, so of several spans sharing a start only the last one stays in the map.
     */
    protected static  TreeMap  createMap(Span[] spanArr)
    {
        TreeMap< Integer,Span > map= new TreeMap<>();
        for(Span span:spanArr)
            map.put(span.getStart(),span);
        return map;
    }
    /**
     * Collects the named entities lying inside the given groups and removes them from the map.
     */
    protected static Span[] getEntitiesForGroup(Span[] groupList, TreeMap<Integer, Span> namedEntitiesMap)
    {
        ArrayList<Span> entities=new ArrayList<>();
        ArrayList<Integer> entitiesToBeRemoved=new ArrayList<>();
        for(int i=0;i<groupList.length;i++)
        {
            int groupStart=groupList[i].getStart();
            int groupEnd=groupList[i].getEnd();
            // The TreeMap yields keys in ascending start order, which lets the loop stop once a
            // start reaches the group's end, since every later entity begins past the group.
            Iterator mapKeyIterator=namedEntitiesMap.keySet().iterator();
            while(mapKeyIterator.hasNext())
            {
                int namedEntityStart=(int)mapKeyIterator.next();
                // An entity is taken when it starts at or after the group start and ends by the
                // group end; for group 3..7, entity 4..6 is taken.
                if(groupStart<=namedEntityStart && namedEntitiesMap.get(namedEntityStart).getEnd()<=groupEnd)
                {
                    entities.add(namedEntitiesMap.get(namedEntityStart));
                    entitiesToBeRemoved.add(namedEntityStart);
                }
                else if(groupEnd<=namedEntityStart){
                    break;
                }
            }
            // Removal waits until iteration ends, because removing from the map while its key
            // iterator runs would throw ConcurrentModificationException on the next call to
            // next().
            for(int j=0;j<entitiesToBeRemoved.size();j++)
            {
                namedEntitiesMap.remove(entitiesToBeRemoved.get(j));
            }
        }
        return entities.toArray(new Span[entities.size()]);
    }
    protected static String convertArrayListToString(ArrayList<String> arrayList) {
        String result = "";
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                result += " " + arrayList.get(i);
            }
            return result.substring(1);
        }
        return null;
    }
    protected static String getTokensCorrespondingToSpan(Span span,String tokens[])
    {
        ArrayList<String> strList=new ArrayList<String>();
        // Span end is exclusive, so span 2..4 yields tokens[2] and tokens[3].
        for(int i=span.getStart();i<span.getEnd();i++)
        {
            strList.add(tokens[i]);
        }
        return convertStringArrayListToString(strList);
    }
    protected static String convertStringArrayListToString(ArrayList<String> strList)
    {
        String singleString="";
        for(int i=0;i<strList.size();i++)
        {
            singleString+=" "+strList.get(i);
        }
        // substring(1) drops the leading space that each append puts before a token.
        return singleString.substring(1);
    }
    protected static HashMap<String , Span[]> getNerSpans(Span[] individualGroupSpanContents, TreeMap namedEntitiesMaps)
    {
        // The entities found are removed from namedEntitiesMaps, so a later call with the same map
        // does not return them again.
        Span[] SimpleDateGroupEntitiesToProcess=getEntitiesForGroup(individualGroupSpanContents,namedEntitiesMaps);
        return getGroupSpanContents(SimpleDateGroupEntitiesToProcess);
    }
    private static HashMap<String,Span[]> getGroupSpanContents(Span[] individualGroupSpanContents)
    {
        HashMap<String,ArrayList<Span>> groupSpanHolder=new HashMap<>();
        Span individualGroupSpanContent;
        for(int i=0;i<individualGroupSpanContents.length;i++)
        {
            individualGroupSpanContent=individualGroupSpanContents[i];
            if(groupSpanHolder.containsKey(individualGroupSpanContent.getType()))
            {
                groupSpanHolder.get(individualGroupSpanContent.getType()).add(individualGroupSpanContent);
            }
            else
            {
                ArrayList<Span> groupSpanTemp=new ArrayList<Span>();
                groupSpanTemp.add(individualGroupSpanContent);
                groupSpanHolder.put(individualGroupSpanContent.getType(),groupSpanTemp);
            }
        }
        return convertListToArray(groupSpanHolder);
    }
    private static HashMap<String,Span[]> convertListToArray(HashMap<String, ArrayList<Span>> finalGroupSpanHolder)
    {
        HashMap<String,Span[]> finalHolder=new HashMap<String,Span[]>();
        // Copies each type's list into an array of exact size under the same key.
        for(Map.Entry<String, ArrayList<Span>> entry: finalGroupSpanHolder.entrySet()){
            String key = entry.getKey();
            Span[] value = entry.getValue().toArray(new Span[entry.getValue().size()]);
            finalHolder.put(key,value);
        }
        return finalHolder;
    }
    protected static String getCriteriaForSpan(String[] tokens,Span span)
    {
        StringBuilder stringBuilder = new StringBuilder("");
        int startIndex = span.getStart();
        int endIndex = span.getEnd();
        for(int i= startIndex;i<endIndex;i++){
            stringBuilder.append(tokens[i]).append(" ");
        }

        // trim drops the trailing space left by the last append; for tokens a, b, c and span 0..2
        // the result is "a b", the same text getTokensCorrespondingToSpan builds.
        return stringBuilder.toString().trim();
    }
}
