/*
 * Stores NLP data-model objects in the shared NLPCache as base64 strings and reads them back,
 * implementing NLPDMCache. Most operations follow one path: fetch the cache from NLPUtil, ask
 * NLPDMCacheUtil for a key/member pair for the object kind and dbID (sometimes narrowed by cluster
 * IDs or a view flag), then serialize and call cacheInfo, call getCachedInfo and deserialize, call
 * containsCache, or call dropCache. Readers return null on a miss, on a decoded object of another
 * type, or on any exception. Writers, drops and checks catch and log exceptions instead of
 * throwing. The class holds no state beyond its logger, so calls need no set order, but a reader
 * finds a value only when it builds the same key/member pair as the writer.
 */
package com.zoho.nlp.cache;

import com.zoho.nlp.analytics.chartarchive.dataholder.ChartArchiveDataHolder;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.data.ColumnDataHolder;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.querysuggestion.SuggestedQueryWrapper;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Secondary cache that stores objects as base64 serialized strings in the NLPCache.
 */
public class NLPDMSecondaryCache implements NLPDMCache
{
	/**
	 * Each catch block below logs here at SEVERE and does not rethrow, so this log is the only
	 * trace of a failed cache call.
	 */
	private static final Logger LOGGER = Logger.getLogger(NLPDMSecondaryCache.class.getName());
	
