/*
 * Represents a date column in a diagnostic analysis, keeping a distinct-value count alongside the
 * shared column data from DiagnosticColumn. The count is set after construction through
 * setDistinctDataCount, and clone has to copy it explicitly because the copy is built with a
 * constructor rather than a field-by-field copy.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

import com.zoho.nlp.function.Function;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DateColumn extends DiagnosticColumn{

	private static final Logger LOGGER = Logger.getLogger(AnalyzeColumn.class.getName());
	/**
	 * Stays 0 until setDistinctDataCount is called; clone transfers it to the copy.
	 */
	private int distinctDataCount;
   public DateColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function) {
	   this(clusterID, tableID, columnID, tableName, columnName, columnType, function, false);
    }

    public DateColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function, boolean isFormulaColumn) {
        super(clusterID, tableID, columnID, tableName, columnName, columnType, function, isFormulaColumn);
        LOGGER.log(Level.INFO,"AnalyzeColumn created: {0} ",columnName);
    }

    public void setDistinctDataCount(int distinctDataCount) {
		this.distinctDataCount = distinctDataCount;
	}
    
    
    /**
     * Produces a DateColumn carrying the distinct count. The formula flag is not carried over,
     * and errors yield null.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
    	try {
	    	DateColumn clonedDateColumn = new DateColumn(this.clusterID,this.tableID,this.columnID,this.tableName,this.columnName,this.columnType,this.function);
	    	// This call has to come after construction, since no constructor accepts the count.
	    	clonedDateColumn.setDistinctDataCount(this.distinctDataCount);
	        return clonedDateColumn;
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Error while cloning AnalyzeColumn: {0}", e.getMessage());
			return null;
		}
    }
}
