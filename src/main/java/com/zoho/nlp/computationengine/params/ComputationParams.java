/*
 * Shared base of the parameter holders: it keeps the filter criteria and engine configuration that
 * each subclass passes up through its constructor, and hands back the same array and object
 * references through its getters.
 */
package com.zoho.nlp.computationengine.params;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;

public abstract class ComputationParams {

	private CEConfiguration cNEngineConfiguration;
	private ComputationCriteria[] filterCriteria;
	
	public ComputationParams(ComputationCriteria[] filterCriteria, CEConfiguration cNEngineConfiguration) {
		this.cNEngineConfiguration = cNEngineConfiguration;
		this.filterCriteria = filterCriteria;
	}

	public ComputationCriteria[] getFilterCriteria() {
		return filterCriteria;
	}

	public CEConfiguration getcNEngineConfiguration() {
		return cNEngineConfiguration;
	}
}
