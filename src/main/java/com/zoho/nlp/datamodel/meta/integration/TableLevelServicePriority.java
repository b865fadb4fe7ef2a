package com.zoho.nlp.datamodel.meta.integration;

import com.zoho.nlp.dataholder.Pair;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class TableLevelServicePriority implements ServicePriorityInterface, Serializable {
    private static ServicePriorityLevel level = ServicePriorityLevel.TABLE;

    /**
     * Each list is a group of holders. Adding a group is refused if any of its holders already
     * resolves to a group at table or column level.
     */
    private final Set<List<ConnectorIDHolder>> tableLevelServicePrioritiesSet = new HashSet<>();
    private final ColumnLevelServicePriority columnLevelServicePriority = new ColumnLevelServicePriority();

    private static final Logger LOGGER = Logger.getLogger(TableLevelServicePriority.class.getName());

    /**
     * Adds the given list of idHolders with the unique priority
     *
     * @param servicePriorityLevel priority level of idHolders
     * @param idHolders               list of IDholder
     */
    @Override
    public void addPriority(ServicePriorityLevel servicePriorityLevel, List<ConnectorIDHolder> idHolders) {
        if (servicePriorityLevel.equals(level)) {

            boolean isAlreadyPrioritySet = false;
            for (ConnectorIDHolder iDHolder : idHolders) {
                // This check goes through the column level too, so a holder already prioritised at
                // column level also blocks its table group.
                if(!(getPriority(iDHolder) == null)) {
                    isAlreadyPrioritySet = true;
                }
            }

            if (!isAlreadyPrioritySet) {
                tableLevelServicePrioritiesSet.add(idHolders);
            }
        } else {
            columnLevelServicePriority.addPriority(servicePriorityLevel, idHolders);
        }
    }

    /**
     * Returns list of integratedIDholder of the given idHolder
     *
     * @param idHolder idHolder of specific level
     * @return list of IDHolder
     */
    @Override
    public Pair<ServicePriorityLevel, List<ConnectorIDHolder>> getPriority(ConnectorIDHolder idHolder) {
        // Column entries take precedence over table entries.
        Pair<ServicePriorityLevel, List<ConnectorIDHolder>> idHolders = columnLevelServicePriority.getPriority(idHolder);
        if (idHolders == null) {
            // The loop does not break, so if several groups match, the last one iterated wins, and
            // HashSet iteration order is unspecified.
            for (List<ConnectorIDHolder> iDHolders : tableLevelServicePrioritiesSet) {
                if (iDHolders.contains(ServicePriorityUtil.getPriorityLevelIDHolder(idHolder, level))) {
                    idHolders = new Pair<>(level, iDHolders);
                }
            }
        }

        return idHolders;
    }

    /**
     * Returns value of the specific idHolder of priority level
     *
     * @param iDHolder           idHolder of that level
     * @param servicePriorityLevel priority level of specific idHolder
     * @return IDHolder value
     */
    @Override
    public List<ConnectorIDHolder> getPriority(ConnectorIDHolder iDHolder, ServicePriorityLevel servicePriorityLevel) {
        if (level == servicePriorityLevel) {
            for (List<ConnectorIDHolder> iDHolders : tableLevelServicePrioritiesSet) {
                if (iDHolders.contains(ServicePriorityUtil.getPriorityLevelIDHolder(iDHolder, servicePriorityLevel))) {
                    return iDHolders;
                }
            }
        } else {
            return columnLevelServicePriority.getPriority(iDHolder, servicePriorityLevel);
        }
        return null;
    }
}
