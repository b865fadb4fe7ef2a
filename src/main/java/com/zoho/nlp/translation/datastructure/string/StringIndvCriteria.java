/*
 * Holds one string condition: a value, a match type from StringIndvCriteriaType, and an inclusion
 * flag. equals and hashCode use only the value and the type, so two criteria that differ only in
 * criteriaIncluded compare equal and hash alike, while clone copies all three fields into a new
 * instance.
 */
package com.zoho.nlp.translation.datastructure.string;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StringIndvCriteria {

	private static final Logger LOGGER = Logger.getLogger(StringIndvCriteria.class.getName());

	public String stringValue;
	public StringIndvCriteriaType stringIndvCriteriaType;
	/**
	 * A Boolean object, so it stays null until setCriteriaIncluded is called, and
	 * isCriteriaIncluded returns it as is.
	 */
	private Boolean criteriaIncluded;

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue; 
	}
	
	public void setCriteriaIncluded(Boolean criteriaIncluded) {
		this.criteriaIncluded = criteriaIncluded; 
	}

	public String getStringValue() { 
		return stringValue;
	}

	public void setStringIndvCriteriaType(StringIndvCriteriaType valueType) { 
		this.stringIndvCriteriaType = valueType; 
	}
	public StringIndvCriteriaType getStringIndvCriteriaType() {
		return stringIndvCriteriaType;
	}

	public Boolean isCriteriaIncluded() {
		return criteriaIncluded;
	}

	@Override
	public boolean equals(Object testObject) {
		try {
		// A null argument, or one whose stringValue is null, throws inside the try, and an
		// argument of another type fails the cast; each of these is logged and returns false.
		StringIndvCriteria testStringIndvCriteria = (StringIndvCriteria) testObject;  
		if(testStringIndvCriteria.getStringIndvCriteriaType() != stringIndvCriteriaType) {
			return false;
		}
		if(!testStringIndvCriteria.getStringValue().equals(stringValue)) {
			return false;
		}
		return true;
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while comparing StringIndvCriteria objects", e);
		}
		return false;
	}
	@Override
	public int hashCode() {
		int hash = 3;
		// Built from the same two fields that equals compares, with Objects.hashCode giving 0 for
		// null.
		hash = 31 * hash + Objects.hashCode(this.stringValue);
		hash = 31 * hash + Objects.hashCode(this.stringIndvCriteriaType);
		return hash;
	}
	
	public enum StringIndvCriteriaType {
		STARTS_WITH,
		ENDS_WITH,
		CONTAINS,
		EQUALS
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		try {
		// Fields that are null on this object are not set on the copy, so they stay null there
		// too.
		StringIndvCriteria clonedStringIndvCriteria = new StringIndvCriteria();
		if(stringValue != null) {
			clonedStringIndvCriteria.setStringValue(this.stringValue);
		}
		if(stringIndvCriteriaType != null) {
			clonedStringIndvCriteria.setStringIndvCriteriaType(this.stringIndvCriteriaType);
		}
		if(criteriaIncluded != null) {
			clonedStringIndvCriteria.setCriteriaIncluded(this.criteriaIncluded);
		}
		return clonedStringIndvCriteria;
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while cloning StringIndvCriteria", e);
			return null;
		}
	}
}
