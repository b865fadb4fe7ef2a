package com.zoho.nlp.matchfinder.idholder;

import com.zoho.nlp.treedatastructure.AbstractIDHolder;

/**
 * Implementations give the cluster, table and column IDs of a database-backed match. A value may
 * be null when that level does not apply.
 */
public abstract class AbstractDBIDHolder extends AbstractIDHolder {

    /**
     *
     * @return Long cluster ID
     */
    public abstract Long getClusterID();

    /**
     *
     * @return Long table ID
     */
    public abstract Long getTableID();

    /**
     *
     * @return Long column ID
     */
    public abstract Long getColumnID();

}
