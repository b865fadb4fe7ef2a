package com.zoho.nlp.analytics.chartarchive.dataholder.graph;

import java.io.Serializable;
import java.util.Objects;

/**
 * A node of the chart archive information graph, identified by its id
 *
 */
public abstract class GraphNode<T> implements Serializable
{
    protected T id;

    public GraphNode(T id)
    {
        this.id = id;
    }

    public T getID()
    {
        return id;
    }

    /**
     * Two nodes of the same kind are equal when their ids are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        // Compares classes rather than using instanceof, so nodes of different subclasses with the
        // same id stay unequal and equals stays symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        return Objects.equals(id, ((GraphNode<?>) o).id);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the id, matching equals; a null id hashes to 0.
        return Objects.hashCode(id);
    }

    /**
     * @return long approximate memory of this node in bytes
     */
    public abstract long getApproxMem();
}
