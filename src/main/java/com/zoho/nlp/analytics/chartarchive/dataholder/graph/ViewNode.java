/*
 * Represents one archived view in the graph, keyed by its Long view ID, with the column nodes it
 * uses. GraphStructure.insertView appends to that list through getColumnNodes.
 */
package com.zoho.nlp.analytics.chartarchive.dataholder.graph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class is responsible for handling View nodes in information graph
 * formation
 *
 */
public class ViewNode extends GraphNode<Long> implements Serializable {

    private List<ColumnNode> columnNodes = new ArrayList<>();

    public ViewNode(Long id) {
        super(id);
    }

    /**
     * Updates the passed ColumnNode into the viewNodes ColumnNodeList
     *
     * @param columnNode
     */
    public void updateColumnNodes(ColumnNode columnNode) {
        columnNodes.add(columnNode);
    }

    public List<ColumnNode> getColumnNodes() {
        return columnNodes;
    }

    @Override
    public boolean equals(Object o) {
        // Also treats a bare Long equal to the view ID as equal, then falls back to GraphNode's
        // equality. hashCode is derived from the same id.
        if (o instanceof Long) {
            Long id = (Long) o;
            if (this.id.equals(id)) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + Objects.hashCode(this.id);
        return hash;
    }

    @Override
    public long getApproxMem() {
        // Estimates a fixed base plus 8 per column-node reference held.
        return 36 + (columnNodes.size()*8);
    }
}
