/*
 * Turns a tokenized sentence with NER and chunk spans into a pattern string: each NER span becomes
 * its type, other tokens stay as words, and NER spans that share a chunk group are merged into one
 * group_part token. getGroupPattern builds groupPatternArr. It must run before
 * getOriginalSentenceSpans, getPatternVsOriginalNERSpansArr and validateSpan, which all read that
 * array. A group that contains an expression symbol is split at those symbols; to detect this, the
 * code first recurses on a new instance built over the group's tokens with no chunk spans.
 * getOriginalSentenceSpans maps spans over pattern positions back to original token positions.
 */
package com.zoho.nlp.raz.expression.extract;

import com.zoho.nlp.raz.util.RAZConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import opennlp.tools.util.Span;

public class GroupPattern {
	
	private String [] tokens;
	/**
	 * The arrays are kept by reference, and getGroupPattern sorts them in place, so the caller's
	 * arrays are reordered too.
	 */
	private Span [] nerSpansArr;
	private Span [] chunkSpansArr;
	
	/**
	 * Holds one entry per pattern word and is filled by getGroupPattern. Until then it is null,
	 * and the methods that read it throw NullPointerException.
	 */
	private GroupPatternToken[] groupPatternArr;
	
	private static final String GROUP_TOKEN = "group_part";
	
	public GroupPattern(String [] tokens, Span [] nerSpansArr, Span [] chunkSpansArr) {
		this.tokens = tokens;
		this.nerSpansArr = nerSpansArr;
		this.chunkSpansArr = chunkSpansArr;
	}
	
	/**
	 * Walks the pattern tokens while keeping originalTokensIndex at the original position just
	 * past the current token. A group_part advances it to the largest end among its NER spans, an
	 * NER token to the end of its first span, and a plain word by one. Pattern spans must be
	 * sorted and non-overlapping, because a span opens only when i equals its start while no other
	 * span is open. Example: tokens measure[0,2), '+', measure[3,4) with pattern span [0,3) move
	 * the index to 2, 3, 4 and yield [0,4).
	 */
	public Span[] getOriginalSentenceSpans(Span [] patternSpans) {
		int patternSpansIndex = 0;
		Span currentPatternSpan = null;
		
		int originalTokensIndex = 0;
		int currOriginalSpanIndexStart = 0;
		
		ArrayList<Span> updatedSpansArr = new ArrayList<>();
		
		for(int i=0; i < groupPatternArr.length; i++) {
			if(currentPatternSpan == null && patternSpansIndex < patternSpans.length && i == patternSpans[patternSpansIndex].getStart()) {
				currentPatternSpan = patternSpans[patternSpansIndex];
				patternSpansIndex++;
				
				// Records the original position before this token advances it; that is where the
				// mapped span begins.
				currOriginalSpanIndexStart = originalTokensIndex;
			}
			GroupPatternToken patternToken = groupPatternArr[i];
			if(patternToken.getToken().equals("group_part")) {
				Span []groupNERSpans = patternToken.getNerSpansArr();
				int maxIndex = -1;
				for(Span eachSpan : groupNERSpans) {
					if(eachSpan.getEnd() > maxIndex) {
						maxIndex = eachSpan.getEnd();
					}
				}
				// A group with no NER spans leaves the position unchanged.
				if(maxIndex >= 0) {
					originalTokensIndex = maxIndex;
				}
			} else {
				if(patternToken.getNerSpansArr() !=null) {
					// NER tokens carry a single span, so its end is the original position after
					// the token.
					Span currentNERSpan = patternToken.getNerSpansArr()[0];
					originalTokensIndex = currentNERSpan.getEnd();
				} else {
					originalTokensIndex++;
				}
			}
			
			// Closes the span only after its last pattern token is consumed, so the mapped end
			// stays exclusive.
			if(currentPatternSpan!=null && i == currentPatternSpan.getEnd() - 1) {
				Span updatedSpan = new Span(currOriginalSpanIndexStart, originalTokensIndex, currentPatternSpan.getType());
				updatedSpansArr.add(updatedSpan);
				currentPatternSpan = null;
			}
		}
		return updatedSpansArr.toArray(new Span[updatedSpansArr.size()]);
	}
	
