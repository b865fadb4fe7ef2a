package com.zoho.nlp.matchfinder.idholder.dbdata;

import com.zoho.nlp.matchfinder.idholder.AbstractDBIDHolder;

/**
 *
 * this class contains the clusterID, tableID, columnID and row index mapped
 * from the meta part of idholder
 *
 */
public abstract class AbstractDBDataIDHolder extends AbstractDBIDHolder {

    /**
     *
     * @return int rowIndex
     */
    public abstract int getDataIndex();
}
