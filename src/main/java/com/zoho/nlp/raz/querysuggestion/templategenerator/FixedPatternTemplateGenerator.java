/*
 * Implements the generator contract by passing the category name, service name and language
 * straight to TemplateHandler.getTemplate; it keeps no state.
 */
package com.zoho.nlp.raz.querysuggestion.templategenerator;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateCategoryHolder;
import com.zoho.nlp.raz.querysuggestion.util.TemplateHandler;

public class FixedPatternTemplateGenerator implements TemplateGeneratorInterface{
	
	@Override
	public TemplateCategoryHolder generateTemplate(String categoryName, String serviceName, Language language) {
		return TemplateHandler.getTemplate(categoryName, serviceName, language);
	}

}
