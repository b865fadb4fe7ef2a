/*
 * Describes a filter on a column: on top of the base column fields it carries a criteria kind, a
 * standard criteria object, an include flag and the raw values to match. Equality and hashing use
 * only the column ids, function, type, criteria kind and standard criteria. Two filters on the
 * same column that differ only in their values or include flag are therefore equal and collapse to
 * one entry in a hash set. Apart from the inherited setters, the zia flag is the only field that
 * can change after construction.
 */
package com.zoho.nlp.computationengine.data;

import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.Objects;

public class ComputationCriteria extends ComputationColumn {

    private final CriteriaType criteriaType;
    private final StandardCriteria stdCriteria;
    private final Boolean criteriaIncluded;
    private final String[] criteriaValues;
    /**
     * Not passed to the constructor, so it stays null until setZiaCriteria is called; callers
     * reading it must handle null.
     */
    private Boolean ziaCriteria;

    public Boolean getZiaCriteria() {
        return ziaCriteria;
    }

    public void setZiaCriteria(Boolean ziaCriteria) {
        this.ziaCriteria = ziaCriteria;
    }

    /**
     * The values array is assigned as given, so later changes by the caller show through
     * getCriteriaValues.
     */
    public ComputationCriteria(Long cluserID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function, CriteriaType criteriaType, StandardCriteria stdCriteria, Boolean isCriteriaIncluded, String[] criteriaValues) {
        super(cluserID, tableID, columnID, tableName, columnName, columnType, function);
        this.criteriaType = criteriaType;
        this.stdCriteria = stdCriteria;
        this.criteriaIncluded = isCriteriaIncluded;
        this.criteriaValues = criteriaValues;
    }

    /**
     * Always false here: a criteria built by this class is never reported as a formula column.
     */
    public Boolean isFormulaColumn() {
        return Boolean.FALSE;
    }

    public CriteriaType getCriteriaType() {
        return criteriaType;
    }

    public StandardCriteria getStdCriteria() {
        return stdCriteria;
    }

    public Boolean isCriteriaIncluded() {
        return criteriaIncluded;
    }

    public String[] getCriteriaValues() {
        return criteriaValues;
    }

    /**
     * Equality ignores inclusion flag, values and the zia flag.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof means an instance of a subclass never equals a plain
        // ComputationCriteria, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ComputationCriteria compObj = (ComputationCriteria) obj;
        return Objects.equals(this.getClusterID(), compObj.getClusterID())
                && Objects.equals(this.getTableID(), compObj.getTableID())
                && Objects.equals(this.getColumnID(), compObj.getColumnID())
                && Objects.equals(this.getFunction(), compObj.getFunction())
                && Objects.equals(this.getColumnType(), compObj.getColumnType())
                && Objects.equals(this.getCriteriaType(), compObj.getCriteriaType())
                && Objects.equals(this.getStdCriteria(), compObj.getStdCriteria());
    }

    /**
     * Hashes the same fields that equals compares.
     */
    @Override
    public int hashCode() {
        // Starts at 7, and for each field multiplies the running value by 67 before adding that
        // field's hash, so field order affects the result; int overflow simply wraps.
        int hash = 7;
        hash = 67 * hash + Objects.hashCode(this.getClusterID());
        hash = 67 * hash + Objects.hashCode(this.getTableID());
        hash = 67 * hash + Objects.hashCode(this.getColumnID());
        hash = 67 * hash + Objects.hashCode(this.getFunction());
        hash = 67 * hash + Objects.hashCode(this.getColumnType());
        hash = 67 * hash + Objects.hashCode(this.getCriteriaType());
        hash = 67 * hash + Objects.hashCode(this.getStdCriteria());
        return hash;
    }

}
