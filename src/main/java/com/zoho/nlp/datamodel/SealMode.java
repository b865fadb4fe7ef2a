/*
 * Names four seal states: not sealed, light weight, heavy weight and partial.
 */
package com.zoho.nlp.datamodel;

import java.io.Serializable;

public enum SealMode implements Serializable {
	NOT_SEALED,LIGHT_WEIGHT, HEAVY_WEIGHT, PARTIAL;
}
