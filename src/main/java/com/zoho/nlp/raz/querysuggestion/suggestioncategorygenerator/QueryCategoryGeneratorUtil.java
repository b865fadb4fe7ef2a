/*
 * Static entry point that creates a new QueryCategoryGenerator per call and delegates to it; that
 * works because the generator keeps its loaded rules in static state, not in the instance.
 */
package com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator;

import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querysuggestion.datamodel.GenerationLevel;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateReplacerHolder;

import java.util.List;

public class QueryCategoryGeneratorUtil {

    public static List<TemplateReplacerHolder> generateTemplateCategories(List<Column> columns, GenerationLevel generationLevel, final String serviceName, final Language language) {
        QueryCategoryGeneratorInterface queryCategoryGenerator = new QueryCategoryGenerator();
        return queryCategoryGenerator.generateTemplateCategories(columns, generationLevel, serviceName, language);
    }
}
