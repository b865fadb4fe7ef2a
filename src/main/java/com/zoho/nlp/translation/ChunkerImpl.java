/*
 * Chunks a token sequence after collapsing each named-entity span into one placeholder token
 * tagged with its entity type, while ordinary tokens are tagged "other". The chunker model runs on
 * this reduced sequence, and its spans are mapped back to original token indexes through an index
 * map filled during collapsing.
 */
package com.zoho.nlp.translation;

import java.util.ArrayList;
import java.util.HashMap;

import opennlp.tools.chunker.ChunkerME;
import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.util.Span;

public class ChunkerImpl {

  /**
   * Fills the map from each new token index to its original token indexes. For example, with
   * tokens [a,b,c,d] and an entity span [1,3) of type T, the result is ["a_other","T_T","d_other"]
   * and the map is {0:[0],1:[1,2],2:[3]}. If nerTags is empty, every token is added with the
   * "other" tag.
   */
  private String[] getRefinedTokensWithType(String[] tokens, Span[] nerTags,
      HashMap<Integer, ArrayList<Integer>> refinedTokenIndexVsOrgTokenIndex) {
    ArrayList<String> tokenWithTypeList = new ArrayList<>();
    int start = 0;
    int tokensCount = 0;
    Integer spanStart = null, spanEnd = 0;
    // start marks the first original token not yet emitted. The spans are walked in array order,
    // so they need ascending, non-overlapping starts for the gaps between them to come out right.
    for (int i = 0; i < nerTags.length; i++) {
      spanStart = nerTags[i].getStart();
      spanEnd = nerTags[i].getEnd();
      nerTags[i].getType();

      for (int j = start; j < spanStart; j++) {
        tokenWithTypeList.add(tokens[j] + "_other");
        ArrayList<Integer> tempList = new ArrayList<>();
        tempList.add(j);
        refinedTokenIndexVsOrgTokenIndex.put(tokensCount, tempList);
        tokensCount++;
      }

      // a named entity span collapses into one token whose text and tag are both its type
      tokenWithTypeList.add(nerTags[i].getType() + "_" + nerTags[i].getType());
      ArrayList<Integer> tempList = new ArrayList<>();
      for (int j = spanStart; j < spanEnd; j++) {
        tempList.add(j);
      }
      refinedTokenIndexVsOrgTokenIndex.put(tokensCount, tempList);
      tokensCount++;
      start = spanEnd.intValue();
    }

    // Emits the tokens after the last span. When nerTags is empty it emits every token, because
    // spanEnd starts at 0.
    if (spanEnd != null) {
      for (int j = spanEnd; j < tokens.length; j++) {
        tokenWithTypeList.add(tokens[j] + "_other");
        ArrayList<Integer> tempList = new ArrayList<>();
        tempList.add(j);
        refinedTokenIndexVsOrgTokenIndex.put(tokensCount, tempList);
        tokensCount++;
      }
    }

    return tokenWithTypeList.toArray(new String[tokenWithTypeList.size()]);
  }

  public Span[] chunk(String[] tokens, Span[] nerTags, ChunkerModel chunkerModel) throws Exception {
    HashMap<Integer, ArrayList<Integer>> refinedTokenIndexVsOrgTokenIndex = new HashMap<>();
    String[] tokenWithType = getRefinedTokensWithType(tokens, nerTags, refinedTokenIndexVsOrgTokenIndex);

    ArrayList<String> refinedTokenList = new ArrayList<>();
    ArrayList<String> refinedPosList = new ArrayList<>();
    for (int i = 0; i < tokenWithType.length; i++) {
      String[] tempTokens = tokenWithType[i].split("_");
      refinedTokenList.add(tempTokens[0]);
      refinedPosList.add(tempTokens[1]);
    }

    // The collapsed tags stand in for POS tags, so at each position ChunkerME sees either "other"
    // or an entity type.
    String[] posTags = refinedPosList.toArray(new String[refinedTokenList.size()]);
    tokens = refinedTokenList.toArray(new String[refinedTokenList.size()]);

    ChunkerME explicitChunker = new ChunkerME(chunkerModel);
    Span[] explicitChunkSpans = explicitChunker.chunkAsSpans(tokens, posTags);

    explicitChunkSpans = getRefinedChunkSpans(explicitChunkSpans, refinedTokenIndexVsOrgTokenIndex);

    return explicitChunkSpans;
  }

  /**
   * Maps a chunk span [s,e) over collapsed tokens to a span from the first original index of token
   * s to one past the last original index of token e-1. With the map {0:[0],1:[1,2],2:[3]}, the
   * span [1,3) becomes [1,4). Each output span keeps its chunk type.
   */
  private Span[] getRefinedChunkSpans(Span[] explicitChunkSpans,
      HashMap<Integer, ArrayList<Integer>> refinedTokenIndexVsOrgTokenIndex) {

    Span[] refinedSpans = new Span[explicitChunkSpans.length];

    for (int i = 0; i < explicitChunkSpans.length; i++) {
      int spanStart = explicitChunkSpans[i].getStart();
      int spanEnd = explicitChunkSpans[i].getEnd();
      String spanType = explicitChunkSpans[i].getType();

      ArrayList<Integer> targetStartSpanList = refinedTokenIndexVsOrgTokenIndex.get(spanStart);
      ArrayList<Integer> targetEndSpanList = refinedTokenIndexVsOrgTokenIndex.get(spanEnd - 1);

      refinedSpans[i] = new Span(targetStartSpanList.get(0), targetEndSpanList.get(targetEndSpanList.size() - 1) + 1,
          spanType);
    }

    return refinedSpans;
  }

}
