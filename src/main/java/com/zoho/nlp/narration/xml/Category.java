/*
 * Pairs a category type string with its subcategory array. Both are plain fields set and read
 * through accessors, and nothing here checks either for null.
 */
package com.zoho.nlp.narration.xml;

public class Category implements Cloneable {

    private String type;
    private SubCategory[] subCategory;

    public void setType(String type) {
        this.type = type;
    }
    
    public void setSubCategory(SubCategory[] subCategory) {
        this.subCategory = subCategory;
    }
    
    public String getType() {
        return type;
    }

    public SubCategory[] getSubCategory() {
        return subCategory;
    }

}
