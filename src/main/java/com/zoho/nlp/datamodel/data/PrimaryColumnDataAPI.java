/*
 * Answers lookups of column values against the cached column data of a database: prefix and fuzzy
 * matches, data-dictionary spans over query tokens, distinct values, synonyms and the largest
 * distinct-value count. Most lookups fetch the ColumnDataHolder for the given DBDetails and build
 * a DBDataMatchFinder over its match-finder model and the factory's DBDataInterface. They run the
 * search, then keep only results whose column passes
 * DataModelUtil.getPermittedOperationsForColumn. In the lookup methods, exceptions are logged and
 * turned into empty results, and tracer timings are closed in finally blocks. Two thread-local
 * values are shared across calls on one thread: a counter that caps direct column-data loads at
 * three, and the permitted dictionary spans cached under a key built from the tokens, both flags
 * and the DBDetails thread-local key.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.configurations.ConfigurationAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpanCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictionary;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchFinder;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchFinderModel;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.idholder.dbdata.AnalyticsDBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbdata.DBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.stats.Function;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Holds no instance state; every lookup is driven by the DBDetails passed in, and the only shared
 * state lives in static helpers and thread-local attributes.
 */
public class PrimaryColumnDataAPI implements ColumnDataAPIInterface<DBDataMatchStage> {

	public static final Logger LOGGER = Logger.getLogger(PrimaryColumnDataAPI.class.getName());
	/**
	 * Thread-local attribute key under which getColumnData stores how many direct column-data
	 * loads the current thread has made; the load branch runs only while this count is below 3.
	 */
	public static final String COLUMNDATAAPISQLREQUESTCOUNTKEY = "COLUMNDATAAPI_SQLREQUEST_COUNTKEY";

