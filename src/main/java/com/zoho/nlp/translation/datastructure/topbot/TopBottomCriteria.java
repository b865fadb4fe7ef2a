/*
 * Describes a top or bottom N condition: a direction, a count, whether the count is a plain value
 * or a percentage, and an optional array of TopBottomIndvCriteria. setNumericValue clamps the
 * count to at least 1, and toString renders the first three fields. clone builds a new instance
 * through the setters with cloned elements. equals and hashCode use all four fields, with a null
 * field matching only a null field.
 */
package com.zoho.nlp.translation.datastructure.topbot;

import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TopBottomCriteria extends StandardCriteria {

	private static final Logger LOGGER = Logger.getLogger(TopBottomCriteria.class.getName());

	/**
	 * Every field starts null, and toString prints unset fields as null.
	 */
	public TopBottomCriteria() {
		this.numericValue = null;
		this.topBottomType = null;
	}

	public enum TopBottomValueType {
		VALUE,
		PERCENTAGE
	}

	public enum TopBottomType {

		TOP,
		BOTTOM
	}

	private TopBottomType topBottomType ;
	private Integer numericValue;
	private TopBottomValueType topBottomValueType = null;
	/**
	 * Stored and returned by reference; it is null when never set, a case that clone, equals and
	 * hashCode each handle.
	 */
	private TopBottomIndvCriteria[] topBottomIndvCriterias;

	public void setTypeTopBottom(TopBottomType typeTopBottom) {
		this.topBottomType = typeTopBottom;
	}

	public void setNumericValue(Integer numericValue) {
		// Counts of zero or below become 1, so setNumericValue(-5) stores 1; a null argument
		// throws NullPointerException when it is unboxed for this comparison.
		if( numericValue <= 0 ) {
			numericValue = 1;
		}
		this.numericValue = numericValue; 
	}

	public void setTypeOfValue(TopBottomValueType topBottomValueType) {
		this.topBottomValueType = topBottomValueType;
	}

	public TopBottomType getTypeTopBottom() {
		return topBottomType;
	}

	public Integer getValue() {
		return numericValue;
	}

	public TopBottomValueType getTopBottomValueType() {
		return topBottomValueType ;  
	}
	
	public TopBottomIndvCriteria[] getTopBottomIndvCriterias() {
		return topBottomIndvCriterias;
	}
	
	public void setTopBottomIndvCriterias(TopBottomIndvCriteria[] topBottomIndvCriterias) {
		this.topBottomIndvCriterias = topBottomIndvCriterias;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// For TOP, 10 and PERCENTAGE this gives "TOP 10 %"; for VALUE the trailing space is left
		// with no sign after it.
		sb.append(topBottomType);
		sb.append(" ");
		sb.append(this.numericValue);
		sb.append(" ");
		if(this.topBottomValueType == TopBottomValueType.PERCENTAGE) {
			sb.append("%");
		}
		return sb.toString();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		try {
			TopBottomCriteria clonedTopBottomCriteria = new TopBottomCriteria();
			if(this.topBottomType != null) {
				clonedTopBottomCriteria.setTypeTopBottom(this.topBottomType);
			}
			// The check matters beyond skipping nulls, because passing null to setNumericValue
			// would throw on unboxing; a stored value already went through the clamp, so
			// re-applying it leaves the value unchanged.
			if(this.numericValue != null) {
				clonedTopBottomCriteria.setNumericValue(this.numericValue);
			}
			if(this.topBottomValueType != null) {
				clonedTopBottomCriteria.setTypeOfValue(this.topBottomValueType);
			}
			if(this.topBottomIndvCriterias != null) {
				TopBottomIndvCriteria[] clonedTopBottomIndvCriteria = new TopBottomIndvCriteria[this.topBottomIndvCriterias.length];
				for(int i = 0; i < this.topBottomIndvCriterias.length; i++) {
					// A null element throws here, and the catch then turns the whole clone into
					// null.
					clonedTopBottomIndvCriteria[i] = (TopBottomIndvCriteria) this.topBottomIndvCriterias[i].clone();
				}
				// The copy receives its own array of cloned elements.
				clonedTopBottomCriteria.setTopBottomIndvCriterias(clonedTopBottomIndvCriteria);
			}
			return clonedTopBottomCriteria;
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while cloning TopBottomCriteria", e);
			return null;
		}
	}
	@Override
	public boolean equals(Object standardCriteria) {
		try {
			if(!(standardCriteria instanceof TopBottomCriteria)) {
				return false;
			}
			TopBottomCriteria topBottomCriteria = (TopBottomCriteria) standardCriteria;
			// Each field is compared the same way: two nulls match, a single null does not, and
			// otherwise the values must be equal.
			if(this.topBottomType != null) {
				if(topBottomCriteria.topBottomType != null) {
					if(!topBottomCriteria.topBottomType.equals(this.topBottomType)) {
						return false;
					}
				}
				else {
					return false;
				}
			}
			else {
				if(topBottomCriteria.topBottomType != null) {
					return false;
				}
			}
			if(this.numericValue != null) {
				if(topBottomCriteria.numericValue != null) {
					if(!topBottomCriteria.numericValue.equals(this.numericValue)) {
						return false;
					}
				}
				else {
					return false;
				}
			}
			else {
				if(topBottomCriteria.numericValue != null) {
					return false;
				}
			}
			if(this.topBottomValueType != null) {
				if(topBottomCriteria.topBottomValueType != null) {
					if(!topBottomCriteria.topBottomValueType.equals(this.topBottomValueType)) {
						return false;
					}
				}
				else {
					return false;
				}
			}
			else {
				if(topBottomCriteria.topBottomValueType != null) {
					return false;
				}
			}
			// An in-order element-by-element comparison, and TopBottomIndvCriteria has no equals of its
			// own, so elements match only when they are the same instance.
			if(this.topBottomIndvCriterias != null) {
				if(topBottomCriteria.topBottomIndvCriterias != null) {
					if(!Arrays.equals(this.topBottomIndvCriterias, topBottomCriteria.topBottomIndvCriterias)) {
						return false;
					}
				}
				else {
					return false;
				}
			}
			else {
				if(topBottomCriteria.topBottomIndvCriterias != null) {
					return false;
				}
			}
		}
		catch(Exception e) {
			// Any exception is logged and treated as not equal.
			LOGGER.log(Level.SEVERE, "Exception occured while cloning TopBottomCriteria", e);
			return false;
		}
		return true;
	}
	@Override
	public int hashCode() {
		int hash = 3;
		hash = 53 * hash + Objects.hashCode(this.topBottomType);
		hash = 53 * hash + Objects.hashCode(this.numericValue);
		hash = 53 * hash + Objects.hashCode(this.topBottomValueType);
		// deepHashCode falls back to each element's own hashCode, which TopBottomIndvCriteria does
		// not override, so elements are hashed by identity, as equals compares them, and equal
		// objects still hash alike.
		hash = 53 * hash + Arrays.deepHashCode(this.topBottomIndvCriterias);
		return hash;
	}
}
