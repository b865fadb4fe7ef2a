/*
 * Four kinds of metadata text, coded as bytes 0 to 3 by DBMetaUtil.
 */
package com.zoho.nlp.datamodel.meta;

public enum DBMetaType {

    ACTUAL_META, SYNONYM, META_SPLIT, SYNONYM_SPLIT
}