	/**
	 * It returns the permitted distinct values in columns that are starting with specified text.
	 *
	 * @param dBDetails
	 * @param dataThatStartsWith
	 * @return
	 */
	@Override
	public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dBDetails, String dataThatStartsWith)
	{
	    // The matching endMethodAction and module time log sit in the finally block, so the trace
	    // is closed even when the lookup throws.
	    NLPTracer.startMethodAction("PrimaryColumnDataAPI.getDataStartsWith", new StringTrace(""), true);
	    long startTime = System.currentTimeMillis();
	    long startTimeNS = System.nanoTime();
	    // Insertion-ordered map; it is returned empty when there is no ColumnDataHolder for the
	    // database or when an exception is thrown before the permission filter finishes.
	    Map<IDHolder, Set<String>> idHolderVSDistinctData = new LinkedHashMap<>();
	    try
	    {
	   
	      ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dBDetails);
	      srlDataChecked(columnDataHolder);
	      if (columnDataHolder != null)
	      {

	    	  // The holder's match-finder model is what the matcher searches; the DBDataInterface
	    	  // from the factory and the DBDetails are passed in alongside it.
	    	  DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

	        DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

	        DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder(columnDataTrie, dbDataImpl, dBDetails);

	        // Null is passed for the allowed ID holders here; the overload that takes
	        // allowedIDHolders forwards its caller's set instead.
	        Map<IDHolder, Set<String>> dataVSMetaDataInformation = dbDataMatcher.getDataThatStartWith(dataThatStartsWith, null);

	        // Each column found by the matcher is kept only if getPermittedOperationsForColumn
	        // returns a non-null result for it with both flags TRUE.
	        idHolderVSDistinctData = getPermittedColumnData(dataVSMetaDataInformation, dBDetails);
	      }
	    }
	    catch(Exception e) {
	      LOGGER.log(Level.SEVERE, "Some Exception occurred while getting column data that starts with", e);
	      
	    }
	    finally
	    {
	      long endtime = System.currentTimeMillis();
	      NLPTracer.endMethodAction("PrimaryColumnDataAPI.getDataStartsWith", new StringTrace(""), startTime, endtime, TimeNotation.MILLI_SECOND, true);
	      NLPTracer.updatedModuleTimeLog("PrimaryColumnDataAPI.getDataStartsWith", (System.nanoTime()) - startTimeNS);
	    }
	    return idHolderVSDistinctData;
	  }

	@Override
	public DBDataMatch[] getDataMatchesForStartsWith(DBDetails dBDetails, String word, int count) {

		// Delegates with null match categories.
		return getDataMatchesForStartsWith(dBDetails, word, count, null);

	}

	@Override
	public DBDataMatch[] getDataMatchesForStartsWith(DBDetails dbDetails, String word, int count,
			Set<DBDataMatchStage> allowedMatchCategories) {

		// Forwards null allowed ID holders, and passes NLPUtil.getDataMatchesForEndsWithLimit() in
		// the count position.
		return getDataMatchesForStartsWith(dbDetails, null, word, NLPUtil.getDataMatchesForEndsWithLimit(), allowedMatchCategories);

	}

	@Override
	public DBDataMatch[] getDataMatchesForStartsWith(DBDetails dBDetails, Set<IDHolder> allowedIDHolders, String word,
			int count, Set<DBDataMatchStage> allowedMatchCategories) {

		// Starts as an empty array so that the permission filter still has an array to walk when
		// no ColumnDataHolder exists.
		DBDataMatch[] dataMatches = new DBDataMatch[0];
	    NLPTracer.startMethodAction("PrimaryColumnDataAPI.getDataMatchesForStartsWith", new StringTrace(""), true);
	    long startTime = System.currentTimeMillis();
	    try
	    {
	   
	      ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dBDetails);
	      if (columnDataHolder != null)
	      {

	    	  DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

	        DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

	        DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder(columnDataTrie, dbDataImpl, dBDetails);

	        // Prefix search that can also use fuzzy matching, with the edit distance taken from
	        // DataModelUtil; the categories and ID holders given by the caller narrow the result.
	        dataMatches = dbDataMatcher.getStartsWithMatches(word, Boolean.TRUE, allowedMatchCategories, allowedIDHolders, DataModelUtil.getEditDistanceForFuzzyMatch());


	      }
	      // Returning from inside try still runs the finally block, so the trace is ended before
	      // the filtered matches reach the caller.
	      return getPermittedDataMatches(dataMatches, dBDetails);
	    }
	    catch(Exception e) {
	      LOGGER.log(Level.SEVERE, "Some Exception occurred while getting column data that starts with ", e);
	      
	    }
	    finally
	    {
	      long endtime = System.currentTimeMillis();
	      NLPTracer.endMethodAction("PrimaryColumnDataAPI.getDataMatchesForStartsWith", new StringTrace(""), startTime, endtime, TimeNotation.MILLI_SECOND, true);
	    }
	    // Reached only after an exception has been logged; the caller then gets no matches.
	    return new DBDataMatch[0];


	}

	@Override
	public DBDataMatch[] getDataMatchesForEndsWith(DBDetails dbDetails, String word, int count) {
		// Delegates with null categories, using the ends-with limit from NLPUtil as the count.
		return getDataMatchesForEndsWith(dbDetails, word, NLPUtil.getDataMatchesForEndsWithLimit(), null);
	}

	@Override
	public DBDataMatch[] getDataMatchesForEndsWith(DBDetails dbDetails, String word, int count,
			Set<DBDataMatchStage> allowedMatchCategories) {

		// Forwards null allowed ID holders to the full overload.
		return getDataMatchesForEndsWith(dbDetails, null, word, NLPUtil.getDataMatchesForEndsWithLimit(), allowedMatchCategories);

	}

	@Override
	public DBDataMatch[] getDataMatchesForEndsWith(DBDetails dBDetails, Set<IDHolder> allowedIDHolders, String word,
			int count, Set<DBDataMatchStage> allowedMatchCategories) {
		// Returns an empty array for any input, so every ends-with overload yields no matches.
		return new DBDataMatch[0];
	}

	@Override
	public DBDataMatch[] getDataMatchesForContains(DBDetails dBDetails, String word, int count) {

		// Delegates with null categories, using the contains limit from NLPUtil as the count.
		return getDataMatchesForContains(dBDetails, word, NLPUtil.getDataMatchesForContainsLimit(), null);

	}

	@Override
	public DBDataMatch[] getDataMatchesForContains(DBDetails dbDetails, String word, int count, Set<DBDataMatchStage> allowedMatchCategories) {

		// Forwards null allowed ID holders, with the ends-with limit from NLPUtil as the count.
		return getDataMatchesForContains(dbDetails, null, word, NLPUtil.getDataMatchesForEndsWithLimit(), allowedMatchCategories);
	}

	@Override
	public DBDataMatch[] getDataMatchesForContains(DBDetails dBDetails, Set<IDHolder> allowedIDHolders, String word,
			int count, Set<DBDataMatchStage> allowedMatchCategories) {
		// Returns an empty array for any input, so every contains overload yields no matches.
		return new DBDataMatch[0];
	}

	@Override
	public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dBDetails, Set<IDHolder> allowedIDHolders, String dataThatStartsWith) {


	    // Same flow as the single-argument prefix lookup, except that the caller's
	    // allowedIDHolders reach the matcher.
	    NLPTracer.startMethodAction("PrimaryColumnDataAPI.getDataStartsWith", new StringTrace(""), true);
	    long startTime = System.currentTimeMillis();
	    long startTimeNS = System.nanoTime();
	    Map<IDHolder, Set<String>> idHolderVSDistinctData = new LinkedHashMap<>();
	    try
	    {
	   
	      ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dBDetails);
	      if (columnDataHolder != null)
	      {

	    	  DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

	        DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

	        DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder(columnDataTrie, dbDataImpl, dBDetails);

	        // allowedIDHolders narrows the matcher's search before the permission filter runs.
	        Map<IDHolder, Set<String>> dataVSMetaDataInformation = dbDataMatcher.getDataThatStartWith(dataThatStartsWith, allowedIDHolders);

	        idHolderVSDistinctData = getPermittedColumnData(dataVSMetaDataInformation, dBDetails);
	      }
	    }
	    catch(Exception e) {
	      LOGGER.log(Level.SEVERE, "Some Exception occurred while getting column data that starts with ", e);
	      
	    }
	    finally
	    {
	      long endtime = System.currentTimeMillis();
	      NLPTracer.endMethodAction("PrimaryColumnDataAPI.getDataStartsWith", new StringTrace(""), startTime, endtime, TimeNotation.MILLI_SECOND, true);
	      NLPTracer.updatedModuleTimeLog("PrimaryColumnDataAPI.getDataStartsWith", (System.nanoTime()) - startTimeNS);
	    }
	    return idHolderVSDistinctData;
	}

	@Override
	public DBDataMatch[] getDataMatches(DBDetails dBDetails, Set<IDHolder> allowedIDHolders, String query) {

		 // Besides the trace and module time log, the finally block adds the elapsed milliseconds
		 // to a summed statistic under the same name.
		 NLPTracer.startMethodAction("PrimaryColumnDataAPI.getDataMatches", new StringTrace(""), true);
		 long startTime = System.currentTimeMillis();
		 long startTimeNS = System.nanoTime();
		 DBDataMatch[] dataMatches = new DBDataMatch[0];
		 try
		 {

			 ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dBDetails);
			 if (columnDataHolder != null)
			 {

				 DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

				 DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

				 DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder(columnDataTrie, dbDataImpl, dBDetails);

				 // Null match stages are passed here, with the caller's allowed ID holders and the
				 // fuzzy edit distance from DataModelUtil.
				 dataMatches = dbDataMatcher.getMatches(query, Boolean.TRUE, null, allowedIDHolders, DataModelUtil.getEditDistanceForFuzzyMatch());
			 }
			 // The permission filter runs inside try, so its result is returned after the finally
			 // block closes the trace.
			 return getPermittedDataMatches(dataMatches, dBDetails);
		 }
		 catch(Exception e) {
			 LOGGER.log(Level.SEVERE, "Some Exception occurred while getting column data using getDataMatches()", e);
		 }
		 finally
		 {
			 long endTime = System.currentTimeMillis();
			 NLPTracer.endMethodAction("PrimaryColumnDataAPI.getDataMatches", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, true);
			 NLPTracer.updatedModuleTimeLog("PrimaryColumnDataAPI.getDataMatches", (System.nanoTime()) - startTimeNS);
			 NLPTracer.updateStats("PrimaryColumnDataAPI.getDataMatches", new LongStats(endTime - startTime, true, Operation.UPDATE, Function.SUM));
		 }

		 // Reached only after an exception has been logged.
		 return new DBDataMatch[0];

	}

	@Override
	public DBDataMatch[] getDataMatches(DBDetails dBDetails, String query) {

		// Delegates with null allowed ID holders.
		return getDataMatches(dBDetails, null, query);

	}

	@Override
	public DBDataMatch[] getDataMatches(DBDetails dBDetails, String query, Set<DBDataMatchStage> allowedDataMatchStages) {
		 NLPTracer.startMethodAction("PrimaryColumnDataAPI.getDataMatches", new StringTrace(""), true);
		 long startTime = System.currentTimeMillis();
		 long startTimeNS = System.nanoTime();
		 DBDataMatch[] dataMatches = new DBDataMatch[0];
		 try
		 {

			 ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dBDetails);
			 srlDataChecked(columnDataHolder);
			 if (columnDataHolder != null)
			 {

				 DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

				 DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

				 DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder(columnDataTrie, dbDataImpl, dBDetails);

				 // Only the stages are narrowed here; null is passed for the ID holders.
				 dataMatches = dbDataMatcher.getMatches(query, Boolean.TRUE, allowedDataMatchStages,  null, DataModelUtil.getEditDistanceForFuzzyMatch());
			 }
		 }
		 catch(Exception e) {
			 LOGGER.log(Level.SEVERE, "Some Exception occurred while getting column data using getDataMatches()", e);
		 }
		 finally
		 {
			 long endTime = System.currentTimeMillis();
			 NLPTracer.endMethodAction("PrimaryColumnDataAPI.getDataMatches", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, true);
			 NLPTracer.updatedModuleTimeLog("PrimaryColumnDataAPI.getDataMatches", (System.nanoTime()) - startTimeNS);
			 NLPTracer.updateStats("PrimaryColumnDataAPI.getDataMatches", new LongStats(endTime - startTime, true, Operation.UPDATE, Function.SUM));
		 }

		 // Filtering happens after the finally block, so the matches are filtered even when the
		 // search threw; in that case dataMatches is still the empty array and the result is
		 // empty.
		 return getPermittedDataMatches(dataMatches, dBDetails);


	}

	@Override
	public DBDataMatch[] getDataMatches(DBDetails dBDetails, Set<IDHolder> allowedIDHolders, String query, Set<DBDataMatchStage> allowedDataMatchStages) {

		 NLPTracer.startMethodAction("PrimaryColumnDataAPI.getDataMatches", new StringTrace(""), true);
		 long startTime = System.currentTimeMillis();
		 long startTimeNS = System.nanoTime();
		 DBDataMatch[] dataMatches = new DBDataMatch[0];
		 try
		 {

			 ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dBDetails);
			 if (columnDataHolder != null)
			 {

				 DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

				 DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

				 DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder(columnDataTrie, dbDataImpl, dBDetails);

				 // Narrows by both the caller's match stages and allowed ID holders.
				 dataMatches = dbDataMatcher.getMatches(query, Boolean.TRUE, allowedDataMatchStages, allowedIDHolders, DataModelUtil.getEditDistanceForFuzzyMatch());
			 }
		 }
		 catch(Exception e) {
			 LOGGER.log(Level.SEVERE, "Some Exception occurred while getting column data using getDataMatches()", e);
		 }
		 finally
		 {
			 long endTime = System.currentTimeMillis();
			 NLPTracer.updatedModuleTimeLog("PrimaryColumnDataAPI.getDataMatches", (System.nanoTime()) - startTimeNS);
			 NLPTracer.endMethodAction("PrimaryColumnDataAPI.getDataMatches", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, true);
			 NLPTracer.updateStats("PrimaryColumnDataAPI.getDataMatches", new LongStats(endTime - startTime, true, Operation.UPDATE, Function.SUM));

		 }

		 // As in the stages-only overload, filtering runs after the trace is closed;
		 // getPermittedDataMatches catches its own failures.
		 return getPermittedDataMatches(dataMatches, dBDetails);
	}

	/**
	 * Get Distinct Data of a column as String Array
	 *
	 * @param dbDetails
	 * @param columnIDHolder
	 * @return
	 */
	@Override
	public String[] getDistinctData(DBDetails dbDetails, IDHolder columnIDHolder)
	{
	    NLPTracer.startMethodAction("PrimaryColumnDataAPI.getDistinctData", new StringTrace(""), true);
	    long startTime = System.currentTimeMillis();

	    try
	    {
	      // Uses the loading form of getColumnData, so a column whose cluster is not cached may be
	      // fetched directly, within the per-thread limit of three loads.
	      ColumnData columnData = getColumnData(columnIDHolder, dbDetails);
	      // Only StringColumnData yields values; null, other column data types and exceptions all
	      // end with the empty array below.
	      if ((columnData != null) && (columnData instanceof StringColumnData))
	      {
	        StringColumnData stringColumnData = (StringColumnData)columnData;
	        String[] distinctData = stringColumnData.getDistinctData();
	        // When configurations are enabled for the database, values configured as ignored for
	        // this column are removed before returning.
	        if (NLPUtil.isConfigurationsEnabled(dbDetails)) {
	          distinctData = ConfigurationAPI.filterIgnoredData(distinctData, columnIDHolder, dbDetails);
	        }
	        // Early return; the finally block still ends the trace.
	        return distinctData;
	      }
	      }
	    catch(Exception e) {
	      LOGGER.log(Level.SEVERE, "Exception occurred while getting distinct data of a column", e);
	    }
	    finally
	    {
	      long endTime = System.currentTimeMillis();
	      NLPTracer.endMethodAction("PrimaryColumnDataAPI.getDistinctData", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, true);
	    }

	    return new String [0];
	  }



	@Override
	public Integer getDistinctDataCount(DBDetails dBDetails, IDHolder idHolder) {

		// Passes TRUE for srlDataAlone, which both changes the permission check and skips the
		// direct-load branch in getColumnData, so only already cached column data is counted.
		return getDistinctDataCount(dBDetails, idHolder, Boolean.TRUE);

	}

	@Override
	public String[] getDataSynonyms(DBDetails dBDetails, IDHolder columnIDHolder, String word) {

		try
		{
			ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dBDetails);
			if(columnDataHolder != null)
			{
				// Synonyms are stored in two levels: first by cluster ID, then by column IDHolder
				// within that cluster.
				Map<Long, ClusterLevelColumnDataSynonymsHolder> idHolderVSColumnDataSynonyms = columnDataHolder.getIDHolderVSColumnDataSynonyms();
				// A null columnIDHolder throws here; the exception is logged and the empty array
				// is returned.
				Long clusterId = columnIDHolder.getClusterID();

				//check the column data synonyms stored or not
				if(idHolderVSColumnDataSynonyms.containsKey(clusterId))
				{
					ClusterLevelColumnDataSynonymsHolder clusterLevelColumnDataSynonymsHolder = idHolderVSColumnDataSynonyms.get(clusterId);
					//check the column data synonym object stored or not
					if(clusterLevelColumnDataSynonymsHolder.getIdHolderVSColumnDataSynonyms().containsKey(columnIDHolder))
					{
						ColumnDataSynonyms columnDataSynonyms = clusterLevelColumnDataSynonymsHolder.getIdHolderVSColumnDataSynonyms().get(columnIDHolder);

						// Whatever the column's synonym holder returns for the word is passed
						// through unchanged.
						return columnDataSynonyms.getSynonyms(word);
					}
				}
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Some Exception occurred while getting column data synonyms", e);
		}
		// Also returned when the cluster or the column has no synonym entry.
		return new String[0];
	}

	@Override
	public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dBDetails, String word, Integer count)
	{
		// Returns null rather than an empty map, so callers of this overload must handle null.
		return null;
	}

	@Override
	public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dBDetails, Set<IDHolder> allowedIDHolders, String word, Integer count)
	{
		// Returns null rather than an empty map, as in the overload without allowedIDHolders.
		return null;
	}

	@Override
	public String[] getValues(DBDetails dbDetails, IDHolder idHolder, Integer count) {

		// Returns an empty array for any column and count.
		return new String[0];
	}

	@Override
	public Integer getMaximumDistinctDataCountInAColumn(DBDetails dBDetails)
	{

	    try
	    {

	      ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dBDetails);
	      if(columnDataHolder != null)
	      {
	        // The holder supplies the maximum distinct-value count across the database's columns.
	        return columnDataHolder.getMaximumDistinctDataInAColumn();
	      }
	    }
	    catch(Exception e)
	    {
	      LOGGER.log(Level.SEVERE, "Some Exception occured while getting column data max distinct count", e);
	    }
		// Integer.MAX_VALUE is returned when there is no holder or the lookup throws, so a caller
		// comparing against this value is never limited in those cases.
		return Integer.MAX_VALUE;
	}

	/**
	 * Used to get the Column Data
	 *
	 * @param columnID
	 * @param dbDetails
	 * @return
	 */
	public static ColumnData getColumnData(IDHolder columnID, DBDetails dbDetails)
	{
		// Passes FALSE for srlDataAlone, which allows the direct load from NLPDMData when the
		// column's cluster is not cached.
		return getColumnData(columnID, Boolean.FALSE, dbDetails);
	}

	/**
	 * Used to get the Column Data
	 *
	 * @param columnIDHolder
	 * @param srlDataAlone
	 * @param dBDetails
	 * @return
	 */
	public static ColumnData getColumnData(IDHolder columnIDHolder, Boolean srlDataAlone, DBDetails dBDetails)
	  {
	    long startTime = System.currentTimeMillis();
	    long columnDataApproxMemBytes = -1L;
	    ColumnData columnData = null;
	    int columnDataAPISQLCount = 0;
	    // srlDataAlone is passed for both permission flags; a null result means the column is not
	    // permitted, and the method returns before touching the cache or the thread-local load
	    // counter.
	    NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(columnIDHolder, srlDataAlone, srlDataAlone, dBDetails);
	    if (nlpColumnWithProp == null) {
	      return null;
	    }

	    // Reads the current thread's load count; a missing or non-Integer value leaves the count
	    // at 0.
	    Object columnDataAPISQLCountTemp = NLPThreadLocal.getAttribute(COLUMNDATAAPISQLREQUESTCOUNTKEY);
	    if ((columnDataAPISQLCountTemp != null) && ((columnDataAPISQLCountTemp instanceof Integer))) {
	      columnDataAPISQLCount = ((Integer)columnDataAPISQLCountTemp).intValue();
	    }
	    try
	    {
	      ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dBDetails);
	      if (columnDataHolder != null)
	      {
	        Map<Long, ClusterLevelColumnDataHolder> idHolderVSColumnData = columnDataHolder.getIDHolderVSColumnData();

	        srlDataChecked(columnDataHolder);
	        Long clusterId = columnIDHolder.getClusterID();
	        // When the cluster is cached, only that cluster's map is consulted; a column absent
	        // from it yields null, and there is no fallback load.
	        if (idHolderVSColumnData.containsKey(clusterId))
	        {
	          ClusterLevelColumnDataHolder clusterLevelColumnDataHolder = idHolderVSColumnData.get(clusterId);
	          if (clusterLevelColumnDataHolder.getIdHolderVSColumnData().containsKey(columnIDHolder)) {
	            columnData = clusterLevelColumnDataHolder.getIdHolderVSColumnData().get(columnIDHolder);
	          }
	        } else if ((Objects.equals(srlDataAlone, Boolean.valueOf(false))) && (columnDataAPISQLCount < 3))
	        {
	          NLPTracer.startMethodAction("PrimaryColumnDataAPI.getColumnData", new StringTrace(""), true);
	          NLPDMData nlpDMData = NLPUtil.getNLPDMDataImpl();
	          columnData = nlpDMData.getColumnData(dBDetails.getDbId(), columnIDHolder);
	          // The incremented count is written back to the thread local, so later calls on the
	          // same thread see it.
	          columnDataAPISQLCount++;
	          NLPThreadLocal.setAttribute(COLUMNDATAAPISQLREQUESTCOUNTKEY, Integer.valueOf(columnDataAPISQLCount));
	          NLPTracer.endMethodAction("PrimaryColumnDataAPI.getColumnData", new StringTrace("ColumnData in bytes=" + columnDataApproxMemBytes), startTime, System.currentTimeMillis(), TimeNotation.MILLI_SECOND, true);
	        }
	        if (columnData != null) {
	          // The approximate memory size is read only for non-null column data; otherwise it
	          // stays -1.
	          columnDataApproxMemBytes = columnData.getApproxMemBytes();
	        }
	      }
	    } catch (Exception e) {
	      LOGGER.log(Level.SEVERE, "Some Exception occurred while getting column data ", e);
	    }
	    // Null when the column is not permitted, is not cached, was not loaded, or an exception
	    // was logged.
	    return columnData;
	  }

	 /*
	  * return NLP Permitted ColumnData
	  *
	 */
	 private static Map<IDHolder, Set<String>> getPermittedColumnData(Map<IDHolder, Set<String>> dataVSMetaDataInformation, DBDetails dBDetails) throws Exception{

		 // Insertion-ordered, keeping the matcher's order; a null input yields this empty map.
		 Map<IDHolder, Set<String>> idHolderVSPermittedData = new LinkedHashMap<>();

		 if(dataVSMetaDataInformation != null) {

		       Iterator iterator = dataVSMetaDataInformation.entrySet().iterator();
		       while (iterator.hasNext())
		            {
		              Map.Entry<IDHolder, Set<String>> entry = (Map.Entry)iterator.next();
		              IDHolder idHolder = entry.getKey();
		              Set<String> values = entry.getValue();

		              idHolder.getClusterID();

		              // Keeps an entry only when getPermittedOperationsForColumn returns non-null
		              // with both flags TRUE; the value set is stored as the same reference that
		              // was passed in.
		              NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idHolder, Boolean.TRUE, Boolean.TRUE, dBDetails);
		              if(nlpColumnWithProp != null) {
		            	  idHolderVSPermittedData.put(idHolder, values);
		              }
		            }
		   }
		 return idHolderVSPermittedData;

	 }

	/**
	   * API is used to get Dict Spans from the word tokens of entire input and it used to finds out data from the data dictionary which contains either exact matches or fuzzy matches
	   *
	   * @param queryTokens
	   * @param doFuzzyMatch
	   * @param doStemming
	   * @param dBDetails
	   * @return
	   */
	  @Override
	  public DBDataDictSpan getDictSpans(String [] queryTokens, Boolean doFuzzyMatch, Boolean doStemming, DBDetails dBDetails){

	    NLPTracer.startMethodAction("PrimaryColumnDataAPI.getDictSpans", new StringTrace(""), true);
	    // The cache key is built from the tokens, both flags and the DBDetails thread-local key,
	    // so a repeated call with the same arguments on the same thread hits the thread-local
	    // cache.
	    String dataDictKey = getDBDataDictKey(queryTokens, doFuzzyMatch, doStemming, dBDetails);

	    long startTime = System.currentTimeMillis();
	    long startTimeNS = System.nanoTime();
	    DBDataDictSpan permittedDictSpan = new DBDataDictSpan();
	    try {

	      DBDataDictSpan dataDictSpan = new DBDataDictSpan();

	      Object cachedMetaDict = NLPThreadLocal.getAttribute(dataDictKey);
	      // A cached result is returned as is; the finally block still logs the time and closes
	      // the trace, but the thread local is not written again.
	      if (cachedMetaDict != null && cachedMetaDict instanceof DBDataDictSpan){
	        // Actual Object got, return the value.
	        return (DBDataDictSpan) cachedMetaDict;
	      }

	      //handled for fuzzy match edit distance count based on the input doFuzzyMatch
	      int editDistance = 0;
	      // Exact matching uses edit distance 0. A null doFuzzyMatch fails on unboxing here; the
	      // exception is logged, and an empty span set is cached and returned.
	      if(doFuzzyMatch){
	        editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
	      }

	      ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dBDetails);
	      if(columnDataHolder != null){

	    	  DBDataMatchFinderModel columnDataTrie =  columnDataHolder.getEnumDBDataMatchFinderModel();

	        DBDataInterface trieDataImpl = DBDataFactory.getDBDataImpl();

	        //fetch data dictionary instance from input str, data dictionary, trie data and dBDetails
	        DBDataDictionary trieDataDictionary = new DBDataDictionary(queryTokens, columnDataTrie, trieDataImpl, doStemming, editDistance, dBDetails);

	        //get spans from search input
	        dataDictSpan = trieDataDictionary.getDictSpans();

	        // Each span maps to categories of candidate IDs. The loops below rebuild the result
	        // keeping only IDs whose underlying column passes the permission check.
	        Map<Span, List<DBDataDictSpanCategory>> dictSpanCategoryMap = dataDictSpan.getSpanVSDataDictSpanCategoryMap();
	        for (Map.Entry entry : dictSpanCategoryMap.entrySet()) {

	          Span span = (Span) entry.getKey();
	          List<DBDataDictSpanCategory> dBDataDictSpanCategoryList = (List<DBDataDictSpanCategory>) entry.getValue();

	          List<DBDataDictSpanCategory> permittedDBDataDictSpanCategoryList = new ArrayList<>();

	          for (int i = 0; i < dBDataDictSpanCategoryList.size(); i++) {
	            DBDataDictSpanCategory dBDataDictSpanCategory = dBDataDictSpanCategoryList.get(i);
	            Set<AbstractIDHolder> idHolderSet = dBDataDictSpanCategory.getIDs();
	            Set<AbstractIDHolder> permittedIdHolderSet = new HashSet<>();

	            for(AbstractIDHolder iDHolder : idHolderSet) {
	              // Both DBDataIDHolder and AnalyticsDBDataIDHolder wrap a column IDHolder, and
	              // the check uses that wrapped column; IDs of any other type are logged and
	              // dropped.
	              if (iDHolder instanceof DBDataIDHolder) {
	                DBDataIDHolder dataIDHolder = (DBDataIDHolder) iDHolder;
	                NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(dataIDHolder.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails);
	                if(nlpColumnWithProp != null) {
	                  permittedIdHolderSet.add(iDHolder);
	                }

	              } else if (iDHolder instanceof AnalyticsDBDataIDHolder) {
	                AnalyticsDBDataIDHolder dataIDHolder = (AnalyticsDBDataIDHolder) iDHolder;
	                NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(dataIDHolder.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails);
	                if(nlpColumnWithProp != null) {
	                  permittedIdHolderSet.add(iDHolder);
	                }
	              } else {
	                LOGGER.log(Level.SEVERE, "Unknown IdHolder Instance found in Data Dictionary Matches {0}", iDHolder.getClass().getName());
	              }
	            }

	            // A category with no permitted ID is dropped entirely. For example, a category
	            // holding IDs for columns A and B, where only A is permitted, becomes a new
	            // category with the same stage and span holding only A.
	            if(!permittedIdHolderSet.isEmpty()) {

	        	    DBDataDictSpanCategory permittedBDataDictSpanCategory = new DBDataDictSpanCategory(dBDataDictSpanCategory.getDataMatchStage(), dBDataDictSpanCategory.getSpan());

	        	    for(AbstractIDHolder permittedIDHolder : permittedIdHolderSet) {
	        	    	permittedBDataDictSpanCategory.addID(permittedIDHolder);
	        	    }

	        	    permittedDBDataDictSpanCategoryList.add(permittedBDataDictSpanCategory);

	            }

	      }

	          // A span whose categories were all dropped never gets added, so permittedDictSpan
	          // contains only spans with at least one permitted ID.
	          for(DBDataDictSpanCategory dBDataDictSpanCategory : permittedDBDataDictSpanCategoryList) {

	        	  permittedDictSpan.addDictSpanCategory(span, dBDataDictSpanCategory);

	          }

	        }

	      }
	    } catch (Exception e) {
	      LOGGER.log(Level.SEVERE, "Some Exception occurred while getting dict spans ", e);
	    } finally {
	      long endTime = System.currentTimeMillis();
	      long timeTaken = (endTime - startTime);
	      LOGGER.log(Level.INFO, "Time taken to get data dictionary spans: {0} ms", timeTaken);
	      NLPTracer.endMethodAction("PrimaryColumnDataAPI.getDictSpans", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, true);
	      NLPTracer.updatedModuleTimeLog("PrimaryColumnDataAPI.getDictSpans", (System.nanoTime()) - startTimeNS);
	      NLPTracer.updateStats("PrimaryColumnDataAPI.getDictSpans", new LongStats(endTime - startTime, true, Operation.UPDATE, Function.SUM));
	    }

	    //set the data dictionary in thread local
	    NLPThreadLocal.setAttribute(dataDictKey, permittedDictSpan);

	    return permittedDictSpan;

	  }

	  public static String getDBDataDictKey(String [] tokens, Boolean doFuzzyMatch, Boolean doStemming, DBDetails dBDetails) {

	    String tokensInStr = DataModelUtil.concatStrValues(tokens);
	    // For example, fuzzy on and stemming off give "dataDict token" + the concatenated tokens +
	    // " doFuzzyMatchtrue doStemmingfalse" + the DBDetails thread-local key.
	    return "dataDict token" + tokensInStr + " doFuzzyMatch" + doFuzzyMatch + " doStemming" + doStemming + dBDetails.getThreadLocalKey();
	  }

	  private static DBDataMatch[] getPermittedDataMatches(DBDataMatch[] dataMatchArr, DBDetails dBDetails){

		  List<DBDataMatch> permittedDataMatches = new ArrayList<>();
		  try {

			  // A null array throws here and the result is empty; an exception part way through
			  // keeps the matches collected so far.
			  for (DBDataMatch dataMatch : dataMatchArr) {

			  	  IDHolder idHolder = dataMatch.getIDHolder();

			  	  //check the NLP permission

			  	  NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idHolder, Boolean.TRUE, Boolean.TRUE, dBDetails);
			      // A match is kept only when its column's permission lookup, with both flags
			      // TRUE, returns non-null; input order is kept.
			      if(nlpColumnWithProp != null) {
		              permittedDataMatches.add(dataMatch);
		          }
			  }
		  } catch(Exception e) {
		      LOGGER.log(Level.SEVERE, "Error occurred while fetching the permitted data matches", e);
		  }
		  return permittedDataMatches.toArray(new DBDataMatch[permittedDataMatches.size()]);
	  }

	  /**
	   * Returns TRUE only when the holder exists and its cluster-to-column-data map is non-empty.
	   */
	  private static Boolean srlDataChecked(ColumnDataHolder columnDataHolder){
	    if(columnDataHolder == null){
	      return Boolean.FALSE;
	    }
	    Map<Long, ClusterLevelColumnDataHolder> idHolderVSColumnData = columnDataHolder.getIDHolderVSColumnData();
	    if(idHolderVSColumnData.isEmpty()){
	      return Boolean.FALSE;
	    }
	    return Boolean.TRUE;
	  }

	  /**
	   * Works on the raw ColumnData, so values that getDistinctData would filter out as ignored by
	   * configuration are still counted here.
	   */
	  public static Integer getDistinctDataCount(DBDetails dBDetails, IDHolder columnID, Boolean srlDataAlone){

		  try
		    {
		      ColumnData columnData = getColumnData(columnID, srlDataAlone, dBDetails);
		      if (columnData != null)
		      {
		        return columnData.getDistinctData().length;
		      }
		    }
		    catch(Exception e) {
		      LOGGER.log(Level.SEVERE, "Some exception occurred while getting column distinct data count", e);
		    }
		    // Zero is returned for a missing, unpermitted or failed column, which callers cannot
		    // tell apart from a column with no values.
		    return 0;
	  }

	  public static void setColumnDataModified(DBDetails dbDetails) throws Exception  {
		    // Cluster-based databases refresh only the listed clusters; otherwise the whole
		    // database's column data is refreshed. Exceptions are passed to the caller.
		    if(dbDetails.isClusterBased())
		    {
		        ColumnDataHandler.refreshNLPClusterColumnData(dbDetails.getDbId(), dbDetails.getClusterIds());
		    }
		    else
		    {
		      ColumnDataHandler.refreshNLPDatabaseColumnData(dbDetails.getDbId());
		    }
		  }

	  public static String getDBMetaMatchKey(String token) {

		  // Prefixes the token with a fixed string to form a key.
		  return "nlpDBMetaModelKey_" + token;
	  }


	}
