package com.zoho.nlp.matchfinder.idholder.dbmeta;

import com.zoho.nlp.matchfinder.idholder.AbstractDBIDHolder;

/**
 *
 * this class contains the clusterID, tableID, columnID and type index mapped
 * from the meta part.
 *
 */
public abstract class AbstractDBMetaIDHolder extends AbstractDBIDHolder implements Cloneable {

    /**
     *
     * @return index of the table/column type
     */
    public abstract byte getIndex();

    /**
     *
     * @return meta type index
     */
    public abstract byte getMetaType();
}
