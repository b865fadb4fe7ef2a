package com.zoho.nlp.insights.diagnostic.explainbycols;

import com.zoho.nlp.util.NLPUtil;

/**
 * Factory class to get the Factory Instance 
 *
 */
public class DiagnosticEntitiesProviderFactory {
    
    /**
     * Returns the DiagnosticEntitiesProvider Instance
     * @return
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException 
     */
    public static DiagnosticEntitiesProvider getDiagnosticEntitiesProvider() throws ClassNotFoundException, InstantiationException, IllegalAccessException{
        // The property names a fully qualified subclass of DiagnosticEntitiesProvider; when it is
        // unset, the default provider is used instead.
        String diagnosticEntitiesProviderImplClass=NLPUtil.getPropertyValue("DIAGNOSTIC_ENTITIES_PROVIDER_CLASS");
        if(diagnosticEntitiesProviderImplClass != null){            
            // Needs a public no-argument constructor; a class that is not a
            // DiagnosticEntitiesProvider fails here with ClassCastException.
            return (DiagnosticEntitiesProvider) Class.forName(diagnosticEntitiesProviderImplClass).newInstance();
        }else{
            // A fresh instance is built on every call; nothing is cached.
            return new DefaultDiagnosticEntitiesProvider();
        }
    }
    
}
