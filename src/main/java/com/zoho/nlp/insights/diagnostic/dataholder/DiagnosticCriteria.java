/*
 * Represents a filter condition in a diagnostic query, combining column identity from
 * DiagnosticColumn with the ICriteria contract. The criteria type and inclusion flag are fixed at
 * construction. The standard criteria, values, date values, display text and zia flag can be
 * changed later through setters. Cloning deep-copies only the standard criteria and produces an
 * InsightCriteria rather than a DiagnosticCriteria.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DiagnosticCriteria extends DiagnosticColumn implements ICriteria{
	
	
	private final CriteriaType criteriaType;
	private StandardCriteria stdCriteria;
	/**
	 * Boxed, so it may be null; isCriteriaIncluded hands it back unchanged.
	 */
	private final Boolean isCriteriaIncluded;
	private String[] criteriaValues;
	private boolean ziaCriteria;
	private String displayCriteria;
	/**
	 * Kept apart from criteriaValues and filled only through setDateCriteriaValues.
	 */
	private String[] dateCriteriaValues;
	private static final Logger LOGGER = Logger.getLogger(DiagnosticCriteria.class.getName());
	
	public DiagnosticCriteria(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function, CriteriaType criteriaType, StandardCriteria stdCriteria, Boolean isCriteriaIncluded, String[] criteriaValues) {
		// Uses the seven-argument super constructor, so a criteria column always has its formula
		// flag set to false.
		super(clusterID, tableID,columnID, tableName, columnName, columnType, function);
		this.criteriaType =  criteriaType;
		this.stdCriteria = stdCriteria;
		this.isCriteriaIncluded = isCriteriaIncluded;
		this.criteriaValues = criteriaValues;
	}

	public String[] getDateCriteriaValues() {
		return dateCriteriaValues;
	}

	@Override
	public CriteriaType getCriteriaType() {
		return this.criteriaType;
	}

    /**
     * Two ICriteria members carry no value here: getCriteriaUnit and isTableAlone both return
     * null.
     */
    @Override
	public String getCriteriaUnit() {
		return null;
	}

	@Override
	public Boolean isTableAlone() {
		return null;
	}
	
	public void setDateCriteriaValues(String[] dateCriteriaValues) {
		this.dateCriteriaValues = dateCriteriaValues;
	}

	@Override
	public String[] getCriteriaValues() {
		return this.criteriaValues;
	}

	public void setCriteriaValues(String[] criteriaValues) {
		this.criteriaValues = criteriaValues;
	}

	@Override
	public StandardCriteria getStandardCriteria() {		
		return this.stdCriteria;
	}
	
	public void setStandardCriteria(StandardCriteria stdCriteria) {
		this.stdCriteria = stdCriteria;
	}

	@Override
	public Boolean isCriteriaIncluded() {
		return this.isCriteriaIncluded;
	}

	public boolean isZiaCriteria() {
		return ziaCriteria;
	}

	public void setZiaCriteria(boolean ziaCriteria) {
		this.ziaCriteria = ziaCriteria;
	}

	public String getDisplayCriteria() {
		return displayCriteria;
	}

	public void setDisplayCriteria(String displayCriteria) {
		this.displayCriteria = displayCriteria;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		try {
			// Stays null when there is no standard criteria, so the copy receives null instead of
			// calling clone on null.
			StandardCriteria clonedStdCriteria = null;
			if (this.stdCriteria != null) {
				// Only the standard criteria is cloned; format, criteria values, zia flag and
				// display text are handed over as they are on the following lines.
				clonedStdCriteria = (StandardCriteria) this.stdCriteria.clone();
			}
            
			// The copy is an InsightCriteria, and none of the DiagnosticColumn extras (predicted
			// type, window function holder, key-influencer data) or the date criteria values are
			// passed to it.
			InsightCriteria clonedInsightCriteria = new InsightCriteria(this.clusterID, this.tableID,this.columnID,this.tableName,this.columnName,this.columnType,this.function,this.criteriaType,clonedStdCriteria,this.isCriteriaIncluded);
			clonedInsightCriteria.setFormat(this.getFormat());
			clonedInsightCriteria.setCriteriaValues(this.getCriteriaValues());
			clonedInsightCriteria.setZiaCriteria(this.isZiaCriteria());
			clonedInsightCriteria.setDisplayCriteria(this.getDisplayCriteria());
			return clonedInsightCriteria;
		} catch (Exception e) {
			// Any failure, including one from the standard criteria clone, is logged at SEVERE and
			// yields null instead of propagating.
			LOGGER.log(Level.SEVERE, "Exception occured while cloning InsightCriteria so returning null", e);
			return null;
		}
	}
}
