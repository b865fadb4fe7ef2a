/*
 * Holds one string column's distinct original values and, when supplied, maps from standardized
 * and partial forms back to those original values. The full constructor sets all three, the
 * one-argument constructor leaves both maps null, and the no-argument one leaves everything null
 * for the setters to fill. Getters return the stored references as they are.
 */
package com.zoho.nlp.raz.columnvalueprocessor;

import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class StringColumnData extends ColumnData {
	private LinkedHashSet<String> distinctData;
	private LinkedHashMap<String, LinkedHashSet<String>> stdDataVsOrgData;
	private LinkedHashMap<String, LinkedHashSet<String>> paritalDataVsOrgData;

	public StringColumnData(LinkedHashSet<String> stringOrgValues, LinkedHashMap<String, LinkedHashSet<String>> stdDataVsOrgData, LinkedHashMap<String, LinkedHashSet<String>> paritalDataVsOrgData) {
		distinctData = stringOrgValues;
		this.stdDataVsOrgData = stdDataVsOrgData;
		this.paritalDataVsOrgData = paritalDataVsOrgData;
	}

	/**
	 * Both maps stay null with this constructor, so callers reading them must handle null.
	 */
	public StringColumnData(LinkedHashSet<String> stringOrgValues) {
		this.distinctData = stringOrgValues;
	}

	public StringColumnData() {

	}

	public void setDistinctData(LinkedHashSet<String> distinctData) {
		this.distinctData = distinctData;
	}

	public LinkedHashSet<String> getDistinctData() {
		return this.distinctData;
	}

	public void setStdVsDistinctData(LinkedHashMap<String, LinkedHashSet<String>> stdDataVsOrgData) {
		this.stdDataVsOrgData = stdDataVsOrgData;
	}

	public void setPartialVsDistinctData(LinkedHashMap<String, LinkedHashSet<String>> paritalDataVsOrgData) {
		this.paritalDataVsOrgData = paritalDataVsOrgData;
	}

	public LinkedHashMap<String, LinkedHashSet<String>> getStdVsDistinctData() {
		return this.stdDataVsOrgData;
	}

	public LinkedHashMap<String, LinkedHashSet<String>> getPartialVsDistinctData() {
		return this.paritalDataVsOrgData;
	}

	/**
	 * Builds a new SuggestionValueHolder over the current distinct values on every call.
	 */
	public SuggestionValueHolder getStringCriteriaHolder() {
		return new SuggestionValueHolder(distinctData);
	}

}
