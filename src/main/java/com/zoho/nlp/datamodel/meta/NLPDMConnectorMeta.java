/*
 * Abstract per-request source of connector metadata over a service-chosen context type T. An
 * implementation lists a cluster's connectors, the tables of a connector, the columns of a
 * connector table keyed by name to an IDHolder, and a numeric priority for each connector.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.NLPRequestContext;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Map;

public abstract class NLPDMConnectorMeta<T> extends NLPRequestContext{

    public abstract String[] getConnectors(T T, Long clusterID);

    public abstract String[] getTables(String connName, T T, Long clusterID);

    public abstract Map<String, IDHolder> getColumns(String connName, T T, Long clusterID, String connTableName);

    public abstract Map<String, Double> getConnectorPriority(T T, Long clusterID);
}
