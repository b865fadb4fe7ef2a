package com.zoho.nlp.computationengine.dataprocessor.util;

import java.io.Serializable;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComputationPair<T,E> implements Serializable 
{
	
	private static final Logger LOGGER = Logger.getLogger(ComputationPair.class.getName());
	
	T first;
	E second;
	
	/**
	 * <pre>
	 * 	ComputationPair Constructor
	 * </pre>
	 * @param first
	 * 		first value
	 * @param second
	 * 		second value
	 */
	public ComputationPair(T first,E second)
	{
		this.first=first;
		this.second=second;
	}
	
	/**
	 * <pre>
	 * 	Used to retrieve first object
	 * </pre>
	 * @return first object 
	 */
	public T getFirst()
	{
		return first;
	}
	
	/**
	 * <pre>
	 * 	Used to retrieve second object
	 * </pre>
	 * @return second object
	 */
	public E getSecond()
	{
		return second;
	}

	/**
	 * <pre>
	 * 	Used to set first object
	 * </pre>
	 * @param first
	 * 		first object
	 */
	public void setFirst(T first) 
	{
		this.first = first;
	}
	
	/**
	 * <pre>
	 * 	Used to set second object
	 * </pre>
	 * @param second
	 * 		second object
	 */
	public void setSecond(E second) 
	{
		this.second = second;
	}
	
	@Override
	public boolean equals(Object pair)
	{
		try
		{
			// Any failure here, such as an argument of another type, is logged and the pair
			// reports unequal.
			ComputationPair targetPair=(ComputationPair)pair;
			
			// Both parts must be equal. A null part matches a null part in the other.
			if(Objects.equals(this.first, targetPair.getFirst())&& Objects.equals(this.second, targetPair.getSecond()))
			{
				return Boolean.TRUE;
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Some Exception occured while comparing pair",e);
		}
		
		return Boolean.FALSE;
	}

	@Override
	public int hashCode()
	{
		// Null parts hash as zero, consistent with equals matching null parts.
		int hash = 5;
		hash = 97 * hash + Objects.hashCode(this.first);
		hash = 97 * hash + Objects.hashCode(this.second);
		return hash;
	}
	
	
}
