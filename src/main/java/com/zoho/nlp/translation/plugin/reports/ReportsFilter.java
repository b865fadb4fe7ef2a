/*
 * Holds one report filter: a function name, a filter type, a value string and an included flag,
 * with getters, a value setter and a readable toString.
 */
package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.translation.plugin.PluginFilter;

/*
 * Object to store a filter
 */
public class ReportsFilter extends PluginFilter {
	private String function;
	private String filtertype;
	private String value;
	private Boolean isIncluded;

	public ReportsFilter(String function, String filtertype, String values, Boolean isIncluded) {
		this.function = function;
		this.filtertype = filtertype;
		this.value = values;
		this.isIncluded = isIncluded;
	}
	/**
	 * Stores its argument directly in isIncluded, so isIncluded() later returns exactly what was
	 * passed here.
	 */
	public void setNegation(Boolean isNegation){
		this.isIncluded = isNegation;
	}
	public String getFunction(){
		return function;
	}

	public String getFilterType() {
		return this.filtertype;
	}

	public String getValue() {
		return this.value;
	}
	
	public void setValue(String value){
		this.value = value;
	}

	public Boolean isIncluded() {
		return this.isIncluded;
	}

	@Override
	public String toString() {
		return "value=" + this.value + " function=" + this.function + " filtertype=" + this.filtertype + " isIncluded="
				+ this.isIncluded;
	}
}
