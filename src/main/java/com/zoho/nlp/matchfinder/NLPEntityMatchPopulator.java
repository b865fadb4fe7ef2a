/*
 * Subclass of EntityMatchPopulator in which every overridden operation throws
 * UnsupportedOperationException at once, so code holding it through the parent type gets that
 * runtime exception instead of a result from any of these calls.
 */
package com.zoho.nlp.matchfinder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;

import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import opennlp.tools.util.Span;

/**
 *  Entity match populator whose operations are not supported yet
 */
public class NLPEntityMatchPopulator extends EntityMatchPopulator {
    
    /**
     * No comparator comes back, so any sort of QDEntityInfo values that asks this populator for
     * its order fails before sorting starts.
     */
    @Override
    public Comparator<QDEntityInfo> getEntityOrder() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Integer[] getImplicitEntityIDs(List<QDEntityInfo> qDEntityInfos, DBDetails dBDetails) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Neither idVSMetadataInfoStore nor qdEntityInfoStack is read or changed before the throw, so
     * the caller's store and stack keep their contents.
     */
    @Override
    public MetaDataInfo[] getEntityMatches(QDEntityInfo qdEntityInfo, Boolean limitNoOfEntities, HashMap<Integer, MetaDataInfo[]> idVSMetadataInfoStore, Deque<QDEntityInfo> qdEntityInfoStack, DBDetails dBDetails) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public MetaDataInfo[] getRankedEntityMatches(MetaDataInfo[] entityMatches, DBDetails dBDetails) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * No flag is returned, so a caller deciding whether to rank entities gets the exception rather
     * than true or false.
     */
    @Override
    public boolean rankEntities() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

   

    @Override
    public int getNumberofImplicitColumns(MapperCombination[] mapperCombinations) {
         throw new UnsupportedOperationException("Not supported yet.");
    }
    
     /**
      * The spans, the cloned map, limitColumns and clusterID are all ignored; the exception is
      * raised on entry.
      */
     @Override
    public List<EntityInfo[]> getRelatedImplicitEntities(MapperCombination mapperCombination, QDEntityInfo targetEntityInfo, Map<Integer, QDEntityInfo> clonedIdQDEntityMap, Span[] nerSpanArr, Span[] chunkSpanArr, int limitColumns, DBDetails dbDetails, Long clusterID) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Long getClusterIdForImplicitEntity(EntityInfo[] entityInfoArr, Long clusterID) {
         throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<Integer, QDEntityInfo> getIdVsQDEntityInfo(QueryDetails queryDetails) {
         throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * A caller that caps combination counts through this populator gets the exception instead of a
     * limit.
     */
    @Override
    public Integer getMaxNumberOfCombinationsAllowed() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Long[] getClusterIds(QueryDetails queryDetails, DBDetails dBDetails) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
