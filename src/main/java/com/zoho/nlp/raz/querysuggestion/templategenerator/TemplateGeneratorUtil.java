/*
 * Static entry point that creates a new FixedPatternTemplateGenerator on each call and returns its
 * template lookup for the given category, service and language.
 */
package com.zoho.nlp.raz.querysuggestion.templategenerator;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateCategoryHolder;

public class TemplateGeneratorUtil {
	
	public static TemplateCategoryHolder getTemplateCategoryHolder(String categoryName, String serviceName, Language language) {
		return new FixedPatternTemplateGenerator().generateTemplate(categoryName, serviceName, language);
	}
	
}
