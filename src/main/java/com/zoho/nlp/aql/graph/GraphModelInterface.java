/*
 * Supplies the graph model of relations for a given database ID.
 */
package com.zoho.nlp.aql.graph;

import com.zoho.nlp.datamodel.graph.DBGraphModel;

public interface GraphModelInterface {
    public DBGraphModel getGraphModel(Long dbId);
}
