package com.zoho.nlp.datamodel.meta.integration;

import com.zoho.nlp.dataholder.Pair;

import java.util.List;

/**
 * Represents ServicePriority interface with following behaviour the priority
 */
public interface ServicePriorityInterface {
    /**
     * Sets the given idHolders with specific priority
     *
     * @param servicePriorityLevel priority level of the idHolders
     * @param idHolders               list of integratedIDHolder
     */
    void addPriority(ServicePriorityLevel servicePriorityLevel, List<ConnectorIDHolder> idHolders);

    /**
     * Returns list of integratedIDholder of the given idHolder
     *
     * @param idHolder IDHolder of specific level
     * @return list of integratedIDholder
     */
    Pair<ServicePriorityLevel, List<ConnectorIDHolder>> getPriority(ConnectorIDHolder idHolder);

    /**
     * Returns the value of specific IDHolder
     *
     * @param iDHolder           idHolder of specific level
     * @param servicePriorityLevel priority level of that idHolder
     * @return list of integratedIDHolder
     */
    List<ConnectorIDHolder> getPriority(ConnectorIDHolder iDHolder, ServicePriorityLevel servicePriorityLevel);
}
