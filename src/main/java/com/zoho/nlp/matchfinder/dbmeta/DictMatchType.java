/*
 * Tells whether a dictionary match is a dimension or a measure.
 */
package com.zoho.nlp.matchfinder.dbmeta;

public enum DictMatchType {
	DIMENSION,
	MEASURE
}
