/*
 * Maps scalar-function constants to NLP function constants, gates data-model identifiers through
 * permission and blacklist checks, splits, joins and stems space-separated text, and reads tuning
 * properties with fallback defaults. The public permission entry points first check the identifier
 * against DBDetails.isAllowed, then load the blacklists from the NLP database for that DBDetails,
 * then pass them to a private overload that asks DataModelHandler for the permission. Both entry
 * points record elapsed time with NLPTracer. Almost every method catches its own exceptions and
 * turns them into false, null or a default value, so callers rarely see a failure. The only shared
 * state is the static function map, which is filled once at class load.
 */
package com.zoho.nlp.datamodel;

import com.adventnet.iam.IAMUtil;
import com.adventnet.iam.User;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.datamodel.meta.DatabaseInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.BlacklistedIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.scalarIdentifier.datamodel.Function;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataModelUtil
{
  private static final Logger LOGGER = Logger.getLogger(DataModelUtil.class.getName());

  /**
   * Keyed by the scalar-identifier Function and valued by the NLP Function constant of the same
   * name. It is a public, mutable HashMap that is filled only by the static block below, and
   * getRAZFunction reads it.
   */
  public static final Map<Function, com.zoho.nlp.function.Function> SCALARFUNCTION_VS_NLPFUNCTION_MAP = new HashMap<>();

  /**
   * Each put pairs constants of identical name, so a scalar Function that gets no entry here makes
   * getRAZFunction log a warning and return null.
   */
  static
  {
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ABSOLUTE, com.zoho.nlp.function.Function.ABSOLUTE);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ABS_MONTH, com.zoho.nlp.function.Function.ABS_MONTH);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ABS_QUARTER, com.zoho.nlp.function.Function.ABS_QUARTER);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ABS_WEEK, com.zoho.nlp.function.Function.ABS_WEEK);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ACOS, com.zoho.nlp.function.Function.ACOS);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ACOSH, com.zoho.nlp.function.Function.ACOSH);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ACOT, com.zoho.nlp.function.Function.ACOT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ACTUAL, com.zoho.nlp.function.Function.ACTUAL);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ASIN, com.zoho.nlp.function.Function.ASIN);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ASINH, com.zoho.nlp.function.Function.ASINH);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ATAN, com.zoho.nlp.function.Function.ATAN);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.ATANH, com.zoho.nlp.function.Function.ATANH);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.AVERAGE, com.zoho.nlp.function.Function.AVERAGE);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.COUNT, com.zoho.nlp.function.Function.COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.DATE_DISTINCT_COUNT, com.zoho.nlp.function.Function.DATE_DISTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.DATE_TIME, com.zoho.nlp.function.Function.DATE_TIME);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.DATE_TIME_DISTINCT_COUNT, com.zoho.nlp.function.Function.DATE_TIME_DISTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.DAY, com.zoho.nlp.function.Function.DAY);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.DIMENSION, com.zoho.nlp.function.Function.DIMENSION);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.DISTINCT_COUNT, com.zoho.nlp.function.Function.DISTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.FREQUENCY, com.zoho.nlp.function.Function.FREQUENCY);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.FULLDATE, com.zoho.nlp.function.Function.FULLDATE);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.HOUR, com.zoho.nlp.function.Function.HOUR);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.HOUR_DISTINCT_COUNT, com.zoho.nlp.function.Function.HOUR_DISTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.MAXIMUM, com.zoho.nlp.function.Function.MAXIMUM);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.MEASURE, com.zoho.nlp.function.Function.MEASURE);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.MEDIAN, com.zoho.nlp.function.Function.MEDIAN);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.MINIMUM, com.zoho.nlp.function.Function.MINIMUM);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.MONTH, com.zoho.nlp.function.Function.MONTH);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.MONTH_DISTINCT_COUNT, com.zoho.nlp.function.Function.MONTH_DISTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.MONTH_YEAR_DISCTINCT_COUNT, com.zoho.nlp.function.Function.MONTH_YEAR_DISCTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.QUARTER, com.zoho.nlp.function.Function.QUARTER);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.QUARTER_DISCTINCT_COUNT, com.zoho.nlp.function.Function.QUARTER_DISCTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.QUARTER_YEAR_DISTINCT_COUNT, com.zoho.nlp.function.Function.QUARTER_YEAR_DISTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.RANGE, com.zoho.nlp.function.Function.RANGE);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.RELATIVE, com.zoho.nlp.function.Function.RELATIVE);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.SEASONAL, com.zoho.nlp.function.Function.SEASONAL);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.STANDARD_DEVIATION, com.zoho.nlp.function.Function.STANDARD_DEVIATION);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.SUM, com.zoho.nlp.function.Function.SUM);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.VARIANCE, com.zoho.nlp.function.Function.VARIANCE);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.WEEK, com.zoho.nlp.function.Function.WEEK);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.WEEKDAY, com.zoho.nlp.function.Function.WEEKDAY);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.WEEKDAY_DISTINCT_COUNT, com.zoho.nlp.function.Function.WEEKDAY_DISTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.WEEK_DISTINCT_COUNT, com.zoho.nlp.function.Function.WEEK_DISTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.WEEK_YEAR_DISTINCT_COUNT, com.zoho.nlp.function.Function.WEEK_YEAR_DISTINCT_COUNT);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.YEAR, com.zoho.nlp.function.Function.YEAR);
    SCALARFUNCTION_VS_NLPFUNCTION_MAP.put(Function.YEAR_DISTINCT_COUNT, com.zoho.nlp.function.Function.YEAR_DISTINCT_COUNT);
  }

  /**
   * Returns a fixed constant and does no computation or property lookup.
   */
  public static int getIDHolderMem(){
    return 112;
  }

  /**
   * Private worker for the public table check. The result is true only when DBDetails allows the
   * holder, DataModelHandler reports that all operations are permitted, and the holder is not in
   * the table blacklist (when blacklisting is switched on). A null holder or any exception gives
   * false.
   */
  private static boolean isTablePermittedWithAllOperations(IDHolder targetIDHolder, Set<IDHolder> blackListedTableIDS, Boolean restrictToCluster, Boolean restrictBlackListedTables,DBDetails dBDetails){
    if(targetIDHolder == null){
      return Boolean.FALSE;
    }
    try{
      // This gate runs before the handler is asked, so identifiers that DBDetails disallows never
      // reach DataModelHandler.
      if(!dBDetails.isAllowed(targetIDHolder))return Boolean.FALSE;
      Boolean isPermitted = Boolean.FALSE;
      // A failure inside the handler is logged and leaves isPermitted at FALSE, so a handler
      // exception denies access instead of propagating.
      try{
        isPermitted = DataModelHandler.isTablePermittedWithAllOperations(targetIDHolder,dBDetails);
      }
      catch(Exception e){
        LOGGER.log(Level.SEVERE, "Some exception occured while checking the permission of IDHolder", e);
      }
      Boolean isClusterAccessible = Boolean.TRUE;
      Boolean isTableAccessible = Boolean.TRUE;
      // Blacklisting applies only when the flag is exactly TRUE. A null flag or a null set skips
      // the check, and the holder itself must be an element of the set.
      if(restrictBlackListedTables != null && restrictBlackListedTables && blackListedTableIDS != null){
        IDHolder tempIDHolder = targetIDHolder;
        if(tempIDHolder != null && blackListedTableIDS.contains(tempIDHolder)){
          isTableAccessible = Boolean.FALSE;
        }
      }
      // If the handler returned a null Boolean, unboxing here throws, and the outer catch turns
      // that into false.
      if(isPermitted && isClusterAccessible && isTableAccessible){
        return Boolean.TRUE;
      }
    }
    catch(Exception e){
      LOGGER.log(Level.SEVERE, "Exception occured while validating whether an IDHolder is accessible for that query", e);
    }
    return Boolean.FALSE;
  }

  /**
   * Returns the permitted-operations descriptor for a column holder, or null when it is denied.
   * The descriptor comes from DataModelHandler, and a non-null descriptor is the only thing that
   * counts as permission. Table and column blacklists can then veto it. Null input, a disallowed
   * holder, or any exception gives null.
   */
  private static NLPColumnWithProp getNLPPermittedColWithProp(IDHolder targetIDHolder, Set<IDHolder> blackListedTableIDS,Set<IDHolder> blackListedColumnIDS, Boolean restrictToCluster, Boolean restrictBlackListedInfo,DBDetails dBDetails){
    if(targetIDHolder == null){
      return null;
    }
    try{
      if(!dBDetails.isAllowed(targetIDHolder))return null;
      Boolean isPermitted = Boolean.FALSE;
      NLPColumnWithProp nlpColumnWithProp = null;
      try{
        // A null descriptor or a thrown exception both leave isPermitted FALSE, so the method
        // returns null.
        nlpColumnWithProp = DataModelHandler.getPermittedOperationsForColumn(targetIDHolder,dBDetails);
        if(nlpColumnWithProp != null){
          isPermitted = Boolean.TRUE;
        }
        
      }
      catch(Exception e){
        LOGGER.log(Level.SEVERE, "Some exception occured while checking the permission of IDHolder", e);
      }
      Boolean isAccessible = Boolean.TRUE;
      // The table blacklist is consulted only when restrictBlackListedInfo is TRUE and the table
      // set is non-null.
      if(restrictBlackListedInfo != null && restrictBlackListedInfo && blackListedTableIDS != null){
        IDHolder tempIDHolder = targetIDHolder;
        try{
          // A BlacklistedIDHolder is built from the column holder's cluster ID and table ID, so
          // the lookup tests the column's table and not the column holder itself.
          if(tempIDHolder != null && blackListedTableIDS.contains(new BlacklistedIDHolder(tempIDHolder.getClusterID(), tempIDHolder.getTableID()))){
            isAccessible = Boolean.FALSE;
          }
        }
        catch(Exception e){
          // If building that table key or doing the lookup throws, the method falls back to
          // looking up the original holder in the table set.
          if(tempIDHolder != null && blackListedTableIDS.contains(tempIDHolder)){
            isAccessible = Boolean.FALSE;
          }
        }
      }
      // The column blacklist is checked independently of the table check, and a hit in either set
      // alone is enough to deny.
      if(restrictBlackListedInfo != null && restrictBlackListedInfo && blackListedColumnIDS != null){
        IDHolder tempIDHolder = targetIDHolder;
        try{
          if(tempIDHolder != null && blackListedColumnIDS.contains(tempIDHolder)){
            isAccessible = Boolean.FALSE;
          }
        }
        catch(Exception e){
          if(tempIDHolder != null && blackListedTableIDS.contains(tempIDHolder)){
            isAccessible = Boolean.FALSE;
          }
        }
      }
      // Both conditions must hold: the handler returned a descriptor and neither blacklist
      // matched.
      if(isPermitted && isAccessible){
        return nlpColumnWithProp;
      }
    }
    catch(Exception e){
      LOGGER.log(Level.SEVERE, "Exception occured while validating whether an IDHolder is accessible for that query", e);
    }
    return null;
  }

  /**
   * Works like the table check, but it asks DataModelHandler.isPermitted instead of the
   * all-operations check and does not consult DBDetails.isAllowed. A null holder or an exception
   * gives FALSE.
   */
  private static Boolean isMetaAccessible(IDHolder targetIDHolder, Set<IDHolder> blackListedTableIDS, Boolean restrictToCluster, Boolean restrictBlackListedTables,DBDetails dBDetails){
    if(targetIDHolder == null){
      return Boolean.FALSE;
    }
    try{ 
      Boolean isPermitted = Boolean.FALSE;
      try{
        // A handler exception is logged and leaves isPermitted FALSE.
        isPermitted = DataModelHandler.isPermitted(targetIDHolder,dBDetails);
      }
      catch(Exception e){
        LOGGER.log(Level.SEVERE, "Some exception occured while checking the permission of IDHolder", e);
      }
      Boolean isClusterAccessible = Boolean.TRUE;
      Boolean isTableAccessible = Boolean.TRUE;
      if(restrictBlackListedTables != null && restrictBlackListedTables && blackListedTableIDS != null){
        IDHolder tempIDHolder = targetIDHolder;
        if(tempIDHolder != null && blackListedTableIDS.contains(tempIDHolder)){
          isTableAccessible = Boolean.FALSE;
        }
      }
      // A null Boolean from the handler fails unboxing here and is caught below, which yields
      // FALSE.
      return isPermitted && isClusterAccessible && isTableAccessible;
    }
    catch(Exception e){
      LOGGER.log(Level.SEVERE, "Exception occured while validating whether an IDHolder is accessible for that query", e);
    }
    return Boolean.FALSE;
  }

  /**
   * Public column check. It fetches both blacklists from the NLP database for dBDetails and
   * delegates to getNLPPermittedColWithProp. It returns the descriptor, or null when the column is
   * denied or anything throws, including a null dBDetails.
   */
  public static NLPColumnWithProp getPermittedOperationsForColumn(IDHolder targetIDHolder,Boolean restrictToCluster, Boolean restrictBlacklistedInfo,DBDetails dBDetails) {
    try{
      // Disallowed holders are rejected before any database or timing work is done.
      if(!dBDetails.isAllowed(targetIDHolder))return null;
      Long startTime = System.nanoTime();
      // When no database is found, the blacklists stay as the empty sets created below, so
      // blacklisting has no effect and only the handler's verdict counts.
      DatabaseInterface dataModel = DataModelHandler.getNLPDatabase(dBDetails);
      Set<IDHolder> blackListedTableIDs = new HashSet<>();
      Set<IDHolder> blackListedColumnIDs = new HashSet<>();
      if(dataModel != null){
        blackListedTableIDs = dataModel.getBlackListedTableIDs();
        blackListedColumnIDs = dataModel.getBlackListedColumnIDs();
      }
      NLPColumnWithProp nlpColumnWithProp = getNLPPermittedColWithProp(targetIDHolder, blackListedTableIDs, blackListedColumnIDs, restrictToCluster, restrictBlacklistedInfo,dBDetails);
      Long endTime = System.nanoTime();
      // The elapsed time is logged under the same key that the table check uses, so both checks
      // accumulate into one timing entry.
      NLPTracer.updatedModuleTimeLog("DataModelUtil.isPermissionAvailable", endTime - startTime);
      if(nlpColumnWithProp == null){
        return null;
      }
      else{
        return nlpColumnWithProp;
      }
    }
    catch(Exception e){
      LOGGER.log(Level.SEVERE, "Exception occured while checking the permission so ignoring this idholder" , e);
      return null;
    }
  }
  /**
   * Public table check. It loads only the table blacklist and delegates to the private overload.
   * Any exception, including a null dbDetails, is logged and gives false.
   */
  public static boolean isTablePermittedWithAllOperations(IDHolder targetTableID,Boolean restrictToCluster, Boolean restrictBlackListedTables,DBDetails dbDetails) {
    try{
      if(!dbDetails.isAllowed(targetTableID))return Boolean.FALSE;
      Long startTime = System.nanoTime();
      // A null database leaves the blacklist empty, so only DBDetails and DataModelHandler decide
      // the result.
      DatabaseInterface dataModel = DataModelHandler.getNLPDatabase(dbDetails);
      Set<IDHolder> blackListedTableIDs = new HashSet<>();
      if(dataModel != null){
        blackListedTableIDs = dataModel.getBlackListedTableIDs();
      }
      Boolean isTablePermitted = isTablePermittedWithAllOperations(targetTableID, blackListedTableIDs, restrictToCluster, restrictBlackListedTables,dbDetails);
      Long endTime = System.nanoTime();
      // The time is recorded only when no exception occurred, because an exception skips straight
      // to the catch.
      NLPTracer.updatedModuleTimeLog("DataModelUtil.isPermissionAvailable", endTime - startTime);
      return isTablePermitted;
    }
    catch(Exception e){
      LOGGER.log(Level.SEVERE, "Exception occured while checking the permission so ignoring this idholder" , e);
      return Boolean.FALSE;
    }
  }

  /**
   * Joins the elements with single spaces and trims the ends. For example, {"a","b"} gives "a b".
   * A null element becomes the text "null", and a null array gives "".
   */
  public static String arrayToString(String[] array){
    String str = "";
    if(array != null){
      for(String val : array){
        str = str + val + " ";
      }
      str = str.trim();
    }
    return str;
  }

  /**
   * Splits on single space characters only. For example, "a  b" gives ["a","","b"], and "" gives a
   * one-element array holding "". A null value gives an empty array.
   */
  public static String[] splitByWhiteSpace(String value){
    if(value != null){
      // Trimming first stops leading spaces from producing a leading empty token. Trailing empty
      // tokens are dropped by String.split anyway.
      String trimmedValue = getTrimmedValue(value);
      return trimmedValue.split(" ");
    }
    return new String[0];
  }

  /**
   * Fetches the core implementation from NLPCoreFactory on every call and delegates to the
   * two-argument overload.
   */
  public static String getStemmedValue(String value)
  {
    NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
    return getStemmedValue(value, nlpCoreImpl);
  }

  /**
   * Stems each space-separated token with nlpCoreImpl and rejoins them with single spaces. Empty
   * tokens from runs of spaces are passed to stem as well. A null value yields "" without calling
   * stem.
   */
  public static String getStemmedValue(String value,NLPCoreAPI nlpCoreImpl)
  {
    String[] tokens = splitByWhiteSpace(value);
    StringBuilder stringBuilder = new StringBuilder("");
    for(String token : tokens){
      String tempValue = nlpCoreImpl.stem(token);
      stringBuilder.append(tempValue).append(" ");
    }
    return stringBuilder.toString().trim();
  }

  /**
   * Returns the split array with each element replaced in place by its stemmed form. A null value
   * gives an empty array.
   */
  public static String[] getStemmedTokens(String value){
    String[] valueTokens = splitByWhiteSpace(value);
    for(int i=0; i< valueTokens.length; i++){
      // Each token goes through the one-argument getStemmedValue, which fetches the core
      // implementation again for every token.
      valueTokens[i] = getStemmedValue(valueTokens[i]);
    }
    return valueTokens;
  }

  /**
   * This set backs isEntityTypeText. It includes GEO, BOOLEAN and AUTO, so those types count as
   * text too.
   */
  public static final ColumnType[] TEXT_COLUMNTYPES = {ColumnType.PLAIN,ColumnType.MULTI_LINE,ColumnType.EMAIL,ColumnType.URL,ColumnType.GEO,ColumnType.BOOLEAN,ColumnType.AUTO};

  /**
   * A narrower text set that leaves out MULTI_LINE and AUTO. No method in this class reads it.
   */
  public static final ColumnType[] TEXT_COLUMNTYPES_FOR_DATA_MATCHES = {ColumnType.PLAIN,ColumnType.EMAIL,ColumnType.URL,ColumnType.GEO,ColumnType.BOOLEAN};

  /**
   * Translates a scalar Function through the static map. A null argument gives null silently,
   * while an unmapped non-null Function logs a warning and also gives null.
   */
  public static com.zoho.nlp.function.Function getRAZFunction(Function function){
    if(function != null){
      if(SCALARFUNCTION_VS_NLPFUNCTION_MAP.containsKey(function)){
        return SCALARFUNCTION_VS_NLPFUNCTION_MAP.get(function);
      }
      LOGGER.log(Level.WARNING, "RazFunction and ScalarFunctions are not in Sync");
    }
    return null;
  }

  /**
   * Reads THRESHOLD_MEM_FOR_LRU_SRL_DATA as a long. It returns 10000000 when the property is unset
   * or cannot be parsed. Long.parseLong rejects surrounding whitespace, so " 5" falls back to the
   * default.
   */
  public static long getThresholdMemForDataLRUCache()
  {
    try
    {
      String thresholdMemForData = NLPUtil.getPropertyValue("THRESHOLD_MEM_FOR_LRU_SRL_DATA");
      if(thresholdMemForData == null)
      {
        return 10000000L; 
      }
      return Long.parseLong(thresholdMemForData); 
    }
    catch(Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception occured while getting the THRESHOLD_MEM_FOR_LRU_SRL_DATA. So, using the default value");
      return 10000000L;
    }
  }

  /**
   * Same pattern as the data threshold: MAX_MEM_FOR_LRU_SRL_DATA is parsed as a long, and 50000000
   * is used when the property is missing or unparseable.
   */
  public static long getMaxMemForLRUSRLData()
  {
    try
    {
      String maxMemForLRUSRLData = NLPUtil.getPropertyValue("MAX_MEM_FOR_LRU_SRL_DATA");
      if(maxMemForLRUSRLData == null)
      {
        return 50000000L; 
      }
      return Long.parseLong(maxMemForLRUSRLData); 
    }
    catch(Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception occured while getting the MAX_MEM_FOR_LRU_SRL_DATA. So, using the default value");
      return 50000000L;
    }
  }

  /**
   * The property is read outside the try, so an exception from the read itself propagates. Only a
   * parse failure is caught; it is logged with its stack trace and DataModelConstants.LRU_LIMIT is
   * returned.
   */
  public static Integer getMetaDataLRULimit(){
    String lruLimit = NLPUtil.getPropertyValue("METADATA_LRU_LIMIT");
    try{
      if(lruLimit != null){
        return Integer.parseInt(lruLimit);
      }
    }
    catch(Exception e){
      LOGGER.log(Level.SEVERE,"Exception occured while reading the lru limit for meta",e);
    }
    return DataModelConstants.LRU_LIMIT;
  }

  /**
   * Double.valueOf tolerates surrounding whitespace, so " 0.7" parses. A bad value falls back to
   * the constant without logging anything.
   */
  public static Double getThresholdProbablilityForDictionaryMatches(){
    try{
      String value = NLPUtil.getPropertyValue("DICTIONARY_THRESHOLD_PROB");
      if(value != null){
        return Double.valueOf(value);
      }
      return DataModelConstants.THRESHOLD_DICTIONARY_PARTIAL_MATCH_PROBABILITY;
    }
    catch(Exception e){
     return DataModelConstants.THRESHOLD_DICTIONARY_PARTIAL_MATCH_PROBABILITY;
    }
  }

  /**
   * MAX_MEM_FOR_LRU_META is parsed as a long, and 50000000 is used when it is unset or invalid.
   */
  public static long getMaxMemForLRUMeta()
  {
    try
    {
      String maxMemForLRUMeta = NLPUtil.getPropertyValue("MAX_MEM_FOR_LRU_META");
      if(maxMemForLRUMeta == null)
      {
        return 50000000L; 
      }
      return Long.parseLong(maxMemForLRUMeta); 
    }
    catch(Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception occured while getting the APPPROPERTY_MAX_MEM_FOR_META. So, using the default value");
      return 50000000L;
    }
  }

  /**
   * MAX_MEM_FOR_LRU_VIEWSMETA is parsed as a long, and 50000000 is used when it is unset or
   * invalid.
   */
  public static long getMaxMemForLRUViewsMeta()
  {
    try
    {
      String maxMemForLRUViewsMeta = NLPUtil.getPropertyValue("MAX_MEM_FOR_LRU_VIEWSMETA");
      if(maxMemForLRUViewsMeta == null)
      {
        return 50000000L; 
      }
      return Long.parseLong(maxMemForLRUViewsMeta); 
    }
    catch(Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception occured while getting the APPPROPERTY_MAX_MEM_FOR_VIEWSMETA. So, using the default value");
      return 50000000L;
    }
  }

  /**
   * Normalises LRU_MECHANISM_FOR_META to one of two values. "count" in any case, such as "COUNT",
   * gives "count". Unset, unrecognised, or failing input gives "memory".
   */
  public static String getLRUMechanismForMeta()
  {
    try
    {
      String lruMechanismForMeta = NLPUtil.getPropertyValue("LRU_MECHANISM_FOR_META");
      if(lruMechanismForMeta == null)
      {
        return "memory";
      }
      // Lower-casing makes the comparison case-insensitive. Any value other than count maps to
      // memory, so a typo silently selects memory.
      String lowerCasedLRUMechForData = lruMechanismForMeta.toLowerCase();
      if(lowerCasedLRUMechForData.equals("count"))
      {
        return "count";
      }
      else if(lowerCasedLRUMechForData.equals("memory"))
      {
        return "memory";
      }
      else
      {
        return "memory"; 
      }
    }
    catch(Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception occured while getting the LRU_MECHANISM_FOR_SRL_DATA. So, using the default mechanism");
      return "memory";
    }
  }

  /**
   * Formats a byte count with decimal units. For example, 2500000 gives "2.5MB", 150000 gives
   * "0.15MB", 5000 gives "5.0KB" and 50 gives "50bytes". Values of exactly 100000 or exactly 100
   * fall to the next smaller unit. A null argument throws on unboxing.
   */
  public static String getMemInString(Long bytes){
    if(bytes > 100000L){
      Double megaBytes = bytes.longValue()/1000000.0;
      return String.valueOf(megaBytes+"MB");
    }
    else if(bytes > 100L){
      Double kiloBytes = bytes.longValue()/1000.0;
      return String.valueOf(kiloBytes+"KB");
    }
    return String.valueOf(bytes+"bytes");
  }

  /**
   * Same normalisation for LRU_MECHANISM_FOR_SRL_DATA: case-insensitive "count" gives "count", and
   * everything else gives "memory".
   */
  public static String getLRUMechanismForSRL()
  {
    try
    {
      String lruMechanismForData = NLPUtil.getPropertyValue("LRU_MECHANISM_FOR_SRL_DATA");
      if(lruMechanismForData == null)
      {
        return "memory";
      }
      String lowerCasedLRUMechForData = lruMechanismForData.toLowerCase();
      if(lowerCasedLRUMechForData.equals("count"))
      {
        return "count";
      }
      else if(lowerCasedLRUMechForData.equals("memory"))
      {
        return "memory";
      }
      else
      {
        return "memory"; 
      }
    }
    catch(Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception occured while getting the LRU_MECHANISM_FOR_SRL_DATA. So, using the default mechanism");
      return "memory";
    }
  }

  /**
   * Same normalisation for LRU_MECHANISM_FOR_VIEWSMETA, with "memory" as the fallback for unset,
   * unknown or failing input.
   */
  public static String getLRUMechanismForViewsMeta()
  {
    try
    {
      String lruMechanismForViewsMeta = NLPUtil.getPropertyValue("LRU_MECHANISM_FOR_VIEWSMETA");
      if(lruMechanismForViewsMeta == null)
      {
        return "memory";
      }
      String lowerCasedLRUMechForViewsMeta = lruMechanismForViewsMeta.toLowerCase();
      if(lowerCasedLRUMechForViewsMeta.equals("count"))
      {
        return "count";
      }
      else if(lowerCasedLRUMechForViewsMeta.equals("memory"))
      {
        return "memory";
      }
      else
      {
        return "memory"; 
      }
    }
    catch(Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception occured while getting the LRU_MECHANISM_FOR_VIEWS_META. So, using the default mechanism");
      return "memory";
    }
  }

  /**
   * Returns the ZUID of the user that IAMUtil reports as current, or null when there is none.
   */
  public static Long getUserZUID()
  {
    User user = IAMUtil.getCurrentUser();
    if(user != null)
    {
      return user.getZUID();
    }
    return null;
  }

  /**
   * THRESHOLD_MEM_FOR_LRU_META is parsed as a long, and 10000000 is used when it is unset or
   * invalid.
   */
  public static long getThresholdMemForMetaLRUCache()
  {
    try
    {
      String thresholdMetaLRUMem = NLPUtil.getPropertyValue("THRESHOLD_MEM_FOR_LRU_META");
      if(thresholdMetaLRUMem == null)
      {
        return 10000000L; 
      }
      return Long.parseLong(thresholdMetaLRUMem); 
    }
    catch(Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception occured while getting the THRESHOLD_MEM_FOR_LRU_META. So, using the default value");
      return 10000000L;
    }
  }

  /**
   * THRESHOLD_MEM_FOR_LRU_VIEWSMETA is parsed as a long, and 10000000 is used when it is unset or
   * invalid.
   */
  public static long getThresholdMemForViewsMetaLRUCache()
  {
    try
    {
      String thresholdViewsMetaLRUMem = NLPUtil.getPropertyValue("THRESHOLD_MEM_FOR_LRU_VIEWSMETA");
      if(thresholdViewsMetaLRUMem == null)
      {
        return 10000000L; 
      }
      return Long.parseLong(thresholdViewsMetaLRUMem); 
    }
    catch(Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception occured while getting the THRESHOLD_MEM_FOR_LRU_VIEWSMETA. So, using the default value");
      return 10000000L;
    }
  }

  /**
   * The default is assigned first and replaced only by a successful parse. A bad value is logged
   * without its exception and the default is kept.
   */
  public static Double getThresholdDataDictProb()
  {
    String propertyVal = NLPUtil.getPropertyValue("THRESHOLD_DATA_DICT_PROB");
    Double thresholdDataDictProb = DataModelConstants.DEFAULT_THRESHOLD_DATA_DICT_PROB;
    try
    {
      if(propertyVal != null){
        thresholdDataDictProb = Double.parseDouble(propertyVal); 
      }
    }
    catch(Exception e)
    {
      LOGGER.log(Level.SEVERE, "Exception occured while getting the threshold prop of data dict");
    }
    return thresholdDataDictProb;
  }

  
  /**
   * The default-implementations flag on the resource takes priority and forces true. Otherwise
   * RAZ_SECONDARY_STORAGE_ENABLED must equal "true" ignoring case, and when the property is unset
   * the result is false.
   */
  public static Boolean isSecondaryStorageEnabled(){
    NLPResource nlpResource = NLPResourceManager.getNLPResource();
    // Objects.equals treats a null flag as not TRUE, so a null flag falls through to the property
    // check.
    if(Objects.equals( nlpResource.getUseDefaultImplementations(),Boolean.TRUE)){
      return true;
    }
    String redisMetaStorage = getDefaultSecondaryStorageStatus();
    if(redisMetaStorage != null){
      return redisMetaStorage.equalsIgnoreCase("true");
    }
    return Boolean.FALSE;
  }

  /**
   * Same precedence as the secondary-storage check, except that an unset RAZ_LRU_STORAGE_ENABLED
   * defaults to true. Only a set value other than "true", such as "no", disables it.
   */
  public static Boolean isPrimaryLRUStorageEnabled(){
    NLPResource nlpResource = NLPResourceManager.getNLPResource();
    
    if(Objects.equals( nlpResource.getUseDefaultImplementations(),Boolean.TRUE)){
      return true;
    }
    String lruMetaStorage = getDefaultLRUStorageStatus();
    if(lruMetaStorage != null){
      return lruMetaStorage.equalsIgnoreCase("true");
    }
    return Boolean.TRUE;
  }

  /**
   * NLP_LRU_REFRESH_TIME is parsed as a long. DataModelConstants.DEFAULT_LRU_REFRESH_TIME is used
   * when it is unset or unparseable, and a parse error is logged.
   */
  public static Long getLRURefreshTime(){
    try{
      String lruRefreshTimeStr = NLPUtil.getPropertyValue("NLP_LRU_REFRESH_TIME");
      if(lruRefreshTimeStr != null){
        return Long.parseLong(lruRefreshTimeStr);
      }
    }
    catch(Exception e){
      LOGGER.log(Level.SEVERE,"Error occured in fetching LRU refresh time", e);
    }
    return DataModelConstants.DEFAULT_LRU_REFRESH_TIME;
  }

  /**
   * NLP_LRU_TIME_STAMP_LIMIT is parsed as a long, and
   * DataModelConstants.DEFAULT_LRU_TIME_STAMP_LIMIT is used on absence or error.
   */
  public static Long getLRUTimeStampLimit(){
    try{
      String lruRefreshTimeStr = NLPUtil.getPropertyValue("NLP_LRU_TIME_STAMP_LIMIT");
      if(lruRefreshTimeStr != null){
        return Long.parseLong(lruRefreshTimeStr);
      }
    }
    catch(Exception e){
      LOGGER.log(Level.SEVERE,"Error occured in fetching LRU timestamp limit", e);
    }
    return DataModelConstants.DEFAULT_LRU_TIME_STAMP_LIMIT;
  }

  public static String getDataModelURL(){
    return NLPUtil.getPropertyValue("DATAMODEL_URL");
  }

  /**
   * Resolves the DEMO_DM_XML_PATH property through getPathToDemoDataModel.
   */
  public static String getEnglishDemoDataModel() throws NLPException{
    return getPathToDemoDataModel("DEMO_DM_XML_PATH");
  }

  /**
   * Resolves the SPANISH_DEMO_DM_XML_PATH property through getPathToDemoDataModel.
   */
  public static String getSpanishDemoDataModel() throws NLPException{
    return getPathToDemoDataModel("SPANISH_DEMO_DM_XML_PATH");
  }

  /**
   * Reads the named property and returns null if it is unset. Otherwise NLPUtil.getFullPath
   * combines the configured path with the resource's base path.
   */
  public static String getPathToDemoDataModel(String property) throws NLPException{
    String dataModelPath =  NLPUtil.getPropertyValue(property);
    if(dataModelPath != null){
      NLPResource nlpResource = NLPResourceManager.getNLPResource();
      return NLPUtil.getFullPath(dataModelPath,nlpResource.getBasePath());
    }
    return null;
  }

  /**
   * Throws on a null value. splitByWhiteSpace checks for null before calling it.
   */
  public static String getTrimmedValue(String value){
    return value.trim();
  }

  public static String getDataModelSecondaryStorageImplClass(){
    return NLPUtil.getPropertyValue("META_SECONDARY_STORAGE_IMPL");
  }

  /**
   * The outer try covers the property read and the inner try covers the integer parse. A failure
   * in either keeps DataModelConstants.DEFAULT_FUZZY_MATCH_EDIT_DISTANCE.
   */
  public static Integer getEditDistanceForFuzzyMatch(){
    Integer editDistance = DataModelConstants.DEFAULT_FUZZY_MATCH_EDIT_DISTANCE;
    try{
      String property = NLPUtil.getPropertyValue("FUZZY_MATCH_EDIT_DISTANCE");
      if(property != null){
        try{
          editDistance = Integer.parseInt(property);
        }
        catch(Exception e){
          LOGGER.log(Level.SEVERE,"Property value for MAX_CANDIDATES_FUZZY_MATCH is not integer", e);
        }
      }
    }
    catch(Exception e){
      LOGGER.log(Level.SEVERE,"Exception occured while getting edit distance for fuzzy match", e);
    }
    return editDistance;
  }

  /**
   * Builds the same space-joined, trimmed text as arrayToString, but a null array gives null
   * instead of "". For example, {"x","y"} gives "x y".
   */
  public static String concatStrValues(String[] values){
    StringBuilder builder = new StringBuilder("");
    if(values != null){
      for(String str: values){
        builder.append(str); builder.append(" ");
      }
      return builder.toString().trim();
    }
    return null;
  }

  /**
   * Returns the raw property text with no defaulting. isSecondaryStorageEnabled compares it
   * case-insensitively with "true".
   */
  public static String getDefaultSecondaryStorageStatus(){
    return NLPUtil.getPropertyValue("RAZ_SECONDARY_STORAGE_ENABLED");
  }

  /**
   * Returns the raw property text. isPrimaryLRUStorageEnabled treats null from here as enabled.
   */
  public static String getDefaultLRUStorageStatus(){
    return NLPUtil.getPropertyValue("RAZ_LRU_STORAGE_ENABLED");
  }

  public static String getColumnDataSecondaryStorageImplClass(){
    return NLPUtil.getPropertyValue("DATA_SECONDARY_STORAGE_IMPL");
  }

  public static String getNLPColumnDataRequestImplClass(){
    return NLPUtil.getPropertyValue("ENUMDATA_CREATOR_IMPL");
  }

  /**
   * Parses ENUMDATA_LRU_LIMIT as an int. DataModelConstants.DEFAULT_ENUMDATAMAP_SIZE_LIMIT is used
   * when it is unset or invalid, and parse errors are logged.
   */
  public static Integer getENUMDataLRULimit(){
    String lruLimit = NLPUtil.getPropertyValue("ENUMDATA_LRU_LIMIT");
    try{
      if(lruLimit != null){
        return Integer.parseInt(lruLimit);
      }
    }
    catch(Exception e){
      LOGGER.log(Level.SEVERE,"Exception occured while reading the lru limit for data",e);
    }
    return DataModelConstants.DEFAULT_ENUMDATAMAP_SIZE_LIMIT;
  }

  /**
   * Throws on a null value because toLowerCase is called directly.
   */
  public static String getLowerCasedValue(String value){
    return value.toLowerCase();
  }

  /**
   * Returns whether a column is of type text
   */
  public static Boolean isEntityTypeText(ColumnType columnType)
  {
    // A fresh set is built on every call. Because GEO is in the text set, GEO columns answer true
    // here as well as in isEntityTypeGEO.
    return getTextDimensionColumnTypes().contains(columnType);
  }
  
  /**
   * Returns whether a column is of type GEO
   */
  public static Boolean isEntityTypeGEO(ColumnType columnType)
  {
    return getGeoDimensionColumnTypes().contains(columnType);
  }

  /**
   * Returns whether a column is of type percent
   */
  public static Boolean isEntityTypePercent(ColumnType columnType)
  {
    // Only PERCENT matches.
    return getPercentMeasureColumnTypes().contains(columnType);
  }
  
  /**
   * Returns whether a column is of type numeric
   */
  public static Boolean isEntityTypeNumeric(ColumnType columnType)
  {
    // Membership is decided by DataModelHandler's number set, not by NUMBER_COLUMNTYPES in this
    // class.
    return DataModelHandler.getNumberMeasureColumnTypes().contains(columnType);
  }
  
  /**
   * Returns whether a column is of type date
   */
  public static Boolean isEntityTypeDate(ColumnType columnType)
  {
    return getDateDimensionColumnTypes().contains(columnType);
  }
  
  /**
   * Returns whether a column is of type currency
   */
  public static Boolean isEntityTypeCurrency(ColumnType columnType)
  {
    // CURRENCY matches here and is also listed in NUMBER_COLUMNTYPES.
    return getCurrencyMeasureColumnTypes().contains(columnType);
  }
  
  /**
   * Estimates size as a fixed 36 plus two bytes per UTF-16 char. For example, "abc" gives 36 + 6 =
   * 42. A null string throws.
   */
  public static int getStringApproxMemInBytes(String data)
  { 
    return 36 + data.length() * 2; 
  }

  public static final ColumnType[] PERCENTAGE_COLUMNTYPES = {ColumnType.PERCENT};

  public static final ColumnType[] GEO_COLUMNTYPES = {ColumnType.GEO};

  public static final ColumnType[] CURRENCY_COLUMNTYPES = {ColumnType.CURRENCY};

  /**
   * This list includes CURRENCY and DURATION alongside the plain number types.
   */
  public static final ColumnType[] NUMBER_COLUMNTYPES = {ColumnType.NUMBER,ColumnType.POSITIVE_NUMBER,ColumnType.DECIMAL_NUMBER,ColumnType.CURRENCY,ColumnType.DURATION};

  public static final ColumnType[] DATE_COLUMNTYPES = {ColumnType.DATE};

  /**
   * Copies TEXT_COLUMNTYPES into a new LinkedHashSet, so iteration follows array order and callers
   * may change the returned set without touching the array.
   */
  public static Set<ColumnType> getTextDimensionColumnTypes()
  {
    Set<ColumnType> dimensionColumnTypes = new LinkedHashSet<>();
    dimensionColumnTypes.addAll(Arrays.asList(TEXT_COLUMNTYPES));
    return dimensionColumnTypes;
  }

  /**
   * A new single-element set holding DATE, built on every call.
   */
  public static Set<ColumnType> getDateDimensionColumnTypes()
  {
    Set<ColumnType> dimensionColumnTypes = new LinkedHashSet<>();
    dimensionColumnTypes.addAll(Arrays.asList(DATE_COLUMNTYPES));
    return dimensionColumnTypes;
  }
  
  /**
   * A new set holding only GEO, built on every call.
   */
  public static Set<ColumnType> getGeoDimensionColumnTypes()
  {
    Set<ColumnType> dimensionColumnTypes = new LinkedHashSet<>();
    dimensionColumnTypes.addAll(Arrays.asList(GEO_COLUMNTYPES));
    return dimensionColumnTypes;
  }

  /**
   * A new set holding only CURRENCY, built on every call.
   */
  public static Set<ColumnType> getCurrencyMeasureColumnTypes()
  {
    Set<ColumnType> measureColumnTypes = new LinkedHashSet<>();
    measureColumnTypes.addAll(Arrays.asList(CURRENCY_COLUMNTYPES));
    return measureColumnTypes;
  }

  /**
   * A new set holding only PERCENT, built on every call.
   */
  public static Set<ColumnType> getPercentMeasureColumnTypes()
  {
    Set<ColumnType> measureColumnTypes = new LinkedHashSet<>();
    measureColumnTypes.addAll(Arrays.asList(PERCENTAGE_COLUMNTYPES));
    return measureColumnTypes;
  }

  /**
   * Computes |obtained − min| / |max − min|. For example, max 10, min 2 and obtained 6 give 4 / 8
   * = 0.5. Because of the absolute values, obtained 0 gives 0.25 and obtained 12 gives 1.25, so
   * the result is not clamped to the range 0 to 1. Equal max and min divide by 0.0, giving NaN or
   * Infinity, and a null argument throws on unboxing.
   */
  public static Double normalizer(Double maxScore,Double minScore,Double obtainedScore){
    Double numerator = Math.abs(obtainedScore-minScore);
    Double denominator = Math.abs(maxScore-minScore);
    return numerator/denominator;
  }
}
