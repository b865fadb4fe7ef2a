/*
 * Describes one column used in a view: its column ID, the function applied to it, its entity type
 * and its axis position. All four are fixed at construction and exposed by getters, and
 * FilterViewColumn adds filter details on top.
 */
package com.zoho.nlp.analytics.chartarchive.datamodel;

import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.interpretation.AxisPosition;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;

public class ViewColumn implements Serializable {

    private final IDHolder columnID;
    private final Function function;
    private final RAZEntityType entityType;
    private final AxisPosition axisPosition;
    
    public ViewColumn(IDHolder columnID, Function function, RAZEntityType entityType, AxisPosition axisPosition) {
        super();
        this.columnID = columnID;
        this.function = function;
        this.entityType = entityType;
        this.axisPosition = axisPosition;
    }

    public IDHolder getColumnID() {
        return columnID;
    }

    public Function getFunction() {
        return function;
    }

    public RAZEntityType getEntityType() {
        return entityType;
    }
    
    public AxisPosition getAxisPosition() {
        return axisPosition;
    }

    /**
     * Adds 8, the column ID's own getMem value and three fixed 4s; if getMem returns 20, the
     * estimate is 8 + 20 + 12 = 40.
     */
    public long getApproxMem() {
        return 8 + columnID.getMem() + 4 + 4 + 4;
    }
}
