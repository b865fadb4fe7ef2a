/*
 * Looks up a database's cached column values, value matches and dictionary spans, and keeps only
 * results whose column passes DataModelUtil.getPermittedOperationsForColumn. Each lookup first
 * gets the ColumnDataHolder for the DBDetails from ColumnDataHandler. Column data and synonyms are
 * read from maps keyed by cluster id and then by column. Column data can also be fetched from the
 * database a limited number of times per thread, counted in NLPThreadLocal. Value searches and
 * dictionary spans run on the holder's match finder model, and spans are cached per thread under a
 * key built from the tokens, the flags and the database's thread-local key. Most failures are
 * logged and give an empty or null result, but two getDataMatches overloads let exceptions from
 * the permission filter reach the caller.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpanCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictionary;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchFinder;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchFinderModel;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.idholder.dbdata.DBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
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
 * All members are static, and the class holds no mutable state of its own; the only state it
 * shares between calls is the per-thread attributes it reads and writes through NLPThreadLocal.
 */
public class ColumnDataAPI
{

	public static final Logger LOGGER = Logger.getLogger(ColumnDataAPI.class.getName());
	/**
	 * NLPThreadLocal attribute name for the number of database fetches getColumnData has made on
	 * the current thread.
	 */
	public static final String COLUMNDATAAPISQLREQUESTCOUNTKEY = "COLUMNDATAAPI_SQLREQUEST_COUNTKEY";

	/**
	 * Passes FALSE for srlDataAlone, so a cluster missing from the cache may still be filled by a
	 * database fetch.
	 */
	public static ColumnData getColumnData( IDHolder idHolder ,DBDetails dBDetails )
	{
		return getColumnData( idHolder, Boolean.FALSE , dBDetails );
	}

		
	/**
	 * Returns null if the column fails the permission check, if no holder exists, if the cluster
	 * is cached without this column, or if the database fallback is not taken or fails. A cached
	 * value is returned as stored.
	 */
	public static ColumnData getColumnData( IDHolder columnIDHolder, Boolean srlDataAlone , DBDetails dBDetails )
	{
		long startTime = System.currentTimeMillis();
		long columnDataApproxMemBytes = -1;
		ColumnData columnData = null;


		// The permission check runs before any cache or counter access, and srlDataAlone is passed
		// for both of its flag arguments; a null result ends the call with null.
		NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn( columnIDHolder, srlDataAlone, srlDataAlone, dBDetails );

		if ( nlpColumnWithProp == null )
		{
			return null;
		}

		
		// The per-thread fetch count starts at 0 and is replaced only by an Integer stored under
		// the key; any other stored type is ignored.
		int columnDataAPISQLCount = 0;

		Object columnDataAPISQLCountTemp = NLPThreadLocal.getAttribute( COLUMNDATAAPISQLREQUESTCOUNTKEY );
		if ( columnDataAPISQLCountTemp != null && columnDataAPISQLCountTemp instanceof Integer )
		{
			columnDataAPISQLCount = (Integer) columnDataAPISQLCountTemp;
		}
		
		try
		{
			
			ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder( dBDetails );

			if ( columnDataHolder != null )
			{
				Map<Long, ClusterLevelColumnDataHolder> idHolderVSColumnData = columnDataHolder.getIDHolderVSColumnData();

				srlDataChecked( columnDataHolder );

				Long clusterId = columnIDHolder.getClusterID();

				// A cluster that is cached but lacks this column still gives null here, because
				// the database fallback is only tried when the whole cluster is absent.
				if( idHolderVSColumnData.containsKey( clusterId ))
				{
					ClusterLevelColumnDataHolder clusterLevelColumnDataHolder = idHolderVSColumnData.get( clusterId );

					if ( clusterLevelColumnDataHolder.getIdHolderVSColumnData().containsKey( columnIDHolder ) )
					{
						columnData = clusterLevelColumnDataHolder.getIdHolderVSColumnData().get( columnIDHolder );
					}
				}
				else
				{
					// Fetch from the database at most three times per thread
					if ( Objects.equals( srlDataAlone, Boolean.FALSE ) && columnDataAPISQLCount < 3 )
					{
						
						
						NLPTracer.startMethodAction("ColumnDataAPI.getColumnData", new StringTrace(""), Boolean.TRUE);
						
						NLPDMData nlpDMData = NLPUtil.getNLPDMDataImpl();
						
						columnData = nlpDMData.getColumnData( dBDetails.getDbId(), columnIDHolder );
						
						// The count is stored back after each fetch. For example, a thread at
						// count 2 fetches, stores 3, and its next call for an uncached cluster
						// returns null without a query.
						columnDataAPISQLCount = columnDataAPISQLCount + 1;
						
						NLPThreadLocal.setAttribute( COLUMNDATAAPISQLREQUESTCOUNTKEY, columnDataAPISQLCount );
						
						NLPTracer.endMethodAction("ColumnDataAPI.getColumnData", new StringTrace("ColumnData in bytes="+columnDataApproxMemBytes), startTime, System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.TRUE);
					}
					
				}
				
				if ( columnData != null )
				{
					columnDataApproxMemBytes = columnData.getApproxMemBytes();
				}
			}
		}
		catch( Exception e )
		{
			// The exception is swallowed, so the caller gets whatever columnData held at that
			// point, which may be null or an already fetched value.
			LOGGER.log( Level.SEVERE, "Some Exception occured while getting column data ", e );
		}

		return columnData;
	}

