/*
 * Replaces each NER span in the token list with one placeholder token, runs an OpenNLP chunker
 * over those placeholders, maps the resulting chunks back to original token positions, and returns
 * every non-group NER span inside chunk N relabelled "groupN". getRefinedTokensWithType builds the
 * placeholders and the refined-to-original index map, getRefinedChunkSpans uses that map to
 * translate chunk boundaries, and getRefinedGroupSpans produces the final spans. A null prop or
 * any exception yields an empty array.
 */
package com.zoho.nlp.raz.chunker;

import com.zoho.nlp.chunker.ChunkerProp;
import com.zoho.nlp.chunker.ChunkerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.chunker.ChunkerME;
import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.util.Span;

public class ChunkerExplicitImpl implements Chunker {
	private static final Logger LOGGER = Logger.getLogger(ChunkerExplicitImpl.class.getName());
	/**
	 * Each refined entry is "word=tag"; splitting on this gives the chunker's token and its
	 * POS-style tag.
	 */
	private static final String DELIMITER = "=";
	
	@Override
	public Span[] chunk(ChunkerProp chunkerProp) {
		try {
			if(chunkerProp != null) {
				// Picks which chunker model from the prop's map is used.
				int chunkerModelType = ChunkerModelTypeProvider.getChunkerModelType();
				ChunkerModel chunkerModel = chunkerProp.getChunkerModelMap().get(chunkerModelType);
				Span[] nerTags = chunkerProp.getNERTags();
				String[] tokens = chunkerProp.getTokens();
				HashMap<Integer,ArrayList<Integer>> refinedTokenIndexVsOrgTokenIndex = new HashMap<>();
				// Example: tokens [show, sales, by, region] with NER spans [1,2) "measure" and
				// [3,4) "dimension" give ["show=other", "measure=measure", "by=other",
				// "dimension=dimension"] and the map {0:[0], 1:[1], 2:[2], 3:[3]}.
				String[] tokenWithType = getRefinedTokensWithType(tokens,nerTags,refinedTokenIndexVsOrgTokenIndex);
				ArrayList<String> refinedTokenList = new ArrayList<String>();
				ArrayList<String> refinedPosList = new ArrayList<String>();
				String[] tempTokens;
				for(int i=0;i<tokenWithType.length;i++) {
					tempTokens = tokenWithType[i].split(DELIMITER);
					refinedTokenList.add(tempTokens[0]);
					refinedPosList.add(tempTokens[1]);
				}
				String[] posTags = refinedPosList.toArray(new String[refinedTokenList.size()]);
				tokens = refinedTokenList.toArray(new String[refinedTokenList.size()]);
				ChunkerME explicitChunker = new ChunkerME(chunkerModel);
				Span[] explicitChunkSpans = explicitChunker.chunkAsSpans(tokens, posTags);
				// This must run before group labelling, because chunk spans come out in refined
				// indices and NER spans use original indices.
				explicitChunkSpans = getRefinedChunkSpans(explicitChunkSpans,refinedTokenIndexVsOrgTokenIndex);
				// The returned spans are the NER spans, not the chunk spans, so one chunk can
				// contribute several spans or none.
				explicitChunkSpans = getRefinedGroupSpans(explicitChunkSpans,nerTags);
				// probs() reports the probabilities of the chunkAsSpans call above, so it has to
				// follow that call.
				double[] probabilities = explicitChunker.probs();
		        ChunkerUtil.populateSpanWithProb(explicitChunkSpans, probabilities);
				return explicitChunkSpans;	
			}
		}catch(Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured",e);
		}
		return new Span[0]; 
	}
	private Span[] getRefinedGroupSpans(Span[] explicitChunkSpans, Span[] nerSpans) {
		ArrayList<Span> refinedGroupSpan = new ArrayList<Span>();
		for(int i=0;i<explicitChunkSpans.length;i++) {
			getRestictedNERSpansForTheGroup(explicitChunkSpans[i],nerSpans,refinedGroupSpan,i+1);
		}
		return refinedGroupSpan.toArray(new Span[refinedGroupSpan.size()]);
	}
	/**
	 * Only NER spans lying wholly within [groupStart, groupEnd) are kept, and spans already typed
	 * "group" are skipped. Example: chunk 2 covering [1,4) turns NER span [1,2) "measure" into
	 * [1,2) "group2".
	 */
	private void getRestictedNERSpansForTheGroup(Span groupSpan, Span[] nerSpans,ArrayList<Span> groupSpanList,int groupNo) {
		int groupStart = groupSpan.getStart();
		int groupEnd = groupSpan.getEnd();
		Span span;
		int nerStart,nerEnd;
		String nerType;
		for(int i=0;i<nerSpans.length;i++) {
			span = nerSpans[i];
			nerStart = span.getStart();
			nerEnd = span.getEnd();
			nerType = span.getType();
			if(nerStart >= groupStart && nerEnd <= groupEnd && !nerType.equals("group")) {
				groupSpanList.add(new Span(span.getStart(),span.getEnd(),"group"+groupNo));
			}
		}
	}
	/**
	 * Tokens before each NER span are copied with the tag "other", one map entry each. The span
	 * itself collapses into a single entry whose map value lists all its original indices. The gap
	 * loop starts at the previous span's end, so nerTags are expected in start order and without
	 * overlap.
	 */
	private String[] getRefinedTokensWithType(String[] tokens, Span[] nerTags,HashMap<Integer,ArrayList<Integer>> refinedTokenIndexVsOrgTokenIndex) {
		ArrayList<String> tokenWithTypeList = new ArrayList<String>();
		int start =0;
		int spanStart,spanEnd;
		Span nerTag;
		int tokensCount =0;
		for(int i=0;i<nerTags.length;i++) {
			nerTag = nerTags[i];
			spanStart = nerTag.getStart();
			spanEnd = nerTag.getEnd();
			String spanType = nerTag.getType();
			for(int j=start;j<spanStart;j++) {
				tokenWithTypeList.add(tokens[j]+"="+"other");
				ArrayList<Integer> tempList = new ArrayList<Integer>();
				tempList.add(j);
				refinedTokenIndexVsOrgTokenIndex.put(tokensCount, tempList);
				tokensCount++;
			}
			// A "group" span keeps its own joined text as both word and tag, e.g. "total
			// sales=total sales", instead of being replaced by its type.
			if(spanType.equals("group")) {
				String spanValue = getSpanValue(spanStart,spanEnd,tokens);
				tokenWithTypeList.add(spanValue+"="+spanValue);
			}
			else {
				String currToken = "";
				for(int j=spanStart;j<spanEnd;j++) {
					currToken +=  tokens[j] + " ";
				}
				currToken = currToken.trim();
				// Adding "-many" lets the model tell "how many" or "how much" phrases apart from
				// other spans of the same type.
				if(RAZChunkerUtil.isHowManyOrHowMuch(currToken)) {
					spanType+="-many";
				}
				tokenWithTypeList.add(spanType+"="+spanType);
			}
			
			ArrayList<Integer> tempList = new ArrayList<Integer>();
			for(int j=spanStart;j<spanEnd;j++) {
				tempList.add(j);
			}
			refinedTokenIndexVsOrgTokenIndex.put(tokensCount, tempList);
			tokensCount++;
			
			
			start = spanEnd;
		}
		return tokenWithTypeList.toArray(new String[tokenWithTypeList.size()]);
		
	}
	private String getSpanValue(int startSpan, int endSpan, String[] tokens) {
		StringBuilder stringBuilder = new StringBuilder("");
		for(int i=startSpan;i<endSpan;i++) {
			stringBuilder.append(tokens[i]).append(" ");
		}
		return stringBuilder.toString().trim();
	}
	/**
	 * The end is exclusive, so spanEnd-1 is the last refined token. Example: a chunk [1,3) where
	 * refined 1 maps to [1,2] and refined 2 maps to [3] becomes [1,4).
	 */
	private Span[] getRefinedChunkSpans(Span[] explicitChunkSpans,HashMap<Integer,ArrayList<Integer>> refinedTokenIndexVsOrgTokenIndex) {
		Span[] refinedSpans = new Span[explicitChunkSpans.length];
		for(int i=0;i<explicitChunkSpans.length;i++) {
			int spanStart = explicitChunkSpans[i].getStart();
			int spanEnd = explicitChunkSpans[i].getEnd();
			String spanType = explicitChunkSpans[i].getType();
			ArrayList<Integer> targetStartSpanList = refinedTokenIndexVsOrgTokenIndex.get(spanStart);
			ArrayList<Integer> targetEndSpanList = refinedTokenIndexVsOrgTokenIndex.get(spanEnd-1);
			refinedSpans[i] = new Span(targetStartSpanList.get(0),targetEndSpanList.get(targetEndSpanList.size()-1)+1,spanType);
		}
		return refinedSpans; 
	}

}