	/**
	 * Builds groupPatternArr left to right and returns its words joined by single spaces.
	 */
	public String getGroupPattern() {
		// Sorting must precede building the start-index maps below, because those maps record
		// positions in the sorted arrays.
		Arrays.sort(nerSpansArr);
		Arrays.sort(chunkSpansArr);
		
		int maxGrooupIndex = 0;
		
		// Keys are chunk types; each list holds the NER spans that start exactly where a chunk of
		// that type starts.
		HashMap<String, ArrayList<Span>> groupedSpansMap = getChunkNerTagMap(nerSpansArr, chunkSpansArr);
		
		// Maps a span start to its array index. When two spans share a start, the later one wins.
		HashMap<Integer, Integer> nerSpanStartIndexMap = getSpanStartIndexMap(nerSpansArr);
		HashMap<Integer, Integer> chunkSpanStartIndexMap = getSpanStartIndexMap(chunkSpansArr);
		
		HashMap<String, ArrayList<Span>> consideredGroupedSpansMap = new HashMap<>();
		
		//Checking for wide coverage in grouped spans
		for(Map.Entry entry : groupedSpansMap.entrySet()) {
			String groupName = (String)entry.getKey();
			// Chunk types must read "group" followed by an integer, or parseInt throws
			// NumberFormatException.
			int groupIndex = getGroupIndex(groupName);
			ArrayList<Span> groupedNERSpanArr = (ArrayList<Span>)entry.getValue();
			
			//Check for wide coverage in the grouped spans
			int prevEndVal = -1;
			int prevStart = -1;
			ArrayList<Span> consideredSpans = new ArrayList<>();
			for(Span span : groupedNERSpanArr) {
				int currStart = span.getStart();
				int currEnd = span.getEnd();
				// A span is kept when it is the first, starts at or before the previous end, or is
				// the very next NER span in sorted order. Example: [0,2) then [2,3) gives 2-2=0,
				// so it is kept; [0,2) then [4,5) is kept only if no other NER span lies between
				// them. The prev values advance even when a span is dropped.
				if(prevEndVal == -1 || (currStart - prevEndVal) <=0 ) {
					consideredSpans.add(span);	
				} else {
					// Every NER span start is in this map, so the unboxing here finds a value.
					int currIndex = nerSpanStartIndexMap.get(currStart);
					int prevIndex = nerSpanStartIndexMap.get(prevStart);
					if((currIndex - prevIndex) == 1) {
						consideredSpans.add(span);
					} 
				}
				prevEndVal = currEnd;
				prevStart = currStart;
			}
			// Only groups with at least two kept spans are merged; the others fall back to
			// ordinary NER tokens.
			if(consideredSpans.size() > 1) {
				consideredGroupedSpansMap.put(groupName, consideredSpans);
			}		
			if(groupIndex > maxGrooupIndex) {
				maxGrooupIndex = groupIndex;
			}
		}
		
		ArrayList<GroupPatternToken> currentPatternArr = new ArrayList<>();
		
		for(int i = 0; i < tokens.length; i++) {
			Span nerSpan = null;
			Span chunkSpan = null;
			if(chunkSpanStartIndexMap.containsKey(i)) {
				chunkSpan = chunkSpansArr[chunkSpanStartIndexMap.get(i)];
			}
			if(nerSpanStartIndexMap.containsKey(i)) {
				nerSpan = nerSpansArr[nerSpanStartIndexMap.get(i)];
			}
			
			// A chunk of a surviving group starts here. The group is emitted only where the chunk
			// start coincides with one of its kept spans.
			if(chunkSpan != null  && consideredGroupedSpansMap.containsKey(chunkSpan.getType())) {
				ArrayList<Span> consideredSpans = consideredGroupedSpansMap.get(chunkSpan.getType());
				int maxIndexVal = -1;
				int minIndexVal = Integer.MAX_VALUE;
				Boolean isConsidered = false;
				
				HashMap<String, Integer> nerTypeVsCountMap = new HashMap<>();
				
				// Sorting in place gives the min/max scan and the split walk below the spans in
				// start order.
				Collections.sort(consideredSpans);
				
				for(Span span : consideredSpans) {
					if(span.getEnd() > maxIndexVal) {
						maxIndexVal = span.getEnd();
					}
					if(span.getStart() < minIndexVal) {
						minIndexVal = span.getStart();
					}
					if(chunkSpan.getStart() == span.getStart() ) {
						isConsidered = true;
					}
					String nerType = span.getType();
					if(nerTypeVsCountMap.containsKey(nerType)) {
						nerTypeVsCountMap.put(nerType, nerTypeVsCountMap.get(nerType) + 1);
					} else {
						nerTypeVsCountMap.put(nerType, 1);
					}
				}
				
				if(isConsidered) {
					// Copies tokens minIndexVal to maxIndexVal and shifts the spans to start at
					// zero. The copy is patterned without chunk spans, so each NER span becomes
					// just its type, and the words are then checked for expression symbols.
					ArrayList<String> phraseTokensArr = new ArrayList<>();
					for(int k = minIndexVal; k< maxIndexVal; k++) {
						phraseTokensArr.add(tokens[k]);
					}
					Span [] updatedSpanArr = getUpdatedSpanArr(consideredSpans, minIndexVal);
					GroupPattern groupPattern = new GroupPattern(phraseTokensArr.toArray(new String[phraseTokensArr.size()]), updatedSpanArr, new Span[0]);
					String groupPatternStr = groupPattern.getGroupPattern();
					String [] patternTokens = groupPatternStr.trim().split("\\s+");
					
					Boolean hasExpressionTokens = hasExpressionInGroupPattern(patternTokens);
					
					//Splitting the group on expression conjunctions and measure
					if(hasExpressionTokens) {
						ArrayList<Span> currSplittedNERGroupSpans = new ArrayList<>();
						int currSpanIndex = 0;
						Boolean hasMeasure = false;
						Span prevEndSpan = null;
						// Collects consecutive spans into a segment and flushes it at each
						// expression symbol outside a span, or at the last position. A segment
						// with a measure and two or more spans becomes one group_part; any other
						// non-empty segment is written as NER types and words. Words between
						// segments, including the symbol that caused a flush, are written at the
						// next flush. Example: measure[0,2), dimension[2,3), '+' at 3,
						// measure[4,5), x[5,6): the flush at 3 emits group_part, and the flush at
						// 5 emits '+' and then group_part.
						for(int k=minIndexVal; k< maxIndexVal; k++) {
							Boolean isSpan = false;
							if(currSpanIndex < consideredSpans.size() && consideredSpans.get(currSpanIndex).getStart() == k) {
								Span currentTempSpan = consideredSpans.get(currSpanIndex);
								currSplittedNERGroupSpans.add(currentTempSpan);
								
								if(currentTempSpan.getType().equals("measure")) {
									hasMeasure = true;
								}
								isSpan = true;
								// Jumps to the span's last token, so the loop increment lands just
								// after it.
								k = currentTempSpan.getEnd()-1;
								currSpanIndex++;
							}
							if((!isSpan && RAZConstants.EXPRESSION_SYMBOLS_ARR.contains(tokens[k])) || k == maxIndexVal -1) {
								if(hasMeasure && currSplittedNERGroupSpans.size() > 1) {
									// Gap words are written only after an earlier segment; the
									// first segment has nothing before it inside the group.
									if(prevEndSpan != null) {
										int startIndex = prevEndSpan.getEnd();
										int endIndex = currSplittedNERGroupSpans.get(0).getStart();
										for(int j=startIndex; j < endIndex; j++) {
											GroupPatternToken currPatternToken = new GroupPatternToken(tokens[j]);
											currentPatternArr.add(currPatternToken);
										}
									}
									GroupPatternToken patternToken = new GroupPatternToken(GROUP_TOKEN, currSplittedNERGroupSpans.toArray(new Span[currSplittedNERGroupSpans.size()]), chunkSpan);
									currentPatternArr.add(patternToken);
									prevEndSpan = currSplittedNERGroupSpans.get(currSplittedNERGroupSpans.size()-1);
								} else if(currSplittedNERGroupSpans.size() > 0) {
									int startIndex = currSplittedNERGroupSpans.get(0).getStart();
									int endIndex = currSplittedNERGroupSpans.get(currSplittedNERGroupSpans.size()-1).getEnd();
									// After an earlier segment, writing starts at its end so that
									// symbols in between are not lost.
									if(prevEndSpan != null) {
										startIndex = prevEndSpan.getEnd();
									}
									int splitSpansIndex = 0;
									for(int j= startIndex; j < endIndex; j++) {
										if(splitSpansIndex < currSplittedNERGroupSpans.size() && j==currSplittedNERGroupSpans.get(splitSpansIndex).getStart()) {
											Span currSplitSpan = currSplittedNERGroupSpans.get(splitSpansIndex);
											Span [] currSpans = new Span[1];
											currSpans[0] = currSplitSpan;
											
											GroupPatternToken patternToken = new GroupPatternToken(currSplitSpan.getType(), currSpans);
											currentPatternArr.add(patternToken);
											j= currSplitSpan.getEnd()-1;
											splitSpansIndex++;
										} else {
											GroupPatternToken patternToken = new GroupPatternToken(tokens[j]);
											currentPatternArr.add(patternToken);
										}
									}
									prevEndSpan = currSplittedNERGroupSpans.get(currSplittedNERGroupSpans.size()-1);
								}
								currSplittedNERGroupSpans = new ArrayList<>();
								hasMeasure = false;
							}
						}
						// Removing the group stops later chunks of the same type from emitting it
						// again, and i jumps so the loop resumes at maxIndexVal.
						consideredGroupedSpansMap.remove(chunkSpan.getType());
						isConsidered = false;
						i=maxIndexVal-1;
						continue;
					}
				}
				
				// Without expression symbols, the whole kept group becomes one group_part and any
				// words between its spans are absorbed into it.
				if(isConsidered) {
					GroupPatternToken patternToken = new GroupPatternToken(GROUP_TOKEN, consideredSpans.toArray(new Span[consideredSpans.size()]), chunkSpan);
					currentPatternArr.add(patternToken);
					i=maxIndexVal-1;
				} else {
					// The chunk does not start one of its group's kept spans, so this position is
					// handled like an ungrouped one.
					if(nerSpan!=null) {
						Span [] currSpans = new Span[1];
						currSpans[0] = nerSpan;
						GroupPatternToken patternToken = new GroupPatternToken(nerSpan.getType(), currSpans);
						currentPatternArr.add(patternToken);
						
						i=nerSpan.getEnd()-1;
					} else {
						GroupPatternToken patternToken = new GroupPatternToken(tokens[i]);
						currentPatternArr.add(patternToken);
					}
				}
			} else {
				// An NER span becomes its type, and the loop skips the span's remaining tokens;
				// otherwise the word is kept as is.
				if(nerSpan!=null) {
					Span [] currSpans = new Span[1];
					currSpans[0] = nerSpan;
					GroupPatternToken patternToken = new GroupPatternToken(nerSpan.getType(), currSpans);
					currentPatternArr.add(patternToken);
					i=nerSpan.getEnd()-1;
				} else {
					GroupPatternToken patternToken = new GroupPatternToken(tokens[i]);
					currentPatternArr.add(patternToken);
				}
			}
		}
		groupPatternArr = currentPatternArr.toArray(new GroupPatternToken[currentPatternArr.size()]);		
		return getPatternAsSentence();
	}
	
