/*
 * Bundles the measures, dimensions and criteria recognised for one query together with an
 * NLPDetails object. Equality is defined over the three sets alone. Because equals and hashCode
 * ignore the NLPDetails, two instances carrying different details count as one key in a hash set
 * or map. The sets are stored and handed out by reference, so changes the caller makes to them
 * show through and can alter the hash while the object sits in a hash collection.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.NLPDetails;

import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QueryInfo {

    private final Set<MeasureInfo> measureInfoSet;
    private final Set<DimensionInfo> dimensionInfoSet;
    private final Set<CriteriaInfo> criterionInfoSet;
    private NLPDetails razDetails;
    private static final Logger LOGGER = Logger.getLogger(QueryInfo.class.getName());

    public QueryInfo(Set<MeasureInfo> measureInfoSet,
            Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoList,
            NLPDetails razDetails) {
        this.measureInfoSet = measureInfoSet;
        this.dimensionInfoSet = dimensionInfoSet;
        this.criterionInfoSet = criteriaInfoList;
        this.razDetails = razDetails;
    }

    /**
     * Adds the three set sizes; for example, 2 measures, 1 dimension and 0 criteria give 3. Throws
     * NullPointerException if any set is null.
     */
    public Integer getQueryInfoLength() {
        return this.measureInfoSet.size() + this.dimensionInfoSet.size()
                + this.criterionInfoSet.size();
    }

    public Set<MeasureInfo> getMeasureInfoSet() {
        return this.measureInfoSet;
    }

    public Set<DimensionInfo> getDimensionInfoSet() {
        return this.dimensionInfoSet;
    }

    public Set<CriteriaInfo> getCriteriaInfoSet() {
        return this.criterionInfoSet;
    }

    public NLPDetails getRAZDetails() {
        return razDetails;
    }


    @Override
    public boolean equals(Object targetObj) {
        // Any exception, such as a NullPointerException from a null set on the other instance, is
        // logged at SEVERE and reported as not equal instead of being thrown.
        try {
            if (targetObj == null || !(targetObj instanceof QueryInfo)) {
                return Boolean.FALSE;
            }
            QueryInfo targetQueryInfo = (QueryInfo) targetObj;

            Set<MeasureInfo> targetMeasureInfoSet = targetQueryInfo.getMeasureInfoSet();
            Set<DimensionInfo> targetDimensionInfoSet = targetQueryInfo.getDimensionInfoSet();
            Set<CriteriaInfo> targetCriteriaInfoSet = targetQueryInfo.getCriteriaInfoSet();

            if (targetMeasureInfoSet.equals(this.measureInfoSet)
                    && targetDimensionInfoSet.equals(this.dimensionInfoSet)
                    && targetCriteriaInfoSet.equals(this.criterionInfoSet)) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "QueryInfo has exception", e);
            return Boolean.FALSE;
        }
    }

    @Override
    public int hashCode() {
        // Combines the three set hashes with a start of 5 and a multiplier of 23. Objects.hashCode
        // maps a null set to 0, and the fields used are the same ones equals compares.
        int hash = 5;
        hash = 23 * hash + Objects.hashCode(this.measureInfoSet);
        hash = 23 * hash + Objects.hashCode(this.dimensionInfoSet);
        hash = 23 * hash + Objects.hashCode(this.criterionInfoSet);
        return hash;
    }

}
