/*
 * Pairs a next-template name with a map of entity names to counts, and answers count lookups with
 * 0 for any entity the map lacks.
 */
package com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator;

import java.util.Map;

class NextTemplateHolder {

    Map<String, Integer> entityWiseCount;
    String templateName;

    public NextTemplateHolder(Map<String, Integer> entityVsCount, String templateName) {
        this.entityWiseCount = entityVsCount;
        this.templateName = templateName;
    }

    public int getCountOfEntity(String entityName) {
        if (this.entityWiseCount.containsKey(entityName)) {
            return this.entityWiseCount.get(entityName);
        }
        return 0;
    }
}
