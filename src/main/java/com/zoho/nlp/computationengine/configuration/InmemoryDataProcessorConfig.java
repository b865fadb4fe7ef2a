/*
 * Carries the in-memory data processor's collaborators as mutable bean properties: a Meta, a
 * CEConfiguration, an InmemoryCEDataOperator and a CEInmemoryDataCache, plus a date-column
 * formatting flag. DataProcessorConfigFactory returns a fresh instance by default, so each object
 * field starts null and must be set before use.
 */
package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataoperator.InmemoryCEDataOperator;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;

public class InmemoryDataProcessorConfig extends DataProcessorConfig {

	private Meta meta;

	private CEConfiguration cNEngineConfiguration;

	private InmemoryCEDataOperator inmemoryCEDataOperator;

	private CEInmemoryDataCache cEDataCache;
	
	/**
	 * Defaults to false until setFormatDateColumn is called.
	 */
	private boolean formatDateColumn = false;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public CEConfiguration getcNEngineConfiguration() {
		return cNEngineConfiguration;
	}

	public void setcNEngineConfiguration(CEConfiguration cNEngineConfiguration) {
		this.cNEngineConfiguration = cNEngineConfiguration;
	}

	public InmemoryCEDataOperator getInmemoryCEDataOperator() {
		return inmemoryCEDataOperator;
	}

	public void setInmemoryCEDataOperator(InmemoryCEDataOperator inmemoryCEDataOperator) {
		this.inmemoryCEDataOperator = inmemoryCEDataOperator;
	}

	public CEInmemoryDataCache getcEDataCache() {
		return cEDataCache;
	}

	public void setcEDataCache(CEInmemoryDataCache cEDataCache) {
		this.cEDataCache = cEDataCache;
	}

	public boolean isFormatDateColumn() {
		return formatDateColumn;
	}

	public void setFormatDateColumn(boolean formatDateColumn) {
		this.formatDateColumn = formatDateColumn;
	}
}
