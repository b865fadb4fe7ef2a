/*
 * Contract for turning a query's columns, a generation level, a service and a language into
 * TemplateReplacerHolders that describe which suggestion templates can follow.
 */
package com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator;

import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querysuggestion.datamodel.GenerationLevel;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateReplacerHolder;

import java.util.List;

public interface QueryCategoryGeneratorInterface {

    List<TemplateReplacerHolder> generateTemplateCategories(List<Column> columns, GenerationLevel generationLevel, final String serviceName, final Language language);
}
