/*
 * Holds one query as it moves through translation: the raw user text, its standardized and final
 * forms, the tokens, the named-entity and chunk spans over those tokens, the extracted
 * StandardCriteria and any plugin filters. Values come in through setCriteria and
 * addPluginFilters, and getters return the stored references, so callers share the same arrays.
 * toString renders every part for logging and writes {} for some absent values.
 */
package com.zoho.nlp.translation.querydetails;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.plugin.PluginFilter;

import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class TranslationQueryDetails
{
	private static final Logger LOGGER = Logger.getLogger(TranslationQueryDetails.class.getName());
	private StandardCriteria criteria = null;
	private String userQuery; 
  private String standardizedQuery;
  private String query;
  private String[] tokens; 
  private Span[] nerSpan;
  private Span[] chunkSpan;
  private PluginFilter[] pluginFitlers;

	public void setCriteria(String userQuery,String standardizedQuery,String query,String[] tokens,Span[] nerSpan,Span[] chunkSpan,StandardCriteria criteria)
	{
		this.userQuery = userQuery;
		this.standardizedQuery = standardizedQuery;
		this.query = query;
		this.tokens = tokens;
		this.nerSpan = nerSpan;
		this.chunkSpan = chunkSpan;
		this.criteria = criteria;
	}
	/**
	 * Replaces only the criteria; query texts, tokens and spans from an earlier call stay as they
	 * were.
	 */
	public void setCriteria(StandardCriteria criteria)
	{
		this.criteria = criteria;
	}
	public String getStandardizedQuery() {
		return standardizedQuery;
	}
    public String getUserQuery() {
		return userQuery;
	}
	public String getQuery() {
		return query;
	}
	public String[] getTokens() {
		return tokens;
	}
	public Span[] getNERTags() {
		return nerSpan;
	}
	public Span[] getChunkTags() {
		return chunkSpan;
	}
    /**
     * Replaces any earlier filter array rather than adding to it.
     */
    public void addPluginFilters(PluginFilter[] pluginFitlers) {
		this.pluginFitlers = pluginFitlers;
	}
	public PluginFilter[] getPluginFilters() {
		return pluginFitlers;
	}
	public StandardCriteria getCriteria() {
		return criteria;
	}
	/**
	 * Appends each element's toString followed by " , ", so a separator also trails the last
	 * element; a null array gives an empty string.
	 */
	public String getDetails(Object[] obj){
		String details = "";
		if(obj != null){
			for(Object ele : obj){
				details += ele.toString()+" , ";
			}
		}
	  return details;	
	}

    @Override
	public String toString()
	{
		String result = "";
		result += "TranslationQueryDetails{\n" +
		"criteria="+((criteria != null) ? criteria.toString():"{}")+"\n"+" [userQuery="+((userQuery != null) ? userQuery.toString(): "{}")+"]\n"+
		"[standardizedQuery="+((standardizedQuery != null) ? standardizedQuery.toString():"{}")+"]\n"+" [query="+query+" ]"+"\n"+"[tokens="+getDetails(tokens)+"]" +
		"\n"+"[ nerSpan="+getDetails(nerSpan)+"]"+"\n"+"[ chunkSpan="+getDetails(chunkSpan)+"]"+"\n"+"[pluginFitlers="+getDetails(getPluginFilters())+"]"+
		"\n}";
		return result;
	}
}
