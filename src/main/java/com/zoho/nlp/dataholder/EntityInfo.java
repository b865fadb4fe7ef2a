/*
 * Base class for a matched column entity: the table and column it refers to, an optional function,
 * its formula status, and the input spans where the column and function were found. Subclasses add
 * data for their role. CriteriaInfo and DimensionInfo replace equals and hashCode with their own
 * rules.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.Objects;

import opennlp.tools.util.Span;

public abstract class EntityInfo {

    protected String tableName;
    protected String columnName;
    protected String function;
    protected Boolean isFormulaColumn;
    protected ColumnType columnType;
    /**
     * Null until setFunctionRank is called.
     */
    protected Double functionRank;
    /**
     * This class never assigns entityID, so getEntityID returns null unless a subclass or
     * same-package code stores a value.
     */
    protected Integer entityID;
    protected MetaDataInfo columnDetails;
    protected Boolean explicitEntity;
    protected Span columnSpan;
    protected Span columnFunctionSpan;

    /**
     * columnDetails must be non-null. The table and column names are read from it once here, so
     * later changes to what it returns don't update these fields.
     */
    public EntityInfo(MetaDataInfo columnDetails, String function, Boolean isFormulaColumn, Boolean isExplicitEntity, Span columnSpan, Span columnFunctionSpan) {
        this.columnDetails = columnDetails;
        this.tableName = columnDetails.getTableName();
        this.columnName = columnDetails.getColumnName();
        this.function = function;
        this.isFormulaColumn = isFormulaColumn;
        this.explicitEntity = isExplicitEntity;
        this.columnSpan = columnSpan;
        this.columnFunctionSpan = columnFunctionSpan;
    }

    public void setColumnSpan(Span columnSpan) {
        this.columnSpan = columnSpan;
    }

    public void setColumnFunctionSpan(Span columnFunctionSpan) {
        this.columnFunctionSpan = columnFunctionSpan;
    }

    public void setColumnType(ColumnType columnType) {
        this.columnType = columnType;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setFunctionRank(Double functionRank) {
        this.functionRank = functionRank;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFunction() {
        return function;
    }

    public MetaDataInfo getMetaDataInformation() {
        return this.columnDetails;
    }

    public Boolean isFormulaColumn() {
        return isFormulaColumn;
    }

    public ColumnType getColumnType() {
        return this.columnType;
    }

    public Double getFunctionRank() {
        return this.functionRank;
    }

    public Span getColumnSpan() {
        return this.columnSpan;
    }

    public Span getColumnFunctionSpan() {
        return this.columnFunctionSpan;
    }

    public Boolean isExplicitEntity() {
        return this.explicitEntity;
    }

    public Integer getEntityID() {
        return entityID;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EntityInfo) {
            EntityInfo entityInfo = (EntityInfo) obj;
            // Table, column and function are compared ignoring case, and the formula flag exactly.
            // The argument's table, column and function are dereferenced, so they must be
            // non-null.
            return entityInfo.tableName.equalsIgnoreCase(this.tableName) && entityInfo.columnName.equalsIgnoreCase(this.columnName) && entityInfo.function.equalsIgnoreCase(this.function) && Objects.equals(entityInfo.isFormulaColumn, this.isFormulaColumn);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the four fields that equals compares, each through Objects.hashCode, so a null
        // field hashes as 0.
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.tableName);
        hash = 97 * hash + Objects.hashCode(this.columnName);
        hash = 97 * hash + Objects.hashCode(this.function);
        hash = 97 * hash + Objects.hashCode(this.isFormulaColumn);
        return hash;
    }

    @Override
    public String toString() {
        // Prints without column type, rank or spans; subclasses append their own fields after this
        // text.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" tableName:");
        stringBuilder.append(tableName);
        stringBuilder.append("   columnName:");
        stringBuilder.append(columnName);
        stringBuilder.append("   function:");
        stringBuilder.append(function);
        stringBuilder.append("   isFormulaColumn:");
        stringBuilder.append(isFormulaColumn);
        return stringBuilder.toString();
    }

}
