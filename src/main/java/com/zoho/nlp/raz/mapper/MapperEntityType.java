package com.zoho.nlp.raz.mapper;

/**
 * 
 * specifies the entity types of the query
 */
enum MapperEntityType {
    /**
     * Marks which part of the query a batch of entities was mapped to.
     */
    DIMENSION,
    MEASURE,
    DIM_CRITERIA,
    MEAS_CRITERIA
}
