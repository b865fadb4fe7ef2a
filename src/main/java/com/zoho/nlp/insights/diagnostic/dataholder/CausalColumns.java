/*
 * Represents a column treated as a cause in diagnostic analysis, carrying the shared column data
 * from DiagnosticColumn. As with the other column types, the short constructor passes false as the
 * formula flag, and both constructors log the column name at INFO level.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencerData;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CausalColumns extends DiagnosticColumn {
	private static final Logger LOGGER = Logger.getLogger(AnalyzeColumn.class.getName());
	private KeyInfluencerData keyInfluencerData;

	public CausalColumns(Long clusterID, Long tableID, Long columnID, String tableName, String columnName,
	                     com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function) {
		this(clusterID, tableID, columnID, tableName, columnName, columnType, function, false);
	}

	public CausalColumns(Long clusterID, Long tableID, Long columnID, String tableName, String columnName,
	                     com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function, boolean isFormulaColumn) {
		super(clusterID, tableID,  columnID, tableName,  columnName,  columnType, function, isFormulaColumn);
		LOGGER.log(Level.INFO,"CausalColumns created: {0} ",columnName);
	}

	/**
	 * Returns a copy of this column as a CausalColumns.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		try {
			// The copy is rebuilt from the identity fields via the seven-argument constructor, so
			// its formula flag is false; an exception is logged and yields null.
			return new CausalColumns(this.clusterID,this.tableID,this.columnID,this.tableName,this.columnName,this.columnType,this.function);
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Error while cloning CausalColumns: {0}", e.getMessage());
			return null;
		}
	}
}
