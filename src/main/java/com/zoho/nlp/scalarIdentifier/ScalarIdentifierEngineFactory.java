/*
 * Chooses the scalar identifier implementation: the built-in ScalarIdentifierEngine when the
 * default flag is TRUE, otherwise a class named in the service's properties and created by
 * reflection. A missing class name or any exception along the way also yields the built-in engine,
 * so a caller always gets an instance.
 */
package com.zoho.nlp.scalarIdentifier;

import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScalarIdentifierEngineFactory {
    private static final Logger LOGGER = Logger.getLogger(ScalarIdentifierEngineFactory.class.getName());

    public static ScalarIdentifierInterface getScalarIdentifierEngine() {
        try {

            // Objects.equals treats a null flag as not TRUE, so an unset flag falls through to the
            // property lookup.
            if (Objects.equals(ScalarIdentifierResources.useDefaultImplementations, Boolean.TRUE)) {
                LOGGER.log(Level.SEVERE, "Using default scalar identifier impl.");
                return new ScalarIdentifierEngine();
            }

            String implClassName = getScalarIdentifierImplClass();
            if (implClassName != null) {
                // The named class needs an accessible no-argument constructor and must implement
                // ScalarIdentifierInterface; a failed load or cast is caught below.
                return (ScalarIdentifierInterface) Class.forName(implClassName).newInstance();
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting Scalaridentifier impl so using the default scalar identifier impl", e);
        }
        return new ScalarIdentifierEngine();
    }

    private static String getScalarIdentifierImplClass() throws IOException {
        // The class name is looked up per service and query language.
        return ScalarIdentifierEngineUtil.getProperty(ScalarIdentifierEngineConstants.SCALAR_IDENTIFIER_IMPL_CLASS, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
    }
}
