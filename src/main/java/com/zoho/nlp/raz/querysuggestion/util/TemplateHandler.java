/*
 * Loads query-suggestion templates per service and language into a static map and serves lookups
 * by connector ID. loadTemplates reads the integrated-query template file first, then the regular
 * template file, and stores the merged map under NLPUtil.getModelKey. getTemplates, getTemplate
 * and getLanguageSpecificTemplates read only that map, so they return null until loadTemplates has
 * run for the same service and language.
 */
package com.zoho.nlp.raz.querysuggestion.util;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.querysuggestion.datamodel.IntegrationTypeCategoryHolder;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateCategoryHolder;
import com.zoho.nlp.raz.querysuggestion.templatehandler.TemplateXMLHandlerUtil;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TemplateHandler {

	/**
	 * Outer key is NLPUtil.getModelKey(serviceName, language); inner key is a connector ID, with
	 * "default" used as the fallback entry.
	 */
	private static HashMap<String, HashMap<String, IntegrationTypeCategoryHolder>> languageVsQuerySuggTemplates = new HashMap<>();
	private static final Logger LOGGER = Logger.getLogger(TemplateHandler.class.getName());

	public static void loadTemplates(String serviceName, Language language) {
		try {
			HashMap<String, IntegrationTypeCategoryHolder> templates = new HashMap<>();
			NLPUtil.getModelKey(serviceName, language);
			FileLoaderProperties integratedQueriesProperties = LoaderPropertiesUtil.getFileLoaderProperties("RAZ_INTEGRATED_QUERY_SUGGESTION_TEMPLATE_XML_FILE_PATH", serviceName, language);
			if (integratedQueriesProperties.getFilePath() != null && integratedQueriesProperties.isLoadingEnabled()) {
				templates = TemplateXMLHandlerUtil.loadTemplates(integratedQueriesProperties.getFilePath());
			}
			FileLoaderProperties templateProperties = LoaderPropertiesUtil.getFileLoaderProperties("RAZ_QUERY_SUGGESTION_TEMPLATE_XML_FILE_PATH", serviceName, language);
			if (templateProperties.isLoadingEnabled()) {
				// putAll lets entries from the regular template file replace integrated ones that
				// have the same connector ID.
				templates.putAll( TemplateXMLHandlerUtil.loadTemplates(templateProperties.getFilePath()));
			}
			// Replaces any earlier set for this key; if an exception is thrown before this point,
			// the earlier set stays in place.
			languageVsQuerySuggTemplates.put(NLPUtil.getModelKey(serviceName, language), templates);
		} catch (Exception e) {
			// Load failures are only logged at INFO and not rethrown, so callers see them later as
			// null lookups.
			LOGGER.log(Level.INFO, e.toString());
		}
	}

	public static TemplateCategoryHolder getTemplate(String categoryName, String serviceName, Language language) {
		IntegrationTypeCategoryHolder integrationTypeCategoryHolder = getTemplates("default", serviceName, language);
		if (integrationTypeCategoryHolder != null) {
			return integrationTypeCategoryHolder.geTemplateCategoryHolder(categoryName);
		} else {
			return null;
		}
	}

	public static IntegrationTypeCategoryHolder getTemplates(String connectorID, String serviceName, Language language) {
		HashMap<String, IntegrationTypeCategoryHolder> templates = null;

		// A null language is treated as English when the key is built.
		if (language == null) {
			language = Language.ENGLISH;
		}

		String key = NLPUtil.getModelKey(serviceName, language);

		templates = languageVsQuerySuggTemplates.get(key);
		// Nothing loaded for this service and language
		if (templates == null) {
			return null;
		}

		// An unknown connector falls back to the "default" entry, which itself may be absent and
		// give null.
		if (templates.containsKey(connectorID)) {
			return templates.get(connectorID);
		} else {
			LOGGER.log(Level.INFO, "No templates available for {0} Integration... Returning default templates", connectorID);
		}
		return templates.get("default");
	}

	public static IntegrationTypeCategoryHolder getLanguageSpecificTemplates(String serviceName, Language language) {
		return getTemplates("default", serviceName, language);
	}
}
