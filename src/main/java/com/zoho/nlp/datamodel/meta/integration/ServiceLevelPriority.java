package com.zoho.nlp.datamodel.meta.integration;

import com.zoho.nlp.dataholder.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ServiceLevelPriority implements ServicePriorityInterface, Serializable {
    private static ServicePriorityLevel level = ServicePriorityLevel.SERVICE;

    List<ConnectorIDHolder> serviceLevelPriorities;
    /**
     * Levels other than SERVICE are delegated down this chain: service, then table, then column.
     */
    private TableLevelServicePriority tableLevelServicePriority = new TableLevelServicePriority();

    private static final Logger LOGGER = Logger.getLogger(ServiceLevelPriority.class.getName());

    public ServiceLevelPriority() {
        this.serviceLevelPriorities = new ArrayList<>(0);
    }

    /**
     * Sets the given idHolders with specific priority
     *
     * @param servicePriorityLevel priority level of the idHolders
     * @param idHolders               list of integratedIDHolder
     */
    @Override
    public void addPriority(ServicePriorityLevel servicePriorityLevel, List<ConnectorIDHolder> idHolders) {
        if (servicePriorityLevel.equals(level)) {
            // This replaces the whole service-level list rather than merging into it, and there is
            // no duplicate check at this level.
            serviceLevelPriorities = idHolders;
        } else {
            tableLevelServicePriority.addPriority(servicePriorityLevel, idHolders);
        }
    }

    /**
     * Returns list of integratedIDholder of the given idHolder
     *
     * @param idHolder IDHolder of specific level
     * @return list of integratedIDholder (value of that ID only)
     */
    @Override
    public Pair<ServicePriorityLevel, List<ConnectorIDHolder>> getPriority(ConnectorIDHolder idHolder) {
        // The most specific match wins. Column and table entries are checked first, and the
        // service list is consulted only when both return null.
        Pair<ServicePriorityLevel, List<ConnectorIDHolder>> idHolders = tableLevelServicePriority.getPriority(idHolder);
        if (idHolders == null) {
            // The lookup key keeps only the connector name, so any holder from a connector in the
            // list matches.
            if (serviceLevelPriorities.contains(ServicePriorityUtil.getPriorityLevelIDHolder(idHolder, level))) {
                idHolders = new Pair<>(level, serviceLevelPriorities);
            }
        }
        return idHolders;
    }

    /**
     * Returns the value of specific idHolder
     *
     * @param iDHolder IDHolder of specific level
     * @return list of integratedIDholder - value of that IDHolder
     */

    @Override
    public List<ConnectorIDHolder> getPriority(ConnectorIDHolder iDHolder, ServicePriorityLevel servicePriorityLevel) {
        // Only SERVICE level is answered here. Table and column queries on this object return null
        // rather than being delegated.
        if (level == servicePriorityLevel) {
            if (serviceLevelPriorities.contains(ServicePriorityUtil.getPriorityLevelIDHolder( iDHolder, servicePriorityLevel))) {
                return serviceLevelPriorities;
            }
        }
        return null;
    }
}
