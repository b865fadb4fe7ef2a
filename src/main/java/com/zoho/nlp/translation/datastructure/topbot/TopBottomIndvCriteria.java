/*
 * Pairs a top or bottom direction with a numeric value for use inside TopBottomCriteria. It
 * defines no equals or hashCode, so instances compare by identity, and clone builds a fresh
 * instance from the two fields.
 */
package com.zoho.nlp.translation.datastructure.topbot;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TopBottomIndvCriteria {

	private TopBottomCriteria.TopBottomType topBottomType;
	private Integer numericValue;
	private static final Logger LOGGER = Logger.getLogger(TopBottomIndvCriteria.class.getName());

	public TopBottomIndvCriteria(final TopBottomCriteria.TopBottomType topBottomType,final Integer numericValue) {
		this.topBottomType = topBottomType;
		this.numericValue = numericValue;
	}
	public TopBottomCriteria.TopBottomType getTopBottomType() {
		return topBottomType;
	}
	public void setTopBottomType(TopBottomCriteria.TopBottomType topBottomType) {
		this.topBottomType = topBottomType;
	}
	public Integer getNumericValue() {
		return numericValue;
	}
	public void setNumericValue(Integer numericValue) {
		this.numericValue = numericValue;
	}
	@Override
	public Object clone() {
	
	try{
		// The value is passed as is, without the clamp to at least 1 that
		// TopBottomCriteria.setNumericValue applies.
		return new TopBottomIndvCriteria(this.topBottomType, this.numericValue);
	}
	catch(Exception e) {
		LOGGER.log(Level.SEVERE, "Exception occured while cloning TopBottomIndvCriteria", e);
	
	}
	return null;
	}

}
