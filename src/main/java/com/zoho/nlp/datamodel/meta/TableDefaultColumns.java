package com.zoho.nlp.datamodel.meta;

/**
 * Represents the table default columns in the data base
 */
public class TableDefaultColumns {

    /**
     * Variable defines the default dimension of the specific dataset
     */
    private Long dimensionColumnID;

    /**
     * Variable defines the default measure of the specific dataset
     */
    private Long measureColumnID;

    /**
     * Variable defines the default date of the specific dataset
     */
    private Long dateColumnID;

    /**
     * Constructor for TableDefaultColumns
     *
     * @param dimensionID
     * @param measureID
     * @param dateID
     */
    public TableDefaultColumns(Long dimensionID, Long measureID, Long dateID) {
        // Any of the three IDs may be null, meaning no default column of that kind. The setters
        // can fill them in later.
        this.dimensionColumnID = dimensionID;
        this.measureColumnID = measureID;
        this.dateColumnID = dateID;
    }

    /**
     * Default Constructor for TableDefaultColumns
     */
    public TableDefaultColumns() {
        // All three defaults start as null until set.
        this(null, null, null);
    }

    /**
     * Sets the default dimension
     *
     * @param dimensionColumnID
     */
    public void setDimensionColumnID(Long dimensionColumnID) {
        this.dimensionColumnID = dimensionColumnID;
    }

    /**
     * Sets the default measure
     *
     * @param measureColumnID
     */
    public void setMeasureColumnID(Long measureColumnID) {
        this.measureColumnID = measureColumnID;
    }

    /**
     * Sets the default date
     *
     * @param dateColumnID
     */
    public void setDateColumnID(Long dateColumnID) {
        this.dateColumnID = dateColumnID;
    }

    /**
     * Returns the default dimensionID
     *
     * @return dimension column ID
     */
    public Long getDefaultDimensionID() {
        return dimensionColumnID;
    }

    /**
     * Returns the default measureID
     *
     * @return measure column ID
     */
    public Long getDefaultMeasureID() {
        return measureColumnID;
    }

    /**
     * Returns the default dateID
     *
     * @return date column ID
     */
    public Long getDefaultDateID() {
        return dateColumnID;
    }

}
