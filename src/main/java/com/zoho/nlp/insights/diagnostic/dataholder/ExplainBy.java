/*
 * Pairs an explain-by column with an optional factor; the one-argument constructor leaves the
 * factor null until setExplainByFactor fills it.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

public class ExplainBy {
  private ExplainByColumn explainByColumn;
  private ExplainByFactor explainByFactor;
  
  public ExplainBy(ExplainByColumn explainByColumn, ExplainByFactor explainByFactor) {
    this.explainByColumn = explainByColumn;
    this.explainByFactor = explainByFactor;
  }
  
  public void setExplainByFactor(ExplainByFactor explainByFactor) {
	this.explainByFactor = explainByFactor;
  }
  
  public ExplainBy(ExplainByColumn explainByColumn) {
    this.explainByColumn = explainByColumn;
  }
  public ExplainByColumn getExplainByColumn() {
    return this.explainByColumn;
  }
  
  public ExplainByFactor getExplainByFactor() {
    return this.explainByFactor;
  }
  
  @Override
  public String toString() {
	  if(this.explainByColumn != null) {
	    	// For a column Region in table Sales with function f, this gives "Sales.Region_"
	    	// followed by f's string form; a null function appends "null" through Java string
	    	// concatenation, and with no column the result is an empty string.
	    	return this.explainByColumn.getTableName() + "." + this.explainByColumn.getColumnName() + "_" + this.explainByColumn.getFunction();
	    	} else {
	    		return "";
	    	}
	    }
}
