/*
 * Lists the sort directions, with NO_SORT and DEFAULT as separate choices.
 */
package com.zoho.nlp.dataholder;

public enum SortType {
    ASCENDING,
    DESCENDING,
    NO_SORT,
    DEFAULT;
}
