/*
 * Groups the table IDs used by one candidate mapping into four sets: view dimensions, filter
 * dimensions, view measures and filter measures. It also carries an optional pair of relation
 * distance and table count, set after construction. equals and hashCode look only at the four
 * sets, so two holders that differ only in that pair count as the same key in a hash map or set.
 */
package com.zoho.nlp.raz.mapper;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

class MapperValidationHolder
{
    private final Set<IDHolder> viewDimensionIDs;
    private final Set<IDHolder> filterDimensionIDs;
    private final Set<IDHolder> viewMeasureIDs;
    private final Set<IDHolder> filterMeasureIDs;
    /**
     * Stays null until setRelInfo is called, and neither equals nor hashCode reads it.
     */
    Pair<Double, Integer>                               relDistanceAndNoOftables;

    public MapperValidationHolder(Set<IDHolder> viewDimensionIDs, Set<IDHolder> filterDimensionIDs, Set<IDHolder> viewMeasureIDs, Set<IDHolder> filterMeasureIDs)
    {
        this.viewDimensionIDs = viewDimensionIDs;
        this.filterDimensionIDs = filterDimensionIDs;
        this.viewMeasureIDs = viewMeasureIDs;
        this.filterMeasureIDs = filterMeasureIDs;
        this.relDistanceAndNoOftables = null;
    }

    public MapperValidationHolder(IDHolder[] viewDimensionIDs, IDHolder[] filterDimensionIDs, IDHolder[] viewMeasureIDs, IDHolder[] filterMeasureIDs)
    {
        // Copies each array into a new HashSet, so duplicate IDs collapse and later changes to an
        // array do not reach the holder; a null array throws a NullPointerException from
        // Arrays.asList.
        this(new HashSet<>(Arrays.asList(viewDimensionIDs)), new HashSet<>(Arrays.asList(filterDimensionIDs)),
                new HashSet<>(Arrays.asList(viewMeasureIDs)), new HashSet<>(Arrays.asList(filterMeasureIDs)));
    }

    public Set<IDHolder> getViewDimension()
    {
        // The getters hand back the stored sets themselves, so changing a returned set changes
        // this holder's equality and hash while it may already sit in a hash-based collection.
        return viewDimensionIDs;
    }

    public Set<IDHolder> getFilterDimension()
    {
        return filterDimensionIDs;
    }

    public Set<IDHolder> getViewMeasures()
    {
        return viewMeasureIDs;
    }

    public Set<IDHolder> getFilterMeasures()
    {
        return filterMeasureIDs;
    }

    public void setRelInfo(Pair<Double, Integer> relInfo)
    {
        this.relDistanceAndNoOftables = relInfo;
    }

    public Pair<Double, Integer> getRelInfo()
    {
        return relDistanceAndNoOftables;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof MapperValidationHolder)
        {
            MapperValidationHolder mvHolder = ((MapperValidationHolder) obj);
            // For each of the four groups, equal sizes plus one-way containsAll amounts to set
            // equality. For example, {A,B} against {B,A} passes, while {A,B} against {A,C} fails
            // on containsAll.
            return ((viewDimensionIDs.size() == mvHolder.viewDimensionIDs.size()) && (viewMeasureIDs.size() == mvHolder.viewMeasureIDs.size()) && (filterDimensionIDs.size() == mvHolder.filterDimensionIDs.size()) && (filterMeasureIDs.size() == mvHolder.filterMeasureIDs.size()) && viewDimensionIDs.containsAll(mvHolder.viewDimensionIDs) && viewMeasureIDs.containsAll(mvHolder.viewMeasureIDs) && filterDimensionIDs.containsAll(mvHolder.filterDimensionIDs) && filterMeasureIDs.containsAll(mvHolder.filterMeasureIDs));
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;
        // Set hash codes do not depend on element order, which keeps this consistent with equals.
        // The value starts at 7 and each step computes 11*previous plus the next set's hash, with
        // int overflow wrapping.
        hash = 11 * hash + Objects.hashCode(this.viewDimensionIDs);
        hash = 11 * hash + Objects.hashCode(this.filterDimensionIDs);
        hash = 11 * hash + Objects.hashCode(this.viewMeasureIDs);
        hash = 11 * hash + Objects.hashCode(this.filterMeasureIDs);
        return hash;
    }
}
