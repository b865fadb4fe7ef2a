/*
 * Implementations expose a numeric default-type code and their enum ordinal.
 */
package com.zoho.nlp.datamodel.meta;

public interface DefaultType {
	public int getDefaultType();
	public int enumOrdinal();
}
