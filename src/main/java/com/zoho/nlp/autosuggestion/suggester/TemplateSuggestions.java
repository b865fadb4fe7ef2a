package com.zoho.nlp.autosuggestion.suggester;

/**
 * Immutable pairing of a template token, an untyped suggestions object and the indices of related
 * ASSpans. Subclasses of SuggestionGenerator decide what the suggestions object holds. The index
 * array is returned as stored, not copied.
 */
public class TemplateSuggestions {

    private final String templateToken;
    private final Object suggestions;
    private final int[] relatedASSpansIndex;

    public TemplateSuggestions(String templateToken, Object suggestions, int[] relatedASSpansIndex){
        this.templateToken = templateToken;
        this.suggestions = suggestions;
        this.relatedASSpansIndex = relatedASSpansIndex;
    }

    public String getTemplateToken() {
        return templateToken;
    }

    public Object getSuggestions() {
        return suggestions;
    }

    public int[] getRelatedASSpansIndex() {
        return relatedASSpansIndex;
    }
}
