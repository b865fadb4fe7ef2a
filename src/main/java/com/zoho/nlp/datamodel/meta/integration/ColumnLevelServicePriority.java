package com.zoho.nlp.datamodel.meta.integration;

import com.zoho.nlp.dataholder.Pair;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ColumnLevelServicePriority implements ServicePriorityInterface, Serializable {
    /**
     * level is static and fixed to COLUMN. Only calls at that level are stored here.
     */
    private static ServicePriorityLevel level = ServicePriorityLevel.COLUMN;

    /**
     * Each instance keeps its own set, as the table level does.
     */
    private Set<List<ConnectorIDHolder>> columnLevelServicePrioritiesSet;

    private static final Logger LOGGER = Logger.getLogger(ColumnLevelServicePriority.class.getName());

    public ColumnLevelServicePriority() {
        columnLevelServicePrioritiesSet = new HashSet<>();
    }

    /**
     * Adds the given specific priorityLevel idHolders
     *
     * @param servicePriorityLevel priority level of the idHolders
     * @param idHolders              list of integratedIDHolder
     */
    @Override
    public void addPriority(ServicePriorityLevel servicePriorityLevel, List<ConnectorIDHolder> idHolders) {
        // The list is rejected as a whole if any holder in it already belongs to a stored list, so
        // one holder maps to at most one list. An empty list is always accepted.
        if (servicePriorityLevel.equals(level)) {
            boolean isAlreadyPrioritySet = false;
            for (ConnectorIDHolder iDHolder : idHolders) {
                if(!(getPriority(iDHolder) == null)) {
                    isAlreadyPrioritySet = true;
                }
            }

            if (!isAlreadyPrioritySet) {
                columnLevelServicePrioritiesSet.add(idHolders);
            }
        } else {
            LOGGER.log(Level.INFO, "PriorityLevel is not set");
        }
    }

    /**
     * Returns list of integratedIDholder of the given idHolder
     *
     * @param idHolder IDHolder of specific level
     * @return list of intergartedIDHolder (value of that idHolder)
     */
    @Override
    public Pair<ServicePriorityLevel, List<ConnectorIDHolder>> getPriority(ConnectorIDHolder idHolder){
        for (List<ConnectorIDHolder> iDHolders : columnLevelServicePrioritiesSet) {
            // At column level the lookup key is the holder itself, compared using
            // ConnectorIDHolder.equals.
            if (iDHolders.contains(ServicePriorityUtil.getPriorityLevelIDHolder(idHolder, level))) {
                return new Pair<>(level, iDHolders);
            }
        }
        return null;
    }

    /**
     * Returns the value of specific IDHolder
     *
     * @param iDHolder idHolder of specific level
     * @param servicePriorityLevel priority level of that idHolder
     * @return list of integratedIDHolder
     */
    @Override
    public List<ConnectorIDHolder> getPriority(ConnectorIDHolder iDHolder, ServicePriorityLevel servicePriorityLevel) {
        // This returns null unless the level asked for is COLUMN or no list contains the holder.
        if (level == servicePriorityLevel) {
            for (List<ConnectorIDHolder> iDHolders : columnLevelServicePrioritiesSet) {
                if (iDHolders.contains(ServicePriorityUtil.getPriorityLevelIDHolder(iDHolder, servicePriorityLevel))) {
                    return iDHolders;
                }
            }
        }
        return null;
    }
}
