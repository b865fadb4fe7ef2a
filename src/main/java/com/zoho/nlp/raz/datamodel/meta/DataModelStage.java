/*
 * Declares six stage constants; values() and ordinal() follow this declared order.
 */
package com.zoho.nlp.raz.datamodel.meta;

public enum DataModelStage 
{
	DIRECT, 
	STEMMED, 
	DEFAULT,
	PARTIAL, 
	BACKUP,
	MISC,
	;
}
