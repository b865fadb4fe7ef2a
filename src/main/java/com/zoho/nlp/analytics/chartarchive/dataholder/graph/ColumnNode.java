/*
 * A graph node for one column, keyed by an IDHolder. It counts how often the column was used under
 * each entity type, with each function, with each criteria function and with each criteria value,
 * and it keeps the view nodes it belongs to. The update methods raise these counts starting from
 * zero for a key not yet seen, and the isUsedAs methods turn the counts into yes-or-no answers.
 * The getters return the live collections, so a caller that changes them changes this node.
 */
package com.zoho.nlp.analytics.chartarchive.dataholder.graph;

import com.zoho.nlp.dataholder.EntityType;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ColumnNode extends GraphNode<IDHolder> implements Serializable
{
    private final Map<EntityType,Integer> entityTypeVsUsageFrequency = new HashMap<>();
    private final Map<Function,Integer> functionWithUsageFrequency = new HashMap<>();
    private final Map<Function,Integer> criteriaFunctionWithUsageFrequency = new HashMap<>();
    private final Map<String,Integer> valueWithUsageFrequency = new HashMap<>();
    /**
     * Each updateView call appends here without checking for duplicates, so a view added twice is
     * listed twice.
     */
    private final List<ViewNode> viewNodes = new ArrayList<>();

    public ColumnNode(IDHolder id)
    {
        super(id);
    }

    /**
     * Returns true only for a positive DIMENSION count; a missing key and a zero count both give
     * false.
     */
    public boolean isUsedAsDimension()
    {
        if (entityTypeVsUsageFrequency.containsKey(RAZEntityType.DIMENSION))
        {
            int count = entityTypeVsUsageFrequency.get(RAZEntityType.DIMENSION);
            if (count > 0)
            {
                return true;
            }
        }
        return false;
    }

    public boolean isUsedAsMeasure()
    {
        if (entityTypeVsUsageFrequency.containsKey(RAZEntityType.MEASURE))
        {
            int count = entityTypeVsUsageFrequency.get(RAZEntityType.MEASURE);
            if (count > 0)
            {
                return true;
            }
        }
        return false;
    }

    public boolean isUsedAsCriteria()
    {
        // Returns true as soon as any of the four criteria types has a positive count. When none
        // of them has been recorded, the outer check skips the lookups and the method returns
        // false.
        if (entityTypeVsUsageFrequency.containsKey(RAZEntityType.DATE_CRITERIA) || entityTypeVsUsageFrequency.containsKey(RAZEntityType.NUMERIC_CRITERIA) || entityTypeVsUsageFrequency.containsKey(RAZEntityType.STRING_CRITERIA)
            || entityTypeVsUsageFrequency.containsKey(RAZEntityType.TOP_BOTTOM_CRITERIA))
        {
            // not every criteria type has to be present in the map
            int count = entityTypeVsUsageFrequency.getOrDefault(RAZEntityType.DATE_CRITERIA, 0);
            if (count > 0)
            {
                return true;
            }

            count = entityTypeVsUsageFrequency.getOrDefault(RAZEntityType.NUMERIC_CRITERIA, 0);
            if (count > 0)
            {
                return true;
            }

            count = entityTypeVsUsageFrequency.getOrDefault(RAZEntityType.STRING_CRITERIA, 0);
            if (count > 0)
            {
                return true;
            }

            count = entityTypeVsUsageFrequency.getOrDefault(RAZEntityType.TOP_BOTTOM_CRITERIA, 0);
            if (count > 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * A type not yet seen starts at zero, so its first call stores 1. Two calls with MEASURE leave
     * MEASURE mapped to 2, which makes isUsedAsMeasure() true.
     */
    public void updateEntityUsageFrequency(EntityType entityType)
    {
        int count = 0;
        if (entityTypeVsUsageFrequency.containsKey(entityType))
        {
            count = entityTypeVsUsageFrequency.get(entityType);
        }
        count = count + 1;
        entityTypeVsUsageFrequency.put(entityType,count);
    }

    public void updateFunctionUsageFrequency(Function function)
    {
        int count = 0;
        if (functionWithUsageFrequency.containsKey(function))
        {
            count = functionWithUsageFrequency.get(function);
        }
        count = count + 1;
        functionWithUsageFrequency.put(function,count);
    }

    public void updateCriteriaFunctionUsageFrequency(Function function)
    {
        int count = 0;
        if (criteriaFunctionWithUsageFrequency.containsKey(function))
        {
            count = criteriaFunctionWithUsageFrequency.get(function);
        }
        count = count + 1;
        criteriaFunctionWithUsageFrequency.put(function,count);
    }

    /**
     * Each element is counted on its own, so repeats within one array add up: {"a","a","b"} adds 2
     * to "a" and 1 to "b". A null array throws a NullPointerException in the loop.
     */
    public void updateValueWithUsageFrequency(String[] values)
    {
        for (String value : values)
        {
            Integer count = 0;
            if (valueWithUsageFrequency.containsKey(value))
            {
                count = valueWithUsageFrequency.get(value);
            }
            count = count + 1;
            valueWithUsageFrequency.put(value,count);
        }
    }

    public void updateView(ViewNode view)
    {
        viewNodes.add(view);
    }

    public Map<EntityType,Integer> getEntityTypeVsUsageFrequency()
    {
        return entityTypeVsUsageFrequency;
    }

    public Map<Function,Integer> getFunctionWithUsageFrequency()
    {
        return functionWithUsageFrequency;
    }

    public Map<Function,Integer> getCriteriaFunctionWithUsageFrequency()
    {
        return criteriaFunctionWithUsageFrequency;
    }

    public Map<String,Integer> getValueWithUsageFrequency()
    {
        return valueWithUsageFrequency;
    }

    public List<ViewNode> getViews()
    {
        return viewNodes;
    }

    @Override
    public boolean equals(Object o)
    {
        // Besides the parent's rule, a bare IDHolder that is equal to this node's id also counts
        // as equal.
        if (o instanceof IDHolder)
        {
            IDHolder id = (IDHolder) o;
            if (this.id.equals(id))
            {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the id alone, as 53 * 3 + hash of id.
        int hash = 3;
        hash = 53 * hash + Objects.hashCode(this.id);
        return hash;
    }

    /**
     *
     * <p>
     * this method returns about the the approximate memory
     * <p>
     * @return long bytes
     */
    @Override
    public long getApproxMem()
    {
        // The estimate is a base of 112 bytes, 20 per entry in each of the entity and function
        // maps, 26 plus 2 per character for each value, and 12 plus 8 per view node. For example,
        // one entity type, the value "abc" and two views give 112 + 20 + 32 + 28 = 192.
        long mem = 112;
        for (Map.Entry<EntityType,Integer> entry : entityTypeVsUsageFrequency.entrySet())
        {
            mem += 20; //8+8+4
        }
        for (Map.Entry<Function,Integer> entry : functionWithUsageFrequency.entrySet())
        {
            mem += 20;
        }
        for (Map.Entry<Function,Integer> entry : criteriaFunctionWithUsageFrequency.entrySet())
        {
            mem += 20;
        }
        for (Map.Entry<String,Integer> entry : valueWithUsageFrequency.entrySet())
        {
            mem += 10 + 2 * entry.getKey().length() + 16;
        }
        mem += 12+viewNodes.size()*8;
        
        return mem ;
    }
}
