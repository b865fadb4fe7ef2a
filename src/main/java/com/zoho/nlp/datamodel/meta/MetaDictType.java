/*
 * Subtype of DictType that declares no members of its own.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.matchfinder.DictType;

public interface MetaDictType  extends DictType{
	
}
