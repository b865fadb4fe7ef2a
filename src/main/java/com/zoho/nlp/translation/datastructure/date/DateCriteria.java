/*
 * Holds a date criterion as a list of individual dates, a list of date ranges, a list of plugin
 * format maps and a value type flag. The two date lists are turned into text by
 * TranslatorsUtil.getHeidelTime for getHeidelTime and toString. The plugin format list is turned
 * into standard JSON by ReportsDatePluginUtil. The static getMatchBetweenCriteria compares a
 * previous and a current criterion entry by entry and fills a nested map: first by match stage,
 * then by "ALL" or a position index from "0" to "5", then by the compared pair. equals and
 * hashCode combine all four fields, and clone deep-copies each list element.
 */
package com.zoho.nlp.translation.datastructure.date;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.plugin.reports.ReportsDatePluginUtil;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DateCriteria extends StandardCriteria
{   
   /**
    * Individual date entries in insertion order. The single-element add skips an entry that is
    * already present by equals, but the array add does not check, so duplicates can exist until
    * removeDuplicatesIfAny runs.
    */
   private ArrayList<DateIndvCriteria> dateIndvCriteriaList;
   private ArrayList<DateRangeCriteria> dateRangeCriteriaList;
   /**
    * Raw HashMap entries passed as an array to ReportsDatePluginUtil.getValueJson. Nothing here
    * checks their keys or values, and clone copies each map only one level deep.
    */
   private ArrayList <HashMap> pluginFormatList;
   /**
    * Starts as null because the constructor does not set it. It stays null until setTransValueType
    * is called, and equals and hashCode both accept null.
    */
   private TranslationValueType transValueType;

   
   
   private static final Logger LOGGER = Logger.getLogger(DateCriteria.class.getName());
    
   /**
    * All three lists start empty rather than null, so the getters return zero-length arrays and
    * getMatchBetweenCriteria can call isEmpty on a new instance.
    */
   public DateCriteria()
   {
       dateIndvCriteriaList = new ArrayList<DateIndvCriteria>();
       dateRangeCriteriaList = new ArrayList<DateRangeCriteria>();
       pluginFormatList = new ArrayList<HashMap>();
   }

   /**
    * This class only stores this value, copies it in clone and compares it in equals and hashCode.
    * Nothing here branches on it.
    */
   public enum TranslationValueType
   {
      INDIVIDUAL,
      RANGE,
      INDIVIDUAL_AND_RANGE;
   }      
   /**
    * contains relies on DateRangeCriteria.equals and scans the whole list, so a second range equal
    * to an existing one is silently dropped.
    */
   public void addDateRangeCriteria(DateRangeCriteria dateRangeCriteria)
   {
       if(dateRangeCriteriaList.contains(dateRangeCriteria))
       {
           return;
       }
       dateRangeCriteriaList.add(dateRangeCriteria);
   }
   
   public void addDateIndvCriteria(DateIndvCriteria dateIndvCriteria)
   {
       if(dateIndvCriteriaList.contains(dateIndvCriteria))
       {
           return;
       }
       dateIndvCriteriaList.add(dateIndvCriteria);
   }
   
   /**
    * Unlike the single-element overload, this appends every array element in order with no
    * duplicate check, including ones already in the list or repeated within the array.
    */
   public void addDateRangeCriteria(DateRangeCriteria [] dateRangeCriteriaArr)
   {
       Collections.addAll(dateRangeCriteriaList, dateRangeCriteriaArr);
   }
   
   public void addDateIndvCriteria(DateIndvCriteria [] dateIndvCriteriaArr)
   {
       Collections.addAll(dateIndvCriteriaList, dateIndvCriteriaArr);
   }
   
   /**
    * Assigns a new empty list instead of clearing the old one. The ranges and plugin formats are
    * left untouched.
    */
   public void removeDateIndvCriteria()
   {
       dateIndvCriteriaList = new ArrayList<DateIndvCriteria>();
   }
   
   public void removeDateRangeCriteria()
   {
       dateRangeCriteriaList = new ArrayList<DateRangeCriteria>();
   }
   
   public void addPluginFormat(HashMap pluginFormat)
   {
        pluginFormatList.add(pluginFormat);
   }
   
   /**
    * Arrays.asList alone returns a fixed-size list, so wrapping it in a new ArrayList lets later
    * addPluginFormat calls append. A null array throws from Arrays.asList.
    */
   public void setPluginFormat(HashMap [] pluginFormatList )
   {
        this.pluginFormatList = new ArrayList(Arrays.asList(pluginFormatList));
   }
   
   public void addPluginFormat(HashMap [] pluginFormatArr )
   {
       Collections.addAll(pluginFormatList, pluginFormatArr);
   }
   
   /**
    * Each call builds a new array, so changing the array does not change the list, but the
    * elements are the same objects the list holds.
    */
   public DateIndvCriteria [] getIndvDateCriteria()
   {
       return dateIndvCriteriaList.toArray(new DateIndvCriteria[dateIndvCriteriaList.size()]);
   }
   
   public DateRangeCriteria [] getDateRangeCriteria()
   {
       return dateRangeCriteriaList.toArray(new DateRangeCriteria[dateRangeCriteriaList.size()]);
   }
   
   public void setTransValueType(TranslationValueType transValueType)
   {
       this.transValueType = transValueType;
   }
   
   public TranslationValueType getTransValueType()
   {
       return transValueType;
   }
   
   public HashMap [] getPluginFormat()
   {
       return pluginFormatList.toArray(new HashMap[pluginFormatList.size()]);
   }

   
   /**
    * Builds the same text as toString, but any exception from getHeidelTime reaches the caller
    * here instead of being logged.
    */
   public String getHeidelTime()
   {
       return TranslatorsUtil.getHeidelTime(dateIndvCriteriaList.toArray(new DateIndvCriteria[dateIndvCriteriaList.size()]), dateRangeCriteriaList.toArray(new DateRangeCriteria[dateRangeCriteriaList.size()]));
   }
   
   // Duplicates are detected by their string form; the last occurrence is kept.
   public void removeDuplicatesIfAny()
   {
       // On a match, element i is removed and i is decremented, so the element that shifted into
       // slot i is checked next. The break is needed because removal shifts every later index.
       // Example: for [A, B, A2] where A and A2 print alike, i=0 matches j=2 and A is removed,
       // giving [B, A2]. Then i goes back to 0, B finds no match, and the result is [B, A2].
       for(int i= 0; i < dateIndvCriteriaList.size(); i++)
       {
           for(int j= i+1; j < dateIndvCriteriaList.size(); j++)
           {
               if(dateIndvCriteriaList.get(i).toString().equals(dateIndvCriteriaList.get(j).toString()))
               {
                   dateIndvCriteriaList.remove(i);
                   i--;
                   break;
               }
           }
       }
       // Same removal pass for ranges, again comparing only toString output, so two ranges that
       // print alike count as duplicates even if equals would say otherwise.
       for(int i= 0; i < dateRangeCriteriaList.size(); i++)
       {
           for(int j= i+1; j < dateRangeCriteriaList.size(); j++)
           {
               if(dateRangeCriteriaList.get(i).toString().equals(dateRangeCriteriaList.get(j).toString()))
               {
                   dateRangeCriteriaList.remove(i);
                   i--;
                   break;
               }
           }
       }
       
       
       
   }
   
   /**
    * Any exception from getValueJson is logged, and an empty JSONObject is returned, so callers
    * never receive null from this method.
    */
   public JSONObject getStdDateCriteria()
   {
      try
      {
          return ReportsDatePluginUtil.getValueJson(getPluginFormat());
      }
      catch(Exception ex)
      {
          LOGGER.log(Level.SEVERE,"Unable to get Standard Date Criteria",ex);
      }
      return new JSONObject();
   }

   
   /**
    * If getHeidelTime throws, the exception is logged and the builder stays empty, so the result
    * is the empty string rather than null.
    */
   @Override
   public String toString()
   {
       StringBuilder str=new StringBuilder();
        try
        {
            try
            {
                str.append(TranslatorsUtil.getHeidelTime(dateIndvCriteriaList.toArray(new DateIndvCriteria[dateIndvCriteriaList.size()]), dateRangeCriteriaList.toArray(new DateRangeCriteria[dateRangeCriteriaList.size()])));
            }
            catch(Exception ex)
            {
                LOGGER.log(Level.SEVERE,"Exception occured",ex);
            }            
           
        }
        catch(Exception ex)
        {
            return null;
        }
         return str.toString();
   }
   
   /**
    * The JSON shape is decided entirely by TranslatorsUtil.getJSON, which receives this whole
    * object.
    */
   public JSONObject getJSON()
   {
       return TranslatorsUtil.getJSON(this);
   }
   
   /**
    * Each individual and range element is copied with its own clone, and each plugin map with
    * HashMap.clone, which copies the map but shares its keys and values. The enum value is shared.
    * Any exception, including CloneNotSupportedException from an element clone, is logged and null
    * is returned instead of being thrown.
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      
      try
      {
         DateCriteria clonedDateCriteria = new DateCriteria();

         List<DateIndvCriteria> clonedDateIndvCriteria = new ArrayList<DateIndvCriteria>();
         if(dateIndvCriteriaList != null)
         {
            for(DateIndvCriteria dateIndvCriteria : dateIndvCriteriaList)
            {
               clonedDateIndvCriteria.add((DateIndvCriteria) dateIndvCriteria.clone());
            }
         }

         List<DateRangeCriteria> clonedDateRangeCriteria = new ArrayList<DateRangeCriteria>();
         if(dateRangeCriteriaList != null)
         {
            for(DateRangeCriteria dateRangeCriteria : dateRangeCriteriaList)
            {
               clonedDateRangeCriteria.add((DateRangeCriteria) dateRangeCriteria.clone());
            }
         }

         ArrayList<HashMap> clonedPluginFormatList = new ArrayList<HashMap>();
         if(pluginFormatList != null)
         {
            for(HashMap pluginFormat : pluginFormatList)
            {
               clonedPluginFormatList.add( (HashMap) pluginFormat.clone());
            }
         }

         // The array overloads are used so the copy keeps the source's order and any duplicates
         // exactly, since they skip the contains check.
         clonedDateCriteria.addDateIndvCriteria(clonedDateIndvCriteria.toArray(new DateIndvCriteria[clonedDateIndvCriteria.size()]));
         clonedDateCriteria.addDateRangeCriteria(clonedDateRangeCriteria.toArray(new DateRangeCriteria[clonedDateRangeCriteria.size()]));
         // Replaces the new object's empty plugin list with the copied maps, keeping their order.
         clonedDateCriteria.setPluginFormat(clonedPluginFormatList.toArray(new HashMap[clonedPluginFormatList.size()]));
         clonedDateCriteria.setTransValueType(transValueType);
         return clonedDateCriteria;
      }
      catch(Exception e)
      {
         LOGGER.log(Level.SEVERE,"Exception occured while cloning datecriteria",e);
         return null;
      }
   }

   /**
    * Lists are compared by containment. Every element of each object must occur in the other
    * object's list, and order and repeat counts are ignored. A null list matches only a null list,
    * and the same holds for transValueType. Any exception inside yields false.
    */
   @Override
   public boolean equals(Object standardCriteria)
   {
      try
      {
         if(standardCriteria instanceof DateCriteria)
         {
            DateCriteria dateCriteria = (DateCriteria) standardCriteria;

            if(!sameElements(dateIndvCriteriaList, dateCriteria.dateIndvCriteriaList))
            {
               return false;
            }

            if(!sameElements(dateRangeCriteriaList, dateCriteria.dateRangeCriteriaList))
            {
               return false;
            }

            if(!sameElements(pluginFormatList, dateCriteria.pluginFormatList))
            {
               return false;
            }

            // Enum values are singletons, so equals here is an identity check. The branches only
            // add the null handling.
            if(transValueType!=null)
            {
               if(dateCriteria.transValueType!=null)
               {
                  if(!dateCriteria.transValueType.equals(transValueType))
                  {
                     return false;
                  }
               }
               else
               {
                  return false;
               }
            }
            else
            {
               if(dateCriteria.transValueType!=null)
               {
                  return false;
               }
            }

            return true;
         }
         else
         {
            return false;
         }
      }
      catch(Exception e)
      {
         LOGGER.log(Level.SEVERE,"Exception occured while checking if dateCriteria is equal",e);
         return false;
      }
   }

   /**
    * Starts at 3 and folds each field in with multiplier 41, giving 41*(41*(41*(41*3+a)+b)+c)+d,
    * where int overflow wraps silently. Objects.hashCode gives 0 when transValueType is null.
    */
   @Override
   public int hashCode()
   {
      int hash = 3;
      hash = 41 * hash + unorderedHash(this.dateIndvCriteriaList);
      hash = 41 * hash + unorderedHash(this.dateRangeCriteriaList);
      hash = 41 * hash + unorderedHash(this.pluginFormatList);
      hash = 41 * hash + Objects.hashCode(this.transValueType);
      return hash;
   }

   /**
    * Runs four passes in turn: individual against individual, range against range, previous range
    * against current individual, and previous individual against current range. Each pass visits
    * every pair. The first object in each stored pair always comes from the previous side. A stage
    * key appears only when one of its entries was recorded, so the result is empty when nothing
    * matches. Null arguments throw.
    */
   public static Map<DateCriteriaMatchStage,Map<String,Map<Pair<Object,Object>,Integer>>> getMatchBetweenCriteria(DateCriteria prevDateCriteria, DateCriteria currDateCriteria)
   {
      Map<DateCriteriaMatchStage,Map<String,Map<Pair<Object,Object>,Integer>>> map = new HashMap<>();

      // Skips the pass when either side has no entries of that kind, so the helpers run only on
      // real pairs.
      if (!prevDateCriteria.dateIndvCriteriaList.isEmpty() && !currDateCriteria.dateIndvCriteriaList.isEmpty())
      {
         for(DateIndvCriteria prevDateIndvCriteria : prevDateCriteria.dateIndvCriteriaList)
         {
            for(DateIndvCriteria currDateIndvCriteria : currDateCriteria.dateIndvCriteriaList)
            {
               addMatchBetweenIndvCriteria(prevDateIndvCriteria,currDateIndvCriteria,map);
            }
         }
      }
      if(!prevDateCriteria.dateRangeCriteriaList.isEmpty() && !currDateCriteria.dateRangeCriteriaList.isEmpty())
      {
         for(DateRangeCriteria prevDateRangeCriteria : prevDateCriteria.dateRangeCriteriaList)
         {
            for(DateRangeCriteria currDateRangeCriteria : currDateCriteria.dateRangeCriteriaList)
            {
               addMatchBetweenRangeCriteria(prevDateRangeCriteria,currDateRangeCriteria,map);
            }
         }
      }
      if(!prevDateCriteria.dateRangeCriteriaList.isEmpty() && !currDateCriteria.dateIndvCriteriaList.isEmpty())
      {
         for(DateRangeCriteria prevDateRangeCriteria : prevDateCriteria.dateRangeCriteriaList)
         {
            for(DateIndvCriteria currDateIndvCriteria : currDateCriteria.dateIndvCriteriaList)
            {
               addMatchBetweenRangeAndIndvCriteria(prevDateRangeCriteria,currDateIndvCriteria,map);
            }
         }
      }
      if(!prevDateCriteria.dateIndvCriteriaList.isEmpty() && !currDateCriteria.dateRangeCriteriaList.isEmpty())
      {
         for(DateIndvCriteria prevDateIndvCriteria : prevDateCriteria.dateIndvCriteriaList)
         {
            for(DateRangeCriteria  currDateRangeCriteria : currDateCriteria.dateRangeCriteriaList)
            {
               addMatchBetweenIndvAndRangeCriteria(prevDateIndvCriteria,currDateRangeCriteria,map);
            }
         }
      }

      return map;
   }

   /**
    * Checks the current date against the previous range's start first, then its end, and records
    * an exact match as (endpoint, current) with value 0 under RANGE_INDIVIDUAL and "ALL". Only
    * when neither endpoint is equal are partial matches recorded for both endpoints under
    * RANGE_PARTIAL_INDIVIDUAL. Both getStartDate and getEndDate must be non-null, or equals
    * throws.
    */
   private static void addMatchBetweenRangeAndIndvCriteria(DateRangeCriteria prevDateRangeCriteria, DateIndvCriteria currDateIndvCriteria, Map<DateCriteriaMatchStage, Map<String, Map<Pair<Object,Object>, Integer>>> map)
   {
      DateIndvCriteria fromDateIndvCriteria = prevDateRangeCriteria.getStartDate();
      DateIndvCriteria toDateIndvCriteria = prevDateRangeCriteria.getEndDate();

      // Because the start is tested first, a date equal to both endpoints is recorded only against
      // the start.
      if(fromDateIndvCriteria.equals(currDateIndvCriteria))
      {
         Map<String, Map<Pair<Object, Object>, Integer>> dateTypeWiseMatches;
         if (!map.containsKey(DateCriteriaMatchStage.RANGE_INDIVIDUAL))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.RANGE_INDIVIDUAL);
         }
         Map<Pair<Object, Object>, Integer> pairs;
         if (!dateTypeWiseMatches.containsKey("ALL"))
         {
            pairs = new HashMap<>();
         }
         else
         {
            pairs = dateTypeWiseMatches.get("ALL");
         }
         // Exact matches always carry 0. Putting an equal pair again overwrites the entry instead
         // of adding a second one.
         pairs.put(new Pair<>(fromDateIndvCriteria, currDateIndvCriteria), 0);
         dateTypeWiseMatches.put("ALL", pairs);
         map.put(DateCriteriaMatchStage.RANGE_INDIVIDUAL, dateTypeWiseMatches);
      }
      else if(toDateIndvCriteria.equals(currDateIndvCriteria))
      {
         Map<String, Map<Pair<Object, Object>, Integer>> dateTypeWiseMatches;
         if (!map.containsKey(DateCriteriaMatchStage.RANGE_INDIVIDUAL))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.RANGE_INDIVIDUAL);
         }
         Map<Pair<Object, Object>, Integer> pairs;
         if (!dateTypeWiseMatches.containsKey("ALL"))
         {
            pairs = new HashMap<>();
         }
         else
         {
            pairs = dateTypeWiseMatches.get("ALL");
         }
         pairs.put(new Pair<>(toDateIndvCriteria, currDateIndvCriteria), 0);
         dateTypeWiseMatches.put("ALL", pairs);
         map.put(DateCriteriaMatchStage.RANGE_INDIVIDUAL, dateTypeWiseMatches);
      }
      else
      {
         // The loop reads indexes 0 to 5, so getMatchingValues must return at least six entries.
         // Index i is stored under the key i + "" unless its value is -1. Example: for {-1, 5, -1,
         // -1, 2, -1}, the pair goes under "1" with 5 and under "4" with 2.
         Integer matchingValues[] = fromDateIndvCriteria.getMatchingValues(currDateIndvCriteria);
         Map<String, Map<Pair<Object, Object>, Integer>> dateTypeWiseMatches;
         if (!map.containsKey(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL);
         }
         for (int i = 0; i < 6; i++)
         {
            if (matchingValues[i] != -1)
            {
               Map<Pair<Object, Object>, Integer> onlyOneStateDateMap;
               if (!dateTypeWiseMatches.containsKey(i + ""))
               {
                  onlyOneStateDateMap = new HashMap<>();
               }
               else
               {
                  onlyOneStateDateMap = dateTypeWiseMatches.get(i + "");
               }
               onlyOneStateDateMap.put(new Pair<>(fromDateIndvCriteria, currDateIndvCriteria), matchingValues[i]);
               dateTypeWiseMatches.put(i + "", onlyOneStateDateMap);
            }
         }
         // The inner map is never null at this point. The stage is added only when at least one
         // index matched, so a missing stage means no partial match was found.
         if (dateTypeWiseMatches != null && !dateTypeWiseMatches.isEmpty())
         {
            map.put(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL, dateTypeWiseMatches);
         }
         // The end date goes through the same steps and reuses the stage map just stored, so pairs
         // for the start and end can sit under the same index key.
         matchingValues = toDateIndvCriteria.getMatchingValues(currDateIndvCriteria);
         if (!map.containsKey(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL);
         }
         for (int i = 0; i < 6; i++)
         {
            if (matchingValues[i] != -1)
            {
               Map<Pair<Object, Object>, Integer> onlyOneStateDateMap;
               if (!dateTypeWiseMatches.containsKey(i + ""))
               {
                  onlyOneStateDateMap = new HashMap<>();
               }
               else
               {
                  onlyOneStateDateMap = dateTypeWiseMatches.get(i + "");
               }
               onlyOneStateDateMap.put(new Pair<>(toDateIndvCriteria, currDateIndvCriteria), matchingValues[i]);
               dateTypeWiseMatches.put(i + "", onlyOneStateDateMap);
            }
         }
         if (dateTypeWiseMatches != null && !dateTypeWiseMatches.isEmpty())
         {
            map.put(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL, dateTypeWiseMatches);
         }
      }
   }

   /**
    * Mirrors the range-then-individual case with the roles swapped. The range belongs to the
    * current criterion, so each pair is ordered as (previous date, endpoint), keeping the previous
    * side first.
    */
   private static void addMatchBetweenIndvAndRangeCriteria(DateIndvCriteria prevDateIndvCriteria, DateRangeCriteria currDateRangeCriteria, Map<DateCriteriaMatchStage, Map<String, Map<Pair<Object,Object>, Integer>>> map)
   {
      DateIndvCriteria fromDateIndvCriteria = currDateRangeCriteria.getStartDate();
      DateIndvCriteria toDateIndvCriteria = currDateRangeCriteria.getEndDate();

      if(fromDateIndvCriteria.equals(prevDateIndvCriteria))
      {
         Map<String, Map<Pair<Object, Object>, Integer>> dateTypeWiseMatches;
         if (!map.containsKey(DateCriteriaMatchStage.RANGE_INDIVIDUAL))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.RANGE_INDIVIDUAL);
         }
         Map<Pair<Object, Object>, Integer> pairs;
         if (!dateTypeWiseMatches.containsKey("ALL"))
         {
            pairs = new HashMap<>();
         }
         else
         {
            pairs = dateTypeWiseMatches.get("ALL");
         }
         pairs.put(new Pair<>(prevDateIndvCriteria, fromDateIndvCriteria), 0);
         dateTypeWiseMatches.put("ALL", pairs);
         map.put(DateCriteriaMatchStage.RANGE_INDIVIDUAL, dateTypeWiseMatches);
      }
      else if(toDateIndvCriteria.equals(prevDateIndvCriteria))
      {
         Map<String, Map<Pair<Object, Object>, Integer>> dateTypeWiseMatches;
         if (!map.containsKey(DateCriteriaMatchStage.RANGE_INDIVIDUAL))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.RANGE_INDIVIDUAL);
         }
         Map<Pair<Object, Object>, Integer> pairs;
         if (!dateTypeWiseMatches.containsKey("ALL"))
         {
            pairs = new HashMap<>();
         }
         else
         {
            pairs = dateTypeWiseMatches.get("ALL");
         }
         pairs.put(new Pair<>(prevDateIndvCriteria, toDateIndvCriteria), 0);
         dateTypeWiseMatches.put("ALL", pairs);
         map.put(DateCriteriaMatchStage.RANGE_INDIVIDUAL, dateTypeWiseMatches);
      }
      else
      {
         Integer matchingValues[] = fromDateIndvCriteria.getMatchingValues(prevDateIndvCriteria);
         Map<String, Map<Pair<Object, Object>, Integer>> dateTypeWiseMatches;
         if (!map.containsKey(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL);
         }
         for (int i = 0; i < 6; i++)
         {
            if (matchingValues[i] != -1)
            {
               Map<Pair<Object, Object>, Integer> onlyOneStateDateMap;
               if (!dateTypeWiseMatches.containsKey(i + ""))
               {
                  onlyOneStateDateMap = new HashMap<>();
               }
               else
               {
                  onlyOneStateDateMap = dateTypeWiseMatches.get(i + "");
               }
               onlyOneStateDateMap.put(new Pair<>(prevDateIndvCriteria, fromDateIndvCriteria), matchingValues[i]);
               dateTypeWiseMatches.put(i + "", onlyOneStateDateMap);
            }
         }
         if (dateTypeWiseMatches != null && !dateTypeWiseMatches.isEmpty())
         {
            map.put(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL, dateTypeWiseMatches);
         }
         matchingValues = toDateIndvCriteria.getMatchingValues(prevDateIndvCriteria);
         if (!map.containsKey(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL);
         }
         for (int i = 0; i < 6; i++)
         {
            if (matchingValues[i] != -1)
            {
               Map<Pair<Object, Object>, Integer> onlyOneStateDateMap;
               if (!dateTypeWiseMatches.containsKey(i + ""))
               {
                  onlyOneStateDateMap = new HashMap<>();
               }
               else
               {
                  onlyOneStateDateMap = dateTypeWiseMatches.get(i + "");
               }
               onlyOneStateDateMap.put(new Pair<>(prevDateIndvCriteria, toDateIndvCriteria), matchingValues[i]);
               dateTypeWiseMatches.put(i + "", onlyOneStateDateMap);
            }
         }
         if (dateTypeWiseMatches != null && !dateTypeWiseMatches.isEmpty())
         {
            map.put(DateCriteriaMatchStage.RANGE_PARTIAL_INDIVIDUAL, dateTypeWiseMatches);
         }
      }
   }

   /**
    * Ranges are recorded only when fully equal by DateRangeCriteria.equals. There is no partial
    * matching between two ranges, so unequal ranges leave the map unchanged.
    */
   private static void addMatchBetweenRangeCriteria(DateRangeCriteria prevDateRangeCriteria, DateRangeCriteria currDateRangeCriteria, Map<DateCriteriaMatchStage, Map<String, Map<Pair<Object,Object>, Integer>>> map)
   {
      if (prevDateRangeCriteria.equals(currDateRangeCriteria))
      {
         Map<String, Map<Pair<Object, Object>, Integer>> dateTypeWiseMatches;
         if (!map.containsKey(DateCriteriaMatchStage.RANGE))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.RANGE);
         }
         Map<Pair<Object, Object>, Integer> pairs;
         if (!dateTypeWiseMatches.containsKey("ALL"))
         {
            pairs = new HashMap<>();
         }
         else
         {
            pairs = dateTypeWiseMatches.get("ALL");
         }
         pairs.put(new Pair<>(prevDateRangeCriteria, currDateRangeCriteria), 0);
         dateTypeWiseMatches.put("ALL", pairs);
         map.put(DateCriteriaMatchStage.RANGE, dateTypeWiseMatches);
      }
   }

   /**
    * Equal dates go under INDIVIDUAL and "ALL" with value 0. Otherwise each position whose
    * matching value is not -1 is stored under PARTIAL_INDIVIDUAL by index, and the stage is added
    * only when at least one index matched. Maps already in place are fetched and changed in place,
    * so putting them back does no harm.
    */
   private static void addMatchBetweenIndvCriteria(DateIndvCriteria prevDateIndvCriteria, DateIndvCriteria currDateIndvCriteria, Map<DateCriteriaMatchStage, Map<String, Map<Pair<Object,Object>, Integer>>> map)
   {
      if (prevDateIndvCriteria.equals(currDateIndvCriteria))
      {
         Map<String, Map<Pair<Object, Object>, Integer>> dateTypeWiseMatches;
         if (!map.containsKey(DateCriteriaMatchStage.INDIVIDUAL))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.INDIVIDUAL);
         }
         Map<Pair<Object, Object>, Integer> pairs;
         if (!dateTypeWiseMatches.containsKey("ALL"))
         {
            pairs = new HashMap<>();
         }
         else
         {
            pairs = dateTypeWiseMatches.get("ALL");
         }
         pairs.put(new Pair<>(prevDateIndvCriteria, currDateIndvCriteria), 0);
         dateTypeWiseMatches.put("ALL", pairs);
         map.put(DateCriteriaMatchStage.INDIVIDUAL, dateTypeWiseMatches);
      }
      else
      {
         Integer matchingValues[] = prevDateIndvCriteria.getMatchingValues(currDateIndvCriteria);
         Map<String, Map<Pair<Object, Object>, Integer>> dateTypeWiseMatches;
         if (!map.containsKey(DateCriteriaMatchStage.PARTIAL_INDIVIDUAL))
         {
            dateTypeWiseMatches = new HashMap<>();
         }
         else
         {
            dateTypeWiseMatches = map.get(DateCriteriaMatchStage.PARTIAL_INDIVIDUAL);
         }
         for (int i = 0; i < 6; i++)
         {
            if (matchingValues[i] != -1)
            {
               Map<Pair<Object, Object>, Integer> pairs;
               if (!dateTypeWiseMatches.containsKey(i + ""))
               {
                  pairs = new HashMap<>();
               }
               else
               {
                  pairs = dateTypeWiseMatches.get(i + "");
               }
               pairs.put(new Pair<>(prevDateIndvCriteria, currDateIndvCriteria), matchingValues[i]);
               dateTypeWiseMatches.put(i + "", pairs);
            }
         }
         if (dateTypeWiseMatches != null && !dateTypeWiseMatches.isEmpty())
         {
            map.put(DateCriteriaMatchStage.PARTIAL_INDIVIDUAL, dateTypeWiseMatches);
         }
      }
   }

   /**
    * Outer keys of the map from getMatchBetweenCriteria. INDIVIDUAL and PARTIAL_INDIVIDUAL are
    * written by addMatchBetweenIndvCriteria, RANGE by addMatchBetweenRangeCriteria, and the two
    * RANGE_ stages by the two mixed helpers.
    */
   public enum DateCriteriaMatchStage
   {
      INDIVIDUAL,
      PARTIAL_INDIVIDUAL,
      RANGE_INDIVIDUAL,
      RANGE_PARTIAL_INDIVIDUAL,
      RANGE
   }
}
