/*
 * Picks the function lookup that matches the query-detail entity type of an entity. Dimension,
 * measure and criteria entities each go to their own finder in RAZFunctionFinderUtil. The other
 * arguments pass through to that finder unchanged, and any other type, or no type, yields null.
 */
package com.zoho.nlp.raz.ranking.function;

import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QDEntityType;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.function.RAZFunctionFinderUtil;

public class RAZFunctionHandler {

    public RankedFunction[] getFunction(EntityInfo entityInfo, QDEntityInfo qdEntityInfo, Boolean forceRemoveExistingRank, DBDetails dBDetails) {

        // The entity info must be an AnalyticsEntityInfo, because the entity type is read from it.
        AnalyticsEntityInfo razEntityInfo = (AnalyticsEntityInfo) entityInfo;

        QDEntityType qdEntityType = razEntityInfo.getQDEntityType();
        // A null entity type, or a type other than the three checked below, skips every branch and
        // returns null.
        if (null != qdEntityType) {
            if (qdEntityType == RAZQDEntityType.DIMENSION) {
                // qdEntityInfo is cast to the class that matches the type, so the two arguments
                // must agree, or the cast throws.
                return RAZFunctionFinderUtil.getFunctionForDimension(entityInfo, (QDDimension) qdEntityInfo, forceRemoveExistingRank, dBDetails);
            } else if (qdEntityType == RAZQDEntityType.MEASURE) {
                return RAZFunctionFinderUtil.getFunctionForMeasure(entityInfo, (QDMeasure) qdEntityInfo, forceRemoveExistingRank, dBDetails);
            } else if (qdEntityType == RAZQDEntityType.CRITERIA) {
                return RAZFunctionFinderUtil.getFunctionForCriteria(entityInfo, (QDCriteria) qdEntityInfo, forceRemoveExistingRank, dBDetails);
            }
        }

        return null;
    }

}
