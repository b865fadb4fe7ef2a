/*
 * Finds, for each whitespace token of a preprocessed query, the tree leaves that match it, and
 * returns them keyed by token index in ascending order. Each token is searched in the tree twice,
 * once as typed and once stemmed, and exact hits from both searches are kept. Prefix hits are
 * added only for the last token, as typed. Within one token, updatedMetaInfo keeps at most one
 * leaf per ID holder, and the first leaf found wins, so the order of the calls sets which leaf
 * survives.
 */
package com.zoho.nlp.matchfinder;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TreeMatcher {

	public Map<Integer, Set<Leaf>> getIndexWiseMetaInfoForStartsWith(String query, TreeInterface tree, DBDetails dbDetails) throws Exception {
		Long start = System.currentTimeMillis();

		// Token index as key and matched leaves as value
		TreeMap<Integer, Set<Leaf>> indexVSMetaInfoSet = new TreeMap<>();
		// A null tree, or a query that preprocesses to null, yields an empty map rather than an
		// error.
		if (tree != null) {
			// User input as query
			String preProcessedEntity = TreeUtil.preProcessValue(query);

			if (preProcessedEntity != null) {
                String[] preProcessedEntityTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedEntity);
				// Read at the same index as the whitespace tokens, so this must return exactly one
				// stem per whitespace token.
				String[] stemmedEntityTokens = MatchFinderUtil.getStemmedTokens(preProcessedEntity);
				for (int i = 0; i < preProcessedEntityTokens.length; i++) {
					String orgToken = preProcessedEntityTokens[i];
					String stemmedToken = stemmedEntityTokens[i];
					Set<Leaf> aggregateMetaInfoSet = new LinkedHashSet<>();
					// Created fresh for each token, so the same ID holder is deduplicated within
					// one index but can still appear under several indices.
					Set<AbstractIDHolder> visitedIDHolders = new HashSet<>();
					Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSetForOrgToken = tree.search(orgToken);
					Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSetForStemmedToken = tree.search(stemmedToken);

					// Exact hits on the original token are added before stemmed ones, so when both
					// reach the same ID holder, the original token's leaf is kept.
					if (matchTypeVSMetaInfoSetForOrgToken.containsKey(MatchType.EXACT)) {
						updatedMetaInfo(matchTypeVSMetaInfoSetForOrgToken.get(MatchType.EXACT), aggregateMetaInfoSet, visitedIDHolders);
					}

					if (matchTypeVSMetaInfoSetForStemmedToken.containsKey(MatchType.EXACT)) {
						updatedMetaInfo(matchTypeVSMetaInfoSetForStemmedToken.get(MatchType.EXACT), aggregateMetaInfoSet, visitedIDHolders);
					}

					// Prefix matches are only considered for the last token
					if (i == preProcessedEntityTokens.length - 1) {
						// Only the original token's prefix hits are used, never the stemmed
						// token's. Because this runs last, prefix leaves are added only for ID
						// holders that had no exact hit.
						if (matchTypeVSMetaInfoSetForOrgToken.containsKey(MatchType.STARTS_WITH)) {
							updatedMetaInfo(matchTypeVSMetaInfoSetForOrgToken.get(MatchType.STARTS_WITH), aggregateMetaInfoSet, visitedIDHolders);
						}
					}
					indexVSMetaInfoSet.put(i, aggregateMetaInfoSet);
				}
			}
		}
		return indexVSMetaInfoSet;
	}

	/**
	 * Appends each leaf whose getID() is not yet in the visited set and records that ID. The
	 * LinkedHashSet keeps leaves in the order they were found.
	 */
	private void updatedMetaInfo(Set<Leaf> metaInfoSet, Set<Leaf> aggregateMetaInfoSet, Set<AbstractIDHolder> visitedIDHolderDataIndexPairs) {
		for (Leaf metaInfo : metaInfoSet) {
			// check if a leaf for the same ID holder already exists.
			// If so avoid adding the same
			AbstractIDHolder abstractIDHolder = metaInfo.getID();
			if (!visitedIDHolderDataIndexPairs.contains(abstractIDHolder)) {
				visitedIDHolderDataIndexPairs.add(abstractIDHolder);
				aggregateMetaInfoSet.add(metaInfo);
			}
		}
	}
}
