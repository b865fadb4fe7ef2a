/*
 * Turns cache entries into text and back, and builds the two-part keys (a top-level key plus a
 * member inside it) under which data-model objects are stored. Objects go through Java
 * serialization and then URL-safe Base64. Reading reverses both steps, and the typed getters
 * discard any result that is not of the expected class. Each key builder has a database-only
 * overload that passes a null cluster array. Every key starts with the RAZ prefix, followed by a
 * kind tag and then the database ID.
 */
package com.zoho.nlp.cache;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.querysuggestion.SuggestedQueryWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;

public class NLPDMCacheUtil 
{
	private final static Logger LOGGER = Logger.getLogger(NLPDMCacheUtil.class.getName());
	
        //Redis Key
	private final static String NLP_REDIS_KEY = "RAZ"; //No I18N
	
        /**
         * Kind tags appended after the prefix. DM serves both as the tag in the meta key and as
         * the member prefix for meta, views-meta, enum and chart-archive entries.
         */
        private final static String DATAMODEL_KEY = "DM"; //NO I18N
        private final static String GENERATED_QUERIES = "GQ"; //NO I18N
        private final static String OWNERORADMIN_KEY = "OWNER_OR_ADMIN"; //NO I18N
        private final static String COMMON_KEY = "COMMON"; //NO I18N
        private final static String VIEWSMETA_KEY = "VM";//NO I18N
        private final static String ENUMDATA_KEY = "ENUM";//NO I18N
        private final static String CHARTARCHIVE_KEY = "CHARTARCHIVE";//NO I18N
        
        /**
         * Returns null when decoding fails or the stored object is not an NLPDataBase. The other
         * typed getters below follow the same rule.
         */
        public NLPDataBase getCachedNLPDataBase(String cachedInfo)
	{
            Object obj = base64StringToObject(cachedInfo);
            if((obj != null) && (obj instanceof NLPDataBase) )
            {
                return (NLPDataBase)obj;
            }
            else
            {
                return null;
            }
	}
	
	public NLPCluster getCachedNLPCluster(String cachedInfo)
	{
            Object obj = base64StringToObject(cachedInfo);
            if((obj != null) && (obj instanceof NLPCluster) )
            {
                return (NLPCluster)obj;
            }
            else
            {
                return null;
            }
	}
	
	public String nlpDataBaseToString(NLPDataBase nlpDataBase)
	{
            return objectToBase64String(nlpDataBase);
        }
	
	public String nlpClusterToString(NLPCluster nlpCluster)
	{
            return objectToBase64String(nlpCluster);
        }
	
	public SuggestedQueryWrapper getCachedSuggestedQueryWrapper(String cachedInfo)
	{
            Object obj = base64StringToObject(cachedInfo);
            if((obj != null) && (obj instanceof SuggestedQueryWrapper) )
            {
                return (SuggestedQueryWrapper)obj;
            }
            else
            {
                return null;
            }
	}
	
	public String suggesedQueryWrapperToString(SuggestedQueryWrapper suggestedQueryWrapper)
	{
            return objectToBase64String(suggestedQueryWrapper);
        }
	
	
	/**
	 * Serializes the object and encodes the bytes as URL-safe Base64 without padding, so the text
	 * contains no '+', '/' or '='. Any failure, such as an object graph that is not Serializable,
	 * is logged and returns null.
	 */
	public static String objectToBase64String(Object obj)
	{
            ByteArrayOutputStream baos = null;
            try
            {
                baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream( baos );
                try
                {
                    oos.writeObject( obj );
                }
                finally
                {
                    // Closing the stream before reading baos flushes its buffered block data.
                    // Reading the array first could give a truncated stream that
                    // base64StringToObject cannot restore.
                    oos.close();
                }
                return Base64.encodeBase64URLSafeString(baos.toByteArray());
            }
            catch(Exception e)
            {
                LOGGER.log(Level.SEVERE," Could not convert object to Byte Array ",e);
            }
            return null;
	}
	
	/**
	 * Reverses objectToBase64String; decodeBase64 accepts both the URL-safe and the standard
	 * alphabet. Corrupt text, or a class that cannot be found while reading, is logged and returns
	 * null instead of throwing.
	 */
	public static Object base64StringToObject(String cachedInfo)
	{
            byte data[] = Base64.decodeBase64(cachedInfo);
            Object obj = null;
            try {
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
                try
                {
                    obj = ois.readObject();
                }
                finally
                {
                    ois.close();
                }
                return obj;
            }
            catch(Exception e)
            {
                LOGGER.log(Level.SEVERE," Could not convert the object from byte array ",e);
            }
            return null;
	}
	
	public static Pair<String,String> getMetaSecondaryCacheKey(Object dbid)
	{
            return getMetaSecondaryCacheKey(dbid, null);
	}
	

