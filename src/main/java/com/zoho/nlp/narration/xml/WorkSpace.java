package com.zoho.nlp.narration.xml;

/**
 * A narration workspace: its name and the categories of templates under it.
 */
public class WorkSpace {

    private String name;
    /**
     * Null until setCategory is called. Stored and returned without copying, so callers share the
     * array.
     */
    private Category[] category;

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(Category[] category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public Category[] getCategory() {
        return category;
    }

}