	/**
	 * Checks each trimmed word against RAZConstants.EXPRESSION_SYMBOLS_ARR and returns true at the
	 * first match.
	 */
	private Boolean hasExpressionInGroupPattern(String [] patternArr) {
		for(String eachToken : patternArr) {
			if(RAZConstants.EXPRESSION_SYMBOLS_ARR.contains(eachToken.trim())) {
				return true;
			}
		}
		return false;
	}
 	
	/**
	 * Shifts every span left by change so it indexes the sub-array; for example, [5,7) with change
	 * 4 becomes [1,3).
	 */
	private Span [] getUpdatedSpanArr(ArrayList<Span> spanArr, int change) {
		ArrayList<Span> updatedSpanArr = new ArrayList<>();
		for(Span span : spanArr) {
			Span newSpan = new Span(span.getStart() - change, span.getEnd() - change, span.getType());
			updatedSpanArr.add(newSpan);
		}
		return updatedSpanArr.toArray(new Span[updatedSpanArr.size()]);
	}
	
	/**
	 * An empty pattern yields an empty string after trim.
	 */
	private String getPatternAsSentence() {
		String sentence ="";
		for(GroupPatternToken patternToken : groupPatternArr) {
			sentence += (patternToken.getToken() + " ");
		}
		return sentence.trim();
	}
	
