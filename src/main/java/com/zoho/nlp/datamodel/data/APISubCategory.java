package com.zoho.nlp.datamodel.data;

/**
 * Holds a single subcategory, the entity match populator.
 */
public enum APISubCategory {

	ENTITY_MATCH_POPULATOR,
}