	/**
	 * Reads the dbID-wide meta entry using getMetaSecondaryCacheKey(dbID), the same pair that
	 * storeNLPDataBase and containsNLPDataBase use, so a value written there is read back here.
	 */
	@Override
	public NLPDataBase getNLPDataBase(Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getMetaSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String cachcedInfo = nlpCache.getCachedInfo(dbID, key, member);
			// An absent entry is a normal miss, not an error, so it returns null without logging.
			if(cachcedInfo == null)
			{
				return null;
			}
			Object obj = NLPDMCacheUtil.base64StringToObject(cachcedInfo);
			// The type is checked before the cast. If the string under this pair decodes to a
			// ColumnDataHolder, for example, the method returns null instead of failing with a
			// ClassCastException.
			if(obj == null || !(obj instanceof NLPDataBase))
			{
				return null;				
			}
			return (NLPDataBase) obj;
		}
		catch(Exception e)
		{
			// Any failure, such as a null cache handle or a decoding error, is logged and becomes
			// null, so the caller cannot tell it apart from a miss.
			LOGGER.log(Level.SEVERE, "Execption occured while getting nlpdatabase from RAZ secondary cache", e);
			return null;
		}
	}
	
	/**
	 * Cluster-scoped read. The pair also depends on clusterIDs, so an entry written by
	 * storeNLPDatabase is found when the same dbID and cluster array are passed again.
	 */
	@Override
	public NLPDataBase getNLPDatabase(Object dbID, Long[] clusterIDs)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getMetaSecondaryCacheKey(dbID, clusterIDs);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String cachcedInfo = nlpCache.getCachedInfo(dbID, key, member);
			if(cachcedInfo == null)
			{
				return null;
			}
			Object obj = NLPDMCacheUtil.base64StringToObject(cachcedInfo);
			if(obj == null || !(obj instanceof NLPDataBase))
			{
				return null;				
			}
			return (NLPDataBase) obj;
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while getting nlpcluster from RAZ secondary cache", e);
			return null;
		}
	}
	
	/**
	 * Passes only the key half of the pair to dropCache, unlike dropIndividualMeta, which also
	 * passes the member. Which entries go depends on how NLPCache.dropCache(dbID, key) treats the
	 * members under that key.
	 */
	@Override
	public void dropMeta(Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getMetaSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			nlpCache.dropCache(dbID, key);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while dropping the RAZ Meta cache", e);
		}
	}
	
	/**
	 * Passes both key and member, so the removal is narrowed to the entry built from this dbID and
	 * cluster array.
	 */
	@Override
	public void dropIndividualMeta(Object dbID, Long[] clusterIDs)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getMetaSecondaryCacheKey(dbID, clusterIDs);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			nlpCache.dropCache(dbID, key, member);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while dropping the RAZ Meta cache", e);
		}
	}
	
	/**
	 * Uses getRAZEnumDataSecondaryCacheKey, the builder shared with setColumnDataHolder and
	 * containsEnumData, so it targets column data, not meta. Like dropMeta, it passes only the
	 * key.
	 */
	@Override
	public void dropData(Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getRAZEnumDataSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			nlpCache.dropCache(dbID, key);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while dropping the RAZ Data cache", e);
		}
		
	}
	
	/**
	 * Member-level counterpart of dropData. It builds the pair from dbID and clusterIDs, the same
	 * pair setColumnDataHolder and getColumnDataHolder use with that cluster array.
	 */
	@Override
	public void dropIndividualData(Object dbID, Long[] clusterIDs)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getRAZEnumDataSecondaryCacheKey(dbID, clusterIDs);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			nlpCache.dropCache(dbID, key, member);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while dropping the RAZ Meta cache", e);
		}
	}
	
	@Override
	public void dropAll()
	{
		int i = 0;
	}

	/**
	 * Writes the whole database under the dbID meta pair. The method returns nothing and swallows
	 * exceptions, so a caller gets no signal when nothing was stored.
	 */
	@Override
	public void storeNLPDataBase(NLPDataBase nlpDataBase, Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getMetaSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String memeber = keyMember.getSecond();
			// Serialization runs before cacheInfo. If the object cannot be serialized, the
			// exception skips the write, and an entry already under this pair stays as it was.
			String seriralizedNLPDB = NLPDMCacheUtil.objectToBase64String(nlpDataBase);
			nlpCache.cacheInfo(dbID, key, memeber, seriralizedNLPDB);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while caching NLPDatabase in RAZ secondary storage", e);
		}
	}

	/**
	 * Cluster-scoped write. It uses the same key builder as getNLPDatabase(dbID, clusterIDs), so
	 * the two pair up when given the same dbID and array.
	 */
	@Override
	public void storeNLPDatabase(NLPDataBase nlpDataBase, Object dbID, Long[] clusterIdsArr)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getMetaSecondaryCacheKey(dbID, clusterIdsArr);
			String key = keyMember.getFirst();
			String memeber = keyMember.getSecond();
			
			String seriralizedNLPCluster = NLPDMCacheUtil.objectToBase64String(nlpDataBase);	
			nlpCache.cacheInfo(dbID, key, memeber, seriralizedNLPCluster);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while caching NLPCluster in RAZ secondary storage", e);
		}
	}

	/**
	 * Checks presence without decoding. TRUE therefore does not mean getNLPDataBase will return
	 * non-null, because an entry that fails to decode or holds another type still counts. An
	 * exception gives FALSE.
	 */
	@Override
	public Boolean containsNLPDataBase(Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getMetaSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String memeber = keyMember.getSecond();
			
			return nlpCache.containsCache(dbID, key, memeber);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while checking whether checking whether NLPDataBase is present in RAZSecondaryCache", e);
			return Boolean.FALSE;
		}
		
	}

	/**
	 * The isAllViewAccessible flag is an input to the key builder, so a read finds stored queries
	 * when it passes the same dbID and flag value as the store did.
	 */
	@Override
	public SuggestedQueryWrapper getGeneratedQueries(Object dbID, Boolean isAllViewAccessible)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getSuggestedQueriesSecondaryCacheKey(dbID, isAllViewAccessible);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String cachcedInfo = nlpCache.getCachedInfo(dbID, key, member);
			if (cachcedInfo == null)
			{
				return null;
			}
			Object obj = NLPDMCacheUtil.base64StringToObject(cachcedInfo);
			if (obj == null || !(obj instanceof SuggestedQueryWrapper))
			{
				return null;
			}
			return (SuggestedQueryWrapper) obj;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while getting SuggestedQueryWrapper from RAZ secondary cache", e);
			return null;
		}
	}

	/**
	 * Cluster-scoped read of suggested queries. The dbID, cluster array and flag must all match
	 * the values given to the matching storeGeneratedQueries call.
	 */
	@Override
	public SuggestedQueryWrapper getGeneratedQueries(Object dbID, Long[] clusterIDs, Boolean isAllViewAccessible)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getSuggestedQueriesSecondaryCacheKey(dbID, clusterIDs, isAllViewAccessible);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String cachcedInfo = nlpCache.getCachedInfo(dbID, key, member);
			if (cachcedInfo == null)
			{
				return null;
			}
			Object obj = NLPDMCacheUtil.base64StringToObject(cachcedInfo);
			if (obj == null || !(obj instanceof SuggestedQueryWrapper))
			{
				return null;
			}
			return (SuggestedQueryWrapper) obj;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while getting SuggestedQueryWrapper from RAZ secondary cache", e);
			return null;
		}
	}

	/**
	 * Unlike the void stores, this reports the outcome. It returns TRUE once cacheInfo returns
	 * without throwing, and FALSE after logging any exception from key building, serialization or
	 * the cache.
	 */
	@Override
	public Boolean storeGeneratedQueries(Object dbID, SuggestedQueryWrapper generatedQueries, Boolean isAllViewAccessible)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getSuggestedQueriesSecondaryCacheKey(dbID, isAllViewAccessible);
			String key = keyMember.getFirst();
			String memeber = keyMember.getSecond();
			String serializedQueries = NLPDMCacheUtil.objectToBase64String(generatedQueries);
			nlpCache.cacheInfo(dbID, key, memeber, serializedQueries);
			return Boolean.TRUE;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while caching Query Suggestions in RAZ secondary storage", e);
			return Boolean.FALSE;
		}
	}

	/**
	 * Cluster-scoped write with the same TRUE/FALSE reporting as the dbID-only overload.
	 */
	@Override
	public Boolean storeGeneratedQueries(Object dbID, Long[] clusterIDs, SuggestedQueryWrapper generatedQueries, Boolean isAllViewAccessible)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getSuggestedQueriesSecondaryCacheKey(dbID, clusterIDs, isAllViewAccessible);
			String key = keyMember.getFirst();
			String memeber = keyMember.getSecond();
			String serializedQueries = NLPDMCacheUtil.objectToBase64String(generatedQueries);
			nlpCache.cacheInfo(dbID, key, memeber, serializedQueries);
			return Boolean.TRUE;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while caching Query Suggestions in RAZ secondary storage", e);
			return Boolean.FALSE;
		}
	}

	/**
	 * Writes column data under the enum-data pair for dbID. containsEnumData and dropData also
	 * build from this pair. Failures are only logged.
	 */
	@Override
	public void setColumnDataHolder(ColumnDataHolder columnDataHolder, Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getRAZEnumDataSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String seriralizedNLPDB = NLPDMCacheUtil.objectToBase64String(columnDataHolder);
			nlpCache.cacheInfo(dbID, key, member, seriralizedNLPDB);
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while caching ColumnDataHolder in RAZ secondary storage", e);
		}
	}

	/**
	 * Reads back what setColumnDataHolder(columnDataHolder, dbID) wrote. It returns null on a
	 * miss, on a decoded object that is not a ColumnDataHolder, or on any exception.
	 */
	@Override
	public ColumnDataHolder getColumnDataHolder(Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getRAZEnumDataSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String cachcedInfo = nlpCache.getCachedInfo(dbID, key, member);
			if (cachcedInfo == null)
			{
				return null;
			}
			Object obj = NLPDMCacheUtil.base64StringToObject(cachcedInfo);
			if (obj == null || !(obj instanceof ColumnDataHolder))
			{
				return null;
			}
			return (ColumnDataHolder) obj;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while getting ColumnDataHolder from RAZ secondary cache", e);
			return null;
		}
	}
	
	/**
	 * Cluster-scoped write of column data. dropIndividualData with the same dbID and array removes
	 * it.
	 */
	@Override
	public void setColumnDataHolder(ColumnDataHolder columnDataHolder, Object dbID, Long[] clusterIDs)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getRAZEnumDataSecondaryCacheKey(dbID, clusterIDs);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String seriralizedNLPDB = NLPDMCacheUtil.objectToBase64String(columnDataHolder);
			nlpCache.cacheInfo(dbID, key, member, seriralizedNLPDB);
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while caching ColumnDataHolder in RAZ secondary storage", e);
		}
		
	}

	/**
	 * Cluster-scoped read that pairs with the three-argument setColumnDataHolder. Returns null on
	 * a miss, a type mismatch or an exception.
	 */
	@Override
	public ColumnDataHolder getColumnDataHolder(Object dbID, Long[] clusterIDs)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getRAZEnumDataSecondaryCacheKey(dbID, clusterIDs);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String cachcedInfo = nlpCache.getCachedInfo(dbID, key, member);
			if (cachcedInfo == null)
			{
				return null;
			}
			Object obj = NLPDMCacheUtil.base64StringToObject(cachcedInfo);
			if (obj == null || !(obj instanceof ColumnDataHolder))
			{
				return null;
			}
			return (ColumnDataHolder) obj;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while getting ColumnDataHolder from RAZ secondary cache", e);
			return null;
		}
	}
	
	/**
	 * Checks only the dbID-level enum-data pair. Like containsNLPDataBase, it does not decode, and
	 * it returns FALSE on an exception.
	 */
	@Override
	public Boolean containsEnumData(Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getRAZEnumDataSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String memeber = keyMember.getSecond();
			
			return nlpCache.containsCache(dbID, key, memeber);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while checking whether checking whether ColumnDataHolder is present in RAZSecondaryCache", e);
			return Boolean.FALSE;
		}
		
	}

	/**
	 * Stores chart archive data under getChartArchiveSecondaryCacheKey(dbID). It returns TRUE when
	 * cacheInfo completes and FALSE after logging a failure.
	 */
	@Override
	public Boolean storeChartArchiveDataHolder(ChartArchiveDataHolder chartArchiveDataHolder, Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getChartArchiveSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String seriralizedNLPDB = NLPDMCacheUtil.objectToBase64String(chartArchiveDataHolder);
			nlpCache.cacheInfo(dbID, key, member, seriralizedNLPDB);
			return Boolean.TRUE;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while caching ChartArchiveDataHolder in RAZ secondary storage", e);
			return Boolean.FALSE;
		}
	}
	
	/**
	 * Cluster-scoped chart archive write. It reports success and failure the same way as the
	 * dbID-only overload.
	 */
	@Override
	public Boolean storeChartArchiveDataHolder(ChartArchiveDataHolder chartArchiveDataHolder, Object dbID, Long[] clusterIDs)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getChartArchiveSecondaryCacheKey(dbID, clusterIDs);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String seriralizedNLPDB = NLPDMCacheUtil.objectToBase64String(chartArchiveDataHolder);
			nlpCache.cacheInfo(dbID, key, member, seriralizedNLPDB);
			return Boolean.TRUE;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while caching ChartArchiveDataHolder in RAZ secondary storage", e);
			return Boolean.FALSE;
		}
	}

	/**
	 * Reads the entry written by storeChartArchiveDataHolder(holder, dbID). A decoded object of
	 * any other type gives null.
	 */
	@Override
	public ChartArchiveDataHolder getChartArchiveDataHolder(Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getChartArchiveSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String cachcedInfo = nlpCache.getCachedInfo(dbID, key, member);
			if (cachcedInfo == null)
			{
				return null;
			}
			Object obj = NLPDMCacheUtil.base64StringToObject(cachcedInfo);
			if (obj == null || !(obj instanceof ChartArchiveDataHolder))
			{
				return null;
			}
			return (ChartArchiveDataHolder) obj;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while getting ChartArchiveDataHolder from RAZ secondary cache", e);
			return null;
		}
	}
	
	/**
	 * Cluster-scoped chart archive read. It finds the value only with the dbID and cluster array
	 * used when storing.
	 */
	@Override
	public ChartArchiveDataHolder getChartArchiveDataHolder(Object dbID, Long[] clusterIDs)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getChartArchiveSecondaryCacheKey(dbID, clusterIDs);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String cachcedInfo = nlpCache.getCachedInfo(dbID, key, member);
			if (cachcedInfo == null)
			{
				return null;
			}
			Object obj = NLPDMCacheUtil.base64StringToObject(cachcedInfo);
			if (obj == null || !(obj instanceof ChartArchiveDataHolder))
			{
				return null;
			}
			return (ChartArchiveDataHolder) obj;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while getting ChartArchiveDataHolder from RAZ secondary cache", e);
			return null;
		}
	}

	/**
	 * Reads views metadata from the pair built by getViewsMetaSecondaryCacheKey(dbID). This pair
	 * is shared with storeViewsMetaDatabase, containsViewsMetaDatabase and dropViewsMeta.
	 */
	@Override
	public ViewsMetaDataHolder getViewsMetaDatabase(Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getViewsMetaSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String cachcedInfo = nlpCache.getCachedInfo(dbID, key, member);
			if(cachcedInfo == null)
			{
				return null;
			}
			Object obj = NLPDMCacheUtil.base64StringToObject(cachcedInfo);
			if(obj == null || !(obj instanceof ViewsMetaDataHolder))
			{
				return null;				
			}
			return (ViewsMetaDataHolder) obj;
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while getting ViewsMetaDatabase from RAZ secondary cache", e);
			return null;
		}
	}

	/**
	 * Cluster-scoped views-meta read that pairs with the three-argument storeViewsMetaDatabase.
	 */
	@Override
	public ViewsMetaDataHolder getViewsMetaDatabase(Object dbID, Long[] clusterIDs)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getViewsMetaSecondaryCacheKey(dbID, clusterIDs);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String cachcedInfo = nlpCache.getCachedInfo(dbID, key, member);
			if(cachcedInfo == null)
			{
				return null;
			}
			Object obj = NLPDMCacheUtil.base64StringToObject(cachcedInfo);
			if(obj == null || !(obj instanceof ViewsMetaDataHolder))
			{
				return null;				
			}
			return (ViewsMetaDataHolder) obj;
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while getting ViewsMetaDatabase from RAZ secondary cache", e);
			return null;
		}
	}
	
	/**
	 * Like dropMeta, passes only the key to dropCache, so the scope of removal follows
	 * NLPCache.dropCache(dbID, key).
	 */
	@Override
	public void dropViewsMeta(Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getViewsMetaSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			nlpCache.dropCache(dbID, key);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while dropping the RAZ Views Meta cache", e);
		}
	}
	
	/**
	 * Removes only the member built from dbID and clusterIDs under the views-meta key.
	 */
	@Override
	public void dropIndividualViewsMeta(Object dbID, Long[] clusterIDs)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getViewsMetaSecondaryCacheKey(dbID, clusterIDs);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			nlpCache.dropCache(dbID, key, member);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while dropping the RAZ Views Meta cache", e);
		}
	}

	/**
	 * Presence check for the dbID-level views-meta pair. It does not decode, and an exception
	 * gives FALSE.
	 */
	@Override
	public Boolean containsViewsMetaDatabase(Object dbID)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getViewsMetaSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String memeber = keyMember.getSecond();
			
			return nlpCache.containsCache(dbID, key, memeber);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while checking whether checking whether Views Meta Database is present in RAZSecondaryCache", e);
			return Boolean.FALSE;
		}
	}

	/**
	 * Reads nothing from the cache and returns 0 for any dbID.
	 */
	@Override
	public Long getFirstViewsMetaAccessForDbID(Object dbID)
	{
		return 0L;
	}

	/**
	 * Ignores both arguments and returns 0, the same as the dbID-only overload.
	 */
	@Override
	public Long getFirstViewsMetaAccessForDbID(Object dbID, Long[] clusterIDs)
	{
		return 0L;
	}

	/**
	 * Writes views metadata under the dbID-level pair. Exceptions from serialization or the cache
	 * are logged and not reported to the caller.
	 */
	@Override
	public void storeViewsMetaDatabase(ViewsMetaDataHolder viewsMetaDataHolder, Object dbID)
	{
		try
		{
			NLPCache nlpCache =NLPUtil.getNLPCache();
			Pair<String, String> keyMember = NLPDMCacheUtil.getViewsMetaSecondaryCacheKey(dbID);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String seriralizedNLPDB = NLPDMCacheUtil.objectToBase64String(viewsMetaDataHolder);	
			nlpCache.cacheInfo(dbID, key, member, seriralizedNLPDB);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while caching ViewsMeta Database in RAZ secondary storage", e);
		}
	}
	
	/**
	 * Cluster-scoped views-meta write. dropIndividualViewsMeta with the same dbID and array
	 * removes it.
	 */
	@Override
	public void storeViewsMetaDatabase(ViewsMetaDataHolder viewsMetaDataHolder, Object dbID, Long[] clusterIDs)
	{
		try
		{
			NLPCache nlpCache = NLPUtil.getNLPCache();	
			Pair<String, String> keyMember = NLPDMCacheUtil.getViewsMetaSecondaryCacheKey(dbID, clusterIDs);
			String key = keyMember.getFirst();
			String member = keyMember.getSecond();
			String seriralizedNLPDB = NLPDMCacheUtil.objectToBase64String(viewsMetaDataHolder);	
			nlpCache.cacheInfo(dbID, key, member, seriralizedNLPDB);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Execption occured while caching ViewsMeta Database in RAZ secondary storage", e);
		}
	}
}
