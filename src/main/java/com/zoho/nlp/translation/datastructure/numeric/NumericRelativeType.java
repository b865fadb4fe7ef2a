/*
 * Lists the relative kinds MAX, MIN and AVERAGE that NumericRelativeCriteria holds.
 */
package com.zoho.nlp.translation.datastructure.numeric;

public enum NumericRelativeType {

    MAX, MIN, AVERAGE;
}
