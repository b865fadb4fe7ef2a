/*
 * Keeps one template as token metadata keyed by position. getTemplateTokens returns a
 * position-sorted TreeMap of copied TokenMetaHolders, so changes to the copies leave the stored
 * tokens unchanged, while getTemplate joins the stored token texts.
 */
package com.zoho.nlp.raz.querysuggestion.datamodel;

import java.util.Map;
import java.util.TreeMap;

public class Template {
	
	private final Map<Integer,TokenMetaHolder> templateTokens;
	
	public Template(Map<Integer,TokenMetaHolder> templateTokens) {
		this.templateTokens =	templateTokens;
	}

	public Map<Integer,TokenMetaHolder> getTemplateTokens(){
		
		final Map<Integer,TokenMetaHolder> tokens = new TreeMap<Integer, TokenMetaHolder>();
		
		templateTokens.entrySet().stream().forEach(x -> {
			TokenMetaHolder holder = tokens.put(x.getKey(), new TokenMetaHolder(x.getValue()));
		});
		return tokens;
	}

	public String getTemplate() {
		StringBuilder stringBuilder = new StringBuilder();
		// Follows the stored map's own key order, which is sorted only if the constructor got a
		// sorted map.
		for (Integer position : templateTokens.keySet()) {
			stringBuilder.append(templateTokens.get(position).getToken()).append(" ");
		}
		return stringBuilder.toString().trim();
	}

}
