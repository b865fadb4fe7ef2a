package com.zoho.nlp.util;

import java.util.stream.Stream;

/**
 * EntityCollection is a generic interface that can be used to manipulate and represent a collection of Entity elements.
 * 
 * Find all the operation methods from {@link java.util.stream.Stream Stream} interface that represents 
 * a sequence of elements.
 *
 * @param <T> type of the elements in the collection
 */
public interface EntityCollection<T> {
	
	/**
	 * Returns a Stream of Entity 
	 * 
	 * @see Stream
	 * @see Entity
	 * 
	 * @return a Stream of entities
	 */
	public Stream<T> stream();

}
