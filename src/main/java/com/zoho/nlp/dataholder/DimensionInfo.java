/*
 * Holds a column matched as a dimension, with its sort, usage and concept types and a narration
 * flag. These sit on top of the column identity kept in EntityInfo.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.concepts.ConceptType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.Objects;

import opennlp.tools.util.Span;

public class DimensionInfo extends EntityInfo {

	private SortType sortType;
	private ColumnType usageType;
	private ConceptType conceptType;
	Boolean ignoreNarration;
	
	/**
	 * isExplicitCriteria is passed on as EntityInfo's explicit-entity flag; sort, usage and
	 * concept types start as null.
	 */
	public DimensionInfo(MetaDataInfo columnDetails, String function, Boolean isFormulaColumn, Boolean isExplicitCriteria, Span columnSpan, Span columnFunctionSpan) {
		super(columnDetails, function, isFormulaColumn, isExplicitCriteria, columnSpan, columnFunctionSpan);
	}
	
	public void setSortType(SortType sortType) {
		this.sortType = sortType;
	}
	
	public SortType getSortType() {
		return this.sortType;
	}
	
	public ColumnType getUsageType() {
		return usageType;
	}
	
	public void setUsageType(ColumnType usageType) {
		this.usageType = usageType;
	}

	public ConceptType getConceptType() {
		return conceptType;
	}

	public void setConceptType(ConceptType conceptType) {
		this.conceptType = conceptType;
	}

	
	public Boolean getIgnoreNarration() {
		return ignoreNarration;
	}

	public void setIgnoreNarration(Boolean ignoreNarration) {
		this.ignoreNarration = ignoreNarration;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DimensionInfo) {
			DimensionInfo dimensionInfo = (DimensionInfo) obj;
	
			// Equal when table, column and function match ignoring case and the formula flags
			// match, with null matching only null. Sort, usage and concept types and the narration
			// flag are not compared.
			String tableName = dimensionInfo.getTableName();
			String columnName = dimensionInfo.getColumnName();
			String function = dimensionInfo.getFunction();
			Boolean isFormulaCol = dimensionInfo.isFormulaColumn();
			
			Boolean tableEqual = false;
			Boolean columnEqual = false;
			Boolean functionEqual = false;
			Boolean formulaColEqual = false;
			
			if(tableName != null && this.tableName != null && tableName.equalsIgnoreCase(this.tableName) || tableName == null && this.tableName == null) {
				tableEqual = true;
			}
			
			if(columnName != null && this.columnName != null && columnName.equalsIgnoreCase(this.columnName) || columnName == null && this.columnName == null) {
				columnEqual = true;
			}
			
			if(function != null && this.function != null && function.equalsIgnoreCase(this.function) || function == null && this.function == null) {
				functionEqual = true;
			}
			
			// Both null, or both set and equal: Boolean.TRUE against null counts as different.
			if(isFormulaCol != null && isFormulaColumn != null && Objects.equals(isFormulaCol, isFormulaColumn) || isFormulaCol == null && isFormulaColumn == null) {
				formulaColEqual  = true;
			}
			return tableEqual && columnEqual && functionEqual && formulaColEqual;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals whatever equals compares. Every instance
		// lands in the same hash bucket, so hashed lookups fall back to equals for each entry.
		return 3;
	}
	
}
