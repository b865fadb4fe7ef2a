/*
 * Stages a data-value match can reach: direct, stemmed or partial.
 */
package com.zoho.nlp.raz.datamodel.data;

@Deprecated
public enum DataMatchStage
{
	DATA_ACTUAL_DIRECT,
	DATA_ACTUAL_STEMMED,
	DATA_ACTUAL_PARTIAL,
}
