package com.zoho.nlp.computationengine.helper;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.data.Meta;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MetaOperation {

    /**
     * Only these functions allow a cached result with more dimensions to serve a request with
     * fewer dimensions, because their totals can be combined again. AVERAGE is not one of them.
     */
    private static final Function[] DIM_SUBSET_ALLOWED_MEASURE_FUNCTIONS = {Function.SUM, Function.COUNT, Function.MAXIMUM, Function.MINIMUM};

    /**
     *
     * @param sourceMeta : source meta
     * @param targetMeta : this meta's are checked whether preset in source meta
     * @return is meta equal. Equal if both have the same length and all the targetMeta preset in sourceMeta, or if both are null
     */
    public static boolean isMetaEqual(ComputationColumn[] sourceMeta, ComputationColumn[] targetMeta) {

        // Compared as sets once lengths match. For example, source [a,b] and target [a,a] count as
        // equal, while source [a,a] and target [a,b] do not.
        if(sourceMeta != null && targetMeta != null && sourceMeta.length == targetMeta.length)
        {
            Set<ComputationColumn> sourceColSet = new HashSet<>(Arrays.asList(sourceMeta));
            Set<ComputationColumn> targetColSet = new HashSet<>(Arrays.asList(targetMeta));

            if (sourceColSet.containsAll(targetColSet)) {
                return true;
            }
        }
        // When both are null, they count as equal. When only one is null, they do not.
        return sourceMeta == null && targetMeta == null;
    }

    /**
     * This method checks whether targetMeta is a subset of sourceMeta.
     * 1. All the measures of targetMeta must be present in sourceMeta.
     * 2. If the targetMeta's measure functions allow dimension SUBSET
     *      2.1. SUBSET allowed means, all dimensions of targetMeta must be present in sourceMeta
     *      2.2  SUBSET not allowed means, DIMENSIONS should be equal
     * 3. Criteria of both metas must be equal.
     * @param sourceMeta source Meta
     * @param targetMeta target Meta
     * @return true if subet, else false
     */
    private static boolean isMetaSubset(Meta sourceMeta, Meta targetMeta) {
        // All three checks must hold. Criteria must always match exactly, and dimensions may be a
        // superset only when every target measure allows it.
        return isMetaSubset(sourceMeta.getMeasures(), targetMeta.getMeasures()) &&
                (isDimensionsSubsetAllowed(targetMeta) ?isMetaSubset(sourceMeta.getDimensions(), targetMeta.getDimensions())
                        : isMetaEqual(sourceMeta.getDimensions(), targetMeta.getDimensions())) &&
                isMetaEqual(sourceMeta.getCriteria(), targetMeta.getCriteria());
    }

    /**
     * Returns true for following conditions;
     * <br/>1. Source columns contain all target columns (source length not less than target length)
     * <br/>2. Both source and target columns are null
     * <br/>3. Target columns are null and source columns[0] is instanceof ComputationMeasure (or) ComputationDimension
     *
     * @param sourceColumn source columns
     * @param targetColumn target columns
     * @return true if 1. source contains all target columns or else both null 2. source not null and target null
     */
    private static boolean isMetaSubset(ComputationColumn[] sourceColumn, ComputationColumn[] targetColumn) {

        if(sourceColumn != null && targetColumn != null && sourceColumn.length >= targetColumn.length) {
            Set<ComputationColumn> sourceColSet = new HashSet<>(Arrays.asList(sourceColumn));
            Set<ComputationColumn> targetColSet = new HashSet<>(Arrays.asList(targetColumn));
            if (sourceColSet.containsAll(targetColSet)) {
                return true;
            }
        }
        // A null target is covered by a non-null source only when the source's first element is a
        // measure or a dimension. Null criteria on one side only therefore fail.
        return (sourceColumn == null && targetColumn == null) ||
                (sourceColumn != null && targetColumn == null && sourceColumn.length > 0 &&
                        (sourceColumn[0] instanceof ComputationMeasure  || sourceColumn[0] instanceof ComputationDimension));
    }

    /**
     * Returns the first matching meta in set iteration order. If several match, which one is
     * returned depends on that order.
     */
    public static Meta getMetaIfSubset(Set<Meta> metaSet, Meta targeMeta) {

        if(metaSet == null || metaSet.isEmpty()) {
            return null;
        }

        for(Meta sourceMeta : metaSet) {
            if(isMetaSubset(sourceMeta, targeMeta)) {
                return sourceMeta;
            }
        }

        return null;

    }

    /**
     * Uses Meta.equals, which is stricter than the set-based column comparison above.
     */
    public static Meta getMetaIfEqual(Set<Meta> metaSet, Meta targetMeta) {
        if(metaSet == null || metaSet.isEmpty()) {
            return null;
        }

        for(Meta sourceMeta : metaSet) {
            if(sourceMeta.equals(targetMeta)) {
                return sourceMeta;
            }
        }

        return null;
    }

    /**
     * A meta with no measures allows a dimension subset. A single measure outside the allowed list
     * forces the dimensions to be equal.
     */
    private static boolean isDimensionsSubsetAllowed(Meta meta) {

        if(meta.getMeasures() != null) {
            for(ComputationMeasure computationMeasure : meta.getMeasures()) {
                if(!Arrays.asList(DIM_SUBSET_ALLOWED_MEASURE_FUNCTIONS).contains(computationMeasure.getFunction())) {
                    return false;
                }
            }
        }
        return true;
    }


}
