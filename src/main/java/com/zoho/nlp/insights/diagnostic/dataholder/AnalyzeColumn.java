/*
 * Represents the column whose values a diagnostic analysis explains, adding a settable
 * distinct-value count to the shared column data held by DiagnosticColumn. Both constructors
 * funnel into the superclass, the shorter one passing false as the formula flag, and each
 * construction writes an INFO log entry with the column name.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

import com.zoho.nlp.function.Function;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AnalyzeColumn extends DiagnosticColumn{

	private static final Logger LOGGER = Logger.getLogger(AnalyzeColumn.class.getName());
	private int distinctDataCount;
	
	public AnalyzeColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function) {
    	this(clusterID, tableID, columnID, tableName, columnName, columnType, function, false);
	}

	public AnalyzeColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function, boolean isFormulaColumn) {
        super(clusterID, tableID,  columnID, tableName,  columnName,  columnType, function, isFormulaColumn);
        LOGGER.log(Level.INFO,"AnalyzeColumn created: {0} ",columnName);
    }

    public void setDistinctDataCount(int distinctDataCount) {
		this.distinctDataCount = distinctDataCount;
	}
    
    
    @Override
    public Object clone() throws CloneNotSupportedException {
    	try {
	    	// The copy is built through the seven-argument constructor rather than Object.clone,
	    	// so it is logged again on creation and its formula flag is false; any exception is
	    	// logged at INFO and turns into a null return instead of a CloneNotSupportedException.
	    	return new AnalyzeColumn(this.clusterID,this.tableID,this.columnID,this.tableName,this.columnName,this.columnType,this.function);
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Error while cloning AnalyzeColumn: {0}", e.getMessage());
			return null;
		}
    }
}
