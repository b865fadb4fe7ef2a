package com.zoho.nlp.datamodel.meta;

/**
 * When the search returns results from multiple tables we use this parameter to determine the table to use.
 */
public enum TablePriority {
    /**
     * The table is most preferred
     */
    HIGH, 
    
    /**
     * The table comes next in terms of preference
     */
    MEDIUM, 
    
    /**
     * The table is least preferred
     */ 
    LOW, 
    
    /**
     * Default priority
     */
    DEFAULT
}
