/*
 * Checks whether the current entities restate a previous criteria as a dimension, comparing entity
 * types and token arrays.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RulesEngine<T extends QDEntityInfo>{

	// true when a current dimension has the same tokens as a previous criteria
	public boolean needUnResolvedInfo(List<T> prevEntities, List<T> currEntities) {
		List<QDEntityInfo> dimensionList = currEntities.stream()
				.filter(e -> (e instanceof QDDimension))
				.collect(Collectors.toList());
		List<QDEntityInfo> prevCriteriaList = prevEntities.stream()
				.filter(e -> (e instanceof QDCriteria))
				.collect(Collectors.toList());
		for(QDEntityInfo dimension : dimensionList) {
			String[] dimTokens = dimension.getTokens();
			for(QDEntityInfo criteria : prevCriteriaList) {
				String[] criteriaTokens = ((QDCriteria) criteria).getTokens();
				// Tokens are compared element by element, and the first dimension matching any
				// previous criteria returns at once; two null arrays also count as equal.
				if(Arrays.deepEquals(dimTokens, criteriaTokens)) {
					return true;
				}
			}
		}
		return false;
	}
}
