/*
 * Represents a grouping column in a computation; it adds no fields to the base column and only
 * defines equality, hashing and copying. Two dimensions are equal when the cluster, table and
 * column ids, the function and the type all match, so names and the instance id play no part.
 * clone builds a new dimension from the getters instead of calling Object.clone.
 */
package com.zoho.nlp.computationengine.data;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComputationDimension extends ComputationColumn {

    private static final Logger LOGGER = Logger.getLogger(ComputationDimension.class.getName());

    public ComputationDimension(Long cluserID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function) {
        super(cluserID, tableID, columnID, tableName, columnName, columnType, function);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ComputationDimension compObj = (ComputationDimension) obj;
        return Objects.equals(this.getClusterID(), compObj.getClusterID())
                && Objects.equals(this.getTableID(), compObj.getTableID())
                && Objects.equals(this.getColumnID(), compObj.getColumnID())
                && Objects.equals(this.getFunction(), compObj.getFunction())
                && Objects.equals(this.getColumnType(), compObj.getColumnType());
    }

    @Override
    public int hashCode() {
        // Uses seed 5 and multiplier 53 over the same five fields that equals compares, so equal
        // dimensions get equal hashes.
        int hash = 5;
        hash = 53 * hash + Objects.hashCode(this.getClusterID());
        hash = 53 * hash + Objects.hashCode(this.getTableID());
        hash = 53 * hash + Objects.hashCode(this.getColumnID());
        hash = 53 * hash + Objects.hashCode(this.getFunction());
        hash = 53 * hash + Objects.hashCode(this.getColumnType());
        return hash;
    }

    /**
     * Returns a new dimension built from the same constructor arguments, so the copy's instance id
     * is null. Any exception during construction is logged and null is returned instead of thrown,
     * so callers must check the result for null.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try{
        return new ComputationDimension(this.getClusterID(), this.getTableID(), this.getColumnID(), this.getTableName(), this.getColumnName(), this.getColumnType(), this.getFunction());
    } catch (Exception e) {
        LOGGER.log(Level.SEVERE, "Exception occured while cloning dimension so returning null",e);
        return null;
    }
    }

}