	/**
	 * Searches all columns for stored values starting with the given text and returns each
	 * permitted column with its matching values. It passes null for the allowed columns, while the
	 * other overload passes the caller's set.
	 */
	public static Map<IDHolder ,Set<String>> getColumnDataThatStartWith( String dataThatStartsWith,DBDetails dBDetails)
	{
		NLPTracer.startMethodAction("ColumnDataAPI.getColumnDataThatStartWith", new StringTrace(""), Boolean.TRUE);
		
		long startTime = System.currentTimeMillis();
		
		// Stays an empty map if there is no holder or an exception happens before the permission
		// filter returns.
		Map<IDHolder, Set<String>> idHolderVSDistinctData = new LinkedHashMap<>();

		try
		{
			ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder( dBDetails );

			srlDataChecked( columnDataHolder );

			if ( columnDataHolder != null )
			{
				DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

				DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

				DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder( columnDataTrie, dbDataImpl, dBDetails );

				Map<IDHolder, Set<String>> dataVSMetaDataInformation = dbDataMatcher.getDataThatStartWith( dataThatStartsWith, null );

				// Drops columns the caller may not see and keeps the matcher's entry order in the
				// returned LinkedHashMap.
				idHolderVSDistinctData = getPermittedColumnData( dataVSMetaDataInformation, dBDetails );

			}
		}
		catch ( Exception e )
		{
			LOGGER.log( Level.SEVERE, "Some Exception occured while getting column data that starts with", e );
		}
		finally
		{
			
			long endtime = System.currentTimeMillis();
			// Runs even when matching fails, so every start trace is paired with an end trace.
			NLPTracer.endMethodAction("ColumnDataAPI.getColumnDataThatStartWith", new StringTrace(""), startTime, endtime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
			
		}
		
		return idHolderVSDistinctData;
	}

	/**
	 * Returns an empty map for null input. Otherwise it walks the entries in order and copies each
	 * entry whose column passes the permission check with both flags TRUE.
	 */
	private static Map<IDHolder, Set<String>> getPermittedColumnData( Map<IDHolder, Set<String>> dataVSMetaDataInformation, DBDetails dBDetails ) throws Exception
	{
		Map<IDHolder, Set<String>> idHolderVSPermittedData = new LinkedHashMap<IDHolder, Set<String>>();

		if ( dataVSMetaDataInformation != null )
		{
			for ( Iterator<Map.Entry<IDHolder, Set<String>>> iterator = dataVSMetaDataInformation.entrySet().iterator(); iterator.hasNext(); )
			{
				Map.Entry<IDHolder, Set<String>> entry = iterator.next();

				IDHolder idHolder = entry.getKey();

				Set<String> values = entry.getValue();

				idHolder.getClusterID();

				NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn( idHolder, Boolean.TRUE, Boolean.TRUE, dBDetails );
				if ( nlpColumnWithProp != null )
				{
					// The value set is put as the same instance the matcher returned.
					idHolderVSPermittedData.put( idHolder, values );
				}
			}
		}

		return idHolderVSPermittedData;
	}
	
	/**
	 * Like the overload above, but hands allowedIDHolders to the matcher so only those columns are
	 * searched; the permission filter is still applied afterwards.
	 */
	public static Map<IDHolder ,Set<String>> getColumnDataThatStartWith( String dataThatStartsWith,Set<IDHolder> allowedIDHolders ,DBDetails dBDetails)
	{
		
		NLPTracer.startMethodAction("ColumnDataAPI.getColumnDataThatStartWith", new StringTrace(""), Boolean.TRUE);
		
		long startTime = System.currentTimeMillis();
		
		Map<IDHolder, Set<String>> idHolderVSDistinctData = new LinkedHashMap<>();
		
		try
		{
			ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder( dBDetails );

			srlDataChecked( columnDataHolder );

			if ( columnDataHolder != null )
			{
				DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

				DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

				DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder( columnDataTrie, dbDataImpl, dBDetails );

				Map<IDHolder, Set<String>> dataVSMetaDataInformation = dbDataMatcher.getDataThatStartWith( dataThatStartsWith, allowedIDHolders );

				idHolderVSDistinctData = getPermittedColumnData( dataVSMetaDataInformation, dBDetails );

			}
		}
		catch ( Exception e )
		{
			LOGGER.log( Level.SEVERE, "Some Exception occured while getting column data that starts with ", e );
		}
		finally
		{
			
			long endtime = System.currentTimeMillis();
			NLPTracer.endMethodAction("ColumnDataAPI.getColumnDataThatStartWith", new StringTrace(""), startTime, endtime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
			
		}
		return idHolderVSDistinctData;
	}

	/**
	 * Builds dictionary spans for the query tokens and removes every column the caller may not
	 * use. The result is cached on the current thread, so repeat calls with the same tokens, flags
	 * and database reuse it.
	 */
	public static DBDataDictSpan getDictSpans( String[] queryTokens, Boolean doFuzzyMatch, Boolean doStemming ,DBDetails dBDetails)
	{
		
		NLPTracer.startMethodAction("ColumnDataAPI.getDictSpans", new StringTrace(""), Boolean.TRUE);
		
		
		String dataDictKey = getDBDataDictKey( queryTokens, doFuzzyMatch, doStemming ,dBDetails);
		long startTime = System.currentTimeMillis();
		
		DBDataDictSpan permittedDictSpan = new DBDataDictSpan();
		
		try
		{
			DBDataDictSpan dataDictSpan = new DBDataDictSpan();

			// A cached result from an earlier call on this thread is returned at once; the finally
			// block still ends the trace, and the cache is not written again.
			Object cachedMetaDict = NLPThreadLocal.getAttribute( dataDictKey );
			if ( cachedMetaDict != null && cachedMetaDict instanceof DBDataDictSpan )
			{
				return (DBDataDictSpan) cachedMetaDict;
			}

			// With fuzzy matching off the edit distance stays 0; with it on, the distance comes
			// from DataModelUtil.
			int editDistance = 0;

			if ( doFuzzyMatch )
			{
				editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
			}

			ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder( dBDetails );

			if ( columnDataHolder != null )
			{
				DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

				DBDataInterface trieDataImpl = DBDataFactory.getDBDataImpl();
				
				DBDataDictionary trieDataDictionary = new DBDataDictionary( queryTokens, columnDataTrie, trieDataImpl, doStemming, editDistance, dBDetails );

				dataDictSpan = trieDataDictionary.getDictSpans();

				Map<Span, List<DBDataDictSpanCategory>> dictSpanCategoryMap = dataDictSpan.getSpanVSDataDictSpanCategoryMap();

				// Filters span by span. Each category keeps only its permitted IDs, and the kept
				// categories are gathered in a new list before they are added to the result.
				for ( Map.Entry entry : dictSpanCategoryMap.entrySet() )
				{

					Span span = (Span) entry.getKey();
					List<DBDataDictSpanCategory> dBDataDictSpanCategoryList = (List<DBDataDictSpanCategory>) entry.getValue();

					List<DBDataDictSpanCategory> permittedDBDataDictSpanCategoryList = new ArrayList<>();

					for ( int i = 0; i < dBDataDictSpanCategoryList.size(); i++ )
					{
						DBDataDictSpanCategory dBDataDictSpanCategory = dBDataDictSpanCategoryList.get( i );

						Set<AbstractIDHolder> idHolderSet = dBDataDictSpanCategory.getIDs();

						Set<AbstractIDHolder> permittedIdHolderSet = new HashSet<>();
						for ( AbstractIDHolder iDHolder : idHolderSet )
						{
							// Only DBDataIDHolder entries can be checked, because the permission
							// call needs their wrapped IDHolder; any other kind is logged and
							// dropped.
							if ( iDHolder instanceof DBDataIDHolder )
							{
								DBDataIDHolder dataIDHolder = (DBDataIDHolder) iDHolder;

								NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn( dataIDHolder.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails );

								if ( nlpColumnWithProp != null )
								{
									permittedIdHolderSet.add( iDHolder );
								}
							}
							else
							{
								LOGGER.log( Level.SEVERE, "Unknown IdHolder Instance found in Data Dictionary Matches {0}", iDHolder.getClass().getName() );
							}
						}

						// A category with no permitted IDs is left out. One with survivors is
						// rebuilt with the original match stage and span, holding only those IDs.
						if ( !permittedIdHolderSet.isEmpty() )
						{
							DBDataDictSpanCategory permittedBDataDictSpanCategory = new DBDataDictSpanCategory( dBDataDictSpanCategory.getDataMatchStage(), dBDataDictSpanCategory.getSpan() );

							for ( AbstractIDHolder permittedIDHolder : permittedIdHolderSet )
							{
								permittedBDataDictSpanCategory.addID( permittedIDHolder );
							}

							permittedDBDataDictSpanCategoryList.add( permittedBDataDictSpanCategory );

						}
					}

					// A span whose categories were all removed is never added, so it is absent
					// from the result rather than present with an empty list.
					for ( DBDataDictSpanCategory dBDataDictSpanCategory : permittedDBDataDictSpanCategoryList )
					{
						permittedDictSpan.addDictSpanCategory( span, dBDataDictSpanCategory );
					}
				}
			}
		}
		catch( Exception e )
		{
			LOGGER.log( Level.SEVERE, "Some Exception occured while getting dict spans ", e );
		}
		finally
		{
			long endtime = System.currentTimeMillis();
			NLPTracer.endMethodAction("ColumnDataAPI.getDictSpans", new StringTrace(""), startTime, endtime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
		}
		// Runs after the try block even when an exception was caught, so a partial or empty result
		// is cached and returned to later calls on this thread.
		NLPThreadLocal.setAttribute( dataDictKey, permittedDictSpan );
		return permittedDictSpan;
		
	}

	/**
	 * The key joins the concatenated tokens, both flags and the database's thread-local key. For
	 * example, fuzzy TRUE and stemming FALSE add " doFuzzyMatchtrue doStemmingfalse", so the same
	 * tokens with other flags or another database get a separate entry.
	 */
	private static String getDBDataDictKey( String[] tokens, Boolean doFuzzyMatch, Boolean doStemming , DBDetails dBDetails )
	{
		String tokensInStr = DataModelUtil.concatStrValues( tokens );

		return "dataDict token" + tokensInStr + " doFuzzyMatch" + doFuzzyMatch + " doStemming" + doStemming + dBDetails.getThreadLocalKey();
	}

	/**
	 * Finds fuzzy value matches for the query, limited to allowedIDHolders, and returns only
	 * matches on permitted columns; any exception, including one from the permission filter, gives
	 * an empty array.
	 */
	public static DBDataMatch[] getDataMatches( Set<IDHolder> allowedIDHolders, String query , DBDetails dBDetails )
	{
		NLPTracer.startMethodAction("ColumnDataAPI.getDataMatches", new StringTrace(""), Boolean.TRUE);
		
		long startTime = System.currentTimeMillis();
		
		DBDataMatch[] dataMatches = new DBDataMatch[0];

		try
		{
			ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder( dBDetails );

			srlDataChecked( columnDataHolder );

			if ( columnDataHolder != null )
			{
				DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

				DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

				DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder( columnDataTrie, dbDataImpl, dBDetails );

				// Passes TRUE, null for the match stages and the configured fuzzy edit distance;
				// this overload restricts columns but not stages.
				dataMatches = dbDataMatcher.getMatches( query, Boolean.TRUE , null, allowedIDHolders, DataModelUtil.getEditDistanceForFuzzyMatch() );
			}

			// Filtering happens inside the try, so an exception from a permission check is logged
			// here instead of reaching the caller.
			return getPermittedDataMatches( dataMatches, dBDetails );
		}
		catch ( Exception e )
		{
			LOGGER.log( Level.SEVERE, "Some Exception occured while getting column data using getDataMatches()", e );
		}
		finally
		{
			long endtime = System.currentTimeMillis();
			NLPTracer.endMethodAction("ColumnDataAPI.getDataMatches", new StringTrace(""), startTime, endtime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
		}
		return new DBDataMatch[0];
	}

	/**
	 * Keeps the matches whose column passes the permission check with both flags TRUE, in input
	 * order; an empty array gives an empty array.
	 */
	private static DBDataMatch[] getPermittedDataMatches( DBDataMatch[] dataMatchArr, DBDetails dBDetails ) throws Exception
	{

		List<DBDataMatch> permittedDataMatches = new ArrayList<>();

		for ( DBDataMatch dataMatch : dataMatchArr )
		{
			IDHolder idHolder = dataMatch.getIDHolder();

			NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn( idHolder, Boolean.TRUE, Boolean.TRUE, dBDetails );

			if ( nlpColumnWithProp != null )
			{
				permittedDataMatches.add( dataMatch );
			}
		}

		return permittedDataMatches.toArray( new DBDataMatch[permittedDataMatches.size()] );
	}

	/**
	 * Delegates with a null column set, so only the query restricts the matches.
	 */
	public static DBDataMatch[] getDataMatches( String query , DBDetails dBDetails )
	{
		return getDataMatches( null, query, dBDetails );
	}

	/**
	 * Restricts matches by match stage instead of by column. The permission filter runs after the
	 * try block, so its exceptions reach the caller; a failed search leaves the empty array, which
	 * filters to empty.
	 */
	public static DBDataMatch[] getDataMatches( String query, Set<DBDataMatchStage> allowedDataMatchStages,DBDetails dBDetails ) throws Exception
	{
		NLPTracer.startMethodAction("ColumnDataAPI.getDataMatches", new StringTrace(""), Boolean.TRUE);
		
		long startTime = System.currentTimeMillis();
		
		DBDataMatch[] dataMatches = new DBDataMatch[0];

		try
		{
			ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder( dBDetails );

			srlDataChecked( columnDataHolder );

			if ( columnDataHolder != null )
			{
				DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

				DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

				DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder( columnDataTrie, dbDataImpl, dBDetails );

				dataMatches = dbDataMatcher.getMatches( query, Boolean.TRUE, allowedDataMatchStages, null, DataModelUtil.getEditDistanceForFuzzyMatch() );
			}

		}
		catch ( Exception e )
		{
			LOGGER.log( Level.SEVERE, "Some Exception occurred while getting column data using getDataMatches()", e );
		}
		finally
		{
			long endtime = System.currentTimeMillis();
			
			NLPTracer.endMethodAction("ColumnDataAPI.getDataMatches", new StringTrace(""), startTime, endtime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
		}
		
		return getPermittedDataMatches( dataMatches, dBDetails );
	}

	/**
	 * Applies both the stage and the column restriction. As in the stage-only overload,
	 * permission-check exceptions propagate, while search failures give an empty result.
	 */
	public static DBDataMatch[] getDataMatches( String query, Set<DBDataMatchStage> allowedDataMatchStages, Set<IDHolder> allowedIDHolders,DBDetails dBDetails ) throws Exception
	{
		NLPTracer.startMethodAction("ColumnDataAPI.getDataMatches", new StringTrace(""), Boolean.TRUE);
		
		long startTime = System.currentTimeMillis();
		
		DBDataMatch[] dataMatches = new DBDataMatch[0];

		try
		{
			ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder( dBDetails );
			if ( columnDataHolder != null )
			{
				DBDataMatchFinderModel columnDataTrie = columnDataHolder.getEnumDBDataMatchFinderModel();

				DBDataInterface dbDataImpl = DBDataFactory.getDBDataImpl();

				DBDataMatchFinder dbDataMatcher = new DBDataMatchFinder( columnDataTrie, dbDataImpl, dBDetails );

				dataMatches = dbDataMatcher.getMatches( query, Boolean.TRUE, allowedDataMatchStages, allowedIDHolders, DataModelUtil.getEditDistanceForFuzzyMatch() );
			}

			srlDataChecked( columnDataHolder );
		}
		catch ( Exception e )
		{
			LOGGER.log( Level.SEVERE, "Some Exception occured while getting column data using getDataMatches()", e );
		}
		finally
		{
			long endtime = System.currentTimeMillis();
			
			NLPTracer.endMethodAction("ColumnDataAPI.getDataMatches", new StringTrace(""), startTime, endtime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
			
		}
		return getPermittedDataMatches( dataMatches, dBDetails );
	}

	/**
	 * Returns FALSE when there is no holder or when its cluster map is empty, and TRUE otherwise.
	 */
	private static Boolean srlDataChecked( ColumnDataHolder columnDataHolder )
	{
		if ( columnDataHolder == null )
		{
			return Boolean.FALSE;
		}

		Map<Long, ClusterLevelColumnDataHolder> idHolderVSColumnData = columnDataHolder.getIDHolderVSColumnData();

		if ( idHolderVSColumnData.isEmpty() )
		{
			return Boolean.FALSE;
		}

		return Boolean.TRUE;
	}
	
	/**
	 * Passes TRUE for srlDataAlone, so the count comes only from the cache and never triggers a
	 * database fetch.
	 */
	public static int getDistinctDataCount( IDHolder columnID,DBDetails dBDetails )
	{
		return getDistinctDataCount( columnID, Boolean.TRUE,dBDetails );
	}

	/**
	 * Returns the length of the column's distinct value array. It gives 0 when the column is not
	 * permitted, not cached, or when an exception occurs.
	 */
	private static int getDistinctDataCount( IDHolder columnID, Boolean srlDataAlone,DBDetails dBDetails )
	{
		try
		{
			ColumnData columnData = getColumnData( columnID, srlDataAlone , dBDetails );

			if ( columnData == null )
			{
				return 0;
			}

			return columnData.getDistinctData().length;
		}
		catch( Exception e )
		{
			LOGGER.log( Level.SEVERE, "Some exception occured while getting column distinct data count", e );
		}
		return 0;
	}

	/**
	 * Returns the holder's largest per-column distinct value count. When there is no holder or an
	 * exception occurs it returns Integer.MAX_VALUE, so callers comparing a limit against it see
	 * no limit.
	 */
	public static int getMaximumDistinctDataCountInAColumn(DBDetails dBDetails)
	{
		try
		{
			ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder( dBDetails );

			if ( columnDataHolder == null )
			{
				return Integer.MAX_VALUE;
			}
			return columnDataHolder.getMaximumDistinctDataInAColumn();
		}
		catch( Exception e )
		{
			LOGGER.log( Level.SEVERE, "Some Exception occured while getting column data max distinct count", e );
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * For cluster-based databases only the listed clusters are refreshed; otherwise the whole
	 * database's column data is refreshed. Exceptions from the handler reach the caller.
	 */
	public static void setColumnDataModified( DBDetails dbDetails ) throws Exception
	{
		
		if( dbDetails.isClusterBased())
		{
			ColumnDataHandler.refreshNLPClusterColumnData(dbDetails.getDbId(), dbDetails.getClusterIds());
		}
		else
		{
			ColumnDataHandler.refreshNLPDatabaseColumnData(dbDetails.getDbId());
		}
		

	}

	public static ColumnDataSynonyms getColumnDataSynonyms( IDHolder columnIDHolder, DBDetails dBDetails )
	{
		
		// A new empty instance is the default result, so callers get a non-null default when there
		// is no holder, the cluster or column is not cached, or an exception occurs.
		ColumnDataSynonyms columnDataSynonyms = new ColumnDataSynonyms();
		
		try
		{
			
			ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder( dBDetails );

			if ( columnDataHolder != null )
			{
				Map<Long, ClusterLevelColumnDataSynonymsHolder> idHolderVSColumnDataSynonyms = columnDataHolder.getIDHolderVSColumnDataSynonyms();

				Long clusterId = columnIDHolder.getClusterID();

				// Synonyms are looked up the same two-level way as column data, by cluster id and
				// then by column, but with no permission check and no database fallback.
				if( idHolderVSColumnDataSynonyms.containsKey( clusterId ))
				{
					ClusterLevelColumnDataSynonymsHolder clusterLevelColumnDataSynonymsHolder = idHolderVSColumnDataSynonyms.get( clusterId );

					if ( clusterLevelColumnDataSynonymsHolder.getIdHolderVSColumnDataSynonyms().containsKey( columnIDHolder ) )
					{
						columnDataSynonyms = clusterLevelColumnDataSynonymsHolder.getIdHolderVSColumnDataSynonyms().get( columnIDHolder );
					}
				}
				
			}
		}
		catch( Exception e )
		{
			LOGGER.log( Level.SEVERE, "Some Exception occurred while getting column data synonyms", e );
		}

		return columnDataSynonyms;
	}
}
