/*
 * Node in a graph of related tables, holding a table ID, a level that stays null until set, and
 * mutable parent and child lists. Adding a parent or child on one node does not add the reverse
 * link, so callers must wire both sides themselves.
 */
package com.zoho.nlp.raz.datamodel.meta;

import java.util.ArrayList;
import java.util.List;

public class RelNode {
    private final Long tableID;
    private Integer tableLevel;
    private List<RelNode> parentNodeList;
    private List<RelNode> childNodeList;
    public RelNode(Long tableID)
    {
        this.tableID = tableID;
        this.tableLevel = null;
        this.parentNodeList = new ArrayList<>();
        this.childNodeList = new ArrayList<>();
    }
    public void addParentNode(RelNode relNode)
    {
        this.parentNodeList.add(relNode);
    }
    public void addChildNode(RelNode relNode)
    {
        this.childNodeList.add(relNode);
    }
    public void setTableLevel(Integer level)
    {
        this.tableLevel = level;
    }
    public Integer getTableLevel()
    {
        return this.tableLevel;
    }
    public Long getTableID()
    {
        return this.tableID;
    }
    /**
     * Returns the live list, so changes through it alter the node; duplicates and nulls are not
     * rejected.
     */
    public List<RelNode> getParentNodeList()
    {
        return this.parentNodeList;
    }
    public List<RelNode> getChildNodeList()
    {
        return this.childNodeList;
    }
}
