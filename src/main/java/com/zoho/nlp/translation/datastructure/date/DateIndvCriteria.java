/*
 * Stores one point in time as six Integer slots, indexed by the SECONDS to YEAR constants, and
 * compares, hashes, clones and prints it by those slots. Each slot holds -1 until it is set.
 * DATESTRINGS names the slots in index order, so getDateType turns a slot index into its unit
 * word. getMatchingValues builds a slot-by-slot intersection of two points: it keeps the values
 * that agree and marks the rest -1. The DateType enum has its own numbering, separate from the
 * slot indices.
 */
package com.zoho.nlp.translation.datastructure.date;

import com.zoho.nlp.translation.datastructure.IndvCriteria;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DateIndvCriteria extends IndvCriteria implements Cloneable
{
    /*
     * Defining DateType enumerator constants
     */
    
    public static enum DateType
    {
        SECOND(0),
        MINUTE(1),
        HOUR(2),
        DAY(3),
        WEEKDAY(4),
        WEEK(5),
        MONTH(6), 
        QUARTER(7),
        YEAR(8);
        
        /**
         * Runs from SECOND 0 up to YEAR 8. Unlike the slot indices it also counts WEEKDAY, WEEK
         * and QUARTER, so MONTH is 6 here but slot 4 in the value array.
         */
        private int dateTypeValue;
        
        DateType(int dateTypeValue)
        {
            this.dateTypeValue = dateTypeValue;
        }
        
        /*
         * Getter method
         */
        
        public int getDateTypeValue()
        {
            return this.dateTypeValue;
        }
    }
    
    /*
     * Defining Integer constants
     */
    
    public static final Integer DAY = 3;
    /**
     * These six constants index the value array and DATESTRINGS, covering 0 to 5 with no gaps.
     */
    public static final Integer MONTH = 4;
    public static final Integer YEAR = 5;
    public static final Integer HOURS = 2;
    public static final Integer MINUTES = 1;
    public static final Integer SECONDS = 0;    
    
    /*
     * Defining String constants
     */
    
    public static final String[] DATESTRINGS = {"second", "minute", "hour", "day", "month", "year"};
    
    /*
     * Defining variables
     */
    
    private Integer[] value = new Integer[6];
    private static final Logger LOGGER = Logger.getLogger(DateIndvCriteria.class.getName());
    
    /*
     * Defining constructor
     */
    
    public DateIndvCriteria()
    {
        // Every slot starts at -1, the marker for a unit not given, so a getter returns -1 rather
        // than null for an unset unit.
        for(int i=0; i<6; i++)
        {
            value[i] = -1;
        }
    }
    
    /*
     * Setter methods
     */
    
    public void setDay(Integer day)
    {
        // Stores the value as given, with no range check; null is accepted.
        this.value[DAY] = day;
    }

    public void setMonth(Integer month)
    {
        this.value[MONTH] = month;
    }   

    public void setYear(Integer year)
    {
        this.value[YEAR] = year;
    }

    public void setHour(Integer hours) 
    {
        this.value[HOURS] = hours;
    }

    public void setMinute(Integer minutes) 
    {
        this.value[MINUTES] = minutes;
    }

    public void setSecond(Integer seconds)
    {
        this.value[SECONDS] = seconds;
    }    
    
    /* 
     * Getter methods
     */
    
    public Integer getDay()
    {
        return this.value[DAY];
    }
    
    public Integer getMonth()
    {
        return this.value[MONTH];
    }
    
    public Integer getYear() 
    {
        return this.value[YEAR];
    }

    public Integer getHour() 
    {
        return this.value[HOURS];
    }

    public Integer getMinute() 
    {
        return this.value[MINUTES];
    }

    public Integer getSecond() 
    { 
        return this.value[SECONDS];
    }
    
    /**
     * Returns the live array, not a copy, so writes through it change this object and its hash.
     */
    public Integer[] getValueArr()
    {
        return this.value;
    }
    
    public static String getDateType(int dateTypeValue)
    {
        // Indices 0 to 5 map to DATESTRINGS, so 4 gives "month"; 6 and above give null.
        if(dateTypeValue < 6)
        {
            return DATESTRINGS[dateTypeValue];
        }
        else
        {
           return null; 
        }
    }
    
    @Override
    public String toString() 
    {
        // Prints from the largest unit to the smallest, separated by colons. Unset slots show -1,
        // so an object with only month 4 set prints -1:4:-1:-1:-1:-1.
        return ""+ this.value[YEAR]  + ":" + this.value[MONTH] + ":" + this.value[DAY] + ":" + this.value[HOURS] + ":" + this.value[MINUTES] + ":" + this.value[SECONDS];
    }
    
    /* 
     * Overriding clone method
     */
    
    @Override
    public Object clone()
    {
        try
        {
            // super.clone copies the inherited interval and relation fields and the array
            // reference. The next line gives the copy its own array, so a setter on either object
            // leaves the other unchanged. Integer values are immutable, so copying references is
            // enough.
            DateIndvCriteria other = (DateIndvCriteria) super.clone();
            other.value = new Integer[6];
            
            System.arraycopy(this.value, 0, other.value, 0, other.value.length);
            
            return other;
        }
        catch(CloneNotSupportedException ex) 
        {
            // Cannot be reached, because the class implements Cloneable. Wrapping the exception
            // keeps clone free of a checked exception.
            throw new InternalError(ex);
        }
    }
    
    /*
     * Overriding hashCode method
     */
    
    @Override
    public int hashCode()
    {
        // Folds the six slots in with multiplier 17, in the order day, month, year, hour, minute,
        // second. Objects.hashCode maps a null slot to 0. Interval and relation condition are left
        // out, as equals also leaves them out.
        int hash = 7;
        
        hash = 17 * hash + Objects.hashCode(this.value[DAY]);
        hash = 17 * hash + Objects.hashCode(this.value[MONTH]);
        hash = 17 * hash + Objects.hashCode(this.value[YEAR]);
        hash = 17 * hash + Objects.hashCode(this.value[HOURS]);
        hash = 17 * hash + Objects.hashCode(this.value[MINUTES]);
        hash = 17 * hash + Objects.hashCode(this.value[SECONDS]);
        
        return hash;
    }
    
    /*
     * Overriding equals method
     */
    
    @Override
    public boolean equals(Object testDateIndvCriteriaObject)
    {
        try
        {
            // A null argument, or one of another type, throws here. That exception, like one from
            // a null slot on the argument, lands in the catch, is logged at SEVERE and gives
            // false.
            DateIndvCriteria testDateIndvCriteria = (DateIndvCriteria)testDateIndvCriteriaObject;
                    
            // The argument's slot is the receiver of each .equals call, so a null slot on this
            // object only gives false, while a null slot on the argument throws.
            if((testDateIndvCriteria.getSecond()).equals(this.value[SECONDS]) && (testDateIndvCriteria.getMinute()).equals(this.value[MINUTES]) && (testDateIndvCriteria.getHour()).equals(this.value[HOURS]) && (testDateIndvCriteria.getDay()).equals(this.value[DAY]) && (testDateIndvCriteria.getMonth()).equals(this.value[MONTH]) && (testDateIndvCriteria.getYear()).equals(this.value[YEAR]))
            {
                return true;
            }
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while comparing DateIndvCriteria objects", e);
        }
        return Boolean.FALSE;
    }
    
    /*
     * Method to find matching values in given DateIndvCriteria
     */
    
    public Integer[] getMatchingValues(DateIndvCriteria dateIndvCriteria)
    {
        // Compares slot by slot with Objects.equals, so two nulls also match and null is copied
        // into the result. A null argument throws NullPointerException. For example, slot values 4
        // and 4 keep 4, while 4 and 7 give -1. Two unset slots, both -1, keep -1, which cannot be
        // told apart from a mismatch.
        Integer[] matchingValues = new Integer[6];
        
        for(int i=0; i<6; i++)
        {
            if(Objects.equals(this.value[i], dateIndvCriteria.value[i]))
            {
                matchingValues[i] = this.value[i];                
            }
            else
            {
                matchingValues[i] = -1;
            }
        }
        
        return matchingValues;
    }    
}
