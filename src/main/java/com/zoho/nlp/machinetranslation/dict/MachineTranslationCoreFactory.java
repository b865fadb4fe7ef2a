/*
 * Picks the language detection and machine translation implementations at runtime. When the NLP
 * resource asks for default implementations, each method returns the built-in default. Otherwise
 * it reads a class name from a property and instantiates that class reflectively through its
 * no-argument constructor. A missing property, or any of the caught reflection exceptions, falls
 * back to the default.
 */
package com.zoho.nlp.machinetranslation.dict;

import com.zoho.nlp.machinetranslation.core.DefaultMachineTranslationEngine;
import com.zoho.nlp.machinetranslation.core.MachineTranslationInterface;
import com.zoho.nlp.machinetranslation.langdetect.DefaultLanguageDetection;
import com.zoho.nlp.machinetranslation.langdetect.LanguageDetectionInterface;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MachineTranslationCoreFactory {

    private static final Logger LOGGER = Logger.getLogger(MachineTranslationCoreFactory.class.getName());

    /**
     * This method is used to get LanguageDetection impl of clients Or used NLP
     * Default LanguageDetection
     *
     * @return
     */
    public static LanguageDetectionInterface getLanguageDetectionImpl() {
        try {
            // Objects.equals accepts a null Boolean, so only an explicit TRUE forces the default
            // here.
            if (Objects.equals(NLPResourceManager.getNLPResource().getUseDefaultImplementations(), Boolean.TRUE)) {
                LOGGER.log(Level.SEVERE, "Using NLP DefaultLanguageDetection. There is no language detection Implementaiton key in raz properties");
                return new DefaultLanguageDetection();
            }

            String targetClass = getLanguageDetectionImplClass();
            // A null property skips reflection and falls through to the default after the try.
            if (targetClass != null) {
                // The named class needs an accessible no-argument constructor and must implement
                // the interface; a class that doesn't throws ClassCastException, which this catch
                // does not handle.
                return (LanguageDetectionInterface) Class.forName(targetClass).newInstance();
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting language detection implementation so using the NLP DefaultLanguageDetection", e);
        }
        return new DefaultLanguageDetection();
    }

    /**
     * This method is used to get MachineTranslationInterface impl of clients Or
     * used NLP Default MachineTranslation
     *
     * @return
     */
    public static MachineTranslationInterface getMachineTranslationImpl() {
        try {

            // Same decision order as language detection: the defaults flag, then the configured
            // class, then the built-in engine.
            if (Objects.equals(NLPResourceManager.getNLPResource().getUseDefaultImplementations(), Boolean.TRUE)) {
                LOGGER.log(Level.SEVERE, "Using NLP DefaultMachineTranslationEngine. There is no MachineTranslationInterface Implementaiton key in raz properties");
                return new DefaultMachineTranslationEngine();
            }
            String targetClass = getMachineTranslationImplClass();
            if (targetClass != null) {
                return (MachineTranslationInterface) Class.forName(targetClass).newInstance();
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting MachineTranslationInterface so using the default NLP DefaultMachineTranslationEngine", e);
        }
        return new DefaultMachineTranslationEngine();
    }

    private static String getLanguageDetectionImplClass() {
        // Its result is tried as a fully qualified class name; null means the key is absent.
        return NLPUtil.getPropertyValue("LANGUAGE_DETECTION_CLASS");
    }

    private static String getMachineTranslationImplClass() {
        return NLPUtil.getPropertyValue("MACHINE_TRANSLATION_CLASS");
    }
}
