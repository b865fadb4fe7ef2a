/*
 * Keeps a map from each view to its column array, records the time the holder was created and
 * gives a rough byte estimate of its contents. Subclasses build their own structure from this map
 * in seal(), and canSeal() answers true only while sealMode is NO_SEAL.
 */
package com.zoho.nlp.analytics.chartarchive.dataholder;

import com.zoho.nlp.analytics.chartarchive.datamodel.View;
import com.zoho.nlp.analytics.chartarchive.datamodel.ViewColumn;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * All the supporting classes SHOULD extend this class to construct a ChartArchiveDataHolder
 *
 */
public abstract class ChartArchiveDataHolder implements Serializable
{
    /**
     * Keyed by View, so inserting a view equal to one already present replaces its column array
     * instead of adding a second entry.
     */
    protected Map<View,ViewColumn[]> chartArchive = new HashMap<>();
    protected SealMode sealMode = SealMode.NO_SEAL;
    private final long createdTime;

    public ChartArchiveDataHolder()
    {
        createdTime = System.currentTimeMillis();
    }
    /**
     * @param view
     * @param viewColumn
     */
    public void insert(View view,ViewColumn[] viewColumn)
    {
        chartArchive.put(view,viewColumn);
    }
    /**
     * @param view
     */
    public void delete(View view)
    {
        if(chartArchive.containsKey(view))
        {
            chartArchive.remove(view);
        }
    }
    /**
     * @param view
     * @param viewColumn
     */
    public void update(View view,ViewColumn[] viewColumn)
    {
        // Going back to NO_SEAL makes canSeal() true again, so a subclass can seal once more after
        // the entry is replaced.
        sealMode = SealMode.NO_SEAL;
        delete(view);
        insert(view,viewColumn);
    }

    public abstract void seal();
    /**
     * @return boolean
     */
    protected boolean canSeal()
    {
        if (sealMode.equals(SealMode.NO_SEAL))
        {
            return true;
        }
        return false;
    }
    /**
     * @return Long
     */
    public Long getCreatedTime(){
        return createdTime;
    }
    
    /**
     * @return String
     */
    @Override
    public abstract String toString();
    
    /**
     *
     * <p>
     * this method returns about the the approximate memory
     * <p>
     * @return long bytes
     */
    public long getApproxMem()
    {
        long mem = 0;
        // The estimate is 32 bytes of overhead per entry, plus, for each entry, the view's
        // estimate, 32 for the column array and the sum of the column estimates. For example, one
        // view estimated at 100 bytes with two columns of 40 each gives 32 + 100 + 32 + 80 = 244.
        long hashMapSize = (32) * chartArchive.size(); // overhead
        mem += hashMapSize;
        
        for (Map.Entry<View,ViewColumn[]> entry : chartArchive.entrySet())
        {
            long viewMem = entry.getKey().getApproxMem();
            long viewColumnsArrMem = 32;
            long viewColumnsMem = 0;
            for (ViewColumn viewColumn : entry.getValue())
            {
                viewColumnsMem += viewColumn.getApproxMem();
            }
            viewColumnsArrMem += viewColumnsMem;
            
            mem += viewMem + viewColumnsArrMem;
        }
        
        return mem;
    }
    
}
