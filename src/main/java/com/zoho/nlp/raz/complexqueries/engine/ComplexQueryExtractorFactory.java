/*
 * Builds a complex-query extractor by reflection. For the OPENAI type it reads a configured class
 * name, loads that class, instantiates it and casts it. Every failure path yields null: an
 * unmatched or null type, a missing property, or any exception, which is logged at SEVERE. Each
 * call creates a new instance.
 */
package com.zoho.nlp.raz.complexqueries.engine;

import com.zoho.nlp.util.NLPUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ComplexQueryExtractorFactory {

    private static final Logger LOGGER = Logger.getLogger(ComplexQueryExtractorFactory.class.getName());

    public static OpenAIComplexQueryExtractor getComplexQueryExtractor(
            ComplexQueryExtractorType complexQueryExtractorType) {
        try {
            if (complexQueryExtractorType == ComplexQueryExtractorType.OPENAI) {
                String complexQueryExtractorClassValue = NLPUtil.getPropertyValue("RAZ_OPENAI_COMPLEX_QUERY_EXTRACTOR_CLASS");
                // No configured class name means there is nothing to load, so the caller receives
                // null.
                if(complexQueryExtractorClassValue==null){
                    return null;
                }
                Class<?> complexQueryExtractorClass = Class.forName(complexQueryExtractorClassValue);
                // The class needs a public no-argument constructor. If it is not an
                // OpenAIComplexQueryExtractor, the cast throws and the catch below turns that into
                // null.
                return (OpenAIComplexQueryExtractor) complexQueryExtractorClass.newInstance();
            }
            return null;
        }catch (Exception e){
            LOGGER.log(Level.SEVERE, "Exception occurred", e);
        }
        return null;
    }

}
