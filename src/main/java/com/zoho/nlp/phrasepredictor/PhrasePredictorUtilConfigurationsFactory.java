/*
 * Creates the phrase-prediction configuration for a service and language by reflection, using the
 * class name from the PHRASEPREDICTOR_CONFIGURATIONS_CLASS property. It returns null, without
 * throwing, when the NLP resource is set to use default implementations, when the property is
 * missing, or when the class cannot be found or instantiated. The shorter overloads fill in the
 * service name and language from NLPUtil.
 */
package com.zoho.nlp.phrasepredictor;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PhrasePredictorUtilConfigurationsFactory {
	private static final Logger LOGGER = Logger.getLogger(PhrasePredictorUtilConfigurationsFactory.class.getName());

	public static PhrasePredictorConfigurations getPhrasePredictorConfigurations() {
		return getPhrasePredictorConfigurations(NLPUtil.getServiceName());
	}

	public static PhrasePredictorConfigurations getPhrasePredictorConfigurations(String serviceName) {
		return getPhrasePredictorConfigurations(serviceName, NLPUtil.getQueryLanguage());
	}

	public static PhrasePredictorConfigurations getPhrasePredictorConfigurations(String serviceName, Language language) {
		NLPResource nlpResource;
		try {
			nlpResource = NLPResourceManager.getNLPResource();
			// A TRUE flag from the resource stops the lookup before any property is read.
			if (Objects.equals(nlpResource.getUseDefaultImplementations(), Boolean.TRUE)) {
				LOGGER.log(Level.SEVERE,
						"Using NLP Standardizer. There is no Standardizer Implementaiton key in raz properties");
				return null;
			} else {
				String standardizerClass = getPhrasePredictorConfigurationsImplClass(serviceName, language);
				if (standardizerClass == null) {
					return null;
				}
				// The named class needs an accessible no-argument constructor; a class that does
				// not implement PhrasePredictorConfigurations raises ClassCastException, which
				// this catch does not handle.
				return (PhrasePredictorConfigurations) Class.forName(standardizerClass).newInstance();
			}
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting standardizer so using the default NLPStandardizer",
					e);
			return null;
		}
	}

	private static String getPhrasePredictorConfigurationsImplClass(String serviceName, Language language) {
		return NLPUtil.getPropertyValue("PHRASEPREDICTOR_CONFIGURATIONS_CLASS", serviceName, language);
	}
}
