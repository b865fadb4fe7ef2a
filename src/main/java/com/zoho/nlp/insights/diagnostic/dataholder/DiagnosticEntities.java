/*
 * Bundles the parts of one diagnostic request: the analysed column, the explain-by columns,
 * optional filter criteria, a direction of change and a requested operation. Each constructor
 * fills a larger subset of these and leaves the rest null, and each one marks explain-by as
 * auto-picked. Key influencers, comparator and target criteria, the explain-by array and the
 * auto-picked flag can be set afterwards, so readers must expect null for any part not yet filled.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;

public class DiagnosticEntities {
	  private AnalyzeColumn analyzeColumn;
	  private ExplainBy[] explainBy;
	  private DiagnosticCriteria[] diagnosticCriteria;
	  private KeyInfluencer[] keyInfluencers;
	  private Change change;
	  private Operation operation;
	  private DiagnosticCriteria targetDiagnosticCriteria;
	  private DiagnosticCriteria comparatorCriteria;
	  /**
	   * Boxed; every constructor sets it to TRUE, so it reads FALSE only after
	   * setExplainByAutoPicked(FALSE) and reads null only if that setter is given null.
	   */
	  private Boolean isExplainByAutoPicked;
	  
	  /**
	   * Two-valued direction, held in the change field.
	   */
	  public enum Change {
		   INCREASE,
		   DECREASE;
	  }
	  
	  /**
	   * Its INCREASE and DECREASE are distinct constants from those in Change, so a value of one
	   * enum never equals a value of the other.
	   */
	  public enum Operation {
		    MIN,
	    	MAX,
	    	INCREASE,
	    	DECREASE,
	    	OUTLIER;
	  }
	  
	  /**
	   * Leaves criteria, change and operation null.
	   */
	  public DiagnosticEntities(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy) {
	    this.analyzeColumn = analyzeColumn;
	    this.explainBy = explainBy;
	    isExplainByAutoPicked = Boolean.TRUE;
	  }
	  
	  public DiagnosticEntities(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, DiagnosticEntities.Change change) {
	    this.analyzeColumn = analyzeColumn;
	    this.explainBy = explainBy;
	    this.change = change;
	    isExplainByAutoPicked = Boolean.TRUE;
	  }
	  
	  public DiagnosticEntities(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, DiagnosticCriteria[] diagnosticCriteria) {
		    this.analyzeColumn = analyzeColumn;
		    this.explainBy = explainBy;
		    this.diagnosticCriteria = diagnosticCriteria;
		    isExplainByAutoPicked = Boolean.TRUE;
		  }
	  
	  public DiagnosticEntities(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, DiagnosticCriteria[] diagnosticCriteria, DiagnosticEntities.Change change) {
	    this.analyzeColumn = analyzeColumn;
	    this.explainBy = explainBy;
	    this.diagnosticCriteria = diagnosticCriteria;
	    this.change = change;
	    isExplainByAutoPicked = Boolean.TRUE;
	  }
	  
	  /**
	   * The only constructor that sets operation; the others leave it null.
	   */
	  public DiagnosticEntities(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, DiagnosticCriteria[] diagnosticCriteria, DiagnosticEntities.Change change, DiagnosticEntities.Operation operation) {
	    this.analyzeColumn = analyzeColumn;
	    this.explainBy = explainBy;
	    this.diagnosticCriteria = diagnosticCriteria;
	    this.change = change;
	    this.operation = operation;
	    isExplainByAutoPicked = Boolean.TRUE;
	  }
	  
	  public KeyInfluencer[] getKeyInfluencers() {
		    return keyInfluencers;
	  }
	  
	  public void setKeyInfluencers(KeyInfluencer[] keyInfluencers) {
		    this.keyInfluencers = keyInfluencers;
	  }
	  
	  public AnalyzeColumn getAnalyzeColumn() {
		return analyzeColumn;
	}

	public Boolean getExplainByAutoPicked() {
	    return isExplainByAutoPicked;
	}
	
	public void setExplainByAutoPicked(Boolean explainByAutoPicked) {
	    isExplainByAutoPicked = explainByAutoPicked;
	}
		
	
	  /**
	   * Returns the array itself, not a copy, so element changes made by a caller are visible
	   * here.
	   */
	  public ExplainBy[] getExplainByColumns() {
		  return explainBy;
	  }
	  
	  public DiagnosticCriteria[] getDiagnosticCriteria() {
		    return diagnosticCriteria;
	  }

	  /**
	   * Unlike the analysed column and the criteria, the explain-by array can be replaced after
	   * construction.
	   */
	  public void setExplainBy(ExplainBy[] explainByColumns) {
		    this.explainBy = explainByColumns;
	  }
	  
	  public DiagnosticEntities.Change getChange() {
		    return this.change;
	  }
	  
	  public DiagnosticEntities.Operation getOperation() {
		    return this.operation;
	  }
	  
	  public DiagnosticCriteria getComparatorCriteria() {
		    return this.comparatorCriteria;
	  }
	  
	  public void setComparatorCriteria(DiagnosticCriteria comparatorCriteria) {
	    this.comparatorCriteria = comparatorCriteria;
	  }
	  
	  public DiagnosticCriteria getTargetDiagnosticCriteria() {
		    return this.targetDiagnosticCriteria;
	  }
	  
	  public void setTargetDiagnosticCriteria(DiagnosticCriteria targetDiagnosticCriteria) {
	    this.targetDiagnosticCriteria = targetDiagnosticCriteria;
	  }
	}