	private static HashMap<Integer, Integer> getSpanStartIndexMap(Span []spanArr) {
		HashMap<Integer, Integer> spanStartIndexMap = new HashMap<>();
		for(int i=0; i < spanArr.length; i++) {
			Span span = spanArr[i];
			spanStartIndexMap.put(span.getStart(), i);
		}
		return spanStartIndexMap;
	}
	
	/**
	 * Grouping the NER Tags with Noun Phrases found by chunking them.
	 */
	public static HashMap<String, ArrayList<Span>> getChunkNerTagMap(Span [] nerSpanArray, Span [] chunkSpanArray) {
		// NER spans that do not start exactly at some chunk start are left out, and each list
		// keeps the order of nerSpanArray.
		HashMap<String, ArrayList<Span>> chunkNerMap = new HashMap<>();
		
		for(Span nerSpan : nerSpanArray) {
			Span chunkSpan = getChunkSpan(nerSpan, chunkSpanArray);
			if(chunkSpan !=null) {
				if(chunkNerMap.containsKey(chunkSpan.getType())) {
					ArrayList<Span> groupNerArray = chunkNerMap.get(chunkSpan.getType());
					groupNerArray.add(nerSpan);
					chunkNerMap.put(chunkSpan.getType(), groupNerArray);
				} else {
					ArrayList<Span> groupNerArray = new ArrayList<>();
					groupNerArray.add(nerSpan);
					chunkNerMap.put(chunkSpan.getType(), groupNerArray);
				}
			}
		}
		return chunkNerMap;			
	}
	
