/*
 * Role of an entity: dimension, measure or filter.
 */
package com.zoho.nlp.raz;

public enum EntityCategory{
    DIMENSION,
    MEASURE,
    FILTER;
 }
