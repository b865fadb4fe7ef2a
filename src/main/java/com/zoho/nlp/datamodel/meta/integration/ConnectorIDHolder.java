package com.zoho.nlp.datamodel.meta.integration;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Objects;

/**
 * Represents IDHolder and its corresponding service
 *
 */
public class ConnectorIDHolder {

    /**
     * Represents the IDHolder of this entry
     */
    private final IDHolder idHolder;

    /**
     * Represent the source of the corresponding IDHolder
     */
    private final String connectorName;

    /**
     * Constructs a new connectorIDHolder containing the unique idHolder and appropriate connecorName
     *
     * @param connectorName name of the connector
     * @param idHolder       unique IDholder
     */
    public ConnectorIDHolder(String connectorName, IDHolder idHolder) {
        this.idHolder = idHolder;
        this.connectorName = connectorName;
    }

    /**
     * Returns idHolder
     *
     * @return idHolder
     */
    public IDHolder getIDHolder() {
        return idHolder;
    }

    /**
     * Returns connector name
     *
     * @return connectorName
     */
    public String getConnectorName() {
        return connectorName;
    }

    /**
     * Checks whether the integratedIDHolder are equal or not
     *
     * @param integratedIDHolder connectorIDHolder
     * @return true when the connectorIDHolder are equal, else false
     */
    @Override
    public boolean equals(Object integratedIDHolder) {
        // The cast throws ClassCastException for a non-ConnectorIDHolder argument, and a null
        // argument throws NullPointerException.
        ConnectorIDHolder connectorIDHolder = (ConnectorIDHolder) integratedIDHolder;

        // Connector names are compared case-insensitively. When this holder's idHolder is null,
        // only the connector name is compared. As a result, a service-level key equals any holder
        // of the same connector, but hashCode does not follow this.
        if (connectorName.toLowerCase().equals(connectorIDHolder.connectorName.toLowerCase())) {
            if (idHolder != null && !idHolder.equals(connectorIDHolder.idHolder)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // This hashes idHolder and the raw connector name, so case or a null idHolder changes the
        // hash even where equals returns true.
        hash = 67 * hash + Objects.hashCode(this.idHolder);
        hash = 67 * hash + Objects.hashCode(this.connectorName);
        return hash;
    }
}
