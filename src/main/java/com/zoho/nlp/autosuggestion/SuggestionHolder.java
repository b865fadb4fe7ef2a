/*
 * Carries one auto-suggestion result: suggestions grouped by category, the spans found in the
 * query with metadata combinations per span, the text the suggestions follow, where they start,
 * templates and messages, plus an optional target position and request ID. It is a plain mutable
 * holder with no logic; constructors set fields in bulk and getters return the stored references,
 * so a caller that changes a returned map, array or StringBuilder changes the holder's state too.
 * Fields that a constructor skips keep their initial values: null for objects and Integer, empty
 * strings for the two templates and a zero-length array for nextTemplates.
 */
package com.zoho.nlp.autosuggestion;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;

import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

public class SuggestionHolder {

    /**
     * Keyed by category name; null until set, like the spans and the span map below.
     */
    private Map<String,Set<Suggestion>> categoryWiseSuggestions = null;

    private ASSpan[] asSpans = null;

    private Map<Span,List<MetaDataInfo>>  spanLocationCombinationMap  = null;

    private String suggestionsAfter = null;

    private boolean extraSpaceRequired;

    private int suggestionStartIndex;

    /**
     * These start as empty strings and an empty array rather than null, so constructors that omit
     * stdTemplate and nextTemplates still leave non-null values.
     */
    private String template = "";
    
    private String stdTemplate = "";
    
    private String[] nextTemplates = new String[0];

    private StringBuilder templatesMessage = null;

    private String optionalMessage;

    /**
     * Only a constructor can set this, since there is no setter; the overloads without this
     * parameter store null.
     */
    private Integer targetPosition;
    
    /**
     * No constructor sets this; it stays null until setRequestID is called.
     */
    private String requestID;

    /**
     * Builds a holder that carries only a message: suggestions, spans and span map are null,
     * suggestionStartIndex is 0, extraSpaceRequired is false and both templates are empty.
     */
    public SuggestionHolder(String optionalMessage) {
        this.optionalMessage = optionalMessage;
    }

    /**
     * Leaves stdTemplate empty, nextTemplates a zero-length array and targetPosition null.
     */
    public SuggestionHolder(Map<String, Set<Suggestion>> categoryWiseSuggestions, ASSpan[] asSpans,
			Map<Span, List<MetaDataInfo>> spanLocationCombinationMap, String suggestionsAfter,
			boolean extraSpaceRequired, int suggestionStartIndex, String template, StringBuilder templatesMessage,
			String optionalMessage) {
		super();
		this.categoryWiseSuggestions = categoryWiseSuggestions;
		this.asSpans = asSpans;
		this.spanLocationCombinationMap = spanLocationCombinationMap;
		this.suggestionsAfter = suggestionsAfter;
		this.extraSpaceRequired = extraSpaceRequired;
		this.suggestionStartIndex = suggestionStartIndex;
		this.template = template;
		this.templatesMessage = templatesMessage;
		this.optionalMessage = optionalMessage;
		this.targetPosition = null;
	}

	/**
	 * Same as the constructor above but also takes a target position, which may be null.
	 */
	public SuggestionHolder(Map<String, Set<Suggestion>> categoryWiseSuggestions, ASSpan[] asSpans,
			Map<Span, List<MetaDataInfo>> spanLocationCombinationMap, String suggestionsAfter,
			boolean extraSpaceRequired, int suggestionStartIndex, String template, StringBuilder templatesMessage,
			String optionalMessage, Integer targerPosition) {
		super();
		this.categoryWiseSuggestions = categoryWiseSuggestions;
		this.asSpans = asSpans;
		this.spanLocationCombinationMap = spanLocationCombinationMap;
		this.suggestionsAfter = suggestionsAfter;
		this.extraSpaceRequired = extraSpaceRequired;
		this.suggestionStartIndex = suggestionStartIndex;
		this.template = template;
		this.templatesMessage = templatesMessage;	
		this.optionalMessage = optionalMessage;
		this.targetPosition = targerPosition;
	}
    
