package com.zoho.nlp;

import com.zoho.nlp.conversation.skills.ExtractionImplType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.util.NLPUtil;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * The Class NLPCoreFactory.
 */
public class NLPCoreFactory {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(NLPCoreFactory.class.getName());

    /**
     * Gets the NLP core implementation for the current service.
     *
     * @return the NLP core implementation
     */
    public static NLPCoreAPI getNLPCoreImpl() {
        return getNLPCoreImpl(NLPUtil.getServiceName());
    }

    /**
     * Gets the NLP core implementation for the given service.
     *
     * @param serviceName
     *            the service name
     * @return the NLP core implementation
     */
    public static NLPCoreAPI getNLPCoreImpl(String serviceName) {
        // Any failure in this block other than the three caught reflection exceptions propagates
        // to the caller instead of falling back.
        try {
            NLPResource nlpResource = NLPResourceManager.getNLPResource();

            // Objects.equals treats a null flag as false, so only an explicit true selects the
            // default core.
            if (Objects.equals(nlpResource.getUseDefaultImplementations(), true)) {
                LOGGER.log(Level.SEVERE, "Using NLP Standardizer. There is no Standardizer Implementaiton key in raz properties");
                return new NLPCoreImpl();
            }

            String classKey = null;
            // The conversation flow check reads thread-local state, so it is made only after the
            // thread local is initialized; otherwise the plain NLPCORE_CLASS key is used.
            if (NLPThreadLocal.isInitialized()) {
                if (NLPUtil.isConversationNewFlow()) {
                    classKey = "CONVERSATION_NLPCORE_CLASS";
                }
                else {
                    classKey = "NLPCORE_CLASS";
                }
            }
            else {
                classKey = "NLPCORE_CLASS";
            }

            // May be null when the property lookup fails or has no value.
            String standardizerClass = getNLPCoreImplClass(classKey, serviceName);

            try {
                // A null class name makes Class.forName throw, which is caught below.
                return (NLPCoreAPI) Class.forName(standardizerClass).newInstance();
            }
            catch (Exception e) {
                // A second attempt is made only when a class name exists; an exception from it
                // reaches the outer catch if it is one of the three listed types.
                if (standardizerClass != null) {
                    return (NLPCoreAPI) Class.forName(standardizerClass).newInstance();
                }
            }
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting standardizer so using the default NLPStandardizer", e);
        }

        // Reached when the configured class cannot be loaded or instantiated, or when the class
        // name is null.
        return new NLPCoreImpl();
    }

    /**
     * This method returns NLPCoreImpl class using raz properties.
     *
     * @param className
     *            the class name
     * @param serviceName
     *            the service name
     * @return the NLP core ipml class
     */
    private static String getNLPCoreImplClass(String className, String serviceName) {
        String nlpCoreImplClass = null;
        try {
            // A null key skips the lookup and yields null.
            if (className != null) {
                nlpCoreImplClass = NLPUtil.getPropertyValue(className, serviceName, NLPUtil.getQueryLanguage());
            }
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching NLPCoreImpl Class", e);
        }
        return nlpCoreImplClass;
    }

    /**
     * Gets the thread local key.
     *
     * @param property
     *            the property
     * @param serviceName
     *            the service name
     * @param language
     *            the language
     * @return the thread local key
     */
    private static String getThreadLocalKey(String property, String serviceName, Language language) {
        // Example: property "EXTRACTION_IMPLS", service "crm" and language ENGLISH give
        // "EXTRACTION_IMPLS_crm_ENGLISH".
        return property + "_" + serviceName + "_" + language;
    }

    /**
     * Gets the NLP extraction impl.
     *
     * @param implKey
     *            the impl key
     * @return the NLP extraction impl
     */
    public static NLPCoreAPI getNLPExtractionImpl(ExtractionImplType implKey) {
        try {
            String standardizerClass = getNLPCoreImplClass("EXTRACTION_ENGINE_CLASS", NLPUtil.getServiceName());
            // The property value is read as a JSON object mapping implKey names to class names; a
            // null or non-JSON value throws and ends in the default core.
            JSONObject serviceImplClassesObj = new JSONObject(standardizerClass);
            // A key missing from the JSON also falls through to the default core.
            if (serviceImplClassesObj.has(implKey.toString())) {
                return (NLPCoreAPI) Class.forName(serviceImplClassesObj.getString(implKey.toString())).newInstance();
            }
        }
        catch (Exception e) {
            // Its result is discarded; the method still returns the default core below.
            getNLPCoreImpl();
            LOGGER.log(Level.SEVERE, "Exception occured while getting implementation class for given service", e);
        }
        return new NLPCoreImpl();
    }

    /**
     * Gets the Raz properties configured extraction implimentation class.
     *
     * @param serviceName
     *            the service name
     * @return the extraction impl class
     */
    private static String getExtractionImplClass(String serviceName) {
        String nlpCoreImplClass = null;
        try {
            if (NLPThreadLocal.isInitialized()) {
                String threadLocalKey = getThreadLocalKey("EXTRACTION_IMPLS", serviceName, NLPUtil.getQueryLanguage());
                // The value is cached in the thread local per property, service and language, so
                // one thread reads each property at most once.
                nlpCoreImplClass = (String) NLPThreadLocal.getAttribute(threadLocalKey);

                // A null lookup result is stored too, so the property is read again on the next
                // call.
                if (nlpCoreImplClass == null) {
                    nlpCoreImplClass = NLPUtil.getPropertyValue("EXTRACTION_IMPLS", serviceName, NLPUtil.getQueryLanguage());
                    NLPThreadLocal.setAttribute(threadLocalKey, nlpCoreImplClass);
                }
            }
            else {
                // Without an initialized thread local nothing is cached, and the conversation core
                // class property is returned instead.
                return NLPUtil.getPropertyValue("CONVERSATION_NLPCORE_CLASS", serviceName, NLPUtil.getQueryLanguage());
            }
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching NLPCoreImpl Class", e);
        }
        return nlpCoreImplClass;
    }
}
