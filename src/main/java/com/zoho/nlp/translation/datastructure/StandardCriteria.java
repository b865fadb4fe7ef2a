package com.zoho.nlp.translation.datastructure;

/**
 * Forces every subclass to give a public clone, so a container can copy its criteria without
 * knowing the concrete type.
 */
public abstract class StandardCriteria 
{    
    @Override
    public abstract Object clone() throws CloneNotSupportedException;
}