	/**
	 * Full form that includes the standard template and the next templates; a null nextTemplates
	 * passed here replaces the empty-array default.
	 */
	public SuggestionHolder(Map<String, Set<Suggestion>> categoryWiseSuggestions, ASSpan[] asSpans,
			Map<Span, List<MetaDataInfo>> spanLocationCombinationMap, String suggestionsAfter,
			boolean extraSpaceRequired, int suggestionStartIndex, String template, String stdTemplate, String[] nextTemplates, StringBuilder templatesMessage,
			String optionalMessage) {
		super();
		this.categoryWiseSuggestions = categoryWiseSuggestions;
		this.asSpans = asSpans;
		this.spanLocationCombinationMap = spanLocationCombinationMap;
		this.suggestionsAfter = suggestionsAfter;
		this.extraSpaceRequired = extraSpaceRequired;
		this.suggestionStartIndex = suggestionStartIndex;
		this.template = template;
		this.stdTemplate = stdTemplate;
		this.nextTemplates = nextTemplates;
		this.templatesMessage = templatesMessage;
		this.optionalMessage = optionalMessage;
		this.targetPosition = null;
	}
	
	/**
	 * Full form plus the target position, so it sets every field except requestID.
	 */
	public SuggestionHolder(Map<String, Set<Suggestion>> categoryWiseSuggestions, ASSpan[] asSpans,
			Map<Span, List<MetaDataInfo>> spanLocationCombinationMap, String suggestionsAfter,
			boolean extraSpaceRequired, int suggestionStartIndex, String template, String stdTemplate, String[] nextTemplates, StringBuilder templatesMessage,
			String optionalMessage, Integer targerPosition) {
		super();
		this.categoryWiseSuggestions = categoryWiseSuggestions;
		this.asSpans = asSpans;
		this.spanLocationCombinationMap = spanLocationCombinationMap;
		this.suggestionsAfter = suggestionsAfter;
		this.extraSpaceRequired = extraSpaceRequired;
		this.suggestionStartIndex = suggestionStartIndex;
		this.template = template;
		this.stdTemplate = stdTemplate;
		this.nextTemplates = nextTemplates;
		this.templatesMessage = templatesMessage;	
		this.optionalMessage = optionalMessage;
		this.targetPosition = targerPosition;
	}

	public Map<String, Set<Suggestion>> getCategoryWiseSuggestions() {
        return categoryWiseSuggestions;
    }

    public void setCategoryWiseSuggestions(Map<String, Set<Suggestion>> categoryWiseSuggestions) {
        this.categoryWiseSuggestions = categoryWiseSuggestions;
    }

    public ASSpan[] getAsSpans() {
        return asSpans;
    }

    public void setAsSpans(ASSpan[] asSpans) {
        this.asSpans = asSpans;
    }

    public Map<Span, List<MetaDataInfo>> getSpanLocationCombinationMap() {
        return spanLocationCombinationMap;
    }

    public void setSpanLocationCombinationMap(Map<Span, List<MetaDataInfo>> spanLocationCombinationMap) {
        this.spanLocationCombinationMap = spanLocationCombinationMap;
    }

    public String getSuggestionsAfter() {
        return suggestionsAfter;
    }

    public void setSuggestionsAfter(String suggestionsAfter) {
        this.suggestionsAfter = suggestionsAfter;
    }

    public boolean isExtraSpaceRequired() {
        return extraSpaceRequired;
    }

    public void setExtraSpaceRequired(boolean extraSpaceRequired) {
        this.extraSpaceRequired = extraSpaceRequired;
    }

    public int getSuggestionStartIndex() {
        return suggestionStartIndex;
    }

    public void setSuggestionStartIndex(int suggestionStartIndex) {
        this.suggestionStartIndex = suggestionStartIndex;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
    
    public String getStdTemplate() {
		return stdTemplate;
	}

	public void setStdTemplate(String stdTemplate) {
		this.stdTemplate = stdTemplate;
	}
	
	public String[] getNextTemplates() {
		return nextTemplates;
	}

	public void setNextTemplates(String[] nextTemplates) {
		this.nextTemplates = nextTemplates;
	}

	public StringBuilder getTemplatesMessage() {
		return templatesMessage;
	}

	public void setTemplatesMessage(StringBuilder templatesMessage) {
		this.templatesMessage = templatesMessage;
	}

	public String getOptionalMessage() {
		return optionalMessage;
	}

	public void setOptionalMessage(String optionalMessage) {
		this.optionalMessage = optionalMessage;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	/**
	 * Null for holders built by the message-only constructor or by any overload that takes no
	 * target position.
	 */
	public Integer getTargetPosition() {
		return targetPosition;
	}
}
