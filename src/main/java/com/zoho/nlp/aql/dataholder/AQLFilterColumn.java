/*
 * Represents a column used to filter query rows. It adds a filter type code, an include flag and a
 * JSON array of filter values to the shared column metadata, and each of these can be replaced
 * after construction.
 */
package com.zoho.nlp.aql.dataholder;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import org.json.JSONArray;

public class AQLFilterColumn extends AQLColumn {

    private int filterType;
    private Boolean filterIncluded;
    /**
     * Starts as an empty array, so getFilterValues returns null only if setFilterValues was given
     * null.
     */
    private JSONArray filterValues = new JSONArray();

    /**
     * The sqlFunction argument is stored as the base class's razFunction.
     */
    public AQLFilterColumn(IDHolder columnID, String tblName, String dispCol, String sqlFunction, String aqlFunction, ColumnType columnType, AQLColumnCategory aqlColumnCategory, int filterType, Boolean filterIncluded) {
        super(columnID, tblName, dispCol, sqlFunction, aqlFunction, columnType, aqlColumnCategory);
        this.filterType = filterType;
        this.filterIncluded = filterIncluded;

    }

    public void setFilterValues(JSONArray filterValues) {
        this.filterValues = filterValues;
    }

    public int getFilterType() {
        return this.filterType;
    }

    /**
     * Returns the flag from the constructor or setFilterIncluded; being a Boolean, it is null if
     * null was passed.
     */
    public Boolean areFilterValsIncluded() {
        return this.filterIncluded;
    }

    public JSONArray getFilterValues() {
        return this.filterValues;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setFilterIncluded(Boolean filterIncluded) {
        this.filterIncluded = filterIncluded;
    }

}
