/*
 * Turns a RAZQuery's dimensions, measures and criteria into an AQLQuery. The constructor creates
 * four empty instance lists: display columns, where filters, modify filters and orders. The
 * private steps fill these lists, and populateAQlQuery copies all four into a query. getAQLQuery
 * runs selection, filters, order and population in that order. getTopFilterAQLQuery appends to the
 * same lists before building its own query, so its result also carries whatever the instance
 * already holds. Per-criterion filter building is delegated to AQLQueryExtractorUtil, which
 * receives the partly built lists.
 */
package com.zoho.nlp.raz.aql;

import com.zoho.nlp.aql.dataholder.AQLDispColumn;
import com.zoho.nlp.aql.dataholder.AQLFilterColumn;
import com.zoho.nlp.aql.dataholder.AQLJoinType;
import com.zoho.nlp.aql.dataholder.AQLOrder;
import com.zoho.nlp.aql.dataholder.AQLOrderType;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.aql.dbquery.DBQueryContext;
import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLFilterConstants;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.dataholder.RAZQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AQLQueryExtractor implements AQLFilterConstants{
    
    private static final Logger LOGGER = Logger.getLogger(AQLQueryExtractor.class.getName());
    
    private List<AQLDispColumn>  expList;
    
    private List<AQLFilterColumn>  whereList;
    
    /**
     * Receives the filters from modes 2 and 3 plus any dependent list given to
     * getTopFilterAQLQuery. populateAQlQuery adds its entries with addMdfCol rather than
     * addFilterCol.
     */
    private List<AQLFilterColumn>  mdfList;
    
    /**
     * Each entry points at a 1-based position in expList, so it depends on expList's order.
     */
    private List<AQLOrder> orderList;
    
    private RAZQuery razQuery;
    
    private DBDetails dbDetails;
    
    /**
     * Used only when passing to AQLQueryExtractorUtil.getTopBotAsRangeFilter.
     */
    private DBQueryContext dbQueryContext;
    
    public AQLQueryExtractor(RAZQuery razQuery,DBQueryContext dbQueryContext,DBDetails dbDetails){
        this.razQuery = razQuery;
        this.dbQueryContext = dbQueryContext;
        this.dbDetails = dbDetails;
        // Nothing in this class clears these lists, so every step and every public call appends to
        // what earlier calls left.
        expList = new LinkedList<AQLDispColumn>();
        whereList = new LinkedList<AQLFilterColumn>();
        mdfList = new LinkedList<AQLFilterColumn>();
        orderList = new LinkedList<AQLOrder>();
    }

    public AQLQuery getAQLQuery() {
        // The query is created before the steps run, so a step that throws still yields a returned
        // query, holding whatever populateAQlQuery had added (none if the throw came earlier).
        AQLQuery aqlQuery = new AQLQuery(AQLJoinType.LEFT_JOIN, (new Integer(1000001)).longValue(), 0L,Boolean.TRUE);
        try{
            getSelColList(razQuery, expList);
            getFilterList(whereList, mdfList, razQuery, dbDetails);
            // Must follow getSelColList, because order positions are taken from indexes into
            // expList.
            getOrderList(expList, orderList);
            populateAQlQuery(aqlQuery);
        }
        catch(Exception e) {
            // The exception is only logged; callers cannot tell a failed build from a complete
            // one.
            LOGGER.log(Level.SEVERE, "Exception While Generatin AQL Query",e);
        }
        return aqlQuery;
    }
    
    private void getSelColList(RAZQuery razQuery, List<AQLDispColumn> expList) {
        Dimension dimensions[] = razQuery.getDimensions();
        // Dimensions are added before measures, and null conversions are skipped. This fixes the
        // positions used by getOrderList; for example, two dimensions and one measure give
        // positions 1, 2 and 3.
        for(int i=0; i<dimensions.length;i++) {
            AQLDispColumn aqlDispColumn = AQLQueryExtractorUtil.getSelExpIp(dimensions[i]);
            if(aqlDispColumn != null) {
                expList.add(aqlDispColumn);
            }
        }
        Measure measures[] = razQuery.getMeasures();
        for(int i=0; i<measures.length;i++) {
            AQLDispColumn aqlDispColumn = AQLQueryExtractorUtil.getSelExpIp(measures[i]);
            if(aqlDispColumn != null) {
                expList.add(aqlDispColumn);
            } 
        }
    }
    

    // Groups the criteria by the filter mode returned by AQLQueryExtractorUtil.getFilterMode
    private void getFilterList(List<AQLFilterColumn> whereList, List<AQLFilterColumn> mdfList, RAZQuery razQuery,
            DBDetails dbDetails) {
        Criteria[] criteriaList = razQuery.getCriteria();
        Map<Integer,List<Criteria>> filterModeMap =  getFilterModeMap(criteriaList);
        List<Criteria>  criterias = null;
        AQLFilterColumn filterExpIp = null;
        List<AQLFilterColumn> dimFilter = new LinkedList<AQLFilterColumn>();
        // Modes are handled in ascending order from 1 to 6. Each getTopBotAsRangeFilter call
        // receives whereList and mdfList already holding the results of earlier modes. Criteria
        // whose mode is outside 1 to 6 are dropped.
        if(filterModeMap.containsKey(1)) {
            criterias = filterModeMap.get(1);
            for(Criteria criteria:criterias) {
                filterExpIp = AQLQueryExtractorUtil.getFilterExpIp(criteria);
                if(filterExpIp != null) {
                    dimFilter.add(filterExpIp);
                }
            }
            // Results are appended only after the loop, so criteria in the same mode do not see
            // each other's filters in whereList.
            whereList.addAll(dimFilter);
        }
        
        List<AQLFilterColumn> dimTopByFilter = new LinkedList<AQLFilterColumn>();
        if(filterModeMap.containsKey(2)) {
            criterias = filterModeMap.get(2);
            for(Criteria criteria:criterias) {
                // Each produced range filter is added to the modify list.
                filterExpIp = AQLQueryExtractorUtil.getTopBotAsRangeFilter(criteria,whereList, mdfList,razQuery,dbQueryContext,dbDetails);
                if(filterExpIp != null) {
                    dimTopByFilter.add(filterExpIp);
                }
            }
            // Appended after all mode-2 criteria, so the mode-3 calls see these filters in
            // mdfList.
            mdfList.addAll(dimTopByFilter);
        }
        
        List<AQLFilterColumn> meaTopByFilter = new LinkedList<AQLFilterColumn>();
        if(filterModeMap.containsKey(3)) {
            criterias = filterModeMap.get(3);
            for(Criteria criteria:criterias) {
                // Same as mode 2: the produced filter is added per criterion that yields one.
                filterExpIp = AQLQueryExtractorUtil.getTopBotAsRangeFilter(criteria,whereList, mdfList,razQuery,dbQueryContext,dbDetails);
                if(filterExpIp != null) {
                    meaTopByFilter.add(filterExpIp);
                }
            }
            mdfList.addAll(meaTopByFilter);
        }
        
        List<AQLFilterColumn> dimTopFilter = new LinkedList<AQLFilterColumn>();
        if(filterModeMap.containsKey(4)) {
            criterias = filterModeMap.get(4);
            for(Criteria criteria:criterias) {
                filterExpIp = AQLQueryExtractorUtil.getTopBotAsRangeFilter(criteria,whereList, mdfList,razQuery,dbQueryContext,dbDetails);
                if(filterExpIp != null) {
                    dimTopFilter.add(filterExpIp);
                }
            }
            // Although built with the range helper, mode-4 results go into whereList, as do the
            // results of modes 5 and 6.
            whereList.addAll(dimTopFilter);
        }
        
        List<AQLFilterColumn> meaFilter = new LinkedList<AQLFilterColumn>();
        if(filterModeMap.containsKey(5)) {
            criterias = filterModeMap.get(5);
            for(Criteria criteria:criterias) {
                filterExpIp = AQLQueryExtractorUtil.getFilterExpIp(criteria);
                if(filterExpIp != null) {
                    meaFilter.add(filterExpIp);
                }
            }
            whereList.addAll(meaFilter);
        }
        
        List<AQLFilterColumn> meaTopFilter = new LinkedList<AQLFilterColumn>();
        if(filterModeMap.containsKey(6)) {
            criterias = filterModeMap.get(6);
            for(Criteria criteria:criterias) {
                filterExpIp = AQLQueryExtractorUtil.getTopBotAsRangeFilter(criteria,whereList, mdfList,razQuery,dbQueryContext,dbDetails);
                if(filterExpIp != null) {
                    meaTopFilter.add(filterExpIp);
                }
            }
            whereList.addAll(meaTopFilter);
        }
    }

    /**
     * Each mode keeps its criteria in input order. For modes 1, 5 and 1, the result is {1: [c0,
     * c2], 5: [c1]}. The HashMap's iteration order does not matter, because getFilterList looks up
     * each key explicitly.
     */
    private Map<Integer, List<Criteria>> getFilterModeMap(Criteria[] criteriaList) {
        Map<Integer, List<Criteria>> filterModeMap = new HashMap<Integer, List<Criteria>>();
        for(Criteria criteria:criteriaList) {
            int filterMode =  AQLQueryExtractorUtil.getFilterMode(criteria);
            if(filterModeMap.containsKey(filterMode)) {
                List<Criteria> criterias = filterModeMap.get(filterMode);
                criterias.add(criteria);
            } else {
                List<Criteria> criterias = new ArrayList<Criteria>();
                criterias.add(criteria);
                filterModeMap.put(filterMode, criterias);
            }
        }
        return filterModeMap;
    }
    
    /**
     * Builds a query from the criterion's own column plus the instance's current lists. Every
     * addition here stays in this instance's lists afterwards.
     */
    AQLQuery getTopFilterAQLQuery(Criteria criteria,List<AQLFilterColumn> depWhereList,List<AQLFilterColumn> depMDFList) {
        AQLDispColumn selCol = AQLQueryExtractorUtil.getSelExpIp(criteria);
        expList.add(selCol);
        AQLFilterColumn notNullFil = AQLQueryExtractorUtil.getFilterExpIp(criteria);
        // Turns the criterion's filter into one with filter type 1, a single JSON null value and
        // inclusion set to false.
        notNullFil.setFilterType(1);
        notNullFil.setFilterValues(new JSONArray().put(JSONObject.NULL));
        notNullFil.setFilterIncluded(Boolean.FALSE);
        whereList.add(notNullFil);
        int filterMode = AQLQueryExtractorUtil.getFilterMode(criteria);
        // Mode 3 adds the column returned for a null argument, and mode 6 adds the query's
        // non-aggregate columns. Any other mode adds no extra column.
        switch(filterMode) {
            case 3:
                AQLDispColumn topBySelCol = AQLQueryExtractorUtil.getSelExpIp(null);
                expList.add(topBySelCol);
                break;
            case 6:
                List<AQLDispColumn> dimList = getSelColListWithOutAgg(razQuery);
                expList.addAll(dimList);
                break;    
        }
        whereList.addAll(depWhereList);
        mdfList.addAll(depMDFList);
        // Unlike getAQLQuery, both numeric arguments are null here.
        AQLQuery mdfAQLQuery = new AQLQuery(AQLJoinType.LEFT_JOIN,null,null,Boolean.TRUE);
        populateAQlQuery(mdfAQLQuery);
        return mdfAQLQuery;
    }

    private List<AQLDispColumn> getSelColListWithOutAgg(RAZQuery razQuery) {
        List<AQLDispColumn> allList = new LinkedList<AQLDispColumn>();
        getSelColList(razQuery, allList);
        return getDimList(allList, false);
    }

    /**
     * Keeps a column when isAggregateOperation equals getMeaOnly, because the XOR is false only
     * then. With false, a grouped dimension column is kept and an aggregated measure is dropped;
     * with true, the reverse happens.
     */
    private List<AQLDispColumn> getDimList(List<AQLDispColumn> list, boolean getMeaOnly) {
        List<AQLDispColumn>  newList = new LinkedList<AQLDispColumn>();
        if(list != null) {
            for(AQLDispColumn aQLDispColumn:list) {
                if(!(AQLQueryExtractorUtil.isAggregateOperation(aQLDispColumn.getAQLFunction()) ^ getMeaOnly)) {
                    newList.add(aQLDispColumn);
                }
            }
        }
        return newList;
    }
    
    private void populateAQlQuery(AQLQuery aqlQuery) {
        for(AQLDispColumn dispColumn:expList) {
            aqlQuery.addDispCol(dispColumn);
        }
        for(AQLFilterColumn filterColumn:whereList) {
            aqlQuery.addFilterCol(filterColumn);
        }
        for(AQLFilterColumn mdfFilterColumn:mdfList) {
            aqlQuery.addMdfCol(mdfFilterColumn);
        }
        for(AQLOrder order:orderList) {
            aqlQuery.addOrderCol(order);
        }
    }
    
    private void getOrderList(List<AQLDispColumn> expList, List<AQLOrder> orderList) {
        for(int i=0;i<expList.size();i++) {
            AQLDispColumn dispColumn = expList.get(i);
            AQLOrderType orderType =  dispColumn.getOrderType();
            if(orderType != null) {
                // Uses i+1, so the first display column with an order type gives AQLOrder(1,
                // type). Columns without an order type are skipped but still take up a position.
                AQLOrder aqlOrder = new AQLOrder(i+1, orderType);
                orderList.add(aqlOrder);
            }
        }
    }

}
