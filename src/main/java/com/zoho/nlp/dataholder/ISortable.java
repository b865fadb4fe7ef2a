/*
 * Lets a type report its SortType, as Measure does.
 */
package com.zoho.nlp.dataholder;

public interface ISortable {
    
    SortType getSortType();

}
