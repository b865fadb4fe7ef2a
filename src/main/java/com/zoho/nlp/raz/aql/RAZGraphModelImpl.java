/*
 * Implements GraphModelInterface by returning null for every database ID, so no graph model is
 * ever supplied.
 */
package com.zoho.nlp.raz.aql;

import com.zoho.nlp.aql.graph.GraphModelInterface;
import com.zoho.nlp.datamodel.graph.DBGraphModel;

public class RAZGraphModelImpl implements GraphModelInterface{

    @Override
    public DBGraphModel getGraphModel(Long dbID) {
        return null;
    }
}
