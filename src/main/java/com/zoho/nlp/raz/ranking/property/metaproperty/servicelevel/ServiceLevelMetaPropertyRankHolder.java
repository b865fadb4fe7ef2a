/*
 * Turns a connector priority into a property rank by passing it through RankingUtil.normalizer and
 * weighting it with ServiceLevelMetaPropertyRankConstants. Table and column connector priorities
 * are stored and normalized too, but their terms are multiplied by zero weights.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty.servicelevel;

import com.zoho.nlp.ranking.util.RankingUtil;
import com.zoho.nlp.raz.ranking.property.metaproperty.MetaPropertyRankHolderInterface;

/**
 * Holds details to be used for computation for Property Ranking involving, connectorPriority in ServiceLevel
 */

public class ServiceLevelMetaPropertyRankHolder implements MetaPropertyRankHolderInterface<ServiceLevelMetaPropertyRankHolder> {

    double connectorPriority;
    double tableConnectorPriority;
    double columnConnectorPriority;

    /**
     * Leaves the table and column connector priorities at their default of 0.0.
     */
    public ServiceLevelMetaPropertyRankHolder(double connectorPriority) {
        super();
        this.connectorPriority = connectorPriority;
    }

    public ServiceLevelMetaPropertyRankHolder(double connectorPriority, double tableConnectorPriority, double columnConnectorPriority) {
        super();
        this.connectorPriority = connectorPriority;
        this.tableConnectorPriority = tableConnectorPriority;
        this.columnConnectorPriority = columnConnectorPriority;
    }

    /**
     * Returns the argument cast to this type rather than changing this instance; an argument of a
     * different type throws ClassCastException.
     */
    @Override
    public ServiceLevelMetaPropertyRankHolder updateRank(Object rankObject) {
        return (ServiceLevelMetaPropertyRankHolder) rankObject;
    }

    /**
     * The connector term is normalized with arguments 1.0 and 0.0, and the table and column terms
     * with 10.0 and 0.0.
     */
    @Override
    public Double getRank() {
        return ((ServiceLevelMetaPropertyRankConstants.CONNECTORPRIORITY_RANK_CONTRIBUTION * RankingUtil.normalizer(1.0, 0.0, connectorPriority))
                + (ServiceLevelMetaPropertyRankConstants.TABLE_CONNECTORPRIORITY_RANK_CONTRIBUTION * RankingUtil
                        .normalizer(10.0, 0.0, tableConnectorPriority))
                + (ServiceLevelMetaPropertyRankConstants.COLUMN_CONNECTORPRIORITY_RANK_CONTRIBUTION * RankingUtil
                        .normalizer(10.0, 0.0, columnConnectorPriority)));
    }

    /**
     * Calls getRank, so the printed text includes the currently computed rank.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ServiceLevelMetaPropertyRankHolder").append("\t");
        stringBuilder.append("ConnectorPriority").append(connectorPriority).append("\t");
        stringBuilder.append("Rank").append(getRank()).append("\n");
        return stringBuilder.toString();
    }

}
