/*
 * Resolves the ASEngineAPI implementation for a service by reading a class name from properties
 * keyed by service and query language, then loading and instantiating that class by reflection.
 * The caller gets null when default implementations are configured, when no class name is found,
 * or when loading fails; of these, only the missing-name case returns without logging.
 */
package com.zoho.nlp.autosuggestion;

import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A factory for getting an language specific implementation. Based on the service and the query language, this class
 * instantiates the implementation class configured in the properties.
 */

public class ASEngineAPIFactory {
    private static final Logger LOGGER = Logger.getLogger(ASEngineAPIFactory.class.getName());

    /**
     * Delegates using the service name that NLPUtil reports.
     */
    public static ASEngineAPI getASEngineAPIImpl() {
        return getASEngineAPIImpl(NLPUtil.getServiceName());
    }

    public static ASEngineAPI getASEngineAPIImpl(String serviceName) {
        try {
            //Read the NLPResource
            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            // Objects.equals treats a null flag as false, so only an explicit TRUE ends the lookup
            // here.
            if (Objects.equals(nlpResource.getUseDefaultImplementations(), Boolean.TRUE)) {
                LOGGER.log(Level.SEVERE, "Using NLP Standardizer. There is no Standardizer Implementaiton key in raz properties");
                return null;
            }

            String standardizerClass = getASEngineAPIImplClass(serviceName);
            if(standardizerClass == null) {
            	return null;
            }
            // The loaded class needs a public no-argument constructor; a class that does not
            // implement ASEngineAPI throws ClassCastException, which the catch below does not
            // handle.
            return (ASEngineAPI) Class.forName(standardizerClass).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting standardizer so using the default NLPStandardizer", e);
        }
        return null;
    }

    private static String getASEngineAPIImplClass(String serviceName) {
        return NLPUtil.getPropertyValue("ASENGINE_API_CLASS", serviceName, NLPUtil.getQueryLanguage());
    }
}
