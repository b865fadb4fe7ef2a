/*
 * Holds the result of one metadata match. The matched span and the query go to the parent class,
 * and this class adds the sub-stage that produced the match, a rank and a byte index.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.matchfinder.idholder.AbstractMatchDetails;

import opennlp.tools.util.Span;

/**
 * Custom DB MetaMatch details
 */
public class DBMetaMatchDetails extends AbstractMatchDetails {

    /**
     * Although the field is named as a stage, it holds a sub-stage and is returned by
     * getDBMetaMatchSubStage.
     */
    private DBMetaMatchSubStage dbMetaMatchStage;

    private DBMetaRank dbMetaRank;

    /**
     * Stored as a byte, so it ranges from -128 to 127.
     */
    private byte index;

    public DBMetaMatchDetails(DBMetaMatchSubStage dbMetaMatchStage, DBMetaRank dbMetaRank, byte index, Span matchSpan, String query) {
        super(matchSpan, query);
        this.dbMetaRank = dbMetaRank;
        this.dbMetaMatchStage = dbMetaMatchStage;
        this.index = index;
    }

    /**
     * Gets dbdataRank
     *
     * @return
     */

    public DBMetaRank getMetaRank() {
        return dbMetaRank;
    }


    public DBMetaMatchSubStage getDBMetaMatchSubStage() {
        return dbMetaMatchStage;
    }

    public byte getIndex() {
        return index;
    }
}
