/*
 * Declares one operation: turning a category key, service name and language into a
 * TemplateCategoryHolder.
 */
package com.zoho.nlp.raz.querysuggestion.templategenerator;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateCategoryHolder;

public interface TemplateGeneratorInterface {
	
	public TemplateCategoryHolder generateTemplate(String categoryName, String serviceName, Language language);
	
}
