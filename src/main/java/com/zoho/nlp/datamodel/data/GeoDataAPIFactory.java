/*
 * Chooses the GeoDataAPIInterface implementation to return for a service. If the shared NLP
 * resource asks for default implementations, no class name is configured, or the configured class
 * cannot be loaded or built, it returns a new NLPGeoDataImpl. Otherwise it creates by reflection
 * the class named by the GEODATA_API_CLASS property for that service and the current query
 * language. Each call creates a new object.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.datamodel.dict.geodict.NLPGeoDataImpl;
import com.zoho.nlp.matchfinder.data.GeoDataAPIInterface;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoDataAPIFactory {

	private static final Logger LOGGER = Logger.getLogger(GeoDataAPIFactory.class.getName());
	
	public static GeoDataAPIInterface getGeoDataAPIImpl() {
		return getGeoDataAPIImpl(NLPUtil.getServiceName());
	}
	
	public static GeoDataAPIInterface getGeoDataAPIImpl(String serviceName) {
		try {
        	NLPResource nlpResource = NLPResourceManager.getNLPResource();
        	// Objects.equals treats a null flag as false, so only an explicit TRUE forces the
        	// default.
        	if (Objects.equals(nlpResource.getUseDefaultImplementations(), Boolean.TRUE)) {
        		LOGGER.log(Level.SEVERE, "Using Default Implementation using Trie Data");
        		return new NLPGeoDataImpl<>();
        	}
			String standardizerClass = getGeoDataAPIImplClass(serviceName);
			if (standardizerClass != null) {
				return (GeoDataAPIInterface) Class.forName(standardizerClass).newInstance();
			}
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while getting implementation object, so using the default implementation",
					e);
		}
		return new NLPGeoDataImpl<>();
    }
	
	private static String getGeoDataAPIImplClass(String serviceName) {
		return NLPUtil.getPropertyValue("GEODATA_API_CLASS", serviceName, NLPUtil.getQueryLanguage());
	}
}
