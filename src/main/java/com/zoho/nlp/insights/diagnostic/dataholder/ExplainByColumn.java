/*
 * Represents a column chosen to explain the analysed value, holding the shared column data from
 * DiagnosticColumn; unlike the other column types, it does not log on construction.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

import com.zoho.nlp.function.Function;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ExplainByColumn extends DiagnosticColumn {

	private static final Logger LOGGER = Logger.getLogger(ExplainByColumn.class.getName());

	public ExplainByColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName,
			com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function) {
		this(clusterID, tableID, columnID, tableName, columnName, columnType, function, false);
	}

	public ExplainByColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName,
			com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function, boolean isFormulaColumn) {
		super(clusterID, tableID, columnID, tableName, columnName, columnType, function, isFormulaColumn);
	}

	/**
	 * Assigns the protected function field directly, so the new function shows up in later clones
	 * and in the toString of any ExplainBy that wraps this column.
	 */
	@Override
	public void setFunction(Function function) {
		this.function = function;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		try {

			// A new column is built from the identity fields with the current function, so a
			// function changed through setFunction carries over, while the formula flag resets to
			// false; any exception gives null after an INFO log.
			return new ExplainByColumn(this.clusterID, this.tableID, this.columnID,
					this.tableName, this.columnName, this.columnType, this.function);
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Error while cloning ExplainByColumn: {0}", e.getMessage());
			return null;
		}
	}
}
