/*
 * Builds a DataProcessorConfig from a class name read from the CE_DATA_PROCESSOR_CONFIG_PROPERTY
 * property, instantiating it by reflection. A new InmemoryDataProcessorConfig is returned when the
 * property is null.
 */
package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.util.NLPUtil;

public class DataProcessorConfigFactory {
	
	public static final String CE_DATA_PROCESSOR_CONFIG_PROPERTY = "CE_DATA_PROCESSOR_CONFIG_PROPERTY";

	public static DataProcessorConfig getDataProcessorConfig() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		String dataProcessorConfigImplClass = NLPUtil.getPropertyValue(CE_DATA_PROCESSOR_CONFIG_PROPERTY);
		if(dataProcessorConfigImplClass != null) {
			// The named class needs an accessible no-argument constructor and must extend
			// DataProcessorConfig, or the cast fails.
			return (DataProcessorConfig) Class.forName(dataProcessorConfigImplClass).newInstance();
		} else {
			return getDefaultDataProcessorConfig();
		}
	}

	private static DataProcessorConfig getDefaultDataProcessorConfig() {
		return new InmemoryDataProcessorConfig();
	}
}
