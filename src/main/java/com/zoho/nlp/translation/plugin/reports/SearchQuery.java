/*
 * Carries generated query strings, and optionally keywords, as a PluginFilter; the lists are kept
 * by reference, and the getters copy them into new arrays on each call.
 */
package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.translation.plugin.PluginFilter;

import java.util.List;

public class SearchQuery extends PluginFilter
{
	private List<String> transformedQueries;
	private List<String> keywords;
	
	public SearchQuery(List<String> transformedQueries)
	{
		this.transformedQueries = transformedQueries;
	}
	
	public SearchQuery(List<String> transformedQueries, List<String> keywords)
	{
		this.transformedQueries = transformedQueries;
		this.keywords = keywords;
	}
	
	
	public String[] getTransformedQueries() 
	{
		return transformedQueries.toArray(new String[transformedQueries.size()]);
	}

	public String[] getKeywords() 
	{
		// With the one-argument constructor, keywords stays null, and this call then throws
		// NullPointerException.
		return keywords.toArray(new String[keywords.size()]);
	}

	@Override
	public String toString() 
	{
		// Each query is followed by ", ", so ["a", "b"] gives "a, b, " and a null list gives an
		// empty string.
		StringBuilder stringBuilder = new StringBuilder("");
		if(transformedQueries != null)
		{
			for(String query : transformedQueries)
			{
				stringBuilder.append(query).append(", ");
			}
		}
		return stringBuilder.toString();
	}
}
