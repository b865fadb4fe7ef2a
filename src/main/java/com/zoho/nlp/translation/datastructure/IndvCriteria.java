/*
 * Holds two enum settings that subclasses share: an interval kind, CLOSED or OPEN, and a relation,
 * INCLUDE or EXCLUDE. Both start null and change only through the plain setters.
 */
package com.zoho.nlp.translation.datastructure;

public abstract class IndvCriteria 
{
    /*
     * Defining Interval enumerator constants
     */
    
    public static enum Interval
    {
        CLOSED_INTERVAL,
        OPEN_INTERVAL
    }
    
    /*
     * Defining RelCondition enumerator constants
     */
    
    public static enum RelCondition
    {
        INCLUDE,
        EXCLUDE
    }
        
    /*
     * Defining variables
     */
    
    protected Interval interval;
    /**
     * Protected, so subclasses may read it directly. setRelCondition and getRelCondition are its
     * only accessors here.
     */
    protected RelCondition relConditon;
    
    /*
     * Setter methods
     */

    public void setInterval(Interval type) 
    {
        interval = type;
    }

    public void setRelCondition(RelCondition relConditon) 
    {
        this.relConditon = relConditon;
    }
    
    /*
     * Getter methods
     */
    
    public Interval getInterval()
    {
        return interval;
    }
    
    public RelCondition getRelCondition()
    {
        return relConditon;
    }
}
