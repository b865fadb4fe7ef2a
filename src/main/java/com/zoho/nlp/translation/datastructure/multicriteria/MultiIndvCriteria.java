/*
 * Renders and copies a single group for the expression that MultiCriteria builds.
 * addTranslationCriteria adds members, growing the array by one slot per call. toString writes
 * them in order between parentheses, with the negation before the group and the connector after
 * it. clone rebuilds the group through the same add method, copying each member with
 * StandardCriteria.clone.
 */
package com.zoho.nlp.translation.datastructure.multicriteria;

import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One group of criteria joined by OR, optionally with a key and negated, plus the connector that
 * links it to the next group.
 */
public class MultiIndvCriteria 
{
    /*
     * Defining Connector enumerator constants
     */
    
    public static enum Connector
    {
        AND,
        OR
    }
    
    /*
     * Defining variables
     */
    
    private String criteriaKey = null;    
    /**
     * Null until the first set or add call; toString needs it non-null.
     */
    private StandardCriteria[] translationCriteria;    
    private Connector connector;
    /**
     * Starts false. setNegation accepts null, which toString treats as not negated.
     */
    private Boolean negation = false;
    private static final Logger LOGGER = Logger.getLogger(MultiIndvCriteria.class.getName());
    
    /*
     * Defining setter methods
     */
    
    public void setCriteriaKey(String criteriaKey) 
    {
        this.criteriaKey = criteriaKey;
    }
    
    public void setTranslationCriteria(StandardCriteria[] translationCriteria) 
    {
        // Keeps the caller's array itself, not a copy.
        this.translationCriteria = translationCriteria;
    }
    
    public void addTranslationCriteria(StandardCriteria translationCriteria) 
    {
        // Grows the same way as MultiCriteria.addMultiCriteria: a null array becomes one element,
        // otherwise the whole array is copied into one a slot longer. Null members are accepted.
        if(this.translationCriteria == null)
        {
            this.translationCriteria = new StandardCriteria[]{translationCriteria};
        }
        else
        {
            StandardCriteria[] extended = Arrays.copyOf(this.translationCriteria, this.translationCriteria.length + 1);
            extended[extended.length - 1] = translationCriteria;
            this.translationCriteria = extended;
        }
    }
    
    public void setConnector(Connector connector) 
    {
        this.connector = connector;
    }
    
    public void setNegation(Boolean negation) 
    {
        this.negation = negation;
    }
    
    /*
     * Defining getter methods
     */

    public String getCriteriaKey() 
    {
        return this.criteriaKey;
    }

    public StandardCriteria[] getTranslationCriteria() 
    {
        return this.translationCriteria;
    }

    public Connector getConnector() 
    {
        return this.connector;
    }

    /**
     * Returns null if setNegation was given null.
     */
    public Boolean isNegation() 
    {
        return this.negation;
    }
    
    /*
     * Overriding toString method
     */
    
    @Override
    public String toString()
    {
        StringBuilder transCriteria = new StringBuilder();

        // Boolean.TRUE.equals guards against a null flag, which prints as not negated.
        if(Boolean.TRUE.equals(negation))
        {
            transCriteria.append(" ").append("NOT");
        }
        transCriteria.append(" ").append("(");
        // The key is followed by "=" and then a space before the first member, giving "key= a".
        if(criteriaKey != null) 
        {   
            transCriteria.append(" ").append(criteriaKey).append("=");
        }
        // Throws NullPointerException if the member array or any member is null. " OR" goes
        // between members but not after the last, so members a and b print "a OR b".
        for(int i=0; i<translationCriteria.length; i++)
        {                    
            transCriteria.append(" ").append(translationCriteria[i].toString());
            if(i != (translationCriteria.length - 1))
            {
                transCriteria.append(" ").append("OR");
            }
        }
        transCriteria.append(" ").append(")");
        if(connector != null)
        {
            // Appends the enum name, AND or OR, which MultiCriteria.toString strips from the last
            // group.
            transCriteria.append(" ").append(connector);
        }
                
        // Drops the leading space, giving a form like "( key= a OR b ) AND", or "NOT ( key= a ) AND"
        // for a negated group.
        return transCriteria.toString().substring(1);
    }
    
    /* 
     * Overriding clone method
     */
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        try
        {
            MultiIndvCriteria clonedMultiIndvCriteria = new MultiIndvCriteria();
            
            // The key string is shared, since strings are immutable.
            if(this.criteriaKey != null)
            {
                clonedMultiIndvCriteria.setCriteriaKey(this.criteriaKey);
            }
            // A null or empty member array leaves the copy's array null.
            if(this.translationCriteria != null)
            {
                for(StandardCriteria stdCriteria: translationCriteria)
                {
                    // Each member is copied through StandardCriteria's abstract clone. A null
                    // member throws here, and any exception goes to the catch below.
                    clonedMultiIndvCriteria.addTranslationCriteria((StandardCriteria) stdCriteria.clone());
                }
            }
            if(this.connector != null)
            {
                clonedMultiIndvCriteria.setConnector(this.connector);
            }
            // Negation is copied every time, including a null value.
            clonedMultiIndvCriteria.setNegation(this.negation);
            
            return clonedMultiIndvCriteria;
        }
        catch(Exception e)
        {
            // On any failure the partial copy is dropped, the error is logged at SEVERE and null
            // is returned; MultiCriteria.clone then stores that null as a group.
            LOGGER.log(Level.SEVERE, "Exception occured while cloning MultiIndvCriteria", e);
        }
        return null;
    }
}