	/**
	 * Linear scan that returns the first chunk whose start equals the NER start, or null; ends are
	 * not compared.
	 */
	public static Span getChunkSpan(Span nerSpan,Span[] chunkSpanArray) {
		for(Span chunkSpan : chunkSpanArray) {
			if(nerSpan.getStart() == chunkSpan.getStart()) {
				return chunkSpan;
			}
		}
		return null;
	}
	
	/**
	 * Produces one entry per pattern word, so indices line up with groupPatternArr. group_part
	 * tokens keep their spans minus numericcriteria, criteria and datecriteria types, NER tokens
	 * keep their span, and plain words give null.
	 */
	public ArrayList<Span[]> getPatternVsOriginalNERSpansArr() {
		ArrayList<Span[]> patternVsOriginalNERSpansArr = new ArrayList<>();
		for(GroupPatternToken patternToken : groupPatternArr) {
			Span [] currentSpanArr = patternToken.getNerSpansArr();
			
			if(patternToken.getToken().equals("group_part") && currentSpanArr != null) {
				ArrayList<Span> allowedSpans = new ArrayList<>();
				for(Span eachSpan : currentSpanArr) {
					String currentType = eachSpan.getType();
					if(!currentType.equals("numericcriteria") && !currentType.equals("criteria") && !currentType.equals("datecriteria")) {
						allowedSpans.add(eachSpan);
					}
				}
				patternVsOriginalNERSpansArr.add(allowedSpans.toArray(new Span[allowedSpans.size()]));
			} else {
				patternVsOriginalNERSpansArr.add(currentSpanArr);
			}
		}
		return patternVsOriginalNERSpansArr;
	}
	
	private int getGroupIndex(String groupType) {
		return Integer.parseInt(groupType.replace("group", "").trim());
	}
	
	/**
	 * Scans the pattern words covered by expressionSpan, clipped to the pattern length, and
	 * returns "dimension" as soon as any word carries a span of that type; otherwise it returns
	 * null.
	 */
	public String validateSpan(Span expressionSpan) {
		String errorMsg = null;
		Boolean hasMsg = false;
		for(int i=expressionSpan.getStart(); i < expressionSpan.getEnd() && i < groupPatternArr.length; i++) {
			GroupPatternToken groupToken = groupPatternArr[i];
			Span [] currSpansArr = groupToken.getNerSpansArr();
			
			if(currSpansArr != null) {
				for(Span currSpan : currSpansArr) {
					if(currSpan.getType().equals("dimension")) {
						errorMsg = "dimension";
					 	hasMsg = true;
					 	break;
					}
				}
			}
			if(hasMsg) {
				break;
			}
		}
		return errorMsg;
	}
}
