/*
 * Wraps an array of StringIndvCriteria, starting empty, that renders as a wildcard pattern string
 * and supports deep copying and comparison with other StringCriteria. toString walks the array in
 * order, clone copies each element through StringIndvCriteria.clone, and equals and hashCode hand
 * the array to the inherited sameElements and unorderedHash helpers.
 */
package com.zoho.nlp.translation.datastructure.string;

import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds string match criteria; equality and hashing treat the array as a set.
 */
public class StringCriteria extends StandardCriteria {

	/**
	 * Starts as an empty array rather than null, so toString and hashCode work on a fresh
	 * instance; setStringCriteria stores the caller's array itself, so later changes to that array
	 * show here.
	 */
	private StringIndvCriteria[] stringIndvCriteriaArr = {};

	private static final Logger LOGGER = Logger.getLogger(StringCriteria.class.getName());

	public void setStringCriteria(StringIndvCriteria[] stringIndvCriteria) {
		stringIndvCriteriaArr = stringIndvCriteria;
	}
	public StringIndvCriteria[] getStringCriteria() { 
		return stringIndvCriteriaArr;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < stringIndvCriteriaArr.length; i++) {
			// The separator goes only before elements that are neither first nor last, so three
			// EQUALS values a, b, c render as " a AND b c" and two render as " a b".
			if(i > 0 && i != stringIndvCriteriaArr.length - 1) {
				sb.append(" ");
				sb.append("AND");
			}
			// Each element adds a leading space and its value, with * marking the open side: abc
			// gives abc* for STARTS_WITH, *abc for ENDS_WITH and *abc* for CONTAINS, while EQUALS
			// or a null type gives the plain value.
			String stringValue = stringIndvCriteriaArr[i].getStringValue();
			if(stringIndvCriteriaArr[i].stringIndvCriteriaType == StringIndvCriteria.StringIndvCriteriaType.STARTS_WITH) {
				sb.append(" ");
				sb.append(stringValue);
				sb.append("*");
			}
			else if(stringIndvCriteriaArr[i].stringIndvCriteriaType == StringIndvCriteria.StringIndvCriteriaType.ENDS_WITH) {
				sb.append(" ");
				sb.append("*");
				sb.append(stringValue);
			}
			else if(stringIndvCriteriaArr[i].stringIndvCriteriaType == StringIndvCriteria.StringIndvCriteriaType.CONTAINS) {
				sb.append(" ");
				sb.append("*");
				sb.append(stringValue);
				sb.append("*");
			}
			else {
				sb.append(" ");
				sb.append(stringValue);
			}
			
		}
		return sb.toString();
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
	try {
		// A null array, reachable only through setStringCriteria(null), makes clone return null
		// rather than a copy.
		if(stringIndvCriteriaArr == null) {
			return null;
		}
		StringIndvCriteria[] clonedStringIndvCriteria = new StringIndvCriteria[stringIndvCriteriaArr.length];
		for(int i = 0; i < stringIndvCriteriaArr.length; i++) {
			// Null slots stay null in the copy, so positions line up with the source.
			if(stringIndvCriteriaArr[i] != null) {
				clonedStringIndvCriteria[i] = (StringIndvCriteria) stringIndvCriteriaArr[i].clone();
			}
			else {
				clonedStringIndvCriteria[i] = null;
			}
		}
		StringCriteria stringCriteria = new StringCriteria();
		stringCriteria.setStringCriteria(clonedStringIndvCriteria);
		return stringCriteria;
	}
	catch(Exception e) {
		// Any failure, including an element clone that throws, is logged and reported as a null
		// result instead of propagating.
		LOGGER.log(Level.SEVERE, "Exception occured while cloning StringCriteria", e);
		return null;
	}
	}
	@Override
	public boolean equals(Object standardCriteria) {
	try {
		// The instanceof test also rejects null, so the cast below cannot fail.
		if(!(standardCriteria instanceof StringCriteria)) {
			return false;
		}

		StringCriteria stringCriteria = (StringCriteria) standardCriteria;
		return sameElements(stringIndvCriteriaArr, stringCriteria.stringIndvCriteriaArr);
	}
	catch(Exception e) {
		LOGGER.log(Level.SEVERE, "Exception occured while checking if stringCriteria is equal", e);
		return false;
	}
	}
	@Override
	public int hashCode() {
		int hash = 7;
		// Hashes the distinct elements, independent of order and count, matching equals.
		hash = 53 * hash + unorderedHash(this.stringIndvCriteriaArr);
		return hash;
	}
}
