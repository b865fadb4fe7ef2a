/*
 * An individual criterion that carries a NumericRelativeType (MAX, MIN or AVERAGE) instead of a
 * numeric value, and adding a type replaces any previous one.
 */
package com.zoho.nlp.translation.datastructure.numeric;

import com.zoho.nlp.translation.datastructure.IndvCriteria;

public class NumericRelativeCriteria extends IndvCriteria {

    private NumericRelativeType relativeType;

    public void addNumericRelativeType(NumericRelativeType numericRelativeType) {
        this.relativeType = numericRelativeType;
    }

    public NumericRelativeType getNumericRelativeType() {
        return this.relativeType;
    }
}
