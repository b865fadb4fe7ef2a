/*
 * Memberless abstract base type extended by the row-wise and result-set data holders.
 */
package com.zoho.nlp.data;

public abstract class RAZData {
    
}
