/*
 * Holds the metadata of one query column (its ID, table, display name, two function strings,
 * column type and category) plus its number and date formatting settings. The constructor fixes
 * most formatting values: case-insensitivity and sign display off, no range interval, a comma
 * thousand separator and two decimal points. Only the prefix and the date format can be changed
 * later, through their setters. Subclasses add what display and filter columns need on top of this
 * shared state.
 */
package com.zoho.nlp.aql.dataholder;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

/**
 * Abstract, so instances come only from subclasses, which here pass every constructor argument
 * straight through.
 */
public abstract class AQLColumn {

    private final IDHolder columnID;
    private final String razFunction;
    private final String aqlFunction;
    private final Boolean caseInSensitive;
    private final String tblName;
    private final String dispCol;
    private final ColumnType colType;
    private final Double rangeInterval;
    private final String thousandSeperator;
    private final int decimalPoints;
    private final Boolean signEnabled;
    private String prefix;
    private String dateFormat;
    /**
     * Not final, but it has no setter, so it keeps the value passed to the constructor.
     */
    private AQLColumnCategory aqlColumnCategory;

    public AQLColumn(IDHolder columnID, String tblName, String dispCol, String razFunction, String aqlFunction, ColumnType colType, AQLColumnCategory aqlColumnCategory) {
        this.columnID = columnID;
        this.razFunction = razFunction;
        this.aqlFunction = aqlFunction;
        this.caseInSensitive = Boolean.FALSE;
        this.tblName = tblName;
        this.dispCol = dispCol;
        this.colType = colType;
        this.rangeInterval = null;
        this.thousandSeperator = ",";
        this.decimalPoints = 2;
        this.signEnabled = Boolean.FALSE;
        this.prefix = "";
        this.aqlColumnCategory = aqlColumnCategory;
        this.dateFormat = "YYYY-MM-dd";
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public IDHolder getColumnID() {
        return columnID;
    }

    public String getTblName() {
        return tblName;
    }

    /**
     * Returns the dispCol constructor argument; no separate raw column name is stored.
     */
    public String getColName() {
        return dispCol;
    }

    public String getAQLFunction() {
        return this.aqlFunction;
    }

    /**
     * Always FALSE, since the final field is set to FALSE in the constructor.
     */
    public Boolean isCaseInSensitive() {
        return this.caseInSensitive;
    }

    /**
     * Always null, because the constructor assigns null to this final field, so callers must
     * handle a null interval.
     */
    public Double getRangeInterval() {
        return rangeInterval;
    }

    public ColumnType getColumnType() {
        return this.colType;
    }

    public String getThousandSeperator() {
        return this.thousandSeperator;
    }

    public int getDecimalPoints() {
        return this.decimalPoints;
    }

    public Boolean getSignEnabled() {
        return this.signEnabled;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public AQLColumnCategory getAqlColumnCategory() {
        return this.aqlColumnCategory;
    }

    public String getDateFormat() {
        return this.dateFormat;
    }

    public String getRAZFunction() {
        return this.razFunction;
    }

}
