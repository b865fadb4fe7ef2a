/*
 * Five labels, of which ColumnSRLTypeFinderUtil.findSRLFunctionType returns just NONE or
 * UNIDENTIFIED.
 */
package com.zoho.nlp.scalarIdentifier.SRL;

public enum ColumnSRLFunctionType {
	DISTINCT,MIN_MAX,BOTH,NONE,UNIDENTIFIED;
}
