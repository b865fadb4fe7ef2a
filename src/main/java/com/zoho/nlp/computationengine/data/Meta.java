/*
 * Groups the measures, dimensions and criteria that describe one computation. equals passes each
 * of the three pairs of arrays to MetaOperation.isMetaEqual and requires all three checks to pass.
 * hashCode instead uses Arrays.deepHashCode, which relies on each element's own hashCode.
 */
package com.zoho.nlp.computationengine.data;

import com.zoho.nlp.computationengine.helper.MetaOperation;

import java.util.Arrays;

public class Meta {

    private final ComputationDimension[] dimensions;
    private final ComputationMeasure[] measures;
    private final ComputationCriteria[] criteria;

    /**
     * The arrays are assigned as given; note that the parameter order is measures, dimensions,
     * criteria.
     */
    public Meta(ComputationMeasure[] measures, ComputationDimension[] dimensions, ComputationCriteria[] criteria) {
        this.measures = measures;
        this.dimensions = dimensions;
        this.criteria = criteria;
    }

    public ComputationDimension[] getDimensions() {
        return dimensions;
    }

    public ComputationMeasure[] getMeasures() {
        return measures;
    }

    public ComputationCriteria[] getCriteria() {
        return criteria;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof lets a subclass instance compare equal, and it returns false for null.
        if (!(obj instanceof Meta)) {
            return false;
        }
        final Meta otherMeta = (Meta) obj;
        return MetaOperation.isMetaEqual(this.getMeasures(), otherMeta.getMeasures())
                && MetaOperation.isMetaEqual(this.getDimensions(), otherMeta.getDimensions())
                && MetaOperation.isMetaEqual(this.getCriteria(), otherMeta.getCriteria());
    }

    @Override
    public int hashCode() {
        // Hashes dimensions, then measures, then criteria, element by element with seed 5 and
        // multiplier 53; a null array contributes 0.
        int hash = 5;
        hash = 53 * hash + Arrays.deepHashCode(this.dimensions);
        hash = 53 * hash + Arrays.deepHashCode(this.measures);
        hash = 53 * hash + Arrays.deepHashCode(this.criteria);
        return hash;
    }

}
