/*
 * Serializable value pairing an original token with a set of string pairs, whose first elements
 * getSplitWords returns as an array.
 */
package com.zoho.nlp.matchfinder.wordsplitter;

import com.zoho.nlp.dataholder.Pair;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class WordSplitHolder implements Serializable
{
	private final String orgToken;
	private final Set<Pair<String, String>> splittedTokenSplittedStemmedToken;
	public WordSplitHolder(final String orgToken, final Set<Pair<String, String>> splittedTokenSplittedStemmedToken)
	{
		this.orgToken = orgToken;
		// The set is stored as given, not copied, and getSplitWordStemmedSplitWord hands back that
		// same instance.
		this.splittedTokenSplittedStemmedToken = splittedTokenSplittedStemmedToken;
	}
	public String getOrgToken()
	{
		return orgToken;
	}
	public Set<Pair<String, String>> getSplitWordStemmedSplitWord()
	{
		return this.splittedTokenSplittedStemmedToken;
	}
	public String[] getSplitWords()
	{
		// The LinkedHashSet keeps the pairs' order and drops repeated first elements, so two pairs
		// that share a first element yield one entry; a null set yields an empty array.
		Set<String> splitWordSet = new LinkedHashSet<String>();
		if(splittedTokenSplittedStemmedToken!=null)
		{
			for(Pair<String, String> splitWordStemmedSplitWord : splittedTokenSplittedStemmedToken)
			{
				splitWordSet.add(splitWordStemmedSplitWord.getFirst());
			}
		}
		return splitWordSet.toArray(new String[splitWordSet.size()]);
	}
}
