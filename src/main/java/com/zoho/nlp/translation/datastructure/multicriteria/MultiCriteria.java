/*
 * Holds an ordered array of criteria groups, each carrying the connector to the group after it,
 * and renders them as one boolean expression. addMultiCriteria grows the array by one slot per
 * call. toString joins each group's text and cuts the dangling connector off the end. clone
 * rebuilds the array through addMultiCriteria, with a copy of each group.
 */
package com.zoho.nlp.translation.datastructure.multicriteria;

import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiCriteria extends StandardCriteria
{
    /*
     * Defining variables
     */
    
    private MultiIndvCriteria[] multiIndvCriteria;    
    private static final Logger LOGGER = Logger.getLogger(MultiCriteria.class.getName());
    
    /*
     * Defining setter methods
     */
    
    public void setMultiCriteria(MultiIndvCriteria[] multiIndvCriteria)
    {
        // Keeps the caller's array itself, so later changes to that array show up here.
        this.multiIndvCriteria = multiIndvCriteria;
    }
    
    public void addMultiCriteria(MultiIndvCriteria multiIndvCriteria)
    {
        // A null array becomes a one-element array. Otherwise the whole array is copied into one
        // that is a slot longer, and the new group goes last. Null groups are accepted.
        if(this.multiIndvCriteria == null)
        {
            this.multiIndvCriteria = new MultiIndvCriteria[]{multiIndvCriteria};
        }
        else
        {
            MultiIndvCriteria[] extended = Arrays.copyOf(this.multiIndvCriteria, this.multiIndvCriteria.length + 1);
            extended[extended.length - 1] = multiIndvCriteria;
            this.multiIndvCriteria = extended;
        }
    }
    
    /*
     * Defining getter methods
     */
    
    public MultiIndvCriteria[] getMultiCriteria()
    {
        // Returns the stored array, not a copy.
        return this.multiIndvCriteria;
    }
    
    /*
     * Overriding toString method
     */
    
    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        String multiCriteria;
        // A null array, or a null group inside it, throws NullPointerException here.
        for(int i=0; i<multiIndvCriteria.length; i++)
        {
            stringBuilder.append(" ");
            stringBuilder.append(multiIndvCriteria[i].toString());
        }
        
        multiCriteria = stringBuilder.toString();
        // Strips the first space and the last entry's trailing connector; for example " ( a ) AND"
        // becomes "( a )". A null connector prints nothing.
        if(multiCriteria.endsWith("AND"))
        {
            // Cutting 4 characters removes " AND" and cutting 3 removes " OR". For example, " ( a
            // ) AND ( b ) OR" becomes "( a ) AND ( b )".
            return multiCriteria.substring(1, multiCriteria.length()-4);
        }
        else if(multiCriteria.endsWith("OR"))
        {
            return multiCriteria.substring(1, multiCriteria.length()-3);
        }
        else
        {
            // With no trailing connector, only the leading space goes. An empty array leaves an
            // empty string, and substring(1) then throws StringIndexOutOfBoundsException.
            return multiCriteria.substring(1);
        }
    }
    
    /* 
     * Overriding clone method
     */
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        try
        {
            MultiCriteria clonedMultiCriteria = new MultiCriteria();
            
            // A null or empty array leaves the copy's array null, because only the first
            // addMultiCriteria call creates it.
            if(this.multiIndvCriteria != null)
            {
                for(MultiIndvCriteria multiIndvCriterion: multiIndvCriteria)
                {
                    if(multiIndvCriterion != null)
                    {
                        // Each group is copied through MultiIndvCriteria.clone, which returns null
                        // on failure; such a null is stored in place of the group.
                        clonedMultiCriteria.addMultiCriteria((MultiIndvCriteria) multiIndvCriterion.clone());
                    }
                    else
                    {
                        // Null entries are kept, so each position matches the original.
                        clonedMultiCriteria.addMultiCriteria(null);
                    }
                }
            }
            
            return clonedMultiCriteria;
        }
        catch(Exception e)
        {
            // Any failure while copying is logged at SEVERE, and the method returns null instead
            // of throwing.
            LOGGER.log(Level.SEVERE, "Exception occured while cloning MultiCriteria", e);
        }
        return null;
    }
}
