/*
 * Defines a character tree that maps words to Leaf sets. It covers insertion, lookup returning
 * either a LookupStatus or leaves grouped by MatchType, removal, node and leaf counts, an
 * approximate memory size and clearing.
 */
package com.zoho.nlp.treedatastructure;

import com.zoho.nlp.matchfinder.LookupStatus;
import com.zoho.nlp.matchfinder.MatchType;

import java.util.Map;
import java.util.Set;

public interface TreeInterface {

    public void insert(String currentWord, Leaf metaInfo);

    public LookupStatus contains(String currentWord);

    public Map<MatchType, Set<Leaf>> search(String currentWord);

    public Map<MatchType, Set<Leaf>> search(String currentWord, Boolean onlyExactMatches);

    public void remove(String currentWord);

    public long getApproxMemBytes();

    public int getTotalNodes();

    public int getTotalLeaves();

    public void clearAll();
}
