/*
 * Lists join types, each carrying an integer code; only a left join, with code 1, is defined.
 */
package com.zoho.nlp.aql.dataholder;

public enum AQLJoinType {
    LEFT_JOIN(1);

    private final int joinType;

    AQLJoinType(final int joinType) {
        this.joinType = joinType;
    }

    public int getJoinType() {
        return this.joinType;
    }
}
