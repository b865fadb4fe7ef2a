/*
 * Declares no members; NLPDBData checks for this type before calling getDistinctData, which it
 * inherits from ColumnData.
 */
package com.zoho.nlp.datamodel.data;

import java.io.Serializable;

public class StringColumnData extends ColumnData implements Serializable {
	
}
