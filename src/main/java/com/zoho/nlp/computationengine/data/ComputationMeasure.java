/*
 * Represents an aggregated value column: besides the base column fields it carries an optional
 * window function setting and a display format. Equality and hashing cover the column ids,
 * function, type and window function holder but not the format, so two measures that differ only
 * in format are equal.
 */
package com.zoho.nlp.computationengine.data;

import com.zoho.nlp.dataholder.format.Format;

import java.util.Objects;

public class ComputationMeasure extends ComputationColumn {

    /**
     * Package-private with no setter, so code in the same package can still reassign it.
     */
    WindowFunctionHolder windowFunction;
    Format format;

    public ComputationMeasure(Long cluserID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function, WindowFunctionHolder windowFunction, Format format) {
        super(cluserID, tableID, columnID, tableName, columnName, columnType, function);
        this.windowFunction = windowFunction;
        this.format = format;
    }

    public WindowFunctionHolder getWindowFunction() {
        return windowFunction;
    }

    public Format getFormat() {
        return format;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ComputationMeasure compObj = (ComputationMeasure) obj;
        // WindowFunctionHolder does not override equals, so holders compare by reference. Two
        // measures built with separate but identical holders are unequal; they match only when
        // they share one holder or both have null.
        return Objects.equals(this.getClusterID(), compObj.getClusterID())
                && Objects.equals(this.getTableID(), compObj.getTableID())
                && Objects.equals(this.getColumnID(), compObj.getColumnID())
                && Objects.equals(this.getFunction(), compObj.getFunction())
                && Objects.equals(this.getColumnType(), compObj.getColumnType())
                && Objects.equals(this.getWindowFunction(), compObj.getWindowFunction());
    }

    @Override
    public int hashCode() {
        // Seed 3 and multiplier 23 over the same six fields that equals compares; the holder
        // contributes its identity hash.
        int hash = 3;
        hash = 23 * hash + Objects.hashCode(this.getClusterID());
        hash = 23 * hash + Objects.hashCode(this.getTableID());
        hash = 23 * hash + Objects.hashCode(this.getColumnID());
        hash = 23 * hash + Objects.hashCode(this.getFunction());
        hash = 23 * hash + Objects.hashCode(this.getColumnType());
        hash = 23 * hash + Objects.hashCode(this.getWindowFunction());
        return hash;
    }

}
