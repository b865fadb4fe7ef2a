package com.zoho.nlp.datamodel.meta;

/**
 * Represents the relation between two tables
 */
public class NLPTableRelation {

    /**
     * Variables hold the table IDs of the parent and child tables
     */
    private Long parentTableID, childTableID;

    /**
     * Variables hold the column IDs of the parent and child columns
     */
    private Long parentColID, childColID;

    /**
     * Constructor for NLPTableRelation
     * @param parentTableID parent table ID
     * @param parentColID parent column ID
     * @param childTableID child table ID
     * @param childColID child column ID
     */
    public NLPTableRelation(Long parentTableID, Long parentColID, Long childTableID, Long childColID) {
        // The constructor takes parent table, parent column, child table, child column, in that
        // order, which differs from the field declaration order, so callers must pass IDs in
        // parameter order. Nothing here rejects null IDs.
        this.parentTableID = parentTableID;
        this.childTableID = childTableID;
        this.parentColID = parentColID;
        this.childColID = childColID;
    }

    /**
     * Returns the parent column ID
     * @return column ID
     */
    public Long getParentColID() {
        return parentColID;
    }

    /**
     * Returns the child column ID
     * @return column ID
     */
    public Long getChildColID() {
        return childColID;
    }

    /**
     * Returns the table ID of parent
     * @return table ID
     */
    public Long getParentTableID() {
        return parentTableID;
    }

    /**
     * Returns the table ID of child
     * @return table ID
     */
    public Long getChildTableID() {
        return childTableID;
    }
}
