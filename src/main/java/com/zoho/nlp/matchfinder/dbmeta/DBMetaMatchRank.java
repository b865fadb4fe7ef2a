/*
 * An immutable value pairing a coarse match stage with a numeric rank and an ordered flag. All
 * three fields are final and can only be read through the getters.
 */
package com.zoho.nlp.matchfinder.dbmeta;

public class DBMetaMatchRank {
    private final DBMetaMatchStage metaMatchStage;
    private final double rank;
    private final boolean isOrdered;

    public DBMetaMatchRank(DBMetaMatchStage metaMatchStage, double rank, boolean isOrdered) {
        this.metaMatchStage = metaMatchStage;
        this.rank = rank;
        this.isOrdered = isOrdered;
    }

    public DBMetaMatchStage getMetaMatchStage() {
        return metaMatchStage;
    }

    public double getRank() {
        return rank;
    }

    public boolean isOrdered() {
        return isOrdered;
    }
}