        /**
         * The key is the prefix, DM and the database ID, with no separator before the ID. The
         * member is DM, then each cluster ID in array order, then the database language value. For
         * dbid 42 and clusters [7, 9], this gives key RAZ_DM42 and member DM_7_9_ followed by the
         * language value. Order matters: [9, 7] gives a different member, so the same clusters
         * must be passed in the same order to find an entry.
         */
        public static Pair getMetaSecondaryCacheKey(Object dbid, Long[] clusterIdsArr)
        {
            String key = NLP_REDIS_KEY + "_" + DATAMODEL_KEY + dbid;
            String member = DATAMODEL_KEY;
            if (clusterIdsArr != null) {
                for (Long clusterID : clusterIdsArr) {
                    member += "_" +clusterID.toString();
                }
            }
            member = member + "_" + DataModelAPI.getLanguageForDB().getValue();

            return new Pair<>(key, member);
        }
        
        public static Pair<String, String> getViewsMetaSecondaryCacheKey(Object dbID) 
        {
            return getViewsMetaSecondaryCacheKey(dbID, null);
        }
        
        public static Pair getViewsMetaSecondaryCacheKey(Object dbID, Long[] clusterIdsArr) 
        {
            // Uses the VM tag in the key but the DM member prefix, so the member text matches the
            // meta member for the same clusters and language. The two entries stay apart only
            // because their keys differ.
            String key = NLP_REDIS_KEY + "_" + VIEWSMETA_KEY + dbID;
            String member = DATAMODEL_KEY;
            if (clusterIdsArr != null) {
                for (Long clusterID : clusterIdsArr) {
                    member += "_" + clusterID.toString();
                }
            }
            
            member = member + "_" + DataModelAPI.getLanguageForDB().getValue();
            return new Pair<>(key, member);
        }
        
        public static Pair<String,String> getSuggestedQueriesSecondaryCacheKey(Object dbID,Boolean isAllViewAccessible)
	{
            return getSuggestedQueriesSecondaryCacheKey(dbID, null, isAllViewAccessible);
	}
        
	/**
	 * Shares the meta key RAZ_DM plus the ID and differs only in the member prefix GQ. The suffix
	 * is OWNER_OR_ADMIN when the flag is true. When the flag is false or null, the suffix is the
	 * current user's ZUID, or COMMON if there is none. For example, ID 42 with no clusters, flag
	 * false and ZUID 5 gives member GQ_, the language value, then _5.
	 */
	public static Pair<String,String> getSuggestedQueriesSecondaryCacheKey(Object dbID,Long[] clusterIdsArr,Boolean isAllViewAccessible)
	{
            String key = NLP_REDIS_KEY+"_"+DATAMODEL_KEY+dbID;
            String member = GENERATED_QUERIES;
	    if(clusterIdsArr != null)
	    {
                for (Long clusterID : clusterIdsArr) 
                {
                    member += "_"+clusterID.toString();
                }
            }

            member +=  "_" + DataModelAPI.getLanguageForDB().getValue();

            if(isAllViewAccessible != null && isAllViewAccessible)
            {
                member += "_"+OWNERORADMIN_KEY;
            }
            else
            {
                if(DataModelUtil.getUserZUID() != null)
                {
                    member += "_"+DataModelUtil.getUserZUID();
                }
                else
                {
                    member += "_"+COMMON_KEY;
                }
            }

            return new Pair<>(key,member);
	}
         public static Pair<String, String> getRAZEnumDataSecondaryCacheKey(Object dbID) {
            return getRAZEnumDataSecondaryCacheKey(dbID, null);
        }
         
        /**
         * Unlike the meta and query members, enum and chart-archive members carry no language
         * suffix, so their member does not change with the database language.
         */
        public static Pair<String, String> getRAZEnumDataSecondaryCacheKey(Object dbID, Long[] clusterIdsArr) {
            String key = NLP_REDIS_KEY + "_" + ENUMDATA_KEY + dbID;
            String member = DATAMODEL_KEY;
            
            if (clusterIdsArr != null) {
                for (Long clusterID : clusterIdsArr) {
                    member += "_" + clusterID.toString();
                }
            }
            return new Pair<>(key, member);
        }
        public static Pair<String, String> getChartArchiveSecondaryCacheKey(Object dbID) {
            return getChartArchiveSecondaryCacheKey(dbID, null);
            }

        public static Pair<String, String> getChartArchiveSecondaryCacheKey(Object dbID, Long[] clusterIdsArr) {
            String key = NLP_REDIS_KEY + "_" + CHARTARCHIVE_KEY + dbID;
            String member = DATAMODEL_KEY;

            if (clusterIdsArr != null) {
                for (Long clusterID : clusterIdsArr) {
                    member += "_" + clusterID.toString();
                }
            }
            return new Pair<>(key, member);
        }
}
