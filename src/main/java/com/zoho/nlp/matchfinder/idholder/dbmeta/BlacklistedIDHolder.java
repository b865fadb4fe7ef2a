package com.zoho.nlp.matchfinder.idholder.dbmeta;

import java.io.Serializable;

/**
 * contains the IDHolder for blacklisted data
 *
 */
public class BlacklistedIDHolder extends IDHolder implements Serializable {

    /**
     * The column ID is always null. As a result, this holder equals any IDHolder with the same
     * cluster and table and a null column.
     */
    public BlacklistedIDHolder(Long clusterID, Long tableID) {
        super(clusterID, tableID, null);
    }

}
