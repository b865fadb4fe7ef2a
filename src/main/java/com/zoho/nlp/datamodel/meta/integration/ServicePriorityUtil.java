package com.zoho.nlp.datamodel.meta.integration;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.List;

/**
 * Utility methods for service priority levels
 *
 */
public class ServicePriorityUtil {

    /**
     * Return the Priority level of the given specific list of idHolders
     *
     * @param integratedIDHolderList list of IDHolder
     * @return priority level of idHolders
     */
    public static ServicePriorityLevel getPriorityLevel(List<ConnectorIDHolder> integratedIDHolderList) {

        // The result starts at COLUMN and can only move toward SERVICE. One holder with no column
        // ID drops the result to TABLE, and one with no table ID either drops it to SERVICE. For
        // example, [col, table-only] gives TABLE. An empty list gives COLUMN.
        ServicePriorityLevel servicePriorityLevel = ServicePriorityLevel.COLUMN;

        for (ConnectorIDHolder integratedIDHolder : integratedIDHolderList) {
            if (integratedIDHolder.getIDHolder() != null && integratedIDHolder.getIDHolder().getColumnID() != null && !servicePriorityLevel.equals(ServicePriorityLevel.SERVICE) && !servicePriorityLevel.equals(ServicePriorityLevel.TABLE)) {
               servicePriorityLevel = ServicePriorityLevel.COLUMN;
            } else if (integratedIDHolder.getIDHolder() != null && integratedIDHolder.getIDHolder().getTableID() != null && !servicePriorityLevel.equals(ServicePriorityLevel.SERVICE)) {
                servicePriorityLevel = ServicePriorityLevel.TABLE;
            } else {
                servicePriorityLevel = ServicePriorityLevel.SERVICE;
            }
        }
        return servicePriorityLevel;
    }

    /**
     * Returns IDHolder of specific priority level
     *
     * @param integratedIDHolder integratedIDHolder
     * @param servicePriorityLevel    PriorityLevel (SERVICE,TABLE,COLUMN)
     * @return idholder of specific PriorityLEvel
     */
    public static ConnectorIDHolder getPriorityLevelIDHolder(ConnectorIDHolder integratedIDHolder, ServicePriorityLevel servicePriorityLevel) {
        switch (servicePriorityLevel) {
            case SERVICE: {
                // A null idHolder makes this key match by connector name alone in
                // ConnectorIDHolder.equals.
                return new ConnectorIDHolder(integratedIDHolder.getConnectorName(), null);
            }
            case TABLE: {
                // The key keeps the cluster and table and drops the column. The holder passed in
                // must have a non-null IDHolder, or this throws NullPointerException.
                return new ConnectorIDHolder(integratedIDHolder.getConnectorName(), new IDHolder(integratedIDHolder.getIDHolder().getClusterID(), integratedIDHolder.getIDHolder().getTableID(), null));
            }
            case COLUMN: {
                return integratedIDHolder;
            }
            default: {
                return integratedIDHolder;
            }
        }
    }

}
