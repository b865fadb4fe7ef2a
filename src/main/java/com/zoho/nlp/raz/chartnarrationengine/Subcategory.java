package com.zoho.nlp.raz.chartnarrationengine;

import java.util.ArrayList;
import java.util.List;

/**
 * The Subcategory class represents a category or subcategory for patterns and templates used in natural language summaries.
 * It allows for the association of patterns and templates with specific subcategories.
 */
public class Subcategory {
    /**
     * Starts empty and is returned directly, so callers add to this same list.
     */
    private List<PatternType> patterns;
    /**
     * Stays null until setTemplate is called; PatternHandler reads it as given.
     */
    private String template;

    /**
     * Constructs a new Subcategory object with an empty list of patterns and no template initially.
     */
    public Subcategory() {
        this.patterns = new ArrayList<PatternType>();
    }

    /**
     * Add a PatternType to the list of patterns associated with this subcategory.
     *
     * @param pattern The PatternType to be added.
     */
    public void addPattern(PatternType pattern) {
        this.patterns.add(pattern);
    }

    /**
     * Get the list of patterns associated with this subcategory.
     *
     * @return A list of PatternType objects.
     */
    public List<PatternType> getPatterns() {
        return this.patterns;
    }

    /**
     * Set the template associated with this subcategory.
     *
     * @param template The template content as a String.
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Get the template associated with this subcategory.
     *
     * @return The template content as a String.
     */
    public String getTemplate() {
        return this.template;
    }
}
