/*
 * Represents a column shown in the query result, adding an optional sort direction to the shared
 * column metadata.
 */
package com.zoho.nlp.aql.dataholder;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

public class AQLDispColumn extends AQLColumn {

    /**
     * Stays null until setOrderType is called, meaning the column carries no sort direction of its
     * own.
     */
    private AQLOrderType orderType = null;

    public AQLDispColumn(IDHolder columnID, String tblName, String dispCol, String razFunction, String aqlFunction, ColumnType colType, AQLColumnCategory aqlColumnCategory) {
        super(columnID, tblName, dispCol, razFunction, aqlFunction, colType, aqlColumnCategory);
    }

    public void setOrderType(AQLOrderType orderType) {
        this.orderType = orderType;
    }

    public AQLOrderType getOrderType() {
        return this.orderType;
    }

}
