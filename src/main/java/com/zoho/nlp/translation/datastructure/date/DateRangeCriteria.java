/*
 * Describes a date range as an optional start point, an optional end point and a FROM, TO or
 * BETWEEN kind, all null until set. equals and hashCode depend on those three fields only and call
 * DateIndvCriteria for the two points. clone rebuilds the same three fields, with independent
 * copies of the points.
 */
package com.zoho.nlp.translation.datastructure.date;

import com.zoho.nlp.translation.datastructure.RangeCriteria;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DateRangeCriteria extends RangeCriteria
{
    /*
     * Defining RangeType enumerator constants
     */
    
    public static enum RangeType
    {
        FROM,
        TO,
        BETWEEN
    }
    
    /*
     * Defining variables
     */
    
    private DateIndvCriteria startDate = null;
    private DateIndvCriteria endDate = null;    
    private RangeType rangeType = null;  
    private static final Logger LOGGER = Logger.getLogger(DateIndvCriteria.class.getName());
    
    /*
     * Defining setter methods
     */

    public void setRangeType(RangeType rangeType) 
    {
        this.rangeType = rangeType;
    }
    
    public void setStartDate(DateIndvCriteria startDate) 
    {
        this.startDate = startDate;
    }
    
    public void setEndDate(DateIndvCriteria endDate)
    {
        this.endDate = endDate;
    } 
    
    /*
     * Defining getter methods
     */

    public RangeType getRangeType() 
    {
        return this.rangeType;
    }

    /**
     * Returns the stored object itself, so changes to it alter this range and its hash.
     */
    public DateIndvCriteria getStartDate() 
    {
        return startDate;
    }

    public DateIndvCriteria getEndDate() 
    {
        return this.endDate;
    }
    
    /*
     * Overriding hashCode method
     */
    
    @Override
    public int hashCode() 
    {
        // Start and end add their DateIndvCriteria.hashCode and the range type adds its enum hash.
        // Objects.hashCode gives 0 for any null, and the multiplier 19 makes the order of the
        // fields matter.
        int hash = 5;
        
        hash = 19 * hash + Objects.hashCode(this.startDate);
        hash = 19 * hash + Objects.hashCode(this.endDate);
        hash = 19 * hash + Objects.hashCode(this.rangeType);
        
        return hash;
    }
    
    /*
     * Overriding equals method
     */

    @Override
    public boolean equals(Object testDateRangeObject)
    {
        try
        {
            // A null argument, or one that is not a DateRangeCriteria, throws here. The catch logs
            // it at SEVERE and the method returns false.
            DateRangeCriteria dateRangeCriteria = (DateRangeCriteria)testDateRangeObject;
            
            // A null start or end date compares equal only to a null date on the other object.
            if(Objects.equals(dateRangeCriteria.getStartDate(), this.startDate) && Objects.equals(dateRangeCriteria.getEndDate(), this.endDate) && dateRangeCriteria.getRangeType() == this.rangeType)
            {
                return Boolean.TRUE;
            }
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while comparing DateRangeCriteria objects", e);
        }
        return Boolean.FALSE;
    }
    
    /* 
     * Overriding clone method
     */

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Builds a fresh object rather than calling super.clone. Only the two dates and the range
        // type are copied, the same fields that equals compares, so the copy equals the original.
        DateRangeCriteria clonedDateRangeCriteria = new DateRangeCriteria();
        
        if(this.startDate != null)
        {
            // Each date is cloned, so the copy owns its own slot arrays; a null date stays null.
            clonedDateRangeCriteria.setStartDate((DateIndvCriteria) startDate.clone());
        }
        if(this.endDate != null)
        {
            clonedDateRangeCriteria.setEndDate((DateIndvCriteria) endDate.clone());
        }
        if(this.rangeType != null)
        {
            // The enum constant itself is shared, since each enum value exists once.
            clonedDateRangeCriteria.setRangeType(rangeType); 
        }
        
        return clonedDateRangeCriteria;
    }    
}
