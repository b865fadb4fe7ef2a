package com.zoho.nlp.util;

import com.zoho.nlp.MetaDataInfo;

import java.util.List;
import java.util.function.Function;

import opennlp.tools.util.Span;

/**
 * Entity is a generic interface that has attributes and behaviours to represent a token.
 * Spans and Metas of an entity can be accessed and updated.
 */
public interface Entity {
	
	/**
	 * Returns the list of Span for the respective entity.
	 * 
	 * @return list of Span for the respective entity
	 */
	public List<Span> getSpans();
	
	/**
	 * Returns the set of MetaDataInfo for the respective entity.
	 * 
	 * @return set of MetaDataInfo for the respective entity
	 */
	public MetaDataInfo[] getMetas();
	
	/**
	 * Sets new Span values
	 * 
	 * @param consumer a function that returns Span value for the given Span
	 */
	public void setSpans(Function<Span,Span> consumer);
	
	/**
	 * Sets new MetaDataInfo values
	 * 
	 * @param consumer a function that returns MetaDataInfo value for the given MetaDataInfo
	 */
	public void setMetas(Function<MetaDataInfo[],MetaDataInfo[]> consumer);

}
