/*
 * Pairs a column identifier with the set of functions allowed on it. Both are stored as given and
 * returned by the getters without copying, and there are no setters.
 */
package com.zoho.nlp.analytics.dataholder;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Set;

/**
 * JUST FOR HOLDING COLUMN AND ITS ALLOWED FUNCTIONS
 */
public class ColumnWithProp {

    private IDHolder colID;
    private Set<Function> allowedFunctions;

    public ColumnWithProp(IDHolder colID, Set<Function> allowedFunctions) {
        this.colID = colID;
        this.allowedFunctions = allowedFunctions;
    }

    public IDHolder getColID() {
        return colID;
    }

    public Set<Function> getAllowedFunctions() {
        return allowedFunctions;
    }
}
