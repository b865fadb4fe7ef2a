/*
 * Holds one word of a group pattern: its label, the NER spans it stands for, and, for group_part
 * tokens, the chunk span that formed the group.
 */
package com.zoho.nlp.raz.expression.extract;

import opennlp.tools.util.Span;

public class GroupPatternToken {
	
	private String token;
	private Span [] nerSpansArr;
	private Span chunkSpan;
	
	public GroupPatternToken(String token, Span [] nerSpansArr, Span chunkSpan) {
		this.token = token;
		this.nerSpansArr = nerSpansArr;
		this.chunkSpan = chunkSpan;
	}
	
	public GroupPatternToken(String token, Span[] nerSpansArr) {
		this(token, nerSpansArr, null);
	}

	/**
	 * Plain words carry null spans, which validateSpan and getPatternVsOriginalNERSpansArr pass
	 * through or skip.
	 */
	public GroupPatternToken(String token) {
		this(token, null, null);
	}
		
	public String getToken() {
		return token;
	}

	public Span[] getNerSpansArr() {
		return nerSpansArr;
	}

	public Span getChunkSpan() {
		return chunkSpan;
	}	
}
